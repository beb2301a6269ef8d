// Stand-in for the Baidu place suggestion service: the places of places.json (on the class path)
// whose name contains the keyword, in the given city if one is named; results come on the main looper.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void requestSuggestion(SuggestionSearchOption option) {
        final SuggestionResult result = new SuggestionResult();
        String keyword = option.keyword.toLowerCase(Locale.ROOT);
        // The file is read and filtered on the calling thread, unlike the SDK, which sends the
        // keyword to Baidu's suggestion service; only the listener call is deferred.
        try (InputStream in = SuggestionSearch.class.getResourceAsStream("/places.json")) {
            JSONArray places = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                String name = place.getString("name");
                String city = place.getString("city");
                if (name.toLowerCase(Locale.ROOT).contains(keyword)
                        && (option.city.isEmpty() || option.city.equalsIgnoreCase(city))) {
                    SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                    info.key = name;
                    info.city = city;
                    info.district = "";
                    info.pt = new LatLng(place.getDouble("latitude"), place.getDouble("longitude"));
                    result.suggestions.add(info);
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("places.json unreadable", e);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onGetSuggestionResult(result);
        });
    }
}
