// Stand-in for the Baidu POI search; the app creates one and never searches with it.
package com.baidu.mapapi.search.poi;

public class PoiSearch {

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }
}
