/*
 * Runs report screens that show one page per selected device or driver, in a ViewPager with a tab
 * strip above it and a device selector in a right-side drawer. When the selector reports that it
 * is done, initViewPager rebuilds the pages, tabs and indexMap and starts a pull-to-refresh.
 * Pull-to-refresh, load-more, tab clicks, page swipes and the IO comboboxes all feed the shared
 * currentCondtion into the subclass's search. Results return through setListData or setGridData.
 * These fill the page's adapter, mark the page as loaded and stop the refresh header, so a later
 * visit to that page calls switchPage instead of searching again.
 */
package com.bratara.ms03.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RemoteInfo;
import com.bratara.ms03.api.RestfulWCFServiceTracker;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.DriverInfo;
import com.bratara.ms03.entity.MediaInfo;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.StatusDefineInfo;
import com.bratara.ms03.entity.TextValueObject;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorForReportFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorFragment;
import com.bratara.ms03.ui.widget.SimpleCombobox;
import com.bratara.ms03.ui.widget.astickyheader.SimpleSectionedListAdapter;
import com.bratara.ms03.ui.widget.astickyheader.ui.PinnedSectionListView;
import com.bratara.ms03.ui.widget.loadmore.LoadMoreContainer;
import com.bratara.ms03.ui.widget.loadmore.LoadMoreHandler;
import com.bratara.ms03.ui.widget.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.SettingTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Subclasses supply the page layout, the adapter, the selector type and search. Each search should
 * end in setListData, setGridData or completeRefresh, because the pull-to-refresh header and
 * progress stay visible until completeRefresh runs.
 */
public abstract class ListViewBaseFragmentActivity extends MS03BaseFragmentActivity implements BaseDeviceSelectorFragment.DeviceListListener {
    protected PtrClassicFrameLayout ptrFrame;
    private DrawerLayout dlReport;
    private ViewPager viewPagerReport;
    protected BaseDeviceSelectorFragment deviceSelector;
    /**
     * Caps the divisor for the tab width computed in initViewPager: with five pages the width is
     * screenWidth / 3, and with two pages it is screenWidth / 2.
     */
    private final int COUNT = 3;
    /**
     * Maps a page key (an imei, a driver id, or "single") to its inflated container view. The same
     * map instance is passed to MyViewPagerAdapter, so clearing or filling it changes the
     * adapter's contents.
     */
    protected Map<String, View> viewList = new HashMap<>();
    private LinearLayout linearLayoutGuide;
    private HorizontalScrollView horizontalScrollViewGuide;
    private int screenWidth = 0;
    /**
     * Maps a pager position to a page key. It is filled in the same loop that adds the tabs, so
     * tab index, page position and key stay aligned; the pager adapter and the tab click handler
     * both resolve positions through it.
     */
    private Map<Integer, String> indexMap = new HashMap<>();
    /**
     * Null until the first refresh that returns no rows inflates the no-data stub, so every use
     * checks it for null first.
     */
    private LinearLayout llNoData;
    /**
     * Query shared by refresh, load-more, page changes and the IO comboboxes. initViewPager
     * replaces it with the condition it is given, and setListViewData and setGridViewData record
     * the page that was loaded on it.
     */
    protected Condition currentCondtion = new Condition();
    /**
     * Position of the selected page; initViewPager resets it to 0 and onPageSelected updates it.
     */
    private int currentIndex = 0;
    private SettingTools settingTools;

    private EditText edSearch;
    private int selectorType = 0;

    public EditText getEdSearch() {
        return edSearch;
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.ico_selcet_device;
    }

