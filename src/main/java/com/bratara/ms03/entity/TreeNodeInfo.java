/*
 * Describes one node for the tree widget. The annotations mark which field gives the label, id,
 * parent id, state and node type, so code that reads those annotations finds each role. Nodes link
 * up when one node's parentId equals another node's _id. The fields length and desc carry no tree
 * annotation.
 */
package com.bratara.ms03.entity;

import com.bratara.ms03.ui.widget.tree.TreeNodeId;
import com.bratara.ms03.ui.widget.tree.TreeNodeLabel;
import com.bratara.ms03.ui.widget.tree.TreeNodePid;
import com.bratara.ms03.ui.widget.tree.TreeNodeState;
import com.bratara.ms03.ui.widget.tree.TreeNodeType;

public class TreeNodeInfo {

    @TreeNodeLabel
    private String name;

    @TreeNodePid
    private String parentId;

    @TreeNodeId
    private String _id;

    @TreeNodeState
    private int state;

    @TreeNodeType
    private int nodeType;

    private long length;
    private String desc;

    public TreeNodeInfo(String _id, String parentId, String name, int nodeType, int state) {
        this._id = _id;
        this.parentId = parentId;
        this.name = name;
        this.nodeType = nodeType;
        this.state = state;
    }

    public String getName() {
        return name;
    }
}
