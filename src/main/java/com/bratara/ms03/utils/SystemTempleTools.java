/*
 * Maps numeric template IDs to menu entries and builds clickable navigation rows for them.
 * getMenuInfoById turns an ID into a new MenuInfo holding the ID as text, an icon resource and a
 * localized label. getSystemTemplateLayout hangs that MenuInfo on a RelativeLayout as its tag and
 * shows it as a TextView with compound drawables placed by a POSITION_* value. For alarm templates
 * it adds a CheckBox that keeps the tag's checked flag in step. Clicks on each row go to the
 * SystemPlateButtonListener given to the constructor, along with the template ID and the row view.
 */
package com.bratara.ms03.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.SystemTemplate;

public class SystemTempleTools {
    /**
     * These values place the icon relative to the text in getSystemTemplateLayout. LEFT also adds
     * a right-hand arrow, and any value other than 0, 1 or 2 is handled like BOTTOM.
     */
    public static final int POSITION_LEFT = 0;
    public static final int POSITION_RIGHT = 1;
    public static final int POSITION_TOP = 2;
    public static final int POSITION_BOTTOM = 3;




    /**
     * Template IDs are compared with SystemTemplate.getTemplateId() and switched on in
     * getMenuInfoById. Those used as case labels there must keep distinct values. Only the IDs
     * named in that switch get their own icon and label.
     */
    public static final int MainShow_HideReportCenter = 65536;
    public static final int MainShow_HideAdminCenter = 65537;
    public static final int MainShow_HideSearchCenter = 65538;
    public static final int MainShow_HideSystemSetting = 65539;

    //显示客户定制的一级菜单
    public static final int MainShow_ShowCustomerMenu = 65540;

    //隐藏浮动消息窗口
    public static final int MainShow_HideFloatMessagePanel = 65541;
    //退出系统
    public static final int MainShow_HideExitSystem = 65542;

    //距离测试
    public static final int MainShow_HideDistanceTool = 65552;
    //面积测试
    public static final int MainShow_HideAreaTool = 65553;
    //矩形车辆检索
    public static final int MainShow_HideRectangleSearchTracker = 65554;

    /**
     * Tracker-list IDs run from 65568 to 65601. None has a case in getMenuInfoById, so a row built
     * for one shows the default ad_car_info icon and the report-center label.
     */
    public static final int TrackerListShow_HideTrackerTreeView = 65568;
    public static final int TrackerListShow_HideTrackerListView = 65569;
    public static final int TrackerListShow_HideTrackerView = 65570;
    public static final int TrackerListShow_HideOnlineAlarmIcon = 65571;
    //隐藏tracker名称
    public static final int TrackerListShow_HideTrackerName = 65572;
    //显示车牌
    public static final int TrackerListShow_ShowCarLicensePlate = 65573;
    public static final int TrackerListShow_HideLastUpdateTime = 65574;
    public static final int TrackerListShow_ShowLastGPSTime = 65575;
    public static final int TrackerListShow_ShowLastAlarmTime = 65576;
    //隐藏扩展选项 (车辆自定义,OTA等)
    public static final int TrackerListShow_HideExtendSettings = 65584;
    //SHOW 车辆自定义
    public static final int TrackerListShow_ShowTrackerDefine = 65585;
    //SHOW 在线参数设置
    public static final int TrackerListShow_ShowParamterOnline = 65586;
    //SHOW 车辆栅栏
    public static final int TrackerListShow_ShowTrackerPolygonGeoFence = 65587;
    //SHOW 温度传感器
    public static final int TrackerListShow_ShowTempSensor = 65588;
    //SHOW 油量传感器
    public static final int TrackerListShow_ShowFuelSensor = 65589;
    //SHOW LED
    public static final int TrackerListShow_ShowLED = 65590;
    //SHOW 车辆保养
    public static final int TrackerListShow_ShowMaintenance = 65591;
    //SHOW ota
    public static final int TrackerListShow_ShowOTA = 65592;

    //隐藏指令列表
    public static final int TrackerListShow_HideTrackerCommandList = 65600;
    //不使用单次发送指令
    public static final int TrackerListShow_DisableSendCommand = 65601;

