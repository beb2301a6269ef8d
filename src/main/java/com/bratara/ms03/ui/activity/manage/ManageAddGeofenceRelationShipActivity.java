/*
 * Screen that binds one or more devices to one or more geofences. It loads the user's geofences
 * page by page into a multi-select list and keeps every loaded geofence in a map by id; devices
 * come from a tree selector in a right drawer. The add text button sends the comma-joined IMEIs
 * and geofence ids, plus the enter and exit alarm switches, to the geo service. On success it
 * builds a relationship entry for each geofence and device pair from the cached geofence data and
 * returns the list with RESULT_OK. The toolbar OK button is hidden and its click does nothing.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.SelectAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceGeo;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.GeofenceRelationShipInfo;
import com.bratara.ms03.entity.ManageCondition;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.entity.VertexClientInfo;
import com.bratara.ms03.ui.activity.MS03BaseFragmentActivity;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorFragment;
import com.bratara.ms03.ui.widget.DefineProgressDialog;
import com.bratara.ms03.ui.widget.SwitchButton;
import com.bratara.ms03.ui.widget.loadmore.LoadMoreContainer;
import com.bratara.ms03.ui.widget.loadmore.LoadMoreHandler;
import com.bratara.ms03.ui.widget.loadmore.LoadMoreListViewContainer;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ManageAddGeofenceRelationShipActivity extends MS03BaseFragmentActivity {

    public static final int REQUEST_CODE = 666001;

    protected DeviceSelectorFragment deviceSelector;

    private DrawerLayout drawerLayout;

    private SwitchButton sbEnterAlarm, sbExitAlarm;

    private TextView tvConfrim;

    private SelectAdapter selectAdapter;

    private ListView geofenceListView;

    private DefineProgressDialog progeressDialog;

    private ManageCondition condition;

    private LoadMoreListViewContainer loadMoreListViewContainer;

    private RestfulWCFServiceGeo resultfulWCFServiceGeo = new RestfulWCFServiceGeo();

    /**
     * Geofence id text to geofence, filled by every page that loads and never cleared. The success
     * callback needs it because adapter items hold only a name and an id.
     */
    private HashMap<String, VertexClientInfo> vertexClientInfoHashMap = new HashMap<>();

    @Override
    protected void initAllComponent() {
        super.initAllComponent();

        progeressDialog = new DefineProgressDialog(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.dl_manager);
        initDeviceSelectorFragment();

        // The toolbar OK button is hidden; saving goes through the tv_add text instead.
        setRightOKButtomVisibility(View.GONE);

        sbEnterAlarm = (SwitchButton) findViewById(R.id.sb_enter_alarm);
        sbExitAlarm = (SwitchButton) findViewById(R.id.sb_exit_alarm);

        tvConfrim = (TextView) findViewById(R.id.tv_add);
        tvConfrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGeofenceRelationship();
            }
        });

        String selfAccount = MS03Application.getSecurityAccount();
        // The condition carries the paging state, moved by switch2NextPage and
        // switch2PreviousPage, plus the signed-in account used for the geofence query.
        condition = new ManageCondition(0, 20, 0, selfAccount);

        geofenceListView = (ListView) findViewById(R.id.lv_geofence);
        // The adapter starts with no data; the first doSearch fills it.
        selectAdapter = new SelectAdapter(this, null);
        geofenceListView.setAdapter(selectAdapter);

        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.loadmore_container);
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The page moves forward before the request, and back if the request fails.
                condition.switch2NextPage();
                doSearch(false);
            }
        });

        // The first load is a refresh, so it replaces the adapter's data rather than appending.
        doSearch(true);

    }

    private void doSearch(final boolean isRefresh) {
        resultfulWCFServiceGeo.getGeofenceList(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String jsonText) throws JSONException {
                ReportInfo<VertexClientInfo> resultInfo = JsonTools.parseReportInfo(jsonText, VertexClientInfo.class);
                if (resultInfo.isState()) {
                    List<VertexClientInfo> value = resultInfo.getValue();
                    List<SelectAdapter.Item> items = new ArrayList<>();
                    SelectAdapter.Item tempItem;
                    for (VertexClientInfo geofenceInfo : value) {
                        // The vertex id as text, e.g. 42 becomes "42", is both the map key and the
                        // adapter item's value, so a selected item can be traced back to its
                        // geofence.
                        String _id = geofenceInfo.getVertexId() + "";
                        vertexClientInfoHashMap.put(_id, geofenceInfo);
                        tempItem = new SelectAdapter.Item(geofenceInfo.getVertexName(), _id);
                        items.add(tempItem);
                    }
                    // A refresh replaces the list; a load-more appends the new page.
                    if (isRefresh) {
                        selectAdapter.setRefreshData(items);
                    } else {
                        selectAdapter.setMoreData(items);
                    }
                    // The server's current page and has-more flag tell the container whether
                    // further loads are allowed.
                    loadMoreListViewContainer.loadMoreFinish(resultInfo.getCurrentPage(), resultInfo.isHasMore());
                } else {
                    // A reply with a false state is handled like a network failure, so a load-more
                    // also steps its page back.
                    callBackFailed();
                }
            }

            // A failed load-more steps back to the page before, to ask for it again on the next
            // one.
            @Override
            public void callBackFailed() throws JSONException {
                if (!isRefresh) {
                    condition.switch2PreviousPage();
                }
                // After a failed refresh no more pages are offered; after a failed load-more
                // has-more stays true so scrolling can retry.
                loadMoreListViewContainer.loadMoreFinish(0, !isRefresh);
            }
        });
    }

    /**
     * Empty because the toolbar button is hidden in initAllComponent.
     */
    @Override
    protected void doClickRightButton(View v) {

    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return new ArrayList<MenuInfo>() {
            {
                add(new MenuInfo(R.drawable.ico_selcet_device, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                            drawerLayout.closeDrawer(Gravity.RIGHT);
                        } else {
                            drawerLayout.openDrawer(Gravity.RIGHT);
                        }
                    }
                }));
            }
        };
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.confirm;
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_add_geofence_relationship;
    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_geofence_bind;
    }

    @Override
    protected Fragment getDefaultContainerFragment() {
        return null;
    }

    /**
     * Builds the tree-mode selector and adds it to the drawer frame; its close button is the only
     * callback that acts and closes the drawer.
     */
    private void initDeviceSelectorFragment() {
        deviceSelector = new DeviceSelectorFragmentManage();
        deviceSelector.setDeviceListListner(new BaseDeviceSelectorFragment.DeviceListListener() {
            @Override
            public void onFinishedLoadDeviceList() {

            }

            @Override
            public void onItemChangeCheckState(String[] imeiArray, String imei, boolean checked) {

            }

            @Override
            public void onClickCloseButton() {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }

            @Override
            public void onClickTrackerItem(TrackerInfo trackerInfo) {

            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_right_device_selector, deviceSelector);
        fragmentTransaction.commit();
    }

    //将围栏与设备建立绑定关系
    private void addGeofenceRelationship() {
        // Devices are checked before geofences, so with neither chosen the user is sent to the
        // device drawer first.
        List<SelectAdapter.Item> items = selectAdapter.getSelectedItems();
        final String[] imeiArray = deviceSelector.getImeiArray();

        // Holds the selected ids in selection order for the success callback, which pairs each
        // with every IMEI.
        String vertexIdSendArray[] = new String[items.size()];
        String ids ="";
        String vertextIds="";

        // Joins the IMEIs with commas, e.g. ["111","222"] becomes "111,222"; an empty array leaves
        // ids empty and stops the save below.
        for(String imei : imeiArray){
            if("".equals(ids)){
                ids = imei;
            }else{
                ids = ids + "," +imei;
            }
        }

        int i=0;
        for(SelectAdapter.Item item : items){
            vertexIdSendArray[i] = item.value;
            i ++;
             if(vertextIds.equals("")){
                 vertextIds = item.value;
             }else{
                 vertextIds = vertextIds + "," + item.value;
             }
        }

        if (ids.equals("")) {
            // The drawer is opened so the user can pick devices right away.
            drawerLayout.openDrawer(Gravity.RIGHT);
            MessageTools.showToastTextShort(R.string.system_tips_please_choose_devices, this);
            return;
        }
        if (vertextIds.equals("")) {
            MessageTools.showToastTextShort(R.string.system_tips_please_choose_vertex, this);
            return;
        }
        progeressDialog.show();
        // A final copy so the anonymous callback can read the id array.
        final String[] finalVertexIds = vertexIdSendArray;
        resultfulWCFServiceGeo.addNewGeofenceRelationShip(ids, vertextIds, sbEnterAlarm.isChecked(), sbExitAlarm.isChecked(), new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String jsonText) throws JSONException {
                ResultInfo<String> resultInfo = JsonTools.parseResultInfo(jsonText, String.class);
                if (resultInfo.getState()) {
                    MessageTools.showSaveSucceedToast(ManageAddGeofenceRelationShipActivity.this);
                    ArrayList<GeofenceRelationShipInfo> geofenceRelationShipInfos = new ArrayList<>();

                    // Ordered by geofence, then device: 2 geofences and 3 devices give the three
                    // devices for the first geofence, then the three for the second.
                    for (String vertextId: finalVertexIds){
                        for (String imei: imeiArray){
                            GeofenceRelationShipInfo geofenceRelationShipInfo = new GeofenceRelationShipInfo();
                            // Each selectable item was put in the map by doSearch, so the lookup
                            // finds the geofence whose time, type and name are copied.
                            VertexClientInfo vertexClientInfo = vertexClientInfoHashMap.get(vertextId);
                            geofenceRelationShipInfo.setCreateTime(vertexClientInfo.getCreateTime());
                            geofenceRelationShipInfo.setVertexType(vertexClientInfo.getVertexType());
                            geofenceRelationShipInfo.setVertexName(vertexClientInfo.getVertexName());
                            geofenceRelationShipInfo.setSnImeiId(imei);
                            geofenceRelationShipInfos.add(geofenceRelationShipInfo);
                        }
                    }
                    Intent intent = new Intent();
                    // The list is sent as a Serializable extra. The loop above adds one entry
                    // per geofence and IMEI pair.
                    intent.putExtra("relationShips",geofenceRelationShipInfos);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    MessageTools.showSaveFailedToast(ManageAddGeofenceRelationShipActivity.this);
                }
                // Dismissed on both result branches, also after finish on success.
                progeressDialog.dismiss();
            }

            @Override
            public void callBackFailed() throws JSONException {
                MessageTools.showSaveFailedToast(ManageAddGeofenceRelationShipActivity.this);
                progeressDialog.dismiss();
            }
        });
    }

    /**
     * Public, static and with a no-argument constructor so Android can re-create it; shows devices
     * as a tree with the confirm button on.
     */
    public static class DeviceSelectorFragmentManage extends DeviceSelectorFragment {

        public DeviceSelectorFragmentManage() {
            super(false, BaseDeviceSelectorFragment.SHOWMODE_TREE);
        }

        @Override
        protected boolean showConfirmButton() {
            return true;
        }

    }

}
