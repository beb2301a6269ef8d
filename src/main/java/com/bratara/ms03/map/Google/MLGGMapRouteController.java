/*
 * Draws routes and searches places on a Google map. searchRoute stores the travel mode, builds a
 * Directions request URL and starts ReadTask. ReadTask downloads the JSON off the UI thread and
 * chains into ParserTask. ParserTask turns the parsed RoutePlan into PlanInfo summaries and
 * per-route point lists in pointsMap, places start and end flag markers, draws route 0 and
 * notifies the stored RouteLintener. showRouteLine redraws any stored route by index and replaces
 * the previous polyline. searcPoi runs Places autocomplete on a worker thread through the
 * GoogleApiClient that the constructor connects.
 */
package com.bratara.ms03.map.Google;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.bratara.ms03.R;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.PlanInfo;
import com.bratara.ms03.entity.PoiInfo;
import com.bratara.ms03.entity.RouteInfo;
import com.bratara.ms03.entity.RoutePlan;
import com.bratara.ms03.map.Interface.IMapRouteController;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.SettingTools;
import com.bratara.ms03.utils.SystemTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MLGGMapRouteController extends MLGGMapController implements
        IMapRouteController {

    // Bounds covering the whole world, used to bias autocomplete predictions
    private static final LatLngBounds BOUNDS_GREATER_SYDNEY = new LatLngBounds(
            new LatLng(-90.0, -180.0), new LatLng(90.0, 180.0));
    private final String TAG = "MLGGMapRouteController";
    /**
     * Only one route line is kept on the map; showRouteLine removes this one before drawing the
     * next.
     */
    private Polyline polylineRoute;
    /**
     * Set by searchRoute and read when ParserTask finishes, so each finished search notifies
     * whatever listener is stored at that moment.
     */
    private RouteLintener routeLintener;
    /**
     * Flag markers are created on the first successful route, and later results move them instead
     * of adding new ones.
     */
    private Marker startMarker;
    private Marker endMarker;
    private PoiInfo startPoint;
    private PoiInfo endPoint;
    /**
     * Travel mode chosen by searchRoute; it is read while the URL is built, so it must be set
     * first.
     */
    private int planIndex;
    /**
     * Maps a route index from the Directions response to its converted point list; ParserTask
     * clears it on every result and showRouteLine reads it.
     */
    private Map<Integer, List<LatLngInfo>> pointsMap;
    protected GoogleApiClient googleApiClient;

    public MLGGMapRouteController(Context context, GoogleMap map) {
        super(map, context);
        pointsMap = new HashMap<Integer, List<LatLngInfo>>();
        // Construct a GoogleApiClient for the {@link Places#GEO_DATA_API}
        // and connect it.
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Places.GEO_DATA_API)
                .build();
        // connect is asynchronous; searcPoi checks isConnected and does nothing until the
        // connection is up.
        googleApiClient.connect();
    }

    /**
     * Construct a request URL for the Google Directions API
     */
    private String getMapsApiDirectionsUrl(PoiInfo st, PoiInfo en) {
        // Building the URL also records the endpoints of the latest search as a side effect.
        this.startPoint = st;
        this.endPoint = en;
        String sensor = "sensor=false";
        String lagString = SystemTools.getSystemLanguage();
        String language = "language=en";
        // Any system language string containing "zh" asks for simplified Chinese directions; every
        // other language gets English.
        if (lagString.indexOf("zh") >= 0) {
            language = "language=zh-CN";
        }
        String mode = "mode=transit";
        // Transit is the default; only PLAN_DRIVING and PLAN_WALK switch the mode, so any other
        // plan value requests transit.
        if (planIndex == PLAN_DRIVING) {
            mode = "mode=driving";
        } else if (planIndex == PLAN_WALK) {
            mode = "mode=walking";
        }
        // Origin and destination are sent as place names rather than coordinates, so the service
        // resolves them itself; a name such as "Main St" is sent as origin=Main+St.
        String orginAndDes = "origin=" + encodeParam(st.getName()) + "&destination="
                + encodeParam(en.getName());
        String params = orginAndDes + "&" + sensor + "&" + language
                + "&" + mode;
        String output = "json";
        // The base address can be overridden through the "directions_url" setting and must end
        // with a slash, because "json" is appended directly, giving
        // .../directions/json?origin=...&destination=...&sensor=false&language=en&mode=transit.
        String url = new SettingTools(context).getStringSharedWithDefault("directions_url",
                "https://maps.googleapis.com/maps/api/directions/") + output + "?" + params;

        return url;
    }

    // Encodes a place name so it can be used as a query parameter value
    private String encodeParam(Object value) {
        // String.valueOf turns a null name into the text "null" instead of throwing.
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the raw, unencoded text goes into the query.
            return text;
        }
    }

    @Override
    public void searchRoute(PoiInfo st, PoiInfo en, int plan,
                            RouteLintener lintener) {
        // planIndex must be set before the URL is built, because getMapsApiDirectionsUrl picks the
        // mode from it.
        this.planIndex = plan;
        ReadTask readTask = new ReadTask();
        String url = getMapsApiDirectionsUrl(st, en);
        // execute returns at once; the result reaches the listener later, through ReadTask and
        // then ParserTask.
        readTask.execute(url);
        routeLintener = lintener;
    }

    @Override
    public void showRouteLine(int index) {
        if (polylineRoute != null)
            polylineRoute.remove();
        // index must be a key stored by the latest ParserTask run, from 0 to the route count minus
        // one; the points were already converted with google2Gps.
        polylineRoute = drawPolyline(pointsMap.get(index).toArray(new LatLngInfo[0]),
                R.color.main_color, 15);
    }

    @Override
    public void searcPoi(String key, PoiLintener lintener) {

        // When the client is not yet connected, the search is skipped and the listener is never
        // called.
        if (googleApiClient.isConnected()) {
            // await blocks, so the query runs on a new thread, and the listener is therefore
            // called on that worker thread rather than the UI thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    final PendingResult<AutocompletePredictionBuffer> results =
                            Places.GeoDataApi
                                    .getAutocompletePredictions(googleApiClient, key,
                                            BOUNDS_GREATER_SYDNEY, null);


                    // This runs off the main UI thread. Block and wait for at most 60s
                    // for a result from the API.
                    AutocompletePredictionBuffer autocompletePredictions = results
                            .await(60, TimeUnit.SECONDS);

                    // Confirm that the query completed successfully, otherwise log the error
                    final Status status = autocompletePredictions.getStatus();
                    // A failed or timed-out query only logs and releases the buffer, and the
                    // listener gets no callback.
                    if (!status.isSuccess()) {
                        Log.e(TAG, "Error getting autocomplete prediction API call: " + status.toString());
                        autocompletePredictions.release();
                    } else {
                        List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();
                        // Copy the results into our own data structure, because we can't hold onto the buffer.
                        // AutocompletePrediction objects encapsulate the API response (place ID and description).

                        Log.i(TAG, "Query completed. Received " + autocompletePredictions.getCount()
                                + " predictions.");
                        Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();
                        ArrayList resultList = new ArrayList<>(autocompletePredictions.getCount());
                        while (iterator.hasNext()) {
                            AutocompletePrediction prediction = iterator.next();
                            resultList.add(new PlaceAutocomplete(prediction.getPlaceId(),
                                    prediction.getDescription()));
                            // Each prediction becomes a PoiInfo that carries its description as
                            // the name and its place id, in the order the service returned them.
                            PoiInfo poiInfo = new PoiInfo();
                            poiInfo.setName(prediction.getDescription());
                            poiInfo.setPlaceId(prediction.getPlaceId());
                            poiInfos.add(poiInfo);
                        }


                        // Release the buffer now that all data has been copied.
                        autocompletePredictions.release();

                        // The string form of the successful status is passed along with the list.
                        lintener.getPoiList(poiInfos, status.toString());
                    }

                }
            }).start();
        }

    }


    /**
     * Pairs a prediction's place id with its description; toString yields the description, so the
     * object displays as text.
     */
    class PlaceAutocomplete {

        public CharSequence placeId;
        public CharSequence description;

        PlaceAutocomplete(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        @Override
        public String toString() {
            return description.toString();
        }
    }

    /**
     * A class, to download Google Directions
     */
    private class ReadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {
            // An empty string is returned for a non-200 status or any exception. ParserTask then
            // fails to parse it and hands the listener an empty plan list.
            String data = "";
            try {
                // Sends a plain GET and reads only url[0], so searchRoute passes exactly one URL.
                URL connectUrl = new URL(url[0]);
                HttpURLConnection conn = (HttpURLConnection) connectUrl.openConnection();
                conn.setDoOutput(false);
                int statusCode = conn.getResponseCode();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Copies the body in 1 KB chunks until read returns -1 at the end of the
                    // stream.
                    byte[] read = new byte[1024];
                    int cnt = 0;
                    while ((cnt = is.read(read)) != -1) {
                        baos.write(read, 0, cnt);
                    }

                    is.close();
                    baos.close();
                    // Decodes the bytes with the platform default charset.
                    data = new String(baos.toByteArray());
                }
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Parsing is chained from onPostExecute, so it starts only after the download ends,
            // even when the download produced an empty string.
            ParserTask parserTask = new ParserTask();
            parserTask.execute(result);
        }
    }

    /**
     * A class to parse the Google Directions in JSON format
     */
    private class ParserTask extends AsyncTask<String, Integer, RoutePlan> {

        // Parsing the data in non-ui thread
        @Override
        protected RoutePlan doInBackground(String... jsonData) {
            RoutePlan routePlan = null;
            try {
                // Any parse error is swallowed and leaves routePlan null.
                routePlan = JsonTools.parseObject(JsonTools.getMyFormatJsonObj(jsonData[0]), RoutePlan.class);
            } catch (Exception e) {

            }

            return routePlan;
        }

        @Override
        protected void onPostExecute(RoutePlan result) {

            // Clearing first means a failed search also drops the earlier routes from pointsMap,
            // while the drawn line stays until showRouteLine runs again.
            pointsMap.clear();
            if (result == null) {
                if (routeLintener != null) {
                    routeLintener.getRouteNode(new ArrayList<PlanInfo>());
                }
                return;
            }


            List<RouteInfo> routeInfos = result.getRoutes();
            String status = result.getStatus();
            List<PlanInfo> plans = new ArrayList<PlanInfo>();

            // For any status other than "OK", no points or plans are built, and the listener still
            // receives an empty list.
            if (status.equals("OK")) {

                for (int i = 0; i < routeInfos.size(); i++) {
                    RouteInfo routeInfo = routeInfos.get(i);
                    List<RouteInfo.Leg> legs = routeInfo.getLegs();

                    // One point list per route, gathering the points of all of that route's legs.
                    List<LatLngInfo> points = new ArrayList<LatLngInfo>();

                    for (int j = 0; j < legs.size(); j++) {

                        RouteInfo.Leg leg = legs.get(j);

                        // A PlanInfo is built per leg, not per route, so a route with several legs
                        // adds several plans.
                        PlanInfo planInfo = new PlanInfo();


                        points.add(gpsReviseTools.google2Gps(new LatLng(leg.getStartLocation().getLat(),
                                        leg.getStartLocation().getLng()))
                        );

                        List<RouteInfo.Leg.Step> steps = leg.getSteps();
                        // price is not computed here and is stored as 0.
                        int price = 0;
                        int durtion = 0;
                        int distance = 0;
                        String[] instructions = new String[steps.size()];
                        for (int k = 0; k < steps.size(); k++) {
                            RouteInfo.Leg.Step step = steps.get(k);

                            // Sums the step distances and durations for the leg; steps of 120 and
                            // 380 give a distance of 500.
                            distance += (Integer.valueOf(step.getDistance().getValue()));
                            durtion += (Integer.valueOf(step.getDuration().getValue()));

                            // Only <b>, </b>, <div> and </div> are stripped, so "Turn <b>left</b>"
                            // becomes "Turn left"; any other markup stays in the text.
                            instructions[k] = step.getHtmlInstructions().replace("<b>", "").replace("</b>", "").replace("<div>", "").replace("</div>", "");

                            // Each step adds its start, its decoded polyline points and its end,
                            // each converted with google2Gps.
                            points.add(gpsReviseTools.google2Gps(
                                    new LatLng(step.getStartLocation().getLat(),
                                            step.getStartLocation().getLng())));

                            for (LatLngInfo la : step.getPolyline().decodePoly()) {
                                points.add(gpsReviseTools.google2Gps(new LatLng(la.getLatitude(), la.getLongitude())));
                            }

                            points.add(gpsReviseTools.google2Gps(
                                    new LatLng(step.getEndLocation().getLat(),
                                            step.getEndLocation().getLng())));
                        }

                        planInfo.setInstructions(instructions);
                        planInfo.setDistance(distance);
                        planInfo.setPrice(price);
                        planInfo.setTime(durtion);
                        planInfo.setPlanTitle("");
                        planInfo.setStartPoint(leg.getStartAddress());
                        planInfo.setStopPoint(leg.getEndAddress());
                        plans.add(planInfo);


                        points.add(gpsReviseTools.google2Gps(
                                new LatLng(leg.getEndLocation().getLat(),
                                        leg.getEndLocation().getLng())));

                        // Runs once per leg with the points gathered so far, so the last call fits
                        // the camera to all points of the last route in the response.
                        panToBounds(points.toArray(new LatLngInfo[points.size()]));


                        LatLng startPoint = new LatLng(leg.getStartLocation().getLat(),
                                leg.getStartLocation().getLng());
                        LatLng endPoint = new LatLng(leg.getEndLocation().getLat(),
                                leg.getEndLocation().getLng());
                        // The first result creates the flags; later results move the existing ones
                        // with setPosition.
                        if (startMarker == null) {
                            startMarker = drawCustomerMarker(gpsReviseTools.google2Gps(startPoint),
                                    R.drawable.point_flag_greed
                            );
                            // Anchor 0.1, 0.9 places the point near the lower-left corner of the
                            // flag icon.
                            startMarker.setAnchor(0.1f, 0.9f);
                        } else {
                            startMarker.setPosition(startPoint);
                        }

                        if (endMarker == null) {

                            endMarker = drawCustomerMarker(gpsReviseTools.google2Gps(endPoint),
                                    R.drawable.point_flag_red
                            );
                            endMarker.setAnchor(0.1f, 0.9f);
                        } else {
                            endMarker.setPosition(endPoint);
                        }



                        // The same list is stored again after each leg, so the entry for route i
                        // ends up holding the points of every leg.
                        pointsMap.put(i, points);
                    }
                }

            }
            // pointsMap is cleared when each result arrives, so only this search's routes are
            // shown here.
            if (pointsMap.size() > 0) {
                // Route 0 is drawn automatically; other routes appear when showRouteLine is called
                // with their index.
                showRouteLine(0);
            }
            if (routeLintener != null) {
                // Called on the UI thread with one plan per leg of every route.
                routeLintener.getRouteNode(plans);
            }
        }
    }
}
