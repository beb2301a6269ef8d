/*
 * Lists event report records for the current query condition and feeds each page the server
 * returns into the inherited list. The `search` method posts the condition through the event
 * service. On success it parses the body into a report of alarm records and hands the rows,
 * refresh flag, has-more flag and current page to `setListViewData`. Parse errors and request
 * failures are only logged.
 */
package com.bratara.ms03.ui.fragment.report;

import android.util.Log;

import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.report.ReportEventAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceEvent;
import com.bratara.ms03.entity.AlarmInfo;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.ui.fragment.XListFragment;
import com.bratara.ms03.utils.JsonTools;

import java.util.List;

import org.json.JSONException;

public class EventFragment extends XListFragment {
    private final String TAG=  "ReportEventActivity:";
    private RestfulWCFServiceEvent restfulWCFServiceEvent = new RestfulWCFServiceEvent();
    @Override
    protected MBaseAdapter createAdapter() {
        // The adapter starts with no data; rows arrive later through `setListViewData`.
        return new ReportEventAdapter(getActivity(),null);
    }

    @Override
    protected void search(Condition condition, final boolean isRefresh) {
        Log.e(TAG,"查询事件操作");
        restfulWCFServiceEvent.readEvent(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String responseBody) throws JSONException {
                try {
                    // Any exception from parsing or from filling the list is caught below and
                    // printed, so a bad response leaves the list as it was.
                    ReportInfo<AlarmInfo> reportInfoResultInfo = JsonTools.parseReportInfo(responseBody,AlarmInfo.class);
                    List<AlarmInfo> dataList = reportInfoResultInfo.getValue();
                    int page  =reportInfoResultInfo.getCurrentPage();
                    setListViewData(dataList,isRefresh,reportInfoResultInfo.isHasMore(),page);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                // A failed request is only logged; the list is not changed.
                Log.i(TAG,"查询操作失败");
            }
        });
    }

    @Override
    public void refresh() {
        // Reruns the last condition held by the base class with `isRefresh` true, so the result
        // replaces the list instead of appending a page.
        search(currentCondtion,true);
    }
}
