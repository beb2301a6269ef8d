/*
 * Holds the process-wide server addresses as static fields and turns them into request URLs.
 * initHost replaces the defaults with values from shared settings and manifest meta-data, and
 * getAPIUrl and getUriByServiceType read whatever the fields hold at call time, so initHost has to
 * run before the first URL is built.
 */
package com.bratara.ms03.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bratara.ms03.entity.Enum.EnumServiceType;
import com.bratara.ms03.utils.SettingTools;
import com.bratara.ms03.utils.SystemTools;

public final class RemoteInfo {
    private static final String TAG = "MS03";
    public static String mServiceUri = "api.primary.example";
    public static String mServierPort = "80";
    public static String serverCn = "api.secondary.example";
    public static String serverUsa = "api.primary.example";
    public static String mRouteUri = "route.primary.example";
    public static String mRoutePort = "20187";
    /**
     * Never reassigned in this class, so isChinaHost always returns true.
     */
    private static boolean mIsChina = true;

    public static boolean isChinaHost() {
        return mIsChina;
    }

    public static String getAPIUrl() {
        String urlString = "http://%S:%S";
        return String.format(urlString, new Object[]{mServiceUri, mServierPort});
    }

    public static void initHost(Context applicationContext) {
        SettingTools setting = new SettingTools(applicationContext);
        String hostName = setting.getStringShared("server_host1");
        String hostPort = setting.getStringSharedWithDefault("server_host_port", "20187");
        mRouteUri = setting.getStringSharedWithDefault("route_host", "route.primary.example");
        mRoutePort = setting.getStringSharedWithDefault("route_host_port", "20187");
        // If the meta-data cannot be read, the exception is logged and serverCn and serverUsa keep
        // their previous values.
        try {
            ApplicationInfo ai = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            serverCn = ai.metaData.getString("server_china");
            serverUsa = ai.metaData.getString("server_usa");


        } catch (Exception e) {
            Log.println(0, TAG, "\u9352\u6fc6\ue750\u9356\u682c\u7e5b\u93ba\u30e5\u6e74\u9367\ufffd\u3051\u7490\u30e4\u7c21");
        }


        // An empty saved host picks a built-in host by language, index 0 selecting serverCn and
        // any other index serverUsa, while a saved host is used as is; the port is hostPort in
        // every branch, defaulting to 20187.
        if (hostName.equals("")) {
            if (SystemTools.getApplicationLanguageIndex() == 0) {
                RemoteInfo.mServiceUri = serverCn;
                RemoteInfo.mServierPort = hostPort;
            } else {
                RemoteInfo.mServiceUri = serverUsa;
                RemoteInfo.mServierPort = hostPort;
            }
        } else {
             RemoteInfo.mServiceUri = hostName;
            if(hostName.equals(serverCn)){
                RemoteInfo.mServierPort = hostPort;
            }else {
                RemoteInfo.mServierPort = hostPort;
            }
        }
    }

    public static String getUriByServiceType(EnumServiceType serviceType) {
        String urlTemplate = "http://%s:%s/%s";
        if(serviceType.equals(EnumServiceType.Route)){
           return String.format(urlTemplate, new Object[]{mRouteUri, mRoutePort, serviceType.getValue()});
        }else {
            return String.format(urlTemplate, new Object[]{mServiceUri, mServierPort, serviceType.getValue()});
        }
    }
}
