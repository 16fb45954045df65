/*
 * A named group, specName, holding items that each have a name and a check flag.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class CaseListModelExt {
    private String specName;
    /**
     * Null when absent.
     */
    private List<ItemsBean> items;

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {
        private String specItemName;
        /**
         * check defaults to false. isCheck and getCheck both return this one field, so either
         * accessor sees a change made by setCheck.
         */
        private boolean check;

        public boolean isCheck() {
            return check;
        }

        public String getSpecItemName() {
            return specItemName;
        }

        public void setSpecItemName(String specItemName) {
            this.specItemName = specItemName;
        }

        public boolean getCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
