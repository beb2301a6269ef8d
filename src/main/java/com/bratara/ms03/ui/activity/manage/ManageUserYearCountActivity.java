/*
 * Shows and edits a user's year count. The starting value, the user record, the field key and the
 * root flag all come from the launching intent. The credit records for the account are fetched
 * asynchronously and added to a table, one row per record. Confirming turns the picker value into
 * a year count relative to the user's existing day credit, uploads it, and on success returns the
 * picker value with the field key to the caller before finishing.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceUser;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TransferInfo;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.ui.activity.MS03BaseActivity;
import com.bratara.ms03.ui.widget.MeiPicker;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ManageUserYearCountActivity extends MS03BaseActivity {

    private MeiPicker mpUserYearCount;
    private TableLayout tlUserYearCount;

    private String userAccount;
    private RestfulWCFServiceUser serviceUser = new RestfulWCFServiceUser();
    private UserInfo userInfo;
    private String field;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAllComponets();
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.confirm;
    }

    private void initAllComponets() {
        mpUserYearCount = (MeiPicker) findViewById(R.id.mp_user_yearcount);
        tlUserYearCount = (TableLayout) findViewById(R.id.tl_user_year_count);
        userAccount = getIntent().getStringExtra("userAccount");
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        String count = getIntent().getStringExtra("yearCount");
        field = getIntent().getStringExtra("field");
        boolean isRoot = getIntent().getBooleanExtra("isRoot", false);
        // Root users get a read-only screen: the picker is disabled and the confirm button is
        // hidden, so doClickRightButton cannot be reached.
        mpUserYearCount.setEnabled(!isRoot);
        setRightOKButtomVisibility(isRoot ? View.GONE : View.VISIBLE);

        // The "yearCount" extra must be a decimal integer string; Integer.valueOf throws
        // NumberFormatException on null or non-numeric text.
        mpUserYearCount.setNumberValue(Integer.valueOf(count));

        // Rows are appended in the order the server lists them. If the state is false or the call
        // fails, the table simply stays empty.
        serviceUser.getCredit(userAccount, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ResultInfo<List<TransferInfo>> resultInfo = JsonTools.parseResultInfoList(result, TransferInfo.class);
                if (resultInfo.getState()) {
                    List<TransferInfo> transferInfos = resultInfo.getValue();
                    for (TransferInfo transferInfo : transferInfos) {
                        addRow(transferInfo);
                    }
                }
            }

            @Override
            public void callBackFailed() throws JSONException {

            }
        });


    }

    private void addRow(TransferInfo transferInfo) {
        TableRow tableRow = new TableRow(this);
        tableRow.addView(createTextView(DateTools.date2String(transferInfo.getBuyTime(), 0)));
        // Integer division gives whole years only. For example, 730 days shows "2", 400 shows "1",
        // and anything under 365 shows "0".
        tableRow.addView(createTextView(transferInfo.getBuyDayValue() / 365 + ""));
        tlUserYearCount.addView(tableRow);
    }

    private TextView createTextView(String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.main_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return textView;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    protected int getTitleResource() {
        return R.string.setting_user_yearcount;
    }

    @Override
    protected void doClickRightButton(View view) {
        showProgress();
        // The picker value is stored as a difference from the years already in the day credit. For
        // example, a userDayCredit of 800 gives year = 2, so a picker value of 5 sends
        // setYearCount(3).
        int year = userInfo.getUserDayCredit() / 365;
        userInfo.setYearCount(mpUserYearCount.getNumberValue() - year);
        serviceUser.updateUserInfo(userInfo, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                hideProgress();
                ResultInfo resultInfo = JsonTools.parseObject(result, ResultInfo.class);
                if (resultInfo.getState()) {
                    Intent intent = new Intent();
                    // The caller receives the full picker value, not the difference, with the same
                    // field key it passed in so it can tell which entry changed.
                    intent.putExtra("value", "" + mpUserYearCount.getNumberValue());
                    intent.putExtra("field", field);
                    setResult(RESULT_OK, intent);

                    MessageTools.showSaveSucceedToast(ManageUserYearCountActivity.this);
                    ManageUserYearCountActivity.this.finish();
                } else {
                    MessageTools.showSaveFailedToast(ManageUserYearCountActivity.this);
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                // On a transport failure only the progress indicator is dismissed. No toast is
                // shown and the screen stays open with the user's edit.
                hideProgress();
            }
        });
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_manage_user_year_count;
    }
}
