/*
 * Shows the picture report as a grid. search asks the media service for the photo list matching
 * the condition. On a true state it hands the MediaInfo page, with its IMEI and paging values, to
 * setGridData rather than setListData. When an activity result comes back with RESULT_OK, the
 * search is repeated with the inherited current condition as a refresh.
 */
package com.bratara.ms03.ui.activity.report;

import android.content.Intent;
import android.os.Bundle;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.report.ReportPictureAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceMedia;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.MediaInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.utils.JsonTools;

import java.util.List;

import org.json.JSONException;

public class ReportPictureActivity extends ReportBaseActivity {

    /**
     * One media service instance serves every search.
     */
    private RestfulWCFServiceMedia restfulWCFServiceMedia = new RestfulWCFServiceMedia();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void search(final Condition c, final boolean refresh) {

        restfulWCFServiceMedia.getPhotoList(c,new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String resultJsonStr) throws JSONException {
                ReportInfo<MediaInfo> reportInfo = JsonTools.parseReportInfo(resultJsonStr, MediaInfo.class);

                if (reportInfo.isState()) {
                    List<MediaInfo> dataList = reportInfo.getValue();
                    try {
                        // An exception from setGridData is caught and ignored. completeRefresh is
                        // called only on a false state or a failed request.
                        setGridData(reportInfo.getImei(), dataList, refresh, reportInfo.isHasMore(), reportInfo.getCurrentPage());
                    } catch (Exception e) {}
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
        return R.layout.report_container_picture;
    }

    @Override
    protected int getTitleResource() {
        return R.string.rpt_desc_picture;
    }

    @Override
    protected MBaseAdapter createAdapter() {
        return new ReportPictureAdapter(this, null);
    }

    @Override
    public void onItemChangeCheckState(String[] items, String itemValue, boolean state) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other result codes leave the grid unchanged. On RESULT_OK the inherited currentCondtion
        // is searched again with refresh true, so the grid is reloaded.
        if (resultCode == RESULT_OK) {
            search(currentCondtion, true);
        }
    }
}
