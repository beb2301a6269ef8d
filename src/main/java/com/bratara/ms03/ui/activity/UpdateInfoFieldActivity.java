/*
 * Edits one user or tracker field, chosen by the launching intent, and saves it through a web
 * service. initAllComponents reads the "single_field", "single_value" and "single_label" extras
 * and picks the editor to show: a number picker for day credit, a date picker for tracker expiry,
 * a date field for user expiry, or the text field otherwise. The confirm menu item runs
 * updateField, which turns the editor's content into a string and sends it. The shared callback
 * returns "field" and "value" to the caller with RESULT_OK once the server reports success.
 */
package com.bratara.ms03.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceTracker;
import com.bratara.ms03.api.RestfulWCFServiceUser;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.ui.widget.DateEditText;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.bratara.ms03.ui.widget.MeiPicker;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

public class UpdateInfoFieldActivity extends MS03BaseFragmentActivity {

	private LabelEditText etField;
	private DateEditText detExpired;
	private MeiPicker mpUserYearCount;
	private MeiPicker mpExpiredDate;
	private RestfulWCFServiceUser restfulWCFServiceUser = new RestfulWCFServiceUser();
	private RestfulWCFServiceTracker restfulWCFServiceTracker = new RestfulWCFServiceTracker();
	private String field;
	/**
	 * Set by updateField before the request starts; the callback reads it back to put it in the
	 * result intent.
	 */
	private String value;
	private String label = "";
	/**
	 * Starts as the current user's flag, but for tracker expiry it is replaced by the
	 * "use_year_count" application metadata before the picker mode is chosen.
	 */
	boolean useYearCount;

	@Override
	protected int getLeftButtonIcon() {
		return R.drawable.return_2;
	}

