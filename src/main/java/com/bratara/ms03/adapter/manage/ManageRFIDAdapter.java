/*
 * Binds RFID list rows showing the card number and the driver name. The two text views are looked
 * up on a view's first bind and cached in a ViewHolder stored as its tag.
 */
package com.bratara.ms03.adapter.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.RFIDInfo;

import java.util.List;

public class ManageRFIDAdapter extends ManageBaseAdapter<RFIDInfo> {

    public ManageRFIDAdapter(Context context, List<RFIDInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(RFIDInfo rfidInfo, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        rfidInfo.getDriverRFIDId();
        // A null tag means this view has not been bound yet, so its views are looked up and
        // cached.
        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();

            viewHolder.tvRFID = (TextView) convertView.findViewById(R.id.tv_manage_rfid_number);
            viewHolder.tvDriverName = (TextView) convertView.findViewById(R.id.tv_manage_rfid_drivername);

            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.tvRFID.setText(rfidInfo.getRFID());
        viewHolder.tvDriverName.setText(rfidInfo.getDriverName());
        return convertView;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_manage_rfid;
    }

    /**
     * Holds the number and driver name views, stored as the row view's tag.
     */
    class ViewHolder {
        TextView tvRFID;
        TextView tvDriverName;
    }
}
