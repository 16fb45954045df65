/*
 * Connects shop-related custom messages to the chat UI kit. It parses a custom message's JSON
 * payload into CustomShopMessageBean, maps its mType to one of five type codes, supplies a view
 * holder for those codes and passes drawing to CustomShopTIMUIController. The nested
 * ShopConversationController gives the conversation list a fixed label per type. The payload is
 * parsed twice, once when the message info is built and again when it is drawn, so both paths must
 * accept the same JSON. Messages that are not custom, or whose payload does not parse, yield null
 * or false.
 */
package com.lorneria.android.bsl.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lorneria.android.bsl.R;
import com.lorneria.android.bsl.model.CustomShopMessageBean;
import com.lorneria.android.bsl.tool.Logger;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IBaseAction;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIConversationControllerListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.List;

public class ShopChatController implements TUIChatControllerListener {

    /**
     * Returns null for a non-custom element, a missing custom element or missing data, and JSON
     * that does not parse. Gson errors are logged and swallowed.
     */
    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage timMessage) {
        //自定义消息类型
        if (timMessage.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            return null;
        }

        V2TIMCustomElem v2TIMCustomElem = timMessage.getCustomElem();
        if (v2TIMCustomElem == null) {
            return null;
        }

        if (v2TIMCustomElem.getData() == null) {
            return null;
        }

        CustomShopMessageBean customShopMessageBean = null;
        try {
            // The bytes are decoded with the platform default charset. Gson returns null for an
            // empty payload, which the check below treats the same as a parse failure.
            customShopMessageBean = new Gson().fromJson(new String(v2TIMCustomElem.getData()),
                    CustomShopMessageBean.class);
        } catch (Exception e) {
            Logger.d("invalid json: " + new String(v2TIMCustomElem.getData()) + " " + e.getMessage());
        }
        if (customShopMessageBean == null) {
            return null;
        }

        // Each mType from 0 to 4 selects one type code, e.g. mType 3 gives TYPE_ORDER (100005).
        // Any other value sets no type here.
        MessageTypeInfo messageTypeInfo = new MessageTypeInfo();
        if (customShopMessageBean.getMType()==0) {
            messageTypeInfo.setMsgType(MessageTypeInfo.TYPE_SHOP);
        }
        if (customShopMessageBean.getMType()==1) {
            messageTypeInfo.setMsgType(MessageTypeInfo.TYPE_ANLI);
        }
        if (customShopMessageBean.getMType()==2) {
            messageTypeInfo.setMsgType(MessageTypeInfo.TYPE_JXS);
        }
        if (customShopMessageBean.getMType()==3) {
            messageTypeInfo.setMsgType(MessageTypeInfo.TYPE_ORDER);
        }
        if (customShopMessageBean.getMType()==4) {
            messageTypeInfo.setMsgType(MessageTypeInfo.TYPE_QIUGOU);
        }

        // Fills the kit's shared message fields on the new info from the raw message.
        MessageInfoUtil.setMessageInfoCommonAttributes(messageTypeInfo, timMessage);
        Context context = TUIKit.getAppContext();
        // If no app context is available, the extra text is left unset.
        if (context != null) {
            messageTypeInfo.setExtra(context.getString(R.string.custom_msg));
        }
        return messageTypeInfo;
    }

    /**
     * Only the five shop type codes get a holder, and all of them share the
     * message_adapter_item_content layout. A null parent or any other view type gets null.
     */
    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        if (parent == null) {
            return null;
        }
        if (viewType == MessageTypeInfo.TYPE_SHOP || viewType == MessageTypeInfo.TYPE_ANLI || viewType == MessageTypeInfo.TYPE_JXS|| viewType == MessageTypeInfo.TYPE_ORDER|| viewType == MessageTypeInfo.TYPE_QIUGOU) {
            View view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_item_content, parent, false);
            HelloViewHolder viewHolder = new HelloViewHolder(view);
            return viewHolder;
        }
        return null;
    }

    /**
     * Returns true only when the holder is a custom message view group and the info is a
     * MessageTypeInfo. Each bind creates a fresh CustomMessageDraw to do the drawing.
     */
    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder baseViewHolder, IBaseInfo baseInfo, int position) {
        if (!(baseViewHolder instanceof ICustomMessageViewGroup)) {
            return false;
        }
        if (baseInfo instanceof MessageTypeInfo) {
            ICustomMessageViewGroup viewHolder = (ICustomMessageViewGroup) baseViewHolder;
            MessageInfo messageInfo = (MessageInfo) baseInfo;
            CustomMessageDraw draw = new CustomMessageDraw();
            draw.onDraw(viewHolder, messageInfo, position);
            return true;
        }

        return false;
    }

    /**
     * Contributes no extra input-panel actions.
     */
    @Override
    public List<IBaseAction> onRegisterMoreActions() {
        return null;
    }

    /**
     * Marks info built from shop payloads. The codes are compared against viewType in
     * createCommonViewHolder and against getMsgType in the conversation controller.
     */
    static class MessageTypeInfo extends MessageInfo {
        public final static int TYPE_SHOP = 100002;
        public final static int TYPE_ANLI = 100003;
        public final static int TYPE_JXS = 100004;
        public final static int TYPE_ORDER = 100005;
        public final static int TYPE_QIUGOU = 100006;
    }

    /**
     * Re-parses the payload at draw time instead of reading it from the info. It draws only when
     * the holder is a MessageBaseHolder.
     */
    public static class CustomMessageDraw implements IOnCustomMessageDrawListener {
        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo, int position) {
            if (messageInfo.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                return;
            }
            V2TIMCustomElem v2TIMCustomElem = messageInfo.getTimMessage().getCustomElem();
            CustomShopMessageBean customShopMessageBean = null;
            // A parse failure is logged twice: once for the exception and once below, because the
            // bean stays null.
            try {
                customShopMessageBean = new Gson().fromJson(new String(v2TIMCustomElem.getData()),
                        CustomShopMessageBean.class);
            } catch (Exception e) {
                Logger.d("invalid json: " + new String(v2TIMCustomElem.getData()) + " " + e.getMessage());
            }
            if (customShopMessageBean == null) {
                Logger.d("No Custom Data: " + new String(v2TIMCustomElem.getData()));
                return;
            }
            if (!(parent instanceof MessageBaseHolder)) {
                return;
            }
            CustomShopTIMUIController.onDraw(parent, customShopMessageBean, messageInfo);
        }
    }

    /**
     * Adds nothing to MessageCustomHolder. It only lets createCommonViewHolder return a holder for
     * the shop layout.
     */
    static class HelloViewHolder extends MessageCustomHolder {

        public HelloViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Supplies the conversation list preview: a fixed label for each of the five shop types, and
     * null for any other message, including shop info whose type was never set.
     */
    public static class ShopConversationController implements TUIConversationControllerListener {

        @Override
        public CharSequence getConversationDisplayString(IBaseInfo msg) {
            // For example, a message built from mType 1 carries TYPE_ANLI and shows the case
            // inquiry label.
            if (msg instanceof MessageTypeInfo) {
                MessageTypeInfo messageTypeInfo = (MessageTypeInfo) msg;
                if (messageTypeInfo.getMsgType() == MessageTypeInfo.TYPE_SHOP) {
                    return "商品咨询消息";
                }
                if (messageTypeInfo.getMsgType() == MessageTypeInfo.TYPE_ANLI) {
                    return "案例咨询消息";
                }
                if (messageTypeInfo.getMsgType() == MessageTypeInfo.TYPE_JXS) {
                    return "高仿家具咨询消息";
                }
                if (messageTypeInfo.getMsgType() == MessageTypeInfo.TYPE_ORDER) {
                    return "订单咨询消息";
                }
                if (messageTypeInfo.getMsgType() == MessageTypeInfo.TYPE_QIUGOU) {
                    return "求购订单咨询消息";
                }
            }
            return null;
        }
    }
}