	@Override
	public ArrayList<MenuInfo> getMenuItem() {

		return new ArrayList<MenuInfo>() {
			{
				add(new MenuInfo(R.drawable.confirm, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateField();
					}
				}));
			}
		};
	}

	@Override
	protected int getTitleResource() {
		return R.string.setting_update_field;
	}

	@Override
	protected int getContentViewResourceId() {
		return R.layout.activity_update_user_info_field;
	}

	/**
	 * Shared by all three service calls. Only a parsed result whose state is true closes the
	 * screen; a false state or a transport failure hides the progress, shows a failure toast and
	 * leaves the editor open for another try.
	 */
	private HTTPRemote.CallbackListener callbackListener = new HTTPRemote.CallbackListener() {
		@Override
		public void callBackSucceed(String obj) throws JSONException {
			ResultInfo resultInfo = JsonTools.parseObject(obj, ResultInfo.class);
			if (resultInfo.getState()) {
				hideProgress();
				Intent i = new Intent();
				i.putExtra("value", value);
				i.putExtra("field", field);
				MessageTools.showSaveSucceedToast(UpdateInfoFieldActivity.this);
				setResult(RESULT_OK, i);
				finish();
			} else {
				hideProgress();
				MessageTools.showSaveFailedToast(UpdateInfoFieldActivity.this);
			}
		}

		@Override
		public void callBackFailed() throws JSONException {
			hideProgress();
			MessageTools.showSaveFailedToast(UpdateInfoFieldActivity.this);
		}
	};

	@Override
	protected Fragment getDefaultContainerFragment() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAllComponents();
	}

	private void initAllComponents() {
		useYearCount = MS03Application.getInstance().getCurrentUserInfo().isUseYearCount();
		etField = (LabelEditText) findViewById(R.id.let_field);
		etField.setContentText(getIntent().getStringExtra("single_value"));
		label = getIntent().getStringExtra("single_label");
		mpUserYearCount = (MeiPicker) findViewById(R.id.mp_user_yearcount);
		mpExpiredDate = (MeiPicker) findViewById(R.id.mp_tracker_expired);
		detExpired = (DateEditText) findViewById(R.id.ed_expired_date);
		detExpired.setFragmentManager(getSupportFragmentManager());
		mpExpiredDate.setFragmentManager(getSupportFragmentManager());
		etField.setLabel(label);
		field = getIntent().getStringExtra("single_field");
		if (field.equals("user_day_credit")) {
			mpUserYearCount.setVisibility(View.VISIBLE);
			// The incoming value must parse as an integer here, or Integer.valueOf throws.
			mpUserYearCount.setNumberValue(Integer.valueOf(getIntent().getStringExtra("single_value")));
			mpUserYearCount.setLabel(label);
			etField.setVisibility(View.GONE);
			mpExpiredDate.setVisibility(View.GONE);
		} else if (field.equals("tracker_expired_time")) {
			mpUserYearCount.setVisibility(View.GONE);
			etField.setVisibility(View.GONE);
			mpExpiredDate.setVisibility(View.VISIBLE);
			// Expiry values arrive as millisecond timestamps in string form and must parse as a
			// long.
			long abc = Long.valueOf(getIntent().getStringExtra("single_value"));
			mpExpiredDate.setDate(new Date(abc));
			mpExpiredDate.setLabel(label);
			useYearCount = SystemTools.getMetadataBool(this, "use_year_count");
			if (useYearCount) {
				mpExpiredDate.dateChooseMode(2);
			} else {
				mpExpiredDate.dateChooseMode(1);
			}
		} else if (field.equals("user_expired_time")) {
			mpUserYearCount.setVisibility(View.GONE);
			etField.setVisibility(View.GONE);
			mpExpiredDate.setVisibility(View.GONE);
			findViewById(R.id.lled_expired_date).setVisibility(View.VISIBLE);
			detExpired.setDate(new Date(Long.valueOf(getIntent().getStringExtra("single_value"))));
		}

		// 手机号字段统一验证
		if (field.equals("user_cellphone") || field.equals("user_telephone") || field.equals("tracker_sim_number")) {
			// These bounds are only checked through isValid in updateField, on the path that reads
			// the text field.
			etField.setMaxLength(16);
			etField.setMinLength(5);
		}
	}

	private void updateField() {
		field = getIntent().getStringExtra("single_field");
		// Defaults to the text field's content; the three picker-backed fields overwrite it below,
		// and only this default path is validated.
		value = etField.getContentText().toString();
		if (field.equals("user_day_credit")) {
			// The picker holds years and the server takes days, for example 2 years becomes "730";
			// the value read back at create time is already in years.
			value = (mpUserYearCount.getNumberValue() * 365) + "";
		} else if (field.equals("tracker_expired_time")) {
			// Both expiry fields go out as formatted date strings, not as the millisecond values
			// they were loaded from.
			value = DateTools.date2String(mpExpiredDate.getDate(), 0);
		} else if (field.equals("user_expired_time")) {
			value = DateTools.date2String(detExpired.getDate(), 0);
		} else {
			// Invalid text returns before showProgress, so no spinner is left on screen.
			if(!etField.isValid())
				return;
		}
		showProgress();
		String sid = getIntent().getStringExtra("ssid");
		// The "type" extra picks the service: "user" goes to the user service, any other value to
		// the tracker service.
		if (getIntent().getStringExtra("type").equals("user")) {
			UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
			// The tracker limit is written into the UserInfo passed in the intent and saved as a
			// whole record; value must parse as a double, so "10" becomes 10.0.
			if(field.equals("user_tracker_limit")){
				userInfo.setUserTrackerLimit(Double.valueOf(value));
				restfulWCFServiceUser.updateUserInfo(userInfo,callbackListener);
			}else{
				restfulWCFServiceUser.updateUserInfoSingleField(sid, field, value, callbackListener);
			}
		} else {
			restfulWCFServiceTracker.updateTrackerInfoSingleField(sid, field, value, callbackListener);
		}
	}
}
