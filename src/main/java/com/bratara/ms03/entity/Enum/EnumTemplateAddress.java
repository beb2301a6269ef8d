/*
 * Defines a fixed table of named display switches and defaults, each bound to one int address,
 * with addresses grouped in hexadecimal blocks by screen area starting at 0x10000. Callers read an
 * entry's address through getValue, and getTitleResourceId turns an entry into an Android string
 * resource for a title. Only the first four main-screen entries get their own title mapping; every
 * other entry falls back to the system setting string.
 */
package com.bratara.ms03.entity.Enum;

import com.bratara.ms03.R;

/**
 * The upper part of each address marks its screen group, such as 0x1000x for the main screen,
 * 0x1002x to 0x1004x for the tracker list, 0x1006x for the admin menu, 0x101xx for reports and
 * 0x106xx for account functions; entries inside a group count up by one.
 */
public enum EnumTemplateAddress {

    // 主界面显示
    MainShow_HideReportCenter(0x10000),
    /**
     * Written as an offset from the block base, so this is 0x10001 and the entries below continue
     * up to 0x10006.
     */
    MainShow_HideAdminCenter(0x10000 + 1),
    MainShow_HideSearchCenter(0x10000 + 2),
    MainShow_HideSystemSetting(0x10000 + 3),
    MainShow_ShowCustomerMenu(0x10000 + 4),
    MainShow_HideFloatMessagePanel(0x10000 + 5),
    MainShow_HideExitSystem(0x10000 + 6),
    // 地图工具条
    MainShow_HideDistanceTool(0x10010),
    MainShow_HideAreaTool(0x10011),
    MainShow_HideRectangleSearchTracker(0x10012),

    // 跟踪列表中是否隐藏部分内容
    TrackerListShow_HideTrackerTreeView(0x10020),
    TrackerListShow_HideTrackerListView(0x10021),
    TrackerListShow_HideTrackerView(0x10022),
    TrackerListShow_HideOnlineAlarmIcon(0x10023),
    TrackerListShow_HideTrackerName(0x10024),
    TrackerListShow_ShowCarLicensePlate(0x10025),
    TrackerListShow_HideLastUpdateTime(0x10026),
    TrackerListShow_ShowLastGPSTime(0x10027),
    TrackerListShow_ShowLastAlarmTime(0x10028),
    // 扩展资料中显示是否隐藏内容
    TrackerListShow_HideExtendSettings(0x10030),
    TrackerListShow_ShowTrackerDefine(0x10031),
    TrackerListShow_ShowParamterOnline(0x10032),
    TrackerListShow_ShowTrackerPolygonGeoFence(0x10033),
    TrackerListShow_ShowTempSensor(0x10034),
    TrackerListShow_ShowFuelSensor(0x10035),
    TrackerListShow_ShowLED(0x10036),
    TrackerListShow_ShowMaintenance(0x10037),
    TrackerListShow_ShowOTA(0x10038),
    // 是否隐藏终端指令列表
    TrackerListShow_HideTrackerCommandList(0x10040),
    TrackerListShow_DisableSendCommand(0x10041),

    // 查询中心
    SearchCenterShow_HideSearchLongiLati(0x10050),
    SearchCenterShow_HideSearchRouter(0x10051),
    SearchCenterShow_HideSearchPOI(0x10052),

    // 系统管理页面中是否显示菜单
    AdminShow_HideAccountAdmin(0x10060),
    AdminShow_HideBatchPEOnline(0x10061),
    AdminShow_HideBatchCommand(0x10062),
    AdminShow_HideRFIDAdmin(0x10063),
    AdminShow_HideTrackerPolygonGeoFence(0x10064),
    AdminShow_HideTrackerPolygonGeoFenceBind(0x10065),
    AdminShow_HideLEDSettings(0x10066),
    AdminShow_HideTempSensorSettings(0x10067),
    AdminShow_HideFuelSensorSettings(0x10068),
    AdminShow_HideDriverSettings(0x10069),
    AdminShow_HideCarSettings(0x1006A),
    AdminShow_HideCustom(0x1006B),
    AdminShow_HideOnlineUpgrade(0x1006C),
    AdminShow_HideAlarmDefine(0x1006D),
    AdminShow_HideContactSettings(0x1006E),

    // 系统设置的默认配置
    SystemShow_hideLanguageSelector(0x10070),
    SystemShow_HideMapSelector(0x10071),
    SystemShow_DefaultMapType(0x10072),
    SystemShow_HideAlarmVoice(0x10073),
    SystemShow_DisableAlarmVoice(0x10074),
    SystemShow_HideDistanceUnitSelector(0x10075),
    SystemShow_DefaultDistanceUnit(0x10076),
    SystemShow_HideGPSInvalidShowSelector(0x10077),
    SystemShow_DefaultGPSInvalidShowType(0x10078),
    SystemShow_HideGSMCircleSelector(0x10079),
    SystemShow_DefaultGSMCircle(0x1007A),
    SystemShow_HideOnlyShowSelectTracker(0x1007B),

