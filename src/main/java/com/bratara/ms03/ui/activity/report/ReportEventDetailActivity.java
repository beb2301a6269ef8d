/*
 * Shows one alarm on a map, with its device name, alarm type, speed, time, coordinates and street
 * address. initAllComponent reads an AlarmInfo under "alarmInfo", or a TrackerLastLocationInfo
 * under "alarmLocation" when that extra is absent. It fills the text views and the shared fields
 * lat, lng, isGps, acc and baseId. Those fields are read later, once the map has loaded, to choose
 * how the alarm is drawn: a plain GPS marker, a marker with an accuracy circle from GSM
 * coordinates, or a base-station lookup when no coordinates exist. The address text is filled
 * asynchronously through AsyncAddressTools.
 */
package com.bratara.ms03.ui.activity.report;

import android.view.View;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.api.RestfulWCFServiceTracker;
import com.bratara.ms03.entity.AlarmInfo;
import com.bratara.ms03.entity.GSMLocationInfo;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.LocationInfo;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.map.Interface.IMapMonitorController;
import com.bratara.ms03.ui.activity.MapFragmentActivity;
import com.bratara.ms03.ui.fragment.map.BaseMapFragment;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.FormatTools;
import com.bratara.ms03.utils.GSMLocationTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;

public class ReportEventDetailActivity extends MapFragmentActivity {
    private TextView tvDeviceName;
    private TextView tvAlarm;
    private TextView tvSpeed;
    private TextView tvAlarmTime;
    private TextView tvPosition;
    private TextView tvAddress;

    /**
     * Created in initAllComponent before the map listener is registered, so it exists by the time
     * any loadAddress call runs.
     */
    private AsyncAddressTools asyncAddressTools;
    /**
     * Holds GPS coordinates, or GSM coordinates when GSM positioning applies; both being 0 means
     * no position is known.
     */
    private double lat;
    private double lng;
    /**
     * Selects the map branch: true draws a plain marker at lat/lng, false draws an accuracy circle
     * or resolves the base station.
     */
    private boolean isGps = true;
    /**
     * Radius passed to drawCircle; it stays 0 unless GSM coordinates were used.
     */
    private int acc = 0;

    private RestfulWCFServiceTracker serviceTracker = new RestfulWCFServiceTracker();
    /**
     * Base-station id, used for a GSM lookup when neither GPS nor GSM coordinates are known.
     */
    private String baseId = "";



    @Override
    protected int getTitleResource() {
        return R.string.desc_alarm;
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_report_event_detail;
    }

