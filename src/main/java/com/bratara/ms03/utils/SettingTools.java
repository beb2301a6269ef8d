/*
 * Wraps Android SharedPreferences and the app's manifest meta-data behind typed get and set calls.
 * The constructor opens the private preferences file "SP" and looks up the package's
 * ApplicationInfo with its meta-data. The string, int and boolean accessors all read and write
 * that one file, while the set accessors open whichever file the caller names. The key constants
 * name the entries kept there. The string and int meta-data getters build a per-account key from
 * the current security account before reading.
 */
package com.bratara.ms03.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bratara.ms03.app.MS03Application;

import java.util.HashSet;
import java.util.Set;

public class SettingTools {
    //============================返回和接受广播的字段===============================
    //缓存收到的用户ID
    public static final String SETTING_RECEIVED_USERID = "received_userid";
    //缓存收到的短信
    public static final String SETTING_RECEIVED_MESSAGE = "received_message";

    //============================缓存登录账号密码等信息===============================
    //登陆的用户名
    public static final String SETTING_LOGIN_USERNAME = "login_username";
    //登陆的密码
    public static final String SETTING_LOGIN_PASSWORD = "login_password";
    //登陆的服务器
    public static final String SETTING_HOST = "server_host1";
    //登陆的服务器IP和端口
    public static final String SETTING_HOST_PORT = "server_host_port";
    //选择的IMEI
    public static final String SETTING_CHOOSE_IMEI = "choose_imei";
    //自动登陆
    public static final String SETTING_AUTO_LOGIN = "auto_login";
    //记住密码
    public static final String SETTING_REMEMBER_PASSWORD = "remember_password";
    //服务器代码
    public static final String SETTING_SERVER_CODE = "server_code";

    //是否第一次使用
    public static final String SETTING_CHECK_FIRST_USE = "first_use";
    //是否第一次进入主界面
    public static final String SETTING_CHECK_FIRST_USE_MAIN = "first_use_load_main";
    //快捷功能
    public static final String SETTING_SHORTCUT = "use_shortcut";
    //保存自动刷新间隔
    public static final String SETTING_INTERVAL = "search_interval";
    //是否使用GSM定位
    public static final String SETTING_GSM_LOCATE = "gsm_locate";
    //是否显示GSM精度
    public static final String SETTING_SHOW_GSM_ACC = "show_gsm_acc";
    //系统版本号
    public static final String SETTING_VERSION = "system_version";

    //逆地址转换
    public static final String SETTING_REVERSE_ADDRESS = "reverse_address";
    //跳过版本
    public static final String SETTING_SKIP_VERSION = "skip_version";
    //是否显示更新提示
    public static final String SETTING_SHOW_UPDATE = "system_show_update";
    //语言
    public static final String SETTING_LANGUAGE = "app_system_language";
    //选择布控点
    public static final String SETTING_SELECTITEM_POI = "selected_show_poi";
    //选择历史轨迹加点
    public static final String SETTING_SELECTITEM_HISTORY = "history_item_plus";
    //标记已读报警通知
    public static final String SETTING_READ_ALARMS = "read_alarms1";
    //是否用报警声音
    public static final String SETTING_ALARM_VOICE = "alarm_voice";
    //系统推送的类型
    public static final String SETTING_EVENT_TYPE = "event_type";
    //系统推送的类型 PUSH
    public static final String SETTING_EVENT_TYPE_PUSH = "event_type_push";
    //设置单位距离
    public static final String SETTING_UNIT_JOURNEY = "app_system_unit_journey";
    //设置单位温度
    public static final String SETTING_UNIT_TEMP = "app_system_unit_temp";
    //设置地图源
    public static final String SETTING_MAP = "system_map";
    //使用哪个地图
    public static final String SETTING_MAP_TYPE = "map_type";
    //安全账号
    public static final String SETTING_USERID = "safe_userid";
    //显示静态地址图片在alarm list
    public static final String SETTING_SHOW_STATIC_MAP_IN_ALARM = "show_static_map_in_alarm";
    /**
     * 使用的context
     */
    private Context mContext;
    /**
     * Holds the package's ApplicationInfo with its meta-data Bundle; it is set once in the
     * constructor and read by the three meta-data getters.
     */
    private ApplicationInfo applicationInfo ;

