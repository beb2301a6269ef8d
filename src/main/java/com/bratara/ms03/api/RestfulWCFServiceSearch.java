/*
 * Wraps the Search service's POI calls. Each method serializes its argument with JsonTools or
 * builds a path from ids, then passes an HTTP verb, a relative path, the body and the caller's
 * listener to the inherited doHttpByMothed. An exception thrown there is printed, and these
 * methods do not tell the listener about it.
 */
package com.bratara.ms03.api;

import com.bratara.ms03.entity.Enum.EnumHttpControlType;
import com.bratara.ms03.entity.Enum.EnumServiceType;
import com.bratara.ms03.entity.ManageCondition;
import com.bratara.ms03.entity.PoiInfo;
import com.bratara.ms03.utils.JsonTools;

public class RestfulWCFServiceSearch extends RestfulWCFService {

	public RestfulWCFServiceSearch() {
		super(EnumServiceType.Search);
	}

	/**
	 * The whole condition is serialized into one JSON body and posted to the fixed path "LIST".
	 */
	public void getPoiList(ManageCondition condition,final HTTPRemote.CallbackListener callbackListener) {
		String params = JsonTools.toJSON(condition);
		try {			
			doHttpByMothed(EnumHttpControlType.Post, "LIST", params, true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void addPoi(PoiInfo poiInfo,final HTTPRemote.CallbackListener callbackListener) {
		String params = JsonTools.toJSON(poiInfo);;		
		try {			
			//{user_security_account}
			doHttpByMothed(EnumHttpControlType.Post, "Add/" + this.getUserSecurityAccount(), params, false,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void editPoi(PoiInfo poiInfo,final HTTPRemote.CallbackListener callbackListener) {
		String params = JsonTools.toJSON(poiInfo);
		try {			
			doHttpByMothed(EnumHttpControlType.Put, "Edit", params, false,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	public void removePoi(String poiSid,final HTTPRemote.CallbackListener callbackListener) {
		try {
			// The body is empty. The account and the POI id form the path, so account "u1" and
			// poiSid "7" give "u1/7".
			doHttpByMothed(EnumHttpControlType.Delete, this.getUserSecurityAccount() + "/" + poiSid, "", true,callbackListener);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
}
