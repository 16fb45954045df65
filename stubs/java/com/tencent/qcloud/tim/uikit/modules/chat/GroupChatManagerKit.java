// Stand-in for TUIKit's GroupChatManagerKit: creates a group chat in the in-memory IM and answers
// its id.
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;

public class GroupChatManagerKit {
    public static void createGroupChat(GroupInfo groupInfo, IUIKitCallBack callback) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupID(groupInfo.getId());
        info.setGroupType(groupInfo.getGroupType());
        info.setGroupName(groupInfo.getGroupName());
        V2TIMManager.getGroupManager().createGroup(info, groupInfo.getMemberIds(), new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String groupID) {
                callback.onSuccess(groupID);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError("GroupChatManagerKit", code, desc);
            }
        });
    }
}
