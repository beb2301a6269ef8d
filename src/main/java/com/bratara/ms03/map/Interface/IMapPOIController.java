/*
 * Declares a single point-of-interest marker that can be placed from coordinates or a PoiInfo,
 * made draggable, hidden, and read back as a position.
 */
package com.bratara.ms03.map.Interface;

import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.PoiInfo;

public interface IMapPOIController {


    /**
     * poi 标点拖动开关
     */
    void movePOIMarker(boolean draggable);

    /**
     * 绘制POI 标点
     */
    void drawPOIMarker(LatLngInfo pointInfo);

    /**
     * 绘制POI 标点
     */
    void drawPOIMarker(PoiInfo poiInfo);

    void hidePOIMarker(PoiInfo anObject);


    /**
     * 返回POI 的经纬度
     */
    LatLngInfo getPOIPosition();

}
