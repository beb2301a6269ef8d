/*
 * Supplies the custom info window for map markers by filling one inflated layout with a tracker's
 * name, GPS time, speed, state icon, alarm, sensor and user-defined fields, and address. Each
 * marker's snippet is the key into the application's location map. render writes that entry into
 * the shared view and stores the device info in a field that the driver and vehicle buttons read
 * later. getInfoWindow passes the marker and view to MapWrapperLayout, and the buttons act through
 * OnInfoWindowElemTouchListener handlers. Addresses resolve asynchronously, are saved on the
 * location object, and appear when the window is reopened, which runs render again.
 */
package com.bratara.ms03.map.Google;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.bratara.ms03.R;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.GSMLocationInfo;
import com.bratara.ms03.entity.LocationInfoWithExtentionInfo;
import com.bratara.ms03.entity.TextValueObject;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.entity.UserDefineInfo;
import com.bratara.ms03.ui.activity.HistoryRecapActivity;
import com.bratara.ms03.ui.activity.RealtimeActivity;
import com.bratara.ms03.ui.activity.manage.IManageControl;
import com.bratara.ms03.ui.activity.manage.ManageAddDriverActivity;
import com.bratara.ms03.ui.activity.manage.ManageAddVehicleActivity;
import com.bratara.ms03.ui.activity.manage.ManageCommandActivity;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.FormatTools;
import com.bratara.ms03.utils.GSMLocationTools;
import com.bratara.ms03.utils.IconTool;
import com.bratara.ms03.utils.SystemTools;