    @Override
    protected void doClickRightButton(View v) {
        super.doClickRightButton(v);
        if (!dlReport.isDrawerOpen(Gravity.RIGHT)) {
            dlReport.openDrawer(Gravity.RIGHT);
        } else {
            dlReport.closeDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Returns the key of the selected page, or "" before any page exists.
     */
    protected String getSelectedId() {
        return indexMap.size() > 0 ? indexMap.get(currentIndex) : "";
    }

    @Override
    protected void initAllComponent() {
        super.initAllComponent();

        settingTools = new SettingTools(this);
        String userInfoAccount = MS03Application.getSecurityAccount();
        // Reads the stored set of selected devices from a preference name that includes the
        // account, so each account keeps its own selection; the cast assumes SettingTools returns
        // a HashSet.
        selectedItems = (HashSet<String>) settingTools.getSetShared("shared_selected_devices1",
                "com.bratara.ms03.action.sp_report_device_selector_" + userInfoAccount);
        setRightOKButtomVisibility(View.VISIBLE);
        String account = MS03Application.getSecurityAccount();
        this.currentCondtion.setSecurityAccount(account);

        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, SystemTools.dip2px(this, 15), 0, 0);
        header.initWithString("loading");

        edSearch = (EditText) findViewById(R.id.ed_search);

        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.view_pager_ptr_frame);
        // Keeps a sideways swipe between pages from starting a pull-to-refresh.
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh searches only when pages exist; otherwise it completes at once so the
                // header does not keep spinning.
                if (currentCondtion != null && indexMap.size() > 0) {
                    showProgress();
                    search(currentCondtion, true);
                } else {
                    ptrFrame.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean flag = false;
                // The chart layout never allows pulling. Other layouts allow it only when the
                // adapter says the current page is scrolled to its top.
                if (getContainerLayoutResId() != R.layout.report_container_withchart) {
                    if (viewPagerReport.getAdapter() != null) {
                        MyViewPagerAdapter adapter = (MyViewPagerAdapter) viewPagerReport.getAdapter();
                        flag = adapter.checkCanDoRefresh();
                    }
                }
                return flag;
            }
        });
        // Read before initDeviceSelectorFragment runs at the end of this method, which branches on
        // this value.
        selectorType = getDeviceSelectorType();

        dlReport = (DrawerLayout) findViewById(R.id.dl_report);
        // The drawer is locked closed so an edge swipe cannot open it, but it is opened in code so
        // the user sees the selector first; the right button and the confirm menu item open and
        // close it.
        dlReport.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        dlReport.openDrawer(Gravity.RIGHT);

        screenWidth = SystemTools.getScreenWidth(this);
        linearLayoutGuide = (LinearLayout) findViewById(R.id.ll_guide);
        horizontalScrollViewGuide = (HorizontalScrollView) findViewById(R.id.hsv_guide);
        viewPagerReport = (ViewPager) findViewById(R.id.vp_report);
        viewPagerReport.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires many times during a drag. For IO reports each call makes
                // the input selectors visible and requests the status definitions again.
                // onChangedView then records the page that checkCanDoRefresh inspects.
                String key = indexMap.get(position);
                View view = viewList.get(key);
                if (view != null) {
                    // report type 5 shows the IO input selectors
                    if (getReportType() == DeviceSelectorForReportFragment.REPORTTYPE_IO) {
                        initIOCombox(view, key);
                    }
                    onChangedView(view, key);
                }
            }

            @Override
            public void onPageSelected(int position) {
                String key = indexMap.get(position);
                // Clears the highlight on every tab, then underlines the tab at the selected
                // position; this relies on tab order matching the indexMap positions.
                for (int i = 0; i < linearLayoutGuide.getChildCount(); i++) {
                    TextView textView = ((TextView) linearLayoutGuide.getChildAt(i));
                    textView.setBackgroundDrawable(null);
                    textView.setTextColor(getResources().getColor(R.color.black));
                    if (position == i) {
                        textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_underline_maincolor_heavy));
                        int pad = SystemTools.dip2px(ListViewBaseFragmentActivity.this, 10);
                        textView.setPadding(pad, pad, pad, pad);
                    }
                }
                ListViewBaseFragmentActivity.this.currentIndex = position;
                View view = viewList.get(key);
                // list type 200034: pages are keyed by driver id instead of imei
                if(deviceSelector.getListType() != BaseDeviceSelectorFragment.LISTTYPE_LIST_DRIVER){
                    currentCondtion.setImei(key);
                    currentCondtion.setDriverIds("");
                }else{
                    currentCondtion.setImei("");
                    currentCondtion.setDriverIds(key);
                }
                // The tag is false when the page is created and becomes true once data arrives, so
                // the first visit to a page searches and later visits call switchPage.
                if (Boolean.parseBoolean(view.getTag(R.id.tag_inited_view).toString())) {
                    switchPage(key);
                } else {
                    ListViewBaseFragmentActivity.this.showProgress();
                    search(currentCondtion, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initDeviceSelectorFragment();
    }

    /**
     * Hook for subclasses when an already loaded page is shown again; by default it does nothing.
     */
    protected void switchPage(String key) {
    }

    /**
     * With no selector (the SELECTORTYPE_NONE case) this returns a new empty Condition.
     */
    protected Condition getCondition() {
        return deviceSelector != null ? deviceSelector.getCondition() : new Condition();
    }

    @Override
    protected int getLeftButtonIcon() {
        return R.drawable.return_2;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        // A single confirm item, which only closes the drawer.
        ArrayList<MenuInfo> MenuInfos = new ArrayList<MenuInfo>() {{
            add(new MenuInfo(R.drawable.confirm, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlReport.closeDrawer(Gravity.RIGHT);
                }
            }));
        }};
        return MenuInfos;
    }

    /**
     * Subclasses override this to pick the selector's report mode; REPORTTYPE_IO also turns on the
     * IO input comboboxes in onPageScrolled.
     */
    protected int getReportType() {
        return DeviceSelectorForReportFragment.REPORTTYPE_NONE;
    }

    /**
     * With no selector, a single page keyed "single" is built right away and the drawer stays
     * locked. Otherwise the chosen selector fragment is added to the drawer, and pages are built
     * later when it calls back onFinishedLoadDeviceList or onClickCloseButton.
     */
    private void initDeviceSelectorFragment() {
        if (selectorType == BaseDeviceSelectorFragment.SELECTORTYPE_NONE) {
            this.initViewPager(new HashMap<String, String>() {{
                put("single", "");
            }}, getCondition());
            dlReport.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            if (selectorType == BaseDeviceSelectorFragment.SELECTORTYPE_MAIN) {
                deviceSelector = new DeviceSelectorFragment();
            } else if (selectorType == BaseDeviceSelectorFragment.SELECTORTYPE_REPORT) {
                deviceSelector = new DeviceSelectorForReportFragment(getReportType());
            } else if (selectorType == BaseDeviceSelectorFragment.SELECTORTYPE_REPORT_NO_PAGER) {
                deviceSelector = new DeviceSelectorForReportFragment(getReportType(), false);
            } else if (selectorType == BaseDeviceSelectorFragment.SELECTORTYPE_SIMPLE) {
                deviceSelector = new DeviceSelectorForReportFragment(DeviceSelectorForReportFragment.REPORTTYPE_NONE);
            }
            deviceSelector.setDeviceListListner(this);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fl_right_device_selector, deviceSelector);
            fragmentTransaction.commit();
        }
    }

    private HashSet<String> selectedItems;

    /**
     * Rebuilds every page from scratch: selectedObjects maps each key to its tab label, and
     * iteration order sets page order. Any previous views, tabs and position map are discarded
     * before the new pager adapter is installed.
     */
    protected void initViewPager(Map<String, String> selectedObjects, Condition condition) {
        currentIndex = 0;
        indexMap.clear();
        int dataCount = selectedObjects.size();
        linearLayoutGuide.removeAllViews();
        // The "single" key means one unnamed page, so the tab strip is hidden; otherwise it shows
        // only when there is at least one page.
        if (selectedObjects.containsKey("single")) {
            linearLayoutGuide.setVisibility(View.GONE);
        } else {
            linearLayoutGuide.setVisibility(dataCount > 0 ? View.VISIBLE : View.GONE);
        }
        viewList.clear();
        viewPagerReport.removeAllViews();
        if (dataCount > 0) {
            int width;
            if (dataCount > COUNT) {
                width = screenWidth / COUNT;
            } else {
                // dataCount is at least 1 here because of the check above, so this division cannot
                // divide by zero.
                width = screenWidth / dataCount;
            }
            int i = 0;
            int LayoutResId = getContainerLayoutResId();
            for (String key : selectedObjects.keySet()) {
                // The first key becomes the condition's imei, which matches page 0, the page shown
                // when the pager opens.
                if (i == 0) {
                    condition.setImei(key);
                }
                View containerView = View.inflate(this, LayoutResId, null);
                // Marks the page as not yet loaded; onPageSelected reads this flag to choose
                // between searching and switchPage.
                containerView.setTag(R.id.tag_inited_view, false);
                viewList.put(key, containerView);
                LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) containerView.findViewById(R.id.lml_report);
                if (loadMoreListViewContainer != null) {
                    loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
                        @Override
                        public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                            try {
                                // Load-more searches with a clone advanced to the next page, so
                                // currentCondtion keeps its page until results arrive;
                                // setListViewData then stores the page that was loaded. Any
                                // exception is printed and that load-more request is dropped.
                                Condition nextPageCondition = currentCondtion.clone();
                                nextPageCondition.switch2NextPage();
                                search(nextPageCondition, false);
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        }
                    });
                }
                TextView textView = getGuideItem(selectedObjects.get(key), width, i);
                indexMap.put(i, key);
                if (i == 0) {
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_underline_maincolor_heavy));
                    int pad = SystemTools.dip2px(this, 10);
                    textView.setPadding(pad, pad, pad, pad);
                }
                textView.setTag(key);
                linearLayoutGuide.addView(textView);
                // List layouts wrap the subclass adapter in a SimpleSectionedListAdapter, and
                // setListViewData and getAdapter unwrap it again. If createAdapter returns null,
                // the list gets no adapter.
                if (LayoutResId == R.layout.report_container_normal
                        || LayoutResId == R.layout.layout_user_record
                        || LayoutResId == R.layout.report_container_io_status
                        || LayoutResId == R.layout.report_container_withchart) {
                    final ListView listView = (ListView) containerView.findViewById(R.id.plv_report);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Object item = adapterView.getAdapter().getItem(i);
                            doClickReportItem(item);
                        }
                    });

                    MBaseAdapter reportBaseAdapter = createAdapter();
                    if (reportBaseAdapter != null) {
                        SimpleSectionedListAdapter simpleSectionedGridAdapter =
                                new SimpleSectionedListAdapter(this, reportBaseAdapter, R.layout.list_item_header, R.id.header);

                        listView.setAdapter(simpleSectionedGridAdapter);
                    }
                } else if (LayoutResId == R.layout.report_container_picture) {
                    final GridView gridView = (GridView) containerView.findViewById(R.id.gv_picture);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(ListViewBaseFragmentActivity.this, ImageViewerActivity.class);
                            intent.putExtra("image_position", position);
                            MBaseAdapter<MediaInfo> mBaseAdapter = ((MBaseAdapter<MediaInfo>) (gridView.getAdapter()));
                            List<MediaInfo> dataList = mBaseAdapter.getDataList();
                            int len = dataList.size();
                            String[] urls = new String[len];
                            String[] ids = new String[len];
                            for (int i = 0; i < len; i++) {
                                ids[i] = "" + dataList.get(i).getMediaId();
                                urls[i] = RemoteInfo.getAPIUrl() + "/media/picture/" + dataList.get(i).getSid() + "/" + dataList.get(i).getName();
                            }
                            intent.putExtra("image_urls", urls);
                            intent.putExtra("image_ids", ids);
                            startActivityForResult(intent, 0);
                        }
                    });
                    MBaseAdapter reportBaseAdapter = createAdapter();
                    gridView.setAdapter(reportBaseAdapter);
                }
                i++;
            }
        }
        // A new adapter is installed on each rebuild because viewList and indexMap have both
        // changed.
        viewPagerReport.setAdapter(new MyViewPagerAdapter(viewList));
        currentCondtion = condition;
        // Auto-refreshes when the condition has no imei array (for example driver or single pages)
        // or a non-empty one; an empty imei array leaves the new pages without a search.
        if(condition.getImeiArray() != null){
            if(condition.getImeiArray().length > 0){
                ptrFrame.autoRefresh();
            }
        }else{
            ptrFrame.autoRefresh();
        }
    }

    /**
     * Called from a subclass's search result to fill the page for that key.
     */
    protected void setListData(String key, List listData, boolean isRefresh, boolean hasMore, int page) throws Exception {
        View view = viewList.get(key);
        setListViewData(view, listData, isRefresh, hasMore, page);
    }

    protected void setGridData(String key, List listData, boolean isRefresh, boolean hasMore, int page) throws Exception {
        View view = viewList.get(key);
        setGridViewData(view, listData, isRefresh, hasMore, page);
    }

    /**
     * Fills whichever view the HashMap iterator returns first; this fits the single-page case,
     * where that is the only view.
     */
    protected void setListData(List listData, boolean isRefresh, boolean hasMore, int page) throws Exception {
        if (this.viewList.size() > 0) {
            View view = this.viewList.values().iterator().next();
            setListViewData(view, listData, isRefresh, hasMore, page);
        }
    }

    /**
     * Shows the event-type row, asks the server for the device's status definitions, and fills
     * cbIO with five fixed inputs (values 8 to 12) followed by the server-defined expressions. The
     * extension map is keyed by text + "_" + value, so an entry with text X and value 8 is stored
     * under "X_8"; the selection listener looks it up by the same key.
     */
    private void initIOCombox(View currentView, String key) {
        currentView.findViewById(R.id.rl_eventtype).setVisibility(View.VISIBLE);
        if (getReportType() == DeviceSelectorForReportFragment.REPORTTYPE_IO) {
            final SimpleCombobox cbIO = (SimpleCombobox) currentView.findViewById(R.id.cb_io);
            Condition condition = new Condition();
            condition.setImeiArray(new String[]{key});
            new RestfulWCFServiceTracker().getStatusDefineList(condition, new HTTPRemote.CallbackListener() {
                @Override
                public void callBackSucceed(String s) throws JSONException {
                    ResultInfo<List<StatusDefineInfo>> resultInfo = JsonTools.parseResultInfoList(s, StatusDefineInfo.class);
                    cbIO.clear();
                    List<TextValueObject> nameList = new ArrayList<TextValueObject>() {{
                        add(new TextValueObject(getString(R.string.io_desc_input1_activate), "8"));
                        add(new TextValueObject(getString(R.string.io_desc_input2_activate), "9"));
                        add(new TextValueObject(getString(R.string.io_desc_input3_activate), "10"));
                        add(new TextValueObject(getString(R.string.io_desc_input4_activate), "11"));
                        add(new TextValueObject(getString(R.string.io_desc_input5_activate), "12"));
                    }};
                    Map<String, StatusDefineInfo> map = new HashMap<>();
                    map.put(getString(R.string.io_desc_input1_activate) + "_" + 8,
                            new StatusDefineInfo(getString(R.string.io_desc_activate), getString(R.string.io_desc_inactivate)));
                    map.put(getString(R.string.io_desc_input2_activate) + "_" + 9,
                            new StatusDefineInfo(getString(R.string.io_desc_activate), getString(R.string.io_desc_inactivate)));
                    map.put(getString(R.string.io_desc_input3_activate) + "_" + 10,
                            new StatusDefineInfo(getString(R.string.io_desc_activate), getString(R.string.io_desc_inactivate)));
                    map.put(getString(R.string.io_desc_input4_activate) + "_" + 11,
                            new StatusDefineInfo(getString(R.string.io_desc_activate), getString(R.string.io_desc_inactivate)));
                    map.put(getString(R.string.io_desc_input5_activate) + "_" + 12,
                            new StatusDefineInfo(getString(R.string.io_desc_activate), getString(R.string.io_desc_inactivate)));
                    // If the server reports failure, cbIO still gets the five fixed inputs. If an
                    // entry throws, the entries added before it are kept. If the request itself
                    // fails, the combobox keeps its previous items.
                    if (resultInfo.getState()) {
                        List<StatusDefineInfo> lst = resultInfo.getValue();
                        try {
                            for (int i = 0; i < lst.size(); i++) {
                                StatusDefineInfo statusDefineInfo = lst.get(i);
                                nameList.add(new TextValueObject(statusDefineInfo.getExpression(), statusDefineInfo.getBitIndex() + ""));
                                map.put(statusDefineInfo.getExpression() + "_" + statusDefineInfo.getBitIndex(), statusDefineInfo);
                            }
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }
                    cbIO.setItems(nameList);
                    cbIO.setExtensionInfo(map);
                }

                @Override
                public void callBackFailed() throws JSONException {

                }
            });
            // Labels are the two states joined by "-->"; value "0" means a change from the true
            // state to the false state, and "1" the reverse.
            final SimpleCombobox cbExpTrueFalse = (SimpleCombobox) currentView.findViewById(R.id.cb_exp_true_false);

            cbExpTrueFalse.setItems(new ArrayList<TextValueObject>() {{
                add(new TextValueObject(getString(R.string.io_desc_activate) + "-->" + getString(R.string.io_desc_inactivate), "0"));
                add(new TextValueObject(getString(R.string.io_desc_inactivate) + "-->" + getString(R.string.io_desc_activate), "1"));
            }});
            cbExpTrueFalse.setSelectedItem("0");

            // Picking an input rebuilds the transition choices from that input's own true and
            // false texts and resets the choice to "0". The selection is then copied into
            // currentCondtion, splitting the label at "-->", so "On-->Off" gives trueExp "On" and
            // falseExp "Off", and a fresh search runs.
            cbIO.setListener(new SimpleCombobox.ComboboxListener() {
                @Override
                public void selectedListeners(TextValueObject item, View view) {
                    Map<String, StatusDefineInfo> map = (Map<String, StatusDefineInfo>) ((SimpleCombobox) view).getExtensionInfo();
                    String index = item.getValue();
                    String text = item.getText();
                    StatusDefineInfo statusDefineInfo = map.get(text + "_" + index);
                    final String trueToFalse = statusDefineInfo.getTrueExp() + "-->" + statusDefineInfo.getFalseExp();
                    final String falseToTrue = statusDefineInfo.getFalseExp() + "-->" + statusDefineInfo.getTrueExp();
                    cbExpTrueFalse.setItems(new ArrayList<TextValueObject>() {{
                        add(new TextValueObject(trueToFalse, "0"));
                        add(new TextValueObject(falseToTrue, "1"));
                    }});
                    cbExpTrueFalse.setSelectedItem("0");
                    cbExpTrueFalse.setTag(statusDefineInfo);

                    currentCondtion.setInputId(cbIO.getValue());
                    currentCondtion.setByName(cbIO.getText().toString());
                    currentCondtion.setControlTypeID(Integer.valueOf(cbExpTrueFalse.getValue()));
                    currentCondtion.setTrueExp(cbExpTrueFalse.getText().toString().split("-->")[0]);
                    currentCondtion.setFalseExp(cbExpTrueFalse.getText().toString().split("-->")[1]);

                    search(currentCondtion, true);
                }
            });

            // Changing only the transition direction copies the same fields and searches again.
            cbExpTrueFalse.setListener(new SimpleCombobox.ComboboxListener() {
                @Override
                public void selectedListeners(TextValueObject item, View view) {
                    currentCondtion.setInputId(cbIO.getValue());
                    currentCondtion.setByName(cbIO.getText().toString());
                    currentCondtion.setControlTypeID(Integer.valueOf(cbExpTrueFalse.getValue()));
                    currentCondtion.setTrueExp(cbExpTrueFalse.getText().toString().split("-->")[0]);
                    currentCondtion.setFalseExp(cbExpTrueFalse.getText().toString().split("-->")[1]);

                    search(currentCondtion, true);
                }
            });
        }


    }

    /**
     * Has three paths. With rows, a refresh replaces the data and a load-more appends it. The
     * sections are rebuilt from the adapter's section-name-to-position map, the page is marked
     * loaded, the page number is stored, and the list is shown. An empty load-more only tells the
     * container the page number and whether more pages exist. An empty refresh hides the list and
     * shows the no-data panel, inflating its stub the first time.
     */
    private void setListViewData(View view, List listData, boolean isRefresh, boolean hasMore, int page) throws Exception {
        if (listData.size() > 0) {
            ArrayList<SimpleSectionedListAdapter.Section> sections = new ArrayList<>();
            PinnedSectionListView listView = (PinnedSectionListView) view.findViewById(R.id.plv_report);
            SimpleSectionedListAdapter simpleSectionedListAdapter = (SimpleSectionedListAdapter) listView.getPinnedAdapter();
            MBaseAdapter reportBaseAdapter = simpleSectionedListAdapter.getReportBaseAdapter();
            if (isRefresh) {
                reportBaseAdapter.setRefreshData(listData);
                completeRefresh();
            } else {
                reportBaseAdapter.setMoreData(listData);
            }
            Map<String, Integer> sectionMap = reportBaseAdapter.getSectionsMap();
            for (String key : sectionMap.keySet()) {
                sections.add(new SimpleSectionedListAdapter.Section(sectionMap.get(key), key));
            }
            simpleSectionedListAdapter.setSections(sections.toArray(new SimpleSectionedListAdapter.Section[0]));

            view.setTag(R.id.tag_inited_view, true);
            currentCondtion.setPage(page);
            LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.lml_report);
            if (loadMoreListViewContainer != null) {
                loadMoreListViewContainer.loadMoreFinish(page, hasMore);
            }
            view.findViewById(R.id.plv_report).setVisibility(View.VISIBLE);
            if(llNoData != null)llNoData.setVisibility(View.GONE);
        } else if (!isRefresh) {
            LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.lml_report);
            if (loadMoreListViewContainer != null) {
                loadMoreListViewContainer.loadMoreFinish(page, hasMore);
            }
        } else {
            if (llNoData == null) {
                ViewStub vs = (ViewStub)this.findViewById(R.id.vs_nofound);
                vs.inflate();
                llNoData = (LinearLayout)this.findViewById(R.id.ll_nodata);
                llNoData.setVisibility(View.VISIBLE);
            }else{
                llNoData.setVisibility(View.VISIBLE);
            }
            view.findViewById(R.id.plv_report).setVisibility(View.GONE);
        }
        // Runs on every path so the refresh header and progress always close; a refresh with rows
        // has already called it once above.
        completeRefresh();
    }

    /**
     * Same as the list version but with no sections; an empty result only completes the refresh,
     * with no no-data panel or load-more step.
     */
    private void setGridViewData(View view, List listData, boolean isRefresh, boolean hasMore, int page) throws Exception {
        if (listData.size() > 0) {
            final GridView gridView = (GridView) view.findViewById(R.id.gv_picture);
            MBaseAdapter reportBaseAdapter = ((MBaseAdapter) (gridView.getAdapter()));
            if (isRefresh) {
                reportBaseAdapter.setRefreshData(listData);
                completeRefresh();
            } else {
                reportBaseAdapter.setMoreData(listData);
            }
            view.setTag(R.id.tag_inited_view, true);
            currentCondtion.setPage(page);
        }
        completeRefresh();
    }

    protected void completeRefresh() {
        ptrFrame.refreshComplete();
        hideProgress();
    }

    private TextView getGuideItem(String name, int width, int position) {
        TextView textview = new TextView(this);
        textview.setText(name);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textview.setGravity(Gravity.CENTER);
        int pad = SystemTools.dip2px(this, 10);
        textview.setPadding(pad, pad, pad, pad);
        textview.setTextColor(Color.parseColor("#bf242b2f"));
        // The layout params set just below replace these with wrap-content sizes and horizontal
        // margins.
        textview.setLayoutParams(new LinearLayout.LayoutParams(170, LinearLayout.LayoutParams.WRAP_CONTENT));
        textview.setSingleLine();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(pad, 0, pad, 0);
        textview.setLayoutParams(layoutParams);
        // A tab click finds the position whose key matches the tab's tag, using 0 when none
        // matches. setCurrentItem then triggers onPageSelected, which highlights the tab and loads
        // the page.
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String key = view.getTag().toString();
                Iterator<Map.Entry<Integer, String>> entryIterator = indexMap.entrySet().iterator();
                int position = 0;
                while (entryIterator.hasNext()) {
                    Map.Entry<Integer, String> entry = entryIterator.next();
                    String value = entry.getValue();
                    if (key.equals(value)) {
                        position = entry.getKey();
                        break;
                    }
                }
                ListViewBaseFragmentActivity.this.viewPagerReport.setCurrentItem(position);
            }
        });
        return textview;
    }

    /**
     * Unwraps the base adapter of the current page; this assumes a list layout with a plv_report
     * view.
     */
    protected MBaseAdapter getAdapter() {
        PinnedSectionListView pinnedSectionListView = (PinnedSectionListView)viewList.get(indexMap.get(currentIndex)).findViewById(R.id.plv_report);
        SimpleSectionedListAdapter simpleSectionedListAdapter = ((SimpleSectionedListAdapter) pinnedSectionListView.getPinnedAdapter());
        return simpleSectionedListAdapter.getReportBaseAdapter();
    }

    protected void doClickReportItem(Object dataInfo) {

    }

    /**
     * Closing the selector turns its condition into pages. A LinkedHashMap keeps the selection
     * order as page order, and the first driver id is put on the condition. With paging, imeis are
     * named from the current user's devices, or, when there is no imei array, driver ids are named
     * from the driver map; ids with no match get no page. Without paging, a single page is built.
     */
    @Override
    public void onClickCloseButton() {
        dlReport.closeDrawer(Gravity.RIGHT);
        if (deviceSelector != null) {
            Condition condition = deviceSelector.getCondition();
            Map<String, String> map = new LinkedHashMap<>();
            String[] imeiArray = condition.getImeiArray();
            String[] driverArray = deviceSelector.getDriverIds().split(",");
            if (driverArray.length > 0) {
                condition.setDriverIds(driverArray[0]);
            }
            if (condition.isDoPager()) {
                if (imeiArray != null) {
                    for (int i = 0; i < imeiArray.length; i++) {
                        String imei = imeiArray[i];
                        TrackerInfo trackerInfo = MS03Application.getInstance().getCurrentUserInfo().getDeviceInfoByImei(imei);
                        if (trackerInfo != null) {
                            map.put(imei, trackerInfo.getTrackerName());
                        }
                    }
                } else {
                    for (int i = 0; i < driverArray.length; i++) {
                        String driverId = driverArray[i];
                        DriverInfo driverInfo = (DriverInfo) (MS03Application.getInstance().getDriverInfoMap().get(driverId));
                        if (driverInfo != null) {
                            map.put(driverId, driverInfo.getDriverName());
                        }
                    }
                }
                initViewPager(map, condition);
            } else {
                this.initViewPager(new HashMap<String, String>() {{
                    put("single", "");
                }}, condition);
            }
        }

    }

    @Override
    public void onClickTrackerItem(TrackerInfo trackerInfo) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (viewList.size() != 0) {
            Condition curCondition = null;
            // Resolves the condition tag of the current page, choosing the driver-id key or the
            // imei key the same way onPageSelected does.
            if(deviceSelector != null && deviceSelector.getListType() == BaseDeviceSelectorFragment.LISTTYPE_LIST_DRIVER){
                curCondition = (Condition) viewList.get(currentCondtion.getDriverIds()).getTag(R.id.tag_condition);
            }else{
                curCondition = (Condition) viewList.get(currentCondtion.getImei()).getTag(R.id.tag_condition);
            }
        }
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_report_base;
    }

    @Override
    protected Fragment getDefaultContainerFragment() {
        return null;
    }

    /**
     * Hides the no-data panel and records the page that checkCanDoRefresh inspects.
     */
    protected void onChangedView(View view, String key) {
        if(llNoData != null)llNoData.setVisibility(View.GONE);
        MyViewPagerAdapter adapter = (MyViewPagerAdapter) viewPagerReport.getAdapter();
        adapter.setCurrentView(view);
    }

    @Override
    public void onFinishedLoadDeviceList() {
        onClickCloseButton();
    }

    /**
     * The back button first closes an open drawer and finishes the activity only when the drawer
     * is already closed.
     */
    @Override
    protected void doClickLeftButton(View v) {
        if (!dlReport.isDrawerOpen(Gravity.RIGHT)) {
            finish();
        } else {
            dlReport.closeDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Returns the row adapter for a new page, or null to leave a list page without one; called
     * once per page in initViewPager.
     */
    protected abstract MBaseAdapter createAdapter();

    /**
     * The returned layout decides the page type: the list layouts get a sectioned ListView, the
     * picture layout a GridView, and the chart layout disables pull-to-refresh.
     */
    protected abstract int getContainerLayoutResId();

    /**
     * One of the BaseDeviceSelectorFragment SELECTORTYPE constants; it selects the drawer fragment
     * built in initDeviceSelectorFragment.
     */
    protected abstract int getDeviceSelectorType();

    /**
     * isRefresh is true for a pull, a page switch or a filter change, and false for load-more,
     * which passes a clone already set to the next page.
     */
    protected abstract void search(Condition currentCondtion, boolean isRefresh);

    /**
     * Serves the views in viewList by position through indexMap. It also tracks the page last
     * reported by onChangedView so pull-to-refresh can check that page's scroll position.
     */
    class MyViewPagerAdapter extends PagerAdapter {
        private Map<String, View> views;
        private View currentView;

        public MyViewPagerAdapter(Map<String, View> views) {
            this.views = views;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(indexMap.get(position));
            // The view is inserted at index 0 of the container and is itself the key object that
            // isViewFromObject compares.
            container.addView(view, 0);
            return view;
        }

        public void setCurrentView(View currentView) {
            this.currentView = currentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        /**
         * Returns false until onChangedView has recorded a page. For a list, pulling is allowed
         * when it has no rows or its first visible child's top is 0. For a grid, pulling is
         * allowed when it is empty, or when it shows position 0 and the first child's top is not
         * negative.
         */
        public boolean checkCanDoRefresh() {
            boolean frag = true;
            if (currentView == null) {
                frag = false;
            } else {
                ListView listView = (ListView) currentView.findViewById(R.id.plv_report);
                if(listView != null){
                    if(listView.getAdapter() != null){
                        int count = listView.getAdapter().getCount();
                        if (count != 0) {
                            int top = listView.getChildAt(0).getTop();
                            if (top != 0) {
                                frag = false;
                            }
                        }
                    }
                }else{
                    GridView gridView = (GridView) currentView.findViewById(R.id.gv_picture);
                    int count = gridView.getAdapter().getCount();
                    if (count != 0 && gridView != null) {
                        int p = gridView.getFirstVisiblePosition();
                        int top = gridView.getChildAt(0).getTop();
                        if (p == 0 && top >= 0) {

                        } else {
                            frag = false;
                        }
                    }
                }
            }
            return frag;
        }
    }

}
