/*
 * Adapts a Google Maps GoogleMap to the app's map-controller contract: it draws markers, direction
 * icons, polylines, polygons and circles, and fits the camera to bounds, from LatLngInfo points,
 * passing each point through GpsReviseTools.gps2Google before it reaches the map. It is also the
 * fused-location listener: doCenterGSMLocation stores a callback and either reports the last known
 * fix or connects the API client, whose onConnected then registers this object for updates that
 * arrive in onLocationChanged. Both paths hand a GSMLocationInfo to the stored callback and draw
 * or move the single phone marker held in markerMine, which removeAllMarkers resets. animateMarker
 * moves a marker frame by frame until it reaches its target or the playback flag stopRecap is set.
 */
package com.bratara.ms03.map.Google;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bratara.ms03.R;
import com.bratara.ms03.entity.GSMLocationInfo;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.LocationInfoWithExtentionInfo;
import com.bratara.ms03.entity.SimpleLocationInfo;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.map.Interface.IMapBaseController;
import com.bratara.ms03.map.Interface.MapBaseController;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.GpsReviseTools;
import com.bratara.ms03.utils.IconTool;

import java.util.ArrayList;
import java.util.List;

public class MLGGMapController extends MapBaseController<GoogleMap> implements LocationListener{

    /**
     * 地图可视状态 普通/卫星/混合
     */
    public static final int MLG_MAP_VIEW_HYBIRD = 0;
    /**
     * changeView acts only on MLG_MAP_TYPE_NORMAL and MLG_MAP_TYPE_SATELLITE; the hybrid value 0
     * matches no case there, so passing it leaves the map type unchanged.
     */
    public static final int MLG_MAP_TYPE_NORMAL = 1;
    public static final int MLG_MAP_TYPE_SATELLITE = 2;
    /**
     * MLG_MAP_TYPE_NONE has the value 1, the same as MLG_MAP_TYPE_NORMAL, so passing it to
     * changeView selects the normal map.
     */
    public static final int MLG_MAP_TYPE_NONE = 1;


    /**
     * 标注类型： 车辆/历史轨迹/实时轨迹
     */
    public static final int MLG_MARKER_TYPE_VEHICEL = 1;
    /**
     * drawDirectionMarker picks a direction icon for HISTORY and REALTIME alike; any other typeId,
     * VEHICEL included, gets the fixed vehicle icon plus a state, speed and alarm snippet.
     */
    public static final int MLG_MARKER_TYPE_HISTORY = 2;
    public static final int MLG_MARKER_TYPE_REALTIME = 3;
    /**
     * 停止回放标识
     */
    private boolean stopRecap = false;
    /**
     * The phone marker is created on the first reported fix and only moved afterwards, so at most
     * one exists until removeAllMarkers sets this back to null.
     */
    private Marker markerMine;
    /**
     * Set by doCenterGSMLocation; onLocationChanged ignores every fix while it is null.
     */
    private IMapBaseController.MyLocationLitener myLocationLitener;
    /**
     * 定位更新请求：高精度，间隔10秒
     */

    private final LocationRequest REQUEST = LocationRequest.create()
            .setInterval(10000) //每次请求之间的延时
            .setFastestInterval(16) //最快间隔16ms
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    /**
     * 谷歌API客户端
     */
    private GoogleApiClient googleApiClient;

    /**
     * Converts raw GPS coordinates into map coordinates; every drawing method routes its points
     * through this instance.
     */
    protected GpsReviseTools gpsReviseTools = new GpsReviseTools();

    /**
     * Turns on the map's own my-location layer; this constructor installs no info window adapter
     * and leaves googleApiClient null.
     */
    protected MLGGMapController(GoogleMap map,Context context) {
        super(map,context);
        map.setMyLocationEnabled(true);
    }

