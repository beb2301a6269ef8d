/*
 * Manages POI markers on a Baidu map: one editable flag held in poiMarker, and a set of labeled
 * POI markers keyed by POI id. The flag is placed with the LatLngInfo overload, moved by map taps
 * while edit mode is on, and read back as GPS coordinates. Labeled markers are added, refreshed or
 * removed by id.
 */
package com.bratara.ms03.map.Baidu;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.bratara.ms03.R;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.PoiInfo;
import com.bratara.ms03.map.Interface.IMapPOIController;

import java.util.HashMap;
import java.util.Map;

/**
 * POI控制器接口实现
 */
public class MLGBMapPOIController extends MLGBMapController implements IMapPOIController {

    private Marker poiMarker;
    /**
     * Edit mode starts off, so taps do nothing until movePOIMarker(true) is called.
     */
    private boolean isEdit = false;
    private Map<Integer,Marker> poiMarkerList = new HashMap<Integer, Marker>();

    public MLGBMapPOIController(final BaiduMap aMap, Context myContext) {
        super(aMap, myContext);
        aMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng location) {
                // Taps and long taps move the flag only in edit mode, once the flag is drawn.
                if (isEdit && poiMarker != null) {
                    poiMarker.setPosition(location);
                }
            }

            public boolean onMapPoiClick(MapPoi aMapPoi) {
                return false;
            }

        });

        aMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng location) {
                if (isEdit && poiMarker != null) {
                    poiMarker.setPosition(location);
                }
            }
        });
    }

    @Override
    public void movePOIMarker(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public void drawPOIMarker(LatLngInfo point) {
        // Each call draws a new flag and keeps only the newest one in poiMarker, then centers the
        // map at zoom 18.
        poiMarker = drawCustomerMarker(point,  R.drawable.flag);
        panToAndZoom(point, 18);
    }

    @Override
    public void drawPOIMarker(PoiInfo poi) {
        LatLngInfo poiPoint = new LatLngInfo(poi.getLatitude(),poi.getLongitude());
        // POI coordinates are GPS and are converted to Baidu before placing. The inflated name
        // label becomes the icon, with its bottom center anchored on the point.
        LatLng point=gpsReviseTools.gps2Baidu(poiPoint);
        View view = View.inflate(context, R.layout.view_poi, null);
        TextView textViewName = (TextView) view.findViewById(R.id.tx_poi_name);
        textViewName.setText(poi.getName());
        OverlayOptions markerOption = new MarkerOptions().
                anchor(0.5f, 1).
                icon(getIconDescriptorFromView(view)).
                position(point);
        Marker markerPOI;
        // A POI id that is already drawn reuses its marker, replacing its icon and position, so
        // redrawing never duplicates it.
        if (poiMarkerList.containsKey(poi.getPoiId())) {
            markerPOI = poiMarkerList.get(poi.getPoiId());
            markerPOI.setIcon(getIconDescriptorFromView(view));
            markerPOI.setPosition(point);
        } else {
            markerPOI = (Marker) map.addOverlay(markerOption);
        }
        poiMarkerList.put(poi.getPoiId(), markerPOI);
    }

    @Override
    public void hidePOIMarker(PoiInfo poi) {
        if (poiMarkerList.containsKey(poi.getPoiId())) {
            Marker marker = poiMarkerList.get(poi.getPoiId());
            marker.remove();
            poiMarkerList.remove(poi.getPoiId());
        }
    }

    @Override
    public LatLngInfo getPOIPosition() {
        // Requires a flag drawn earlier; its Baidu position is converted back to GPS.
        return gpsReviseTools.baidu2Gps(poiMarker.getPosition());
    }
}
