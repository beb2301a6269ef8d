/*
 * Keeps one tracker's marker and its accuracy circle on a Google map in step with the tracker's
 * last reported location. The constructor creates the circle, then the marker, and calls update,
 * which moves the marker to the converted GPS position. When the location has no GPS fix and GSM
 * use is on, update asks GSMLocationTools for the cell station's position. When that arrives, the
 * marker and circle move there and the circle is sized to the reported accuracy. isShowWindow
 * records whether the info window is open, so each move can reopen it.
 */
package com.bratara.ms03.map.Google;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bratara.ms03.R;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.GSMLocationInfo;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.LocationInfo;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.GSMLocationTools;
import com.bratara.ms03.utils.GpsReviseTools;
import com.bratara.ms03.utils.SettingTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MLGMarker {

    private GSMLocationTools gsmLocationTools;

    private Marker marker;
    private Circle gsmCircle;
    private GoogleMap map;
    private Context context;
    /**
     * Changed only by showInfoWindow and hideInfoWindow; update reopens the window while it is
     * true.
     */
    private boolean isShowWindow = false;
    private GpsReviseTools gpsReviseTools;
    private DisplayImageOptions options;
    private TrackerInfo trackerInfo;
    private TrackerLastLocationInfo trackerLastLocationInfo = new TrackerLastLocationInfo();
    /**
     * Becomes true once the first GSM fix has moved the camera, so only that first fix moves it.
     */
    private boolean isInited = false;
    private SettingTools settingTools;


    /**
     * Writes a loaded address into the TextView it is handed; a failure leaves the view unchanged.
     */
    private AsyncAddressTools.AddressListener addressListener = new AsyncAddressTools.AddressListener() {

        @Override
        public void loadAddressSucceed(TextView tv, String address) {
            tv.setText(address);
        }


        @Override
        public void loadAddressFailed() {

        }
    };

    public boolean isShowWindow() {
        return isShowWindow;
    }

    public MLGMarker(TrackerLastLocationInfo trackerLastLocationInfo, GoogleMap map,
                     Context context, GSMLocationTools gsmLocationTools, GpsReviseTools gpsReviseTools) {
        settingTools = new SettingTools(context);
        this.map = map;
        this.context = context;
        this.gsmLocationTools = gsmLocationTools;
        this.gpsReviseTools = gpsReviseTools;
        this.trackerLastLocationInfo = trackerLastLocationInfo;
        // The tracker is looked up by the sssid value. createMarker takes its icon from
        // trackerInfo, or the default car icon when the lookup fails.
        trackerInfo = MS03Application.getInstance().getCurrentUserInfo().getDeviceInfoByImei(trackerLastLocationInfo.getSssid());

        // Image loader settings: the boy drawable for an empty URI, memory and disk caching, EXIF
        // orientation and RGB_565 bitmaps.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.boy)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // The circle must exist before createMarker, which may hide it; it starts at radius 0 on
        // coordinate (0, 0) until a GSM fix moves it.
        gsmCircle = createCircle(0, new LatLngInfo(0, 0));
        marker = createMarker(trackerLastLocationInfo);
        // The marker's snippet carries the tracker's sssid.
        marker.setSnippet(trackerLastLocationInfo.getSssid());
        // update runs once here, so a tracker without a GPS fix starts its GSM lookup at once.
        update(trackerLastLocationInfo);
    }


    public void showGSMCircle() {
        gsmCircle.setVisible(true);
    }

    public void hideGSMCircle() {
        gsmCircle.setVisible(false);
    }


    /**
     * The radius is in meters; the fill is the 30 percent main colour with a 1 px outline in the
     * main colour.
     */
    private Circle createCircle(int radius, LatLngInfo latLngInfo) {
        CircleOptions circleOptions = new CircleOptions().center(gpsReviseTools.gps2Google(latLngInfo))
                .fillColor(context.getResources().getColor(R.color.main_color_30percent))
                .radius(radius)
                .strokeColor(context.getResources().getColor(R.color.main_color))
                .strokeWidth(1f);
        Circle circle = map.addCircle(circleOptions);
        return circle;
    }

    private Marker createMarker(TrackerLastLocationInfo trackerLastLocationInfo) {
        this.trackerLastLocationInfo = trackerLastLocationInfo;
        String imei = trackerLastLocationInfo.getSssid();
        LocationInfo lastLocationInfo = trackerLastLocationInfo.getLastLocation();

        View markerItem = LayoutInflater.from(context).inflate(R.layout.marker_item, null);
        markerItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView ivDefineIcon = (ImageView) markerItem.findViewById(R.id.iv_define_icon);

        // Falls back to car_icon when no tracker matched the sssid.
        BitmapDescriptor b = BitmapDescriptorFactory.fromResource(trackerInfo != null ? trackerInfo.getTrackerIconRes() : R.drawable.car_icon);

        LatLngInfo latlng = lastLocationInfo.getLatLngInfo();
        // The GPS coordinate is converted with gps2Google, and anchor 0.5, 1 puts the icon's
        // bottom centre on it.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(gpsReviseTools.gps2Google(latlng))
                .icon(b)
                .anchor(0.5f, 1f)
                .title(trackerLastLocationInfo.getTrackerName());
        Marker marker = map.addMarker(markerOptions);

        // The circle stays as created only when the location lacks GPS, GSM use is on and accuracy
        // display is on; in every other case it is hidden.
        if (!trackerLastLocationInfo.getLastLocation().isGpsAvailable()
                && settingTools.isUseGSM()
                && settingTools.showGSMAcc()) {

        } else {
            this.hideGSMCircle();
        }

        return marker;
    }

    public void update(
            TrackerLastLocationInfo trackerLastLocationInfo) {
        this.trackerLastLocationInfo = trackerLastLocationInfo;
        update();

    }

    public void update() {
        LocationInfo lastLocationInfo = trackerLastLocationInfo.getLastLocation();
        LatLngInfo latlng = lastLocationInfo.getLatLngInfo();
        LatLng point = gpsReviseTools.gps2Google(latlng);
        marker.setPosition(point);

        // A GPS fix is drawn at once; without one, the marker first sits at the stored coordinate
        // and moves when the GSM lookup succeeds.
        if (!lastLocationInfo.isGpsAvailable() && settingTools.isUseGSM()) {
            gsmLocationTools.getGSMLocationInfo(lastLocationInfo.getGsmStationId(), new GSMLocationTools.BaseGSMListener() {
                @Override
                public void loadSucceed(GSMLocationInfo gsmLocationInfo) {
                    LatLngInfo latLng = new LatLngInfo(gsmLocationInfo.getLatitude(), gsmLocationInfo.getLongitude());
                    LatLng point = gpsReviseTools.gps2Google(latLng);
                    marker.setPosition(point);
                    gsmCircle.setCenter(point);
                    // The accuracy is truncated to an int, so 850.7 becomes 850.
                    gsmCircle.setRadius((int) gsmLocationInfo.getAccuracy());

                    if (!isInited) {
                        map.moveCamera(CameraUpdateFactory.newLatLng(point));
                        isInited = true;
                    }
                    if (settingTools.showGSMAcc()) {
                        showGSMCircle();
                    } else {
                        hideGSMCircle();
                    }

                    // Reopens the info window after the move if it was open.
                    if (isShowWindow) {
                        showInfoWindow();
                    }
                }

                @Override
                public void loadFailed() {

                }
            });
        } else {
            // With a GPS fix, or with GSM use off, no accuracy circle is shown.
            hideGSMCircle();
        }
        // Runs right after the lookup starts, so an open window is reopened at the current
        // position before any GSM result; errors are printed and ignored.
        try {
            if (isShowWindow) {
                showInfoWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void remove() {
        // Hiding the window first resets isShowWindow; both map objects are then removed.
        hideInfoWindow();
        hideGSMCircle();
        marker.remove();
        gsmCircle.remove();
    }

    public LatLng getPosition() {
        return marker.getPosition();
    }

    public void panToMakrer() {
        // Centres the camera on the marker at zoom level 15.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(getPosition(), 15));
    }

    public void showInfoWindow() {
        marker.showInfoWindow();
        isShowWindow = true;
    }

    public void hideInfoWindow() {
        marker.hideInfoWindow();
        isShowWindow = false;
    }
}
