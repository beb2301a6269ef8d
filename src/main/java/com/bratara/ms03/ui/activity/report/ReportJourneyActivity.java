/*
 * Shows the travel report. search sends the condition to the vehicle service's journey request and
 * hands the parsed DistanceInfo page, with its IMEI, hasMore flag and page number, to setListData.
 * The caller's refresh flag is passed through unchanged. completeRefresh is called here only when
 * the response state is false, when setListData throws, or when the request fails.
 */
package com.bratara.ms03.ui.activity.report;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.report.ReportJourneyAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceVehicle;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.DistanceInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorForReportFragment;
import com.bratara.ms03.utils.JsonTools;

import java.util.List;

import org.json.JSONException;

public class ReportJourneyActivity extends ReportBaseActivity {

	/**
	 * Created once with the activity and reused by every search call.
	 */
	private RestfulWCFServiceVehicle restfulWCFServiceVehicle = new RestfulWCFServiceVehicle();

	@Override
	protected int getReportType() {
		return DeviceSelectorForReportFragment.REPORTTYPE_TRAVAL;
	}

	@Override
	protected int getTitleResource() {
		return R.string.rpt_desc_travel;
	}

	@Override
	protected MBaseAdapter createAdapter() {
		return new ReportJourneyAdapter(this, null);
	}

	@Override
	public void onItemChangeCheckState(String[] items, String itemValue, boolean state) {

	}

	@Override
	protected void search(Condition c, final boolean refresh) {

		restfulWCFServiceVehicle.getJourneyData(c, new HTTPRemote.CallbackListener() {
			@Override
			public void callBackSucceed(String resultJsonStr) throws JSONException {
				ReportInfo<DistanceInfo> reportInfo = JsonTools.parseReportInfo(resultJsonStr, DistanceInfo.class);

				// A false state loads nothing and only ends the refresh.
				if (reportInfo.isState()) {
					List<DistanceInfo> dataList = reportInfo.getValue();
					try {
						setListData(reportInfo.getImei(), dataList, refresh, reportInfo.isHasMore(), reportInfo.getCurrentPage());
					} catch (Exception e) {
						// If setListData throws, the exception is dropped and the refresh is ended
						// so the screen is not left waiting.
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
	protected int getContainerLayoutResId() {
		return R.layout.report_container_normal;
	}
}
