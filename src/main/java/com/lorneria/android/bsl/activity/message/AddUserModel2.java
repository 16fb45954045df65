/*
 * Request body with a group id, a ShutUpTime that starts at 0, and a list of plain account
 * strings.
 */
package com.lorneria.android.bsl.activity.message;

import java.util.List;

public class AddUserModel2 {

    /**
     * GroupId : string
     * <p>
     * 默认值必须是=0
     * ShutUpTime : 0
     * Members_Account : ["string"]
     */

    private String GroupId;
    private int ShutUpTime = 0;
    private List<String> Members_Account;

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String GroupId) {
        this.GroupId = GroupId;
    }

    public int getShutUpTime() {
        return ShutUpTime;
    }

    public void setShutUpTime(int ShutUpTime) {
        this.ShutUpTime = ShutUpTime;
    }

    public List<String> getMemberList() {
        return Members_Account;
    }

    /**
     * getMemberList and setMemberList read and write Members_Account; the field name, not the
     * accessor name, matches the key listed above.
     */
    public void setMemberList(List<String> MemberList) {
        this.Members_Account = MemberList;
    }

}
