/*
 * Shared intent-extra keys and control-type codes that edit pages read to pick their mode: show
 * 910, edit 911, add 912, show-on-map 913. Also declares the confirm-click callback.
 */
package com.bratara.ms03.ui.activity.manage;

public interface IManageControl {

    final String FLAG_ALARM_DEFINEINFO = "defineAlarm";
    final String FLAG_SENSOR_DEFINEINFO = "defineSensor";
    final String FLAG_STATUS_DEFINEINFO = "defineStatus";

    /**
     * 编辑类型标识
     */
    final String FLAG_CONTROL_TYPE = "controlType";

    /**
     * 编辑类型 查看
     */
    final int CONTROL_TYPE_SHOW = 910;
    /**
     * 编辑类型 编辑
     */
    final int CONTROL_TYPE_EDIT = CONTROL_TYPE_SHOW + 1;
    /**
     * 编辑类型 新增
     */
    final int CONTROL_TYPE_ADD = CONTROL_TYPE_SHOW + 2;

    /**
     * 地图上显示车辆
     */
    final int CONTROL_TYPE_SHOWONMAP = CONTROL_TYPE_SHOW + 3;

    /**
     * 点击确认键
     */
    void doClickOk();
}
