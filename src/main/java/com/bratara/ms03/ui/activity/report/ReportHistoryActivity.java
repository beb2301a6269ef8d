/*
 * Pages through a device's recorded positions as a list, with a menu to choose which fields the
 * rows show and to replay the selected period on a map. Until a device is chosen, search only
 * hides the progress indicator. Once the Condition carries an imei, search shows the right-hand
 * button, queries the history service, gives the imei to the adapter and passes the page to
 * setListData. The edit item starts HistoryRecordItemSelectActivity with the adapter's field
 * definitions, and the list is redrawn on RESULT_OK. The recap item opens HistoryRecapActivity for
 * the selected device and the condition's time range.
 */
package com.bratara.ms03.ui.activity.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.report.ReportBaseAdapter;
import com.bratara.ms03.adapter.report.ReportHistoryAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceHistory;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.FieldDefineInfo;
import com.bratara.ms03.entity.LocationInfoWithExtentionInfo;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.ui.activity.HistoryRecapActivity;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorForReportFragment;
import com.bratara.ms03.utils.JsonTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ReportHistoryActivity extends ReportBaseActivity implements View.OnClickListener {

    @Override
    protected int getTitleResource() {
        return R.string.rpt_desc_history;
    }

    @Override
    protected int getReportType() {
        return DeviceSelectorForReportFragment.REPORTTYPE_HISTORY;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hidden at start; search makes the button visible, so it appears only after a device has
        // been chosen.
        setRightButtomVisibility(View.GONE);
    }

    private RestfulWCFServiceHistory restfulWCFServiceHistory = new RestfulWCFServiceHistory();

    @Override
    protected void search(final Condition condition, final boolean isRefresh) {
        // No device is selected yet, so no request is made and the button stays hidden.
        if (condition.getImei() == null) {
            hideProgress();
            return;
        }
        setRightButtomVisibility(View.VISIBLE);

        restfulWCFServiceHistory.getHistory(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ReportInfo<LocationInfoWithExtentionInfo> reportInfoResultInfo = null;
                String imei = "";
                List<LocationInfoWithExtentionInfo> dataList = null;
                int page = 0;
                boolean hasMore = false;
                reportInfoResultInfo = JsonTools.parseReportInfo(result, LocationInfoWithExtentionInfo.class);
                imei = reportInfoResultInfo.getImei();
                dataList = reportInfoResultInfo.getValue();
                ReportHistoryAdapter adapter = (ReportHistoryAdapter) getAdapter();
                // The adapter takes its imei from the request condition, not from the response.
                adapter.setImei(condition.getImei());
                page = reportInfoResultInfo.getCurrentPage();
                hasMore = reportInfoResultInfo.isHasMore();

                try {
                    // isRefresh is passed through unchanged, while hasMore and page come from the
                    // server so that a later load can continue from the right page.
                    setListData(imei, dataList, isRefresh, hasMore, page);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                completeRefresh();
            }
        });

    }

    @Override
    protected ReportBaseAdapter createAdapter() {
        // Starts with an empty list rather than null, unlike the event reports.
        return new ReportHistoryAdapter(this, new ArrayList<LocationInfoWithExtentionInfo>());
    }

    @Override
    public void onItemChangeCheckState(String[] checkedItems, String itemId, boolean checkedState) {

    }

    @Override
    protected int getContainerLayoutResId() {
        return R.layout.report_container_normal;
    }

    @Override
    protected int getDeviceSelectorType() {
        return BaseDeviceSelectorFragment.SELECTORTYPE_REPORT;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        // Double-brace initialisation builds an anonymous ArrayList subclass. Each MenuInfo gets a
        // drawable id, a label and this activity, whose onClick handles the items.
        return new ArrayList<MenuInfo>() {{
            add(new MenuInfo(R.drawable.edit, getString(R.string.manage_control_edit), ReportHistoryActivity.this));
            add(new MenuInfo(R.drawable.search, getString(R.string.map_infowindow_history_recap), ReportHistoryActivity.this));
        }};
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The items are told apart by drawable ids, so these cases match only when the clicked
        // view's id equals the icon resource given in getMenuItem.
        switch (v.getId()) {
            case R.drawable.edit:
                final ReportHistoryAdapter adapter = (ReportHistoryAdapter) getAdapter();
                List<FieldDefineInfo> list = adapter.getFieldDefineInfos();
                Intent intent = new Intent(this, HistoryRecordItemSelectActivity.class);
                // The list is cast to Serializable to fit putExtra, so the list returned by
                // getFieldDefineInfos must be serializable. onActivityResult never checks request
                // code 0.
                intent.putExtra("fieldDefineList", (Serializable) list);
                startActivityForResult(intent, 0);
                break;
            case R.drawable.search:
                Intent intentHistory = new Intent(this, HistoryRecapActivity.class);
                // The recap covers the device and the time range of the current search condition.
                intentHistory.putExtra("imei", getSelectedId());
                intentHistory.putExtra("fromDateTime", getCondition().getFromTime());
                intentHistory.putExtra("toDateTime", getCondition().getToTime());
                startActivity(intentHistory);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed selection triggers a redraw, and the rows are redrawn without being
        // fetched again.
        if (resultCode == Activity.RESULT_OK) {
            getAdapter().notifyDataSetChanged();
        }
    }
}
