/*
 * Manage-screen list page for RFID records built on XListFragment. createAdapter supplies the row
 * adapter. search sends the condition to the RFID web service, parses the reply and passes the
 * rows and paging data to the base class. refresh reuses the stored condition with isRefresh true.
 */
package com.bratara.ms03.ui.fragment.manage;

import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageRFIDAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceRFID;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.RFIDInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.ui.fragment.XListFragment;
import com.bratara.ms03.utils.JsonTools;

import java.util.List;

import org.json.JSONException;

public class RFIDFragment extends XListFragment {
    /**
     * Created once in the constructor and reused for every search this fragment issues.
     */
    private RestfulWCFServiceRFID restfulWCFServiceRFID;

    public RFIDFragment() {
        restfulWCFServiceRFID = new RestfulWCFServiceRFID();
    }

    @Override
    protected MBaseAdapter createAdapter() {
        return new ManageRFIDAdapter(getActivity(), null);
    }

    @Override
    protected void search(Condition condition, final boolean isRefresh) {
        // Sets a fixed security account on the caller's Condition object itself before each
        // request, so that same object still carries the value after the call.
        condition.setSecurityAccount("dit6NmZOVnNnODg9");
        restfulWCFServiceRFID.getRFIDList(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ReportInfo<RFIDInfo> reportInfo = JsonTools.parseReportInfo(result, RFIDInfo.class);
                // A response whose state is false leaves the list as it was and only ends the
                // loading.
                if (reportInfo.isState()){
                    List<RFIDInfo> rfidInfoList = reportInfo.getValue();
                    try {
                        // The server's hasMore flag and current page are passed through, so the
                        // base class can decide whether more pages can be loaded; an exception
                        // while binding is only printed.
                        setListViewData(rfidInfoList, isRefresh, reportInfo.isHasMore(), reportInfo.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    finishedLoad(0, false);
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                // A network failure ends loading the same way as a false state, with a count of
                // zero and no further pages.
                finishedLoad(0, false);
            }

        });
    }

    @Override
    public void refresh() {
        search(currentCondtion, true);
    }
}
