/*
 * Tree node holding the row data from the adapter, links to its parent and children, and the
 * expanded flag the adapter toggles; level and icon are derived from these links and flags on each
 * call.
 */
package com.bratara.ms03.ui.widget.tree;

import com.bratara.ms03.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the tree: an account (type 70000) or a tracker (type 70001) with its children.
 */
public class Node {
    private String id;
    private String pId;
    private String name;
    private int type;
    private int state;
    private Node parent;
    /**
     * The adapter adds to this live list directly; isLeaf and getIcon depend on it.
     */
    private List<Node> children = new ArrayList<Node>();
    private boolean isExpand = false;

    public Node(String id, String pId, String name, int type, int state) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.type = type;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    /**
     * Set only while the adapter links the tree; a node without a parent is treated as a root by
     * getLevel.
     */
    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    /**
     * 0 for a root, one more for each parent above.
     */
    public int getLevel() {
        // Walks up the parent chain on each call, e.g. a tracker under a sub-account under the
        // root gives 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * The expand / collapse arrow, or -1 for a leaf.
     */
    public int getIcon() {
        if (isLeaf()) {
            return -1;
        }
        return isExpand ? R.drawable.tree_ex : R.drawable.tree_ec;
    }
}
