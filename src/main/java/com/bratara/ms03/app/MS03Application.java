/*
 * Holds process-wide state for the app: the logged-in user, keyed maps of last tracker locations
 * and driver info, unit settings, a config object, and a list of open activities. onCreate sets
 * the static instance and then initialises the remote host, HTTP context, crash handler, map SDK
 * and image loader. addActivity fills the activity list, and backToHome, backToLogin and allExit
 * walk it to finish screens, stop polling services, and route to home or login. The activity list
 * and user data are read through the static instance, so these methods need onCreate or
 * getInstance to have set it.
 */
package com.bratara.ms03.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.SDKInitializer;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RemoteInfo;
import com.bratara.ms03.entity.DriverInfo;
import com.bratara.ms03.entity.MeiConfigInfo;
import com.bratara.ms03.entity.NotificationRecord;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.map.MeiMapType;
import com.bratara.ms03.service.AlarmInfoService;
import com.bratara.ms03.service.DeviceInfoService;
import com.bratara.ms03.service.OnlineStateService;
import com.bratara.ms03.service.ServiceUtils;
import com.bratara.ms03.ui.activity.CrashHandler;
import com.bratara.ms03.ui.activity.HomeActivity1;
import com.bratara.ms03.ui.activity.LoginActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MS03Application extends Application {
	/**
	 * Assigned by onCreate to the framework-created application; getInstance and
	 * getSecurityAccount construct one only if called before that.
	 */
	private static MS03Application instance;// 单例模式
	public static boolean isShowMessagePushActivity=false;

	public static int language= 1;
	public static int  mapType= MeiMapType.TYPE_BAIDU;

	private static String unitTypeOdo="km";

	private static String unitTypeTemp="cd";

	/**
	 * Static, yet read and written through instance methods, so setMeiConfigInfo on any instance
	 * replaces the value every caller sees.
	 */
	private static MeiConfigInfo meiConfigInfo = new MeiConfigInfo();

	public static HashMap<Integer,NotificationRecord> hasShowAlarmId = new HashMap<Integer, NotificationRecord>();

	/**
	 * Holds at most one activity per class, because addActivity skips a class it already holds.
	 */
	private List<Activity> activitys = new LinkedList<Activity>();

	// 当前用户本人用户信息
	private UserInfo currentUserInfo = null;

	// 当前用户所有车辆的最后信息Map
	private Map<String, TrackerLastLocationInfo> locationInfoMap = new HashMap<String, TrackerLastLocationInfo>();

	private Map<String, DriverInfo> driverInfoMap = new HashMap<String, DriverInfo>();

	/**
	 * The maps are emptied in place rather than replaced, so callers still holding the maps from
	 * the getters see them empty.
	 */
	public void clear() {
		this.locationInfoMap.clear();
		this.currentUserInfo = null;
		this.driverInfoMap.clear();
	}

	public static String getUnitTypeTemp() {
		return unitTypeTemp;
	}

	public static void setUnitTypeTemp(String unitTypeTemp) {
		MS03Application.unitTypeTemp = unitTypeTemp;
	}

	public  MeiConfigInfo getMeiConfigInfo() {
		return meiConfigInfo;
	}

	public void setMeiConfigInfo(MeiConfigInfo meiConfigInfo) {
		MS03Application.meiConfigInfo = meiConfigInfo;
	}

	public static String getUnitTypeOdo() {
		return unitTypeOdo;
	}

	public static void setUnitTypeOdo(String unitTypeOdo) {
		MS03Application.unitTypeOdo = unitTypeOdo;
	}



	/**
	* 初始化ImageLoader
	* @param context 上下文
	*/
	public static void initImageLoader(Context context) {
		//ImageLoader配置
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// NORM_PRIORITY is 5, so loader threads run at priority 3, below UI work.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes of disk cache.
		config.diskCacheSize(50 * 1024 * 1024); // 缓存50MB
		// LIFO makes the most recently requested images load first, which favours what is
		// currently on screen.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();

		// 初始化ImageLoader
		ImageLoader.getInstance().init(config.build());
	}

	/**设置当前用户信息*/
	public void setCurrentUserInfo(UserInfo userInfo) {
		this.currentUserInfo = userInfo;
	}

	/**获取当前用户信息*/
	public UserInfo getCurrentUserInfo() {
		return this.currentUserInfo;
	}

	public Map<String, DriverInfo> getDriverInfoMap() {
		return driverInfoMap;
	}

	public void setDriverInfoMap(Map<String, DriverInfo> driverInfoMap) {
		// Replaces the reference, so a map obtained earlier from getDriverInfoMap is no longer the
		// one stored here.
		this.driverInfoMap = driverInfoMap;
	}

	public Map<String, TrackerLastLocationInfo> getLocationInfoMap() {
		return locationInfoMap;
	}

	public void setLocationInfoMap(
			Map<String, TrackerLastLocationInfo> locationInfoMap) {
		this.locationInfoMap = locationInfoMap;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the init calls below, so anything they trigger that calls getInstance gets
		// this framework-created object.
		instance = this;

		//获取主机地址
		RemoteInfo.initHost(this);

		//设置application context
		HTTPRemote.context=this.getApplicationContext();
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		SDKInitializer.initialize(getApplicationContext());
		// 初始化图片加载类
		initImageLoader(getApplicationContext());
	}

	/**获取当前实例*/
	public static MS03Application getInstance() {
		if (null == instance) {
			instance = new MS03Application();
		}
		return instance;
	}

	/**获取当前账号安全帐号**/
	public static String getSecurityAccount(){
		if (null == instance) {
			instance = new MS03Application();
		}
		UserInfo userInfo = instance.getCurrentUserInfo();
		// Returns an empty string when no user is logged in.
		return  (userInfo!=null?userInfo.getUserAccountSec():"");
	}

	/**添加Activity*/
	public void addActivity(Activity activity) {
		// Matching is by exact class, so a second activity of an already listed class is not
		// tracked, and later finish loops will not reach it.
		boolean isInclude=false;
		for(Activity activityContain:instance.activitys){
			if(activityContain.getClass()==activity.getClass()){
				isInclude=true;
			}
		}
		if(!isInclude){
			instance.activitys.add(activity);
		}
	}

	/**移出Activity*/
	public void removeActivity(Activity activity) {
		// finish runs first; remove then drops the entry only if this exact object was tracked.
		activity.finish();
		instance.activitys.remove(activity);
	}

	/** 回到首页 */
	public void backToHome() {
		// Finishes every non-home activity and keeps the last one as the context for starting
		// HomeActivity1 when no home activity is listed.
		boolean findHomePage = false;
		Activity lastActivity = null;
		for (Activity activity : instance.activitys) {
			if (activity.getClass() != HomeActivity1.class) {
				lastActivity = activity;
				activity.finish();
			} else {
				findHomePage = true;
			}
		}
		if (!findHomePage) {
			Intent intent = new Intent(lastActivity, HomeActivity1.class);
			lastActivity.startActivity(intent);
		}
	}

	/**
	 * Compares exact classes, so a subclass of clas does not count as a match.
	 */
	public static boolean checkExistActivity(Class clas){
		boolean result=false;
		for (Activity activity : instance.activitys) {
			if (activity.getClass() == clas) {
				result=true;
				break;
			}
		}
		return result;
	}


	/**
	 * 返回到登录界面
	 */
	public void backToLogin(Context context) {
		// User and cached maps are dropped before any screen is finished or login is opened.
		this.clear();
		for (Activity activity : instance.activitys) {
			if (activity.getClass() != LoginActivity.class) {
				// The three polling services are stopped only while a HomeActivity1 is in the
				// list, using that activity's application context.
				if(activity.getClass() == HomeActivity1.class) {
					ServiceUtils.stopPollingService(activity.getApplicationContext(),
							DeviceInfoService.class,
							"com.bratara.ms03.action.load_last");
					ServiceUtils.stopPollingService(activity.getApplicationContext(), OnlineStateService.class,
							"com.bratara.ms03.action.SEND_ONLINESTATE");
					// The alarm messages of the account that leaves stop too.
					ServiceUtils.stopPollingService(activity.getApplicationContext(), AlarmInfoService.class,
							AlarmInfoService.ACTION);
				}
				activity.finish();
			}

		}

		// Login is started from the caller's context, and any listed LoginActivity is left
		// running.
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**关闭所有Activity*/
	public void allExit() {
		// Only the device-info and online-state polling are stopped here. System.exit runs on both
		// paths, so an exception in the loop still ends the process.
		try {
			for (Activity activity : instance.activitys) {
				if (activity.getClass() == HomeActivity1.class) {
					ServiceUtils.stopPollingService(activity, DeviceInfoService.class,
							"com.bratara.ms03.action.load_last");
					ServiceUtils.stopPollingService(activity, OnlineStateService.class,
							"com.bratara.ms03.action.SEND_ONLINESTATE");
				}
				activity.finish();
			}
			System.exit(0);
		} catch (Exception e) {
			System.exit(0);
		}
	}

}