import java.util.List;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private MapWrapperLayout mapWrapperLayout;
    /**
     * A single view inflated once in the constructor and reused for every marker, so each render
     * must overwrite or clear whatever the previous marker left in it.
     */
    private final View mWindow;
    /**
     * Turns coordinates into address text for render's lookups.
     */
    private AsyncAddressTools asyncAddressTools;
    private GoogleMap googleMap;
    private Context context;
    /**
     * Used only when the location reports no GPS fix, to get the cell station's coordinates before
     * the address lookup.
     */
    private GSMLocationTools gsmLocationTools;
    private OnInfoWindowElemTouchListener infoButtonListenerRealTime;
    private OnInfoWindowElemTouchListener infoButtonListenerHistory;
    private OnInfoWindowElemTouchListener infoButtonListenerCommand;
    private OnInfoWindowElemTouchListener infoButtonListenerDriver;
    private OnInfoWindowElemTouchListener infoButtonListenerVehicle;
    /**
     * Device info of the most recently rendered marker, set by render and read by the driver and
     * vehicle handlers, so those open the device that was rendered last.
     */
    private TrackerInfo trackerInfo;

    private AsyncAddressTools.AddressListener addressListener = new AsyncAddressTools.AddressListener() {
        @Override
        public void loadAddressSucceed(TextView textView, String address) {
            textView.setText(address);
            textView.setTag(address);
        }

        @Override
        public void loadAddressFailed() {

        }
    };

    /**
     * Inflates the layout and caches its child views in a ViewHolder kept as the root view's tag.
     * Then it attaches a handler to each of the five buttons, passing the same style_button
     * drawable for both drawable arguments.
     */
    public CustomInfoWindowAdapter(GoogleMap googleMap, Context context, MapWrapperLayout mapWrapperLayout) {
        this.googleMap = googleMap;
        this.mapWrapperLayout = mapWrapperLayout;
        asyncAddressTools = new AsyncAddressTools(context);
        gsmLocationTools = new GSMLocationTools(context);
        this.context = context;
        mWindow = View.inflate(context, R.layout.infowindow_baidu, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvTrackerName = (TextView) mWindow.findViewById(R.id.tv_devicename);
        viewHolder.tvGpstime = (TextView) mWindow.findViewById(R.id.tv_gpstime);
        viewHolder.tvSpeed = (TextView) mWindow.findViewById(R.id.tv_speed);
        viewHolder.tvAlarm = (TextView) mWindow.findViewById(R.id.tv_alarm);
        viewHolder.tvTrackerState = (TextView) mWindow.findViewById(R.id.tv_onlinestate);
        viewHolder.tvAddress = (TextView) mWindow.findViewById(R.id.tv_address);
        viewHolder.btnCommand = (Button) mWindow.findViewById(R.id.btn_command);
        viewHolder.btnRealtime = (Button) mWindow.findViewById(R.id.btn_realtime);
        viewHolder.btnRecap = (Button) mWindow.findViewById(R.id.btn_recap_history);
        viewHolder.ivDriver = (Button) mWindow.findViewById(R.id.btn_driver);
        viewHolder.ivVehicle = (Button) mWindow.findViewById(R.id.btn_vehicle);
        viewHolder.ivDeviceState = (ImageView) mWindow.findViewById(R.id.iv_device_state);
        // Opens the realtime screen with the tagged entry passed as the lastLocationInfo extra.
        infoButtonListenerRealTime = new OnInfoWindowElemTouchListener(viewHolder.btnRealtime,
                context.getResources().getDrawable(R.drawable.style_button),
                context.getResources().getDrawable(R.drawable.style_button)) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                // The tag is the TrackerLastLocationInfo that render attached to this button.
                TrackerLastLocationInfo trackerLastLocationInfo = (TrackerLastLocationInfo) v.getTag();
                Intent intentRealtime = new Intent(context, RealtimeActivity.class);
                intentRealtime.putExtra("lastLocationInfo", trackerLastLocationInfo);
                context.startActivity(intentRealtime);
            }
        };
        // Opens the history recap for the tagged device's getSssid value as the imei extra, with
        // the time window taken from DateTools.getNowFrom and getNowTo.
        infoButtonListenerHistory = new OnInfoWindowElemTouchListener(viewHolder.btnRecap,
                context.getResources().getDrawable(R.drawable.style_button),
                context.getResources().getDrawable(R.drawable.style_button)) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                TrackerLastLocationInfo trackerLastLocationInfo = (TrackerLastLocationInfo) v.getTag();
                Intent intentHistory = new Intent(context, HistoryRecapActivity.class);
                intentHistory.putExtra("imei", trackerLastLocationInfo.getSssid());
                intentHistory.putExtra("fromDateTime", DateTools.getNowFrom());
                intentHistory.putExtra("toDateTime", DateTools.getNowTo());
                context.startActivity(intentHistory);
            }
        };
        infoButtonListenerCommand = new OnInfoWindowElemTouchListener(viewHolder.btnCommand,
                context.getResources().getDrawable(R.drawable.style_button),
                context.getResources().getDrawable(R.drawable.style_button)) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                TrackerLastLocationInfo trackerLastLocationInfo = (TrackerLastLocationInfo) v.getTag();
                Intent intentCommand = new Intent(context, ManageCommandActivity.class);
                intentCommand.putExtra("selectedImei", trackerLastLocationInfo.getSssid());
                context.startActivity(intentCommand);
            }
        };
        // Unlike the three handlers above, this one and the vehicle handler read the trackerInfo
        // field rather than the button tag. render hides both buttons when that field is null or
        // the id is 0.
        infoButtonListenerDriver = new OnInfoWindowElemTouchListener(viewHolder.ivDriver,
                context.getResources().getDrawable(R.drawable.style_button),
                context.getResources().getDrawable(R.drawable.style_button)) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                Intent intentDriver = new Intent(context, ManageAddDriverActivity.class);
                intentDriver.putExtra("driverId", trackerInfo.getDriverId());
                intentDriver.putExtra("controlType", IManageControl.CONTROL_TYPE_SHOW);
                context.startActivity(intentDriver);
            }
        };
        infoButtonListenerVehicle = new OnInfoWindowElemTouchListener(viewHolder.ivVehicle,
                context.getResources().getDrawable(R.drawable.style_button),
                context.getResources().getDrawable(R.drawable.style_button)) {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                Intent intentVehicle = new Intent(context, ManageAddVehicleActivity.class);
                intentVehicle.putExtra("vehicleId", trackerInfo.getCarId());
                intentVehicle.putExtra("controlType", IManageControl.CONTROL_TYPE_SHOW);
                context.startActivity(intentVehicle);
            }
        };
        viewHolder.btnRealtime.setOnTouchListener(infoButtonListenerRealTime);
        viewHolder.btnRecap.setOnTouchListener(infoButtonListenerHistory);
        viewHolder.btnCommand.setOnTouchListener(infoButtonListenerCommand);
        viewHolder.ivVehicle.setOnTouchListener(infoButtonListenerVehicle);
        viewHolder.ivDriver.setOnTouchListener(infoButtonListenerDriver);

        viewHolder.llExtend = (LinearLayout) mWindow.findViewById(R.id.ll_entend);
        // render finds the cached child views through this tag, so the tag has to be in place
        // before the map first asks for a window.
        mWindow.setTag(viewHolder);
    }

    @Override
    public View getInfoContents(Marker marker) {
        render(marker, mWindow);
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // On every call, passes the map and 32dp, converted to pixels by SystemTools.dip2px, to
        // the wrapper layout before rendering.
        mapWrapperLayout.init(googleMap, SystemTools.dip2px(context, 32));
        render(marker, mWindow);
        // Only the realtime handler is given the current marker here.
        infoButtonListenerRealTime.setMarker(marker);
        // Tells the wrapper layout which marker's window is open and which view it shows. The
        // returned view is what the map draws.
        mapWrapperLayout.setMarkerWithInfoWindow(marker, mWindow);
        return mWindow;
    }

    /**
     * Fills the shared view for one marker. The marker's snippet is the key into the application's
     * location map. When no entry exists, the fields are left as the previous marker set them.
     * When the entry has no last location, only the name, button tags and button visibility are
     * updated.
     */
    private void render(final Marker marker, View infoView) {
        TrackerLastLocationInfo trackerLastLocationInfo = (TrackerLastLocationInfo) MS03Application.getInstance().getLocationInfoMap().get(marker.getSnippet());
        if (trackerLastLocationInfo != null) {
            // Looks up the device by the entry's getSssid value in the current user's device list.
            // This may yield null, which hides the driver and vehicle buttons below.
            trackerInfo = MS03Application.getInstance().getCurrentUserInfo().getDeviceInfoByImei(trackerLastLocationInfo.getSssid());
            final LocationInfoWithExtentionInfo locationInfoWithExtentionInfo = trackerLastLocationInfo.getLastLocation();
            ViewHolder viewHolder = (ViewHolder) infoView.getTag();
            viewHolder.tvTrackerName.setText(trackerLastLocationInfo.getTrackerName());
            // Tagging the three buttons with the entry lets their handlers read which device the
            // window shows without another field.
            viewHolder.btnCommand.setTag(trackerLastLocationInfo);
            viewHolder.btnRecap.setTag(trackerLastLocationInfo);
            viewHolder.btnRealtime.setTag(trackerLastLocationInfo);
            // For example, a device with driver id 0 and car id 5 shows only the vehicle button.
            viewHolder.ivDriver.setVisibility(trackerInfo == null || trackerInfo.getDriverId() == 0 ? View.GONE : View.VISIBLE);
            viewHolder.ivVehicle.setVisibility(trackerInfo == null || trackerInfo.getCarId() == 0 ? View.GONE : View.VISIBLE);
            if (locationInfoWithExtentionInfo != null) {
                boolean isEmergency = trackerLastLocationInfo.hasEmergencyAlarm();
                if (isEmergency) {
                    viewHolder.tvAlarm.setVisibility(View.VISIBLE);
                    // getAlarmResourceId is passed to the setText overload that takes a string
                    // resource id.
                    viewHolder.tvAlarm.setText(trackerLastLocationInfo.getAlarmResourceId());
                } else {
                    viewHolder.tvAlarm.setVisibility(View.GONE);
                }
                String gpsTimeString = locationInfoWithExtentionInfo.getGpsTimeString();
                viewHolder.tvGpstime.setText(gpsTimeString);
                // The speed line is the localized label, a colon, then the speed formatted by
                // FormatTools.getUnitString with 0 as its second argument.
                viewHolder.tvSpeed.setText(infoView.getContext().getText(R.string.desc_speed) + ":" + FormatTools.getUnitString(locationInfoWithExtentionInfo.getSpeed(),0));
                viewHolder.tvTrackerState.setText(infoView.getContext().getText(R.string.desc_tracker_state) + ":" + infoView.getContext().getText(locationInfoWithExtentionInfo.getTrackerStateResourceId()));
                // The icon depends on online state, emergency flag and GSM signal together, so
                // IconTool picks one drawable id from all three.
                int drawableId = IconTool.getTrackerStateIconResource(locationInfoWithExtentionInfo.getOnline(), isEmergency, locationInfoWithExtentionInfo.getGsmSignal());
                viewHolder.ivDeviceState.setImageDrawable(context.getResources().getDrawable(drawableId));

                final LocationInfoWithExtentionInfo locationInfo = trackerLastLocationInfo.getLastLocation();
                // getExtend must not return null here, since its result is used directly.
                List<TextValueObject> extendInfos = locationInfo.getExtend().getSensorNameValue();
                List<UserDefineInfo> userDefineList = locationInfo.getUserDefineList();
                // Clearing first matters because this container belongs to the shared view.
                // Without it, rows from earlier markers or earlier renders of this one would pile
                // up.
                viewHolder.llExtend.removeAllViews();
                // User-defined fields are added first and sensor fields after them, each as one
                // text row.
                if (userDefineList != null && userDefineList != null)
                    for (int i = 0; i < userDefineList.size(); i++) {
                        UserDefineInfo userDefine = userDefineList.get(i);
                        TextValueObject textValue = new TextValueObject(userDefine.getFieldName(), userDefine.getValue());
                        viewHolder.llExtend.addView(createExtendTextView(textValue));
                    }
                if (extendInfos != null)
                    for (int i = 0; i < extendInfos.size(); i++) {
                        viewHolder.llExtend.addView(createExtendTextView(extendInfos.get(i)));
                    }
                final TextView tvAddress = viewHolder.tvAddress;
                if (locationInfoWithExtentionInfo.getAddress() == null) {
                    // Cleared so the previous marker's address does not show during this lookup.
                    // If every lookup fails, the field stays empty and the next render tries
                    // again.
                    tvAddress.setText("");
                    // Without a GPS fix, resolve the position from the GSM cell first
                    if (locationInfo.isGpsAvailable())
                        asyncAddressTools.loadAddress(tvAddress, locationInfo.getLatitude(), locationInfo.getLongitude(), new AsyncAddressTools.AddressListener() {
                            @Override
                            public void loadAddressSucceed(TextView textView, String address) {
                                locationInfoWithExtentionInfo.setAddress(address);
                                marker.hideInfoWindow();
                                marker.showInfoWindow();
                            }

                            @Override
                            public void loadAddressFailed() {

                            }
                        });
                    else {
                        // Asks GSMLocationTools for the coordinates of the device's reported cell
                        // station id, then looks up the address for those.
                        gsmLocationTools.getGSMLocationInfo(locationInfo.getGsmStationId(), new GSMLocationTools.BaseGSMListener() {
                            @Override
                            public void loadSucceed(GSMLocationInfo gsmLocationInfo) {
                                asyncAddressTools.loadAddress(tvAddress, gsmLocationInfo.getLatitude(), gsmLocationInfo.getLongitude(), new AsyncAddressTools.AddressListener() {
                                    @Override
                                    public void loadAddressSucceed(TextView textView, String address) {
                                        // Same save-and-reopen step as the GPS branch, using the
                                        // cell station's coordinates.
                                        locationInfoWithExtentionInfo.setAddress(address);
                                        marker.hideInfoWindow();
                                        marker.showInfoWindow();
                                    }

                                    @Override
                                    public void loadAddressFailed() {

                                    }
                                });
                            }

                            @Override
                            public void loadFailed() {
                                // If the station lookup fails, falls back to the device's reported
                                // latitude and longitude.
                                asyncAddressTools.loadAddress(tvAddress, locationInfo.getLatitude(), locationInfo.getLongitude(), new AsyncAddressTools.AddressListener() {
                                    @Override
                                    public void loadAddressSucceed(TextView textView, String address) {
                                        locationInfoWithExtentionInfo.setAddress(address);
                                        marker.hideInfoWindow();
                                        marker.showInfoWindow();
                                    }

                                    @Override
                                    public void loadAddressFailed() {

                                    }
                                });
                            }
                        });
                    }
                } else {
                    // Reached when an earlier lookup already saved the address, including the
                    // re-render triggered by reopening the window.
                    viewHolder.tvAddress.setText(locationInfoWithExtentionInfo.getAddress());
                }
            }
        }
    }

    /**
     * Builds one white 12sp row for the extend container in the form text:value. For example, a
     * field named Fuel with value 40 gives Fuel:40.
     */
    private TextView createExtendTextView(TextValueObject item) {
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setText(item.getText() + ":" + item.getValue());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        return textView;
    }

    /**
     * Holds references into mWindow's layout so render does not search the view tree on each call.
     * ivDriver and ivVehicle hold Buttons.
     */
    private class ViewHolder {
        TextView tvTrackerName;
        TextView tvGpstime;
        TextView tvSpeed;
        TextView tvAlarm;
        TextView tvTrackerState;
        TextView tvAddress;
        LinearLayout llExtend;
        Button btnCommand, btnRealtime, btnRecap, ivDriver, ivVehicle;
        ImageView ivDeviceState;
    }
}
