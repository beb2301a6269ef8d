/*
 * Hosts a Google map inside a child SupportMapFragment and offers the same controls as the Baidu
 * variant: centre-on-location, zoom, and a normal/satellite panel. onCreateView inflates the
 * layout, adds the child map fragment and requests the map asynchronously; onMapReady stores the
 * GoogleMap and links its map-loaded callback to the MapListener. Every controller getter and map
 * action checks that map first, so before onMapReady the getters return null and the buttons leave
 * the map unchanged. initMap is empty because the map arrives through onMapReady rather than from
 * the view.
 */
package com.bratara.ms03.ui.fragment.map;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.bratara.ms03.R;
import com.bratara.ms03.map.Google.MLGGMapDrawGeofenceController;
import com.bratara.ms03.map.Google.MLGGMapHistroyRecapController;
import com.bratara.ms03.map.Google.MLGGMapMonitorController;
import com.bratara.ms03.map.Google.MLGGMapPOIController;
import com.bratara.ms03.map.Google.MLGGMapRealTimeContoller;
import com.bratara.ms03.map.Google.MLGGMapRouteController;
import com.bratara.ms03.map.Google.MapWrapperLayout;
import com.bratara.ms03.map.Interface.IMapDrawGeofenceContoller;
import com.bratara.ms03.map.Interface.IMapHistoryRecapController;
import com.bratara.ms03.map.Interface.IMapMonitorController;
import com.bratara.ms03.map.Interface.IMapPOIController;
import com.bratara.ms03.map.Interface.IMapRealTimeContoller;
import com.bratara.ms03.map.Interface.IMapRouteController;

public class GoogleMapFragment extends BaseMapFragment implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Null until onMapReady; every use in this class checks it before touching the map.
     */
    private GoogleMap googleMap;
    private TextView tvChooseMap;
    private LinearLayout llMapTypeLayout;
    private boolean isShowChooseMapTypeDialog = false;
    /**
     * The child fragment that owns the map view; created and added in onCreateView.
     */
    private SupportMapFragment supportMapFragment;

    /**
     * Empty: the base class calls this from onActivityCreated, but the map only becomes known once
     * onMapReady fires.
     */
    @Override
    public void initMap() {
    }

    /**
     * Each getter builds its controller once the map exists and caches it in the base-class field;
     * before onMapReady it returns null and tries again on the next call.
     */
    @Override
    public IMapRealTimeContoller getMapRealTimeContoller() {
        if (mapRealTimeContoller == null && googleMap != null)
            mapRealTimeContoller = new MLGGMapRealTimeContoller(googleMap, getActivity());
        return mapRealTimeContoller;
    }

    @Override
    public IMapMonitorController getMapMonitorController() {
        if (mapMonitorController == null && googleMap != null) {
            // Requires the root of fragment_gmap to be a MapWrapperLayout, otherwise this cast
            // throws ClassCastException; the monitor controller receives that root view along with
            // the map.
            MapWrapperLayout mapWrapperLayout = (MapWrapperLayout) currentView;
            mapMonitorController = new MLGGMapMonitorController(googleMap, getActivity(), mapWrapperLayout);
        }
        return mapMonitorController;
    }

    @Override
    public IMapHistoryRecapController getMapHistoryRecapController() {
        if (mapHistoryRecapController == null && googleMap != null) {

            // Passes the root view's current width and height. getWidth and getHeight return 0
            // until the view has been laid out, so requesting this controller early hands it a 0 ×
            // 0 size, which then stays fixed once the controller is cached.
            int width = currentView.getWidth();
            int height = currentView.getHeight();
            int mWidth = currentView.getMeasuredWidth();
            int mHeight = currentView.getMeasuredHeight();
            mapHistoryRecapController = new MLGGMapHistroyRecapController(googleMap, getActivity(), width, height);
        }
        return mapHistoryRecapController;
    }

    @Override
    public IMapDrawGeofenceContoller getMapDrawGeofenceContoller() {
        if (mapDrawGeofenceContoller == null && googleMap != null)
            mapDrawGeofenceContoller = new MLGGMapDrawGeofenceController(googleMap, getActivity());
        return mapDrawGeofenceContoller;
    }

    @Override
    public IMapRouteController getMapRouteController() {
        // The route controller takes the activity first and the map second, the reverse order of
        // the other constructors.
        if (mapRouteController == null && googleMap != null)
            mapRouteController = new MLGGMapRouteController(getActivity(), googleMap);
        return mapRouteController;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentView = inflater.inflate(R.layout.fragment_gmap, container, false);
        // The child map fragment is added through this fragment's own fragment manager into
        // fl_google inside its view, so it goes when this fragment is removed.
        supportMapFragment = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_google, supportMapFragment);
        // commitAllowingStateLoss lets the add go through even if the fragment state has already
        // been saved.
        fragmentTransaction.commitAllowingStateLoss();
        // The result arrives later, after this method has returned, through onMapReady, which
        // stores the map.
        supportMapFragment.getMapAsync(this);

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
    public void onDestroy() {
        // The location updates that centre-on-me started end with the map.
        if (mapMonitorController != null) {
            ((MLGGMapMonitorController) mapMonitorController).stopLocationUpdates();
        }
        // The cast holds because getMapMonitorController is the only place that sets this field
        // here, and it always builds an MLGGMapMonitorController.
        super.onDestroy();
    }

    @Override
    public IMapPOIController getMapPOIController() {
        if (mapPOIController == null && googleMap != null)
            mapPOIController = new MLGGMapPOIController(googleMap, getActivity());
        return mapPOIController;
    }

    @Override
    public void zoomOut() {
        // A zoom tap before onMapReady is ignored, and zoom limits are left to the map.
        if (googleMap != null)
            googleMap.moveCamera(CameraUpdateFactory.zoomOut());
    }

    /**
     * Like zoomOut, this moves the camera by one step at once, without animation.
     */
    @Override
    public void zoomIn() {
        if (googleMap != null)
            googleMap.moveCamera(CameraUpdateFactory.zoomIn());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // mapListener is read when loading finishes, so a MapListener registered after onMapReady
        // is still notified.
        if (null != googleMap) {
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    if (mapListener != null) {
                        mapListener.onAfterLoadedMap();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_docenter:
                // A tap before onMapReady is dropped, because the getter returns null until the
                // map exists.
                IMapMonitorController monitorController = getMapMonitorController();
                if (monitorController != null)
                    monitorController.doCenterGSMLocation(locationLitener);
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
                // The panel toggle runs even when the map is not ready, so the panel closes
                // although the map type did not change.
                if (googleMap != null)
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                showChooseMapTypeLayout();
                break;
            case R.id.ll_type_satellite:
                if (googleMap != null)
                    googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                showChooseMapTypeLayout();
                break;
        }
    }

    /**
     * 地图类型的动畫控制
     */
    private void showChooseMapTypeLayout() {
        // Same toggle as the Baidu fragment: the flag records whether the panel is shown, and the
        // label switches between "T" and "X" with it.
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

}
