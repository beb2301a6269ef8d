/*
 * Draws a live track for one device on a Baidu map from successive location fixes. Each new fix
 * passed to drawRealTime adds a direction marker, extends a polyline and recenters the map, while
 * fixes at the last point only refresh text. The number of markers is capped by playLimit,
 * removing the oldest first, and reDraw wipes the map and all track state. A single shared info
 * view shows the tapped marker's title, and showWindow records whether it is open so same-point
 * refreshes can show it again.
 */
package com.bratara.ms03.map.Baidu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.bratara.ms03.R;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.LocationInfo;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.map.Interface.IMapRealTimeContoller;
import com.bratara.ms03.utils.DateTools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 实时跟踪控制器（百度地图）
 */

public class MLGBMapRealTimeContoller extends MLGBMapController implements
        IMapRealTimeContoller {

    // 轨迹播放速度
    private int speed = 20;
    //播放时最大点数限制，默认为30
    private int playLimit=30;
    //轨迹线
    private Polyline realtimeLine;
    /**
     * Markers in draw order; the last element is the newest fix.
     */
    private List<Marker> realTimeList = new ArrayList<Marker>();
    /**
     * Baidu positions of the drawn markers, used for polyline updates.
     */
    private List<LatLng> linePoints = new ArrayList<LatLng>();
    /**
     * GPS points of the drawn fixes, used to create the polyline and for the exact same-point
     * check.
     */
    private List<LatLngInfo> lineLocationPoints = new ArrayList<LatLngInfo>();

    private View infoView;
    private InfoWindow infoWindow;

    private class ViewHolder {

        TextView tvInfo;
    }

    /**
     * Six-decimal formatter, so nearby positions compare as equal text.
     */
    private final DecimalFormat fnum = new DecimalFormat("##0.000000");
    private boolean showWindow=false;

    public MLGBMapRealTimeContoller(final BaiduMap aMap, Context myContext) {
        super(aMap, myContext);
        // Initial zoom of 14.
        this.mapZoomTo(14);

        aMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // All markers share infoView, whose text is replaced with the tapped marker's
                // title before the window is built at the marker with a -40 offset.
                ViewHolder viewHolder = (ViewHolder) infoView.getTag();
                viewHolder.tvInfo.setText(marker.getTitle());
                infoWindow = new InfoWindow(infoView, marker.getPosition(),-40 );
                aMap.showInfoWindow(infoWindow);
                showWindow=true;
                return true;
            }
        });
        aMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A map tap closes the window and clears showWindow, so later same-point updates
                // stop reopening it.
                showWindow=false;
                aMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        // The view is inflated once and its ViewHolder is stored as the tag, which both listeners
        // and updateInfoWindow read back.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infoView = inflater.inflate(R.layout.custom_info_window2, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvInfo = (TextView) infoView.findViewById(R.id.snippet);
        viewHolder.tvInfo.setText("");
        infoView.setTag(viewHolder);
        // Gives infoWindow a value before any tap or update; this window is anchored at 0,0 and is
        // not shown here.
        infoWindow = new InfoWindow(infoView, new LatLng(0,0), 0);


    }

    private void updateInfoWindow(TrackerLastLocationInfo trackerLastLocationInfo) {
        ViewHolder viewHolder = (ViewHolder) infoView.getTag();
        LocationInfo locationInfo = trackerLastLocationInfo.getLastLocation();
        // Sets the text and rebuilds infoWindow at the fix's Baidu position but does not show it;
        // a later showInfoWindow call uses it.
        viewHolder.tvInfo.setText(DateTools.date2String(locationInfo.getGpsTime(), 2) + " " + locationInfo.getSpeed());

        LatLng lastLat = gpsReviseTools.gps2Baidu(locationInfo.getLatLngInfo());
        infoWindow = new InfoWindow(infoView, lastLat, -40);
    }

    /**
     * 实时跟踪绘制设备状态
     *
     * @param trackerLastLocationInfo
     */

    public void drawRealTime(TrackerLastLocationInfo trackerLastLocationInfo, String deviceName) {
        LocationInfo lastInfo = trackerLastLocationInfo.getLastLocation();
        // A fix equal to the newest track point only refreshes that marker's text and returns
        // without drawing.
        if (updateInfomationIfSameLocation(lastInfo)) return;

        String snippet = lastInfo.getSpeed() + "km/h\n" + DateTools.date2String(lastInfo.getGpsTime(), 2);
        /***纠偏后存在同一个点所以需要处理下***/
        if (lineLocationPoints.size() > 0) {
            LatLngInfo lastLatLng = lineLocationPoints.get(lineLocationPoints.size() - 1);
            // Compares raw GPS coordinates for exact equality with the last stored point. A match
            // retitles the newest marker and rebuilds the window without drawing anything.
            if (lastLatLng.getLatitude() == lastInfo.getLatitude() && lastLatLng.getLongitude() == lastInfo.getLongitude()) {
                Marker lastMarker = realTimeList.get(realTimeList.size() - 1);
                lastMarker.setTitle(snippet);
                updateInfoWindow(trackerLastLocationInfo);

                return;
            }
        }
        /***纠偏后存在同一个点所以需要处理下***/
        Marker marker = drawDirectionMarker(trackerLastLocationInfo, 3);
        marker.setTitle(snippet);

        lineLocationPoints.add(lastInfo.getLatLngInfo());
        // Trimming before the add keeps at most playLimit plus one markers; with the default of
        // 30, the 32nd fix removes the first marker, leaving 31.
        if (realTimeList.size() > playLimit) {
            realTimeList.get(0).remove();
            realTimeList.remove(0);
        }
        realTimeList.add(marker);
        linePoints.add(marker.getPosition());
        // A line needs two markers. It is created once from the GPS points, and later updates pass
        // the Baidu marker positions.
        if (realTimeList.size() > 1) {
            if (realtimeLine != null) {
                realtimeLine.setPoints(linePoints);
            } else {
                realtimeLine = drawPolyline(lineLocationPoints.toArray(new LatLngInfo[0]));
            }
        }
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
    }

    /**
     * 当前状态点和最后一个轨迹点相同时对信息窗口内容进行更新
     *
     * @param lastInfo
     * @return 是否为相同位置
     */
    private boolean updateInfomationIfSameLocation(LocationInfo lastInfo) {
        if (realTimeList.size() > 0) {
            String info = DateTools.date2String(lastInfo.getGpsTime(), 2) + "\n" + lastInfo.getSpeed() + "km/h";
            LatLng nowLatLng = gpsReviseTools.gps2Baidu(lastInfo.getLatLngInfo());
            LatLng oldLatLng = realTimeList.get(realTimeList.size() - 1).getPosition();
            // Both points are compared in Baidu coordinates at six decimals; for example,
            // 22.5431231 and 22.5431234 both format as 22.543123 and count as the same place.
            if(fnum.format(oldLatLng.latitude).equals(fnum.format(nowLatLng.latitude))
                    &&fnum.format(oldLatLng.longitude).equals(fnum.format(nowLatLng.longitude))){
                realTimeList.get(realTimeList.size() - 1).setTitle(info);
                // Reopens the current window only if a marker tap left it open.
                if(showWindow){
                    map.showInfoWindow(infoWindow);
                }
                return true;
            }
        }
        return false;
    }


    @Override
    public void setDrawLimit(int limit) {
        this.playLimit = limit;
    }

    @Override
    public void setRefreshSpeed(int speedvalue) {
        speed=speedvalue;
    }

    @Override
    public void reDraw() {
        // Removes every overlay on this map, including ones not drawn by this controller, then
        // resets the track lists. Setting realtimeLine to null makes the next line be created
        // fresh.
        map.clear();
        // the track starts again from the next point
        realTimeList.clear();
        linePoints.clear();
        lineLocationPoints.clear();
        realtimeLine = null;
    }


}
