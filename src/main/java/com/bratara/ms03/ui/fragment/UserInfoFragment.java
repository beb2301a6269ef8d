/*
 * Shows one user's profile in a pull-to-refresh scroll view and sends each tapped row to an
 * editing screen. The profile comes from the "userInfo" argument, or from the application's
 * current user when there are no arguments. setValue copies it into the text views at creation and
 * again after a successful pull-to-refresh reload. Edits come back through onActivityResult, which
 * writes the value into userInfo and its text view via updateFieldValue and then broadcasts
 * ACTION. onDateSet saves a picked expiry date to the server first and touches the view only on
 * success.
 */
package com.bratara.ms03.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceUser;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.ui.activity.PasswordActivity;
import com.bratara.ms03.ui.activity.UpdateInfoFieldActivity;
import com.bratara.ms03.ui.activity.manage.ManageUserYearCountActivity;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

public class UserInfoFragment extends Fragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener
{
    /**
     * Broadcast through SystemTools each time an edit screen returns RESULT_OK for REQUEST_CODE.
     */
    public static final String ACTION = "CHANGE_USERINFO";
    /**
     * Field keys sent to the edit screens and compared against the "field" extra in
     * updateFieldValue; onDateSet also sends FIELD_USER_EXPIRED_DATE straight to
     * updateUserInfoSingleField.
     */
    public static final String FIELD_USER_NAME = "user_name";
    public static final String FIELD_USER_TELEPHONE = "user_telephone";
    public static final String FIELD_USER_EMAIL = "user_email";
    public static final String FIELD_USER_ADDRESS = "user_address";
    public static final String FIELD_USER_LIMIT = "user_tracker_limit";
    public static final String FIELD_USER_REMARK = "user_remark";
    public static final String FIELD_USER_CELLPHONE = "user_cellphone";
    public static final String FIELD_USER_YEARCOUNT = "user_day_credit";
    public static final String FIELD_USER_EXPIRED_DATE = "user_expired_time";

    private View currentView;

    private UserInfo userInfo;
    /**
     * True when no arguments were given or the shown account key equals the logged-in user's;
     * onClick then ignores taps on the limit, expiry and year-count rows.
     */
    private boolean isSelf = false;
    private PtrFrameLayout ptrFrame;
    private ScrollView scrollView;
    /**
     * Used by the pull-to-refresh reload; onDateSet creates its own instance instead.
     */
    private RestfulWCFServiceUser userService=new RestfulWCFServiceUser();

    /**
     * Shared by the generic editor and the year-count screen, so onActivityResult handles both the
     * same way and ignores every other code.
     */
    private final int REQUEST_CODE = 2001;
    private static final String DATEPICKER_TAG = "datepicker";

    private TextView tvName;
    private TextView tvPassword;
    private TextView tvRemark;
    private TextView tvYearCount;
    private TextView tvEmail;
    private TextView tvExpiredDate;
    private TextView tvCellPhone;
    private TextView tvAddress;
    private TextView tvTelePhone;
    private TextView tvLimit;

