/*
 * Holds a list whose entries each carry one Member_Account string. The field and accessor names
 * keep their capitalised and underscored forms as written.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class UserSpekeModel {
    /**
     * Starts with a capital letter, unlike Java field convention. The accessor pair
     * getShuttedUinList/setShuttedUinList is derived from that name as written.
     */
    private List<ShuttedUinListBean> ShuttedUinList;

    public List<ShuttedUinListBean> getShuttedUinList() {
        return ShuttedUinList;
    }

    public void setShuttedUinList(List<ShuttedUinListBean> ShuttedUinList) {
        this.ShuttedUinList = ShuttedUinList;
    }

    public static class ShuttedUinListBean {
        /**
         * Returned and stored unchanged. Null unless set.
         */
        private String Member_Account;

        public String getMember_Account() {
            return Member_Account;
        }

        public void setMember_Account(String Member_Account) {
            this.Member_Account = Member_Account;
        }
    }
}
