// Stand-in for Google Play Services' AutocompletePrediction: one place offered for a typed text.
package com.google.android.gms.location.places;

public class AutocompletePrediction {
    private final String placeId;
    private final String description;

    AutocompletePrediction(String placeId, String description) {
        this.placeId = placeId;
        this.description = description;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getDescription() {
        return description;
    }
}
