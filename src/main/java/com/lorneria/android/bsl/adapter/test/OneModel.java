/*
 * Top level of a collapsible tree of nodes for the node adapter. It holds its child nodes and a
 * title.
 */
package com.lorneria.android.bsl.adapter.test;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import java.util.List;

public class OneModel extends BaseExpandNode {
    private List<BaseNode> childNode;
    private String title;

    public OneModel(List<BaseNode> childNode, String title) {
        this.childNode = childNode;
        this.title = title;
        // Starts collapsed, so its children appear only after the adapter expands this node.
        setExpanded(false);
    }

    public List<BaseNode> getChildNode() {
        return childNode;
    }

    public String getTitle() {
        return title;
    }
}