    public SettingTools(Context context) {
        mContext = context;
        // GET_META_DATA is needed for metaData to be filled in. If the lookup throws, the
        // exception is only printed and applicationInfo stays null.
        try {
            applicationInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The string, int and boolean accessors go through this one file, so a value written with
        // setIntShared is read back by getIntShared from the same store; the set methods use the
        // file named by their caller instead.
        sp = mContext.getSharedPreferences("SP", mContext.MODE_PRIVATE);
    }

    /**
     * Package-private, and assigned only in the constructor.
     */
    SharedPreferences sp;

    /**
     * A missing key comes back as the empty string rather than null.
     */
    public String getStringShared(String key){
       return getStringSharedWithDefault(key,"");
    }

    public void setStringShared(String key,String value){
        // commit() writes synchronously on the calling thread and its boolean result is ignored;
        // each setter opens and commits its own editor, so several writes are never batched.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getStringSharedWithDefault(String key,String defaultvalue){
        return sp.getString(key, defaultvalue);
    }

    /**
     * SharedPreferences throws ClassCastException if the key holds a value of another type, for
     * example one stored with setStringShared.
     */
    public int getIntSharedWithDefault(String key,int defaultvalue){
        return sp.getInt(key, defaultvalue);
    }

    /**
     * A missing key reads as 0, so a stored 0 and an absent entry cannot be told apart.
     */
    public int getIntShared(String key){
        return getIntSharedWithDefault(key,0);
    }

    public void setIntShared(String key,int value){
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    /**
     * Writes to the named file, not "SP"; the file's other keys stay. The key is removed first, so
     * a set changed in place (the one getSetShared gave) is still written.
     */
    public void setSetShared(String key, HashSet<String> value, String shareName) {
        SharedPreferences.Editor editor =  mContext.getSharedPreferences(shareName,
               mContext. MODE_PRIVATE).edit();
        editor.remove(key).commit();
        editor.putStringSet(key,value);
        editor.commit();
    }
    public Set<String> getSetShared(String key, String shareName){
        SharedPreferences sp =  mContext.getSharedPreferences(shareName,
                mContext.MODE_PRIVATE);
        // This fallback is returned when the file has no entry for key, so callers get an empty
        // set rather than null.
        Set<String> value = new HashSet<String>();
        return sp.getStringSet(key,value);
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBooleanShared(String key){
        return getBooleanSharedWithDefault(key,false);
    }

    public void setBooleanShared(String key,boolean value){
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBooleanSharedWithDefault(String key,boolean defaultvalue){
        return sp.getBoolean(key,defaultvalue);
    }

    /**
     * The location source chosen in the settings ("use_gsm": "gsm" or "gps"); GSM locating is on
     * until "gps" is chosen.
     */
    public boolean isUseGSM(){
        return getStringSharedWithDefault("use_gsm", "gsm").equals("gsm");
    }

    /**
     * Defaults to true, so the accuracy display is on until false is stored under
     * SETTING_SHOW_GSM_ACC.
     */
    public boolean showGSMAcc(){
        return getBooleanSharedWithDefault(SETTING_SHOW_GSM_ACC,true);
    }

    /**
     * Reads the key exactly as given, with no account suffix; a missing key reads as false.
     */
    public boolean getBoolMetaData(String key){
        return applicationInfo.metaData.getBoolean(key);
    }
    public String getStringMetaData(String key){
        // Keys are scoped per account: key "host" with security account "demo" is looked up as
        // "host_demo". A missing entry gives null.
        String userAccount = MS03Application.getSecurityAccount();
        key = key + "_" + userAccount;
        return applicationInfo.metaData.getString(key);
    }
    public int getIntMetaData(String key){
        // Uses the same per-account key as getStringMetaData; a missing entry gives 0.
        String userAccount = MS03Application.getSecurityAccount();
        key = key + "_" + userAccount;
        return applicationInfo.metaData.getInt(key);
    }
}
