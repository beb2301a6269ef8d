/*
 * Base for report screens. It fixes the device selector to the report selector type with the
 * normal report type, offers no menu items, and gives subclasses two error tag strings.
 */
package com.bratara.ms03.ui.activity.report;

import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.ui.activity.ListViewBaseFragmentActivity;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorForReportFragment;

import java.util.ArrayList;

/**
 * 报表的基类
 */
public abstract class ReportBaseActivity extends ListViewBaseFragmentActivity {


    protected final String TAG_ERROR_SEARCH = "Search error";
    protected final String TAG_ERROR_SETLIST = "Setting list error";


    @Override
    protected int getDeviceSelectorType() {
        return BaseDeviceSelectorFragment.SELECTORTYPE_REPORT;
    }


    @Override
    protected int getReportType() {
        return DeviceSelectorForReportFragment.REPORTTYPE_NORMAL;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }
}
