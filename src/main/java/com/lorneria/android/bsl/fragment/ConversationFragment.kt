/*
 * Shows the instant-messaging conversation list inside a fragment, opens a chat screen on tap, and
 * shows a popup action menu on long press. onCreateView inflates the layout and then runs
 * initView. initView configures the ConversationLayout, wires both click listeners, fills the
 * shared action list through initPopMenuAction and asks the SDK to pin one fixed c2c conversation.
 * A long press goes through startPopShow to showItemPopMenu, which builds a new popup over that
 * shared list and relabels the pin entry from the item's isTop state. The menu actions hand
 * pinning, deleting and clearing to ConversationLayout.
 */
package com.lorneria.android.bsl.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow

import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.message.ChatActivity
import com.lorneria.android.bsl.tool.gone
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.base.BaseFragment
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

class ConversationFragment : BaseFragment() {
    private lateinit var mBaseView: View
    private lateinit var mConversationLayout: ConversationLayout
    /**
     * The popup, its list and its adapter are replaced on every showItemPopMenu call, so they
     * always refer to the most recently shown menu.
     */
    private var mConversationPopWindow: PopupWindow? = null
    private var mConversationPopList: ListView? = null
    /**
     * The row order of this list is the menu's row order, because showItemPopMenu looks up the
     * tapped popup row by index here.
     */
    private val mConversationPopActions: MutableList<PopMenuAction> = ArrayList()
    private var mConversationPopAdapter: PopDialogAdapter? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBaseView = inflater.inflate(R.layout.conversation_fragment, container, false)
        // Must run after mBaseView is assigned, since initView looks up the conversation layout
        // inside it.
        initView()
        return mBaseView
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        // 从布局文件中获取会话列表面板
        mConversationLayout = mBaseView.findViewById(R.id.mConversationLayout)
        // 初始化默认的会话列表适配器
        mConversationLayout.initDefault()
        mConversationLayout.showSearchBar(false)

        // 不显示标题栏
        val titleBar = mConversationLayout.titleBar
        gone(titleBar)
        mConversationLayout.getConversationList()
            .setOnItemClickListener(object : ConversationListLayout.OnItemClickListener {
                /**
                 * 单击点击事件的回调函数
                 * @param view 点击的View
                 * @param position 点击的会话在ListView中的位置
                 * @param messageInfo 点击的会话信息
                 */
                override fun onItemClick(view: View, position: Int, messageInfo: ConversationInfo) {
                    startChatActivity(messageInfo)
                }
            })
        // 长按弹出会话菜单: 置顶, 删除, 清空聊天记录
        initPopMenuAction()
        mConversationLayout.getConversationList()
            .setOnItemLongClickListener(object : ConversationListLayout.OnItemLongClickListener {
                override fun onItemLongClick(view: View, position: Int, messageInfo: ConversationInfo) {
                    startPopShow(view, position, messageInfo)
                }
            })