    /**
     * Only this constructor builds googleApiClient; after the other constructor, doCenterGSMLocation
     * requests no location.
     */
    protected MLGGMapController(GoogleMap map,Context context,MapWrapperLayout mapWrapperLayout) {
        super(map,context);
        this.map.setMyLocationEnabled(true);
        if(this.map != null){
            // Info windows for markers on this map are built by CustomInfoWindowAdapter, which
            // receives the wrapper layout.
            this.map.setInfoWindowAdapter(new CustomInfoWindowAdapter(this.map,context,mapWrapperLayout));
        }

        //连接后请求定位更新的GoogleApiClient
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        // Updates are registered only once the client connects, and connect() is
                        // called only from doCenterGSMLocation. REQUEST asks for a fix every 10 s
                        // but accepts updates as often as every 16 ms when other requests produce
                        // them.
                        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,REQUEST,MLGGMapController.this);
                    }
                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                    }
                })
                .build();
    }

    /**
     * Removes the location updates and disconnects the client, once the map has gone.
     */
    public void stopLocationUpdates() {
        // Does nothing when the client was never built or has not connected yet.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }
    }

    /**
     * 停止回放
     * @param stopRecap
     */
    public void setStopRecap(boolean stopRecap) {
        // Each animateMarker frame reads this flag; once it is true the running animation stops at
        // its next frame and leaves the marker where it is. Setting it back to false does not
        // resume that animation, because a stopped frame never schedules another.
        this.stopRecap = stopRecap;
    }


    /**
     * 获取手机所在的经纬度
     */
    @Override
    public void doCenterGSMLocation(IMapBaseController.MyLocationLitener callBackListener){
        // The callback is stored before the client check, so a later onLocationChanged still uses
        // it.
        myLocationLitener = callBackListener;
        if(googleApiClient == null){
            return;
        }
        // When connected, the cached fix is reported at once. Otherwise the call only starts
        // connecting and returns without reporting; the first result then comes through
        // onLocationChanged after onConnected registers for updates.
        if(googleApiClient.isConnected()){
            Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            // getLastLocation can return null when no fix is cached; nothing is reported and no
            // marker is drawn in that case.
            if(myLocationLitener!=null && location != null){
                GSMLocationInfo result = new GSMLocationInfo();
                result.setLatitude(location.getLatitude());
                result.setLongitude(location.getLongitude());
                result.setAccuracy(location.getAccuracy());
                myLocationLitener.doAferGetGSMLocation(result);

                // Unlike onLocationChanged, this path moves the marker but leaves the camera where
                // it is.
                LatLngInfo point = new LatLngInfo(location.getLatitude(),location.getLongitude());
                if(markerMine == null){
                    // drawCustomerMarker converts through getLatLng, so a new marker and a moved
                    // one both use the same converted coordinates.
                    markerMine = drawCustomerMarker(point, R.drawable.point);
                }else{
                    markerMine.setPosition(gpsReviseTools.gps2Google(point));
                }
            }
        }else{
            googleApiClient.connect();
        }

    }

    @Override
    public void onLocationChanged(Location mLastLocation){
        // A null callback, stored by a null argument to doCenterGSMLocation, also suppresses the
        // marker and camera updates below.
        if(myLocationLitener!=null){
            GSMLocationInfo result = new GSMLocationInfo();
            result.setLatitude(mLastLocation.getLatitude());
            result.setLongitude(mLastLocation.getLongitude());
            result.setAccuracy(mLastLocation.getAccuracy());
            myLocationLitener.doAferGetGSMLocation(result);

            LatLngInfo point = new LatLngInfo(mLastLocation.getLatitude(),mLastLocation.getLongitude());
            if(markerMine == null){
                markerMine = drawCustomerMarker(point,R.drawable.point);
            }else{
                markerMine.setPosition(gpsReviseTools.gps2Google(point));
            }
            // Each update recenters the camera on the phone, so user panning is undone at the next
            // fix.
            panTo(point);
        }
    }


    /**
     * 根据经纬度将Google地图的中心移到特定位置
     * @param latLng
     */
    @Override
    public void panTo(LatLngInfo latLng) {
        // moveCamera jumps without animation, whereas the zoom methods below animate.
        LatLng point = getLatLng(latLng);
        map.moveCamera(CameraUpdateFactory.newLatLng(point));
    }
    @Override
    public void panToAndZoom(LatLngInfo latLng, float zoomLevel) {
        LatLng point = getLatLng(latLng);
        // Sets the centre and the zoom in one camera update, so there is no intermediate frame at
        // the old zoom.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(point,zoomLevel));
    }
    /**
     * 地图放大一级
     */
    @Override
    public void mapZoomIn() {
        // Relative to the current zoom; the map clamps the result to its supported zoom range.
        map.animateCamera(CameraUpdateFactory.zoomIn());
    }

    /**
     * 地图缩小一级
     */
    @Override
    public void mapZoomOut() {
        map.animateCamera(CameraUpdateFactory.zoomOut());
    }
    @Override
    public void mapZoomTo(float level) {
        map.animateCamera(CameraUpdateFactory.zoomTo(level));
    }
    /**********************************************************************************************/
    /*********************************** 拖动、停放在某处的标注 ***************************************/
    /**********************************************************************************************/
    @Override
    public Marker drawDefaultMarker(LatLngInfo latLng) {
        // Uses the map's default pin icon at the converted position.
        Marker mMarker = map.addMarker(new MarkerOptions().position(getLatLng(latLng)));
        return mMarker;
    }
    @Override
    public Marker drawCustomerMarker(LatLngInfo latLng,int resourceId) {
        // resourceId must name a drawable, since BitmapDescriptorFactory.fromResource loads the
        // icon from it.
        Marker mMarker = map.addMarker(new MarkerOptions().position(getLatLng(latLng)).icon(BitmapDescriptorFactory.fromResource(resourceId)));
        return mMarker;
    }
    @Override
    public Marker drawCustomerMarker(LatLngInfo latLng, int resourceId, String info) {
        // info becomes the marker title and is shown in its info window.
        Marker mMarker = map.addMarker(new MarkerOptions().position(getLatLng(latLng)).title(info).icon(BitmapDescriptorFactory.fromResource(resourceId)));
        return mMarker;
    }

    /**********************************************************************************************/
    /**************************** 移动ing、掉头时的车图标及提示信息 ***********************************/
    /**********************************************************************************************/
    @Override
    public Marker drawDirectionMarker(TrackerLastLocationInfo trackerLastLocationInfo,int typeId) {
        int icoId;
        LocationInfoWithExtentionInfo lastInfo = trackerLastLocationInfo.getLastLocation();
        // The direction value selects the rotated icon through IconTool in the history and
        // realtime cases.
        int direction = lastInfo.getDirection();
        LatLngInfo latLngInfo = lastInfo.getLatLngInfo();
        LatLng latLng = gpsReviseTools.gps2Google(latLngInfo);
        // The title is the speed followed by "km/h " and the GPS time in DateTools style 2; a
        // speed of 40 gives "40km/h " followed by the time.
        String info = lastInfo.getSpeed() + "km/h " + DateTools.date2String(lastInfo.getGpsTime(),2);

        // Remains empty for the history and realtime types, and an empty value means no snippet is
        // set.
        String extInfo = ""; //扩展信息，显示状态、速度、报警
        switch(typeId){
            case MLG_MARKER_TYPE_HISTORY:
                icoId = IconTool.getDirectionMarker(direction);
                break;
            case MLG_MARKER_TYPE_REALTIME:
                icoId = IconTool.getDirectionMarker(direction);
                break;
            default:
                // The vehicle snippet reads "state,speed km/h,time"; a tracker with an emergency
                // alarm gets ",alarm text" appended.
                icoId = R.drawable.boy;
                extInfo =  context.getResources().getString(lastInfo.getTrackerStateResourceId()) + ","
                        + lastInfo.getSpeed() + "km/h,"
                        + DateTools.date2String(lastInfo.getGpsTime(),2);
                Boolean isEmergency = trackerLastLocationInfo.hasEmergencyAlarm();
                if(isEmergency)
                    extInfo +=  "," + context.getResources().getString(trackerLastLocationInfo.getAlarmResourceId());
                break;
        }
        MarkerOptions makerOptions=new MarkerOptions();
        makerOptions.position(latLng).title(info).icon(BitmapDescriptorFactory.fromResource(icoId));
        // Only the default, vehicle case reaches here with a non-empty snippet.
        if(!extInfo.equals("")) makerOptions.snippet(extInfo);
        Marker mMarker = map.addMarker(makerOptions);
        return mMarker;
    }
    @Override
    public Object drawDirectionMarker(TrackerLastLocationInfo lastLocationInfo, String imei) {
        return null;
    }

    @Override
    public Marker drawHistoryDirectionMarker(SimpleLocationInfo lastInfo) {

        int direction = lastInfo.getDirection();
        LatLngInfo latLngInfo = new LatLngInfo(lastInfo.getLatitude(),lastInfo.getLongitude());
        LatLng latLng = gpsReviseTools.gps2Google(latLngInfo);

        int icoId = IconTool.getDirectionMarker(direction);
        Marker mMarker = map.addMarker(new MarkerOptions()
                .position(latLng).icon(BitmapDescriptorFactory.fromResource(icoId))
                .anchor(0.5f, 0.5f));

        return mMarker;
    }


    /**********************************************************************************************/
    /**************************************** 多点自绘制路径 *******************************************/
    /**********************************************************************************************/
    @Override
    public Polyline drawPolyline(LatLngInfo[] points) {
        // Points are joined in array order; an empty array adds a polyline with no vertices.
        PolylineOptions rectOptions = new PolylineOptions();
        for(LatLngInfo latLngInfo:points){
            rectOptions.add(getLatLng(latLngInfo));
        }
        Polyline pl = map.addPolyline(rectOptions);
        return pl;
    }

    @Override
    public Polyline drawPolyline(LatLngInfo[] points, int color, int width) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        PolylineOptions rectOptions = new PolylineOptions();
        for(LatLngInfo latLngInfo:points){
            rectOptions.add(getLatLng(latLngInfo));
            builder.include(getLatLng(latLngInfo));
        }

        rectOptions.width(width);//设置笔的粗细
        // color is a color resource id resolved through the resources, not an ARGB value; width is
        // in screen pixels.
        rectOptions.color(context.getResources().getColor(color));//设置笔的颜色

        Polyline pl = map.addPolyline(rectOptions);
        builder.build();
        return pl;
    }

    @Override
    public void resizeMap() {

    }

    @Override
    public void setTrafficEnabled(boolean isEnabled) {
        map.setTrafficEnabled(isEnabled);
    }

    /**
     * Gives callers direct access to the underlying GoogleMap for operations this controller does
     * not wrap.
     */
    public GoogleMap getMap(){
        return map;
    }

    @Override
    public void changeView(int viewID)
    {
        // IDs other than the two handled cases fall through without changing the map.
        switch(viewID)
        {
            case MLG_MAP_TYPE_NORMAL:
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                reviseMarkers(true);
                break;
            case MLG_MAP_TYPE_SATELLITE:
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                reviseMarkers(false);
                break;
        }
    }

    private void reviseMarkers(boolean isRevise) {
    }

    /**把GPS经纬度转换成谷歌地图坐标*/
    protected LatLng getLatLng(LatLngInfo latlng)
    {
        // Shared by drawing and camera methods so that every position is converted the same way.
        return gpsReviseTools.gps2Google(latlng);
    }


    /**
     * 平滑移动标注到目标位置，超出可视范围时移动地图
     * @param marker
     * @param toPosition
     * @param dur
     * @param width
     * @param height
     */

    protected void animateMarker(final Marker marker, final LatLng toPosition,long dur,final int width,final int height) {
        // The Handler uses the calling thread's looper, so every frame runs on the thread that
        // called animateMarker, and that thread must have a Looper.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = map.getProjection();
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        // The start point goes through a screen-pixel round trip, so it is snapped to the nearest
        // pixel of the current view.
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        // The fraction t below is elapsed divided by duration; dur 1001 gives duration 1000, so
        // after 500 ms t is 0.5.
        final long duration = dur-1;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if(!stopRecap){
                    long elapsed = SystemClock.uptimeMillis() - start;
                    // LinearInterpolator returns its input unchanged, so a late frame can push t
                    // past 1; elapsed 1010 of 1000 gives t 1.01, and the else branch below then
                    // pins the marker to the target.
                    float t = interpolator.getInterpolation((float) elapsed / duration);
                    // Linear blend of start and target; a start longitude of 100 and a target of
                    // 102 at t 0.25 give 100.5.
                    double lng = t * toPosition.longitude + (1 - t)
                            * startLatLng.longitude;
                    double lat = t * toPosition.latitude + (1 - t)
                            * startLatLng.latitude;

                    LatLng currentLatLng = new LatLng(lat, lng);

                    marker.setPosition(currentLatLng);

                    Point point = proj.toScreenLocation(currentLatLng);
                    // width and height bound the visible area in pixels; once the marker's screen
                    // point leaves 0..width or 0..height, the camera recenters on it.
                    if(point.x < 0 || point.y < 0 || point.x > width || point.y > height){
                        map.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng));
                    }
                    // 动画结束后将标注固定在目标位置
                    if (t < 1.0) {
                        // Reschedules about every 16 ms, roughly 60 frames per second, until t
                        // reaches 1.
                        handler.postDelayed(this, 16);
                    } else {
                        // Places the marker exactly on the target, so that rounding or overshoot
                        // in the last frame does not remain.
                        marker.setPosition(toPosition);
                    }
                }

            }
        });
    }

    @Override
    public Circle drawCircle(LatLngInfo lastInfo, int radius) {
        LatLng point;
        point = gpsReviseTools.gps2Google(lastInfo);

        // radius is in metres around the converted centre; the fill uses the stroke's RGB with
        // alpha 0x8c instead of 0xff, so the area shows through.
        CircleOptions opt = new CircleOptions();
        //设置中心点
        opt.radius(radius).strokeColor(Color.parseColor("#ff589027")).fillColor(Color.parseColor("#8c589027")).strokeWidth(1).center(gpsReviseTools.gps2Google(lastInfo));
        Circle circle = map.addCircle(opt);
        return circle;
    }

    @Override
    public void panToBounds(LatLngInfo[] points) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        PolylineOptions rectOptions = new PolylineOptions();
        for(LatLngInfo latLngInfo:points){
            rectOptions.add(getLatLng(latLngInfo));
            builder.include(getLatLng(latLngInfo));
        }

        // LatLngBounds.Builder.build throws IllegalStateException when no point was included, so
        // an empty array fails here.
        LatLngBounds bounds = builder.build();
        // Fits all points into view with a 10-pixel padding on each side.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,10));

    }

    @Override
    public void removeAllMarkers() {
        // This clears every overlay on the map, including circles, lines, polygons and the phone
        // marker, and markerMine is reset so the next fix draws the phone marker again.
        map.clear();
        markerMine = null;
    }

    /**
     * 多点绘制电子栅栏
     *
     * @param points
     */
    @Override
    public Polygon drawPolygon(LatLngInfo[] points) {
        // Each vertex is converted, and the map closes the polygon between the last and the first
        // point.
        List<LatLng> pts = new ArrayList<>();
        for (LatLngInfo latLngInfo : points) {
            pts.add(gpsReviseTools.gps2Google(latLngInfo));
        }

        // Stroke color comes from the main_color resource at 5 pixels wide; the fill 0xAAFFFF00
        // has alpha 0xAA, so it is partly transparent.
        PolygonOptions polygonOption = new PolygonOptions()
                .addAll(pts)
                .strokeColor(context.getResources().getColor(R.color.main_color))
                .strokeWidth(5)
                .fillColor(0xAAFFFF00);

        Polygon polygon = map.addPolygon(polygonOption);

        return polygon;
    }

    @Override
    public Object drawPolygon(LatLngInfo[] points, int strokeColor, int fillColor, int strokeWidth) {
        return null;
    }

    @Override
    public void showControlBar(int type) {

    }


}
