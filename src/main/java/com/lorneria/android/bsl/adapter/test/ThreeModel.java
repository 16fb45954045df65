/*
 * Leaf of the collapsible tree: a title, the two names passed in with it, and a check flag.
 */
package com.lorneria.android.bsl.adapter.test;

import com.chad.library.adapter.base.entity.node.BaseNode;
import java.util.List;

public class ThreeModel extends BaseNode {
    private String title;
    private String bigName;
    private String middleName;
    /**
     * Starts false and changes only through setCheck, so the selection lives on the node itself
     * and lasts through collapsing and expanding its parents.
     */
    private boolean isCheck;

    public ThreeModel(String title, String bigName, String middleName) {
        this.title = title;
        this.bigName = bigName;
        this.middleName = middleName;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getBigName() {
        return bigName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
