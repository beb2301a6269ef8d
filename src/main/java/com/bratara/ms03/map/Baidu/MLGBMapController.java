/*
 * Draws and moves overlays on a BaiduMap for tracker screens. Every LatLngInfo handed in goes
 * through gpsReviseTools.gps2Baidu before it becomes a map LatLng, so callers pass their own
 * coordinates and the map receives converted ones. Marker methods return the Marker so callers can
 * keep and change it, and the direction markers also attach a Bundle with the tracker info and the
 * marker type. Some markers change after they are returned, when an icon download or a GSM station
 * lookup finishes. animateMarker slides a marker with a Handler loop that checks the shared
 * stopRecap flag on each frame, and doCenterGSMLocation runs a one-shot location client for the
 * device itself.
 */
package com.bratara.ms03.map.Baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bratara.ms03.R;
import com.bratara.ms03.api.RemoteInfo;
import com.bratara.ms03.entity.GSMLocationInfo;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.LocationInfo;
import com.bratara.ms03.entity.SimpleLocationInfo;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.map.Interface.IMapBaseController;
import com.bratara.ms03.map.Interface.MapBaseController;
import com.bratara.ms03.utils.AsyncImageLoaderTools;
import com.bratara.ms03.utils.GSMLocationTools;
import com.bratara.ms03.utils.GpsReviseTools;
import com.bratara.ms03.utils.IconTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class MLGBMapController extends MapBaseController<BaiduMap> {
  /**
   * Marker type codes passed as typeId to drawDirectionMarker and stored under markerType in the
   * marker's Bundle.
   */
  public static final int MLG_MARKER_TYPE_DEFAULT = 0;
  public static final int MLG_MARKER_TYPE_VEHICEL = 1;
  public static final int MLG_MARKER_TYPE_HISTORY = 2;
  public static final int MLG_MARKER_TYPE_REALTIME = 3;

  private LatLng mapCenterLatLng = null;
  protected GpsReviseTools gpsReviseTools = new GpsReviseTools();

  protected GSMLocationTools gsmLocationTools;
  private AsyncImageLoaderTools asyncImageLoaderTools;
  private DisplayImageOptions options;
  private Marker gsmMarker;

  public MLGBMapController(BaiduMap map, Context context) {
    super(map, context);
    gsmLocationTools = new GSMLocationTools(context);
    asyncImageLoaderTools = AsyncImageLoaderTools.newInstance().init("");
    // Options for tracker icon downloads: an empty URL shows the boy drawable, results are cached
    // in memory and on disk, and RGB_565 uses half the memory per pixel of ARGB_8888.
    options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.boy)
        .cacheInMemory(true).cacheOnDisk(true)
        .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
        .build();
  }

  /**
   * Read on every animation frame. Once it is true, a running animateMarker loop stops without
   * reposting and leaves the marker where it last was, and new animations do nothing until the
   * flag is set back to false.
   */
  private boolean stopRecap = false;

  public void setStopRecap(boolean stopRecap) {
    this.stopRecap = stopRecap;
  }

  /**
   * Builds the options for doCenterGSMLocation: high-accuracy mode, gcj02 results, a 1000 ms
   * request interval and address lookup. The interval only matters until the first result arrives,
   * because the listener stops the client then.
   */
  private LocationClientOption getLocationOption() {
    LocationClientOption option = new LocationClientOption();

    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
    option.setCoorType("gcj02");// 设置返回的定位结果坐标系
    int span = 1000;
    option.setScanSpan(span);// 设置发起定位请求的间隔
    option.setIsNeedAddress(true);// 设置需要地址信息
    return option;
  }

  @Override
  public void doCenterGSMLocation(final IMapBaseController.MyLocationLitener callBackListener) {
    // A new client is made on every call and is stopped after its first result of any type.
    // Any location type other than a GPS or network fix stops the client without a callback.
    LocationClient locationClient = new LocationClient(
        context.getApplicationContext());
    locationClient.setLocOption(getLocationOption());
    locationClient
        .registerLocationListener(new BDLocationListener() {
          @Override
          public void onReceiveLocation(BDLocation bdLocation) {
            GSMLocationInfo gsmLocationInfo = new GSMLocationInfo();
            gsmLocationInfo.setLatitude(bdLocation.getLatitude());
            gsmLocationInfo.setLongitude(bdLocation.getLongitude());
            gsmLocationInfo.setAccuracy(bdLocation.getRadius());
            // GPS fixes carry direction, speed and address, while network fixes carry only the
            // address, so direction and speed are left unset for them.
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
              gsmLocationInfo.setDirection(bdLocation.getDirection());
              gsmLocationInfo.setSpeed(bdLocation.getSpeed());
              gsmLocationInfo.setAddress(bdLocation.getAddrStr());
            } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
              gsmLocationInfo.setAddress(bdLocation.getAddrStr());
            } else {
              locationClient.stop();
              return;
            }
            // Only the home map hands in a listener; on the other map screens the fix goes nowhere.
            if (callBackListener != null)
              callBackListener.doAferGetGSMLocation(gsmLocationInfo);
            locationClient.stop();
          }
        });
    locationClient.start();
  }

  @Override
  public void panTo(LatLngInfo latLng) {
    // The converted center is kept in mapCenterLatLng before the map recenters on it.
    mapCenterLatLng = gpsReviseTools.gps2Baidu(latLng);
    map.setMapStatus(MapStatusUpdateFactory.newLatLng(mapCenterLatLng));
  }

  @Override
  public void panToAndZoom(LatLngInfo latLng, float zoomLevel) {
    mapCenterLatLng = gpsReviseTools.gps2Baidu(latLng);
    map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(mapCenterLatLng, zoomLevel));
  }

  @Override
  public void mapZoomIn() {
    map.setMapStatus(MapStatusUpdateFactory.zoomIn());
  }

  @Override
  public void mapZoomOut() {
    map.setMapStatus(MapStatusUpdateFactory.zoomOut());
  }

  @Override
  public void mapZoomTo(float level) {
    map.setMapStatus(MapStatusUpdateFactory.zoomTo(level));
  }

  protected BitmapDescriptor getIconDescriptorFromResources(int resourceId) {
    BitmapDescriptor bitmapDescriptor =
        BitmapDescriptorFactory.fromResource(resourceId);
    return bitmapDescriptor;
  }

  protected BitmapDescriptor getIconDescriptorFromView(View view) {
    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
    return bitmapDescriptor;
  }

  @Override
  public Marker drawDefaultMarker(LatLngInfo latLng) {
    // Default markers use the boy drawable with the same bottom-center anchor as
    // drawCustomerMarker.
    return drawCustomerMarker(latLng, R.drawable.boy);
  }

  @Override
  public Marker drawCustomerMarker(LatLngInfo latLng, int resourceId) {
    LatLng point = gpsReviseTools.gps2Baidu(latLng);
    // Anchor (0.5, 1) pins the icon's bottom center on the point, so a pin-shaped icon tips onto
    // the location.
    OverlayOptions overlayOptions = new MarkerOptions().anchor(0.5f, 1)
        .icon(getIconDescriptorFromResources(resourceId)).position(point);
    Marker marker = (Marker) map.addOverlay(overlayOptions);

    return marker;
  }

  @Override
  public Marker drawCustomerMarker(LatLngInfo latLng, int resourceId, String info) {
    LatLng point = gpsReviseTools.gps2Baidu(latLng);
    // Same as the two-argument overload, but it also sets the marker title to info.
    OverlayOptions overlayOptions =
        new MarkerOptions().title(info).anchor(0.5f, 1).icon(getIconDescriptorFromResources(resourceId))
            .position(point);
    Marker marker = (Marker) map.addOverlay(overlayOptions);

    return marker;
  }

  @Override
  public Marker drawDirectionMarker(@NonNull TrackerLastLocationInfo trackerLastLocationInfo, @NonNull int typeId) {
    // center_point remains only when typeId is outside 0 to 3. Type 0 uses the boy icon, and types
    // 1 to 3 pick an icon from the heading; for example, typeId 3 with direction 90 uses
    // IconTool.getDirectionMarker(90).
    int resourceId = R.drawable.center_point;
    LocationInfo locationInfo = trackerLastLocationInfo.getLastLocation();
    int direction = locationInfo.getDirection();
    switch (typeId) {
      case MLG_MARKER_TYPE_DEFAULT:
        resourceId = R.drawable.boy;
        break;
      case MLG_MARKER_TYPE_VEHICEL:
      case MLG_MARKER_TYPE_HISTORY:
      case MLG_MARKER_TYPE_REALTIME:
        resourceId = IconTool.getDirectionMarker(direction);
        break;
    }

    LatLngInfo latLngInfo = locationInfo.getLatLngInfo();
    // Direction icons are anchored at their center, so the icon sits on the point rather than
    // above it.
    OverlayOptions overlayOptions = new MarkerOptions()
        .position(gpsReviseTools.gps2Baidu(latLngInfo))
        .icon(getIconDescriptorFromResources(resourceId))
        .anchor(0.5f, 0.5f)
        .title(trackerLastLocationInfo.getTrackerName());
    final Marker marker = (Marker) map.addOverlay(overlayOptions);

    // The Bundle lets any code that later holds this marker read back the tracker info and the
    // marker type.
    Bundle bundle = new Bundle();
    bundle.putSerializable("locationInfo", trackerLastLocationInfo);
    bundle.putInt("markerType", typeId);
    marker.setExtraInfo(bundle);

    return marker;
  }

  @Override
  public Marker drawDirectionMarker(TrackerLastLocationInfo trackerLastLocationInfo, String imei) {
    LocationInfo locationInfo = trackerLastLocationInfo.getLastLocation();
    LayoutInflater inflater = LayoutInflater.from(context);
    // The marker first shows marker_item as inflated, with no bitmap set on the image view.
    // fromView renders the view into a bitmap, so later changes to contentImageView do not reach
    // the marker, which is why onLoadingComplete inflates a new view and calls setIcon.
    View myLocalView = inflater.inflate(R.layout.marker_item, null);
    myLocalView.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    final ImageView contentImageView =
        ((ImageView) myLocalView.findViewById(R.id.iv_define_icon));

    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(myLocalView);

    LatLngInfo latLngInfo = locationInfo.getLatLngInfo();
    OverlayOptions overlayOptions = new MarkerOptions()
        .position(gpsReviseTools.gps2Baidu(latLngInfo))
        .icon(bitmapDescriptor)
        .anchor(0.5f, 1f)
        .title(trackerLastLocationInfo.getTrackerName());
    final Marker marker = (Marker) map.addOverlay(overlayOptions);

    // The icon URL is the API base, then tracker/icon, then the imei. It is built even when imei
    // is null or empty, but it is only requested when imei has text.
    String url = String.format("%s/%s/%s",
        RemoteInfo.getAPIUrl(),
        "tracker/icon",
        imei);

    if (imei != null && !imei.isEmpty()) {
      // displayImage loads into the detached contentImageView, and only onLoadingComplete changes
      // the marker; on failure or cancel the first icon stays.
      ImageLoader.getInstance()
          .displayImage(
              url,
              contentImageView,
              options,
              new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                  // rebuild the marker view with the loaded icon and swap the marker's bitmap
                  LayoutInflater inflater = LayoutInflater.from(context);
                  View myLocalView = inflater.inflate(R.layout.marker_item, null);

                  ImageView contentImageView =
                      ((ImageView) myLocalView.findViewById(R.id.iv_define_icon));
                  contentImageView.setImageBitmap(loadedImage);

                  myLocalView.setLayoutParams(new ViewGroup.LayoutParams(
                      ViewGroup.LayoutParams.WRAP_CONTENT,
                      ViewGroup.LayoutParams.WRAP_CONTENT));

                  marker.setIcon(BitmapDescriptorFactory.fromView(myLocalView));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
              });
    }
    // Without a GPS fix, the marker is first placed at the reported lat/lng and is then moved to
    // the looked-up GSM station position when loadSucceed fires; if the lookup fails, it stays
    // where it is.
    if(!trackerLastLocationInfo.getLastLocation().isGpsAvailable()){
      gsmLocationTools
          .getGSMLocationInfo(trackerLastLocationInfo.getLastLocation().getGsmStationId(),
              new GSMLocationTools.BaseGSMListener() {
                @Override
                public void loadSucceed(GSMLocationInfo gsmLocationInfo) {
                  LatLngInfo point = new LatLngInfo(gsmLocationInfo.getLatitude(),gsmLocationInfo.getLongitude());
                  marker.setPosition(gpsReviseTools.gps2Baidu(point));
                }

                @Override
                public void loadFailed() {

                }
              });
    }

    // Unlike the typeId overload, this marker always stores MLG_MARKER_TYPE_DEFAULT as its type.
    Bundle bundle = new Bundle();
    bundle.putSerializable("locationInfo", trackerLastLocationInfo);
    bundle.putInt("markerType", MLG_MARKER_TYPE_DEFAULT);
    marker.setExtraInfo(bundle);

    return marker;
  }

  // 画出图标+方向的marker，用于显示历史记录回放
  @Override
  public Marker drawHistoryDirectionMarker(SimpleLocationInfo lastInfo) {
    LatLngInfo latLngInfo = new LatLngInfo(lastInfo.getLatitude(), lastInfo.getLongitude());
    LatLng point = gpsReviseTools.gps2Baidu(latLngInfo);

    // The icon comes from the location info itself, and the centered anchor matches
    // drawDirectionMarker, so playback markers line up with live ones.
    int resourceId = lastInfo.getDirectionDefaultIconResourceId();

    OverlayOptions overlayOptions = new MarkerOptions().position(point)
        .icon(getIconDescriptorFromResources(resourceId)).anchor(0.5f, 0.5f);
    Marker marker = (Marker) map.addOverlay(overlayOptions);

    return marker;
  }

  @Override
  public Polyline drawPolyline(LatLngInfo[] points) {
    // Here strokeColor is a color resource id, not an ARGB value, because the three-argument
    // overload resolves it through getResources().getColor.
    int strokeColor = R.color.drak_magenta;
    int strokeWidth = 10;
    return drawPolyline(points, strokeColor, strokeWidth);
  }

  @Override
  public Polyline drawPolyline(LatLngInfo[] points, int strokeColor,
                                  int strokeWidth) {
    // Points are converted one by one and kept in order, so the line follows the order of the
    // array.
    List<LatLng> latlngs = new ArrayList<LatLng>();

    for (LatLngInfo latlng : points) {
      latlngs.add(gpsReviseTools.gps2Baidu(latlng));
    }

    OverlayOptions overlayOptions =
        new PolylineOptions().points(latlngs)
            .color(context.getResources().getColor(strokeColor))
            .width(strokeWidth);
    Polyline polyline = (Polyline) map.addOverlay(overlayOptions);

    return polyline;
  }

  @Override
  public void resizeMap() {

  }

  @Override
  public void setTrafficEnabled(boolean isEnabled) {
    map.setTrafficEnabled(isEnabled);
  }

  @Override
  public void changeView(int viewID) {
    // Only the normal and satellite map types are applied; any other id leaves the map type
    // unchanged.
    switch (viewID) {
      case BaiduMap.MAP_TYPE_NORMAL:
        map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        break;
      case BaiduMap.MAP_TYPE_SATELLITE:
        map.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        break;
    }
  }

  @Override
  public Circle drawCircle(LatLngInfo lastInfo, int radius) {
    LatLng point = gpsReviseTools.gps2Baidu(lastInfo);
    // radius is passed to CircleOptions unchanged, and the fill and the 2-wide stroke take their
    // colors from the main_color resources.
    OverlayOptions circleOptions = new CircleOptions().center(point)
        .fillColor(context.getResources().getColor(R.color.main_color_30percent))
        .radius(radius)
        .stroke(new Stroke(2, context.getResources().getColor(R.color.main_color)));
    Circle c = (Circle) map.addOverlay(circleOptions);
    return c;
  }

  /**
   * Slides marker to toPosition over about dur milliseconds, one frame every 16 ms on a Handler
   * bound to the calling thread's looper. width and height are the screen bounds in pixels used to
   * decide when to recenter.
   */
  protected void animateMarker(final Marker marker, final LatLng toPosition,
                               final long dur, final int width, final int height) {
    final Handler handler = new Handler();
    final long start = SystemClock.uptimeMillis();
    Projection proj = map.getProjection();
    Point startPoint = proj.toScreenLocation(marker.getPosition());
    // The start is converted to a screen point and back, so it is the marker position rounded to a
    // screen pixel.
    final LatLng startLatLng = proj.fromScreenLocation(startPoint);
    // duration is dur minus one, so t reaches 1.0 one millisecond early. For example, dur 1001
    // gives a duration of 1000, and at an elapsed time of 250 t is 0.25, a quarter of the way.
    final long duration = dur - 1;

    final Interpolator interpolator = new LinearInterpolator();

    handler.post(new Runnable() {
      @Override
      public void run() {
        if (!stopRecap) {
          long elapsed = SystemClock.uptimeMillis() - start;
          // LinearInterpolator returns its input unchanged, so a late frame can give t above 1.0
          // and a point past toPosition. The else branch then sets toPosition in the same frame.
          float t = interpolator.getInterpolation((float) elapsed / duration);
          double lng = t * toPosition.longitude + (1 - t)
              * startLatLng.longitude;
          double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;
          LatLng nextLatLng = new LatLng(lat, lng);
          marker.setPosition(nextLatLng);

          // keep the moving marker visible by recentering when it leaves the screen
          Point nextPoint = proj.toScreenLocation(nextLatLng);
          if ((nextPoint.x < 0 || nextPoint.y < 0 || nextPoint.x > width || nextPoint.y > height)) {
            map.setMapStatus(MapStatusUpdateFactory.newLatLng(nextLatLng));
          }

          if (t < 1.0) {
            handler.postDelayed(this, 16);
          } else {
            marker.setPosition(toPosition);
          }
        }
      };
    });
  }

  @Override
  public void showControlBar(int controlBarId) {

  }

  @Override
  public void panToBounds(LatLngInfo[] latLngArray) {
    // Each converted point widens the bounds, and the map then fits the view to them.
    final LatLngBounds.Builder builder = new LatLngBounds.Builder();
    for (LatLngInfo latLng : latLngArray) {
      builder.include(gpsReviseTools.gps2Baidu(latLng));
    }
    LatLngBounds latLngBounds = builder.build();
    map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds));
  }

  @Override
  public Polygon drawPolygon(LatLngInfo[] latLngArray) {
    List<LatLng> points = new ArrayList<LatLng>();
    int strokeWidth = 5; // 线宽
    // Colors are ARGB with alpha 0xAA, giving a partly transparent green outline and yellow fill.
    int strokeColor = 0xAA00FF00;
    int fillColor = 0xAAFFFF00;

    for (LatLngInfo latlng : latLngArray) {
      points.add(gpsReviseTools.gps2Baidu(latlng));
    }
    // 构建多边形点坐标
    OverlayOptions polygonOption =
        new PolygonOptions().points(points)
            .stroke(new Stroke(strokeWidth, strokeColor))
            .fillColor(fillColor);
    // 在地图上添加多边形Option，用于显示
    Polygon polygon = (Polygon) map.addOverlay(polygonOption);

    return polygon;
  }

  /**
   * 清除所有Marker等覆盖物
   */
  @Override
  public void removeAllMarkers() {
    map.clear();
  }

  @Override
  public Object drawPolygon(LatLngInfo[] latLngArray, int strokeColor,
                     int fillColor, int strokeWidth) {
    // Draws with the defaults from drawPolygon first, then overwrites the fill and stroke. These
    // colors are ARGB values used as given, unlike the resource id taken by drawPolyline.
    Polygon polygon = (Polygon) drawPolygon(latLngArray);
    polygon.setFillColor(fillColor);
    polygon.setStroke(new Stroke(strokeWidth, strokeColor));
    return polygon;
  }
}
