/*
 * Client for the media service that posts a serialized Condition to list pictures and removes
 * pictures with a DELETE to their ids. Both requests clear the token flag.
 */
package com.bratara.ms03.api;

import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.Enum.EnumHttpControlType;
import com.bratara.ms03.entity.Enum.EnumServiceType;
import com.bratara.ms03.utils.JsonTools;

public class RestfulWCFServiceMedia extends RestfulWCFService {
    public RestfulWCFServiceMedia() {
        super(EnumServiceType.Media);
    }

    public void getPhotoList(Condition condition, HTTPRemote.CallbackListener callbackListener) {
        String json = JsonTools.toJSON(condition);
        try {
            doHttpByMothed(EnumHttpControlType.Post, "picturelist", json, false, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removePhoto(String ids, HTTPRemote.CallbackListener callbackListener) {
        try {
            // The ids string becomes the whole path after the base URL, and the empty body is
            // dropped for DELETE.
            doHttpByMothed(EnumHttpControlType.Delete, ids, "", false, callbackListener);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
