/*
 * Binds a list of label/value items to rows with a text label and a switch, and records each
 * switch's state in the inherited selectMap under the item's value so the state survives row
 * rebinding. When multi-select is off, the switch is hidden and only the labels show.
 */
package com.bratara.ms03.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.ui.widget.SwitchButton;

import java.util.List;

public class SelectAdapter extends MBaseAdapter<SelectAdapter.Item> {

    /**
     * When false, getView hides the switch on every row; the two-argument constructor leaves it
     * true.
     */
    private boolean multiSelect = true;

    public SelectAdapter(Context context, List<Item> dataList) {
        super(context, dataList);
    }

    public SelectAdapter(Context context, List<Item> dataList,
                         boolean multi) {
        super(context, dataList);
        multiSelect = multi;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_selector;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent,
                        List<Item> mDataList) {
        // convertView is used without a null check, so the caller must pass an already inflated
        // row view.
        ViewHolder holder = new ViewHolder();
        Item item = mDataList.get(position);
        // Captured as final so the listener below writes under this item's value.
        final String value = item.value;

        if (convertView.getTag() == null) {
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.tv_item_name);
            holder.sbSelect = (SwitchButton) convertView
                    .findViewById(R.id.sb_item_select);

                holder.sbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Entries are keyed by value, so two items with the same value share one
                        // switch state.
                        selectMap.put(value, isChecked);
                    }
                });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (multiSelect) {
            // A value whose switch was never toggled has no entry and shows unchecked.
            if (selectMap.containsKey(value)) {
                holder.sbSelect.setChecked(selectMap.get(value));
            } else {
                holder.sbSelect.setChecked(false);
            }
        } else {
            holder.sbSelect.setVisibility(View.GONE);
        }

        holder.tvName.setText(item.label);
        return convertView;
    }

    class ViewHolder {

        TextView tvName;
        SwitchButton sbSelect;
    }

    public static class Item {

        public String label = "";
        public String value = "";
        public boolean selected = false;;

        public Item(String label, String value) {
            this.label = label;
            this.value = value;
        }

        @Override
        public String toString() {
            // Returns the value rather than the label, so converting an item to a string yields
            // its key.
            return value;
        }
    }
}
