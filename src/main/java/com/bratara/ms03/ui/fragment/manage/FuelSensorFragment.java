/*
 * Lists fuel sensors in the XListFragment list through ManageFuelSensorAdapter. search clears the
 * IMEI filter on the condition, fetches a page and binds it when the server accepts the request; a
 * refusal or failed request ends loading with page 0 and no more items. refresh reloads from the
 * fragment's current condition.
 */
package com.bratara.ms03.ui.fragment.manage;

import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageFuelSensorAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceSensor;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.FuelSensorInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.ui.fragment.XListFragment;
import com.bratara.ms03.utils.JsonTools;

import org.json.JSONException;

public class FuelSensorFragment extends XListFragment {

  private RestfulWCFServiceSensor restfulWCFServiceSensor = new RestfulWCFServiceSensor();

  @Override
  protected MBaseAdapter createAdapter() {
    return new ManageFuelSensorAdapter(getActivity(), null);
  }

  @Override
  protected void search(Condition condition, final boolean isRefresh) {
    // Set on every search, overwriting any IMEI filter on the passed condition, so sensors are not
    // limited to particular devices.
    condition.setImeiArray(new String[]{});
    restfulWCFServiceSensor.getFuelSensorList(condition, new HTTPRemote.CallbackListener() {
      @Override
      public void callBackSucceed(String result) throws JSONException {
        ReportInfo<FuelSensorInfo> reportInfo = JsonTools.parseReportInfo(result, FuelSensorInfo.class);
        if (reportInfo.isState()) {
          try {
            setListViewData(reportInfo.getValue(), isRefresh, reportInfo.isHasMore(), reportInfo.getCurrentPage());
          }catch (Exception e){
            e.printStackTrace();
          }
        } else {
          // Refusal ends loading the same way as a failed request.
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
    // Restarts from the current condition, replacing the shown items.
    search(currentCondtion, true);
  }

}
