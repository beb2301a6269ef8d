/*
 * Lists drivers page by page, removes drivers, and opens the driver add/edit screen, reloading
 * from the first page when that screen returns RESULT_OK. The search override fetches one page
 * from the driver service and passes the rows and the server's paging state to the base list. The
 * adapter's remove callback deletes on the server and drops the ids the server returns from the
 * list.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.Intent;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageDriverAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceDriver;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.DriverInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.List;

import org.json.JSONException;

public class ManageDriverActivity extends ManageSimpleListActivity<DriverInfo> {

    private RestfulWCFServiceDriver restfulWCFServiceDriver = new RestfulWCFServiceDriver();

    @Override
    protected int getTitleResource() {
        return R.string.manage_driver;
    }

    /**
     * Null until the first refresh search runs.
     */
    private Condition currentCondition;

    @Override
    public void search(Condition condition, boolean isRefresh) {
        // The condition of a refresh (not a next page's) is kept so a later return from the add or
        // edit screen can repeat it.
        if (isRefresh) currentCondition = condition;
        showProgress();

        restfulWCFServiceDriver.getDriverList(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ReportInfo<DriverInfo> reportInfo = JsonTools.parseReportInfo(result, DriverInfo.class);
                List<DriverInfo> driverInfoList = reportInfo.getValue();
                try {
                    // The server's hasMore flag and page number drive the base list's paging; an
                    // exception from the update is caught so hideProgress still runs.
                    setListViewData(driverInfoList, isRefresh, reportInfo.isHasMore(), reportInfo.getCurrentPage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideProgress();
            }

            @Override
            public void callBackFailed() throws JSONException {
                // On failure the load is ended through finishedLoad(0, false) instead of filling
                // the list.
                finishedLoad(0, false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code counts; any RESULT_OK reloads from the first page with the last refresh
        // condition.
        if (resultCode == RESULT_OK) {
            search(currentCondition, true);
        }
    }

    @Override
    protected MBaseAdapter<DriverInfo> getAdapter() {
        ManageDriverAdapter adapter = new ManageDriverAdapter(this, null);
        adapter.setListeners(new ManageBaseAdapter.ManageListeners<DriverInfo>() {
            @Override
            public void doClickRemoveItem(final DriverInfo item) {
                // Sends the item's string form, and the server replies with comma-separated ids,
                // so a reply of "3,7" removes items "3" and "7" from the list.
                restfulWCFServiceDriver.removeDrivers(item.toString(), new HTTPRemote.CallbackListener() {
                    @Override
                    public void callBackSucceed(String result) throws JSONException {
                        ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result, String.class);
                        if (resultInfo.getState()) {
                            String ids = resultInfo.getValue();
                            removeItems(ids.split(","));
                        } else {
                            MessageTools.showDeleteFailedToast(ManageDriverActivity.this);
                        }
                    }

                    @Override
                    public void callBackFailed() throws JSONException {
                        MessageTools.showDeleteFailedToast(ManageDriverActivity.this);
                    }
                });
            }
        });
        return adapter;
    }

    @Override
    public Class getAddPage() {
        // Screen opened for adding a driver; the same class handles editing in doClickItem.
        return ManageAddDriverActivity.class;
    }

    @Override
    public void doClickItem(DriverInfo item) {
        // Opens the same screen in edit mode with the tapped driver; its RESULT_OK triggers the
        // reload in onActivityResult.
        Intent intent = new Intent(this, ManageAddDriverActivity.class);
        intent.putExtra("controlType", IManageControl.CONTROL_TYPE_EDIT);
        intent.putExtra("driverInfo", item);
        startActivityForResult(intent, IManageControl.CONTROL_TYPE_EDIT);
    }
}
