/*
 * Collects report filter conditions and hands them back to the caller as intent extras. The
 * request code from the intent decides which optional sections appear: 3 reveals the event
 * chooser, and 5 reveals the speed-range chooser and a number field. The tracker chooser and the
 * start and end date and time fields are always shown. OK builds a Bundle from the visible
 * controls and finishes with result 1. Cancel and the back key both finish with result 2 and an
 * empty intent.
 */
package com.bratara.ms03.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bratara.ms03.R;
import com.bratara.ms03.ui.widget.ComboBox;
import com.bratara.ms03.ui.widget.DateEditText;
import com.bratara.ms03.ui.widget.LineEditText;
import com.bratara.ms03.utils.DateTools;

import java.util.ArrayList;

public class ConditionFilterActivity extends FragmentActivity implements
        View.OnClickListener {
    /**
     * Read from the "requestcode" extra and defaults to 0, which shows neither optional section;
     * onClick uses the same value to read only the controls onCreate set up.
     */
    private int requestcode = 0;
    /**
     * Screen size in pixels, applied as the content layout's minimum width and height.
     */
    private int sc_width;
    private int sc_height;
    private ComboBox cbox_event;
    private ComboBox cbox_tracker;
    private DateEditText ledt_startDate, ledt_endDate;
    private DateEditText ledt_startTime, ledt_endTime;
    private Button btn_ok, btn_cancel;
    /**
     * Each row is a pair passed to ComboBox.updateList; column 0 of speedTypeDatas also serves as
     * the fallback speed operator in onClick.
     */
    private String[][] eventDatas;
    private String[][] speedTypeDatas;
    private String[][] strackerDatas;
    private ComboBox cbox_speedRange;
    private LineEditText ldt_speedNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, which is why it runs ahead of
        // super.onCreate and the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        sc_width = dm.widthPixels;
        sc_height = dm.heightPixels;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conditionfilter);

        requestcode = getIntent().getIntExtra("requestcode", 0);
        LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_cf_content);
        ll_content.setMinimumWidth(sc_width);
        ll_content.setMinimumHeight(sc_height);

        boolean hasEventChoose = false;
        boolean hasSpeedChoose = false;
        if (requestcode == 3) // 事件报表
        {
            findViewById(R.id.ll_cf_event).setVisibility(View.VISIBLE); // 事件
            hasEventChoose = true;
        } else if (requestcode == 5) // 超速报表
        {
            findViewById(R.id.ll_cf_speedRange).setVisibility(View.VISIBLE); // 速度范围选择
            hasSpeedChoose = true;
        }

        if (hasEventChoose) {
            cbox_event = (ComboBox) findViewById(R.id.cbox_cfa_event);
            eventDatas = new String[][]{{"1111", "111"}, {"2222", "2222"},
                    {"3333", "3333"}, {"4444", "4444"}, {"5555", "5555"},
                    {"6666", "6666"}, {"7777", "7777"}, {"8888", "8888"},
                    {"9999", "9999"}, {"aaaa", "aaaa"}};

            cbox_event.updateList(eventDatas); // 装载数据
        }
        if (hasSpeedChoose) {
            cbox_speedRange = (ComboBox) findViewById(R.id.cbox_cfa_speedRange);
            ldt_speedNum = (LineEditText) findViewById(R.id.ldt_cfa_speedNum);
            // The first row here is the value sent when no speed option is selected.
            speedTypeDatas = new String[][]{{">=", ">="}, {"<=", "<="}};

            cbox_speedRange.updateList(speedTypeDatas); // 装载数据
        }

        cbox_tracker = (ComboBox) findViewById(R.id.cbox_cfa_tracker);
        strackerDatas = new String[][]{{"模拟测试设备1", "111"},
                {"模拟测试设备2", "2222"}, {"模拟测试设备3", "3333"},
                {"模拟测试设备4", "4444"}, {"fffff", "5555"}, {"ggggg", "6666"},
                {"hhhh", "7777"}, {"jjjjj", "8888"}, {"kkkkk", "9999"},
                {"llllll", "aaaa"}};
        cbox_tracker.updateList(strackerDatas); // 装载数据

        FragmentManager fm = getSupportFragmentManager();
        ledt_startDate = (DateEditText) findViewById(R.id.ledt_cf_startDate);
        ledt_endDate = (DateEditText) findViewById(R.id.ledt_cf_endDate);
        ledt_startTime = (DateEditText) findViewById(R.id.ledt_cf_startTime);
        ledt_endTime = (DateEditText) findViewById(R.id.ledt_cf_endTime);
        ledt_startDate.setFragmentManager(fm);
        ledt_endDate.setFragmentManager(fm);
        ledt_startTime.setFragmentManager(fm);
        ledt_endTime.setFragmentManager(fm);

        // Both dates default to today as DateTools formats it with argument 0, and the times span
        // the whole day from 00:00 to 23:59.
        String toDay = DateTools.date2String(DateTools.getNow(), 0);
        ledt_startDate.setText(toDay);
        ledt_endDate.setText(toDay);
        ledt_startTime.setText("00:00");
        ledt_endTime.setText("23:59");

        btn_ok = (Button) findViewById(R.id.btn_cf_ok);
        btn_cancel = (Button) findViewById(R.id.btn_cf_cancel);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cf_ok:
                // Bundle keys: lst_sEvents for code 3, speedRange and speedRangeValue for code 5,
                // then lst_sTrackers, startDate and endDate in every case.
                Bundle bundle = new Bundle();
                if (requestcode == 3) // eventreport
                {
                    ArrayList<String> lst_sEvents = cbox_event.getValue(true);
                    bundle.putStringArrayList("lst_sEvents", lst_sEvents);
                } else if (requestcode == 5) // 超速报表
                {
                    ArrayList<String> lst_speedRange = cbox_speedRange.getValue(true);
                    int speedValue = 0;
                    if (!ldt_speedNum.getText().toString().equals("")) {
                        // A non-numeric entry keeps this screen open; an empty field leaves the
                        // value at 0.
                        try {
                            speedValue = Integer.parseInt(ldt_speedNum.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                    }
                    // If the combo box returns no selection, the first operator is sent, so
                    // speedRange is never empty; an input of "80" sends speedRangeValue 80.
                    bundle.putString("speedRange", lst_speedRange.size() > 0 ? lst_speedRange.get(0).toString() : speedTypeDatas[0][0].toString());
                    bundle.putInt("speedRangeValue", speedValue);
                }

                ArrayList<String> lst_sTrackers = cbox_tracker.getValue(true);
                bundle.putStringArrayList("lst_sTrackers", lst_sTrackers);

                // Date and time are joined with a single space, giving today's date text followed
                // by " 00:00" for the defaults.
                String s_date = ledt_startDate.getText().toString() + " "
                        + ledt_startTime.getText().toString();
                String e_date = ledt_endDate.getText().toString() + " "
                        + ledt_endTime.getText().toString();

                bundle.putString("startDate", s_date);
                bundle.putString("endDate", e_date);

                returnFitlerValue(bundle);

                break;
            case R.id.btn_cf_cancel:
                ReturnNoData();
                break;
        }
    }

    private void returnFitlerValue(Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Result 1 marks returned filter values and 2 marks cancellation; neither is RESULT_OK
        // (-1) or RESULT_CANCELED (0), so callers must check for these numbers.
        setResult(1, intent);
        finish();
    }

    private void ReturnNoData() {
        setResult(2, new Intent());
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled like cancel; for every other key ret is still false here,
        // so the default handling runs.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ret = true;
            ReturnNoData();
            return ret;
        }

        ret = ret ? ret : super.onKeyDown(keyCode, event);

        return ret;
    }

    private void showLog(String msg) {
        Log.i("msg", msg);
    }
}
