/*
 * Lists trackers, lets the user filter them by typed text, and opens the history recap for a
 * tapped tracker over the range given by DateTools.getNowFrom and getNowTo. The right title button
 * toggles between search mode and normal mode. The icon it currently shows is compared with the
 * confirm drawable to tell which mode is active. While in search mode, each text change is stored
 * in searchString and the adapter is filtered with it.
 */
package com.bratara.ms03.ui.activity.report;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.HistoryRecapAdapter;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.ui.activity.HistoryRecapActivity;
import com.bratara.ms03.ui.activity.MS03BaseActivity;
import com.bratara.ms03.utils.DateTools;

import java.util.ArrayList;

public class ReportHistoryTripActivity extends MS03BaseActivity {

    private ListView lvTracker;
    private HistoryRecapAdapter historyRecapAdapter;
    private String searchString = "";

    /**
     * Called from onCreate after super.onCreate.
     */
    private void initAllConponents() {
        setRightOKButtomVisibility(View.VISIBLE);
        lvTracker = (ListView) findViewById(R.id.lv_tracker);
        historyRecapAdapter = new HistoryRecapAdapter(this);
        lvTracker.setAdapter(historyRecapAdapter);
        lvTracker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrackerInfo trackerInfo = historyRecapAdapter.getItem(position);
                Intent intentHistory = new Intent(ReportHistoryTripActivity.this, HistoryRecapActivity.class);
                // The tracker's sssid goes under the same "imei" key that ReportHistoryActivity
                // uses when it opens HistoryRecapActivity.
                intentHistory.putExtra("imei", trackerInfo.getSssid());
                intentHistory.putExtra("fromDateTime", DateTools.getNowFrom());
                intentHistory.putExtra("toDateTime", DateTools.getNowTo());
                startActivity(intentHistory);
            }
        });
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.search_ico_white;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAllConponents();
    }

    @Override
    protected void doClickRightButton(View v) {
        super.doClickRightButton(v);
        Drawable closeDrawable = getResources().getDrawable(R.drawable.confirm);
        // The mode is read from the icon itself. Drawables loaded from the same resource share a
        // ConstantState, so equality means the confirm icon is showing and search mode is active.
        if (getIvRight().getDrawable().getConstantState().equals(closeDrawable.getConstantState())) {
            // Leaving search mode restores the normal title and the search icon.
            switchTitleType(false);
            getIvRight().setImageDrawable(getResources().getDrawable(R.drawable.search_ico_white));
        } else {
            // Entering search mode prefills the edit field with the last search text and filters
            // again after each edit.
            setEdTitle(searchString, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    searchString = s.toString();
                    searchTracker();
                }
            });
            getIvRight().setImageDrawable(closeDrawable);

        }
        // Runs after either branch; it is separate from the OK button made visible in
        // initAllConponents.
        setRightButtomVisibility(View.GONE);
    }

    @Override
    protected int getTitleResource() {
        return R.string.map_infowindow_history_recap;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_report_history_recap;
    }

    private void searchTracker() {
        // Filtering is left to the adapter, and an empty string is passed on unchanged.
        historyRecapAdapter.filter(searchString);
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

}
