/*
 * Lists the bindings between geofences and trackers a page at a time through the shared
 * simple-list base. A successful delete reloads the whole list with the base's current condition
 * instead of removing rows locally. Tapping a binding opens the drawing screen in show mode
 * without waiting for a result. The add page creates bindings, and its RESULT_OK refreshes the
 * list with the condition this class saves on each refreshing search.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.Intent;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageGeofenceBindAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceGeo;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.GeofenceRelationShipInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.List;

import org.json.JSONException;

public class ManageGeofenceBindActivity extends ManageSimpleListActivity<GeofenceRelationShipInfo> {

    private RestfulWCFServiceGeo resultfulWCFServiceGeo;
    /**
     * Saved only when search runs as a refresh, and null before that.
     */
    private Condition currentCondition;

    public ManageGeofenceBindActivity() {
        this.resultfulWCFServiceGeo = new RestfulWCFServiceGeo();
    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_geofence_bind;
    }

    @Override
    protected void search(Condition condition, final boolean isRefresh) {
        if (isRefresh) currentCondition = condition;
        resultfulWCFServiceGeo.getGeofenceRelationshipList(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ReportInfo reportInfo = JsonTools.parseReportInfo(result, GeofenceRelationShipInfo.class);
                // Only a response whose state is true changes the list.
                if (reportInfo.isState()) {
                    List<GeofenceRelationShipInfo> list = reportInfo.getValue();
                    try {
                        setListViewData(list, isRefresh, reportInfo.isHasMore(), reportInfo.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void callBackFailed() throws JSONException {
            }
        });
    }

    @Override
    protected MBaseAdapter<GeofenceRelationShipInfo> getAdapter() {
        ManageGeofenceBindAdapter adapter = new ManageGeofenceBindAdapter(this, null);
        adapter.setListeners(new ManageBaseAdapter.ManageListeners<GeofenceRelationShipInfo>() {
            @Override
            public void doClickRemoveItem(GeofenceRelationShipInfo item) {
                // The binding's toString is the id the delete call receives.
                String id = item.toString();
                showProgress();
                resultfulWCFServiceGeo.deleteGeofenceShip(id, new HTTPRemote.CallbackListener() {
                    @Override
                    public void callBackSucceed(String result) throws JSONException {
                        ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result, String.class);
                        if (resultInfo.getState()) {
                            // The list is reloaded from the base's currentCondtion as a refresh,
                            // so it returns to the first page.
                            search(currentCondtion, true);
                            MessageTools.showSaveSucceedToast(ManageGeofenceBindActivity.this);

                        } else {
                            MessageTools.showDeleteFailedToast(ManageGeofenceBindActivity.this);
                        }
                        hideProgress();
                    }

                    @Override
                    public void callBackFailed() throws JSONException {
                        hideProgress();
                        MessageTools.showDeleteFailedToast(ManageGeofenceBindActivity.this);
                    }
                });

            }
        });
        return adapter;
    }

    @Override
    public Class getAddPage() {
        return ManageAddGeofenceRelationShipActivity.class;
    }

    @Override
    public void doClickItem(GeofenceRelationShipInfo item) {
        Intent intent = new Intent(this, ManageDrawGeofenceActivity.class);
        // The tracker-vertex id is turned into a String by concatenating "". For example, 42
        // becomes "42". The binding itself goes under "vertexInfo".
        intent.putExtra("vertextId", item.getVertexId());
        intent.putExtra("vertexInfo", item);
        intent.putExtra("relationId", item.getTrackerVertexId() + "");
        intent.putExtra("controlType", IManageControl.CONTROL_TYPE_SHOW);
        // Started without a request code, so nothing from this screen reaches onActivityResult.
        startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any RESULT_OK refreshes the list.
        if (resultCode == RESULT_OK) {
            search(currentCondition, true);
        }
    }
}
