/*
 * Shows the maintenance report by asking the vehicle service for the maintenance list of the
 * selected condition and loading the whole result into the base list. The response is parsed as a
 * plain result list, so it carries no IMEI or paging values, and the IMEI comes from the condition
 * instead. completeRefresh runs after every reply, success or failure.
 */
package com.bratara.ms03.ui.activity.report;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.report.ReportMaintenanceAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceVehicle;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.MaintenanceInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorForReportFragment;
import com.bratara.ms03.utils.JsonTools;

import java.util.List;

import org.json.JSONException;

public class ReportMaintenanceActivity extends ReportBaseActivity {

	private RestfulWCFServiceVehicle serviceVehicle = new RestfulWCFServiceVehicle();

	@Override
	protected int getTitleResource() {
		return R.string.rpt_desc_maintenance;
	}

	@Override
	protected MBaseAdapter createAdapter() {
		return new ReportMaintenanceAdapter(this, null);
	}

	@Override
	public void onItemChangeCheckState(String[] items, String itemValue, boolean state) {

	}

	@Override
	protected int getContainerLayoutResId() {
		return R.layout.report_container_normal;
	}

	@Override
	protected void search(final Condition c, final boolean refresh) {

		serviceVehicle.getMaintenanceList(c,new HTTPRemote.CallbackListener() {
			@Override
			public void callBackSucceed(String resultJsonStr) throws JSONException {
				// parseResultInfoList is used here rather than parseReportInfo, so the result has
				// only a state flag and a value list.
				ResultInfo<List<MaintenanceInfo>> resultInfo = JsonTools.parseResultInfoList(resultJsonStr,MaintenanceInfo.class);

				if(resultInfo.getState()){
					List<MaintenanceInfo> lst = resultInfo.getValue();

					try {
						// The list is always loaded as a full replacement with no further pages:
						// refresh true, hasMore false and page 0, whatever refresh flag the caller
						// passed.
						setListData(c.getImei(), lst, true, false,0);
					} catch (Exception e) {
						// A failure in setListData is only printed; completeRefresh below still
						// runs.
						e.printStackTrace();
					}
				}
				completeRefresh();
			}
			@Override
			public void callBackFailed() throws JSONException {
				completeRefresh();
			}
		});
	}

	@Override
	protected int getDeviceSelectorType() {
		return BaseDeviceSelectorFragment.SELECTORTYPE_REPORT;
	}

	@Override
	protected int getReportType() {
		// REPORTTYPE_NONE is reported to the base class for this screen, unlike the other reports
		// here, which return a specific type.
		return DeviceSelectorForReportFragment.REPORTTYPE_NONE;
	}
}
