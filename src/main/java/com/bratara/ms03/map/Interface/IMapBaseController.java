package com.bratara.ms03.map.Interface;

import com.bratara.ms03.entity.GSMLocationInfo;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.SimpleLocationInfo;
import com.bratara.ms03.entity.TrackerLastLocationInfo;

/**
 * Map-provider-neutral contract; the draw methods return the provider's own overlay object as
 * Object, so callers must cast to the concrete map library's type.
 */
public interface IMapBaseController {

    void setTrafficEnabled(boolean enabled);

    /**
     * 改变视图(卫星/普通)
     * @param current_type  卫星 or 普通
     */
    void changeView(int current_type);

    /**
     * 获取 GSM 定位并通过回调返回结果
     * @param listener 定位完成后的回调
     */
    void doCenterGSMLocation(MyLocationLitener listener);

    /**
     * 绘制自定义标点
     *
     * @param position 经纬度 LatLngInfo
     * @param typeId   标点类型
     */
    Object drawCustomerMarker(LatLngInfo position, int typeId);
    /**
     * 绘制自定义标点
     * @param position 经纬度 LatLngInfo
     * @param typeId   标点类型
     */
    Object drawCustomerMarker(LatLngInfo position, int typeId, String title);

    /**
     * 绘制带方向的标点
     *
     * @param markerType  标点类型
     */
    Object drawDirectionMarker(TrackerLastLocationInfo trackerLastLocationInfo, int markerType);
    /**
     * 绘制自定义 轨迹播放标点
     */
    Object drawHistoryDirectionMarker(SimpleLocationInfo historyDirection);

    /**
     * 改变标点为想要显示方向的图片
     */
    Object drawDirectionMarker(TrackerLastLocationInfo trackerLastLocationInfo, String imei);

    /**
     * 绘制默认标点
     */
    Object drawDefaultMarker(LatLngInfo pointInfo);

    /**
     * 根据latlngs 画一条线
     */
    Object drawPolyline(LatLngInfo[] latlngs);

    /**
     * 根据latlngs 画一条线 可以用颜色渲染 和设置宽度
     */
    Object drawPolyline(LatLngInfo[] latlngs, int transparentRed, int width);

    /**
     * 根据latlngs 画一个多边形
     */
    Object drawPolygon(LatLngInfo[] latlngs);

    /**
     * 自己设置边框 填充色 边框宽度
     */
    Object drawPolygon(LatLngInfo[] latlngs, int stokeColor, int fillColor, int strokeWidth);

    /**
     * 绘制圆 圆心 与 半径
     */
    Object drawCircle(LatLngInfo latLngInfo, int radius);

    /**
     * Re-measures the map after its container changes size.
     */
    void resizeMap();
    /**
     * 地图放大
     */
    void mapZoomIn();

    /**
     * 地图缩小
     */
    void mapZoomOut();

    /**
     * 地图缩放到指定层级
     *
     * @param realDownUpStep 缩放层级
     */
    void mapZoomTo(float realDownUpStep) ;

    /**
     * 将一片经纬度 自适应 在地图中央
     * @param latLngExtent 经纬度
     */
    void panToBounds(LatLngInfo[] latLngExtent) ;

    /**
     * Centres on one point and sets the zoom level in a single call.
     */
    void panToAndZoom(LatLngInfo latLng, float realDownUpStep) ;

    void panTo(LatLngInfo latLngInfo);

    /**
     * Takes a visibility flag as int rather than boolean.
     */
    void showControlBar(int visible);

    void removeAllMarkers();
    // GSM 定位完成后的回调
    interface MyLocationLitener{
        /**
         * Receives the GSM fix once doCenterGSMLocation has completed.
         */
        void doAferGetGSMLocation(GSMLocationInfo gsmLocationInfo);
    }

}
