// Stand-in for TUIKit's conversation list: the logged-in user's conversations of the in-memory IM
// (title, last message as the conversation controllers word it, time), kept up to date while shown.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.TUIConversationControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every IM conversation in all, and in shown those whose title contains the filter; shown is
 * what the built-in adapter draws. It loads when attached and on each conversation change while
 * attached; each load refilters, and a failed load empties the list. The last message is worded by
 * the first conversation controller that gives text, else by its extra, and a draft replaces it.
 * Unlike TUIKit, whose ConversationLayout.initDefault sets a ConversationListAdapter fed by
 * ConversationManagerKit, this stub draws its own rows.
 */
public class ConversationListLayout extends RecyclerView {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo messageInfo);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position, ConversationInfo messageInfo);
    }

    private final List<ConversationInfo> all = new ArrayList<>();
    private final List<ConversationInfo> shown = new ArrayList<>();
    private String filter = "";
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private final V2TIMConversationListener changes = new V2TIMConversationListener() {
        @Override
        public void onConversationChanged() {
            loadConversation();
        }
    };

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tuikit_conversation_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                bind(holder.itemView, shown.get(position));
                holder.itemView.setOnClickListener(v -> {
                    int at = holder.getAdapterPosition();
                    if (onItemClickListener != null && at != NO_POSITION) onItemClickListener.onItemClick(v, at, shown.get(at));
                });
                holder.itemView.setOnLongClickListener(v -> {
                    int at = holder.getAdapterPosition();
                    if (onItemLongClickListener == null || at == NO_POSITION) return false;
                    onItemLongClickListener.onItemLongClick(v, at, shown.get(at));
                    return true;
                });
            }

            @Override
            public int getItemCount() {
                return shown.size();
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /** Shows only the conversations whose title holds text. */
    public void setFilter(String text) {
        filter = text == null ? "" : text;
        shown.clear();
        for (ConversationInfo c : all) if (c.getTitle() != null && c.getTitle().contains(filter)) shown.add(c);
        getAdapter().notifyDataSetChanged();
    }

    public void loadConversation() {
        V2TIMManager.getConversationManager().getConversationList(new V2TIMValueCallback<List<V2TIMConversation>>() {
            @Override
            public void onSuccess(List<V2TIMConversation> list) {
                all.clear();
                for (V2TIMConversation c : list) {
                    all.add(ConversationInfo.of(c, c.getLastMessage() == null ? null : MessageInfoUtil.createMessageInfo(c.getLastMessage())));
                }
                setFilter(filter);
            }

            @Override
            public void onError(int code, String desc) {
                all.clear();
                setFilter(filter);
            }
        });
    }

    private void bind(View row, ConversationInfo c) {
        row.setBackgroundColor(c.isTop() ? Color.parseColor("#F2F2F2") : Color.WHITE);
        ((TextView) row.findViewById(R.id.tuikit_conversation_title)).setText(c.getTitle());
        ((TextView) row.findViewById(R.id.tuikit_conversation_time)).setText(c.getLastMessageTime() == 0 ? ""
                : DateFormat.format("MM-dd HH:mm", c.getLastMessageTime() * 1000));
        CharSequence last = null;
        MessageInfo msg = c.getLastMessage();
        if (msg != null) {
            for (TUIConversationControllerListener l : TUIKitListenerManager.getInstance().getConversationListeners()) {
                last = l.getConversationDisplayString(msg);
                if (last != null) break;
            }
            if (last == null) last = String.valueOf(msg.getExtra());
        }
        if (c.getDraft() != null) last = "[草稿] " + c.getDraft();
        ((TextView) row.findViewById(R.id.tuikit_conversation_last_msg)).setText(last);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        V2TIMManager.getConversationManager().addConversationListener(changes);
        loadConversation();
    }

    @Override
    protected void onDetachedFromWindow() {
        V2TIMManager.getConversationManager().removeConversationListener(changes);
        super.onDetachedFromWindow();
    }
}
