/*
 * Wraps the Sensor service's calls for fuel and temperature sensors. These list, add, edit and
 * remove sensors, read the sensor types a device supports, and fetch readings and averages. Each
 * method builds a relative path and a body, which is JSON text from JsonTools, a string map or
 * empty. It then passes them with an HTTP verb and the caller's listener to the inherited
 * doHttpByMothed. An exception thrown there is printed, and these methods do not tell the listener
 * about it.
 */
package com.bratara.ms03.api;

import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.Enum.EnumHttpControlType;
import com.bratara.ms03.entity.Enum.EnumServiceType;
import com.bratara.ms03.entity.ExtendSensorInfo;
import com.bratara.ms03.entity.FuelSensorInfo;
import com.bratara.ms03.entity.ManageCondition;
import com.bratara.ms03.utils.JsonTools;

import java.util.HashMap;
import java.util.Map;

public class RestfulWCFServiceSensor extends RestfulWCFService {

	public RestfulWCFServiceSensor() {
		super(EnumServiceType.Sensor);
	}
	public void getFuelSensorList(ManageCondition condition,final HTTPRemote.CallbackListener callbackListener) {
		String params = JsonTools.toJSON(condition);
		
		try {			
			doHttpByMothed(EnumHttpControlType.Post, "Fuel/LIST", params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void getTemperature(ManageCondition condition,final HTTPRemote.CallbackListener callbackListener) {
		String params = JsonTools.toJSON(condition);
		
		try {			
			doHttpByMothed(EnumHttpControlType.Post, "Temperature/LIST", params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	/**
	 * Add and edit send the same serialized object to the same path "Fuel", so only the verb tells
	 * them apart: POST here, PUT in editFuelSensor.
	 */
	public void addNewFuelSensor(FuelSensorInfo fuelSensorInfo,final HTTPRemote.CallbackListener callbackListener) {
		String params = JsonTools.toJSON(fuelSensorInfo);
		
		try {			
			doHttpByMothed(EnumHttpControlType.Post, "Fuel", params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void editFuelSensor(FuelSensorInfo fuelSensorInfo,final HTTPRemote.CallbackListener callbackListener) {
		String params = JsonTools.toJSON(fuelSensorInfo);
		try {			
			doHttpByMothed(EnumHttpControlType.Put, "Fuel", params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void removeFuelSensors(String fuelSensorId,final HTTPRemote.CallbackListener callbackListener) {
		try {
			// The id becomes the second path segment, so fuelSensorId "9" gives "Fuel/9". A null
			// id gives "Fuel/null", because %s prints null as "null".
			String deleteUri = String.format("%s/%s", "Fuel", fuelSensorId);
			doHttpByMothed(EnumHttpControlType.Delete, deleteUri, "", true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void removeTemperatureSensors(String temperatureSensorId,final HTTPRemote.CallbackListener callbackListener) {
		try {
			String deleteUri = String.format("%s/%s", "Temperature", temperatureSensorId);
			doHttpByMothed(EnumHttpControlType.Delete, deleteUri, "", true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void getDeviceSensorDefine(String deviceSid,final HTTPRemote.CallbackListener callbackListener) {
		// 获取设备支持的温感，油感类型
		try {			
			// The device id is the last path segment, and the GET carries an empty body.
			doHttpByMothed(EnumHttpControlType.Get, "TypeList/" + deviceSid, "", true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void editTemSensor(ExtendSensorInfo sensorInfo,final HTTPRemote.CallbackListener callbackListener) {
		// Each value is turned into text by concatenating it with "". A boolean flag becomes
		// "true" or "false", and a null object becomes the string "null" rather than being left
		// out.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", "" + sensorInfo.getId());
		params.put("sssid", "" + sensorInfo.getSssId());
		params.put("sensor_number", "" + sensorInfo.getSensorNumber());
		params.put("sensor_sn", "" + sensorInfo.getSensorSn());
		params.put("expression", "" + sensorInfo.getExpression());
		params.put("maxvalue", "" + sensorInfo.getMaxValue());
		params.put("minvalue", "" + sensorInfo.getMinValue());
		params.put("maxalarm", "" + sensorInfo.isMaxAlarm());
		params.put("minalarm", "" + sensorInfo.isMinAlarm());
		// The account comes from getUserSecurityAccount, not from sensorInfo, and is sent under
		// "usid".
		params.put("usid", this.getUserSecurityAccount());
		
		try {			
			doHttpByMothed(EnumHttpControlType.Put, "Temp", params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void getSensorData(Condition condition,final HTTPRemote.CallbackListener callbackListener) {
		// Takes a Condition rather than the ManageCondition the listing methods take, and posts
		// its JSON to "List".
		String params = JsonTools.toJSON(condition);
		
		try {			
			doHttpByMothed(EnumHttpControlType.Post, "List", params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void getSensorAvgData(ManageCondition condition,final HTTPRemote.CallbackListener callbackListener) {
		String params = JsonTools.toJSON(condition);
		try {			
			doHttpByMothed(EnumHttpControlType.Post, "Average", params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
}
