/*
 * Runs one HTTP request per instance and delivers the result to a CallbackListener through a
 * shared static Handler. A doGet, doPost, doPut or doDelete call stores URL, method and payload
 * through create, which pushes the instance to ConnectionManager; run then builds the request
 * object, doExecute attaches headers and body and executes it, and sendMessage posts the response
 * text or the string fail to the handler. All instances share the static cookieStore and context,
 * so cookies and the language header carry across every request.
 */
package com.bratara.ms03.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bratara.ms03.entity.Enum.EnumHttpControlType;
import com.bratara.ms03.utils.SystemTools;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class HTTPRemote implements Runnable {
    /**
     * Message codes for the handler; only DID_SUCCEED is ever sent, and it carries both success
     * and failure results.
     */
    public static final int DID_START = 0;
    public static final int DID_ERROR = 1;
    public static final int DID_SUCCEED = 2;
    public static final int PARAMETER_TYPE_JSON = 0;
    public static final int PARAMETER_TYPE_LIST = 1;
    /**
     * Shared by every instance and attached to each new client, so cookies set by one response are
     * sent with later requests from any instance.
     */
    public static CookieStore cookieStore = null;
    public static boolean onBackStage = true;//application on backstage
    /**
     * Read by doExecute for the Accept-Language header, so it has to be assigned before the first
     * request runs.
     */
    public static Context context = null;
    private String url = "";
    private String jsonData = "";
    private CallbackListener listener;
    private List<NameValuePair> mapData;
    /**
     * Set only by the file overload of create; together with a parameter map it switches PUT and
     * POST to a multipart body.
     */
    private File sendFile;
    private DefaultHttpClient httpClient;
    private int method = 0;

    public HTTPRemote() {
        openNewHttpClient();
        httpClient.setCookieStore(cookieStore);
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Static and built with the no-argument Handler constructor, so it is bound to the Looper of
     * the thread that first loads this class, and every listener callback runs on that thread.
     */
    private static final Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DID_START:
                    break;
                // The listener travels in msg.obj and the text under callbackkey; the exact string
                // fail selects callBackFailed, so a 200 response whose body is exactly fail is
                // also reported as failure. A JSONException from the listener is printed and goes
                // no further.
                case DID_SUCCEED:
                    CallbackListener listener = (CallbackListener) msg.obj;
                    Bundle bundle = msg.getData();
                    if (listener != null && bundle != null) {
                        String result = bundle.getString("callbackkey");
                        try {
                            if (!result.equals("fail")) {
                                listener.callBackSucceed(result);
                            } else {
                                listener.callBackFailed();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clears both payload fields, then keeps exactly one: a String becomes the JSON body and
     * anything else is treated as a map; null is not a String, so it becomes an empty parameter
     * list and doExecute takes the form-encoded path.
     */
    private void makeParamsEmpty(Object data) {
        this.mapData = null;
        this.jsonData = null;
        if (data instanceof String)
            this.jsonData = (String) data;
        else
            this.mapData = getDataByParams((Map<String, String>) data);
    }

    /**
     * Each call overwrites url, listener, method and payload on this instance, so one instance
     * describes one request at a time.
     */
    public void create(EnumHttpControlType method, String url, Boolean returnIsJson, Map<String, String> data, CallbackListener linter) {
        this.url = url;
        this.listener = linter;
        this.method = method.getValue();
        this.makeParamsEmpty(data);
        ConnectionManager.getInstance().push(this);
    }

    public void create(EnumHttpControlType method, String url, Boolean returnIsJson, String data, CallbackListener linter) {
        this.url = url;
        this.listener = linter;
        this.method = method.getValue();
        this.makeParamsEmpty(data);
        ConnectionManager.getInstance().push(this);
    }

    public void create(EnumHttpControlType method, String url, File sendFile, Map<String, String> data, CallbackListener listener) {
        this.url = url;
        this.listener = listener;
        this.method = method.getValue();
        this.sendFile = sendFile;
        this.makeParamsEmpty(data);
        ConnectionManager.getInstance().push(this);
    }


    /**
     * The empty map becomes an empty parameter list; GET never gets a body in doExecute, so only
     * the URL and headers reach the server.
     */
    public void doGet(String url, Boolean returnIsJson, CallbackListener listner) throws Exception {
        Map<String, String> data = new HashMap<String, String>();
        this.create(EnumHttpControlType.Get, url, returnIsJson, data, listner);
    }

    public void doPost(String url, Boolean returnIsJson, CallbackListener listner) throws Exception {
        // Passes an empty String, so doExecute sends an empty body with JSON Accept and
        // Content-type headers.
        this.create(EnumHttpControlType.Post, url, returnIsJson, "", listner);
    }

    public void doGet(String url, Boolean returnIsJson, Map<String, String> data, Boolean iswriteCookie, CallbackListener listner) throws Exception {
        this.create(EnumHttpControlType.Get, url, returnIsJson, data, listner);
    }

    public void doPost(String url, Boolean returnIsJson, Map<String, String> data, CallbackListener listner) throws Exception {
        this.create(EnumHttpControlType.Post, url, returnIsJson, data, listner);
    }

    public void doPost(String url, File sendFile, Map<String, String> data, CallbackListener listner) throws Exception {
        this.create(EnumHttpControlType.Post, url, sendFile, data, listner);
    }

    public void doPut(String url, File sendFile, Map<String, String> data, CallbackListener listner) throws Exception {
        this.create(EnumHttpControlType.Put, url, sendFile, data, listner);
    }

    public void doPost(String url, Boolean returnIsJson, String jsonString, CallbackListener listner) throws Exception {
        this.create(EnumHttpControlType.Post, url, returnIsJson, jsonString, listner);
    }

    public void doPut(String url, Boolean returnIsJson, Map<String, String> data, CallbackListener listner) throws Exception {
        this.create(EnumHttpControlType.Put, url, returnIsJson, data, listner);
    }

    public void doPut(String url, Boolean returnIsJson, String json, CallbackListener listner) throws Exception {
        this.create(EnumHttpControlType.Put, url, returnIsJson, json, listner);
    }


    public void doDelete(String url, Boolean returnIsJson, Map<String, String> data, CallbackListener listner) throws Exception {
        this.create(EnumHttpControlType.Delete, url, returnIsJson, data, listner);
    }

    public void doDelete(String url, Boolean returnIsJson, CallbackListener listner) throws Exception {
        // DELETE gets no body in doExecute, so this and the map overload send only the URL and
        // headers.
        this.create(EnumHttpControlType.Delete, url, returnIsJson, "", listner);
    }


    /**
     * Copies every map entry into a name/value pair in the map's iteration order; a null map gives
     * an empty list, never null.
     */
    public List<NameValuePair> getDataByParams(Map<String, String> data) {
        List<NameValuePair> _data = new ArrayList<NameValuePair>();
        if (data != null) {
            Iterator iter = data.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                _data.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
            }
        }
        return _data;
    }

    private void doExecute(HttpUriRequest http) {
        // A fresh client per request, with the shared cookie store attached so cookies persist
        // even though the client is closed in finally.
        this.openNewHttpClient();
        this.httpClient.setCookieStore(cookieStore);
        try {
            http.setHeader("Authorization", "AUTHORIZATION_PLACEHOLDER");
            http.setHeader("Accept-Language", SystemTools.getAppLanguage(context));//appLang
            // With a parameter map, PUT and POST first get a UTF-8 form entity; if a file is also
            // set, that entity is replaced by a multipart body holding each parameter as a UTF-8
            // text part plus the file under the part name userfile.
            if (http instanceof HttpPut) {
                if (mapData != null) {
                    ((HttpPut) http).setEntity(new UrlEncodedFormEntity(mapData, "UTF-8"));//add data
                    if (this.sendFile != null) {
                        MultipartEntity mpEntity = new MultipartEntity(); //文件传输
                        ContentBody cbFile = new FileBody(this.sendFile);
                        for (int i = 0; i < mapData.size(); i++) {
                            NameValuePair n = mapData.get(i);
                            ContentBody cbString = new StringBody(n.getValue(), Charset.forName("UTF-8"));
                            mpEntity.addPart(n.getName(), cbString);//一般来说都会加上转码。不然如果是中文的话，会出现乱码的
                        }
                        mpEntity.addPart("userfile", cbFile);
                        ((HttpPut) http).setEntity(mpEntity);
                    }
                } else {
                    // Without a map the JSON string becomes the PUT body, with content type
                    // application/json set on the entity.
                    StringEntity strEntity = new StringEntity(this.jsonData.toString(), "UTF-8");
                    strEntity.setContentType("application/json");
                    ((HttpPut) http).setEntity(strEntity);
                }
            } else if (http instanceof HttpPost) {
                if (mapData != null) {
                    ((HttpPost) http).setEntity(new UrlEncodedFormEntity(mapData, "UTF-8"));//add data
                    if (this.sendFile != null) {
                        MultipartEntity mpEntity = new MultipartEntity(); //文件传输
                        ContentBody cbFile = new FileBody(this.sendFile);
                        for (int i = 0; i < mapData.size(); i++) {
                            NameValuePair n = mapData.get(i);
                            ContentBody cbString = new StringBody(n.getValue(), Charset.forName("UTF-8"));
                            mpEntity.addPart(n.getName(), cbString);//一般来说都会加上转码。不然如果是中文的话，会出现乱码的
                        }
                        mpEntity.addPart("userfile", cbFile);
                        ((HttpPost) http).setEntity(mpEntity);
                    }
                } else {
                    ((HttpPost) http).setEntity(new StringEntity(this.jsonData, "UTF-8"));//add json
                    // The POST JSON path sets its content type through request headers instead of
                    // the entity, and also asks for a JSON reply.
                    http.setHeader("Accept", "application/json");
                    http.setHeader("Content-type", "application/json");

                }
            }
            HttpResponse resp = this.httpClient.execute(http);
            // Only status 200 counts as success; any other code, including other 2xx codes, is
            // reported as fail without reading the body.
            if (resp.getStatusLine().getStatusCode() == 200) {
                String StrResp = EntityUtils.toString(resp.getEntity());
                this.sendMessage(StrResp);
            } else {
                this.sendMessage("fail");
            }
        } catch (Exception e) {
            this.sendMessage("fail");
        } finally {
            // Runs on every path: aborting releases the connection and closeHttpClient shuts the
            // client down, so no client outlives its request.
            http.abort();
            this.closeHttpClient();
        }
    }

    /**
     * Builds a new client on each call with 20000 ms connect and read timeouts and an 8192-byte
     * socket buffer; a server silent for 20 seconds ends in the exception path and a fail result.
     */
    public DefaultHttpClient getHttpClient() {
        HttpParams mHttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(mHttpParams, 20000);
        HttpConnectionParams.setSoTimeout(mHttpParams, 20000);
        HttpConnectionParams.setSocketBufferSize(mHttpParams, 8192);
        DefaultHttpClient mHttpClient = new DefaultHttpClient(mHttpParams);
        return mHttpClient;
    }

    public void closeHttpClient() {
        if (this.httpClient != null) {
            this.httpClient.getConnectionManager().closeExpiredConnections();
            // Nulling the field after shutdown lets openNewHttpClient build a fresh client next
            // time without shutting this one down again.
            this.httpClient.getConnectionManager().shutdown();
            this.httpClient = null;
        }
    }

    private void openNewHttpClient() {
        if (this.httpClient == null)
            this.httpClient = getHttpClient();
        else {
            this.httpClient.getConnectionManager().shutdown();
            this.httpClient = getHttpClient();
        }
    }

    public DefaultHttpClient getMyhttpClient() {
        return this.httpClient;
    }

    private void sendMessage(String result) {
        // Always sends DID_SUCCEED with the current listener as obj; the handler decides success
        // or failure from the text under callbackkey, which must match the key it reads.
        Message msg = Message.obtain(handler, DID_SUCCEED, this.listener);
        Bundle bundle = new Bundle();
        bundle.putString("callbackkey", result);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void run() {
        try {
            HttpUriRequest http = null;
            // The case numbers must equal the values EnumHttpControlType.getValue returns, since
            // create stores that value; an unknown value falls back to GET.
            switch (this.method) {
                case 0:
                    http = new HttpGet(this.url);
                    break;
                case 1:
                    http = new HttpPut(this.url);
                    break;
                case 2:
                    http = new HttpDelete(this.url);
                    break;
                case 3:
                    http = new HttpPost(this.url);
                    break;
                default:
                    http = new HttpGet(this.url);
                    break;
            }
            this.doExecute(http);
        } catch (Exception e) {
            this.sendMessage("fail");
        }
        ConnectionManager.getInstance().didComplete(this);
    }

    /**
     * Both callbacks run on the handler's thread and may throw JSONException, which the handler
     * catches and prints.
     */
    public interface CallbackListener {
        void callBackSucceed(String result) throws JSONException;

        void callBackFailed() throws JSONException;
    }

}
