/*
 * Builds the vehicle-service requests, with the constructor fixing the service type to
 * EnumServiceType.Vehicle. Most methods serialize a Condition or ManageCondition with
 * JsonTools.toJSON and POST it to a fixed path, or GET a path built from ids and the current
 * account. addNewVehicle and editVehicle instead fill a parameter map and pass it with a File to
 * the inherited doHttpSendFile. Results reach the caller only through the listener, and exceptions
 * from the send are printed, not passed on.
 */
package com.bratara.ms03.api;

import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.Enum.EnumHttpControlType;
import com.bratara.ms03.entity.Enum.EnumServiceType;
import com.bratara.ms03.entity.ManageCondition;
import com.bratara.ms03.entity.VehicleInfo;
import com.bratara.ms03.utils.JsonTools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RestfulWCFServiceVehicle extends RestfulWCFService {


    public RestfulWCFServiceVehicle() {
        // The service type is fixed once here for every request this object sends.
        super(EnumServiceType.Vehicle);
    }

    /**
     * 获取车列表
     */
    public void getVehicleList(ManageCondition condition,
                               HTTPRemote.CallbackListener callbackListener) {
        // The serialized ManageCondition is the POST body, so its fields decide which vehicles are
        // listed.
        String reqst = JsonTools.toJSON(condition);
        try {
            this.doHttpByMothed(EnumHttpControlType.Post, "List", reqst, true,
                    callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取单台车辆
     */
    public void getVehicle(String vehicleId, HTTPRemote.CallbackListener callbackListener) {
        try {
            // e.g. vehicle 9 and account A give "Single/9/A", sent as GET with an empty body.
            this.doHttpByMothed(EnumHttpControlType.Get, "Single/" + vehicleId
                            + "/" + this.getUserSecurityAccount(), "", true,
                    callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加新车
     */
    public void addNewVehicle(VehicleInfo vehicleInfo, File file,
                              HTTPRemote.CallbackListener callbackListener) {
        Map<String, String> parameters = new HashMap<String, String>();
        // Adding sends the owner account as useraccount; editing sends carid instead, so the two
        // maps differ in one key.
        parameters.put("useraccount", this.getUserSecurityAccount());
        parameters.put("licenseplate", vehicleInfo.getLicensePlate());
        parameters.put("color", vehicleInfo.getColor());
        // getBuyDate() must not be null: the map is filled outside the try, so an exception here
        // reaches the caller and nothing is sent.
        parameters.put("buydate", vehicleInfo.getBuyDate().getTime() + "");
        parameters.put("enginenumber", vehicleInfo.getEngineNumber());
        parameters.put("chassisnumber", vehicleInfo.getChassisNumber());
        // Appending "" turns car type and driver id into text for the string map.
        parameters.put("cartype", vehicleInfo.getCarType() + "");
        parameters.put("driverid", vehicleInfo.getDriverId() + "");
        parameters.put("sssid", vehicleInfo.getSssid());
        try {
            // POST with an empty path, the map and the file together through doHttpSendFile.
            this.doHttpSendFile(EnumHttpControlType.Post, "", parameters,
                    file, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑车辆
     */
    public void editVehicle(VehicleInfo vehicleInfo, File file,
                            HTTPRemote.CallbackListener callbackListener) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("licenseplate", vehicleInfo.getLicensePlate());
        // carid identifies which vehicle the PUT changes.
        parameters.put("carid", vehicleInfo.getCarId() + "");
        parameters.put("color", vehicleInfo.getColor());
        parameters.put("buydate", vehicleInfo.getBuyDate().getTime() + "");
        parameters.put("enginenumber", vehicleInfo.getEngineNumber());
        parameters.put("chassisnumber", vehicleInfo.getChassisNumber());
        parameters.put("cartype", vehicleInfo.getCarType() + "");
        parameters.put("driverid", vehicleInfo.getDriverId() + "");
        parameters.put("sssid", vehicleInfo.getSssid());

        try {
            // Same map shape and file as addNewVehicle, but sent as PUT.
            this.doHttpSendFile(EnumHttpControlType.Put, "", parameters, file,
                    callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除车辆
     */
    public void removeVehicles(String vehicleIds, HTTPRemote.CallbackListener callbackListener) {
        try {
            // The ids string goes into the path as given, e.g. "3,4" with account A gives "A/3,4",
            // sent as DELETE.
            this.doHttpByMothed(EnumHttpControlType.Delete,
                    this.getUserSecurityAccount() + "/" + vehicleIds, "", false,
                    callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取停车数据
     */
    public void getParkingData(Condition condition, HTTPRemote.CallbackListener listener) {
        // Each report method from here on POSTs the serialized Condition; only the path differs.
        String reqst = JsonTools.toJSON(condition);
        try {
            this.doHttpByMothed(EnumHttpControlType.Post, "Parking", reqst,
                    true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取行车总里程数据
     */
    public void getJourneyData(Condition condition, HTTPRemote.CallbackListener listener) {
        String reqst = JsonTools.toJSON(condition);
        try {
            // Distance data for this report is read from the Distance path.
            this.doHttpByMothed(EnumHttpControlType.Post, "Distance", reqst,
                    true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取行车时长及行车里程
     */
    public void getTripData(Condition condition, HTTPRemote.CallbackListener listener) {
        String reqst = JsonTools.toJSON(condition);
        try {
            this.doHttpByMothed(EnumHttpControlType.Post, "Odometer", reqst,
                    true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取饼图数据
     */
    public void getSpeedPieData(Condition condition, HTTPRemote.CallbackListener listener) {
        String reqst = JsonTools.toJSON(condition);
        try {
            // Speed/Classify and Speed/Trend take the same Condition body; the path alone picks
            // pie or line data.
            this.doHttpByMothed(EnumHttpControlType.Post, "Speed/Classify",
                    reqst, true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取折线图数据
     */
    public void getSpeedLineData(Condition condition, HTTPRemote.CallbackListener listener) {
        String reqst = JsonTools.toJSON(condition);
        try {
            this.doHttpByMothed(EnumHttpControlType.Post, "Speed/Trend", reqst,
                    true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取GPRS原始数据
     */
    public void getGPRSMessage(Condition condition, HTTPRemote.CallbackListener listener) {
        String reqst = JsonTools.toJSON(condition);
        try {
            // Raw GPRS messages use the same Condition body as the other reports.
            this.doHttpByMothed(EnumHttpControlType.Post, "GPRSMessage", reqst,
                    true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定车辆在历史时间段的行车情况
     */
    public void getHistoryRecapData(Condition condition, HTTPRemote.CallbackListener listener) {
        String reqst = JsonTools.toJSON(condition);
        try {
            this.doHttpByMothed(EnumHttpControlType.Post, "HistoryRecap", reqst,
                    true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取车辆IO状态
     */
    public void getIOStatusList(Condition condition, HTTPRemote.CallbackListener listener) {
        String reqst = JsonTools.toJSON(condition);
        try {
            // IO state values come from IOStatus, their port names from getIOStatusNameList.
            this.doHttpByMothed(EnumHttpControlType.Post, "IOStatus", reqst,
                    true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定tracker对应Io端口的参数名称
     */
    public void getIOStatusNameList(String trackerId, HTTPRemote.CallbackListener listener) {
        try {
            // The tracker id goes into the path, e.g. "T1" gives "AllIOStateName/T1", sent as GET.
            this.doHttpByMothed(EnumHttpControlType.Get, "AllIOStateName/" + trackerId, "",
                    true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取车辆保养列表
     */
    public void getMaintenanceList(Condition condition,
                                   HTTPRemote.CallbackListener listener) {
        // Maintenance records are filtered by the serialized Condition.
        String reqst = JsonTools.toJSON(condition);
        try {
            this.doHttpByMothed(EnumHttpControlType.Post, "MaintenanceList",
                    reqst, true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取司机刷卡数据
     */
    public void getVehicleDriverRFIDList(Condition condition,
                                         HTTPRemote.CallbackListener listener) {
        // The last report: driver card data from VehicleDriverRFID, with the same Condition body.
        String reqst = JsonTools.toJSON(condition);
        try {
            this.doHttpByMothed(EnumHttpControlType.Post, "VehicleDriverRFID",
                    reqst, true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
