/*
 * Wraps the Tracker service's calls: reading trackers and their last locations, managing custom
 * event, status and sensor definitions, fetching commands, adding and removing trackers, and
 * changing a tracker's password or id. Each method builds a relative path, often with the account
 * from getUserSecurityAccount, and a body that is JSON from JsonTools, a string map or empty. It
 * passes these with an HTTP verb and the caller's listener to the inherited doHttpByMothed. Most
 * methods only print an exception thrown there, but updateTrackerInfoSingleField, changePassword
 * and updateImei report it through callBackFailed.
 */
package com.bratara.ms03.api;

import android.content.Context;

import com.bratara.ms03.entity.AlarmDefineInfo;
import com.bratara.ms03.entity.CompareLastLocationInfo;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.Enum.EnumHttpControlType;
import com.bratara.ms03.entity.Enum.EnumServiceType;
import com.bratara.ms03.entity.SensorDefineInfo;
import com.bratara.ms03.entity.SimpleTrackerInfo;
import com.bratara.ms03.entity.StatusDefineInfo;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RestfulWCFServiceTracker extends RestfulWCFService {

	public RestfulWCFServiceTracker() {
		super(EnumServiceType.Tracker);
	}

	public void getSelectedTrackerLastInfo(Context context,
			List<CompareLastLocationInfo> defineLastLocList,final HTTPRemote.CallbackListener callbackListener) {
		// The path carries both the account and the app language, so account A and language L give
		// "MultiLastLocation/A/L".
		String extendString = String.format("%s/%s/%s", "MultiLastLocation", this.getUserSecurityAccount(),
				SystemTools.getAppLanguage(context));
		try {
			// The whole list is serialized into one JSON body. Here serialization sits inside the
			// try, so a toJSON exception is caught and printed; in the other methods toJSON runs
			// before the try, so its exception would reach the caller.
			String params = JsonTools.toJSON(defineLastLocList);
			doHttpByMothed(EnumHttpControlType.Post, extendString, params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void getMultiTrackerOnlineStateFromUser(final HTTPRemote.CallbackListener callbackListener) {
		try {
			doHttpByMothed(EnumHttpControlType.Get, "/OnlineState/User/" + this.getUserSecurityAccount(), "", true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void getTypeList(final HTTPRemote.CallbackListener callbackListener) {
		String extendString = String.format("%s/%s", "TypeList", this.getUserSecurityAccount());
		try {
			doHttpByMothed(EnumHttpControlType.Get, extendString, "", true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	/**
	 * The tracker id alone is the relative path, with no prefix, and the request has an empty
	 * body.
	 */
	public void getTracker(String trackerId,final HTTPRemote.CallbackListener callbackListener) {
		try {
			doHttpByMothed(EnumHttpControlType.Get, trackerId, "", true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void updateTrackerInfoSingleField(String trackerId,String edit_key,String text,final HTTPRemote.CallbackListener callbackListener) {
		// Only these three fields go into the map, so one call changes one field of one tracker.
		// The map overload of doHttpByMothed is used here instead of a JSON string.
		Map<String, String> params = new HashMap<String, String>();
		params.put("ssid", trackerId);
		params.put("key", edit_key);
		params.put("text", text);
		// {ssid:string,key:string,text:string}

		try {
			doHttpByMothed(EnumHttpControlType.Post, "SingleField", params, true,callbackListener);
		} catch (Exception exp) {
			try {
				// A send failure is passed on to the listener here. If callBackFailed itself
				// throws a JSONException, that is only printed.
				callbackListener.callBackFailed();
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
	}
	/**
	 * 获取事件提醒列表
	 * 
	 * @param condtion
	 */
	public void getEventDefineList(Condition condtion,final HTTPRemote.CallbackListener callbackListener) {
		String params = JsonTools.toJSON(condtion);

		try {
			doHttpByMothed(EnumHttpControlType.Post, "Custom/Events", params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void getSensorDefineList(Condition condition,final HTTPRemote.CallbackListener callbackListener) {
		String params = JsonTools.toJSON(condition);

		try {
			doHttpByMothed(EnumHttpControlType.Post, "Custom/Sensor", params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * 获取状态定义列表
	 * 
	 * @param condition
	 */
	public void getStatusDefineList(Condition condition,final HTTPRemote.CallbackListener callbackListener) {
		String params = JsonTools.toJSON(condition);
		
		try {
			doHttpByMothed(EnumHttpControlType.Post, "Custom/Status", params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}

	}

	/**
	 * 添加一条事件定义
	 * 
	 * @param alarmDefineInfo
	 */
	public void addNewDefineEvent(AlarmDefineInfo alarmDefineInfo,final HTTPRemote.CallbackListener callbackListener) {

		// The add, edit and remove methods for events, statuses and sensors share one pattern. Add
		// posts the serialized object to a Custom/Add… path, edit PUTs the same kind of object to
		// a Custom edit path, and remove sends DELETE with the id appended to the path.
		String params = JsonTools.toJSON(alarmDefineInfo);
		
		try {
			doHttpByMothed(EnumHttpControlType.Post, "Custom/AddEvent", params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void editDefineEvent(AlarmDefineInfo alarmDefineInfo,final HTTPRemote.CallbackListener callbackListener) {
		String params = JsonTools.toJSON(alarmDefineInfo);
		
		try {
			doHttpByMothed(EnumHttpControlType.Put, "Custom/EditEvent", params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * 删除一条事件定义
	 * 
	 * @param defineId
	 *            定义的ID（getEventDefineList）返回的Id
	 */
	public void removeDefineEvent(String defineId,final HTTPRemote.CallbackListener callbackListener) {
		try {
			// For defineId "12" the path becomes "Custom/DeleteEvent/12", and the body is empty.
			doHttpByMothed(EnumHttpControlType.Delete, "Custom/DeleteEvent/" + defineId, "", true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * 添加一条状态定义
	 * 
	 * @param statusDefineInfo
	 */
	public void addNewDefineStatus(StatusDefineInfo statusDefineInfo,final HTTPRemote.CallbackListener callbackListener) {

		String params = JsonTools.toJSON(statusDefineInfo);
		
		try {			
			doHttpByMothed(EnumHttpControlType.Post, "Custom/AddStatus", params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * 修改一条状态定义
	 * 
	 * @param statusDefineInfo
	 */
	public void editDefineStatus(StatusDefineInfo statusDefineInfo,final HTTPRemote.CallbackListener callbackListener) {

		String params = JsonTools.toJSON(statusDefineInfo);
		
		try {
			doHttpByMothed(EnumHttpControlType.Put, "Custom/EDITStatus", params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * 删除一条状态定义
	 * 
	 * @param defineId
	 *            定义的ID（getStatusDefineList）返回的Id
	 */
	public void removeDefineState(String defineId,final HTTPRemote.CallbackListener callbackListener) {
		try {
			doHttpByMothed(EnumHttpControlType.Delete, "Custom/DeleteStatus/" + defineId, "", true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * 添加一条传感器定义
	 * 
	 * @param sensorDefineInfo
	 */
	public void addNewDefineSensor(SensorDefineInfo sensorDefineInfo,final HTTPRemote.CallbackListener callbackListener) {

		String params = JsonTools.toJSON(sensorDefineInfo);
		
		try {
			doHttpByMothed(EnumHttpControlType.Post, "Custom/AddSensor", params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * 修改一条传感器定义
	 * 
	 * @param sensorDefineInfo
	 */
	public void editDefineSensor(SensorDefineInfo sensorDefineInfo,final HTTPRemote.CallbackListener callbackListener) {

		String params = JsonTools.toJSON(sensorDefineInfo);
		
		try {
			doHttpByMothed(EnumHttpControlType.Put, "Custom/editSensor", params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * 删除一条传感器定义
	 * 
	 * @param defineId
	 *            定义的ID（getSensorDefineList）返回的Id
	 */
	public void removeDefineSensor(String defineId,final HTTPRemote.CallbackListener callbackListener) {
		try {
			doHttpByMothed(EnumHttpControlType.Delete, "Custom/deleteSensor/" + defineId, "", true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	public void getCommands(String Imeis,final HTTPRemote.CallbackListener callbackListener) {
		Map<String, String> params = new HashMap<String, String>();
		// The whole Imeis string is sent as a single value under "sssids", without being split,
		// next to the account under "suid".
		params.put("sssids", Imeis);
		params.put("suid", this.getUserSecurityAccount());
		try {
			doHttpByMothed(EnumHttpControlType.Post, "Command", params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void addNew(SimpleTrackerInfo simpleTrackerInfo, String sFatherAccount,final HTTPRemote.CallbackListener callbackListener) {
		String params = JsonTools.toJSON(simpleTrackerInfo);

		try {
			// The path ends with the parent account passed in, not the signed-in one, so
			// sFatherAccount "P" gives "NewTracker/P".
			doHttpByMothed(EnumHttpControlType.Post, "NewTracker/" + sFatherAccount, params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void addOld(String sTargetAccount, String sTargetImei, String sTargetPassword, String sTargetSimNo,final HTTPRemote.CallbackListener callbackListener) {
		// The four caller strings are sent as map fields. HashMap accepts a null for any of them,
		// and what is then sent depends on doHttpByMothed.
		Map<String, String> params = new HashMap<String, String>();
		params.put("imei", sTargetImei);
		params.put("password", sTargetPassword);
		params.put("simNo", sTargetSimNo);
		params.put("userAccount", sTargetAccount);

		try {
			doHttpByMothed(EnumHttpControlType.Post, "ExistedPlus", params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void removeTracker(String sTarget,String uAccount,final HTTPRemote.CallbackListener callbackListener) {
		try {
			// Both path parts come from the caller, account first, so uAccount "A" and sTarget "T"
			// give "A/T". Unlike removePoi, this does not use getUserSecurityAccount.
			doHttpByMothed(EnumHttpControlType.Delete, uAccount + "/" + sTarget, "", true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void completeAlarm(String imei_success,final HTTPRemote.CallbackListener callbackListener) {
		try {
			// Sends DELETE to "LastAlarm/" plus the given IMEI, with an empty body.
			doHttpByMothed(EnumHttpControlType.Delete, "LastAlarm/" + imei_success, "", true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void changePassword(String thisImei,String originPassword,String newPassword,final HTTPRemote.CallbackListener callbackListener) {
		// The tracker id goes under "ssid", and the current and new passwords are sent as map
		// values next to it.
		Map<String, String> params = new HashMap<String, String>();
		params.put("ssid", thisImei);
		params.put("oldPassword", originPassword);
		params.put("newPassword", newPassword);

		try {
			doHttpByMothed(EnumHttpControlType.Put, "Password", params, true,callbackListener);
		} catch (Exception exp) {
			try {
				// As in updateTrackerInfoSingleField, a send failure reaches the listener through
				// callBackFailed, and a JSONException from that call is only printed.
				callbackListener.callBackFailed();
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
	}
	public void updateImei(String oldImei,String newImei,final HTTPRemote.CallbackListener callbackListener) {
		// The old id goes under "ssid" and the new one under "newImei", while the path is the
		// fixed "ID".
		Map<String, String> params = new HashMap<String, String>();
		params.put("ssid", oldImei);
		params.put("newImei", newImei);

		try {
			doHttpByMothed(EnumHttpControlType.Put, "ID", params, true,callbackListener);
		} catch (Exception exp) {
			try {
				// A failure here is reported to the listener the same way as in changePassword.
				callbackListener.callBackFailed();
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
	}
}
