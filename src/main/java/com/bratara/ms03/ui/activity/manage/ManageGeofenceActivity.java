/*
 * Lists geofences a page at a time through the shared simple-list base. Deleting a geofence
 * removes the ids returned by the server from the list. Tapping a row opens the drawing screen in
 * edit mode, and the add page is the same drawing screen. Any RESULT_OK from those screens repeats
 * the last refreshing query, which this class keeps in its own field rather than the base's.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.Intent;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageGeofenceAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceGeo;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.VertexClientInfo;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.List;

import org.json.JSONException;

public class ManageGeofenceActivity extends ManageSimpleListActivity<VertexClientInfo> {

    /**
     * Set only by refreshing searches, so it stays null until the first refresh.
     */
    private Condition currentCondition;
    private RestfulWCFServiceGeo resultfulWCFServiceGeo;

    public ManageGeofenceActivity() {
        this.resultfulWCFServiceGeo = new RestfulWCFServiceGeo();

    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_geofence;
    }

    @Override
    public void search(Condition condition, final boolean isRefresh) {
        // The condition is saved so a result from the drawing screen can repeat the same query;
        // a load-more's next-page copy is not.
        if (isRefresh) currentCondition = condition;
        resultfulWCFServiceGeo.getGeofenceList(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ReportInfo<VertexClientInfo> resultInfo = JsonTools.parseReportInfo(result, VertexClientInfo.class);
                if (resultInfo.isState()) {
                    List<VertexClientInfo> list = resultInfo.getValue();
                    try {
                        setListViewData(list, isRefresh, resultInfo.isHasMore(), resultInfo.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A refused query ends the loading state with zero rows, as a failed one does.
                    finishedLoad(0, false);
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                finishedLoad(0, false);
            }
        });

    }

    @Override
    protected MBaseAdapter<VertexClientInfo> getAdapter() {
        ManageGeofenceAdapter adapter = new ManageGeofenceAdapter(this, null);
        adapter.setListeners(new ManageBaseAdapter.ManageListeners<VertexClientInfo>() {
            @Override
            public void doClickRemoveItem(VertexClientInfo item) {
                // No progress indicator is shown for this delete. The item's toString is sent as
                // the id.
                resultfulWCFServiceGeo.deleteGeofenceInfo(item.toString(), new HTTPRemote.CallbackListener() {
                    @Override
                    public void callBackSucceed(String result) throws JSONException {
                        ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result, String.class);
                        if (resultInfo.getState()) {
                            // The reply lists the deleted ids, comma-separated. For example, "12"
                            // removes one row and "12,15" removes two.
                            String[] idArray = resultInfo.getValue().split(",");
                            removeItems(idArray);
                            MessageTools.showSaveSucceedToast(ManageGeofenceActivity.this);
                        } else {
                            MessageTools.showDeleteFailedToast(ManageGeofenceActivity.this);
                        }
                    }

                    @Override
                    public void callBackFailed() throws JSONException {
                        MessageTools.showDeleteFailedToast(ManageGeofenceActivity.this);
                    }
                });

            }
        });
        return adapter;
    }


    @Override
    public void doClickItem(VertexClientInfo item) {
        // The geofence travels under "vertexInfo", and the request code reuses CONTROL_TYPE_EDIT.
        Intent intent = new Intent(this, ManageDrawGeofenceActivity.class);
        intent.putExtra("controlType", IManageControl.CONTROL_TYPE_EDIT);
        intent.putExtra("vertexInfo", item);
        startActivityForResult(intent, IManageControl.CONTROL_TYPE_EDIT);
    }



    @Override
    public Class getAddPage() {
        return ManageDrawGeofenceActivity.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so a RESULT_OK from either the add or the edit screen
        // triggers the same refresh.
        if(resultCode == RESULT_OK){
            search(currentCondition,true);
        }
    }
}
