// Stand-in for the Baidu map SDK's base-map POI; the plain stand-in map shows none.
package com.baidu.mapapi.map;

public class MapPoi {
}