    //隐藏Tracker经纬度查询
    public static final int SearchCenterShow_HideSearchLongiLati = 65616;
    //隐藏Tracker路由查询
    public static final int SearchCenterShow_HideSearchRouter = 65617;
    //隐藏Tracker兴趣点查询
    public static final int SearchCenterShow_HideSearchPOI = 65618;

    //客户账户管理
    public static final int AdminShow_HideAccountAdmin = 65632;
    //批量召回
    public static final int AdminShow_HideBatchPEOnline = 65633;
    //工控指令发送
    public static final int AdminShow_HideBatchCommand = 65634;
    //RFID管理
    public static final int AdminShow_HideRFIDAdmin = 65635;
    //Poly定义
    public static final int AdminShow_HideTrackerPolygonGeoFence = 65636;
    //Tracker绑定Poly
    public static final int AdminShow_HideTrackerPolygonGeoFenceBind = 65637;
    //LED设置
    public static final int AdminShow_HideLEDSettings = 65638;
    //显示温度传感板设置
    public static final int AdminShow_HideTempSensorSettings = 65639;
    //显示油量传感器设置
    public static final int AdminShow_HideFuelSensorSettings = 65640;
    //显示司机设置
    public static final int AdminShow_HideDriverSettings = 65641;
    //显示车辆信息管理
    public static final int AdminShow_HideCarSettings = 65642;
    //显示自定义
    public static final int AdminShow_HideCustom = 65643;
    //显示客户的在线升级信息
    public static final int AdminShow_HideOnlineUpgrade = 65644;
    //邮箱设置
    public static final int AdminShow_HideAlarmDefine = 65645;
    //联系人设置
    public static final int AdminShow_HideContactSettings = 65646;


    //隐藏地图类型的选择
    public static final int SystemShow_HideMapSelector = 65649;
    //隐藏语言选择
    public static final int SystemShow_hideLanguageSelector = 65648;
    //Disable 报警声音(将报警声音默认设置为关闭)
    public static final int SystemShow_DisableAlarmVoice = 65652;
    //取消报警声音选择
    public static final int SystemShow_HideAlarmVoice = 65651;
    //默认地图类型
    public static final int SystemShow_DefaultMapType = 65650;
    //取消距离单位选择
    public static final int SystemShow_HideDistanceUnitSelector = 65653;
    //设置默认距离单位
    public static final int SystemShow_DefaultDistanceUnit = 65654;
    //取消GPS失效设置
    public static final int SystemShow_HideGPSInvalidShowSelector = 65655;
    //设置默认GPS失效显示方式
    public static final int SystemShow_DefaultGPSInvalidShowType = 65656;
    //取消GSM范围圈选择
    public static final int SystemShow_HideGSMCircleSelector = 65657;
    //设置默认GSM 状态  (是否显示GSM范围圈)
    public static final int SystemShow_DefaultGSMCircle = 65658;
    //设置只显示选中的点
    public static final int SystemShow_HideOnlyShowSelectTracker = 65659;


    //隐藏GoogleMap
    public static final int SystemShow_HideGoogleMap = 65664;
    //隐藏BaiduMap
    public static final int SystemShow_HideBaiduMap = 65665;
    //隐藏 MapQuest
    public static final int SystemShow_HideMapquestMap = 65666;
    //隐藏 OpenLayers
    public static final int SystemShow_HideOpenLayerMap = 65667;

    //默认经度
    public static final int SystemShow_DefaultLongitude = 65675;
    //默认纬度
    public static final int SystemShow_DefaultLatitude = 65674;
    //默认地图缩放等级
    public static final int SystemShow_DefaultZoomLevel = 65676;

    //隐藏平台多边形区域
    public static final int SystemShow_HidePlatformPolygoGeo = 65681;
    //隐藏平台路线
    public static final int SystemShow_HidePlatformRoute = 65680;
    //平台车辆在线信息显示
    public static final int SystemShow_HideTrackerOnline = 65682;
    //隐藏报表中的地址
    public static final int SystemShow_HideAddressInReport = 65683;


