/*
 * Looks up a typed latitude and longitude pair. The confirm button validates it, then shows the
 * position and an address loaded asynchronously. The show-map link draws a flag there on a map
 * fragment chosen from the configured map type. The map container and the OK button alternate: the
 * OK button is hidden while the map is visible. Back, from the left button or the back key, closes
 * the map before it closes the screen. mapMonitorController is set by the map load callback or
 * fetched on first use.
 */
package com.bratara.ms03.ui.activity.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.map.Interface.IMapMonitorController;
import com.bratara.ms03.map.MeiMapType;
import com.bratara.ms03.ui.activity.MS03BaseFragmentActivity;
import com.bratara.ms03.ui.fragment.map.BaiduMapFragment;
import com.bratara.ms03.ui.fragment.map.BaseMapFragment;
import com.bratara.ms03.ui.fragment.map.GoogleMapFragment;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;

public class SearchPositionActivity extends MS03BaseFragmentActivity {
    private LinearLayout llPositionResult;

    private TextView tvAddress, tvPosition, tvShowMap;
    private AsyncAddressTools asyncAddressTools;

    /**
     * Created and attached in initMap; onAfterLoadedMap fills mapMonitorController from it.
     */
    private BaseMapFragment mapFragment;
    private IMapMonitorController mapMonitorController;

    private FrameLayout flMap;
    private LabelEditText edLat, edLng;


    @Override
    protected void initAllComponent() {
        super.initAllComponent();
        setRightOKButtomVisibility(View.VISIBLE);
        asyncAddressTools = new AsyncAddressTools(this);

        // Must run before the views below are used, since it also looks up flMap, which doBack and
        // showPositionOnMap need.
        initMap();

        llPositionResult = (LinearLayout) findViewById(R.id.ll_position_result);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvPosition = (TextView) findViewById(R.id.tv_position);
        tvShowMap = (TextView) findViewById(R.id.tv_show_map);
        tvShowMap.setOnClickListener(this);
        edLat = (LabelEditText) findViewById(R.id.let_lat);
        edLng = (LabelEditText) findViewById(R.id.let_lng);
    }

    private void initMap() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // Only the Baidu setting selects BaiduMapFragment; every other map type falls back to
        // Google.
        if (SystemTools.getMapType(this) == MeiMapType.TYPE_BAIDU) {
            mapFragment = new BaiduMapFragment();
        } else {
            mapFragment = new GoogleMapFragment();
        }

        flMap = (FrameLayout) findViewById(R.id.fl_map);
        transaction.replace(R.id.fl_map, mapFragment);
        // commit only schedules the transaction, so the map is not ready on return; the load
        // listener below covers that.
        transaction.commit();
        mapFragment.setMapListener(new BaseMapFragment.MapListener() {
            @Override
            public void onAfterLoadedMap() {
                mapMonitorController = mapFragment.getMapMonitorController();
            }
        });
    }

    @Override
    protected void doClickLeftButton(View v) {
        doBack();
    }

    @Override
    protected void doClickRightButton(View v) {
        super.doClickRightButton(v);
        // Validation and lookup happen only while the coordinate inputs are visible; otherwise the
        // button does only the base handling.
        View llLatLng = findViewById(R.id.ll_latlng);
        if (llLatLng.getVisibility() == View.VISIBLE) {
            String strLat = edLat.getContentText().toString();
            String strLng = edLng.getContentText().toString();
            if (strLat.equals("") || strLng.equals("")) {
                MessageTools.showToastTextShort(R.string.system_tips_params_error, this);
                return;
            }

            // Text that is not a number is rejected here, because only empty text is checked above.
            LatLngInfo latLngInfo = readLatLng();
            if (latLngInfo == null) {
                return;
            }
            double lat = latLngInfo.getLatitude();
            double lng = latLngInfo.getLongitude();

            // The bounds are inclusive: 90 and -180 pass, 90.5 or 181 fail. The single | gives the
            // same result as || for these booleans.
            if (lat > 90 || lat < -90 || lng < -180 | lng > 180) {
                MessageTools.showToastTextShort(R.string.system_tips_params_error, this);
                return;
            }

            getAddressByLatLng(lat, lng);
        }
    }

    private void getAddressByLatLng(double lat, double lng) {
        llPositionResult.setVisibility(View.VISIBLE);
        // Shows the label, a colon, then lat,lng, for example 22.5,114.1.
        tvPosition.setText(getText(R.string.search_position) + ":" + lat + "," + lng);
        // The bare label stays as a placeholder until the address arrives, and it is kept if the
        // lookup fails.
        tvAddress.setText(getText(R.string.desc_address));
        setRightOKButtomVisibility(View.VISIBLE);

        // The field text is parsed again rather than using the parameters; it gives the same
        // values because the caller already validated it.
        asyncAddressTools.loadAddress(tvAddress, Double.parseDouble(edLat.getContentText().toString()),
                Double.parseDouble(edLng.getContentText().toString()), new AsyncAddressTools.AddressListener() {
            @Override
            public void loadAddressSucceed(TextView view, String address) {
                // The view passed back is tvAddress, so the label is replaced with label:address.
                view.setText(SearchPositionActivity.this.getText(R.string.desc_address) + ":" + address);
            }

            @Override
            public void loadAddressFailed() {
            }
        });
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    protected int getTitleResource() {
        return R.string.search_position;
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_search_position;
    }

    @Override
    protected Fragment getDefaultContainerFragment() {
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // tv_show_map is the only view this activity registers; every other click goes only to
        // super.
        switch (viewId) {
            case R.id.tv_show_map:
                showPositionOnMap();
                break;
        }
    }

    /**
     * The two fields as a position, or null after the params error toast when either is not a
     * number.
     */
    private LatLngInfo readLatLng() {
        try {
            return new LatLngInfo(Double.parseDouble(edLat.getContentText().toString()),
                    Double.parseDouble(edLng.getContentText().toString()));
        } catch (NumberFormatException e) {
            MessageTools.showToastTextShort(R.string.system_tips_params_error, this);
            return null;
        }
    }

    private void showPositionOnMap() {
        // This is reached from the show-map link without any other validation, so empty or invalid
        // text is rejected here.
        final LatLngInfo latLngInfo = readLatLng();
        if (latLngInfo == null) {
            return;
        }
        // The OK button is hidden while the map is shown, and doBack restores it.
        setRightOKButtomVisibility(View.GONE);
        if (mapMonitorController == null) {
            // Covers the case where the map load callback has not yet stored the controller.
            mapMonitorController = mapFragment.getMapMonitorController();
        }

        // Earlier flags are cleared so only the current position is marked.
        mapMonitorController.removeAllMarkers();
        mapMonitorController.drawCustomerMarker(latLngInfo, R.drawable.flag);

        // 15 is the zoom level used for every lookup.
        mapMonitorController.panToAndZoom(latLngInfo, 15);

        flMap.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes every key-up, and only back triggers doBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doBack();
        }
        return true;
    }

    private void doBack() {
        // The first back hides the map and restores the OK button; a second back finishes.
        if (flMap.getVisibility() == View.VISIBLE) {
            flMap.setVisibility(View.GONE);
            setRightOKButtomVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }
}
