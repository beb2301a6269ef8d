// Stand-in for the Baidu route planning service: one straight line from start to end, with its
// great-circle length and a duration at a fixed speed for each mode; results come on the main looper.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;

public class RoutePlanSearch {
    private static final double WALKING_SPEED = 5 / 3.6;   // m/s
    private static final double DRIVING_SPEED = 40 / 3.6;
    private static final double TRANSIT_SPEED = 20 / 3.6;
    private static final int BUS_FARE = 2;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult();
        int distance = distance(option.from, option.to);
        if (distance < 0) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            int duration = (int) Math.round(distance / WALKING_SPEED);
            result.routeLines.add(new WalkingRouteLine(option.from, option.to,
                    new WalkingRouteLine.WalkingStep("Walk " + distance + " m to " + option.to.getTitle(), distance, duration)));
        }
        handler.post(() -> {
            if (listener != null) listener.onGetWalkingRouteResult(result);
        });
    }

    public void drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        int distance = distance(option.from, option.to);
        if (distance < 0) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            int duration = (int) Math.round(distance / DRIVING_SPEED);
            result.routeLines.add(new DrivingRouteLine(option.from, option.to,
                    new DrivingRouteLine.DrivingStep("Drive " + distance + " m to " + option.to.getTitle(), distance, duration)));
        }
        handler.post(() -> {
            if (listener != null) listener.onGetDrivingRouteResult(result);
        });
    }

    public void transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = new TransitRouteResult();
        // The option's city is never read here, unlike the SDK's transit search, which plans the
        // route within that city.
        int distance = distance(option.from, option.to);
        if (distance < 0) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            int duration = (int) Math.round(distance / TRANSIT_SPEED);
            result.routeLines.add(new TransitRouteLine(option.from, option.to,
                    new TransitRouteLine.TransitStep("Take the bus " + distance + " m to " + option.to.getTitle(), distance, duration,
                            TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE, new VehicleInfo("Bus", BUS_FARE))));
        }
        handler.post(() -> {
            if (listener != null) listener.onGetTransitRouteResult(result);
        });
    }

    /** Great-circle distance in metres, or -1 when a node has no location. */
    private static int distance(PlanNode from, PlanNode to) {
        if (from == null || to == null || from.location == null || to.location == null) {
            return -1;
        }
        LatLng a = from.location, b = to.location;
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }
}