    /**
     * The define-menu IDs, like the system, button and admin-function IDs, have no case in
     * getMenuInfoById and fall back to its defaults.
     */
    public static final int DefineShow_HideDefineAdmin = 65712;
    public static final int DefineShow_HideDefineSystem = 65713;
    public static final int DefineShow_HideDefineReport = 65714;
    public static final int DefineShow_HideDefineSearch = 65715;

    //隐藏自定义客户菜单
    public static final int DefineShow_HideDefineCustomerMenu = 65716;
    //隐藏浮动消息窗口
    public static final int DefineShow_HideDefineFloatMessage = 65717;

    //隐藏事件报表
    public static final int ReportsShow_HideEventReport = 65792;
    //隐藏事件统计图
    public static final int ReportsShow_HideEventChart = 65793;
    //隐藏历史回放
    public static final int ReportsShow_HideHistoryReport = 65794;
    //隐藏VarianceSpeed
    public static final int ReportsShow_HideSpeedLine = 65795;
    //隐藏SpeedClassify
    public static final int ReportsShow_HideSpeedChart = 65796;
    //隐藏停车报表
    public static final int ReportsShow_HideParkingReport = 65797;
    //隐藏行驶报表
    public static final int ReportsShow_HideTripReport = 65798;
    //隐藏里程报表
    public static final int ReportsShow_HideDistanceReport = 65799;
    //隐藏传感器报表
    public static final int ReportsShow_HideSensorReport = 65800;
    //隐藏传感器均值报表
    public static final int ReportsShow_HideSensorAverage = 65801;
    //隐藏IO输出变化
    public static final int ReportsShow_HideIOChangeReport = 65802;
    //隐藏语音
    public static final int ReportsShow_HideMediaReport = 65803;
    //隐藏图片拍摄
    public static final int ReportsShow_HidePictureReport = 65804;
    //隐藏终端消息上传
    public static final int ReportsShow_HideTerminalMessageReport = 65805;
    //隐藏司机RFID的IO输出
    public static final int ReportsShow_HideDriverRFIDIOChangeReport = 65806;
    //隐藏行程检测
    public static final int ReportsShow_HideRouteAlarmReport = 65807;
    //隐藏用户系统日志
    public static final int ReportsShow_HideUserSystemLogReport = 65808;
    //隐藏统计报表
    public static final int ReportsShow_HideStatisticalReport = 65809;
    //隐藏维修信息
    public static final int ReportsShow_HideMaintenanceReport = 65810;

    //隐藏转移报表
    public static final int ReportsShow_HideTransferReport = 65811;

    //隐藏 所有分析图窗口
    public static final int ReportsShow_HideAllDataWindow = 66046;
    //缺省显示记录个数
    public static final int ReportsShow_DefaultReportPageSize = 66047;

    //隐藏预设指令模板按钮
    public static final int ButtonFunction_HideTemplateButton = 66048;
    //隐藏发送指令按钮
    public static final int ButtonFunction_HideSendCommandButton = 66049;

    //隐藏转移点数
    public static final int AdminFunction_HideTransferCredit = 67088;

    //按IMEI/ID模糊查询设备
    public static final int AdminFunction_SearchTracker = 67090;
    //按登录名、用户名模糊查询
    public static final int AdminFunction_SearchUser = 67089;
    //显示编辑终端按钮
    public static final int AdminFunction_HideEditTracker = 67079;

    //显示添加子用户按钮
    public static final int AdminFunction_HideAddChildAccount = 67072;
    //添加已有账号的车
    public static final int AdminFunction_HideAddExistAccount = 67073;
    //显示添加新的Tracker
    public static final int AdminFunction_HideAddNewTracker = 67074;
    //显示修改账户信息按钮
    public static final int AdminFunction_HideChangeAccountInfo = 67075;

    //隐藏发送短信按钮
    public static final int AdminFunction_HideSendMessage = 67076;

    //显示删除账号按钮
    public static final int AdminFunction_HideDeleteAccount = 67077;
    //显示删除终端按钮
    public static final int AdminFunction_HideDeleteTracker = 67078;
    //显示将已有终端添加到本账号下
    public static final int AdminFunction_HideAddExistTracker = 67081;
    //显示修改登录密码按钮
    public static final int AdminFunction_HideChangeUserPassword = 67080;

