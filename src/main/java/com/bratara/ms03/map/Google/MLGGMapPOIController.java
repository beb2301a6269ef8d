/*
 * Shows POI flag markers: one editable marker for a single point, plus named markers kept one per
 * POI id. movePOIMarker turns edit mode on or off. While it is on, a tap or long press moves the
 * editable marker. getPOIPosition converts that marker's position back with google2Gps, so
 * drawPOIMarker(LatLngInfo) must be called before it.
 */
package com.bratara.ms03.map.Google;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.bratara.ms03.R;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.PoiInfo;
import com.bratara.ms03.map.Interface.IMapPOIController;

import java.util.HashMap;
import java.util.Map;

public class MLGGMapPOIController extends MLGGMapController implements IMapPOIController {

    /**
     * The single editable marker, set by drawPOIMarker(LatLngInfo) and read by the click listeners
     * and getPOIPosition.
     */
    private Marker poiMarker;
    private boolean isEdit = false;
    /**
     * Named POI markers keyed by getPoiId.
     */
    private Map<Integer, Marker> poiMarkerList = new HashMap<Integer, Marker>();

    public MLGGMapPOIController(GoogleMap gMap, Context context) {
        super(gMap, context);

        // While isEdit is on, a tap or long press moves the POI marker, once drawPOIMarker has
        // drawn it.
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                if (isEdit && poiMarker != null)
                    poiMarker.setPosition(latLng);
            }
        });

        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

            @Override
            public void onMapLongClick(LatLng latLng) {

                if (isEdit && poiMarker != null)
                    poiMarker.setPosition(latLng);
            }
        });
    }

    @Override
    public void movePOIMarker(boolean edit) {
        isEdit = edit;
    }

    @Override
    public void drawPOIMarker(LatLngInfo latLngInfo) {
        // The camera is centred on the new marker at zoom 18.
        poiMarker = drawCustomerMarker(latLngInfo, R.drawable.flag);

        panToAndZoom(latLngInfo, 18);
    }

    @Override
    public void drawPOIMarker(PoiInfo poiInfo) {
        // A POI already shown is drawn anew, so each poiId keeps exactly one marker.
        hidePOIMarker(poiInfo);
        LatLngInfo poiPoint = new LatLngInfo(poiInfo.getLatitude(), poiInfo.getLongitude());
        poiMarkerList.put(poiInfo.getPoiId(), drawCustomerMarker(poiPoint, R.drawable.flag, poiInfo.getName()));
    }

    @Override
    public void hidePOIMarker(PoiInfo poiInfo) {
        // remove returns null when the id has no marker, so hiding a POI that is not shown does
        // nothing.
        Marker marker = poiMarkerList.remove(poiInfo.getPoiId());
        if (marker != null) {
            marker.remove();
        }
    }

    @Override
    public LatLngInfo getPOIPosition() {

        // poiMarker must already be drawn.
        return gpsReviseTools.google2Gps(poiMarker.getPosition());

    }

}
