/*
 * Holds a list of attribute entries; the outer bean only carries the list, and each nested bean
 * pairs an attribute name with its value, both kept as text.
 */
package com.lorneria.android.bsl.model.detamodel;

import java.util.List;

public class DeSizeModel {
    /**
     * Stays null until set, so callers that iterate it must check first.
     */
    private List<ChildrenBean> children;

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    public static class ChildrenBean {
        private String attributeName;
        private String attrValue;

        public String getAttributeName() {
            return attributeName;
        }

        public void setAttributeName(String attributeName) {
            this.attributeName = attributeName;
        }

        public String getAttrValue() {
            return attrValue;
        }

        public void setAttrValue(String attrValue) {
            this.attrValue = attrValue;
        }
    }
}
