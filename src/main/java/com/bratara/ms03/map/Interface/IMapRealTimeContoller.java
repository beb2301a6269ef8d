/*
 * Declares live drawing of one tracker's position, with a refresh speed, a draw limit and a redraw
 * call.
 */
package com.bratara.ms03.map.Interface;

import com.bratara.ms03.entity.TrackerLastLocationInfo;

public interface IMapRealTimeContoller {

    void drawRealTime(TrackerLastLocationInfo tlli, String carColor);

    void setRefreshSpeed(int refreshSpeed);

    void setDrawLimit(int limit);

    void reDraw();
}
