/*
 * Runs route and place searches on a Baidu map for the app's route interface. searchRoute sends a
 * walking, transit or driving request between two coordinates, and the shared RoutePlanSearch
 * listener turns each returned route line into a PlanInfo summary and a route overlay. The
 * listener then draws the first route and passes the summaries to the stored RouteLintener. The
 * overlayManagers list and the routeOverlay field are shared between those callbacks and
 * showRouteLine, which swaps the drawn route by index. searcPoi separately runs a keyword
 * suggestion search and hands back PoiInfo entries built from the suggestions.
 */
package com.bratara.ms03.map.Baidu;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.bratara.ms03.entity.PlanInfo;
import com.bratara.ms03.entity.PoiInfo;
import com.bratara.ms03.map.Interface.IMapRouteController;

import java.util.ArrayList;
import java.util.List;

import mapapi.overlayutil.DrivingRouteOverlay;
import mapapi.overlayutil.OverlayManager;
import mapapi.overlayutil.TransitRouteOverlay;
import mapapi.overlayutil.WalkingRouteOverlay;

/**
 * The map field used throughout comes from MLGBMapController, holding the BaiduMap passed to the
 * constructor.
 */
public class MLGBMapRouteController extends MLGBMapController implements IMapRouteController {

    /**
     * Overlay currently drawn; it stays null until showRouteLine first runs and is removed from
     * the map before another one replaces it.
     */
    private OverlayManager routeOverlay = null;
    private RoutePlanSearch planSearch;
    /**
     * One overlay per route line that had steps, rebuilt by each successful result; showRouteLine
     * picks from it by index.
     */
    private List<OverlayManager> overlayManagers = new ArrayList<>();
    /**
     * Listener from the most recent searchRoute call; every callback checks it for null before
     * use.
     */
    private RouteLintener routeLintener;
    private PoiSearch poiSearch;
    private BusLineSearch busLineSearch;
    public MLGBMapRouteController(BaiduMap map, Context context) {
        super(map, context);
        // A single RoutePlanSearch serves every route request of this instance, so one listener
        // handles the results of all three travel modes.
        planSearch = RoutePlanSearch.newInstance();
        planSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            //获取步行路线

            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                // A null result or any error code ends here with an empty list, so the caller
                // still gets an answer; the overlays already built and drawn are left untouched.
                if(walkingRouteResult==null||walkingRouteResult.error!= SearchResult.ERRORNO.NO_ERROR){
                    if (routeLintener != null) {
                        routeLintener.getRouteNode(new ArrayList<PlanInfo>());
                    }
                    return;
                }

                if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

                }
                if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {

                    // The drawn overlay is taken off the map before the list is cleared, because
                    // once cleared the list no longer holds a reference to it.
                    if (routeOverlay != null) {
                        routeOverlay.removeFromMap();
                    }
                    List<PlanInfo> planInfoList = new ArrayList<>();
                    // Clearing keeps the list indices in step with the route lines of this result
                    // only.
                    overlayManagers.clear();
                    for (final WalkingRouteLine nowResultwalk : walkingRouteResult.getRouteLines()) {
                        PlanInfo planInfo = new PlanInfo();

                        double distance = 0;
                        int time = 0;
                        float zonePrice = 0;
                        String text = "";
                        final WalkingRouteOverlay Walkoverlay = new WalkingRouteOverlay(map);
                        // This runs once per route line, so after the loop the map's marker clicks
                        // go to the overlay of the last route line.
                        map.setOnMarkerClickListener(Walkoverlay);
                        int i = 0;
                        // The array has one slot per step, or zero slots when the line has no step
                        // list.
                        String[] instructions = new String[nowResultwalk.getAllStep() != null ? nowResultwalk.getAllStep().size() : 0];
                        if (nowResultwalk.getAllStep() != null) {


                            for (WalkingRouteLine.WalkingStep step : nowResultwalk.getAllStep()) {
                                instructions[i++] = step.getInstructions();
                                // Distance and time are plain sums over the steps; for example,
                                // steps of 120 and 300 distance with 90 and 240 duration give 420
                                // and 330.
                                distance += step.getDistance();
                                time += step.getDuration();
                            }
                            Walkoverlay.setData(nowResultwalk);
                            overlayManagers.add(Walkoverlay);
                        }
                        planInfo.setInstructions(instructions);
                        planInfo.setDistance(distance);
                        // Walking routes have no fare or vehicle title, so the price stays 0 and
                        // the title stays empty.
                        planInfo.setPrice(zonePrice);
                        planInfo.setTime(time);
                        planInfo.setPlanTitle(text);
                        // Start and stop names come from the route line's own start and end nodes,
                        // not from the PoiInfo values that were searched.
                        planInfo.setStartPoint(nowResultwalk.getStarting().getTitle());
                        planInfo.setStopPoint(nowResultwalk.getTerminal().getTitle());
                        planInfoList.add(planInfo);
                    }
                    if (walkingRouteResult.getRouteLines().size() > 0) {

                        // The first route is drawn automatically; the caller can switch to another
                        // one later through showRouteLine.
                        showRouteLine(0);
                    }
                    // The listener is called only after the first route has been drawn.
                    if (routeLintener != null) {
                        routeLintener.getRouteNode(planInfoList);
                    }

                }
            }

            //公交
            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {


                // Same handling as the walking case: on failure the listener receives an empty
                // list and the map is left as it was.
                if(transitRouteResult==null||transitRouteResult.error!= SearchResult.ERRORNO.NO_ERROR){
                    if (routeLintener != null) {
                        routeLintener.getRouteNode(new ArrayList<PlanInfo>());
                    }
                    return;
                }

                if (transitRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

                }
                if (transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (routeOverlay != null) {
                        routeOverlay.removeFromMap();
                    }
                    List<PlanInfo> planInfoList = new ArrayList<>();
                    overlayManagers.clear();
                    for (final TransitRouteLine nowR : transitRouteResult.getRouteLines()) {

                        PlanInfo planInfo = new PlanInfo();
                        double distance = 0;
                        int time = 0;
                        float zonePrice = 0;
                        String text = "";
                        TransitRouteOverlay overlay = new TransitRouteOverlay(map);
                        map.setOnMarkerClickListener(overlay);
                        String[] instructions = new String[nowR.getAllStep() != null ? nowR.getAllStep().size() : 0];
                        int stepCount = 0;
                        if (nowR.getAllStep() != null) {
                            for (TransitRouteLine.TransitStep step : nowR.getAllStep()) {
                                // Only bus and subway steps add their fare and vehicle title; for
                                // example, a bus titled A followed by a subway titled B gives the
                                // title A---->B and the sum of both fares.
                                if (step.getStepType().equals(TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) || step.getStepType().equals(TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY)) {
                                    zonePrice += step.getVehicleInfo().getZonePrice();

                                    // An empty title means no vehicle step has been seen yet, so
                                    // the first vehicle title goes in without a separator.
                                    if (text.equals("")) {
                                        text = step.getVehicleInfo().getTitle();
                                    } else {
                                        text = text + "---->" + step.getVehicleInfo().getTitle();
                                    }

                                }

                                // Distance, time and instructions are gathered for every step,
                                // including the walking legs between vehicles.
                                distance += step.getDistance();
                                time += step.getDuration();
                                instructions[stepCount++] = step.getInstructions();

                            }

                            // An overlay is added only for a line that has a step list, just as in
                            // the walking case.
                            overlay.setData(nowR);
                            overlayManagers.add(overlay);
                        }
                        planInfo.setInstructions(instructions);
                        planInfo.setDistance(distance);
                        planInfo.setPrice(zonePrice);
                        planInfo.setTime(time);
                        planInfo.setPlanTitle(text);
                        planInfo.setStartPoint(nowR.getStarting().getTitle());
                        planInfo.setStopPoint(nowR.getTerminal().getTitle());
                        planInfoList.add(planInfo);
                    }
                    if (transitRouteResult.getRouteLines().size() > 0) {

                        showRouteLine(0);
                    }
                    if (routeLintener != null) {

                        routeLintener.getRouteNode(planInfoList);
                    }

                }
            }

            //驾车
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                // On a null or failed driving result the listener gets an empty list and the drawn
                // route stays as it was.
                if(drivingRouteResult==null||drivingRouteResult.error!= SearchResult.ERRORNO.NO_ERROR){
                    if (routeLintener != null) {
                        routeLintener.getRouteNode(new ArrayList<PlanInfo>());
                    }
                    return;
                }

                if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

                }
                if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (routeOverlay != null) {
                        routeOverlay.removeFromMap();
                    }
                    overlayManagers.clear();
                    List<PlanInfo> planInfoList = new ArrayList<>();
                    for (final DrivingRouteLine nowRDriver : drivingRouteResult.getRouteLines()) {

                        PlanInfo planInfo = new PlanInfo();
                        double distance = 0;
                        int time = 0;
                        float zonePrice = 0;
                        String text = "";

                        final DrivingRouteOverlay Driveroverlay = new DrivingRouteOverlay(map);
                        // As with the other modes, the last route line's overlay ends up receiving
                        // marker clicks.
                        map.setOnMarkerClickListener(Driveroverlay);
                        String[] instructions = new String[nowRDriver.getAllStep() != null ? nowRDriver.getAllStep().size() : 0];
                        int i = 0;
                        if (nowRDriver.getAllStep() != null) {
                            for (DrivingRouteLine.DrivingStep step : nowRDriver.getAllStep()) {
                                distance += step.getDistance();
                                time += step.getDuration();
                                instructions[i++] = step.getInstructions();

                            }
                            Driveroverlay.setData(nowRDriver);

                            overlayManagers.add(Driveroverlay);

                        }

                        planInfo.setInstructions(instructions);
                        planInfo.setDistance(distance);
                        // Driving plans carry no fare or title, so price 0 and an empty title are
                        // reported.
                        planInfo.setPrice(zonePrice);
                        planInfo.setTime(time);
                        planInfo.setPlanTitle(text);
                        planInfo.setStartPoint(nowRDriver.getStarting().getTitle());
                        planInfo.setStopPoint(nowRDriver.getTerminal().getTitle());
                        planInfoList.add(planInfo);

                    }
                    if (drivingRouteResult.getRouteLines().size() > 0) {
                        // Drawing the first route also removes whatever overlay was shown before.
                        showRouteLine(0);
                    }
                    if (routeLintener != null) {
                        routeLintener.getRouteNode(planInfoList);
                    }
                }
            }


        });
    }

    @Override
    public void searcPoi(String key, PoiLintener lintener) {
        poiSearch = PoiSearch.newInstance();
        SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener(){

            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                // When the result or its suggestion list is null, the method returns without
                // calling the listener at all.
                if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
                    return;
                }
                List<PoiInfo> infos=new ArrayList<>();
                for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
                    // Suggestions without a coordinate are dropped, because a PoiInfo needs a
                    // latitude and longitude.
                    if (info.pt != null) {
                        // The display name joins city, district and key with no separator between
                        // them.
                        infos.add(new PoiInfo(info.city + info.district + info.key,info.pt.latitude,info.pt.longitude));
                    }
                }
                // The list can be empty when no suggestion had a point; the second argument is
                // always an empty string.
                lintener.getPoiList(infos, "");
            }

        });
        // The city is set to an empty string, so only the keyword narrows the suggestions.
        suggestionSearch.requestSuggestion((new SuggestionSearchOption())
                .keyword(key).city(""));
    }

    @Override
    public void searchRoute(PoiInfo st, PoiInfo en, int plan, RouteLintener lintener) {
        PlanNode stN = PlanNode.withLocation(new LatLng(st.getLatitude(), st.getLongitude()));
        PlanNode enN = PlanNode.withLocation(new LatLng(en.getLatitude(), en.getLongitude()));
        // A plan value other than the three constants starts no search, but the listener is still
        // stored below.
        if(plan==PLAN_BUS){
            //公交
            planSearch.transitSearch((new TransitRoutePlanOption()).from(stN).to(enN).city("深圳"));
        }else if(plan==PLAN_WALK){
            //步行
            planSearch.walkingSearch((new WalkingRoutePlanOption()).from(stN).to(enN));
        }else if(plan==PLAN_DRIVING){
            //驾车
            planSearch.drivingSearch((new DrivingRoutePlanOption()).from(stN).to(enN));
        }
        // The listener is stored after the request has been sent; the callbacks read this field
        // only when they run.
        routeLintener=lintener;
    }

    @Override
    public void showRouteLine(int i) {
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
        routeOverlay=overlayManagers.get(i);
        routeOverlay.addToMap();
        // Once the overlay is added, the map view is zoomed to fit the whole route.
        routeOverlay.zoomToSpan();
    }
}
