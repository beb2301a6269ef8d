/*
 * Manage-screen list of vehicles, following the same request-and-bind path as the RFID list.
 * search stamps the condition, calls the vehicle service, parses a ReportInfo of VehicleInfo rows
 * and passes them with paging data to setListViewData. Both a false state and a network failure
 * end loading with finishedLoad(0, false).
 */
package com.bratara.ms03.ui.fragment.manage;

import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageVehicleAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceVehicle;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.VehicleInfo;
import com.bratara.ms03.ui.fragment.XListFragment;
import com.bratara.ms03.utils.JsonTools;

import java.util.List;

import org.json.JSONException;

public class VehicleFragment extends XListFragment {
    private RestfulWCFServiceVehicle restfulWCFServiceVehicle;

    public VehicleFragment() {
        restfulWCFServiceVehicle = new RestfulWCFServiceVehicle();
    }

    @Override
    protected MBaseAdapter createAdapter() {
        return new ManageVehicleAdapter(getActivity(), null);
    }

    @Override
    protected void search(Condition condition, final boolean isRefresh) {
        // Writes the fixed security account into the passed Condition before the request, changing
        // that object for the caller as well.
        condition.setSecurityAccount("dit6NmZOVnNnODg9");
        restfulWCFServiceVehicle.getVehicleList(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ReportInfo<VehicleInfo> reportInfo = JsonTools.parseReportInfo(result, VehicleInfo.class);
                if (reportInfo.isState()) {
                    List<VehicleInfo> list =reportInfo.getValue();
                    try {
                        // hasMore and currentPage come from the server reply, so the base class
                        // can page further when more rows exist.
                        setListViewData(list, isRefresh, reportInfo.isHasMore(),reportInfo.getCurrentPage());
                    } catch (Exception e) {

                    }
                } else {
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
    public void refresh() {
        // Reuses the last condition kept by the base class, with isRefresh true.
        search(currentCondtion, true);
    }
}
