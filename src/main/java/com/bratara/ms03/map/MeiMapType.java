/*
 * Groups int codes for map provider, map view mode, control bar style and controller mode. The
 * groups reuse small numbers, so TYPE_GOOGLE, TYPE_VIEW_NORMAL, TYPE_CONTROLBAR_ZOOM and
 * TYPE_CONTROLLER_HISTORY are all 1, and a code has meaning only within its own group.
 */
package com.bratara.ms03.map;

public class MeiMapType {

    public static final int TYPE_GOOGLE = 1;

    public static final int TYPE_BAIDU = 2;

    /**
     * 地图窗体显示类型
     */
    // 普通视图
    public final static int TYPE_VIEW_NORMAL = 1;
    // 卫星视图
    public final static int TYPE_VIEW_SATELLITE = 2;

    /**
     * 地图控制条类型
     */
    // 无控制条
    public final static int TYPE_CONTROLBAR_NONE = 0;
    // 缩放控制条
    public final static int TYPE_CONTROLBAR_ZOOM = 1;
    // 完整视图控制条
    public final static int TYPE_CONTROLBAR_VIEW = 2;

    /**
     * 地图上控制器类型
     *
     */
    // 监控类型
    public final static int TYPE_CONTROLLER_MONITOR = 0;
    // 历史轨迹类型
    public final static int TYPE_CONTROLLER_HISTORY = 1;
    // 历史回放类型
    public final static int TYPE_CONTROLLER_HISTORYRECAP = 2;
    // 实时跟踪类型
    public final static int TYPE_CONTROLLER_REALTIME = 3;

    // 画地理围栏类型
    public final static int TYPE_CONTROLLER_DRAWGEO = 4;

}
