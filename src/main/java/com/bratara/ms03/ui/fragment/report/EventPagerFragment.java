/*
 * Pager screen for event reports. Each page it builds is a new `EventFragment`, and it asks for
 * the report-type device selector. Every selector callback here is left empty, so selecting
 * devices or trackers starts no action from this class.
 */
package com.bratara.ms03.ui.fragment.report;

import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.ui.fragment.XListFragment;
import com.bratara.ms03.ui.fragment.XPagerWithSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;

public class EventPagerFragment extends XPagerWithSelectorFragment {
    @Override
    public XListFragment getPageFragment() {
        // A fresh fragment is returned on each call; no instance is cached here.
        return new EventFragment();
    }

    @Override
    public int getDeviceSelectorType() {
        return BaseDeviceSelectorFragment.SELECTORTYPE_REPORT;
    }

    /**
     * 点击了多选框
     *
     * @param ids
     */
    @Override
    public void onItemChangeCheckState(String[] ids, String terminalId, boolean isCheck) {

    }

    /**
     * 点击传感器列表记录
     *
     * @param trackerInfo
     */
    @Override
    public void onClickTrackerItem(TrackerInfo trackerInfo) {

    }

    /**
     * 传感器数据列表已经加载完毕
     */
    @Override
    public void onFinishedLoadDeviceList() {

    }

    /**
     * Closing the selector triggers nothing in this class.
     */
    @Override
    public void onClickCloseButton() {

    }

}
