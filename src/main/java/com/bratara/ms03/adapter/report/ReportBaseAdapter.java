/*
 * Gives each report adapter one AsyncAddressTools, created from the context at construction and
 * shared by all rows. It does this by routing the base four-argument getView to an abstract
 * variant that also receives the tools and the data list typed as List<T>.
 */
package com.bratara.ms03.adapter.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.utils.AsyncAddressTools;

import java.util.List;

public abstract class ReportBaseAdapter<T> extends MBaseAdapter{

    private AsyncAddressTools asyncAddressTools;

    public ReportBaseAdapter(Context context, List dataList) {
        super(context, dataList);
        asyncAddressTools = new AsyncAddressTools(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, List dataList) {

        return getView(position, convertView, parent, asyncAddressTools, dataList);
    }

    public abstract View getView(int position, View convertView, ViewGroup parent, AsyncAddressTools asyncAddressTools, List<T> dataList);
}
