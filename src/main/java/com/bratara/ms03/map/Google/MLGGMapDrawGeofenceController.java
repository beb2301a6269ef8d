/*
 * Lets the user draw a circle or polygon geofence on a GoogleMap with taps and drags, then reads
 * the shape back as coordinates. The constructor wires three listeners. A map tap places or moves
 * the circle, or adds a polygon vertex. A tap on the first vertex closes the polygon. A drag end
 * moves the circle or a vertex and redraws the shape. The vertex map, the open polyline and the
 * closed polygon are shared by these listeners and by the programmatic setters. reset() removes
 * every overlay so that a new shape can be drawn.
 */
package com.bratara.ms03.map.Google;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.bratara.ms03.R;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.VertexClientInfo;
import com.bratara.ms03.map.Interface.IMapDrawGeofenceContoller;
import com.bratara.ms03.utils.FormatTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.LinkedHashMap;
import java.util.List;

// Map tool types: 0 = none, 1 = circle geofence, 2 = polygon geofence
public class MLGGMapDrawGeofenceController extends MLGGMapController implements IMapDrawGeofenceContoller {
    /**
     * Insertion order is the vertex order: values() gives the path in drawing order, and the first
     * key is the vertex that closes the polygon. put() on an existing key replaces the point but
     * keeps its position.
     */
    private LinkedHashMap<Marker, LatLngInfo> markerHashMap=new LinkedHashMap<Marker, LatLngInfo>();
    /**
     * The draggable circle-center handle, shown only in mode 1. reset() nulls it, and
     * setDrawCircleGeofence recreates it.
     */
    private Marker mCenterMarker;
    private Circle mCircleGeofence;
    private Polygon polygonGeofence;
    private Polyline polyline;
    private DrawGeofenceListener mCallbackAfterDrawGeo;
    private static final double CIRCUMFERENCE_IN_METERS = 4.007516E07;
    public MLGGMapDrawGeofenceController(GoogleMap gMap, final Context context) {
        super(gMap,context);
        // Built here at a LatLngInfo from the no-arg constructor, so the marker exists before any
        // circle is drawn.
        mCenterMarker=drawCustomerMarker(new LatLngInfo(),R.drawable.dot);
        mCenterMarker.setDraggable(true);
        gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                int mapToolType=getMapToolType();
                if(mapToolType==0){
                    return;
                }
                // The tapped point is converted once into a LatLngInfo for the drawing methods.
                // Moving an existing circle uses the raw map LatLng instead.
                LatLngInfo gpsLatLng= gpsReviseTools.google2Gps(latLng);
                if(mapToolType==1){
                    if(mCircleGeofence!=null){
                        mCircleGeofence.setCenter(latLng);
                        mCenterMarker.setPosition(latLng);
                    }else{
                        // The first tap in circle mode creates the circle with radius 1000. Later
                        // taps only move it.
                        setDrawCircleGeofence(gpsLatLng, 1000);
                    }
                }else if(mapToolType==2){
                    // Once the polygon is closed, further taps add nothing until reset().
                    if(polygonGeofence==null){
                        setDrawPloygonGeofenceStep(gpsLatLng, false);
                    }
                }
            }
        });
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
               int mapToolType=getMapToolType();
               if(mapToolType==2){
                   if(polygonGeofence==null){
                       // In polygon mode, tapping any vertex with fewer than three placed shows an
                       // error toast. With three or more, only the first vertex closes the shape;
                       // for example, with A, B, C placed, tapping A closes triangle A-B-C.
                       if(markerHashMap.size()<3){
                           MessageTools.showErrorToast(context);
                       }else{
                           // clicking the first vertex closes the polygon
                           Marker key=markerHashMap.keySet().iterator().next();
                           if(key.equals(marker)){
                               // finished=true adds no new marker, so the closing vertex is not
                               // duplicated in the map.
                               setDrawPloygonGeofenceStep(gpsReviseTools.google2Gps(marker.getPosition()), true);
                           }
                       }
                   }
               }
                // Returning false lets the map apply its default marker-click behaviour as well.
                return false;
            }
        });
        gMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
            }
            @Override
            public void onMarkerDrag(Marker marker) {
            }
            @Override
            public void onMarkerDragEnd(Marker marker) {
                int mapToolType=getMapToolType();
                if(mapToolType==1){
                    if(mCircleGeofence!=null){
                        mCircleGeofence.setCenter(marker.getPosition());
                    }
                }else if(mapToolType==2){
                    LatLng latLng= marker.getPosition();
                    LatLngInfo gpsLatLngnNotRevise= gpsReviseTools.google2Gps(latLng);
                    // The dragged vertex keeps its place in the order, so the redrawn shape has
                    // the same topology with one point moved.
                    markerHashMap.put(marker, gpsLatLngnNotRevise);
                    if(polygonGeofence!=null){
                        polygonGeofence.remove();
                        // Whichever shape is current, the closed polygon or the open polyline, is
                        // removed and rebuilt from every vertex.
                        polygonGeofence=drawPolygon(markerHashMap.values().toArray(new LatLngInfo[]{}));
                    }else if(polyline!=null){
                        polyline.remove();
                        polyline=drawPolyline(markerHashMap.values().toArray(new LatLngInfo[]{}));
                    }
                }
            }
        });
    }
    @Override
    public void setDrawGeofenceListener(DrawGeofenceListener callback) {
        this.mCallbackAfterDrawGeo=callback;
    }

    @Override
    public void setDrawPloygonGeofence(List<LatLngInfo> latLngs) {
        // The list must be non-empty, because get(0) fails on an empty one. The caller's list is
        // modified: a clone of the first point is appended. For [A,B,C,D] the list becomes
        // [A,B,C,D,A']; A to D each add a marker, and the last entry passes finished=true and
        // closes a four-vertex polygon.
        LatLngInfo firstMarker=latLngs.get(0).clone();
        latLngs.add(firstMarker);
        int index=0;
        for(LatLngInfo latLng:latLngs){
            setDrawPloygonGeofenceStep(latLng, index==latLngs.size()-1);
            index++;
        }
        // The camera is fitted to all points, and then the tool type is switched so that
        // setMapToolType sets marker visibility for it.
        panToBounds(latLngs.toArray(new LatLngInfo[0]));
        setMapToolType(MAPTOOL_DEFAULT);
    }

    @Override
    public void setMapToolType(int type) {
        super.setMapToolType(type);
        // Vertex markers are visible only in mode 2 and the center handle only in mode 1. The null
        // check covers the state after reset().
        for(Marker marker:markerHashMap.keySet()){
            marker.setVisible(type==2);
        }
        if(mCenterMarker!=null){
            mCenterMarker.setVisible(type==1);
        }
    }

    @Override
    public void setDrawCircleGeofence(LatLngInfo latLng, int radius) {
        if(mCenterMarker==null){
            mCenterMarker=drawCustomerMarker(new LatLngInfo(),R.drawable.dot);
            mCenterMarker.setDraggable(true);
        }
        // With a null point and no circle there is nothing to update, so the method returns. With
        // a null point and an existing circle, only the radius changes.
        if(latLng!=null){
            mCenterMarker.setPosition(gpsReviseTools.gps2Google(latLng));
        }else{
            if(mCircleGeofence==null){
               return;
            }
        }
        if(mCircleGeofence==null){
            mCircleGeofence=drawCircle(latLng, radius);
            // The first draw centres the camera on the circle at zoom 13.
            panToAndZoom(gpsReviseTools.google2Gps( mCircleGeofence.getCenter()), 13);
        }else{
            if(latLng!=null){
                LatLng google=gpsReviseTools.gps2Google(latLng);
                mCircleGeofence.setCenter(google);
            }
            mCircleGeofence.setRadius(radius);
        }
    }

    @Override
    public void setDrawPloygonGeofenceStep(LatLngInfo latlng, boolean finished) {
        // Only unfinished steps add a draggable vertex marker. The closing step reuses the
        // existing vertices.
        if(!finished){
            Marker marker=drawCustomerMarker(latlng, R.drawable.dot);
            marker.setDraggable(true);
            markerHashMap.put(marker, latlng);
        }


        int markerSize=markerHashMap.size();
        // With two or more vertices the polyline is rebuilt over all of them in order. On the
        // closing step with at least three, it is removed and replaced by the polygon. A closing
        // step with two vertices leaves just the line.
        if(markerSize>1){
            if(polyline!=null){
                polyline.remove();
            }
            LatLngInfo[] points=markerHashMap.values().toArray(new LatLngInfo[]{});
            polyline=drawPolyline(points,R.color.main_color,5);
            if(finished){
                if(markerSize>2){
                    if(polyline!=null){
                        polyline.remove();
                    }
                    polygonGeofence=drawPolygon(points);
                }
            }
        }
    }

    @Override
    public VertexClientInfo.Coord getCircleGeofenceInfo() {
        String array[]=new String[3];
        VertexClientInfo.Coord coord=null;
        if(mCircleGeofence!=null){
            // The circle center is converted back into a LatLngInfo. Only coord is returned; the
            // formatted string array is filled but not returned.
            LatLngInfo latLng= gpsReviseTools.google2Gps(new LatLng( mCircleGeofence.getCenter().latitude,mCircleGeofence.getCenter().longitude));
            LatLng unreviseLatLng=new LatLng(latLng.getLatitude(),latLng.getLongitude());
            array[0]=String.valueOf(FormatTools.decimalFormator(unreviseLatLng.latitude,"###.000000"));
            array[1]=String.valueOf(FormatTools.decimalFormator(unreviseLatLng.longitude,"###.000000"));
            array[2]=String.valueOf(mCircleGeofence.getRadius());
            coord=new VertexClientInfo.Coord();
            coord.setLatitude(latLng.getLatitude());
            coord.setLongitude(latLng.getLongitude());
            // The radius is truncated to an int, so 1000.7 becomes 1000. The method returns null
            // when no circle has been drawn.
            coord.setRadius((int) mCircleGeofence.getRadius());
            return coord;
        }
        return null;
    }

    @Override
    public VertexClientInfo.Coord[] getPloygonGeofenceInfo() {
        // The result is null until the polygon is closed. Otherwise it holds one Coord per polygon
        // point, each converted back through google2Gps.
        if(polygonGeofence!=null){
            int length= polygonGeofence.getPoints().size();
            VertexClientInfo.Coord[] coords=new VertexClientInfo.Coord[length];
            for(int i=0;i<length;i++){
                LatLng google=polygonGeofence.getPoints().get(i);
                LatLngInfo gpsInfo= gpsReviseTools.google2Gps(google);
                VertexClientInfo.Coord coord=new VertexClientInfo.Coord();
                coord.setLatitude(gpsInfo.getLatitude());
                coord.setLongitude(gpsInfo.getLongitude());
                coords[i]=coord;
            }
            return coords;
        }
        return null;
    }

    @Override
    public void setMapTool(int type) {
        setMapToolType(type);
    }

    @Override
    public boolean checkGeofenceValid() {
        // The result is true only when the shape for the current mode exists. A drawn circle
        // reports false while the tool is in mode 2.
        int mapTooltype=getMapToolType();
        if(mapTooltype==1){
            if(mCircleGeofence!=null){
                return true;
            }
        }else if(mapTooltype==2){
            if(polygonGeofence!=null){
                return true;
            }
        }
        return false;
    }

    @Override
    public void reset() {
        // The center handle is removed only if a circle exists. The tool type is left as it is.
        if(mCircleGeofence!=null){
            mCircleGeofence.remove();
            mCircleGeofence=null;
            mCenterMarker.remove();
            mCenterMarker=null;
        }
        if(polygonGeofence!=null){
            polygonGeofence.remove();
            polygonGeofence=null;
        }
        if(polyline!=null){
            polyline.remove();
            polyline=null;
        }
        // Every vertex marker is removed from the map before the map is cleared, so the next
        // polygon starts from an empty vertex list.
        for(Marker marker:markerHashMap.keySet()){
            marker.remove();
        }
        markerHashMap.clear();
    }
}
