/*
 * Lists fuel sensors a page at a time through the shared simple-list base. search fetches pages
 * into the list. The adapter's remove listener deletes a sensor and drops the returned ids
 * locally. Tapping a row reopens the add screen in edit mode. Any RESULT_OK that comes back reruns
 * the base's current condition as a refresh.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.Intent;
import android.os.Bundle;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageFuelSensorAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceSensor;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.FuelSensorInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import org.json.JSONException;

public class ManageFuelSensorActvity extends ManageSimpleListActivity<FuelSensorInfo> {

    private RestfulWCFServiceSensor restfulWCFServiceSensor;

    public ManageFuelSensorActvity() {
        this.restfulWCFServiceSensor = new RestfulWCFServiceSensor();
    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_fuel_sensor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected MBaseAdapter<FuelSensorInfo> getAdapter() {
        // The adapter starts with no data, and rows arrive later through setListViewData.
        ManageFuelSensorAdapter adapter = new ManageFuelSensorAdapter(this, null);
        adapter.setListeners(new ManageBaseAdapter.ManageListeners<FuelSensorInfo>() {
            @Override
            public void doClickRemoveItem(FuelSensorInfo item) {
                defineProgressDialog.show();
                // The item's toString is sent as the id. The server answers with comma-separated
                // ids, and those rows are removed locally without a new query. For example, "3,7"
                // removes two rows.
                restfulWCFServiceSensor.removeFuelSensors(item.toString(), new HTTPRemote.CallbackListener() {
                    @Override
                    public void callBackSucceed(String result) throws JSONException {
                        ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result, String.class);
                        // The dialog is dismissed before the state check, so it closes on both
                        // branches.
                        defineProgressDialog.dismiss();
                        if (resultInfo.getState()) {
                            String ids = resultInfo.getValue();
                            removeItems(ids.split(","));
                            MessageTools.showDeleteSucceedToast(ManageFuelSensorActvity.this);
                        } else {
                            MessageTools.showDeleteFailedToast(ManageFuelSensorActvity.this);
                        }
                    }

                    @Override
                    public void callBackFailed() throws JSONException {
                        defineProgressDialog.dismiss();
                        MessageTools.showDeleteFailedToast(ManageFuelSensorActvity.this);
                    }
                });

            }
        });
        return adapter;
    }

    @Override
    public void doClickItem(FuelSensorInfo item) {
        // Editing reuses the add screen. Here the mode travels under "type", where other screens
        // in this package use "controlType".
        Intent intent = new Intent(this, ManageAddFuelSensorActivity.class);
        intent.putExtra("fuelInfo", item);
        intent.putExtra("type", IManageControl.CONTROL_TYPE_EDIT);
        startActivityForResult(intent, IManageControl.CONTROL_TYPE_EDIT);
    }

    @Override
    public void search(Condition condition, final boolean isRefresh) {
        restfulWCFServiceSensor.getFuelSensorList(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ReportInfo<FuelSensorInfo> reportInfo = JsonTools.parseReportInfo(result, FuelSensorInfo.class);
                if (reportInfo.isState()) {
                    try {
                        // The page number and has-more flag come from the response. Exceptions
                        // thrown while filling the list are printed, not rethrown.
                        setListViewData(reportInfo.getValue(), isRefresh, reportInfo.isHasMore(), reportInfo.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A refused query ends loading with zero rows and no further pages, the same
                    // as a network failure.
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
    public Class getAddPage() {
        return ManageAddFuelSensorActivity.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // currentCondtion is not declared here, so it is the base class's field. The refresh
            // repeats that query from the start.
            search(currentCondtion, true);
        }
    }
}
