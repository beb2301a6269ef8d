// Stand-in for Google Play Services' GeoDataApi (Google's places servers): the predictions are the
// places of places.json on the class path (a JSON array of {"name", "city", "latitude",
// "longitude"}) whose name contains the typed text, ignoring case; each is described as
// "name, city" and identified by its index in the file.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class GeoDataApi {

    GeoDataApi() {
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
            final String query, LatLngBounds bounds, AutocompleteFilter filter) {
        // The client, bounds and filter are ignored here, while the real API biases results
        // towards the bounds and restricts them by the filter.
        return new PendingResult<AutocompletePredictionBuffer>() {
            @Override
            public AutocompletePredictionBuffer await(long time, TimeUnit unit) {
                return predict(query);
            }
        };
    }

    private static AutocompletePredictionBuffer predict(String query) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        try (InputStream in = GeoDataApi.class.getResourceAsStream("/places.json")) {
            if (in == null) {
                return new AutocompletePredictionBuffer(new Status(8, "places.json not found"), predictions);
            }
            JSONArray places = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            String key = query.toLowerCase(Locale.ROOT);
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                String name = place.getString("name");
                if (name.toLowerCase(Locale.ROOT).contains(key)) {
                    String city = place.optString("city");
                    predictions.add(new AutocompletePrediction(String.valueOf(i), city.isEmpty() ? name : name + ", " + city));
                }
            }
            return new AutocompletePredictionBuffer(new Status(0, null), predictions);
        } catch (Exception e) {
            return new AutocompletePredictionBuffer(new Status(8, e.toString()), predictions);
        }
    }
}
