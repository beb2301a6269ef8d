/*
 * Shows the mileage report as a list inside the chart-capable base activity. search requests trip
 * data for the condition and gives the parsed OdometerInfo page to setListData with the response's
 * IMEI, paging values and the caller's refresh flag. completeRefresh is called here only on a
 * false response state, on an exception from setListData, or on a failed request.
 */
package com.bratara.ms03.ui.activity.report;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.report.ReportOdoAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceVehicle;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.OdometerInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.utils.JsonTools;

import java.util.List;

import org.json.JSONException;

public class ReportOdoActivity extends ReportBaseChartActivity {

	private RestfulWCFServiceVehicle restfulWCFServiceVehicle = new RestfulWCFServiceVehicle();

	@Override
	protected int getCurrentViewMode() {
		// List is the current view mode and, going by getViewModeArray, the only one offered.
		return VIEWMODE_LIST;
	}

	@Override
	protected int getTitleResource() {
		return R.string.rpt_desc_mileage;
	}

	@Override
	protected MBaseAdapter createAdapter() {
		return new ReportOdoAdapter(this, null);
	}

	@Override
	protected int getDeviceSelectorType() {
		// Uses the selector variant without a pager, as the user log screen does, instead of
		// SELECTORTYPE_REPORT.
		return BaseDeviceSelectorFragment.SELECTORTYPE_REPORT_NO_PAGER;
	}

	@Override
	public void onItemChangeCheckState(String[] items, String itemValue, boolean state) {
	}

	@Override
	protected void search(Condition c, final boolean refresh) {

		restfulWCFServiceVehicle.getTripData(c, new HTTPRemote.CallbackListener() {
			@Override
			public void callBackSucceed(String resultJsonStr) throws JSONException {
				ReportInfo<OdometerInfo> reportInfo = JsonTools.parseReportInfo(resultJsonStr, OdometerInfo.class);

				// A false state skips loading and just ends the refresh.
				if (reportInfo.isState()) {
					List<OdometerInfo> list = reportInfo.getValue();
					try {
						setListData(reportInfo.getImei(), list, refresh, reportInfo.isHasMore(), reportInfo.getCurrentPage());
					} catch (Exception e) {
						completeRefresh();
					}
				} else {
					completeRefresh();
				}

			}

			@Override
			public void callBackFailed() throws JSONException {
				completeRefresh();
			}
		});

	}

	@Override
	protected int[] getViewModeArray() {
		// A one-entry array, so no other view mode is returned.
		int[] mViewModes = new int[]{VIEWMODE_LIST};
		return mViewModes;
	}
}
