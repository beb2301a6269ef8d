/*
 * Resolves a readable address for a base-station id or a latitude/longitude pair and writes it
 * into a TextView, optionally reporting it to an AddressListener. The base-station overloads first
 * ask GSMLocationTools for coordinates, then hand them to the four-argument coordinate overload,
 * which does all the work. When the "reverse_address" setting is off, the coordinates themselves
 * are shown. Otherwise lookups try a static in-memory map, then the SQLite table location_info,
 * then a remote address service on a new thread. Results from that thread come back through a
 * Handler; a successful service lookup is stored in both the map and the table.
 */
package com.bratara.ms03.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceAddress;
import com.bratara.ms03.database.DBHelper;
import com.bratara.ms03.entity.GSMLocationInfo;
import com.bratara.ms03.entity.ResultInfo;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 异步获取地址
 */
public class AsyncAddressTools {

    /**
     * Assigned only in loadAddress's reverse branch; the two database helpers below read it, so
     * they are reached only after that assignment.
     */
    private SQLiteDatabase db;
    private DBHelper dbHelper;
    private SettingTools settingTools;
    private final String TAG = "AsyncAddressTools";
    private Context context;
    private GSMLocationTools gsmLocationTools;
    /**
     * Keyed by the doubles' string forms joined by a comma, e.g. 22.5 and 114.1 give "22.5,114.1".
     * The map is static and shared, but every constructor replaces it with an empty one, dropping
     * entries cached by earlier instances.
     */
    private static HashMap<String, String> mCache = null;

    public AsyncAddressTools(Context cxt) {
        mCache = new HashMap<>();
        settingTools = new SettingTools(cxt);
        context = cxt;
        dbHelper = new DBHelper(context);
        gsmLocationTools = new GSMLocationTools(cxt);
    }

    /**
     * Matches the string forms of the doubles exactly; returns the Address of the last matching
     * row, or null when no row matches.
     */
    private String getAddressFromDataBase(double lat, double lng) {
        String address = null;
        Cursor c = db.query("location_info", new String[]{"Address"},
                "Latitude=? and Longitude=?",
                new String[]{String.valueOf(lat), String.valueOf(lng)},
                null, null, null);
        while (c.moveToNext()) {
            address = c.getString(c.getColumnIndex("Address"));
        }
        c.close();
        return address;
    }

    /**
     * Called only after the service returns an address; no check for an existing row is made here.
     */
    private void intsertAddressToDataBase(double lat, double lng, String address) {
        ContentValues cv = new ContentValues();
        cv.put("Latitude", lat);
        cv.put("Longitude", lng);
        cv.put("Address", address);
        db.insert("location_info", "", cv);
    }

    /**
     * 先根据基站信息获取经纬度，再加载地址
     */
    public void loadAddress(@NonNull final TextView textView, String baseId) {
        // Coordinates come from the base-station id first; if that fails, the view shows the
        // unknown-address text.
        gsmLocationTools.getGSMLocationInfo(baseId, new GSMLocationTools.BaseGSMListener() {
            @Override
            public void loadSucceed(GSMLocationInfo gsmLocationInfo) {
                loadAddress(textView, gsmLocationInfo.getLatitude(), gsmLocationInfo.getLongitude());
            }

            @Override
            public void loadFailed() {
                textView.setText(R.string.desc_address_unkown);
            }
        });
    }

    public interface AddressListener {
        void loadAddressSucceed(TextView textView, String address);

        void loadAddressFailed();
    }

    /**
     * Same as the two-argument form but passes the listener on; when the base-station lookup
     * fails, only the view text is set and the listener is not called.
     */
    public void loadAddress(@NonNull final TextView textView, String baseId,
                            final AddressListener callBack) {
        gsmLocationTools.getGSMLocationInfo(baseId, new GSMLocationTools.BaseGSMListener() {
            @Override
            public void loadSucceed(GSMLocationInfo gsmLocationInfo) {
                loadAddress(textView, gsmLocationInfo.getLatitude(), gsmLocationInfo.getLongitude(), callBack);
            }

            @Override
            public void loadFailed() {
                textView.setText(R.string.desc_address_unkown);
            }
        });
    }

