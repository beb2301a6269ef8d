/*
 * Shows a Baidu MapView with its own controls: centre-on-location, zoom in and out, and a slide-in
 * panel for choosing normal or satellite display. onCreateView inflates the layout and finds the
 * views, then the base class's onActivityCreated calls initMap, which takes the BaiduMap from the
 * view. Each controller getter builds its controller from that map on first request and caches it
 * in the base-class field. The fragment's resume, pause and destroy calls are forwarded to the
 * MapView, and a map-loaded callback passes the event to any registered MapListener.
 */
package com.bratara.ms03.ui.fragment.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.bratara.ms03.R;
import com.bratara.ms03.map.Baidu.MLGBMapDrawGeoController;
import com.bratara.ms03.map.Baidu.MLGBMapHistroyRecapController;
import com.bratara.ms03.map.Baidu.MLGBMapMonitorController;
import com.bratara.ms03.map.Baidu.MLGBMapPOIController;
import com.bratara.ms03.map.Baidu.MLGBMapRealTimeContoller;
import com.bratara.ms03.map.Baidu.MLGBMapRouteController;
import com.bratara.ms03.map.Interface.IMapDrawGeofenceContoller;
import com.bratara.ms03.map.Interface.IMapHistoryRecapController;
import com.bratara.ms03.map.Interface.IMapMonitorController;
import com.bratara.ms03.map.Interface.IMapPOIController;
import com.bratara.ms03.map.Interface.IMapRealTimeContoller;
import com.bratara.ms03.map.Interface.IMapRouteController;

public class BaiduMapFragment extends BaseMapFragment implements View.OnClickListener {

    MapView mapView;
    private TextView tvChooseMap;
    BaiduMap baiduMap;
    private LinearLayout llMapTypeLayout;
    /**
     * True while the map-type panel is shown; it starts false, so the first toggle shows the
     * panel, and showChooseMapTypeLayout flips it on every call.
     */
    private boolean isShowChooseMapTypeDialog = false;

    /**
     * Runs from BaseMapFragment.onActivityCreated, after onCreateView has set mapView; until then
     * baiduMap is null and every controller getter returns null. The built-in zoom controls are
     * hidden because this fragment's own zoom buttons take their place.
     */
    @Override
    public void initMap() {
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        // mapListener is read when loading finishes, not when the callback is set, so a
        // MapListener registered after initMap still receives onAfterLoadedMap.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (mapListener != null) {
                    mapListener.onAfterLoadedMap();
                }
            }
        });
    }

    /**
     * The MapView is torn down before the fragment itself, and onPause likewise pauses the view
     * before the fragment; onResume uses the reverse order, fragment first, then the view.
     */
    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /**
     * Each getter below builds its controller once, on the first call after baiduMap exists, and
     * returns the cached instance afterwards; called before initMap it returns null and tries
     * again on the next call.
     */
    @Override
    public IMapRealTimeContoller getMapRealTimeContoller() {
        if (mapRealTimeContoller == null && baiduMap != null)
            mapRealTimeContoller = new MLGBMapRealTimeContoller(baiduMap, mapView.getContext());
        return mapRealTimeContoller;
    }

    @Override
    public IMapMonitorController getMapMonitorController() {
        if (mapMonitorController == null && baiduMap != null)
            mapMonitorController = new MLGBMapMonitorController(baiduMap, mapView.getContext());
        return mapMonitorController;
    }

    @Override
    public IMapHistoryRecapController getMapHistoryRecapController() {
        // The history controller is given the MapView itself rather than only its context.
        if (mapHistoryRecapController == null && baiduMap != null)
            mapHistoryRecapController = new MLGBMapHistroyRecapController(baiduMap, mapView);
        return mapHistoryRecapController;
    }

    @Override
    public IMapDrawGeofenceContoller getMapDrawGeofenceContoller() {
        if (mapDrawGeofenceContoller == null && baiduMap != null)
            mapDrawGeofenceContoller = new MLGBMapDrawGeoController(baiduMap, mapView.getContext());
        return mapDrawGeofenceContoller;
    }

    @Override
    public IMapRouteController getMapRouteController() {
        if (mapRouteController == null && baiduMap != null)
            mapRouteController = new MLGBMapRouteController(baiduMap, mapView.getContext());
        return mapRouteController;
    }

    @Override
    public IMapPOIController getMapPOIController() {
        if (mapPOIController == null && baiduMap != null)
            mapPOIController = new MLGBMapPOIController(baiduMap, mapView.getContext());
        return mapPOIController;
    }

    /**
     * 地图类型的动畫控制
     */
    private void showChooseMapTypeLayout() {
        // If the panel is showing, it slides out, is hidden and the label becomes "T"; otherwise
        // it slides in, is shown and the label becomes "X". The flag is updated in both branches,
        // so label, flag and visibility stay in step.
        if (isShowChooseMapTypeDialog) {
            Animation alphaAnim = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.slide_out_right);
            llMapTypeLayout.startAnimation(alphaAnim);
            llMapTypeLayout.setVisibility(View.GONE);
            isShowChooseMapTypeDialog = false;
            tvChooseMap.setText("T");
        } else {
            Animation alphaAnim = AnimationUtils.loadAnimation(getActivity().getBaseContext(), R.anim.slide_in_right);
            llMapTypeLayout.startAnimation(alphaAnim);
            llMapTypeLayout.setVisibility(View.VISIBLE);
            tvChooseMap.setText("X");
            isShowChooseMapTypeDialog = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentView = inflater.inflate(R.layout.fragment_bmap, container, false);
        mapView = (MapView) currentView.findViewById(R.id.mv_baidu);
        llMapTypeLayout = (LinearLayout) currentView.findViewById(R.id.ll_maptype_dialog);
        tvChooseMap = (TextView) currentView.findViewById(R.id.tv_maptype);
        tvChooseMap.setOnClickListener(this);
        currentView.findViewById(R.id.iv_docenter).setOnClickListener(this);
        currentView.findViewById(R.id.ll_type_satellite).setOnClickListener(this);
        currentView.findViewById(R.id.ll_type_normal).setOnClickListener(this);
        currentView.findViewById(R.id.tv_zoomout).setOnClickListener(this);
        currentView.findViewById(R.id.tv_zoomin).setOnClickListener(this);
        return currentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_docenter:
                // locationLitener is whatever was last passed to setLocationLitener and may be
                // null.
                getMapMonitorController().doCenterGSMLocation(locationLitener);
                break;
            case R.id.tv_maptype:
                showChooseMapTypeLayout();
                break;
            case R.id.tv_zoomout:
                zoomOut();
                break;
            case R.id.tv_zoomin:
                zoomIn();
                break;
            case R.id.ll_type_normal:
                // After setting the type the toggle runs again; since the flag is true while the
                // panel is open, this call closes it and restores the "T" label.
                baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                showChooseMapTypeLayout();
                break;
            case R.id.ll_type_satellite:
                baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                showChooseMapTypeLayout();
                break;
        }
    }

    @Override
    public void zoomIn() {
        // Steps in only while below the map's maximum; for example, at zoom 19 with a maximum of
        // 21 it steps in, while at 21 the tap does nothing.
        if (baiduMap.getMapStatus().zoom < baiduMap.getMaxZoomLevel())
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    @Override
    public void zoomOut() {
        // Steps out only while above the minimum; for example, at zoom 5 with a minimum of 4 it
        // steps out, while at 4 the tap is ignored.
        if (baiduMap.getMapStatus().zoom > baiduMap.getMinZoomLevel())
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
    }
}
