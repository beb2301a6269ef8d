/*
 * Plugs a trip report into ReportBaseAdapter over a list of AlarmInfo items, supplying the layout
 * resource id and the row view through the same two overrides the other report adapters implement.
 */
package com.bratara.ms03.adapter.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratara.ms03.entity.AlarmInfo;
import com.bratara.ms03.utils.AsyncAddressTools;

import java.util.List;

public class ReportTripAdapter extends ReportBaseAdapter {

    public ReportTripAdapter(Context context, List<AlarmInfo> keyData) {
        super(context, keyData);
    }

    @Override
    public int getViewResouceId() {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, AsyncAddressTools addressProvider, List dataList) {
        return null;
    }
}
