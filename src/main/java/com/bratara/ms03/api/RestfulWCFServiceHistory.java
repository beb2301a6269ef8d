/*
 * Client for the history service that fetches the extended title items for one IMEI in the app
 * language and posts a serialized Condition for full or simplified track history. Every request
 * sets the token flag, and exceptions raised inside the try blocks are printed and are not passed
 * to the listener.
 */
package com.bratara.ms03.api;

import android.content.Context;

import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.Enum.EnumHttpControlType;
import com.bratara.ms03.entity.Enum.EnumServiceType;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.SystemTools;

public class RestfulWCFServiceHistory extends RestfulWCFService {
    public RestfulWCFServiceHistory() {
        super(EnumServiceType.History);
    }
    public void getHistoryExtendItems(Context context, String imei, HTTPRemote.CallbackListener listener) {
        try {
            // Builds "Title/<imei>/<language>", with the language read from SystemTools for the
            // given context.
            String value = imei + "/" + SystemTools.getAppLanguage(context);
            doHttpByMothed(EnumHttpControlType.Get, "Title/"+value, "", true, listener);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void getHistory(Condition myCondition, HTTPRemote.CallbackListener listener) {
        String jsonStr = JsonTools.toJSON(myCondition);
        try {
            // With an empty path the full history query posts to the base URL plus a trailing "/",
            // while the simple one goes to "Tracking".
            doHttpByMothed(EnumHttpControlType.Post, "", jsonStr, true, listener);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getHistorySimple(Condition myCondition, HTTPRemote.CallbackListener listener) {
        String jsonStr = JsonTools.toJSON(myCondition);
        try {
            doHttpByMothed(EnumHttpControlType.Post, "Tracking", jsonStr, true, listener);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeConnection() {
        super.closeConnection();
    }
}
