/*
 * Renders a tree of nodes as rows with an icon, a label, a state image and a selection switch, and
 * keeps the checked node ids both in memory and in persistent settings. init loads the id set
 * saved under a fixed key in the store named by sharedName and marks each id checked; updateTree
 * repeats this before the base class rebuilds. A switch click checks or unchecks the node and,
 * unless single-check mode is on, its whole subtree, then saves the set and reports the selected
 * ids to an optional ItemListener. Leaves of type 70001 get a device state icon, which can be
 * derived from the application's last-location map.
 */
package com.bratara.ms03.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.LocationInfoWithExtentionInfo;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.ui.widget.SwitchButton;
import com.bratara.ms03.ui.widget.tree.Node;
import com.bratara.ms03.ui.widget.tree.TreeListViewAdapter;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.IconTool;
import com.bratara.ms03.utils.SettingTools;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {

    /**
     * Maps node id to checked state for binding the switches; after init it holds only the saved
     * ids, all set to true.
     */
    private Map<String, Boolean> selectMap = new HashMap<String, Boolean>();
    private Map<String, String> selectTrackerMap = new HashMap<String, String>();
    /**
     * The persisted selection; init replaces it with the loaded set, and getSelectedItems hands it
     * out.
     */
    private HashSet<String> selectedItems = new HashSet<String>();
    private boolean checkSingle = false;
    private boolean showLastInfo = false;
    private ItemListener itemListener;
    private SettingTools settingTools;
    private String sharedName;

    private Context context;
    private AsyncAddressTools asyncAddressTools;

    public interface ItemListener {

        /**
         * selectedIds is the full selection after the change, and type receives the id of the
         * clicked node.
         */
        public void checkChange(boolean isChecked, String[] selectedIds,
                                String type);
    }

    public SimpleTreeAdapter(ListView mTree, Context context,
                             int defaultExpandLevel, boolean showLastInfo,
                             String sharedName) throws IllegalArgumentException,
            IllegalAccessException {
        super(mTree, context, defaultExpandLevel);
        this.sharedName = sharedName;
        settingTools = new SettingTools(context);
        this.context = context;
        // Needs settingTools and sharedName, both assigned above.
        init();
        asyncAddressTools = new AsyncAddressTools(context);
        this.showLastInfo = showLastInfo;
    }

    private void init() {
        selectMap.clear();

        // The stored set is cast to HashSet and becomes the live selection that checkNode changes
        // and saves.
        selectedItems = (HashSet<String>) settingTools.getSetShared(
                "shared_selected_devices1", sharedName);

        Iterator<String> iterator = selectedItems.iterator();
        while (iterator.hasNext()) {
            selectMap.put(iterator.next(), true);
        }
    }

    public void setCheckSingle(boolean checkSingle) {
        this.checkSingle = checkSingle;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public View getConvertView(final Node node, final int position,
                               View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = node.getType();
        Map<String, TrackerLastLocationInfo> trackerLastLocationInfoMap = MS03Application
                .getInstance().getLocationInfoMap();

        // a fresh row view is inflated on every call
        convertView = mInflater.inflate(R.layout.list_item_treenode,
                parent, false);

        if (convertView.getTag() == null) {

            holder = new ViewHolder();

            holder.icon = (ImageView) convertView
                    .findViewById(R.id.id_treenode_icon);
            holder.label = (TextView) convertView
                    .findViewById(R.id.id_treenode_label);
            holder.cbSelect = (SwitchButton) convertView
                    .findViewById(R.id.sb_selected);

            holder.ivDeviceState = (ImageView) convertView
                    .findViewById(R.id.iv_device_state);

            // The switch's tag holds the row position, set on every bind below, so a click finds
            // its node through getItem at click time.
            holder.cbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean selected = ((SwitchButton) v).isChecked();
                    int pos = (Integer) v.getTag();
                    Node myNode = (Node) getItem(pos);
                    checkNode(myNode, selected);
                    if (itemListener != null) {
                        String[] strIds = new String[selectedItems.size()];
                        selectedItems.toArray(strIds);
                        itemListener.checkChange(selected, strIds,
                                myNode.getId());
                    }

                    // Only a click on a parent changes the state of other rows, so only then is
                    // the list redrawn.
                    if (!myNode.isLeaf()) {
                        notifyDataSetChanged();
                    }

                }
            });

            if (showLastInfo) {

                if (node.isLeaf() && type == 70001) {

                    final String imei = node.getId();

                    if (trackerLastLocationInfoMap.containsKey(imei)) {


                    }
                }
            }

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (node.isLeaf() && type == 70001) {
            holder.ivDeviceState.setVisibility(View.VISIBLE);
            // For the map device selector store the default image is not-online; other stores get
            // the tracker image.
            if (sharedName
                    .equals("com.bratara.ms03.action.sp_map_device_selector")) {
                holder.ivDeviceState.setImageResource(R.drawable.io_not_online);
            } else {
                holder.ivDeviceState.setImageResource(R.drawable.tacker);
            }

            if (showLastInfo) {

                // With last info on, the default is not-online, and it is replaced only when this
                // id has a last-location entry.
                holder.ivDeviceState.setImageResource(R.drawable.io_not_online);

                String imei = node.getId();
                TrackerLastLocationInfo trackerLastLocationInfo = MS03Application
                        .getInstance().getLocationInfoMap().get(imei);

                if (trackerLastLocationInfo != null) {

                    LocationInfoWithExtentionInfo lastInfo = trackerLastLocationInfo
                            .getLastLocation();

                    boolean hasEmergencyAlarm = trackerLastLocationInfo
                            .hasEmergencyAlarm();

                    // The icon is chosen from the last location's online flag and GSM signal,
                    // together with the emergency alarm flag.
                    int devcieStateResourceId = IconTool
                            .getTrackerStateIconResource(lastInfo.getOnline(),
                                    hasEmergencyAlarm, lastInfo.getGsmSignal());

                    holder.ivDeviceState.setImageDrawable(context
                            .getResources().getDrawable(devcieStateResourceId));
                }
            }
        } else if (sharedName
                .equals("com.bratara.ms03.action.sp_map_device_selector")) {
            holder.ivDeviceState.setImageResource(R.drawable.user_icon);
        } else {
            holder.ivDeviceState.setImageResource(R.drawable.people);
        }

        // Refreshed on every bind so the click handler finds this row's node.
        holder.cbSelect.setTag(position);
        if (selectMap.containsKey(node.getId())) {
            boolean isSelected = selectMap.get(node.getId());
            holder.cbSelect.setChecked(isSelected);
        } else {
            holder.cbSelect.setChecked(false);
        }

        // Visibility is set only while the location map has entries; with an empty map the switch
        // keeps the layout's default.
        if (trackerLastLocationInfoMap.size() > 0) {
            // With last info on, hides the switch for leaves that have no location entry, except
            // nodes of type 70000.
            if (node.isLeaf()
                    && !trackerLastLocationInfoMap.containsKey(node.getId())
                    && node.getType() != 70000
                    && showLastInfo) {
                holder.cbSelect.setVisibility(View.GONE);
            } else {
                holder.cbSelect.setVisibility(View.VISIBLE);
            }
        }

        if (node.getIcon() == -1) {
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(node.getIcon());
        }
        holder.label.setText(node.getName());

        return convertView;
    }

    private final class ViewHolder {

        ImageView icon;
        TextView label;
        SwitchButton cbSelect;
        ImageView ivDeviceState;
        TextView tvAddress;
        TextView tvJourney;
        TextView tvGpsTime;
        TextView tvSpeed;
        TextView tvRuntime;
    }

    public HashSet<String> getSelectedItems() {
        return this.selectedItems;
    }

    private void setSelectedItem(String id, boolean add) {
        if (add) {
            if (!selectedItems.contains(id)) {
                selectedItems.add(id);
            }
        } else {
            if (selectedItems.contains(id)) {
                selectedItems.remove(id);
            }
        }
    }

    /**
     * Sets the node's state, recurses into the children, and only then updates the selection set
     * for the node. Each node in the subtree saves the whole set, so checking a parent with n
     * descendants writes the settings n+1 times.
     */
    private void checkNode(Node node, boolean isChecked) {
        String id = node.getId();
        selectMap.put(node.getId(), isChecked);

        if (!node.isLeaf() && !checkSingle) {
            List<Node> nodes = node.getChildren();

            int len = nodes.size();
            for (int i = 0; i < len; i++) {
                Node child = nodes.get(i);
                checkNode(child, isChecked);
            }
        }

        setSelectedItem(id, isChecked);
        settingTools.setSetShared("shared_selected_devices1", selectedItems,
                sharedName);
    }

    @Override
    public void updateTree() throws IllegalArgumentException,
            IllegalAccessException {
        // Reloads the saved selection so the rows that the base class rebuilds show the persisted
        // state.
        init();
        super.updateTree();
    }
}
