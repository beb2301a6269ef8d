/*
 * Base class for the REST clients in this package: the constructor resolves a base URL from a
 * service type and creates one HTTPRemote that serves every request of the instance. Subclasses
 * build a relative path and a body, then call one of the protected helpers. Each helper joins the
 * base URL, a "/" and the path, then picks the HTTPRemote method from the request kind. Results go
 * to the CallbackListener passed in. closeConnection shuts down that shared client's connection
 * manager.
 */
package com.bratara.ms03.api;

import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.Enum.EnumHttpControlType;
import com.bratara.ms03.entity.Enum.EnumServiceType;
import com.bratara.ms03.entity.UserInfo;

import java.io.File;
import java.util.Map;

public class RestfulWCFService {
    /**
     * These four values are compared with EnumHttpControlType.getValue() to choose the verb, so
     * they must equal the enum's values; a kind with any other value makes the helpers send
     * nothing and raise no error.
     */
    public static final int REMOTE_GET = 0;
    public static final int REMOTE_PUT = 1;
    public static final int REMOTE_DELETE = 2;
    public static final int REMOTE_POST = 3;

    /**
     * Set once from the service type; every path is appended after a "/", so an empty extraUri
     * targets the base URL plus a trailing slash.
     */
    private String m_serviceUrlString = "";

    protected HTTPRemote m_remote = null;

    public RestfulWCFService(EnumServiceType type) {
        m_serviceUrlString = RemoteInfo.getUriByServiceType(type);
        m_remote = new HTTPRemote();
    }

    /**
     * String-body variant: params is sent only for PUT and POST, and GET and DELETE drop it.
     */
    protected void doHttpByMothed(EnumHttpControlType eType,
                                  String extraUri, String params, Boolean isToken, HTTPRemote.CallbackListener listener)throws Exception{
        if (eType.getValue() == this.REMOTE_GET){
            m_remote.doGet(m_serviceUrlString + "/" + extraUri, isToken, listener);
        }else if (eType.getValue() == this.REMOTE_PUT){
            m_remote.doPut(m_serviceUrlString + "/" + extraUri, isToken, params, listener);
        }else if (eType.getValue() == this.REMOTE_DELETE){
            m_remote.doDelete(m_serviceUrlString + "/" + extraUri, isToken, listener);
        }else if (eType.getValue() == this.REMOTE_POST){
            m_remote.doPost(m_serviceUrlString + "/" + extraUri,isToken, params, listener);
        }
    }

    /**
     * Map-body variant: unlike the string variant, DELETE also passes params on to HTTPRemote.
     */
    protected void doHttpByMothed(EnumHttpControlType eType,
                                  String extraUri, Map<String, String> params, Boolean isToken, HTTPRemote.CallbackListener listener)throws Exception{
        if (eType.getValue() == this.REMOTE_GET){
            m_remote.doGet(m_serviceUrlString + "/" + extraUri, isToken, listener);
        }else if (eType.getValue() == this.REMOTE_PUT){
            m_remote.doPut(m_serviceUrlString + "/" + extraUri, isToken, params, listener);
        }else if (eType.getValue() == this.REMOTE_DELETE){
            m_remote.doDelete(m_serviceUrlString + "/" + extraUri, isToken, params, listener);
        }else if (eType.getValue() == this.REMOTE_POST){
            m_remote.doPost(m_serviceUrlString + "/" + extraUri, isToken, params, listener);
        }
    }
    /**
     * Multipart upload of a file with form fields; only PUT and POST are handled, and there is no
     * isToken argument.
     */
    protected void doHttpSendFile(EnumHttpControlType eType,
                                  String extraUri, Map<String, String> params, File file, HTTPRemote.CallbackListener listener)throws Exception{
        if (eType.getValue() == this.REMOTE_PUT){
            m_remote.doPut(m_serviceUrlString + "/" + extraUri, file, params, listener);
        }else if (eType.getValue() == this.REMOTE_POST){
            m_remote.doPost(m_serviceUrlString + "/" + extraUri, file, params, listener);
        }
    }

    public String getUrl() {
        return m_serviceUrlString;
    }

    protected void doHttpByMothed(EnumHttpControlType eType,
                                  String extraUri, Map<String, String> params, Boolean isToken, HTTPRemote.CallbackListener listener, String baseUrl)throws Exception{
        if (eType.getValue() == this.REMOTE_GET){
            m_remote.doGet(baseUrl + "/" + extraUri, isToken, listener);
        }else if (eType.getValue() == this.REMOTE_PUT){
            m_remote.doPut(baseUrl + "/" + extraUri, isToken, params, listener);
        }else if (eType.getValue() == this.REMOTE_DELETE){
            m_remote.doDelete(baseUrl + "/" + extraUri, isToken, params, listener);
        }else if (eType.getValue() == this.REMOTE_POST){
            m_remote.doPost(baseUrl + "/" + extraUri, isToken, params, listener);
        }
    }

    /**
     * close the connect
     */
    protected void closeConnection() {
        if (m_remote != null){
            // Shuts down the connection manager of the client behind m_remote, which every helper
            // of this instance sends through.
            m_remote.getHttpClient().getConnectionManager().shutdown();
        }
    }

    protected String getUserSecurityAccount() {
        // The secured account of the signed-in user, or "" when there is none. Callers put it into
        // paths and form fields, so with no user a path such as "SendCommands/" ends in an empty
        // segment.
        UserInfo userInfo = MS03Application.getInstance().getCurrentUserInfo();
        return (userInfo != null) ? userInfo.getUserAccountSec() : "";
    }
}
