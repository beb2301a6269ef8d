/*
 * A login screen. It fills the account and password fields from saved settings and logs in right
 * away when the "auto_login" flag is set. It sends the credentials through RestfulWCFServiceUser.
 * On success it stores the user in MS03Application, saves the credentials and flags, and opens
 * HomeActivity1. The screen also offers three other paths: a password-to-email request, a capture
 * activity whose "result" extra fills the account field, and two routes to
 * SystemSettingChooseActivity with type "server": a visible link, and a run of taps on the root
 * layout.
 */
package com.bratara.ms03.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote.CallbackListener;
import com.bratara.ms03.api.RemoteInfo;
import com.bratara.ms03.api.RestfulWCFServiceUser;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.ui.widget.DefineProgressDialog;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SettingTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class LoginActivity extends Activity implements OnClickListener
{
	private DefineProgressDialog progressDialog;
	private SettingTools settingTools;
	private RestfulWCFServiceUser userService;
	private Button btnLogin;
	private EditText edAccount;
	private EditText edPassword;
	private TextView tvForgetPassword;
	private TextView tvServerSetting;
	/**
	 * Request code passed to startActivityForResult for the capture activity; onActivityResult
	 * only handles results carrying this code.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Counts taps on the root layout. Each tap that raises it also schedules its own reset to 0
	 * two seconds later, on the Timer's background thread.
	 */
	private int goChangeServerTimes = 0;
	/**
	 * A single Timer runs every reset task, so all the resets share one background thread.
	 */
	private Timer timer = new Timer();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// 初始所有控件
		initALlConponents();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case SCANNIN_GREQUEST_CODE:
				if (resultCode == RESULT_OK)
				{
					// Assumes a RESULT_OK reply always carries extras with a "result" string; that
					// string replaces the account text.
					Bundle bundle = data.getExtras();
					String result = bundle.getString("result");
					edAccount.setText(result);
				}
				break;

		}
	}

	/**
	 * 初始所有控件
	 */
	private void initALlConponents()
	{
		// Host setup runs before any service object is created in this method.
		RemoteInfo.initHost(this);
		// The server-setting row is shown only when the manifest metadata "company_type" equals
		// "common". The returned string is dereferenced without a null check.
		if (SystemTools.getMetadataString(this, "company_type")
				.equals("common"))
		{
			findViewById(R.id.ll_setting_server).setVisibility(View.VISIBLE);
		}

		tvServerSetting = ((TextView) findViewById(R.id.tv_server_setting));
		userService = new RestfulWCFServiceUser();
		// 连续点击多次后进入服务器设置
		findViewById(R.id.rl_login_main).setOnClickListener(
				new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Traced: taps at 0.0 to 1.5 s raise the count to 5. A sixth tap before
						// 2.0 s, when the first reset fires, opens server settings. If the reset
						// fires first, counting starts over from 0.
						if (goChangeServerTimes < 5)
						{
							goChangeServerTimes++;
							// 2秒钟后，自动将计算还原为0
							TimerTask task = new TimerTask()
							{
								public void run()
								{
									goChangeServerTimes = 0;
								}
							};
							timer.schedule(task, 2000);
						} else
						{
							Intent intentTemp1 = new Intent(LoginActivity.this,
									SystemSettingChooseActivity.class);
							intentTemp1.putExtra("type", "server");
							startActivity(intentTemp1);
							// Closes the login screen, so the settings screen does not return to
							// it on Back.
							finish();
						}
					}
				});

		if (SystemTools.getMetadataString(this, "company_type").equals("common"))
		{
			findViewById(R.id.abc_0100001).setBackground(
					getResources().getDrawable(R.drawable.backgorund_main));
		}

		progressDialog = new DefineProgressDialog(this);
		settingTools = new SettingTools(this);
		tvServerSetting.setOnClickListener(this);
		btnLogin = (Button) findViewById(R.id.btn_login);
		tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
		tvForgetPassword.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		edAccount = (EditText) findViewById(R.id.ed_login_account);
		edPassword = (EditText) findViewById(R.id.ed_login_password);
		// These values are written only by a successful login in doLogin. Before the first success
		// the fields are filled from whatever the settings return for missing keys.
		edAccount.setText(settingTools.getStringShared("login_username"));
		edPassword.setText(settingTools.getStringShared("login_password"));
		findViewById(R.id.iv_qr_code).setOnClickListener(
				new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent();
						intent.setClass(LoginActivity.this,
								MipcaCaptureActivity.class);
						// CLEAR_TOP removes any activities above an existing capture activity
						// instance rather than stacking another one.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
					}
				});
		// The flag is set true only after a successful login, so later launches log in straight
		// away with the stored account and password.
		boolean isAutoLogin = settingTools.getBooleanShared("auto_login");
		if (isAutoLogin)
		{
			doLogin();
		}
	}

	/**
	 * 执行登录
	 */
	private void doLogin()
	{
		final String account = edAccount.getText().toString();
		final String password = edPassword.getText().toString();
		// With either field empty, only a toast is shown and no request or progress dialog
		// follows.
		if (account.equals("") || password.equals(""))
		{
			MessageTools.showToastTextShort(
					R.string.system_tips_account_or_password_can_not_empty,
					this);
		} else
		{
			progressDialog.show();
			// A fresh service instance is made for each login; the userService field is used only
			// for the password request.
			RestfulWCFServiceUser pro = new RestfulWCFServiceUser();
			pro.login(account, password, new CallbackListener()
			{
				@Override
				public void callBackSucceed(String result) throws JSONException
				{
					// The dialog is hidden before parsing, so it also closes if parseResultInfo
					// throws JSONException.
					progressDialog.hide();
					ResultInfo<UserInfo> resultInfo = JsonTools
							.parseResultInfo(result, UserInfo.class);
					if (resultInfo.getState())
					{
						// 成功登陆
						UserInfo userInfo = resultInfo.getValue();
						MS03Application.getInstance().setCurrentUserInfo(
								userInfo);
						settingTools.setBooleanShared("auto_login", true);
						settingTools.setStringShared("login_username", account);
						settingTools.setStringShared("login_password", password);
						// 首次安装APP时，自动帮用户把所有车辆全部选中
						boolean isFisrtUse = settingTools
								.getBooleanSharedWithDefault("first_use", true);
						HashSet<String> selectImeis = new HashSet<String>();
						if (isFisrtUse)
						{
							List<TrackerInfo> trackerInfos = userInfo
									.getAllTrackers();
							for (TrackerInfo trackerInfo : trackerInfos)
							{
								selectImeis.add(trackerInfo.getSssid());
							}
							// The store name ends with the account's getUserAccountSec value, so
							// each account keeps its own selected-device set. An account value
							// "42" gives "com.bratara.ms03.action.sp_map_device_selector42".
							settingTools.setSetShared("shared_selected_devices1",
									selectImeis,
									"com.bratara.ms03.action.sp_map_device_selector"
											+ userInfo.getUserAccountSec());
						}

						// 保存当前登陆用户的userid
						settingTools.setStringShared("received_userid",
								userInfo.getUserAccountSec());
						settingTools.setBooleanShared("first_use", false);
						// 进入首页
						startActivity(new Intent(LoginActivity.this,
								HomeActivity1.class));
						// Finishing removes the login screen, so Back from the home screen does
						// not return here.
						finish();
					} else
					{
						// A message of exactly "-1" picks the expiry text; any other failed state
						// gets the generic login-failed text.
						if (resultInfo.getMessage().equals("-1"))
						{
							MessageTools
									.showToastTextShort(
											R.string.system_tips_failed_to_login_expires,
											LoginActivity.this);
						} else
						{
							MessageTools.showToastTextShort(
									R.string.system_tips_failed_to_login,
									LoginActivity.this);
						}
					}
				}

				@Override
				public void callBackFailed() throws JSONException
				{
					progressDialog.hide();
					MessageTools.showToastTextShort(
							R.string.system_tips_failed_to_login,
							LoginActivity.this);
				}
			});
		}
	}

	/**
	 * Hides the soft keyboard attached to the window that holds the given view; any view in that
	 * window works.
	 */
	public static void closeBoard(Context mcontext, View view)
	{
		InputMethodManager imm = (InputMethodManager) mcontext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_login:
				// The keyboard is hidden first. doLogin then runs 100 ms later through a Handler
				// on the main thread, so its dialog and toasts stay on the UI thread.
				closeBoard(LoginActivity.this, edPassword);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						doLogin();
					}
				}, 100);
				break;
			case R.id.tv_forget_password:
				// An empty account shows a toast and sends no request.
				if (edAccount.getText().toString().equals(""))
				{
					Toast.makeText(
							LoginActivity.this,
							getResources().getString(
									R.string.system_tips_account_can_not_empty),
							0).show();
				} else
				{
					progressDialog.show();
					userService.findPasswordToEmail(edAccount.getText()
							.toString(), new CallbackListener()
					{
						@Override
						public void callBackSucceed(String result)
								throws JSONException
						{
							ResultInfo<String> resultInfo = JsonTools
									.parseResultInfo(result, String.class);
							progressDialog.hide();
							if (resultInfo.getState())
							{
								// The value must be a numeric string, or Integer.valueOf throws
								// NumberFormatException. Only 1 counts as success; 0 or any other
								// number shows the failure text.
								int ret = Integer
										.valueOf(resultInfo.getValue());
								if (ret == 1)
								{
									MessageTools
											.showToastTextShort(
													R.string.system_tips_find_password_succeed,
													LoginActivity.this);
								} else
								{
									MessageTools
											.showToastTextShort(
													R.string.system_tips_find_password_failed,
													LoginActivity.this);
								}
							} else
							{
								MessageTools.showToastTextShort(
										R.string.system_tips_find_password_failed,
										LoginActivity.this);
							}
						}

						@Override
						public void callBackFailed() throws JSONException
						{
							MessageTools.showToastTextShort(
									R.string.system_tips_find_password_failed,
									LoginActivity.this);
							progressDialog.hide();
						}
					});
				}
				break;
			case R.id.tv_server_setting:
				// Unlike the hidden tap route, this link leaves the login screen open underneath.
				Intent intentTemp1 = new Intent(this,
						SystemSettingChooseActivity.class);
				intentTemp1.putExtra("type", "server");
				startActivity(intentTemp1);
				break;
		}
	}
}