    public void loadAddress(@NonNull final TextView textView, @NonNull final double lat,
                            @NonNull final double lng) {
        // A null listener means the result reaches only the view.
        loadAddress(textView, lat, lng, null);
    }

    /**
     * 优先在缓存和数据库中查询地址信息，如不存在，再调用地址服务
     */
    public void loadAddress(@NonNull final TextView textView, @NonNull final double lat,
                            @NonNull final double lng, final AddressListener callBack) {
        if (textView != null) {
            textView.setText(textView.getResources().getString(R.string.system_loading));
        }
        if (settingTools == null) {
            settingTools = new SettingTools(context);
        }
        // With reverse lookup off, the raw coordinates go to the view and then to the callback.
        // The float cast shortens the digits shown.
        Boolean reverse = settingTools.getBooleanSharedWithDefault("reverse_address", true);
        if (!reverse) {
            if (textView != null) {
                textView.setText((float) lat + "," + (float) lng);
            }
            if (callBack != null) {
                callBack.loadAddressSucceed(textView, (float) lat + "," + (float) lng);
            }
        } else {
            // The database must be open before the cache and database steps below, because
            // getAddressFromDataBase and intsertAddressToDataBase use this field.
            db = dbHelper.getWritableDatabase();
            if (textView != null && textView.getText().toString().equals("")) {
                textView.setText("......");
            }

            // A Handler built without a Looper binds to the calling thread's Looper, so this
            // method must be called on a thread that has one, such as the main thread. The worker
            // thread's results reach the view only through it.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (callBack != null) {
                        textView.setText(String.valueOf(msg.obj));
                        callBack.loadAddressSucceed(textView, String.valueOf(msg.obj));
                    } else if (textView != null) {
                        textView.setText(String.valueOf(msg.obj));
                    }
                }
            };

            // An empty cached address does not return here; it falls through to the service call
            // and skips the database.
            if (mCache.containsKey(lat + "," + lng)) {
                String address = mCache.get(lat + "," + lng);
                if (!address.equals("")) {
                    // A cache hit sets the text directly and then calls the listener.
                    textView.setText(address);
                    if (callBack != null) {
                        callBack.loadAddressSucceed(textView, address);
                    }
                    return;
                }
            } else {
                // The database is read only on a cache miss; a hit is delivered through the
                // handler and is not copied into the cache.
                String address = getAddressFromDataBase(lat, lng);
                if (address != null) {
                    Message msg = handler.obtainMessage(0, address);
                    handler.sendMessage(msg);
                    return;
                }
            }

            new Thread() {
                @Override
                public void run() {
                    RestfulWCFServiceAddress addressService = new RestfulWCFServiceAddress();
                    addressService.getAddress(lat, lng, new HTTPRemote.CallbackListener() {
                        @Override
                        public void callBackSucceed(String result) throws JSONException {
                            ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result, String.class);
                            if (resultInfo.getState()) {
                                String address = resultInfo.getValue();
                                // The first address stored for a key is kept; later lookups do not
                                // overwrite it.
                                if (!mCache.containsKey(lat + "," + lng)) {
                                    mCache.put(lat + "," + lng, address);
                                }
                                Message msg = handler.obtainMessage(0, address);

                                intsertAddressToDataBase(lat, lng, address);
                                handler.sendMessage(msg);
                            } else {
                                // When the service reports failure, the coordinate string is
                                // posted instead, so a listener receives it through
                                // loadAddressSucceed.
                                Log.i(TAG, resultInfo.getMessage());
                                Message msg = handler.obtainMessage(0, lat + "," + lng);
                                handler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void callBackFailed() throws JSONException {
                            // The posted coordinates later reach loadAddressSucceed, and
                            // loadAddressFailed is also called here, so a listener may receive
                            // both calls for one lookup.
                            Message msg = handler.obtainMessage(0, lat + "," + lng);
                            handler.sendMessage(msg);
                            if (callBack != null) {
                                callBack.loadAddressFailed();
                            }
                        }
                    });
                }
            }.start();
        }
    }
}