    // 地图设置
    SystemShow_HideGoogleMap(0x10080),
    SystemShow_HideBaiduMap(0x10081),
    SystemShow_HideMapquestMap(0x10082),
    SystemShow_HideOpenLayerMap(0x10083),
    /**
     * Map position defaults start at 0x1008A, not 0x10084, so 0x10084 through 0x10089 belong to no
     * entry in this table.
     */
    SystemShow_DefaultLatitude(0x1008A),
    SystemShow_DefaultLongitude(0x1008B),
    SystemShow_DefaultZoomLevel(0x1008C),
    /**
     * Platform display switches use 0x1009x but keep the SystemShow prefix of the map settings
     * above.
     */
    SystemShow_HidePlatformRoute(0x10090),
    SystemShow_HidePlatformPolygoGeo(0x10091),
    SystemShow_HideTrackerOnline(0x10092),
    SystemShow_HideAddressInReport(0x10093),

    // 自定义的菜单
    DefineShow_HideDefineAdmin(0x100B0),
    DefineShow_HideDefineSystem(0x100B1),
    DefineShow_HideDefineReport(0x100B2),
    DefineShow_HideDefineSearch(0x100B3),
    DefineShow_HideDefineCustomerMenu(0x100B4),
    DefineShow_HideDefineFloatMessage(0x100B5),


    // 报表页面
    ReportsShow_HideEventReport(0x10100),
    ReportsShow_HideEventChart(0x10101),
    ReportsShow_HideHistoryReport(0x10102),
    ReportsShow_HideSpeedLine(0x10103),
    ReportsShow_HideSpeedChart(0x10104),
    ReportsShow_HideParkingReport(0x10105),
    ReportsShow_HideTripReport(0x10106),
    ReportsShow_HideDistanceReport(0x10107),
    ReportsShow_HideSensorReport(0x10108),
    ReportsShow_HideSensorAverage(0x10109),
    ReportsShow_HideIOChangeReport(0x1010A),
    ReportsShow_HideMediaReport(0x1010B),
    ReportsShow_HidePictureReport(0x1010C),
    ReportsShow_HideTerminalMessageReport(0x1010D),
    ReportsShow_HideDriverRFIDIOChangeReport(0x1010E),
    ReportsShow_HideRouteAlarmReport(0x1010F),
    ReportsShow_HideUserSystemLogReport(0x10110),
    ReportsShow_HideStatisticalReport(0x10111),
    /**
     * Page size sits at 0x101FF, the top of the 0x101xx report block, apart from the report
     * switches that count up from 0x10100.
     */
    ReportsShow_DefaultReportPageSize(0x101FF),


    // 账号管理页面
    AdminFunction_HideAddChildAccount(0x10600),   // 隐藏添加新账号
    AdminFunction_HideAddExistAccount(0x10601),   // 隐藏添加已有账号
    AdminFunction_HideAddNewTracker(0x10602),     // 隐藏添加新跟踪器
    AdminFunction_HideChangeAccountInfo(0x10603), // 隐藏修改用户资料
    AdminFunction_HideSendMessage(0x10604),       // 隐藏发送信息
    AdminFunction_HideDeleteAccount(0x10605),     // 隐藏删除账号
    AdminFunction_HideDeleteTracker(0x10606),     // 隐藏删除终端
    AdminFunction_HideEditTracker(0x10607),       // 隐藏编辑终端
    AdminFunction_HideChangeUserPassword(0x10608),// 隐藏修改用户密码
    AdminFunction_HideAddExistTracker(0x10609),   // 隐藏添加已有终端

    /**
     * Likewise placed at 0x106FF, the top of the account function block, rather than following on
     * from 0x10609.
     */
    AdminFunction_HideSetTemplate(0x106FF),


    /**
     * Ends the constant list; the semicolon is required before the field and methods that follow.
     */
    ;

    /**
     * Address of this entry, assigned only by the constructor.
     */
    private int value = 0;

    private EnumTemplateAddress(int value) {
        this.value = value;
    }

    /**
     * Declared final, so no constant body can override the address returned here.
     */
    public final int getValue() {
        return value;
    }

    /**
     * Chooses the title by comparing addresses rather than enum identity; for example
     * MainShow_HideAdminCenter (0x10001) yields system_center_manager, while
     * ReportsShow_HideEventReport (0x10100) matches no branch and returns the default.
     */
    public int getTitleResourceId() {
        int resourceId = R.string.system_setting;
        if (getValue() == EnumTemplateAddress.MainShow_HideReportCenter.getValue()){
            resourceId = R.string.system_center_report;
        }else if (getValue() == EnumTemplateAddress.MainShow_HideAdminCenter.getValue()){
            resourceId = R.string.system_center_manager;
        }else if (getValue() == EnumTemplateAddress.MainShow_HideSearchCenter.getValue()){
            resourceId = R.string.system_center_search;
        }else if (getValue() == EnumTemplateAddress.MainShow_HideSystemSetting.getValue()){
            // Gives the same string as the fallback, so MainShow_HideSystemSetting and every
            // unmatched entry share one title.
            resourceId = R.string.system_setting;
        }
        return resourceId;
    }
}
