/*
 * Single member entry whose only field, Member_Account, is set by the constructor.
 */
package com.lorneria.android.bsl.activity.message;

public class AddUserModel1 {

    /**
     * Member_Account : string
     */

    private String Member_Account;

    public AddUserModel1(String member_Account) {
        Member_Account = member_Account;
    }
}
