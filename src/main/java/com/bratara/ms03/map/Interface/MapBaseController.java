/*
 * Abstract base that holds the platform map object, of generic type K, and an Android Context for
 * subclasses, plus marker-type and map-tool constants and the current map tool.
 */
package com.bratara.ms03.map.Interface;

import android.content.Context;

public abstract class MapBaseController<K> implements IMapBaseController {
	protected K map;
    protected Context context;
    public static final int MLG_MARKER_TYPE_DEFAULT=0;
    public static final int MLG_MARKER_TYPE_VEHICEL=1;
    public static final int MLG_MARKER_TYPE_HISTORY=2;
    public static final int MLG_MARKER_TYPE_REALTIME=3;

    public static final int MAPTOOL_DEFAULT=0;
    public static final int MAPTOOL_DRAWGEOFENCE_CIRCLE=1;
    public static final int MAPTOOL_DRAWGEOFENCE_POLYGON=2;
    /**
     * Starts at MAPTOOL_DEFAULT; the setter takes any int without checking it against the MAPTOOL_
     * constants.
     */
    private int mapToolType =0;

    public void setMapToolType(int mapToolType) {
        this.mapToolType = mapToolType;
    }
    public int getMapToolType() {
        return mapToolType;
    }


    public MapBaseController(K map, Context context) {
        this.context = context;
        this.map = map;
    }

}