    public static final int AdminFunction_HideAllPerTrackerPerYear = 90129;

    //显示编辑调度模板按钮
    public static final int AdminFunction_HideSetTemplate = 67327;

    /**
     * Leaves systemPlateButtonListener null. The static getMenuInfoById needs no instance at all,
     * while the click handlers in getSystemTemplateLayout call the listener field directly.
     */
    public SystemTempleTools() {}

    /**
     * Each call returns a new, unchecked MenuInfo. An ID without a case keeps the starting icon
     * and label: 65540 (MainShow_ShowCustomerMenu) gets ad_car_info with system_center_report,
     * while 65537 gets nav_manager with system_center_manager.
     */
    public static MenuInfo getMenuInfoById(int id,Context context){
        MenuInfo menuInfo = new MenuInfo();
        // Stored as decimal text, so 65794 becomes "65794".
        menuInfo.setTempId(""+id);
        // These defaults stay for any ID that no case below matches.
        int camId = R.drawable.ad_car_info;
        int NameId = R.string.system_center_report;
        // Each matching case replaces both defaults, except the route-alarm case.
        switch (id){
            case MainShow_HideAdminCenter:
                camId = R.drawable.nav_manager;
                NameId = R.string.system_center_manager;
                break;
            case MainShow_HideSearchCenter:
                camId = R.drawable.nav_search;
                NameId = R.string.system_center_search;
                break;
            case MainShow_HideSystemSetting:
                camId = R.drawable.nav_setting;
                NameId = R.string.system_setting;
                break;
            case MainShow_HideReportCenter:
                camId = R.drawable.nav_report;
                NameId = R.string.system_center_report;
                break;
            case SearchCenterShow_HideSearchLongiLati:
                camId = R.drawable.search_lng_lat;
                NameId = R.string.search_desc_latlng;
                break;
            case SearchCenterShow_HideSearchRouter:
                camId = R.drawable.search_route_search;
                NameId = R.string.search_route;
                break;
            case SearchCenterShow_HideSearchPOI:
                camId = R.drawable.search_poi_search;
                NameId = R.string.search_desc_poi;
                break;
            case AdminShow_HideAccountAdmin:
                camId = R.drawable.ad_account_manage;
                NameId = R.string.manage_desc_account_manage;
                break;
            case AdminShow_HideBatchPEOnline:
                camId = R.drawable.ad_com_parameter;
                NameId = R.string.manage_desc_pe;
                break;
            case AdminShow_HideBatchCommand:
                camId = R.drawable.ad_order_sent;
                NameId = R.string.manage_desc_command;
                break;
            case AdminShow_HideRFIDAdmin:
                camId = R.drawable.ad_rfid;
                NameId = R.string.manage_desc_rfid;
                break;
            case AdminShow_HideTrackerPolygonGeoFence:
                camId = R.drawable.ad_polygon;
                NameId = R.string.manage_desc_polygon;
                break;
            case AdminShow_HideTrackerPolygonGeoFenceBind:
                camId = R.drawable.ad_polygon_binding;
                NameId = R.string.manage_desc_polygon_bind;
                break;
            case AdminShow_HideLEDSettings:
                camId = R.drawable.ad_led;
                NameId = R.string.manage_desc_led;
                break;
            case AdminShow_HideTempSensorSettings:
                camId = R.drawable.ad_temp_sensor;
                NameId = R.string.manage_desc_temp_sensor;
                break;
            case AdminShow_HideFuelSensorSettings:
                camId = R.drawable.ad_oil_sensor;
                NameId = R.string.manage_desc_fuel_sensor;
                break;
            case AdminShow_HideDriverSettings:
                camId = R.drawable.ad_driver_info;
                NameId = R.string.manage_desc_driver;
                break;
            case AdminShow_HideCarSettings:
                camId = R.drawable.ad_car_info;
                NameId = R.string.manage_desc_carinfo;
                break;
            case AdminShow_HideCustom:
                camId = R.drawable.ad_diy;
                NameId = R.string.manage_desc_customer;
                break;
            case AdminShow_HideOnlineUpgrade:
                camId = R.drawable.ad_upgrade;
                NameId = R.string.manage_desc_upgrade;
                break;
            case AdminShow_HideAlarmDefine:
                camId = R.drawable.ad_alarm_email;
                NameId = R.string.manage_desc_email;
                break;
            // Shares the alarm-email icon with AdminShow_HideAlarmDefine; only the label differs.
            case AdminShow_HideContactSettings:
                camId = R.drawable.ad_alarm_email;
                NameId = R.string.manage_desc_contact_setting;
                break;
            case ReportsShow_HideEventReport:
                camId = R.drawable.rpt_event_from;
                NameId = R.string.rpt_desc_event;
                break;
            case ReportsShow_HideEventChart:
                camId = R.drawable.rpt_event;
                NameId = R.string.rpt_desc_event_statistics;
                break;
            case ReportsShow_HideHistoryReport:
                camId = R.drawable.rpt_history;
                NameId = R.string.map_infowindow_history_recap;
                break;
            case ReportsShow_HideSpeedLine:
                camId = R.drawable.rpt_speed_curve;
                NameId = R.string.rpt_desc_speed_trend;
                break;
            case ReportsShow_HideSpeedChart:
                camId = R.drawable.rpt_speed_jigsaw;
                NameId = R.string.rpt_desc_speed_classify;
                break;
            case ReportsShow_HideParkingReport:
                camId = R.drawable.rpt_parking;
                NameId = R.string.rpt_desc_parking;
                break;
            case ReportsShow_HideTripReport:
                camId = R.drawable.rpt_trip;
                NameId = R.string.rpt_desc_travel;
                break;
            case ReportsShow_HideDistanceReport:
                camId = R.drawable.rpt_mileage;
                NameId = R.string.rpt_desc_mileage;
                break;
            case ReportsShow_HideSensorReport:
                camId = R.drawable.rpt_sensor_report;
                NameId = R.string.rpt_desc_sensor;
                break;
            case ReportsShow_HideSensorAverage:
                camId = R.drawable.rpt_sensor_avg;
                NameId = R.string.rpt_desc_sensor_avg;
                break;
            case ReportsShow_HideIOChangeReport:
                camId = R.drawable.rpt_input_output;
                NameId = R.string.rpt_desc_io_state;
                break;
            case ReportsShow_HideMediaReport:
                camId = R.drawable.rpt_media;
                NameId = R.string.rpt_desc_media;
                break;
            case ReportsShow_HidePictureReport:
                camId = R.drawable.rpt_photo;
                NameId = R.string.rpt_desc_picture;
                break;
            case ReportsShow_HideTerminalMessageReport:
                camId = R.drawable.rpt_upload;
                NameId = R.string.rpt_desc_terminalmessage;
                break;
            case ReportsShow_HideDriverRFIDIOChangeReport:
                camId = R.drawable.rpt_rfid_io_state_change;
                NameId = R.string.rpt_desc_driver_io_state;
                break;
            // Sets only the label, so this entry keeps the default ad_car_info icon.
            case ReportsShow_HideRouteAlarmReport:
                NameId = R.string.rpt_desc_route;
                break;
            case ReportsShow_HideUserSystemLogReport:
                camId = R.drawable.rpt_user_operation;
                NameId = R.string.rpt_desc_user_log;
                break;
            case ReportsShow_HideStatisticalReport:
                camId = R.drawable.rpt_statistical_report;
                NameId = R.string.rpt_desc_statistical;
                break;
            case ReportsShow_HideMaintenanceReport:
                camId = R.drawable.rpt_vehicle_repair;
                NameId = R.string.rpt_desc_maintenance;
                break;
            // These last three IDs all map to the same transfer icon and page-count label.
            case ReportsShow_HideTransferReport:
                camId = R.drawable.rpt_transfer;
                NameId = R.string.rpt_desc_page_count;
                break;
            case ReportsShow_HideAllDataWindow:
                camId = R.drawable.rpt_transfer;
                NameId = R.string.rpt_desc_page_count;
                break;
            case ReportsShow_DefaultReportPageSize:
                camId = R.drawable.rpt_transfer;
                NameId = R.string.rpt_desc_page_count;
                break;
            default:
                break;
        }

        // setId receives the drawable resource id. getString needs a non-null context and resolves
        // the label in that context's current locale.
        menuInfo.setId(camId);
        menuInfo.setName(context.getString(NameId));
        menuInfo.setChecked(false);
        return menuInfo;
    }

