/*
 * Static helpers for an Android app. They read the device and app locale and turn it into a
 * language index, which in turn picks a default map type. They also build and show custom confirm
 * and menu dialogs, query network, storage, package version and manifest meta-data, convert
 * between dp and pixels, send action broadcasts, and map numeric alarm codes to string resource
 * IDs. No state is kept between calls: each method works only from its arguments, the given
 * Context and system services. getMapType relies on getApplicationLanguageIndex, which relies on
 * getSystemLanguage, and showCommonDialog uses px2dip for its icon spacing.
 */
package com.bratara.ms03.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.map.MeiMapType;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemTools {
	/**
	 * Language codes compared against Locale.getLanguage() by getApplicationLanguageIndex, which
	 * returns the matching index constant declared below.
	 */
	public static final String SYSTEM_LANGUAGE_CHINESE = "zh";
	public static final String SYSTEM_LANGUAGE_ENGILISH = "en";
	public static final String SYSTEM_LANGUAGE_GREECE = "el";
	public static final int SYSTEM_LANGUAGE_CHINESE_INDEX = 0;
	public static final int SYSTEM_LANGUAGE_ENGILISH_INDEX = 1;
	public static final int SYSTEM_LANGUAGE_GREECE_INDEX = 2;
	/**
	 * 获取系统语言
	 */
	public static String getSystemLanguage() {
		// Locale.getDefault is the process-wide default locale, and the format call yields only
		// its bare language code, such as "zh", with no country part.
		Locale l = Locale.getDefault();
		return String.format("%s", l.getLanguage());
	}

	
	public static String getAppLanguage(Context context){
		// Reads the locale from the resources configuration rather than the default Locale. It
		// returns the language plus the upper-cased country, such as "zh-CN", or only the
		// language, such as "en", when the country is empty.
		Locale locale = context.getResources().getConfiguration().locale;
		return !locale.getCountry().equals("")?
				(locale.getLanguage() + "-" + context.getResources()
				.getConfiguration().locale.getCountry().toUpperCase()):
					locale.getLanguage() ;
	}

	/**
	 * The dialog is shown before its window content is replaced, because an AlertDialog installs
	 * its own layout when shown and would otherwise override custom_alert_dialog. OK passes
	 * which=0 to the listener and then dismisses; Cancel only dismisses. A null listener makes the
	 * OK click throw.
	 */
	public static void showAlertDialog(Context context, int titleRes, final DialogInterface.OnClickListener confirmClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final Dialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.custom_alert_dialog);
		TextView tvTitle = (TextView) dialog.getWindow().findViewById(R.id.dialog_title);
		tvTitle.setText(titleRes);
		View btnOK = dialog.getWindow().findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmClickListener.onClick(dialog,0);
				dialog.dismiss();
			}
		});
		
		View btnCancel = dialog.getWindow().findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	public static void showCommonDialog(Context context,String title, List<MenuInfo> menuItems){
		// Builds a translucent dialog holding one coloured text button per MenuInfo, each with
		// that menu's drawable on its left and that menu's own click listener. Pressing a menu
		// button does not dismiss the dialog; only the close icon does.
		final Dialog menuDialog= new Dialog(context,R.style.activity_translucent);
		menuDialog.getWindow().setBackgroundDrawable(null);
		
		menuDialog.getWindow().setContentView(R.layout.custom_confirm_dialog);
		LinearLayout llButtonArray= (LinearLayout) menuDialog.getWindow().findViewById(R.id.ll_btn_array);
		
		((TextView) menuDialog.getWindow().findViewById(R.id.dialog_title)).setText(title);
		menuDialog.getWindow().findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuDialog.dismiss();
			}
		});
		
		 // A null list hides the whole button row, while an empty list leaves the row visible but
		 // with no buttons in it.
		 if (menuItems != null) {
			for (int i = 0; i < menuItems.size(); i++) {
				MenuInfo menuInfo=menuItems.get(i);
				//New TextView add to LinearLayout to display
				TextView tvButton=new TextView(context);
				
				tvButton.setText(menuInfo.getName());
				// MenuInfo.getId() is used as a drawable resource ID here, so it must name an
				// existing drawable or the lookup fails.
				Drawable drawable= context.getResources().getDrawable(menuInfo.getId());
				// setCompoundDrawables draws with the drawable's current bounds, so they are set
				// explicitly to a fixed 32x32 pixel box regardless of screen density.
				drawable.setBounds(0, 0, 32, 32);  
				tvButton.setPadding(10, 10, 10, 10);
				
				LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 10, 10, 10);
				tvButton.setLayoutParams(lp);
				
				// The icon-to-text gap is px2dip of 10; at density 3.0 that is (int)(10/3 + 0.5) =
				// 3.
				tvButton.setCompoundDrawablePadding(px2dip(context, 10));
				tvButton.setCompoundDrawables(drawable, null,null,null);  
				tvButton.setBackgroundColor(context.getResources().getColor(R.color.main_color));
				
				tvButton.setTextColor(context.getResources().getColor(R.color.white));
				tvButton.setOnClickListener(menuInfo.getClickListener());
				llButtonArray.addView(tvButton);
				
			}		
		}else{
			llButtonArray.setVisibility(View.GONE);
		}
		menuDialog.show();
		
		
	}
	
	/**
	 * Same flow as the resource-ID overload, but the title is given as a ready string.
	 */
	public static void showAlertDialog(Context context, String titleStr, final DialogInterface.OnClickListener confirmClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final Dialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.custom_alert_dialog);
		TextView tvTitle = (TextView) dialog.getWindow().findViewById(R.id.dialog_title);
		tvTitle.setText(titleStr);
		View btnOK = dialog.getWindow().findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmClickListener.onClick(dialog,0);
				dialog.dismiss();
			}
		});
		
		View btnCancel = dialog.getWindow().findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	public static int getApplicationLanguageIndex(){
		// Matches by substring in the fixed order Chinese, English, Greek, so the first code found
		// wins, and any other language falls back to the English index. For example, "el" gives 2
		// and "fr" gives 1.
		String langugae=getSystemLanguage();
		
		if(langugae.indexOf(SYSTEM_LANGUAGE_CHINESE) >= 0){
			return SYSTEM_LANGUAGE_CHINESE_INDEX;
		}
		
		if(langugae.indexOf(SYSTEM_LANGUAGE_ENGILISH) >= 0){
			return SYSTEM_LANGUAGE_ENGILISH_INDEX;
		}
		
		if(langugae.indexOf(SYSTEM_LANGUAGE_GREECE) >= 0){
			return SYSTEM_LANGUAGE_GREECE_INDEX;
		}
		
		return SYSTEM_LANGUAGE_ENGILISH_INDEX;
		
	}
	
	public static int getMapType(Context context){
		// A Chinese system language gives Baidu and every other language gives Google. That choice
		// is then passed as the default when reading the "map_type" setting through SettingTools.
		int mapType = MeiMapType.TYPE_BAIDU;
		int languageId = SystemTools.getApplicationLanguageIndex();
		SettingTools settingTools = new SettingTools(context);
		if(languageId != SystemTools.SYSTEM_LANGUAGE_CHINESE_INDEX){
			mapType = MeiMapType.TYPE_GOOGLE;
		}
		mapType = settingTools.getIntSharedWithDefault("map_type",mapType);
		return mapType;
	}

	/**
	 * 判断网络可用
	 * @param act
	 * @return
	 */
	public static boolean checkNetworkUseful(Context act) {
		// Returns true only when a connectivity service exists and its active network reports
		// itself available; having no active network gives false.
		boolean flag = false;
		ConnectivityManager connectivity = (ConnectivityManager) act.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()) {
				flag = true;
			} 
		} 
		return flag;
	}

	/**
	 * 加载图片
	 * @param resources
	 * @param id
	 * @return
	 */
	public static Bitmap decodeResource(Resources resources, int id) {
		//图片压缩
		int targetDensity = resources.getDisplayMetrics().densityDpi;
		TypedValue value = new TypedValue();
		// Opening the resource with a TypedValue fills value.density with the density of the
		// resource folder the image was taken from.
		resources.openRawResource(id, value);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// On screens above 240 dpi the target density is set to the source density, so the decode
		// keeps the source pixel size instead of scaling up. For example, a 240-dpi image on a
		// 480-dpi screen stays at its own size rather than doubling. At 240 dpi or below, the
		// default density scaling applies.
		if (targetDensity > 240) { 
			opts.inTargetDensity = value.density;
		}
		// Requests an alpha-only 8-bit config; the decoder treats inPreferredConfig as a
		// preference, not a guarantee.
		opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, id, opts);
		return bitmap;
	}

	/**
	 * 获取本地版本号
	 *
	 * @return
	 */
	public static int getSystemVersionCode(Context context) {
		// Stays 0 if the package manager cannot find this app's own package.
		int versionCode =0;
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名，0代表是获取版本信息
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);

			versionCode = packInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public static String getSystemVersion(Context context) {
		// Stays an empty string if the lookup fails; otherwise versionName is returned exactly as
		// the package info holds it.
		String versionName ="";
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名，0代表是获取版本信息
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);

			versionName = packInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * 发送广播
	 */
	public static void sendBroadcast(String action,Context context){

		// The broadcast carries only the action, with no extras and no target component.
		Intent intent = new Intent();
		intent.setAction(action);
		context.sendBroadcast(intent);
	}


	/**
	 * 发送广播
	 */
	public static void sendBroadcastWithBundle(String action, Context context, Bundle bundle){
		Intent intent = new Intent();
		intent.setAction(action);
		// Every entry of the bundle is copied into the intent's extras before sending.
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
	
	/**
	 * 获取屏幕宽度
	 * @param context 上下文
	 * @return 宽度
	 */
	public static int getScreenWidth(Activity context) {
		DisplayMetrics metric = new DisplayMetrics();
		// An Activity is required for its WindowManager; the width reported is that of the default
		// display in its current rotation.
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		
		return metric.widthPixels;
	}
	
	/** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 before truncation rounds to the nearest value; at density 2.0, 10.3dp gives
        // 20.6 + 0.5 = 21.1, so 21.
        return (int) (dpValue * scale + 0.5f);  
    } 

    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static int px2dip(Context context, float pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // The inverse of dip2px with the same rounding; at density 3.0, 10px gives 3.33 + 0.5 =
        // 3.83, so 3.
        return (int) (pxValue / scale + 0.5f);  
    }
    
    /**
	 * 判断是否存在SDCard
	 * 
	 * @return
	 */
	public static boolean checkSDCard() {
		// Only the fully mounted state counts; a read-only mount or any other state returns false.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else{
			return false;
		}

	}

	/***
	 * 将报警转换成ID
	 * @param alarmCode
	 * @return
	 */
	public static int getAlarmResourceId(int alarmCode) {
		// Unknown codes, including gaps such as 6 to 8 or 30, keep this generic Auto description.
		// Several codes share one string: 47 and 135 for fatigue driving, 43 and 206 for parking
		// overtime, and 52 and 92 for fuel high.
		int stringID = R.string.event_desc_Auto;
		switch (alarmCode) {
		case 1:
			stringID = R.string.event_desc_SOSButton_Pressed_Input1_Active;
			break;
		case 2:
			stringID = R.string.event_desc_ButtonB_Pressed_Input2_Active;
			break;
		case 3:
			stringID = R.string.event_desc_ButtonC_Pressed_Input3_Active;
			break;
		case 4:
			stringID = R.string.event_desc_Input4_Active;
			break;
		case 5:
			stringID = R.string.event_desc_Input5_Active;
			break;
		case 9:
			stringID = R.string.event_desc_SOSButton_Released_Input1_InActive;
			break;
		case 10:
			stringID = R.string.event_desc_ButtonB_Released_Input2_InActive;
			break;
		case 11:
			stringID = R.string.event_desc_ButtonC_Released_Input3_InActive;
			break;
		case 12:
			stringID = R.string.event_desc_Input4_InActive;
			break;
		case 13:
			stringID = R.string.event_desc_Input5_InActive;
			break;
		case 17:
			stringID = R.string.event_desc_LowBattery;
			break;
		case 18:
			stringID = R.string.event_desc_LowExternalPower;
			break;
		case 19:
			// 超速报警
			stringID = R.string.event_desc_OverSpeed;
			break;
		case 20:
			stringID = R.string.event_desc_EnterGeofence;
			break;
		case 21:
			stringID = R.string.event_desc_ExitGeofence;
			break;
		case 22:
			stringID = R.string.event_desc_ExternalPowerOn;
			break;
		case 23:
			stringID = R.string.event_desc_External_power_cut_alarm;
			break;
		case 24:
			stringID = R.string.event_desc_EnterGPSBlindAlarm;
			break;
		case 25:
			stringID = R.string.event_desc_ExitGPSBlindAlarm;
			break;
		case 26:
			stringID = R.string.event_desc_EnterSleep;
			break;
		case 27:
			stringID = R.string.event_desc_ExitSleep;
			break;
		case 28:
			stringID = R.string.event_desc_GPSAntennaCut;
			break;
		case 29:
			stringID = R.string.event_desc_DeviceReboot;
			break;
		case 31:
			// 心跳报告
			stringID = R.string.event_desc_HeartbeatReport;
			break;
		case 32:
			stringID = R.string.event_desc_Veer_report;
			break;
		case 33:
			// 里程报告
			stringID = R.string.rpt_desc_mileage;
			break;
		case 34:
			// 当前位置报告
			stringID = R.string.event_desc_CurrentLocationReport;
			break;
		case 35:
			// 时间段报告
			stringID = R.string.event_desc_TimeIntervalReport;
			break;
		case 36:
			stringID = R.string.event_desc_TowAlarm;
			break;
		case 37:
			stringID = R.string.event_desc_RFID;
			break;
		case 38:
			stringID = R.string.event_desc_AskForAddress;
			break;
		case 39:
			stringID = R.string.event_desc_PictureTaken;
			break;
		case 40:
			stringID = R.string.event_desc_PowerOff;
			break;
		case 41:
			stringID = R.string.event_desc_Stay;
			break;
		case 42:
			stringID = R.string.event_desc_Moving;
			break;
		case 43:
			stringID = R.string.event_desc_Parking_Over_Time;
			break;
		case 44:
			stringID = R.string.event_desc_GSMJammed;
			break;
		case 45:
			// 硬加速报警
			stringID = R.string.event_desc_HardAccelerationAlarm;
			break;
		case 47:
			// 疲劳驾驶告警
			stringID = R.string.event_desc_FatigueDrivingAlarm;
			break;
		case 48:
			//一次驾驶报警，累计10小时
			stringID = R.string.event_desc_TotalDrive10H;
			break;
		case 49:
			//30秒超速
			stringID = R.string.event_desc_SpeedingOver30S;
			break;
		case 50:
			//温度高
			stringID = R.string.event_desc_TemperatureHigh;
			break;
		case 51:
			//温度低
			stringID = R.string.event_desc_TemperatureLow;
			break;
		case 52:
			//油量过多
			stringID = R.string.event_desc_FuelHigh;
			break;
		case 53:
			//油量过少
			stringID = R.string.event_desc_FuelLow;
			break;
		case 54:
			//偷油报警
			stringID = R.string.event_desc_FuelSteal;
			break;
		case 56:
			//进入布防状态
			stringID = R.string.event_desc_Arm;
			break;
		case 57:
			stringID = R.string.event_desc_Disarm;
			break;
		case 58:
			//偷盗报警
			stringID = R.string.event_desc_Stealing;
			break;
		case 63:
			stringID = R.string.event_desc_GSMNoJamming;
			break;
		case 65:
			stringID = R.string.event_desc_SOSCall;
			break;
		case 66:
			stringID = R.string.event_desc_Input2Call;
			break;
		case 67:
			stringID = R.string.event_desc_Input3Call;
			break;
		case 68:
			stringID = R.string.event_desc_Input4Call;
			break;
		case 69:
			stringID = R.string.event_desc_Input5Call;
			break;
		case 70:
			stringID = R.string.event_desc_RejectIncomingCall;
			break;
		case 71:
			// 来电报告位置
			stringID = R.string.event_desc_ReportLocationCalling;
			break;
		case 72:
			stringID = R.string.event_desc_AutoAnswerIncoming;
			break;
		case 73:
			stringID = R.string.event_desc_Listenin;
			break;
		case 74:
			//打开GPRS
			stringID = R.string.event_desc_OpenGPRS;
			break;
		case 79:
			// 跌落报警
			stringID = R.string.event_desc_FallDown;
			break;
		case 80:
			stringID = R.string.event_desc_Installed;
			break;
		case 81:
			//脱落报警
			stringID = R.string.event_desc_DropOff;
			break;
		case 92:
			//	油量报警  燃油
			stringID = R.string.event_desc_FuelHigh;
			break;
		case 99:
			stringID = R.string.event_desc_DoorOpen;
			break;
		case 135:
			stringID = R.string.event_desc_FatigueDrivingAlarm;
			break;
		case 136:
			stringID = R.string.event_desc_FatigueDrivingAlarmBack;
			break;
		case 138:
			stringID = R.string.event_desc_SpeedingBack;
			break;
		case 139:
			stringID = R.string.event_desc_MaintenanceReminder;
			break;
		case 144:
			//Accon
			stringID = R.string.event_desc_ACCOn;
			break;
		case 145:
			//ACCOff
			stringID = R.string.event_desc_ACCOff;
			break;
		case 206:
			//停车超时
			stringID = R.string.event_desc_Parking_Over_Time;
			break;
		// These codes map to polygon geofence entry and exit, separate from codes 20 and 21.
		case 10010:
			stringID = R.string.event_desc_InPolygonGeo;
			break;
		case 10011:
			stringID = R.string.event_desc_OutPolygonGeo;
			break;
		default:
			break;
		}
		return stringID;
	}

	/**
	 * 输出Meta数据
	 */
	public static String getMetadataString(Context context, String key) {
		// Any failure, including an app with no meta-data bundle, is caught and leaves the empty
		// string. A bundle that lacks the key makes getString return null, so callers can still
		// receive null.
		String value = "";
		try {
			ApplicationInfo appi = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			value = appi.metaData.getString(key);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return value;
	}

	public static boolean getMetadataBool(Context context, String key) {
		boolean value = false;
		try {
			ApplicationInfo appi = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Gives false when the key is absent, holds a non-boolean value, or the app has no
			// meta-data bundle at all.
			value = appi.metaData.getBoolean(key, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return value;
	}
	
	/**
	 * 是否为中文
	 * @param k
	 * @return
	 */
	public static boolean isChineseWords(String k){
		// matches() requires the whole input to match, and the pattern is a single character
		// class, so only a one-character string inside that range returns true. A null argument
		// throws.
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
	    Matcher m = p.matcher(k);
	    return m.matches();
	}

	public static String getRunningActivityName(Context context){
		// Takes the top activity of the most recent task. get(0) throws if the returned list is
		// empty, and newer Android versions list only the caller's own tasks.
		String runningActivity = (((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningTasks(1).get(0)).topActivity.getClassName();
		return runningActivity;
	}
	
	/**
	 * 获得当前activity 名字
	 * 
	 * @param context
	 * @return
	 */
	public static String getCurrentActivityName(Context context) {
		// Performs the same lookup as getRunningActivityName.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentActivityName = cn.getClassName();
		return currentActivityName;
	}


}
