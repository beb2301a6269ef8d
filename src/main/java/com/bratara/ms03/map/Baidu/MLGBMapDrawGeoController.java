/*
 * Lets the user draw one geofence on a Baidu map, either a circle or a polygon, chosen by the tool
 * type held in the base controller (1 circle, 2 polygon, 0 none). Map clicks, marker clicks and
 * marker drags, wired up in the constructor, feed the setDraw methods, which keep the overlays in
 * fields. Polygon vertices live in an insertion-ordered map whose values are GPS positions
 * converted from the map's Baidu coordinates. A polygon is built point by point as a polyline, and
 * becomes a polygon only when the first vertex is clicked again with at least three vertices. The
 * get...Info methods convert the finished shape back to GPS, and reset removes every overlay.
 */
package com.bratara.ms03.map.Baidu;

import android.content.Context;
import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.bratara.ms03.R;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.VertexClientInfo;
import com.bratara.ms03.map.Interface.IMapDrawGeofenceContoller;
import com.bratara.ms03.utils.FormatTools;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class MLGBMapDrawGeoController extends MLGBMapController implements IMapDrawGeofenceContoller {

    private Circle circleGeofence;
    private Polygon polygonGeofence;
    private Polyline polyline;
    /**
     * Vertex markers in click order, each mapped to its GPS position. Insertion order gives the
     * polyline and polygon vertex order, and the first key is the vertex that closes the shape.
     */
    private LinkedHashMap<Marker, LatLngInfo> markerHashMap = new LinkedHashMap<>();
    /**
     * Draggable handle at the circle's center. It exists whenever circleGeofence does, because
     * setDrawCircleGeofence creates it first, and reset relies on that.
     */
    private Marker centerMarker;

    private DrawGeofenceListener mCallbackAfterDrawGeo;

    public MLGBMapDrawGeoController(BaiduMap baiduMap,  Context myContext) {
        super(baiduMap,  myContext);
        // 工具类型: 0 无, 1 圆形围栏, 2 多边形围栏
        map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                int type = getMapToolType();
                if (type != 0) {
                    LatLngInfo latLngInfo = gpsReviseTools.baidu2Gps(latLng);
                    // Circle tool: the first click draws a 1000 m circle at the point. Later
                    // clicks move the existing circle and its handle there with the Baidu position
                    // directly, keeping the radius.
                    if (type == 1) {
                        if (circleGeofence != null) {
                            circleGeofence.setCenter(latLng);
                            centerMarker.setPosition(latLng);
                        }else {
                            setDrawCircleGeofence(latLngInfo, 1000);
                        }
                    } else if (type == 2) {
                        // Once the polygon is closed, further clicks add nothing until reset
                        // clears it.
                        if (polygonGeofence == null) {
                            setDrawPloygonGeofenceStep(latLngInfo, false);
                        }
                    }
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });


        map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                int type = getMapToolType();
                if (type != 0) {
                    if (type == 2) {
                        // Closing needs at least three vertices and a click on the first one, the
                        // head of the insertion-ordered map; clicks on other vertices do nothing.
                        // The closing call passes isFinished true, so no new marker is added.
                        if (polygonGeofence == null && markerHashMap.size() >= 3) {
                            Marker firstMarker = markerHashMap.keySet().iterator().next();
                            if (firstMarker.equals(marker)) {
                                LatLngInfo latLngInfo = gpsReviseTools.baidu2Gps(marker.getPosition());
                                setDrawPloygonGeofenceStep(latLngInfo, true);
                            }
                        }
                    }
                }
                return false;
            }
        });

        map.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                int type = getMapToolType();
                // Circle tool: the dragged marker is taken as the center handle and the circle
                // follows it with its radius unchanged.
                if (type == 1) {
                    if (circleGeofence != null) {
                        LatLng latLng = marker.getPosition();
                        circleGeofence.setCenter(latLng);
                    }
                } else if (type == 2) {
                    LatLng latLng = marker.getPosition();
                    LatLngInfo latLngInfoExisted  = gpsReviseTools.baidu2Gps(latLng);
                    // A put on an existing key replaces the stored GPS position but keeps the
                    // vertex's place in the order, so the redrawn shape keeps its vertex sequence.
                    markerHashMap.put(marker,latLngInfoExisted);
                    // A closed polygon is redrawn from all vertices, and an open path redraws only
                    // its polyline. With a single vertex neither exists, so nothing is redrawn.
                    if (polygonGeofence != null) {
                        polygonGeofence.remove();
                        polygonGeofence = drawPolygon(markerHashMap.values().toArray(new LatLngInfo[0]));
                    }else if(polyline != null){
                        polyline.remove();
                        polyline = drawPolyline(markerHashMap.values().toArray(new LatLngInfo[0]));
                    }

                }
            }

            @Override
            public void onMarkerDragStart(Marker marker) {

            }
        });
    }

    @Override
    public void reset() {
        if (circleGeofence != null) {
            circleGeofence.remove();
            circleGeofence = null;
            // centerMarker is only non-null together with the circle, so it is removed inside this
            // branch.
            centerMarker.remove();
            centerMarker = null;
        }
        if (polygonGeofence != null) {
            polygonGeofence.remove();
            polygonGeofence = null;
        }
        if (polyline != null) {
           polyline.remove();
            polyline = null;
        }
        // Vertex markers are taken off the map before the map is cleared, so none stays drawn
        // without a reference.
        Set<Marker> set =  markerHashMap.keySet();
        for (Marker marker : set){
            marker.remove();
        }
        markerHashMap.clear();
    }

    @Override
    public void setMapToolType(int type) {
        super.setMapToolType(type);
        Set<Marker> set =  markerHashMap.keySet();
        for (Marker marker : set){
            // Vertex markers show only under the polygon tool and the center handle only under the
            // circle tool, so switching tools hides the other shape's handles but keeps the
            // shapes.
            marker.setVisible(type == 2);
        }
        if (centerMarker != null) {
            centerMarker.setVisible(type == 1);
        }
    }

    @Override
    public void setDrawGeofenceListener(DrawGeofenceListener listener) {
        mCallbackAfterDrawGeo = listener;
    }

    @Override
    public VertexClientInfo.Coord getCircleGeofenceInfo() {
        String[] info = new String[3];
        // Null until a circle has been drawn; otherwise the center is converted back to GPS and
        // returned with the radius.
        if (circleGeofence == null) {
            return null;
        } else {
            LatLngInfo latLngInfo = gpsReviseTools.baidu2Gps(circleGeofence.getCenter());
            info[0] = String.valueOf(FormatTools.decimalFormator(latLngInfo.getLatitude(),"###.000000"));// 中心点纬度
            info[1] = String.valueOf(FormatTools.decimalFormator(latLngInfo.getLongitude(),"###.000000")); // 中心点经度
            info[2] = String.valueOf(circleGeofence.getRadius());
            VertexClientInfo.Coord coord = new VertexClientInfo.Coord();
            coord.setLatitude(latLngInfo.getLatitude());
            coord.setLongitude(latLngInfo.getLongitude());
            coord.setRadius(circleGeofence.getRadius());
            return coord;
        }
    }

    @Override
    public VertexClientInfo.Coord[] getPloygonGeofenceInfo() {
        // Null until the polygon is closed; otherwise each vertex the map holds is converted back
        // to GPS in the polygon's point order, with no radius set.
        if (polygonGeofence == null) {
            return null;
        }else {
            List<LatLng> list = polygonGeofence.getPoints();
            VertexClientInfo.Coord[] coords = new VertexClientInfo.Coord[list.size()];
            for (int i = 0 ; i < list.size(); i++){
                LatLng latLng = list.get(i);
                LatLngInfo latLngInfo = gpsReviseTools.baidu2Gps(latLng);
                VertexClientInfo.Coord coord = new VertexClientInfo.Coord();
                coord.setLatitude(latLngInfo.getLatitude());
                coord.setLongitude(latLngInfo.getLongitude());
                coords[i] = coord;
            }
            return coords;
        }
    }

    @Override
    public void setDrawPloygonGeofence(List<LatLngInfo> latLngInfos) {
        // The first point is cloned and appended to the caller's list, so the list must be
        // non-empty and modifiable and comes back one longer. Every point but that clone adds a
        // vertex, and the clone, being last, closes the shape. Example: four points become five,
        // vertices 1 to 4 are added, and the fifth call draws a four-vertex polygon.
        LatLngInfo latLngInfo = latLngInfos.get(0).clone();
        latLngInfos.add(latLngInfo);
        int size = latLngInfos.size();
        int i = 0;
        for (LatLngInfo info : latLngInfos){
            setDrawPloygonGeofenceStep(info, i == size - 1);
            i++;
        }

        // Pans over all given points, then switches the tool type, which also sets the vertex
        // markers' visibility through setMapToolType.
        panToBounds(latLngInfos.toArray(new LatLngInfo[0]));
        setMapToolType(MAPTOOL_DEFAULT);
    }

    @Override
    public void setDrawPloygonGeofenceStep(LatLngInfo latLngInfo, boolean isFinished) {
        // Closing calls add no marker, since the closing point repeats the first vertex.
        if (!isFinished) {
            Marker marker = drawCustomerMarker(latLngInfo, R.drawable.dot);
            marker.setDraggable(true);
            markerHashMap.put(marker, latLngInfo);
        }
        int size = markerHashMap.size();
        // From two vertices on, the polyline is replaced by one through every vertex in order. On
        // closing with three or more, that polyline is removed and the polygon is drawn from the
        // same points; closing with two or fewer leaves only the polyline. Example: clicks A, B, C
        // give the lines A-B, then A-B-C, and clicking A again draws triangle ABC.
        if (size > 1) {
            if (polyline != null) {
                polyline.remove();
            }
            LatLngInfo[] points = markerHashMap.values().toArray(new LatLngInfo[0]);
            polyline = drawPolyline(points);
            if (isFinished) {
                if (size > 2) {
                    if (polyline != null) {
                        polyline.remove();
                    }
                    polygonGeofence = drawPolygon(points);
                }
            }
        }
    }

    @Override
    public void setDrawCircleGeofence(LatLngInfo latLngInfo, int radius) {
        // The handle is created before any early return, at a default position, and is moved once
        // a center is given.
        if (centerMarker == null ) {
            centerMarker = drawCustomerMarker(new LatLngInfo(), R.drawable.dot);
            centerMarker.setDraggable(true);
        }
        if (latLngInfo != null) {
            centerMarker.setPosition(gpsReviseTools.gps2Baidu(latLngInfo));
        }else if(circleGeofence == null){
            return;
        }
        if (circleGeofence == null) {
            circleGeofence = drawCircle(latLngInfo, radius);
              // For a new circle, the center's screen point is offset by the radius in pixels up,
              // down, right and left. The four points are converted back to GPS so that
              // panToBounds fits the whole circle; metersToEquatorPixels scales the radius for the
              // current zoom.
              Projection projection = map.getProjection();
            Point point =  projection.toScreenLocation(circleGeofence.getCenter());
            float pix =  projection.metersToEquatorPixels(circleGeofence.getRadius());
            LatLngInfo[] latLngInfos = new LatLngInfo[]{
                    gpsReviseTools.baidu2Gps(projection.fromScreenLocation(new Point(point.x,point.y + (int) pix))),
                    gpsReviseTools.baidu2Gps(projection.fromScreenLocation(new Point(point.x,point.y - (int) pix))),
                    gpsReviseTools.baidu2Gps(projection.fromScreenLocation(new Point(point.x+ (int) pix,point.y))),
                    gpsReviseTools.baidu2Gps(projection.fromScreenLocation(new Point(point.x- (int) pix,point.y)))
            };
            panToBounds(latLngInfos);
        }else {
            if (latLngInfo != null) {
                LatLng latLng = gpsReviseTools.gps2Baidu(latLngInfo);
                circleGeofence.setCenter(latLng);
            }
            // Updating an existing circle does not pan the map.
            circleGeofence.setRadius(radius);
        }
    }

    @Override
    public boolean checkGeofenceValid() {
        int type = getMapToolType();
        // Valid only when the current tool's shape is complete: a circle under tool 1, or a closed
        // polygon under tool 2.
        if ((type == 1 && circleGeofence != null) || (type == 2 && polygonGeofence != null)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setMapTool(int toolType) {
            // Same as setMapToolType, which also handles marker visibility.
            setMapToolType(toolType);
    }
}
