package com.bratara.ms03.map;

/**
 * Tools for the map; the three Radius_ entries are circular fences with in, out, or both alarms.
 */
public enum EnumToolType {

    Pan, // 平移

    GeoFence_OutAlarm, // 多边形地理围栏出界报警

    GeoFence_InAlarm,  // 多边形地理围栏入界报警

    Radius_GeoFence_InAlarm,  // 圆形地理围栏入界报警

    Radius_GeoFence_OutAlarm,  // 圆形地理围栏出界报警

    Radius_GeoFence_InOutAlarm, // 圆形地理围栏出入界报警
}
