/*
 * Sends the route service a POST to checkServer/{code} with an empty body and hands the reply to
 * the caller's listener.
 */
package com.bratara.ms03.api;

import com.bratara.ms03.entity.Enum.EnumHttpControlType;
import com.bratara.ms03.entity.Enum.EnumServiceType;

/**
 * Client for the route service, which tells the server that a server code stands for.
 */
public class RestfulWCFServiceRoute extends RestfulWCFService {

    public RestfulWCFServiceRoute() {
        super(EnumServiceType.Route);
    }

    /**
     * 获取服务器地址
     */
    public void getServer(String code,
                          HTTPRemote.CallbackListener listener) {
        try {
            this.doHttpByMothed(EnumHttpControlType.Post, "checkServer/" + code,
                    "", true, listener);
        } catch (Exception e) {
            // An exception from making the call is only printed; this method does not pass it to
            // the listener.
            e.printStackTrace();
        }
    }
}