    /**
     * Forwards isHiLevel as the isAlarmTemplate argument with isChecked false, so passing true
     * gives a row with an unchecked CheckBox.
     */
    public RelativeLayout getSystemTemplateLayout(
            SystemTemplate mSystemTemplate, Context context,
            int position,int screen_padding,int textView_Padding,boolean isHiLevel)
    {
       return getSystemTemplateLayout(mSystemTemplate,context,position,screen_padding,textView_Padding,isHiLevel,false);
    }

    public  RelativeLayout getSystemTemplateLayout(
            SystemTemplate mSystemTemplate, Context context,
            int position, int screen_padding, int textView_Padding,
            boolean isAlarmTemplate, boolean isChecked)
    {
        // Declared final so the anonymous click handlers can capture it. The same ID picks the
        // icon size below and is the code passed to the listener.
        final int flag = mSystemTemplate.getTemplateId();
        RelativeLayout systemTemplateView = new RelativeLayout(context);
        MenuInfo menuInfo = getMenuInfoById(flag,context);
        // The MenuInfo rides on the row as its tag. The CheckBox listener updates it in place, so
        // callers can read each row's checked state through getTag().
        systemTemplateView.setTag(menuInfo);


        TextView txtNavigation =new TextView(context);
        txtNavigation.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txtNavigation.setGravity(Gravity.CENTER);
        // Applied only in the POSITION_LEFT branch; the other positions keep the TextView's
        // default layout params.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);



        // The text view is tagged with the boxed template ID, while the row itself carries the
        // MenuInfo.
        txtNavigation.setTag(flag);
        txtNavigation.setText(menuInfo.getName());
        txtNavigation.setSingleLine(false);
        // Called after setTextSize, so a text size defined in the style replaces the 16sp set
        // above.
        txtNavigation.setTextAppearance(context, R.style.drawer_item_text);
        float scale = context.getResources().getDisplayMetrics().density;

        Drawable systemTemplateDrawable = context.getResources().getDrawable(menuInfo.getResourceId());

        //一级菜单图标保持原尺寸，其余缩小
        if (flag == MainShow_HideSystemSetting) {
            systemTemplateDrawable.setBounds(0, 0, systemTemplateDrawable.getMinimumWidth(), systemTemplateDrawable.getMinimumHeight());
        }else if(flag == MainShow_HideReportCenter){
            systemTemplateDrawable.setBounds(0, 0, systemTemplateDrawable.getMinimumWidth(), systemTemplateDrawable.getMinimumHeight());

        }else if(flag == MainShow_HideAdminCenter){
            systemTemplateDrawable.setBounds(0, 0, systemTemplateDrawable.getMinimumWidth(), systemTemplateDrawable.getMinimumHeight());

        }else if(flag == MainShow_HideSearchCenter){
            systemTemplateDrawable.setBounds(0, 0, systemTemplateDrawable.getMinimumWidth(), systemTemplateDrawable.getMinimumHeight());

        }else {
            // Shrinks the icon by 10 raw pixels in each dimension, not scaled by density, so a
            // 48x48 px icon is drawn at 38x38. Bounds must be set in every branch because
            // setCompoundDrawables draws with the bounds as given.
            systemTemplateDrawable.setBounds(0, 0, systemTemplateDrawable.getMinimumWidth() - 10, systemTemplateDrawable.getMinimumHeight() - 10);
        }
        // Only this branch sets layout params, left-aligned gravity and a trailing arrow.
        if (position == POSITION_LEFT) {

            // 10 is converted from dp to pixels by SystemTools.dip2px and used for the top, right
            // and bottom padding of left-aligned rows.
            int padding = SystemTools.dip2px(context,10);

            Drawable rightView = context.getResources().getDrawable(R.drawable.icon_arrow_right);
            // The arrow's bounds come from decoding the same resource into a Bitmap and taking its
            // pixel size. Without setBounds the arrow would keep empty bounds and draw at zero
            // size.
            Bitmap location_group_child_btn = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_arrow_right);
            int widthRight = location_group_child_btn.getWidth();
            int heightRight = location_group_child_btn.getHeight();
            rightView.setBounds(0, 0, widthRight, heightRight);

            // The left padding comes from the caller's screen_padding; the other three sides use
            // the 10dp value.
            systemTemplateView.setPadding(screen_padding, padding, padding, padding);


            txtNavigation.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            txtNavigation.setCompoundDrawables(systemTemplateDrawable,null,rightView,null);
            txtNavigation.setLayoutParams(lp);
        } else if (position == POSITION_RIGHT) {
            // Right, top and bottom rows keep the centered gravity set earlier and get no arrow.
            txtNavigation.setCompoundDrawables(null, null, systemTemplateDrawable, null);
        } else if (position == POSITION_TOP) {
            // Only the left padding is given a value here; the other three sides become 0.
            systemTemplateView.setPadding(screen_padding, 0, 0, 0);
            txtNavigation.setCompoundDrawables(null, systemTemplateDrawable, null, null);
        } else {
            // Reached for POSITION_BOTTOM and for any other position value.
            txtNavigation.setCompoundDrawables(null, null, null, systemTemplateDrawable);
        }
        // Sets the gap between the text and each compound drawable, in pixels as passed.
        txtNavigation.setCompoundDrawablePadding(textView_Padding);
        systemTemplateView.addView(txtNavigation);

