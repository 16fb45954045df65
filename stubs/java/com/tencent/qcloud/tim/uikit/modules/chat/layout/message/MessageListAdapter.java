// Stand-in for TUIKit's message list adapter: rows of chat messages. A registered chat controller
// makes and binds the holder of its own row types; text and other custom rows are drawn here.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holders come from the first chat controller that makes one, else a plain row. A plain row that
 * no controller binds shows its extra as a text bubble. TUIKit's adapter instead has a holder of
 * its own for each built-in message type.
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<MessageInfo> items = new ArrayList<>();

    public void setItems(List<MessageInfo> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getMsgType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (TUIChatControllerListener l : TUIKitListenerManager.getInstance().getChatListeners()) {
            IBaseViewHolder holder = l.createCommonViewHolder(parent, viewType);
            if (holder instanceof RecyclerView.ViewHolder) return (RecyclerView.ViewHolder) holder;
        }
        return new MessageCustomHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tuikit_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageInfo info = items.get(position);
        if (holder instanceof MessageBaseHolder) ((MessageBaseHolder) holder).layoutViews(info, position);
        if (holder instanceof IBaseViewHolder) {
            for (TUIChatControllerListener l : TUIKitListenerManager.getInstance().getChatListeners()) {
                if (l.bindCommonViewHolder((IBaseViewHolder) holder, info, position)) return;
            }
        }
        if (!(holder instanceof MessageCustomHolder)) return;
        TextView text = new TextView(holder.itemView.getContext());
        float dp = holder.itemView.getResources().getDisplayMetrics().density;
        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(8 * dp);
        bubble.setColor(info.isSelf() ? Color.parseColor("#2F80ED") : Color.parseColor("#EEEEEE"));
        text.setBackground(bubble);
        text.setTextColor(info.isSelf() ? Color.WHITE : Color.parseColor("#222222"));
        text.setPadding((int) (10 * dp), (int) (8 * dp), (int) (10 * dp), (int) (8 * dp));
        text.setText(String.valueOf(info.getExtra()));
        ((MessageCustomHolder) holder).addMessageContentView(text);
    }
}
