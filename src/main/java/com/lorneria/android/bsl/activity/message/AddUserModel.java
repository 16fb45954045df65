/*
 * Request body holding a group id, a Silence value and a list of AddUserModel1 members. The
 * capitalised field names match the keys listed in the class comment, so a serializer that uses
 * field names produces those keys.
 */
package com.lorneria.android.bsl.activity.message;

import java.util.List;

public class AddUserModel {

    /**
     * GroupId : string
     * <p>
     * 默认值必须是=0
     * Silence : 0
     * MemberList : [{"Member_Account":"string"}]
     */

    private String GroupId;
    private int Silence = 0;
    /**
     * Null until setMemberList is called.
     */
    private List<AddUserModel1> MemberList;

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }

    public int getSilence() {
        return Silence;
    }

    public void setSilence(int Silence) {
        this.Silence = Silence;
    }

    public List<AddUserModel1> getMemberList() {
        return MemberList;
    }

    public void setMemberList(List<AddUserModel1> MemberList) {
        this.MemberList = MemberList;
    }

}
