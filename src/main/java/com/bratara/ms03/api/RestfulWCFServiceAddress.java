/*
 * Client for the address service that asks for the detail address of a latitude and longitude pair
 * with a GET sent with the token flag set.
 */
package com.bratara.ms03.api;

import com.bratara.ms03.entity.Enum.EnumHttpControlType;
import com.bratara.ms03.entity.Enum.EnumServiceType;

import java.util.HashMap;
import java.util.Map;

public class RestfulWCFServiceAddress extends RestfulWCFService {
    public RestfulWCFServiceAddress() {
        super(EnumServiceType.Address);
    }

    public void getAddress(double latitude, double longitude, HTTPRemote.CallbackListener listener) {
        String uriString = "DetailAddress";
        // The coordinates go in the path through %s on doubles, e.g. 22.5 and 114.1 give
        // "DetailAddress/latlng=22.5,114.1". Exceptions here are printed and are not passed to the
        // listener.
        String extraString = String.format("%s/latlng=%s,%s", uriString, latitude, longitude);
        Map<String, String> map = new HashMap<String, String>();
        map.put("latitude", String.valueOf(latitude));
        map.put("longitude", String.valueOf(longitude));

        try {
            doHttpByMothed(EnumHttpControlType.Get, extraString, "", true, listener);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
