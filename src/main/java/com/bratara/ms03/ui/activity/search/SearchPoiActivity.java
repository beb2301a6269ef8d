/*
 * Lists POIs from the search service page by page in a ManageSimpleListActivity. Each POI's
 * show-on-map flag is set from a set of entries stored through SettingTools. Tapping an item opens
 * SearchPOIDetailActivity, and any OK result reloads the list from the last refresh condition. A
 * menu entry puts the adapter into switch mode (selectedViewMode 3). The right OK button then
 * broadcasts the whole adapter list under ACTION and leaves that mode. The adapter's remove action
 * deletes through the service and drops the row by the id the server returns.
 */
package com.bratara.ms03.ui.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.manage.ManageBaseAdapter;
import com.bratara.ms03.adapter.manage.PoiAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceSearch;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.PoiInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.ui.activity.manage.IManageControl;
import com.bratara.ms03.ui.activity.manage.ManageSimpleListActivity;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SettingTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class SearchPoiActivity extends ManageSimpleListActivity<PoiInfo> {
    private RestfulWCFServiceSearch restfulWCFServiceSearch = new RestfulWCFServiceSearch();

    /**
     * This is null until the first refreshing search, and onActivityResult passes it on as it is.
     */
    private Condition currentCondition;

    /**
     * Assigned only in getAdapter. showOnMapSwitch, doShowPoiOnMap and the remove callback all
     * read it, so getAdapter must have run before they do.
     */
    private PoiAdapter poiAdapter;

    public static final String ACTION = "com.bratara.ms03.action.show_poi";
    /**
     * Created after super.onCreate and read only inside the search callback.
     */
    private SettingTools settingTools;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingTools = new SettingTools(this);
    }

    @Override
    public void doClickItem(PoiInfo item) {
        Intent intent = new Intent(this, SearchPOIDetailActivity.class);
        intent.putExtra("controlType", IManageControl.CONTROL_TYPE_EDIT);
        intent.putExtra("item", item);
        startActivityForResult(intent, IManageControl.CONTROL_TYPE_EDIT);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked. Any OK result, from the detail screen or another started
        // screen, refreshes with isRefresh true, which replaces the list and re-reads the stored
        // set.
        if (RESULT_OK == resultCode) {
            search(currentCondition, true);
        }
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        // Entries are appended to the base menu, so super must return a non-null list.
        ArrayList<MenuInfo> menuList = super.getMenuItem();

        menuList.add(new MenuInfo(R.drawable.check_view, this.getString(R.string.manage_control_show), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value 3 marks show-on-map mode, and doClickRightButton checks for it.
                selectedViewMode = 3;
                showOnMapSwitch(true);
            }
        }));
        return menuList;
    }

    private void showOnMapSwitch(boolean isShow) {
        // With true the adapter shows its switches and the OK button replaces the normal right
        // button; false reverses both.
        poiAdapter.showSwitchButton(isShow);
        setRightOKButtomVisibility(isShow ? View.VISIBLE : View.GONE);
        setRightButtomVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getTitleResource() {
        return R.string.search_poi;
    }

    @Override
    protected void doClickRightButton(View v) {
        // Switch mode is left first. The broadcast happens only in mode 3, and the base handling
        // of the right button still runs afterwards.
        showOnMapSwitch(false);
        if (selectedViewMode == 3) {
            doShowPoiOnMap();
        }
        super.doClickRightButton(v);
    }

    private void doShowPoiOnMap() {
        Bundle bundle = new Bundle();
        // Sends every loaded row with the show flag it holds, as set by search or changed through
        // the adapter switches. The cast requires getDataList to return an ArrayList.
        bundle.putSerializable("poiList", (ArrayList) poiAdapter.getDataList());
        SystemTools.sendBroadcastWithBundle(ACTION, this, bundle);

        MessageTools.showToastTextShort(R.string.system_tips_config_poi_succeed, this);
    }

    @Override
    public void doSearchByKey() {
        super.doSearchByKey();
    }

    @Override
    protected void search(Condition condition, final boolean isRefresh) {
        // The condition of the last refresh is kept so onActivityResult can repeat it; a next
        // page's condition would replace the list with that page alone.
        if (isRefresh) currentCondition = condition;
        restfulWCFServiceSearch.getPoiList(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String content) throws JSONException {
                ReportInfo<PoiInfo> reportInfo = JsonTools.parseReportInfo(content, PoiInfo.class);
                List<PoiInfo> list = reportInfo.getValue();

                // Each stored entry is read as "id,name,lat,lng", for example "7,Home,22.5,114.1"
                // gives id 7.
                Set<String> set = settingTools.getSetShared("selected_show_poi", "POI");
                List<PoiInfo> poiListShared = new ArrayList<PoiInfo>();

                //处理POI结果
                Set<String> onMapSet = new HashSet<String>();
                for (String item : set) {
                    PoiInfo poiInfo = PoiInfo.parseShown(item);
                    poiListShared.add(poiInfo);

                    if (poiInfo.isShow()) {
                        onMapSet.add(poiInfo.getPoiId() + "");
                    }
                }

                // Each returned POI's flag is overwritten: if id 7 is in onMapSet the POI is
                // shown, otherwise it is not, whatever flag the server sent.
                for (PoiInfo poi : list) {
                    if (onMapSet.contains(poi.getPoiId() + "")) {
                        poi.setShow(true);
                    } else {
                        poi.setShow(false);
                    }
                }

                try {
                    // Paging state comes from the report. Any exception is only printed, which
                    // leaves the list as it was.
                    setListViewData(list, isRefresh, reportInfo.isHasMore(), reportInfo.getCurrentPage());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void callBackFailed() throws JSONException {

            }
        });
    }

    @Override
    public Class getAddPage() {
        // New POIs are placed on the map screen, which returns RESULT_OK after a successful add
        // and so triggers a refresh.
        return SearchPoiOnMapActivity.class;
    }

    @Override
    public PoiAdapter getAdapter() {
        // Each call builds a new adapter and replaces the field that the other methods use.
        poiAdapter = new PoiAdapter(this, null);
        poiAdapter.setListeners(new ManageBaseAdapter.ManageListeners<PoiInfo>() {
            @Override
            public void doClickRemoveItem(final PoiInfo item) {
                restfulWCFServiceSearch.removePoi("" + item.getPoiId(), new HTTPRemote.CallbackListener() {
                    @Override
                    public void callBackSucceed(String content) throws JSONException {
                        ResultInfo<String> result = JsonTools.parseResultInfo(content, String.class);
                        if (result.getState()) {
                            // The row is removed by the id the server echoes in its value, wrapped
                            // in a one-element array, not by item.getPoiId().
                            String id[] = {result.getValue()};
                            poiAdapter.removeItems(id);
                            MessageTools.showSaveSucceedToast(SearchPoiActivity.this);
                        } else {
                            MessageTools.showSaveFailedToast(SearchPoiActivity.this);
                        }

                    }

                    @Override
                    public void callBackFailed() throws JSONException {
                        // A failed request leaves the list unchanged.
                        MessageTools.showSaveFailedToast(SearchPoiActivity.this);
                    }
                });
            }
        });
        return poiAdapter;
    }
}