    public UserInfoFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        currentView = inflater.inflate(R.layout.fragment_userinfo, container, false);
        initAllComponents();
        return currentView;
    }

    /**
     * Order matters here: userInfo must be resolved and every text view found before setValue
     * runs, or setValue would dereference null.
     */
    private void initAllComponents()
    {
        // The row layout mode comes from the logged-in user, not the shown one, so the same rows
        // appear for every profile this user opens.
        boolean useYearCount = MS03Application.getInstance().getCurrentUserInfo().isUseYearCount();
        Bundle bundle = this.getArguments();

        scrollView = (ScrollView) currentView.findViewById(R.id.sc_userinfo);
        ptrFrame = (PtrFrameLayout) currentView.findViewById(R.id.pfl_userinfo);
        StoreHouseHeader header = new StoreHouseHeader(getActivity());
        header.setPadding(0, SystemTools.dip2px(getActivity(), 15), 0, 0);
        header.initWithString("loading");
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // userInfo is assigned further down this method, but this handler runs only on a
                // pull, after initialisation has finished.
                userService.getUserInfo(userInfo.getUserAccountSec(), new HTTPRemote.CallbackListener() {
                    @Override
                    public void callBackSucceed(String result) throws JSONException
                    {
                        ResultInfo<UserInfo> userInfoResultInfo = JsonTools.parseResultInfo(result, UserInfo.class);
                        // The header is completed whatever the reply, so a false state or a bad
                        // reply still ends the refresh.
                        if (userInfoResultInfo.getState())
                        {
                            UserInfo userInfoTemp = userInfoResultInfo.getValue();
                            // The existing userInfo object is updated in place rather than
                            // replaced, and the text views are then redrawn from it.
                            userInfo.cloneSimple(userInfoTemp);
                            setValue();
                        }
                        ptrFrame.refreshComplete();
                    }

                    @Override
                    public void callBackFailed() throws JSONException
                    {
                        ptrFrame.refreshComplete();
                    }
                });
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the scroll view is at its very top, scrollY 0;
                // at any other offset the gesture scrolls the content.
                int top = scrollView.getScrollY();
                return top==0;
            }
        });


        // Arguments mean another profile was requested under the "userInfo" key; without arguments
        // the logged-in user is shown.
        if (bundle != null)
        {
            userInfo = (UserInfo) this.getArguments().get("userInfo");
        } else
        {
            isSelf = true;
            userInfo = MS03Application.getInstance().getCurrentUserInfo();
        }




        // A profile passed in by argument that has the logged-in account key is also treated as
        // self, so it gets the same edit restrictions.
        if (userInfo.getUserAccountSec().equals(MS03Application.getInstance().getCurrentUserInfo().getUserAccountSec()))
        {
            isSelf = true;
        }


        tvName = (TextView) currentView.findViewById(R.id.txt_name);
        tvEmail = (TextView) currentView.findViewById(R.id.txt_email);
        tvAddress = (TextView) currentView.findViewById(R.id.txt_address);
        tvLimit = (TextView) currentView.findViewById(R.id.txt_device_limit);
        tvExpiredDate = (TextView) currentView.findViewById(R.id.txt_expired_date);
        tvTelePhone = (TextView) currentView.findViewById(R.id.txt_simno);
        tvCellPhone = (TextView) currentView.findViewById(R.id.txt_cell);
        tvRemark = (TextView) currentView.findViewById(R.id.txt_remark);
        tvYearCount = (TextView) currentView.findViewById(R.id.txt_yearcount);
        tvPassword = (TextView) currentView.findViewById(R.id.txt_password);

        // Year-count mode shows the year row and hides the expiry date and device limit rows; the
        // other mode does the reverse.
        if (useYearCount)
        {
            currentView.findViewById(R.id.ly_yearcount).setVisibility(View.VISIBLE);
            currentView.findViewById(R.id.ly_expired_date).setVisibility(View.GONE);
            currentView.findViewById(R.id.ly_device_limit).setVisibility(View.GONE);

        } else
        {
            currentView.findViewById(R.id.ly_yearcount).setVisibility(View.GONE);
            currentView.findViewById(R.id.ly_expired_date).setVisibility(View.VISIBLE);
            currentView.findViewById(R.id.ly_device_limit).setVisibility(View.VISIBLE);
        }

        setValue();

        // Every row shares this fragment as its listener; onClick tells the rows apart by view id.
        currentView.findViewById(R.id.ly_name).setOnClickListener(this);
        currentView.findViewById(R.id.ly_email).setOnClickListener(this);
        currentView.findViewById(R.id.ly_address).setOnClickListener(this);
        currentView.findViewById(R.id.ly_device_limit).setOnClickListener(this);
        currentView.findViewById(R.id.ly_expired_date).setOnClickListener(this);
        currentView.findViewById(R.id.ly_simno).setOnClickListener(this);
        currentView.findViewById(R.id.ly_cell).setOnClickListener(this);
        currentView.findViewById(R.id.ly_remark).setOnClickListener(this);
        currentView.findViewById(R.id.ly_password).setOnClickListener(this);
        currentView.findViewById(R.id.ly_yearcount).setOnClickListener(this);
    }

    private void setValue()
    {
        tvRemark.setText(userInfo.getUserRemark());
        // The day credit is shown in years by dividing it by 365, so 730 days shows as two years.
        tvYearCount.setText("" + (userInfo.getUserDayCredit()) / 365);
        tvName.setText(userInfo.getUserName());
        tvEmail.setText(userInfo.getUserEmail());
        tvAddress.setText(userInfo.getUserAddress());
        // The limit is cast to int for display, so a stored 5.0 shows as 5 and 5.9 also shows as
        // 5.
        tvLimit.setText("" + (int) userInfo.getUserTrackerLimit());
        // Uses DateTools format 0, the same format onDateSet uses when it sends a picked date.
        tvExpiredDate.setText(DateTools.date2String(userInfo.getUserExpiredTime(), 0));
        tvTelePhone.setText(userInfo.getUserTelePhone());
        tvCellPhone.setText(userInfo.getUserCellPhone());
    }

    /**
     * Presets the picker to the current expiry date; the chosen day comes back to onDateSet
     * because this fragment is the listener.
     */
    private void showDatePicker()
    {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(userInfo.getUserExpiredTime());

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(UserInfoFragment.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), false);

        // Limits the selectable years to 1985 through 2028.
        datePickerDialog.setYearRange(1985, 2028);
        datePickerDialog.setCloseOnSingleTapDay(true);
        datePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
    }

    /**
     * Maps the tapped row to a field key, its current displayed text and a localized label, then
     * opens the generic editor. The year-count and password rows open their own screens and return
     * before that point.
     */
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        String field = "";
        String value = "";
        String label = "";
        switch (id)
        {
            // Taps on the icon row do nothing.
            case R.id.ly_icon:
                return;
            case R.id.ly_name:
                field = FIELD_USER_NAME;
                value = tvName.getText().toString();
                label = getString(R.string.setting_user_name);
                break;
            case R.id.ly_simno:
                field = FIELD_USER_TELEPHONE;
                value = tvTelePhone.getText().toString();
                label = getString(R.string.setting_user_tel);
                break;
            case R.id.ly_email:
                field = FIELD_USER_EMAIL;
                value = tvEmail.getText().toString();
                label = getString(R.string.setting_user_email);
                break;
            case R.id.ly_address:
                field = FIELD_USER_ADDRESS;
                value = tvAddress.getText().toString();
                label = getString(R.string.setting_user_address);
                break;
            case R.id.ly_device_limit:
                // Only another user's limit can be edited; a tap on one's own limit is ignored.
                if (isSelf)
                    return;
                field = FIELD_USER_LIMIT;
                value = tvLimit.getText().toString();
                label = getString(R.string.setting_user_tracker_limit);
                break;
            case R.id.ly_expired_date:
                if (isSelf)
                    return;
                field = FIELD_USER_EXPIRED_DATE;
                // The expiry is sent as epoch milliseconds from userInfo rather than as the
                // formatted text on screen.
                value = userInfo.getUserExpiredTime().getTime() + "";
                label = getString(R.string.setting_user_expireddate);
                break;
            case R.id.ly_remark:
                field = FIELD_USER_REMARK;
                value = tvRemark.getText().toString();
                label = getString(R.string.setting_user_remark);
                break;
            case R.id.ly_cell:
                field = FIELD_USER_CELLPHONE;
                value = tvCellPhone.getText().toString();
                label = getString(R.string.setting_user_cell);
                break;
            case R.id.ly_yearcount:
                if (isSelf)
                    return;
                field = FIELD_USER_YEARCOUNT;
                value = tvYearCount.getText().toString();
                // The year-count screen gets the field key, the year text shown, the account key
                // and the whole profile, under its own extra names.
                Intent intent = new Intent(getActivity(), ManageUserYearCountActivity.class);
                intent.putExtra("field", field);
                intent.putExtra("isRoot", userInfo.getUserAccountSec().equals(MS03Application.getInstance().getCurrentUserInfo().getUserAccountSec()));
                intent.putExtra("yearCount", value);
                intent.putExtra("userAccount", userInfo.getUserAccountSec());
                intent.putExtra("userInfo", userInfo);
                startActivityForResult(intent, REQUEST_CODE);
                return;
            case R.id.ly_password:
                // The password screen is started without a request code, so its result never
                // reaches onActivityResult.
                Intent intentPasswordUser = new Intent(getActivity(), PasswordActivity.class);
                intentPasswordUser.putExtra("userInfo", userInfo);
                startActivity(intentPasswordUser);
                return;
        }


        // The generic editor gets the key, value, label, type "user" and the account key as
        // "ssid"; onActivityResult reads "field" and "value" back from its result.
        Intent intent = new Intent(getActivity(), UpdateInfoFieldActivity.class);
        intent.putExtra("single_field", field);
        intent.putExtra("single_value", value);
        intent.putExtra("single_label", label);
        intent.putExtra("type", "user");
        intent.putExtra("ssid", userInfo.getUserAccountSec());
        intent.putExtra("userInfo", userInfo);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * A cancelled result, or any other request code, leaves the view and userInfo unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_CODE)
        {
            Activity activity = getActivity();
            if (resultCode == activity.RESULT_OK)
            {
                MessageTools.showSaveSucceedToast(getActivity());
                // The result must carry a "field" extra, because updateFieldValue calls equals on
                // it.
                String value = data.getStringExtra("value");
                String field = data.getStringExtra("field");
                updateFieldValue(field, value);

                SystemTools.sendBroadcast(ACTION, getActivity());
            }
        }
    }

    /**
     * Writes the value into the matching userInfo property and puts the raw value into the
     * matching text view. An unknown key leaves userInfo untouched and writes into the name view,
     * which is the default id.
     */
    private void updateFieldValue(String field, String value)
    {
        int id = R.id.txt_name;

        if (field.equals(FIELD_USER_NAME))
        {
            id = R.id.txt_name;
            userInfo.setUserName(value);
        }
        else if (field.equals(FIELD_USER_LIMIT))
        {
            id = R.id.txt_device_limit;
            // Parsed as a double, so a non-numeric limit throws NumberFormatException.
            userInfo.setUserTrackerLimit(Double.valueOf(value));
        }
        else if (field.equals(FIELD_USER_EMAIL))
        {
            id = R.id.txt_email;
            userInfo.setUserEmail(value);
        }
        else if (field.equals(FIELD_USER_REMARK))
        {
            id = R.id.txt_remark;
            userInfo.setUserRemark(value);
        }
        else if (field.equals(FIELD_USER_EXPIRED_DATE))
        {
            id = R.id.txt_expired_date;
        }
        else if (field.equals(FIELD_USER_ADDRESS))
        {
            id = R.id.txt_address;
            userInfo.setUserAddress(value);
        }
        else if (field.equals(FIELD_USER_TELEPHONE))
        {
            id = R.id.txt_simno;
            userInfo.setUserTelePhone(value);
        }
        else if (field.equals(FIELD_USER_CELLPHONE))
        {
            id = R.id.txt_cell;
            userInfo.setUserCellPhone(value);
        }
        else if (field.equals(FIELD_USER_YEARCOUNT))
        {
            id = R.id.txt_yearcount;
            // The day credit follows the years shown, which the year-count screen starts from.
            userInfo.setTrackerPerYear(Integer.valueOf(value));
            // For "3" the credit becomes 3 * 365 = 1095 days, which setValue would show as 3
            // again.
            userInfo.setUserDayCredit(Integer.valueOf(value) * 365);
        }

        ((TextView) currentView.findViewById(id)).setText(value);
    }

    /**
     * Saves the picked day as the expiry date through a single-field update, then shows a toast
     * for success or failure.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day)
    {
        // Date's constructor takes years since 1900 and a zero-based month, so the year is reduced
        // by 1900 and the picker's month is passed through unchanged. The value is final so the
        // callback can reuse it.
        final String value = DateTools.date2String(new Date(year-1900, month, day),0);
        new RestfulWCFServiceUser().updateUserInfoSingleField(userInfo.getUserAccountSec(),
                FIELD_USER_EXPIRED_DATE,value, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ResultInfo resultInfo = JsonTools.parseObject(result, ResultInfo.class);
                // A reply whose state is false counts as a failed save and leaves the view as it
                // was.
                if (resultInfo.getState()) {
                    MessageTools.showSaveSucceedToast(getActivity());
                    updateFieldValue(FIELD_USER_EXPIRED_DATE,value);
                } else {
                    MessageTools.showSaveFailedToast(getActivity());
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                MessageTools.showSaveFailedToast(getActivity());
            }
        });
    }
}