        try {
            val v2TIMConversationManager = V2TIMManager.getConversationManager()
            // Builds the ID as "c2c_" followed by the given number. The pin request is sent on
            // every view creation, and neither callback acts on the result.
            val conversationID = String.format("c2c_%s", "1460129185487605762")
            v2TIMConversationManager.pinConversation(
                conversationID,
                true,
                object : V2TIMCallback {
                    override fun onSuccess() {
                    }

                    override fun onError(code: Int, desc: String?) {
                    }
                })
        }catch ( e:java.lang.Exception){

        }

    }

    private fun initPopMenuAction() {
        // 构建产品默认弹框
        val conversationPopActions: MutableList<PopMenuAction> = ArrayList<PopMenuAction>()
        // A single variable is reused for all three actions; each object is added to the list
        // before the variable is reassigned.
        var action: PopMenuAction
        // 置顶聊天
        action = PopMenuAction()
        // The pin label is also the text that showItemPopMenu compares against when it swaps
        // between pin and unpin wording, so the two must match exactly.
        action.actionName = resources.getString(R.string.chat_top)
        action.actionClickListener = object : PopActionClickListener {
            override fun onActionClick(position: Int, data: Any?) {
                // Here data is the ConversationInfo that showItemPopMenu passes in, so the cast
                // holds for menus opened from there.
                mConversationLayout.setConversationTop(
                    data as ConversationInfo, object : IUIKitCallBack {
                        override fun onSuccess(data: Any) {}
                        override fun onError(module: String, errCode: Int, errMsg: String) {
                            ToastUtil.toastLongMessage(
                                module + ", Error code = " + errCode + ", desc = " + errMsg
                            )
                        }
                    }
                )
            }
        }
        conversationPopActions.add(action)
        // 删除
        action = PopMenuAction()
        action.actionClickListener = object : PopActionClickListener {
            override fun onActionClick(position: Int, data: Any?) {
                // position is the conversation's index in the list, forwarded from
                // showItemPopMenu, and not the row in the popup.
                mConversationLayout.deleteConversation(position, data as ConversationInfo)
            }
        }
        action.actionName = resources.getString(R.string.chat_delete)
        conversationPopActions.add(action)
        // 清空聊天记录
        action = PopMenuAction()
        action.actionName = resources.getString(R.string.clear_conversation_message)
        action.actionClickListener = object : PopActionClickListener {
            override fun onActionClick(position: Int, data: Any?) {
                mConversationLayout.clearConversationMessage(position, data as ConversationInfo)
            }
        }
        conversationPopActions.add(action)
        // Clearing first means a repeated call replaces the three entries instead of adding them
        // again.
        mConversationPopActions.clear()
        mConversationPopActions.addAll(conversationPopActions)
    }

    /**
     * 在条目的垂直中部位置弹出会话菜单
     */
    private fun startPopShow(
        view: View,
        position: Int,
        conversationInfo: ConversationInfo
    ) {
        // Anchors the popup at the row's vertical middle. For example, view.y 300 with height 120
        // gives 300 + 60 = 360; the height is halved with integer division.
        showItemPopMenu(
            position,
            conversationInfo,
            view.x,
            view.y + view.height / 2
        )
    }

    /**
     * 会话列表条目弹框
     * @param index 待操作的会话索引
     * @param conversationInfo 待操作的会话
     * @param locationX 弹框的展示位置坐标X
     * @param locationY 弹框的展示位置坐标Y
     */
    private fun showItemPopMenu(
        index: Int,
        conversationInfo: ConversationInfo,
        locationX: Float,
        locationY: Float
    ) {
        if (mConversationPopActions.isEmpty()) {
            return
        }
        // The view is inflated with no parent because PopWindowUtil hosts it in a popup window.
        val popView =
            LayoutInflater.from(activity).inflate(R.layout.pop_menu_layout, null)
        mConversationPopList = popView.findViewById(R.id.pop_menu_list)
        mConversationPopList?.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val menu = mConversationPopActions[position]
                if (menu.actionClickListener != null) {
                    menu.actionClickListener?.onActionClick(index, conversationInfo)
                }
                mConversationPopWindow?.dismiss()
            }
        // The action objects are shared between shows, so their labels are rewritten in place each
        // time. A pinned item turns "chat_top" into "quit_chat_top", and a later unpinned item
        // turns it back. Only an entry whose text matches is changed.
        for (menu in mConversationPopActions) {
            if (conversationInfo.isTop) {
                if (menu.actionName == resources.getString(R.string.chat_top)) {
                    menu.actionName = resources.getString(R.string.quit_chat_top)
                }
            } else {
                if (menu.actionName == resources.getString(R.string.quit_chat_top)) {
                    menu.actionName = resources.getString(R.string.chat_top)
                }
            }
        }
        // A new adapter is created for each show, but its dataSource is the shared action list.
        mConversationPopAdapter = PopDialogAdapter()
        mConversationPopList?.adapter = mConversationPopAdapter
        mConversationPopAdapter?.dataSource = mConversationPopActions
        // The float coordinates are truncated to Int (360.0 becomes 360) and passed with mBaseView
        // to PopWindowUtil.
        mConversationPopWindow = PopWindowUtil.popupWindow(
            popView,
            mBaseView,
            locationX.toInt(),
            locationY.toInt()
        )
        // Auto-dismisses after 10000 ms. The popup is captured here, so it closes only the popup
        // shown by this call.
        val popWindow = mConversationPopWindow
        mBaseView.postDelayed({
            if (popWindow != null){
                popWindow.dismiss()
            }
        }, 10000)
    }

    /**
     * 打开会话
     */
    private fun startChatActivity(conversation: ConversationInfo) {
        val chatInfo = ChatInfo()
        // A group conversation becomes V2TIM_GROUP and keeps its groupType; any other conversation
        // becomes V2TIM_C2C with an empty groupType.
        chatInfo.type = if (conversation.isGroup) V2TIMConversation.V2TIM_GROUP else V2TIMConversation.V2TIM_C2C
        chatInfo.groupType = if (conversation.isGroup) conversation.groupType else ""
        chatInfo.id = conversation.id
        chatInfo.chatName = conversation.title
        chatInfo.draft=conversation.draft
        val intent = Intent(context, ChatActivity::class.java)
        // ChatActivity receives the ChatInfo under the "chatInfo" key, including the
        // conversation's draft.
        intent.putExtra("chatInfo", chatInfo)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The safe call means no activity is started when the fragment has no context.
        context?.startActivity(intent)
    }

}