        if(isAlarmTemplate) {
            final CheckBox checkBox = new CheckBox(context);
            // The listener is registered before setChecked below, so the initial state reaches the
            // MenuInfo. A new CheckBox starts unchecked, so isChecked true fires this listener and
            // marks the tag checked, while false fires nothing and the tag keeps the false set by
            // getMenuInfoById.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Reads the MenuInfo back from the row's tag on each change, so it follows
                    // whatever tag the row holds at that moment.
                    Object mObject = systemTemplateView.getTag();
                    MenuInfo netDevice = (MenuInfo) mObject;
                    netDevice.setChecked(isChecked);
                }
            });
            systemTemplateView.addView(checkBox);
            // Replaces the default check box button with the app's selection drawable.
            checkBox.setButtonDrawable(R.drawable.pictures_select_icon);
            checkBox.setChecked(isChecked);
            // A click anywhere on the row, not only on the box, both notifies the listener and
            // flips the box.
            systemTemplateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the toggle, so during setOnClick the tagged
                    // MenuInfo still holds its state from before this click. The toggle then fires
                    // onCheckedChanged, which updates it.
                    systemPlateButtonListener.setOnClick(flag, v);
                    checkBox.setChecked(!checkBox.isChecked());
                }

            });
        }else {
            // Plain rows only forward the click with the template ID and the row view; no state is
            // kept.
            systemTemplateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    systemPlateButtonListener.setOnClick(flag,v);
                }
            });
        }
        // The row is returned unattached; the caller must add it to a parent.
        return systemTemplateView;
    }

    /**
     * Shared by every row this instance builds. The click handlers read the field at click time,
     * not when the row is created.
     */
    private SystemPlateButtonListener systemPlateButtonListener = null;

    /**
     * Use this constructor for instances that build layouts, so that row clicks have a listener to
     * reach.
     */
    public SystemTempleTools(SystemPlateButtonListener systemPlateButtonListener) {
        this.systemPlateButtonListener = systemPlateButtonListener;
    }

    public SystemPlateButtonListener getSystemPlateButtonListener() {
        return systemPlateButtonListener;
    }

    /**
     * Callback for row clicks: systemCode is the row's template ID, and view is the clicked
     * RelativeLayout.
     */
    public interface SystemPlateButtonListener{
        void setOnClick(int systemCode,View view);
    }
}
