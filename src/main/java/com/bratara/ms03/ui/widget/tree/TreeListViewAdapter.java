/*
 * Flattens the current user's account hierarchy into TreeNodeInfo rows, turns them into Node
 * objects through reflection, links them by parent id, and keeps two lists: mRootNodes for the
 * whole tree and mNodes for the rows on screen. Every change to expansion, key or state goes
 * through refreshNodes, which rebuilds mNodes from the roots and notifies the ListView. Subclasses
 * supply only the row view through getConvertView. The list's item clicks are taken over in the
 * constructor to toggle nodes.
 */
package com.bratara.ms03.ui.widget.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.entity.TreeNodeInfo;
import com.bratara.ms03.entity.UserInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tree of the current user's accounts and trackers shown in a ListView; a tap on a parent expands
 * or collapses it. The nodes are read from TreeNodeInfo rows through their field annotations.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Nodes with a level below this start expanded; 0 starts everything collapsed, and 1 opens
     * only the roots.
     */
    private int defaultExpandLevel;
    /**
     * Roots of the tree, and the rows shown now.
     */
    private List<Node> mRootNodes = new ArrayList<Node>();
    private List<Node> mNodes = new ArrayList<Node>();
    /**
     * Stored lower-cased; together with state 0 it means no filter.
     */
    private String key = "";
    private int state = 0;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    public TreeListViewAdapter(ListView mTree, Context context, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.defaultExpandLevel = defaultExpandLevel;
        // initData runs here, so the current user must already be set when the adapter is created.
        initData();
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mNodes, the rows shown at the time of the click.
                Node node = mNodes.get(position);
                if (!node.isLeaf()) {
                    node.setExpand(!node.isExpand());
                    // refreshNodes rebuilds mNodes, so the position in the callback below refers
                    // to the list before the toggle.
                    refreshNodes();
                }
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, position);
                }
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * Rebuilds the nodes from the current user's account tree; nodes down to defaultExpandLevel
     * start expanded. A node whose parent is itself or unknown is a root.
     */
    public void initData() throws IllegalArgumentException, IllegalAccessException {
        List<TreeNodeInfo> datas = new ArrayList<TreeNodeInfo>();
        UserInfo userInfo = MS03Application.getInstance().getCurrentUserInfo();
        String account = userInfo.getUserAccountSec();
        // The user's own account is given itself as parent id, which the linking loop below turns
        // into a root.
        datas.add(new TreeNodeInfo(account, account, userInfo.getUserName(), 70000, 0));
        // Rows come out depth first: each sub-account is followed by its own subtree, and the
        // trackers of an account come after all its sub-accounts.
        addChildren(userInfo, datas);

        Map<String, Node> nodeMap = new HashMap<String, Node>();
        List<Node> nodes = new ArrayList<Node>();
        for (TreeNodeInfo data : datas) {
            Node node = toNode(data);
            // A later node with an id already in the map replaces the earlier one, so all children
            // with that parent id attach to the later node.
            nodeMap.put(node.getId(), node);
            nodes.add(node);
        }
        mRootNodes.clear();
        // Linking waits until every node is in the map, so a child listed before its parent still
        // finds it.
        for (Node node : nodes) {
            Node parent = nodeMap.get(node.getpId());
            if (parent == null || parent == node) {
                mRootNodes.add(node);
            } else {
                node.setParent(parent);
                parent.getChildren().add(node);
            }
        }
        // Runs after linking because getLevel depends on the parent links.
        for (Node node : nodes) {
            node.setExpand(node.getLevel() < defaultExpandLevel);
        }
        refreshNodes();
    }

    private void addChildren(UserInfo parent, List<TreeNodeInfo> datas) {
        String pid = parent.getUserAccountSec();
        for (UserInfo child : parent.getChilds()) {
            datas.add(new TreeNodeInfo(child.getUserAccountSec(), pid, child.getUserName(), 70000, 0));
            addChildren(child, datas);
        }
        for (TrackerInfo trackerInfo : parent.getTrackers()) {
            datas.add(new TreeNodeInfo(trackerInfo.getSssid(), pid, trackerInfo.getTrackerName(), 70001,
                    trackerInfo.getDeviceState()));
        }
    }

    private Node toNode(Object data) throws IllegalArgumentException, IllegalAccessException {
        String id = null, pId = null, label = null;
        int type = 0, nodeState = 0;
        // Reads only fields declared on the row's own class; a field with none of the annotations
        // is ignored, and a missing annotated field leaves null or 0.
        for (Field field : data.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (field.getAnnotation(TreeNodeId.class) != null) {
                id = (String) field.get(data);
            } else if (field.getAnnotation(TreeNodePid.class) != null) {
                pId = (String) field.get(data);
            } else if (field.getAnnotation(TreeNodeLabel.class) != null) {
                label = (String) field.get(data);
            } else if (field.getAnnotation(TreeNodeType.class) != null) {
                type = field.getInt(data);
            } else if (field.getAnnotation(TreeNodeState.class) != null) {
                nodeState = field.getInt(data);
            }
        }
        return new Node(id, pId, label, type, nodeState);
    }

    public void updateTree() throws IllegalArgumentException, IllegalAccessException {
        initData();
    }

    /**
     * Keeps the trackers whose name or id contains key (ignoring case) and the accounts above them.
     */
    public void filterByKey(String key) {
        this.key = key == null ? "" : key.toLowerCase();
        refreshNodes();
    }

    /**
     * Keeps the trackers having every bit of state (1 online, 2 offline, 8 parking, 16 alarm); 0
     * keeps all.
     */
    public void filterByState(int state) {
        this.state = state;
        refreshNodes();
    }

    private boolean isFiltered() {
        return !key.equals("") || state != 0;
    }

    private boolean matches(Node node) {
        if (!isFiltered()) {
            return true;
        }
        // Trackers must have every requested state bit and match key by name or id: with state 17,
        // a tracker in state 17 passes and one in state 1 fails, since 1 & 17 = 1.
        if (node.getType() == 70001) {
            return (node.getState() & state) == state && ((node.getName() + "").toLowerCase().contains(key)
                    || (node.getId() + "").toLowerCase().contains(key));
        }
        // An account matches only through a matching descendant tracker, so an account with no
        // trackers is hidden while any filter is set.
        for (Node child : node.getChildren()) {
            if (matches(child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists the rows to show: each matching node whose parents are all expanded; while a filter is
     * set every match is shown.
     */
    private void refreshNodes() {
        mNodes.clear();
        addVisible(mRootNodes);
        notifyDataSetChanged();
    }

    private void addVisible(List<Node> nodes) {
        for (Node node : nodes) {
            if (matches(node)) {
                mNodes.add(node);
                // Under a filter the expanded flags are ignored, so matches inside collapsed
                // accounts still show; clearing the filter brings the flags back.
                if (node.isExpand() || isFiltered()) {
                    addVisible(node.getChildren());
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        // getConvertView builds the row; the padding set next overwrites its left padding with 30
        // px per level, e.g. 0 for a root and 30 for its children.
        convertView = getConvertView(node, position, convertView, parent);
        // indent each level
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        return convertView;
    }

    /**
     * Subclasses build or reuse the row view for node; getView then sets its left padding.
     */
    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
