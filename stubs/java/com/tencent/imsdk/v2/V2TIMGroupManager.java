// Stand-in for Tencent IM SDK's group manager: groups of the in-memory IM, their profiles and
// members. A member of a group may read and change it; only the owner hands ownership on.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
    V2TIMGroupManager() {
    }

    /** Makes a group owned by the logged-in user, with memberIDs beside; answers the group's id. */
    public void createGroup(V2TIMGroupInfo info, List<String> memberIDs, V2TIMValueCallback<String> callback) {
        // The SDK's createGroup takes V2TIMCreateGroupMemberInfo objects for the members; this one
        // takes plain user IDs and skips null or empty ones.
        V2TIMManager im = V2TIMManager.getInstance();
        int err = 0;
        String id = null;
        synchronized (im) {
            String self = im.getLoginUser();
            if (self == null) {
                err = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
            } else if (info == null) {
                err = V2TIMManager.ERR_INVALID_PARAMETERS;
            } else if (info.getGroupID() != null && im.groups.containsKey(info.getGroupID())) {
                err = V2TIMManager.ERR_GROUP_ID_IN_USE;
            } else {
                long seq = im.nextSeq();
                V2TIMGroupInfo own = info.copy();
                if (V2TIMManager.isEmpty(own.getGroupID())) own.setGroupID("group-" + seq);
                own.owner(self);
                V2TIMManager.Group g = new V2TIMManager.Group(own, seq);
                g.members.put(self, 0L);
                if (memberIDs != null) {
                    for (String m : memberIDs) if (!V2TIMManager.isEmpty(m)) g.members.put(m, 0L);
                }
                im.groups.put(own.getGroupID(), g);
                id = own.getGroupID();
            }
        }
        if (err != 0) {
            callback.onError(err, err == V2TIMManager.ERR_GROUP_ID_IN_USE ? "group id in use" : "not logged in or no group");
            return;
        }
        im.changed();
        callback.onSuccess(id);
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        List<V2TIMGroupInfo> list = new ArrayList<>();
        synchronized (im) {
            String self = im.getLoginUser();
            if (self == null) list = null;
            else for (V2TIMManager.Group g : im.groups.values()) if (g.members.containsKey(self)) list.add(g.info.copy());
        }
        if (list == null) callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
        else callback.onSuccess(list);
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        List<V2TIMGroupInfoResult> list = new ArrayList<>();
        int err = 0;
        synchronized (im) {
            for (String id : groupIDList) {
                V2TIMManager.Group g = member(im, id);
                // Unlike the SDK, whose V2TIMGroupInfoResult carries a result code for each group,
                // the whole call fails here at the first group that is missing or that the user is
                // not in.
                if (g == null) {
                    err = error(im, id);
                    break;
                }
                list.add(new V2TIMGroupInfoResult(g.info.copy()));
            }
        }
        if (err != 0) callback.onError(err, describe(err));
        else callback.onSuccess(list);
    }

    /** Sets the name, face, notification and type that info gives; the fields left null stay. */
    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        int err;
        synchronized (im) {
            V2TIMManager.Group g = info == null ? null : member(im, info.getGroupID());
            err = info == null ? V2TIMManager.ERR_INVALID_PARAMETERS : g == null ? error(im, info.getGroupID()) : 0;
            if (g != null) {
                if (info.getGroupName() != null) g.info.setGroupName(info.getGroupName());
                if (info.getFaceUrl() != null) g.info.setFaceUrl(info.getFaceUrl());
                if (info.getNotification() != null) g.info.setNotification(info.getNotification());
                if (info.getGroupType() != null) g.info.setGroupType(info.getGroupType());
            }
        }
        if (err == 0) im.changed();
        V2TIMManager.answer(callback, err, describe(err));
    }

    /** All members at once: filter and nextSeq (paging) are taken as "everyone, from the start". */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
        int err;
        synchronized (im) {
            V2TIMManager.Group g = member(im, groupID);
            err = g == null ? error(im, groupID) : 0;
            if (g != null) for (String m : g.members.keySet()) list.add(new V2TIMGroupMemberFullInfo(m, im.nickName(m), im.faceUrl(m)));
        }
        if (err != 0) callback.onError(err, describe(err));
        else callback.onSuccess(new V2TIMGroupMemberInfoResult(list));
    }

    public void kickGroupMember(String groupID, List<String> memberList, String reason,
                                V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        List<V2TIMGroupMemberOperationResult> list = new ArrayList<>();
        int err;
        synchronized (im) {
            V2TIMManager.Group g = member(im, groupID);
            err = g == null ? error(im, groupID) : 0;
            if (g != null) {
                // Any member may kick any member but themselves here, while the SDK lets only the
                // owner or an admin kick members.
                for (String m : memberList) {
                    boolean out = !m.equals(im.getLoginUser()) && g.members.remove(m) != null;
                    list.add(new V2TIMGroupMemberOperationResult(m, out
                            ? V2TIMGroupMemberOperationResult.OPERATION_RESULT_SUCC : V2TIMGroupMemberOperationResult.OPERATION_RESULT_FAIL));
                }
            }
        }
        if (err != 0) {
            callback.onError(err, describe(err));
            return;
        }
        im.changed();
        callback.onSuccess(list);
    }

    public void transferGroupOwner(String groupID, String userID, V2TIMCallback callback) {
        V2TIMManager im = V2TIMManager.getInstance();
        int err;
        synchronized (im) {
            V2TIMManager.Group g = member(im, groupID);
            err = g == null ? error(im, groupID)
                    : !im.getLoginUser().equals(g.info.getOwner()) || !g.members.containsKey(userID) ? V2TIMManager.ERR_NO_PERMISSION : 0;
            if (err == 0) g.info.owner(userID);
        }
        if (err == 0) im.changed();
        V2TIMManager.answer(callback, err, err == V2TIMManager.ERR_NO_PERMISSION ? "not the owner, or the new owner is no member" : describe(err));
    }

    /** The group if the logged-in user is a member of it. */
    private static V2TIMManager.Group member(V2TIMManager im, String groupID) {
        V2TIMManager.Group g = groupID == null ? null : im.groups.get(groupID);
        return g != null && im.getLoginUser() != null && g.members.containsKey(im.getLoginUser()) ? g : null;
    }

    private static int error(V2TIMManager im, String groupID) {
        if (im.getLoginUser() == null) return V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
        return groupID != null && im.groups.containsKey(groupID) ? V2TIMManager.ERR_NO_PERMISSION : V2TIMManager.ERR_GROUP_NOT_FOUND;
    }

    private static String describe(int err) {
        return err == V2TIMManager.ERR_SDK_NOT_LOGGED_IN ? "not logged in"
                : err == V2TIMManager.ERR_NO_PERMISSION ? "not a member of the group"
                : err == V2TIMManager.ERR_GROUP_NOT_FOUND ? "group not found" : err == 0 ? "" : "invalid parameters";
    }
}
