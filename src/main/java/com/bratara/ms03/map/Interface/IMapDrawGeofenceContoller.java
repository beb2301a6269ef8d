package com.bratara.ms03.map.Interface;

import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.VertexClientInfo;

import java.util.List;

/**
 * Interactive geofence drawing; setMapTool picks circle or polygon mode using the MAPTOOL_* values
 * in MapBaseController.
 */
public interface IMapDrawGeofenceContoller {

    /**
     * 重置绘制 geofence 的参数
     */
    void reset() ;

    /**
     * 更改 MapToolType
     */
    void setMapTool(int mapToolType);

    /**
     * 设置绘制 圆形 GeoFence
     */
    void setDrawCircleGeofence(LatLngInfo centerLatLngInfo, int radius);

    /**
     * 检查绘制的 GeoFence 是否有效
     */
    boolean checkGeofenceValid();

    /**
     * 设置绘制 多边形 GeoFence
     */
    void setDrawPloygonGeofence(List<LatLngInfo> latLngInfoList);

    /**
     * 绘制 多边形 GeoFence
     */
    void setDrawPloygonGeofenceStep(LatLngInfo latLngInfo, boolean addStep);

    /**
     * @return 绘制 圆形 GeoFence，绘制 多边形 GeoFence
     */
    VertexClientInfo.Coord getCircleGeofenceInfo();
    /**
     * One Coord per polygon vertex, in drawing order.
     */
    VertexClientInfo.Coord[] getPloygonGeofenceInfo();

    /**
     * Fired once a drawn geofence is finished; the circle variant passes the centre as X and Y
     * plus the radius.
     */
    interface DrawGeofenceListener{
        void callbackAfterCircleDrawGeo(double X, double Y, int radius);
        void callbackAfterPloygonDrawGeo(List<LatLngInfo> latLngInfoList);
    }
    void setDrawGeofenceListener(DrawGeofenceListener listener);
}
