/*
 * Lists vehicles through the vehicle service, one search result page at a time. Tapping a row
 * opens the add/edit screen in edit mode. The adapter's remove action deletes the vehicle on the
 * server and then drops the returned ids from the list. When any started screen returns RESULT_OK,
 * the last refresh search is repeated so the list reflects the change.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.Intent;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageVehicleAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceVehicle;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.VehicleInfo;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.List;

import org.json.JSONException;

public class ManageVehicleActivity extends ManageSimpleListActivity<VehicleInfo> {
    private RestfulWCFServiceVehicle restfulWCFServiceVehicle = new RestfulWCFServiceVehicle();
    private Condition currentCondition;

    @Override
    public void doClickItem(VehicleInfo item) {

        Intent intent = new Intent(this, ManageAddVehicleActivity.class);
        intent.putExtra("controlType", IManageControl.CONTROL_TYPE_EDIT);
        intent.putExtra("vehicleInfo", item);
        // onActivityResult ignores the request code, so any screen that finishes with RESULT_OK
        // triggers the refresh, not only this edit request.
        startActivityForResult(intent, IManageControl.CONTROL_TYPE_EDIT);
    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_vehicle;
    }

    @Override
    public void search(Condition condition, final boolean isRefresh) {
        showProgress();
        // The condition of a refresh (not a next page's) is kept so onActivityResult can repeat it.
        if (isRefresh) currentCondition = condition;
        restfulWCFServiceVehicle.getVehicleList(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ReportInfo<VehicleInfo> reportInfo = JsonTools.parseReportInfo(result, VehicleInfo.class);
                if (reportInfo.isState()) {
                    List<VehicleInfo> list = reportInfo.getValue();
                    try {
                        // The page data, whether more pages exist, and the current page number
                        // from the report are all forwarded to the base list's setListViewData.
                        setListViewData(list, isRefresh, reportInfo.isHasMore(), reportInfo.getCurrentPage());
                    } catch (Exception e) {
                    }
                } else {
                    // A false server state and a transport failure both end with the same
                    // finishedLoad(0, false) call.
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
    protected MBaseAdapter<VehicleInfo> getAdapter() {
        ManageVehicleAdapter vehicleAdapter = new ManageVehicleAdapter(this, null);
        vehicleAdapter.setListeners(new ManageBaseAdapter.ManageListeners<VehicleInfo>() {
            @Override
            public void doClickRemoveItem(VehicleInfo item) {
                // The vehicle's toString() value is sent as the removal argument. The server
                // answers with comma-separated ids, so "12,15" becomes removeItems(["12","15"]).
                restfulWCFServiceVehicle.removeVehicles(item.toString(), new HTTPRemote.CallbackListener() {
                    @Override
                    public void callBackSucceed(String result) throws JSONException {
                        ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result, String.class);
                        if (resultInfo.getState()) {
                            String ids = resultInfo.getValue();
                            removeItems(ids.split(","));
                        } else {
                            MessageTools.showDeleteFailedToast(ManageVehicleActivity.this);
                        }
                    }

                    @Override
                    public void callBackFailed() throws JSONException {
                        MessageTools.showDeleteFailedToast(ManageVehicleActivity.this);
                    }
                });
            }
        });
        return vehicleAdapter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // If no refresh search has run yet, currentCondition is still null and is passed on as
            // null.
            search(currentCondition, true);
        }
    }

    @Override
    public Class getAddPage() {
        return ManageAddVehicleActivity.class;
    }
}
