/*
 * Binds each MenuInfo to an item_menu row and makes the row itself the click target, carrying the
 * item's id and listener; nothing beyond the list is kept.
 */
package com.bratara.ms03.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.MenuInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the popup menu. Each row takes its item's id as view id and runs the item's listener
 * when clicked, so the listener can switch on v.getId().
 */
public class MenuAdapter extends MBaseAdapter<MenuInfo> {

    public MenuAdapter(ArrayList<MenuInfo> menuItems, Context context) {
        super(context, menuItems);
    }

    @Override
    public int getViewResouceId() {
        return R.layout.item_menu;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, List<MenuInfo> dataList) {
        MenuInfo menuInfo = dataList.get(position);
        // The item id is also the icon's drawable id.
        ((ImageView) convertView.findViewById(R.id.ItemImage)).setImageResource(menuInfo.getId());
        ((TextView) convertView.findViewById(R.id.ItemText)).setText(menuInfo.getName());
        // Recycled rows get their id and listener set again, so a row never keeps those of the
        // item it showed before; the id set here is the one the listener reads.
        convertView.setId(menuInfo.getId());
        convertView.setOnClickListener(menuInfo.getClickListener());
        return convertView;
    }
}
