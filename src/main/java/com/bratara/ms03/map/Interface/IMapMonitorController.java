/*
 * Extends the base map contract with device monitoring: showing, updating and removing tracked
 * devices on the map, singly, by list or by IMEI, plus the info window and the user's own location
 * marker.
 */
package com.bratara.ms03.map.Interface;

import android.support.annotation.NonNull;

import com.bratara.ms03.entity.TrackerLastLocationInfo;

import java.util.List;

public interface IMapMonitorController extends IMapBaseController {

    void enabledMyLocation(boolean enabled);

    /**
     * 地图显示多个设备
     */
    void showMultiDevicesOnMap(List<TrackerLastLocationInfo> list, boolean mapZoomAll);

    /**
     * 地图显示一辆车
     */
    void showOneDeviceOnMap(@NonNull TrackerLastLocationInfo device, boolean show_iw);

    /**
     * 地图显示一辆车
     */
    void showOneDeviceOnMap(TrackerLastLocationInfo device, boolean show_iw, float zoomIndex);

    /**
     * 更新一辆车的信息
     */
    void updateDevice(TrackerLastLocationInfo trackerLastLocationInfo);

    /**
     * 从地图上移除车辆
     */
    void removeDevicesOnMap(List<TrackerLastLocationInfo> list);
    /**
     * 批量更新车辆信息
     */
    void updateAllDevices(List<TrackerLastLocationInfo> list);
    /**
     * 仅仅更新车辆的在离线状态
     */
    void updateAllDeviceCurrentState();
    /**
     * 地图显示一辆车，选择是否使用动画，层级，弹出infoWindow
     */
    void showOneDeviceOnMap(TrackerLastLocationInfo device, boolean show_iw, float zoomIndex, boolean insertAnimation);

    /**
     * 显示或者不显示InfoWindow
     */
    void showInfoWindow(boolean isShowInfoWindow);

    void removeAllDevices();

    /**
     * Addressed by IMEI string, the same key that removeDeviceByImei and removeDeviceByImeis take.
     */
    void showDeviceByImei(String imei);

    void hideInfoWindow();

    void removeDeviceByImei(String imei);

    void removeDeviceByImeis(String[] imeis);

    // 改变地图状态时的回调
    void setChangeMapStatus(MapStatusListener listener);
    /**
     * Listener passed to setChangeMapStatus; it pairs a start callback with an after callback
     * around a change of map status.
     */
    public interface MapStatusListener{
        void startChangeMapStatus();
        void afterChangeMapStatus();
    }
}