    @Override
    protected void initAllComponent() {
        super.initAllComponent();
        asyncAddressTools = new AsyncAddressTools(this);

        tvDeviceName = (TextView) findViewById(R.id.tv_devicename);
        tvAlarm = (TextView) findViewById(R.id.tv_alarm_name);
        tvSpeed = (TextView) findViewById(R.id.tv_alarm_speed);
        tvAlarmTime = (TextView) findViewById(R.id.tv_alarm_time);
        tvPosition = (TextView) findViewById(R.id.tv_alarm_latlng);
        tvAddress = (TextView) findViewById(R.id.tv_alarm_address);

        // There are two entry paths: an AlarmInfo from the event report list, or, when that extra
        // is missing, a TrackerLastLocationInfo under "alarmLocation", which the else branch
        // expects to be present.
        AlarmInfo alarmInfo = (AlarmInfo) getIntent().getSerializableExtra("alarmInfo");
        if(alarmInfo != null){
            String sssid = alarmInfo.getSssid();
            tvDeviceName.setText(alarmInfo.getTrackerName());
            tvAlarm.setText(SystemTools.getAlarmResourceId(alarmInfo.getAlarmType()));
            tvSpeed.setText(FormatTools.getUnitString(Double.valueOf(alarmInfo.getSpeed()), 0));
            tvAlarmTime.setText(DateTools.date2String(alarmInfo.getGpsTime(), 2));
            lat = alarmInfo.getLatitude();
            lng = alarmInfo.getLongitude();
            isGps = alarmInfo.isGpsValid();
            baseId = alarmInfo.getBaseId();
            // GSM coordinates and accuracy replace the GPS ones whenever the alarm carries a GSM
            // location, whatever isGpsValid returned.
            if(alarmInfo.isHasGsmLocation()){
                lat = alarmInfo.getGsmLatitude();
                lng = alarmInfo.getGsmLongitude();
                acc = alarmInfo.getGsmAccuracy();
            }
        }else {
            TrackerLastLocationInfo trackerLastLocationInfo = (TrackerLastLocationInfo) getIntent().getSerializableExtra("alarmLocation");
            LocationInfo alarmLocation = trackerLastLocationInfo.getLastAlarmLocation();
            String sssid = trackerLastLocationInfo.getSssid();
            String deviceName = trackerLastLocationInfo.getTrackerName();
            isGps = alarmLocation.isGpsAvailable();
            baseId = alarmLocation.getGsmStationId();

            tvDeviceName.setText(deviceName);
            tvAlarm.setText(SystemTools.getAlarmResourceId(alarmLocation.getEventId()));
            tvSpeed.setText(FormatTools.getUnitString(Double.valueOf(alarmLocation.getSpeed()), 0));
            tvAlarmTime.setText(DateTools.date2String(alarmLocation.getGpsTime(), 2));
            lat = alarmLocation.getLatitude();
            lng = alarmLocation.getLongitude();
            // On this path the GSM coordinates replace the GPS ones only when GPS is unavailable,
            // so the chosen coordinates always match isGps.
            if(!alarmLocation.isGpsAvailable()){
                lat = alarmLocation.getGsmLatitude();
                lng = alarmLocation.getGsmLongitude();
                acc = alarmLocation.getGsmAccuracy();
            }
        }
        // Double concatenation gives text such as "0.0,0.0" when no coordinates exist; only a
        // successful base-station lookup replaces it.
        tvPosition.setText(lat + "," + lng);

        // Drawing waits for onAfterLoadedMap, because the monitor controller is obtained only
        // after the map has loaded; the fields set above are read when this callback fires.
        getMapFragment().setMapListener(new BaseMapFragment.MapListener() {
            @Override
            public void onAfterLoadedMap() {
                final IMapMonitorController mapMonitorController = getMapFragment().getMapMonitorController();
                if (mapMonitorController != null) {
                    mapMonitorController.showInfoWindow(false);
                    LatLngInfo point = new LatLngInfo(lat,lng);
                    if (isGps) {
                        mapMonitorController.drawCustomerMarker(point, R.drawable.map_ico_alarm);
                        // Zoom level 18 is used in every branch that draws.
                        mapMonitorController.panToAndZoom(point, 18);
                        loadAddress(lat,lng);
                    }else{
                        // No coordinates at all: resolve the position from the base station id
                        if (lat == 0 && lng == 0) {
                            GSMLocationTools gsmLocationTools = new GSMLocationTools(ReportEventDetailActivity.this);
                            // The lookup is asynchronous. On success, the address and position
                            // text take the station's values, and the circle radius is the
                            // station's accuracy cast to int (350.7 becomes 350). The address is
                            // then loaded again from the station coordinates, which overwrites the
                            // station address. On failure nothing is drawn and the views keep
                            // their earlier values.
                            gsmLocationTools.getGSMLocationInfo(baseId, new GSMLocationTools.BaseGSMListener() {
                                @Override
                                public void loadSucceed(GSMLocationInfo gsmLocationInfo) {
                                    tvAddress.setText(gsmLocationInfo.getAddress());
                                    tvPosition.setText(gsmLocationInfo.getLatitude() + "," + gsmLocationInfo.getLongitude());
                                    LatLngInfo latLngInfo = new LatLngInfo(gsmLocationInfo.getLatitude(), gsmLocationInfo.getLongitude());
                                    mapMonitorController.drawCustomerMarker(latLngInfo, R.drawable.map_ico_alarm);
                                    mapMonitorController.panToAndZoom(latLngInfo, 18);
                                    mapMonitorController.drawCircle(latLngInfo, (int) gsmLocationInfo.getAccuracy());
                                    loadAddress(gsmLocationInfo.getLatitude(), gsmLocationInfo.getLongitude());
                                }

                                @Override
                                public void loadFailed() {
                                }
                            });
                        } else {
                            // GSM coordinates are known here, so the marker gets a circle of
                            // radius acc.
                            LatLngInfo latLngInfo = new LatLngInfo(lat,lng);
                            mapMonitorController.drawCustomerMarker(latLngInfo, R.drawable.map_ico_alarm);
                            mapMonitorController.panToAndZoom(latLngInfo, 18);
                            mapMonitorController.drawCircle(latLngInfo, acc);
                            loadAddress(lat,lng);
                        }
                    }
                }
            }
        });
    }

    /**
     * Writes the resolved address into tvAddress asynchronously.
     */
    private  void loadAddress(double lat,double lng){
        asyncAddressTools.loadAddress(tvAddress, lat, lng);
    }

    private void loadAddress(String baseId){
        asyncAddressTools.loadAddress(tvAddress, lat, lng);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }
}
