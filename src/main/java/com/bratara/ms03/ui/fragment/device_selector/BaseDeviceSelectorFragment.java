/*
 * Provides the shared device picker screen: one inflated layout holds a search bar, a row of
 * device-state tabs, a sectioned tracker list, a tree of user devices and a driver list, and the
 * show mode given at construction decides which of these are built and shown. Subclasses supply
 * the list and tree adapters, the filter condition, and the reactions to the condition button and
 * to load completion. onCreateView must run before any getter or switch method, because every view
 * and adapter is assigned in initAllComponent. Typing filters by key, a state tab filters by
 * state, and switchDeviceListType swaps the visible view while reapplying the remembered state
 * filter. Selections are read back as comma-joined IMEIs or driver ids, and item clicks go to the
 * DeviceListListener set by the host.
 */
package com.bratara.ms03.ui.fragment.device_selector;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.SelectAdapter;
import com.bratara.ms03.adapter.SimpleTreeAdapter;
import com.bratara.ms03.adapter.TrackerBaseAdapter;
import com.bratara.ms03.adapter.TrackerListAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceDriver;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.DriverInfo;
import com.bratara.ms03.entity.ManageCondition;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.ui.widget.astickyheader.SimpleSectionedTrackerListAdapter;
import com.bratara.ms03.ui.widget.astickyheader.ui.PinnedSectionListView;
import com.bratara.ms03.ui.widget.tree.Node;
import com.bratara.ms03.ui.widget.tree.TreeListViewAdapter;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;

/**
 * Implements View.OnClickListener so that a single onClick handles the state tabs, the view tabs,
 * the condition button and the close button.
 */
public abstract class BaseDeviceSelectorFragment extends Fragment implements View.OnClickListener {
    /**
     * Set with setDeviceListListner; tree node clicks also call it directly, so it must be set
     * before the user can tap an item.
     */
    protected DeviceListListener deviceListListener;
    protected View currentView;
    protected ImageButton btnCondition;
    protected LinearLayout llDeviceState;
    protected TextView tvDeviceStateAll;
    protected TextView tvDeviceStateOnline;
    protected TextView tvDeviceStateOffline;
    protected TextView tvDeviceStateAlarm;
    protected TextView tvDeviceStateParking;
    private EditText edSearchBar;
    /**
     * State filter last chosen by a tab: 0 from the All tab, otherwise 1, 2, 8 or 16;
     * switchDeviceListType passes it to both adapters again.
     */
    private int stateType = 0;
    /**
     * Set only by intDeviceList, so it stays null in the TREE, NONE and TREE_WITH_DRIVER modes;
     * the search watcher tests it to know whether the sectioned list exists.
     */
    private TrackerBaseAdapter trackerBaseAdapter;
    private PinnedSectionListView deviceListView;
    private ListView userDeviceListView;
    private TextView tvList;
    private TextView tvTree;
    private Button btnCloseDeviceList;
    private ListView lvDriver;
    private TextView tvDriver;
    private LinearLayout llShowMode;
    /**
     * Set only by initDeviceTree, so it is null in the LIST and NONE modes.
     */
    private TreeListViewAdapter treeListViewAdapter;
    /**
     * Tells getImeiArray which view to read the selection from; only LISTTYPE_LIST and
     * LISTTYPE_TREE give a result.
     */
    private  int listType = LISTTYPE_LIST;
    protected int showMode = SHOWMODE_ALL;
    /**
     * Null until the driver request succeeds, so getDriverIds returns an empty string before then.
     */
    private SelectAdapter selectAdapter;
    private RestfulWCFServiceDriver serviceDriver=new RestfulWCFServiceDriver();

    public BaseDeviceSelectorFragment(){
        //默认构造函数显示所有的项目
    }
    public static final int SELECTORTYPE_NONE = 0;
    public static final int SELECTORTYPE_MAIN = 1;
    public static final int SELECTORTYPE_REPORT = 2;
    public static final int SELECTORTYPE_REPORT_NO_PAGER = 3;
    public static final int SELECTORTYPE_SIMPLE = 4;
    public static final String ACTION_UPDATE_LIST = "com.bratara.ms03.action.update_list";
    public static final int LISTTYPE_NONE = 200030;
    public static final int LISTTYPE_TREE = 200031;
    public static final int LISTTYPE_LIST = 200032;
    public static final int LISTTYPE_LIST_DRIVER = 200034;;
    public static final int SHOWMODE_NONE = 300030;
    public static final int SHOWMODE_ALL = 300031;
    public static final int SHOWMODE_TREE = 300032;
    public static final int SHOWMODE_LIST = 300033;
    public static final int SHOWMODE_TREE_WITH_DRIVER = 300034;
    /**
     * Pass one of the SHOWMODE constants; any other value matches no branch in initAllComponent,
     * builds nothing and leaves listType at LISTTYPE_LIST.
     */
    public BaseDeviceSelectorFragment(int showMode){
        this.showMode = showMode;
    }

