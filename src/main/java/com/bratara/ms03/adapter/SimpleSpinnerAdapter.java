/*
 * Supplies a spinner with one text row per TextValueObject, showing each object's text. getItem
 * returns the object itself and each item id is its position.
 */
package com.bratara.ms03.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.TextValueObject;

import java.util.List;

public class SimpleSpinnerAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private List<TextValueObject> arraylist;

    public List<TextValueObject> getList() {
        return arraylist;
    }

    /**
     * The raw List is stored unchecked as a list of TextValueObject, so a list holding other types
     * fails only when a row is bound. The inflater comes from the application context.
     */
    public SimpleSpinnerAdapter(List arraylist, Context ctx) {
        this.arraylist = arraylist;
        mInflater = (LayoutInflater) ctx.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arraylist.size();
    }

    @Override
    public TextValueObject getItem(int position) {
        return arraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored; with a null root, the
        // layout params of the item layout's root are not applied.
        convertView = mInflater.inflate(R.layout.main_spinner_item, null);
        TextValueObject o = arraylist.get(position);
        TextView nameText = (TextView) convertView
                .findViewById(R.id.spinner_nametext);

        nameText.setText(o.getText());
        return convertView;
    }

    static class ViewHolder {

        TextView nameText;
    }
}
