/*
 * Pager screen with a device selector whose pages are temperature sensor lists: it asks the base
 * class for the report variant of the selector and creates a new TemperatureSensorFragment each
 * time getPageFragment is called.
 */
package com.bratara.ms03.ui.fragment.manage;

import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.ui.fragment.XListFragment;
import com.bratara.ms03.ui.fragment.XPagerWithSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;

public class TemperatureSensorPagerFragment extends XPagerWithSelectorFragment {
    @Override
    public int getDeviceSelectorType() {
        // Chooses the report variant of the device selector.
        return BaseDeviceSelectorFragment.SELECTORTYPE_REPORT;
    }

    @Override
    public XListFragment getPageFragment() {
        return new TemperatureSensorFragment();
    }

    @Override
    public void onFinishedLoadDeviceList() {

    }

    @Override
    public void onItemChangeCheckState(String[] ids, String item, boolean isChecked) {

    }

    @Override
    public void onClickCloseButton() {

    }

    @Override
    public void onClickTrackerItem(TrackerInfo info) {

    }
}