    /**
     * The fragment calls onClickTrackerItem from list and tree item clicks and onClickCloseButton
     * from the close button.
     */
    public interface  DeviceListListener{
        void onClickTrackerItem(TrackerInfo trackerInfo);
        abstract void onItemChangeCheckState(String[] selectedIMEI, String key, boolean isChecked);
        abstract void onFinishedLoadDeviceList();
        abstract void onClickCloseButton();
    }

    public ListView getUserDeviceListView() {
        return userDeviceListView;
    }

    public ListView getDeviceListView(){
        return deviceListView;
    }

    /**
     * Only usable after onCreateView, because the button is looked up in initAllComponent.
     */
    public void setCloseButtonVisibility(int visibility){
        this.btnCloseDeviceList.setVisibility(visibility);
    }

    /**
     * 获取选中的车辆的IMEI列表
     */
    public String[] getImeiArray(){
        // Returns null when listType is LISTTYPE_LIST_DRIVER or LISTTYPE_NONE, or when the
        // matching adapter was never built; the tree path only answers when the tree adapter is a
        // SimpleTreeAdapter.
        if(listType==LISTTYPE_LIST){
            if(this.trackerBaseAdapter!=null) {
                return trackerBaseAdapter.getImeiArray();
            }
        }else if(listType==LISTTYPE_TREE){
            if(treeListViewAdapter!=null && treeListViewAdapter instanceof SimpleTreeAdapter) {
                HashSet<String> selectedItems = ((SimpleTreeAdapter) treeListViewAdapter).getSelectedItems();
                // The array is filled from a HashSet, so its order is not defined and it holds no
                // duplicates.
                String[] result = new String[selectedItems.size()];
                return selectedItems.toArray(result);
            }
        }
        return null;
    }

    /**
     * Joins the value of each selected driver item with commas, e.g. selected values 3 and 7 give
     * "3,7"; with no adapter or no selection the result is empty.
     */
    public String getDriverIds(){
        String result="";
        if(selectAdapter!=null){
            List<SelectAdapter.Item> selectedItems = selectAdapter.getSelectedItems();
            for(SelectAdapter.Item item:selectedItems){
                // Testing for an empty result keeps a comma from leading the string.
                if(result.equals("")){
                    result=item.value;
                }else{
                    result+=","+item.value;
                }
            }
        }
        return  result;
    }

    public abstract Condition getCondition();
    public abstract TrackerBaseAdapter getListAdapter();
    public abstract TreeListViewAdapter getTreeAdapter();

    public ImageButton getBtnCondition() {
        return btnCondition;
    }

    /**
     * Uses the same joining on getImeiArray, e.g. {A, B} gives "A,B"; a null array gives an empty
     * string.
     */
    public  String getImeis(){
        String imeis = "";
        String[] imeiArray=getImeiArray();
        if (imeiArray == null)
            return imeis;
        for (String imei : imeiArray) {
            if (imeis.equals(""))
                imeis = imei;
            else
                imeis = imeis + "," + imei;
        }
        return imeis;
    }

    /**
     * 是否显示车辆的确定按钮
     * Show confirm button.
     */
    protected boolean showConfirmButton(){
        // Subclasses override this to hide the close button; it is read once, in initAllComponent.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // currentView has to be set before initAllComponent, which finds every view through it.
        currentView=inflater.inflate(R.layout.fragment_device_selector,container,false);
        initAllComponent();
        return  currentView;
    }

    public void setDeviceListListner(DeviceListListener listListner){
        this.deviceListListener=listListner;
    }

