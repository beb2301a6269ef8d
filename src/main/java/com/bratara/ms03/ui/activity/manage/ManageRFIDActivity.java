/*
 * Lists RFID records from the server in the shared manage list and lets the user remove a record
 * or add new ones. search loads a page through getRFIDList and passes it to setListViewData. The
 * adapter's remove action calls removeRFID and, on success, removes the row by a key built from
 * the RFID and the driver RFID id. Coming back from the add page with RESULT_OK reruns the search
 * as a refresh.
 */
package com.bratara.ms03.ui.activity.manage;

import android.app.Activity;
import android.content.Intent;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageRFIDAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceRFID;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.RFIDInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.List;

import org.json.JSONException;

/**
 * Manage RFID
 */
public class ManageRFIDActivity extends ManageSimpleListActivity<RFIDInfo> {
    private RestfulWCFServiceRFID restfulWCFServiceRFID = new RestfulWCFServiceRFID();

    @Override
    protected int getTitleResource() {
        return R.string.manage_rfid;
    }

    @Override
    protected MBaseAdapter getAdapter() {
        ManageRFIDAdapter adapter = new ManageRFIDAdapter(ManageRFIDActivity.this, null);
        adapter.setListeners(new ManageBaseAdapter.ManageListeners<RFIDInfo>() {

            @Override
            public void doClickRemoveItem(final RFIDInfo item) {
                // The item is final so the callback can still read its RFID and driver RFID id
                // after the request returns.
                restfulWCFServiceRFID.removeRFID(item.getRFID(), item.getDriverRFIDId(), new HTTPRemote.CallbackListener() {
                    @Override
                    public void callBackSucceed(String json) throws JSONException {
                        ResultInfo<String> resultInfo = JsonTools.parseResultInfo(json, String.class);
                        if (resultInfo.getState()) {
                            String value = resultInfo.getValue();
                            // The row key is the two ids joined with no separator: RFID "A1" and
                            // driver id "7" give "A17". removeItems receives this key.
                            String[] idArray = {item.getRFID() + item.getDriverRFIDId()};
                            removeItems(idArray);
                            MessageTools.showSaveSucceedToast(ManageRFIDActivity.this);
                        } else {
                            MessageTools.showSaveFailedToast(ManageRFIDActivity.this);
                        }

                    }

                    @Override
                    public void callBackFailed() throws JSONException {
                        MessageTools.showSaveFailedToast(ManageRFIDActivity.this);

                    }
                });

            }
        });
        return adapter;
    }

    @Override
    public void search(Condition condition, final boolean isRefresh) {
        // A failed request only ends the loading, with no toast and no list change.
        restfulWCFServiceRFID.getRFIDList(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String json) throws JSONException {
                ReportInfo<RFIDInfo> reportInfo = JsonTools.parseReportInfo(json, RFIDInfo.class);
                if (reportInfo.isState()) {
                    List<RFIDInfo> rfidInfoList = reportInfo.getValue();
                    try {
                        // Any exception from setListViewData is printed and not rethrown.
                        setListViewData(rfidInfoList, isRefresh, reportInfo.isHasMore(), reportInfo.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A false state ends the load in the same way as callBackFailed below.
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
    public void doClickItem(RFIDInfo item) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Any RESULT_OK result, whatever the request code, reruns search as a refresh using
            // currentCondtion.
            search(currentCondtion, true);
        }
    }

    @Override
    public Class getAddPage() {
        return ManageAddRFIDActivity.class;
    }


}
