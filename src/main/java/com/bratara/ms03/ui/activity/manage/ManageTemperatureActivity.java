/*
 * Lists temperature sensors from RestfulWCFServiceSensor through the paged list base, offering
 * only search and multi-select in the menu, and getAddPage returns null. search shows progress and
 * parses the response into a ReportInfo. It then either hands the rows, hasMore flag and page to
 * setListViewData, or ends loading with finishedLoad(0, false). Tapping a row opens the sensor
 * editor, and any successful return from a started activity reloads the list. Deleting a row asks
 * for confirmation, calls the remove service with the item id, and drops the id the server echoes
 * back from the adapter.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.DialogInterface;
import android.content.Intent;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageTemperatureSensorAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceSensor;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.ExtendSensorInfo;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ManageTemperatureActivity extends ManageSimpleListActivity<ExtendSensorInfo> {

    private RestfulWCFServiceSensor restfulWCFServiceSensor = new RestfulWCFServiceSensor();

    /**
     * Overrides the base menu to leave out the add entry.
     */
    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return new ArrayList<MenuInfo>() {{
            add(new MenuInfo(R.drawable.search, getString(R.string.manage_control_search), ManageTemperatureActivity.this));
            add(new MenuInfo(R.drawable.edit, getString(R.string.manage_control_multi), ManageTemperatureActivity.this));
        }};
    }


    /**
     * Unlike the base, the request code is not checked, so the editor started with 911 also
     * triggers a refresh on OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            search(currentCondtion, true);
        }
    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_temp_sensor;
    }

    @Override
    protected void search(Condition condition, final boolean isRefresh) {
        showProgress();
        restfulWCFServiceSensor.getTemperature(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                hideProgress();
                ReportInfo<ExtendSensorInfo> reportInfo = JsonTools.parseReportInfo(result, ExtendSensorInfo.class);
                // A false state or a failed request ends loading with page 0 and no more pages,
                // which stops both indicators and tells load-more that nothing further follows.
                if(reportInfo.isState()){
                    List<ExtendSensorInfo> list = reportInfo.getValue();
                    try {
                        setListViewData(list, isRefresh, reportInfo.isHasMore(), reportInfo.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    finishedLoad(0, false);
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                hideProgress();
                finishedLoad(0, false);
            }
        });
    }

    @Override
    protected MBaseAdapter<ExtendSensorInfo> getAdapter() {
        // The base calls this once during onCreate; the listener turns the adapter's remove action
        // into a confirmed server delete.
        ManageTemperatureSensorAdapter adapter = new ManageTemperatureSensorAdapter(this, null);
        adapter.setListeners(new ManageBaseAdapter.ManageListeners<ExtendSensorInfo>() {
            @Override
            public void doClickRemoveItem(final ExtendSensorInfo item) {
                SystemTools.showAlertDialog(ManageTemperatureActivity.this, R.string.common_delete_select_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id is sent as a string, and on success the id returned by the
                        // server, not the tapped item's, is removed from the adapter.
                        restfulWCFServiceSensor.removeTemperatureSensors(item.getId() + "",new HTTPRemote.CallbackListener() {
                            @Override
                            public void callBackSucceed(String result) throws JSONException {
                                ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result,String.class);
                                if(resultInfo.getState()){
                                    MessageTools.showSaveSucceedToast(ManageTemperatureActivity.this);
                                    String id = resultInfo.getValue();
                                    String[] ids = {id};
                                    removeItems(ids);
                                }else{
                                    MessageTools.showSaveFailedToast(ManageTemperatureActivity.this);
                                }
                            }

                            @Override
                            public void callBackFailed() throws JSONException {
                                MessageTools.showSaveFailedToast(ManageTemperatureActivity.this);
                            }
                        });
                    }
                });
            }
        });
        return adapter;
    }

    @Override
    public void doClickItem(ExtendSensorInfo item) {
        // The tapped sensor goes to the editor under the extra "sensorInfo"; request code 911
        // comes back through onActivityResult above.
        Intent intent = new Intent(ManageTemperatureActivity.this, ManageEditTemperatureSensorActivitiy.class);
        intent.putExtra("sensorInfo", item);
        startActivityForResult(intent, 911);
    }

    @Override
    public Class getAddPage() {
        return null;
    }
}
