/*
 * Shows one list page per selected device in a ViewPager, with a horizontal strip of name tabs
 * above it and a right-hand drawer that holds a device selector. When the selector's close button
 * fires, the selected IMEIs become an ordered IMEI-to-name map. That map rebuilds the pages, the
 * tabs and the position-to-IMEI map together. Only the first page is loaded at once. Selecting any
 * page later highlights its tab, scrolls the strip when needed, and loads that page with a clone
 * of the stored condition carrying the page's IMEI. Subclasses choose the selector type and supply
 * each page fragment.
 */
package com.bratara.ms03.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorForReportFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorFragment;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class XPagerWithSelectorFragment extends Fragment implements BaseDeviceSelectorFragment.DeviceListListener {

    /**
     * Most tabs that share the screen width; with more pages each tab is screenWidth / COUNT wide
     * and the strip scrolls.
     */
    private final int COUNT = 3;

    private View currentView;
    protected BaseDeviceSelectorFragment deviceSelector;
    /**
     * Indexed in step with indexMap and the tab views, so pager position i means fragments.get(i),
     * indexMap.get(i) and tab child i; initViewPager clears and refills all three together.
     */
    private List<XListFragment> fragments = new ArrayList<>();
    private DrawerLayout dlReport;
    private ViewPager viewPagerReport;
    private int screenWidth = 0;
    private LinearLayout linearLayoutGuide;
    private HorizontalScrollView horizontalScrollViewGuide;
    private int currentIndex = 0;
    private Map<Integer, String> indexMap = new HashMap<>();
    /**
     * Template for pages selected after a rebuild; initViewPager replaces it with a clone of the
     * incoming condition.
     */
    private Condition currentCondtion = new Condition();

    private int selectorType = 0;

    public XPagerWithSelectorFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        currentView = inflater
                .inflate(R.layout.fragment_pager_with_selector, container,
                        false);

        // Must run after inflation, because every lookup goes through currentView.
        initAllComponent();

        return currentView;
    }

    private void initAllComponent() {

        dlReport = (DrawerLayout) currentView.findViewById(R.id.dl_container);
        screenWidth = SystemTools.getScreenWidth(getActivity());
        linearLayoutGuide = (LinearLayout) currentView.findViewById(R.id.ll_guide);
        horizontalScrollViewGuide = (HorizontalScrollView) currentView.findViewById(R.id.hsv_guide);
        viewPagerReport = (ViewPager) currentView.findViewById(R.id.vp_container);
        viewPagerReport.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(final int i) {
                XListFragment fragment = fragments.get(i);
                String imei = indexMap.get(i);

                // Every tab is reset to grey and then only the selected one is set to white.
                for (int j = 0; j < linearLayoutGuide.getChildCount(); j++) {
                    linearLayoutGuide.getChildAt(j).setBackgroundColor(Color.parseColor("#f1f1f1"));
                    if (i == j) {
                        linearLayoutGuide.getChildAt(j).setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                }

                // Example with 5 pages: moving from 2 to 3 gives 2 < 3 and 3 > 2, so it scrolls
                // right one screen. Moving from 3 to 1 gives 5 - 1 = 4 > 3, so it scrolls left.
                // Moving from 3 to 2 gives 5 - 2 = 3, so it does not scroll.
                if (currentIndex < i && i > COUNT - 1) {
                    horizontalScrollViewGuide.smoothScrollBy(screenWidth, 0);
                } else if (fragments.size() - i > COUNT) {
                    horizontalScrollViewGuide.smoothScrollBy(-screenWidth, 0);
                }
                currentIndex = i;

                // Each page gets its own copy of the condition with its IMEI, so the pages loaded
                // before keep their IMEI and page.
                try {
                    // If cloning throws, only the stack trace is printed and this page is not
                    // loaded.
                    Condition condition = currentCondtion.clone();
                    condition.setImei(imei);
                    fragment.firstTimeToInitData(condition);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        initDeviceSelectorFragment();

    }

    /**
     * With no selector, as for SELECTORTYPE_NONE, callers get a fresh empty Condition instead.
     */
    protected Condition getCondition() {
        if (deviceSelector != null) {
            return deviceSelector.getCondition();
        }
        return new Condition();
    }

    private void initDeviceSelectorFragment() {

        selectorType = getDeviceSelectorType();
        // The NONE type locks the drawer shut and leaves deviceSelector null, which the null
        // checks in getCondition and onClickCloseButton rely on.
        if (selectorType == BaseDeviceSelectorFragment.SELECTORTYPE_NONE) {
            dlReport.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            if (selectorType == BaseDeviceSelectorFragment.SELECTORTYPE_MAIN) {
                deviceSelector = new DeviceSelectorFragment();
            } else if (selectorType == BaseDeviceSelectorFragment.SELECTORTYPE_REPORT) {
                deviceSelector = new DeviceSelectorForReportFragment(getDeviceSelectorType());
            }
            // Registers this fragment so the selector's close button calls onClickCloseButton.
            deviceSelector.setDeviceListListner(this);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.add(R.id.fl_selector, deviceSelector);
            fragmentTransaction.commit();
        }

    }

    /**
     * Rebuilds everything from scratch on each call; the map's iteration order sets the page order
     * and the tab order.
     */
    private void initViewPager(Map<String, String> pagerList, Condition condition) {

        currentIndex = 0;
        int length = pagerList.size();
        fragments.clear();
        indexMap.clear();
        linearLayoutGuide.removeAllViews();
        viewPagerReport.removeAllViews();

        // The tab strip is hidden when there are zero or one pages.
        linearLayoutGuide.setVisibility(length <= 1 ? View.GONE : View.VISIBLE);

        if (length > 0) {

            // Example: screenWidth 1080 with 5 devices gives 360 per tab, and with 2 devices gives
            // 540 per tab.
            int width = (length > COUNT ? screenWidth / COUNT : screenWidth / length);

            int index = 0;

            for (String deviceName : pagerList.keySet()) {
                XListFragment fragment = getPageFragment();
                fragments.add(fragment);
                // Only the first page is loaded here, with the caller's condition itself; later
                // pages load in onPageSelected.
                if (fragments.size() == 1) {
                    fragment.firstTimeToInitData(condition);
                }

                TextView textView = getGuideItem(pagerList.get(deviceName), width, index);
                // Stores the map key, which is an IMEI when called from onClickCloseButton, so
                // onPageSelected can look it up by position.
                indexMap.put(index, deviceName);
                if (index > 0) {
                    // Tabs after the first start grey, matching the unselected colour used in
                    // onPageSelected.
                    textView.setBackgroundColor(Color.parseColor("#f1f1f1"));
                }
                linearLayoutGuide.addView(textView);
                index++;
            }

        }

        // A new adapter is set on each rebuild, so the pager reads the refilled fragments list.
        viewPagerReport.setAdapter(new XViewPagerAdapter(getFragmentManager()));

        // A copy: the first page keeps condition itself, and the other pages copy this one.
        try {
            // If cloning fails, currentCondtion keeps the value from the previous rebuild.
            currentCondtion = condition.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

    }

    /**
     * The tag holds the tab's position, so a click moves the pager to the matching page.
     */
    private TextView getGuideItem(String deviceName, int width, int tag) {
        TextView tv = new TextView(getActivity());
        tv.setText(deviceName);
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(40, 10, 40, 10);
        tv.setTextColor(getResources().getColor(R.color.main_color));
        // Replaced by the layout params set below, so the width passed in is the one that takes
        // effect.
        tv.setLayoutParams(new LinearLayout.LayoutParams(170, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine();
        tv.setTag(tag);
        tv.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the position stored by setTag when the tab was made.
                int index = (Integer) view.getTag();
                viewPagerReport.setCurrentItem(index);
            }
        });
        return tv;
    }

    public abstract int getDeviceSelectorType();

    public abstract XListFragment getPageFragment();

    @Override
    public void onClickCloseButton() {

        // Closes the drawer, then rebuilds the pages from the selector's current condition.
        dlReport.closeDrawer(Gravity.RIGHT);
        if (deviceSelector != null) {
            Condition condition = deviceSelector.getCondition();
            // A LinkedHashMap keeps the selector's IMEI order as the page order; an IMEI with no
            // tracker info gets no page.
            Map<String, String> map = new LinkedHashMap<>();//key:imei value:device name
            String[] imeiArray = condition.getImeiArray();
            for (int i = 0; i < imeiArray.length; i++) {
                String imei = imeiArray[i];
                // The shared condition's single IMEI becomes the first array entry, which the
                // first page loads with.
                if (i == 0) {
                    condition.setImei(imei);
                }
                TrackerInfo info = MS03Application.getInstance().getCurrentUserInfo().getDeviceInfoByImei(imei);
                if (info != null) {
                    map.put(imei, info.getTrackerName());
                }
            }
            initViewPager(map, condition);
        }

    }

    /**
     * Reads the outer fragments list directly, so the page count is always the current list size.
     */
    class XViewPagerAdapter extends FragmentStatePagerAdapter {

        public XViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

}
