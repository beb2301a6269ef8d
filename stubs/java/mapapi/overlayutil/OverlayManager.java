// Stands in for the route overlay helpers an app copies from the Baidu samples: draws one route
// line (its polyline and start and end flags) on a BaiduMap, removes it and zooms to its span.
package mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.RouteLine;
import com.bratara.ms03.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    private static final int ROUTE_COLOR = 0xCC3A7BD5;
    private static final int ROUTE_WIDTH = 10;

    protected final BaiduMap baiduMap;
    protected RouteLine<?> routeLine;
    private final List<Overlay> overlays = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void addToMap() {
        removeFromMap();
        if (routeLine == null) {
            return;
        }
        LatLng start = routeLine.getStarting().getLocation();
        LatLng end = routeLine.getTerminal().getLocation();
        // Draws one straight line from start to end, where the Baidu sample overlays draw the line
        // of each of the route's steps.
        overlays.add(baiduMap.addOverlay(new PolylineOptions().points(Arrays.asList(start, end))
                .color(ROUTE_COLOR).width(ROUTE_WIDTH)));
        overlays.add(baiduMap.addOverlay(new MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.point_flag_greed)).title(routeLine.getStarting().getTitle())));
        overlays.add(baiduMap.addOverlay(new MarkerOptions().position(end)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.point_flag_red)).title(routeLine.getTerminal().getTitle())));
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    public void zoomToSpan() {
        if (routeLine == null) {
            return;
        }
        LatLngBounds bounds = new LatLngBounds.Builder().include(routeLine.getStarting().getLocation())
                .include(routeLine.getTerminal().getLocation()).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
    }

    /** The start and end flags carry no action. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