    /**
     * Wires all views, builds the lists that showMode asks for, and ends with the subclass hook
     * finishedLoadDeviceList.
     */
    protected void initAllComponent(){
        edSearchBar = (EditText)currentView.findViewById(R.id.ed_searchbar);
        llDeviceState =(LinearLayout)currentView.findViewById((R.id.ll_device_state));
        tvDeviceStateAll = (TextView)currentView.findViewById(R.id.tv_device_state_All);
        tvDeviceStateOnline = (TextView)currentView.findViewById(R.id.tv_device_state_online);
        tvDeviceStateOffline = (TextView)currentView.findViewById(R.id.tv_device_state_offline);
        tvDeviceStateAlarm = (TextView)currentView.findViewById(R.id.tv_device_state_Alarm);
        tvDeviceStateParking = (TextView)currentView.findViewById(R.id.tv_device_state_parking);

        tvDeviceStateAll.setOnClickListener(this);
        tvDeviceStateOnline.setOnClickListener(this);
        tvDeviceStateOffline.setOnClickListener(this);
        tvDeviceStateAlarm.setOnClickListener(this);
        tvDeviceStateParking.setOnClickListener(this);

        // Counts come from the current user's trackers before any adapter is built, so the tabs
        // show totals that later filtering does not change.
        calcDeviceStateCount();

        this.edSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the setText("") done by the state tabs in
                // onClick.
                String value = edSearchBar.getText().toString();
                // trackerBaseAdapter is non-null only when intDeviceList ran, and only that method
                // puts the sectioned adapter on deviceListView, which makes the cast hold.
                if(BaseDeviceSelectorFragment.this.trackerBaseAdapter!=null) {
                    SimpleSectionedTrackerListAdapter simpleSectionedGridAdapter = (SimpleSectionedTrackerListAdapter) deviceListView.getAdapter();
                    simpleSectionedGridAdapter.filterByKey(value);
                }

                if(treeListViewAdapter!=null)
                    treeListViewAdapter.filterByKey(value);

                // Searching clears every tab highlight and marks the All tab.
                redrawDeviceStateBackground();
                // Padding is set again after the background because applying a background drawable
                // can replace a view's padding; onClick and switchDeviceListType repeat this for
                // the same reason.
                int padding= SystemTools.dip2px(getActivity(),5);
                tvDeviceStateAll.setBackgroundResource(R.drawable.edittext_underline_white);
                tvDeviceStateAll.setPadding(padding,padding,padding,padding);
            }
        });

        btnCondition =(ImageButton)currentView.findViewById(R.id.ib_toggle_condition_panel);
        btnCondition.setOnClickListener(this);
        deviceListView =(PinnedSectionListView)currentView.findViewById((R.id.lv_devicelist));
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes a listener has been set. Unlike the close button, there is no null check
                // here.
                deviceListListener.onClickTrackerItem((TrackerInfo) parent.getItemAtPosition(position));
            }
        });

        llShowMode = (LinearLayout)currentView.findViewById(R.id.ll_show_mode);
        userDeviceListView = (ListView)currentView.findViewById(R.id.lv_user_manager_list);
        btnCloseDeviceList = (Button)currentView.findViewById(R.id.btn_close_device_list);
        btnCloseDeviceList.setOnClickListener(this);
        tvTree =(TextView)currentView.findViewById(R.id.tv_tree);
        tvList =(TextView)currentView.findViewById(R.id.tv_list);
        tvDriver =(TextView)currentView.findViewById(R.id.tv_driver);
        lvDriver = (ListView)currentView.findViewById(R.id.lv_driver_list);
        tvList.setOnClickListener(this);
        tvTree.setOnClickListener(this);
        tvDriver.setOnClickListener(this);

        // Decided once here; setCloseButtonVisibility can change it later.
        if(showConfirmButton())
            btnCloseDeviceList.setVisibility(View.VISIBLE);
        else
            btnCloseDeviceList.setVisibility(View.GONE);

        // Both list and tree are built and the tab bar lets the user switch; listType keeps its
        // initial LISTTYPE_LIST, and switchDeviceListType is not called, so no view visibility is
        // set here.
        if(showMode==SHOWMODE_ALL) {
            intDeviceList();
            initDeviceTree();
            llShowMode.setVisibility(View.VISIBLE);
        }else if(showMode==SHOWMODE_LIST){
            intDeviceList();
            llShowMode.setVisibility(View.GONE);
            switchDeviceListType(LISTTYPE_LIST);
            deviceListView.setVisibility(View.VISIBLE);
            userDeviceListView.setVisibility(View.GONE);
            lvDriver.setVisibility(View.GONE);
            listType=LISTTYPE_LIST;
        }else if(showMode==SHOWMODE_TREE){
            // listType is set directly instead of through switchDeviceListType, so the view tab
            // backgrounds and the state filter are left as they are.
            initDeviceTree();
            llShowMode.setVisibility(View.GONE);
            deviceListView.setVisibility(View.GONE);
            userDeviceListView.setVisibility(View.VISIBLE);
            lvDriver.setVisibility(View.GONE);
            listType=LISTTYPE_TREE;
        }else if(showMode==SHOWMODE_NONE){
            // Nothing is built and the search bar is hidden; getImeiArray then returns null.
            llShowMode.setVisibility(View.GONE);
            deviceListView.setVisibility(View.GONE);
            userDeviceListView.setVisibility(View.GONE);
            lvDriver.setVisibility(View.GONE);
            listType=LISTTYPE_NONE;
            currentView.findViewById(R.id.rel_searchbar).setVisibility(View.GONE);
        }else if(showMode==SHOWMODE_TREE_WITH_DRIVER){
            // initDriverList calls switchDeviceListType(LISTTYPE_LIST_DRIVER), which also reaches
            // getListAdapter() of the subclass even though no list is built in this mode.
            initDeviceTree();
            initDriverList();
            llShowMode.setVisibility(View.GONE);
            llShowMode.setVisibility(View.VISIBLE);
            deviceListView.setVisibility(View.GONE);
            userDeviceListView.setVisibility(View.GONE);
            lvDriver.setVisibility(View.VISIBLE);
            listType=LISTTYPE_LIST_DRIVER;
        }

        // This runs after every branch above and hides the show-mode bar in every mode that
        // has no views to switch between.
        if(showMode!=SHOWMODE_ALL && showMode!=SHOWMODE_TREE_WITH_DRIVER)
            llShowMode.setVisibility(View.GONE);

        // Subclass hook, called once the views for the chosen mode are in place; driver data may
        // still be loading.
        finishedLoadDeviceList();
    }

    /**
     * Inits the device list.
     */
    private void intDeviceList() {
        // The list shows trackerBaseAdapter wrapped in a sectioned adapter with header rows;
        // getActivity() must be non-null here, so the fragment has to be attached.
        deviceListView =(PinnedSectionListView)currentView.findViewById((R.id.lv_devicelist));
        trackerBaseAdapter = getListAdapter();
        SimpleSectionedTrackerListAdapter simpleSectionedGridAdapter = new SimpleSectionedTrackerListAdapter(getActivity()
                .getBaseContext(), trackerBaseAdapter,
                R.layout.list_item_header, R.id.header);
        // Sections are copied only when the base adapter provides them.
        if(this.trackerBaseAdapter.getSections()!=null) {
            simpleSectionedGridAdapter.setSections(this.trackerBaseAdapter.getSections().toArray(new SimpleSectionedTrackerListAdapter.Section[0]));
        }

        deviceListView.setAdapter(simpleSectionedGridAdapter);
    }

    private void initDriverList() {
        // In this mode the driver tab takes the place of the list tab.
        this.tvDriver.setVisibility(View.VISIBLE);
        this.tvList.setVisibility(View.GONE);
        ManageCondition condition=new  ManageCondition();

        // The request is asynchronous: switchDeviceListType below runs before the callback, so the
        // driver list has no adapter until a successful reply arrives.
        this.serviceDriver.getDriverList(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                // Each driver is stored in the application-wide map under its id as a string and
                // becomes an item labelled with its name whose value is the id, the value that
                // getDriverIds later joins.
                ResultInfo<List<DriverInfo>> res= JsonTools.parseResultInfoList(result,DriverInfo.class);
                // When the state flag is false, nothing is built and selectAdapter stays null.
                if(res.getState() ){
                    List<SelectAdapter.Item> list=new ArrayList<>();
                    for(DriverInfo  driverInfo:res.getValue()){
                        MS03Application.getInstance().getDriverInfoMap().put(""+driverInfo.getDriverId(),driverInfo);
                        list.add(new SelectAdapter.Item(driverInfo.getDriverName(), ""+driverInfo.getDriverId()));
                    }
                    selectAdapter=new SelectAdapter(getActivity(),list);
                    lvDriver.setAdapter(selectAdapter);
                }
            }

            @Override
            public void callBackFailed() throws JSONException {

            }
        });
        switchDeviceListType(LISTTYPE_LIST_DRIVER);

    }

    /**
     * Node ids are treated as IMEIs: a tree click looks up the tracker by node id among the
     * current user's devices and passes it to the listener.
     */
    private void initDeviceTree() {
        this.treeListViewAdapter=getTreeAdapter();
        this.treeListViewAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                TrackerInfo t= MS03Application.getInstance().getCurrentUserInfo().getDeviceInfoByImei(node.getId());
                deviceListListener.onClickTrackerItem(t);
            }
        });
        userDeviceListView.setAdapter(this.treeListViewAdapter);
    }


    /**
     * Every state tab follows the same order: clearing the search text fires afterTextChanged,
     * which filters by an empty key and marks All; only after that are the highlights cleared and
     * the clicked tab marked, so the clicked tab ends up highlighted.
     */
    public void onClick(View view) {
        int id = view.getId();
        int padding=SystemTools.dip2px(getActivity(),5);
        switch (id){
            case R.id.ib_toggle_condition_panel:
                doClickConditionButton();
                break;
            case R.id.tv_device_state_All:
                edSearchBar.setText("");
                redrawDeviceStateBackground();
                stateType=0;
                // Both adapters are filtered here, so getTreeAdapter() and getListAdapter() must
                // return non-null adapters whenever these tabs can be clicked.
                getTreeAdapter().filterByState(stateType);
                getListAdapter().filterByState(stateType);
                view.setBackgroundResource(R.drawable.edittext_underline_white);
                view.setPadding(padding,padding,padding,padding);
                break;
            case R.id.tv_device_state_online:
                edSearchBar.setText("");
                stateType=1;
                redrawDeviceStateBackground();
                getTreeAdapter().filterByState(stateType);
                getListAdapter().filterByState(stateType);
                view.setBackgroundResource(R.drawable.edittext_underline_white);
                view.setPadding(padding,padding,padding,padding);

                break;
            case R.id.tv_device_state_offline:
                edSearchBar.setText("");
                stateType=2;
                redrawDeviceStateBackground();
                getTreeAdapter().filterByState(2);
                getListAdapter().filterByState(2);
                view.setBackgroundResource(R.drawable.edittext_underline_white);
                view.setPadding(padding,padding,padding,padding);
                break;
            case R.id.tv_device_state_parking:
                edSearchBar.setText("");
                stateType=8;
                redrawDeviceStateBackground();
                getTreeAdapter().filterByState(stateType);
                getListAdapter().filterByState(stateType);
                view.setBackgroundResource(R.drawable.edittext_underline_white);
                view.setPadding(padding,padding,padding,padding);

                break;
            case R.id.tv_device_state_Alarm:
                edSearchBar.setText("");
                stateType=16;
                redrawDeviceStateBackground();
                getTreeAdapter().filterByState(stateType);
                getListAdapter().filterByState(stateType);
                view.setBackgroundResource(R.drawable.edittext_underline_white);
                view.setPadding(padding,padding,padding,padding);
                break;
            case R.id.tv_tree:
                // The view tabs go through switchDeviceListType, which also reapplies stateType.
                switchDeviceListType(LISTTYPE_TREE);
                break;
            case R.id.tv_list:
                switchDeviceListType(LISTTYPE_LIST);
                break;
            case R.id.tv_driver:
                switchDeviceListType(LISTTYPE_LIST_DRIVER);
                break;
            case R.id.btn_close_device_list:
                // When the host has set no listener, the close click is ignored.
                if(deviceListListener!=null)
                    deviceListListener.onClickCloseButton();
                break;
        }
    }

    private void redrawDeviceStateBackground( ) {
        // Every child of llDeviceState is cast to TextView, so that layout may hold only
        // TextViews; resource 0 removes the background.
        int count  = llDeviceState.getChildCount();
        for(int i=0;i<count;i++)
            ((TextView)llDeviceState.getChildAt(i)).setBackgroundResource(0);
    }

    public int getListType(){
        return  listType;
    }

    public void switchDeviceListType(int type){
        // listType changes first, so getImeiArray follows the new view at once.
        this.listType=type;
        int padding = SystemTools.dip2px(getActivity(),5);

        if(type == LISTTYPE_LIST){
            tvList.setBackgroundResource(R.drawable.edittext_underline_white);
            tvTree.setBackgroundResource(0);
            tvDriver.setBackgroundResource(0);
            tvList.setPadding(padding,padding,padding,padding);
            tvTree.setPadding(padding,padding,padding,padding);
            tvDriver.setPadding(padding,padding,padding,padding);

            // init and notifyDataSetChanged rebuild and redraw the tracker rows;
            // trackerBaseAdapter must already exist, which holds only after intDeviceList.
            trackerBaseAdapter.init();
            trackerBaseAdapter.notifyDataSetChanged();
            deviceListView.setVisibility(View.VISIBLE);
            userDeviceListView.setVisibility(View.GONE);
        }else if(type==LISTTYPE_TREE){
            tvList.setBackgroundResource(0);
            tvTree.setBackgroundResource(R.drawable.edittext_underline_white);
            tvDriver.setBackgroundResource(0);

            tvList.setPadding(padding,padding,padding,padding);
            tvTree.setPadding(padding,padding,padding,padding);
            tvDriver.setPadding(padding,padding,padding,padding);

            deviceListView.setVisibility(View.GONE);
            lvDriver.setVisibility(View.GONE);
            userDeviceListView.setVisibility(View.VISIBLE);
            try {
                // A failed tree rebuild is printed rather than thrown, so the switch still
                // completes.
                treeListViewAdapter.updateTree();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if(type==LISTTYPE_LIST_DRIVER){
            tvList.setBackgroundResource(0);
            tvTree.setBackgroundResource(0);
            tvDriver.setBackgroundResource(R.drawable.edittext_underline_white);

            tvList.setPadding(padding,padding,padding,padding);
            tvTree.setPadding(padding,padding,padding,padding);
            tvDriver.setPadding(padding,padding,padding,padding);

            deviceListView.setVisibility(View.GONE);
            userDeviceListView.setVisibility(View.GONE);
            lvDriver.setVisibility(View.VISIBLE);
        }

        // The remembered state filter is applied again so the view now shown matches the selected
        // tab; it goes through the subclass getters rather than the fields.
        getTreeAdapter().filterByState(stateType);
        getListAdapter().filterByState(stateType);

    }

    public void refreshListData(){
        // Only valid after intDeviceList has set trackerBaseAdapter.
        this.trackerBaseAdapter.loadDataList();
    }
    public void refreshTreeData(){
        try {
            // Reloads the tree data and then redraws; any exception is printed and that refresh is
            // dropped.
            this.treeListViewAdapter.initData();
            this.treeListViewAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calculate the state for all vehicles
     * */
    protected void calcDeviceStateCount(){
        // Each category is a bit test: a tracker counts only if its state contains every bit of
        // that constant, so one tracker can count under several tabs, e.g. both online and alarm
        // when both bits are set.
        List<TrackerInfo> trackerInfos=MS03Application.getInstance().getCurrentUserInfo().getAllTrackers();
        int offlineCount=0,alarmCount=0,onlineCount=0,allCount=0;
        int parkingCount  =0;
        for(TrackerInfo t:trackerInfos){
            if((t.getDeviceState() & TrackerInfo.DEVICE_STATE_ALL)==TrackerInfo.DEVICE_STATE_ALL)
                allCount++;
            if((t.getDeviceState() & TrackerInfo.DEVICE_STATE_OFFLINE)==TrackerInfo.DEVICE_STATE_OFFLINE)
                offlineCount++;
            if((t.getDeviceState() & TrackerInfo.DEVICE_STATE_ONLINE)==TrackerInfo.DEVICE_STATE_ONLINE)
                onlineCount++;
            if((t.getDeviceState() & TrackerInfo.DEVICE_STATE_ALARM)==TrackerInfo.DEVICE_STATE_ALARM)
                alarmCount++;
            if((t.getDeviceState() & TrackerInfo.DEVICE_STATE_PARKING)==TrackerInfo.DEVICE_STATE_PARKING)
                parkingCount++;
        }

        // Each tab shows its label with the count in brackets on a second line, e.g. the alarm
        // label followed by "(3)".
        tvDeviceStateAlarm.setText( getString(R.string.desc_alarm)+"\n("+alarmCount+")");
        tvDeviceStateOnline.setText( getString(R.string.device_state_online )+"\n("+onlineCount+")");
        tvDeviceStateOffline.setText(  getString(R.string.device_state_offline)+"\n("+offlineCount+")");
        tvDeviceStateParking.setText(  getString(R.string.device_state_parking)+"\n("+parkingCount+")");
        tvDeviceStateAll.setText(  getString(R.string.device_state_all)+"\n("+allCount+")");

    }

    /**
     * Called from onClick when the condition button is pressed.
     */
    protected abstract void doClickConditionButton();
    /**
     * Called at the end of initAllComponent, once the views for the show mode are set up.
     */
    public abstract void finishedLoadDeviceList();
}
