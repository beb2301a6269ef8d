/*
 * A translucent dialog with one labelled SwitchButton row per Item. It keeps each item's checked
 * flag in step with its switch: a switch change writes to the item found by the index stored in
 * the switch's tag, and showing the dialog copies every item's flag back onto its switch, found by
 * the item's value. Items can be added in several batches. getSelectItems reports the checked ones
 * as fresh copies.
 */
package com.bratara.ms03.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratara.ms03.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MutilSelectorDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private final String TAG = toString();
    private Context context;
    private LinearLayout mainLinearLayout;
    private Map<Object, Item> itemsMap = new HashMap<Object, Item>();
    private List<Item> dataList = new ArrayList<Item>();
    /**
     * Keyed by item value, so items with equal values share one entry.
     */
    private Map<Object, SwitchButton> switchButtonMap = new HashMap<Object, SwitchButton>();

    public MutilSelectorDialog(Context context, String title) {
        super(context, R.style.activity_translucent);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_multi, null);
        super.setContentView(view);
        this.context = context;
        TextView tvTitle = (TextView) findViewById(R.id.dialog_title);
        tvTitle.setText(title);
        findViewById(R.id.dialog_btn_confirm).setOnClickListener(this);
        mainLinearLayout = (LinearLayout) findViewById(R.id.dialog_layout_container);
        // Each time the dialog is shown, switches are reset from the items. Each setChecked also
        // fires onCheckedChanged, which writes the same flag back.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                for (Item item: dataList){
                    SwitchButton sb = switchButtonMap.get((item.getValue()));
                    sb.setChecked(item.isChecked());
                }
            }
        });
    }

    /**
     * Can be called again to append more rows. The indices continue from the current dataList
     * size, so tags stay aligned with dataList.
     */
    public void initItem(List<Item> items){
        int i = dataList.size();
        for (Item item:items){
            dataList.add(item);
            Object value = item.getValue();
            itemsMap.put(item.getValue(),item);
            LinearLayout layoutItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_dialog_multi,null);
            TextView tvItemTitle = (TextView) layoutItem.findViewById(R.id.dialog_tv_itemtitle);
            tvItemTitle.setText(item.getLabel());
            SwitchButton switchButton = (SwitchButton) layoutItem.findViewById(R.id.dialog_sw_check);
            // the tag holds the item's index in dataList
            switchButton.setTag(i++);
            switchButton.setOnCheckedChangeListener(this);
            // With duplicate values, a later switch replaces an earlier one here, so onShow sets
            // the later switch twice and never updates the earlier one.
            switchButtonMap.put(value,switchButton);
            mainLinearLayout.addView(layoutItem);
        }
    }

    /**
     * The returned items are new objects with the same label and value but checked left false.
     * Changing them does not affect the dialog.
     */
    public List<Item> getSelectItems(){
        List<Item> itemList = new ArrayList<Item>();
        for(Item item:dataList) {
            if (item.isChecked())
                itemList.add(new Item(item.getLabel(), item.getValue()));
        }
        return itemList;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_btn_confirm:
                // hide keeps the dialog and its state, so it can be shown again with the same
                // selections.
                hide();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The tag was stored as an Integer index, and unboxing it selects the matching item in
        // dataList.
        int i = (int) compoundButton.getTag();
        Item item = dataList.get(i);
        item.setChecked(b);
    }

    /**
     * A label paired with a value of any type, plus a checked flag that starts false.
     */
    public static class Item<T>{
        private boolean checked = false;
        private T value;
        private String label;

        public Item(String title, T value) {
            this.value = value;
            this.label = title;
        }

        public void setChecked(boolean checked){
            this.checked = checked;
        }

        public boolean isChecked(){
            return this.checked;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }
    }
}
