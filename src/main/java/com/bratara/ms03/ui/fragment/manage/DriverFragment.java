/*
 * Lists drivers in the XListFragment list through ManageDriverAdapter. search sends the condition
 * to the driver service and hands the returned page, with its current page and has-more flag, to
 * setListViewData; refresh reloads from the fragment's current condition as a refresh.
 */
package com.bratara.ms03.ui.fragment.manage;

import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageDriverAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceDriver;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.DriverInfo;
import com.bratara.ms03.entity.ManageCondition;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.ui.fragment.XListFragment;
import com.bratara.ms03.utils.JsonTools;

import java.util.List;

import org.json.JSONException;

public class DriverFragment extends XListFragment {

  private RestfulWCFServiceDriver restfulWCFServiceDriver = new RestfulWCFServiceDriver();

  @Override
  protected MBaseAdapter createAdapter() {
    return new ManageDriverAdapter(getActivity(), null);
  }

  /**
   * The passed condition is sent, with a fixed security account set on it.
   */
  @Override
  protected void search(Condition condition, final boolean isRefresh) {
    ManageCondition manageCondtion = condition;
    manageCondtion.setSecurityAccount("dit6NmZOVnNnODg9");
    restfulWCFServiceDriver.getDriverList(manageCondtion, new HTTPRemote.CallbackListener() {
      @Override
      public void callBackSucceed(String result) throws JSONException {
        ReportInfo<DriverInfo> reportInfo = JsonTools.parseReportInfo(result, DriverInfo.class);
        // The server's state flag is not checked; whatever value came back is bound, and any
        // exception while binding is caught and dropped.
        List<DriverInfo> driverList = reportInfo.getValue();
        try {
          setListViewData(driverList, isRefresh, reportInfo.isHasMore(), reportInfo.getCurrentPage());
        } catch (Exception e) {

        }
      }

      @Override
      public void callBackFailed() throws JSONException {}
    });

  }

  @Override
  public void refresh() {
    // Restarts from the current condition, replacing the shown items.
    search(currentCondtion, true);
  }

}
