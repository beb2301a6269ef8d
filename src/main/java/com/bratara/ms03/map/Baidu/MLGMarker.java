/*
 * Shows one tracker's last known location on a Baidu map as a marker, a GSM accuracy circle and a
 * tappable info window. The constructor builds the circle, the marker and the window view once.
 * update() later refills the window, moves the marker and, if the window is open, shows it again
 * above the marker. When GPS is unavailable and GSM use is on, a cell-station lookup callback
 * moves the marker and circle, then starts an address lookup whose completion shows the window
 * again at the stored anchor and position. The fields isShowWindow, anchor and latLng carry window
 * state between showInfoWindow and these asynchronous callbacks, and buttons in the window go
 * through onClick to open screens for the tracker.
 */
package com.bratara.ms03.map.Baidu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.bratara.ms03.R;
import com.bratara.ms03.api.RemoteInfo;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.GSMLocationInfo;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.LocationInfo;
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
import com.bratara.ms03.ui.activity.report.ReportEventDetailActivity;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.FormatTools;
import com.bratara.ms03.utils.GSMLocationTools;
import com.bratara.ms03.utils.GpsReviseTools;
import com.bratara.ms03.utils.IconTool;
import com.bratara.ms03.utils.SettingTools;
import com.bratara.ms03.utils.SystemTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Acts as the click listener for the window's buttons and alarm text, so every click target shares
 * one switch in onClick.
 */
public final class MLGMarker implements View.OnClickListener {
	/**
	 * Marker type codes for the extras bundle key "markerType"; this class writes only the default
	 * value, and only when the marker is created.
	 */
	public final static int MLG_MARKER_TYPE_DEFAULT = 0;
	public final static int MLG_MARKER_TYPE_VEHICEL = 1;
	public final static int MLG_MARKER_TYPE_HISTORY = 2;
	public final static int MLG_MARKER_TYPE_REALTIME = 3;

	/**
	 * Set by showInfoWindow and cleared by hideInfoWindow; the asynchronous callbacks check it so
	 * they only show a window again when it is already marked as open.
	 */
	private boolean isShowWindow = false;
	private Marker marker;
	private BaiduMap baiduMap;
	/**
	 * Replaced by the constructor and by update(info, focus); onClick and the GSM callback read
	 * whichever instance is current at that moment.
	 */
	private TrackerLastLocationInfo trackerLastLocationInfo = new TrackerLastLocationInfo();
	private Context context;
	private View windowView;
	/**
	 * Created at radius 0 at a converted (0, 0), and moved and resized only by a successful GSM
	 * station lookup.
	 */
	private Circle gsmCircle;
	private GSMLocationTools gsmLocationTools;
	private AsyncAddressTools asyncAddressTools;
	private GpsReviseTools gpsReviseTools;
	/**
	 * Looked up by IMEI from the current user's devices and may be null; null selects the
	 * layout-drawn marker icon and hides the driver and vehicle buttons.
	 */
	private TrackerInfo trackerInfo;

	private DisplayImageOptions options;
	private SettingTools settingTools;
	/**
	 * Position and vertical offset of the last showInfoWindow call, reused by addressListener to
	 * show the window again once the address text has been set.
	 */
	private LatLng latLng;
	private int anchor = 0;

	/**
	 * Holds the info window's child views; it is stored as windowView's tag so that
	 * setInfoWindowContent fetches it instead of searching the layout again.
	 */
	public class ViewHolder {
		TextView tvTrackerName;
		TextView tvGpstime;
		TextView tvSpeed;
		TextView tvAlarm;
		TextView tvTrackerState;
		TextView tvAddress;
		ImageView ivDeviceState;
		Button btnRealtime;
		Button btnHistoryRecap;
		Button btnCommand;
		Button ivVehicle;
		Button ivDriver;
		LinearLayout llExtend;
		String imei;
	}

	public boolean isShowWindow() {
		return isShowWindow;
	}

	public void showGSMCircle() {
		gsmCircle.setVisible(true);
	}

	public void hideGSMCircle() {
		gsmCircle.setVisible(false);
	}

	/**
	 * Writes the address, then calls showInfoWindow with the stored anchor and position, but only
	 * if the window is open and a position was recorded; a failed lookup leaves the address text
	 * unchanged.
	 */
	private AsyncAddressTools.AddressListener addressListener = new AsyncAddressTools.AddressListener() {

		@Override
		public void loadAddressSucceed(TextView viewAddress, String address) {
			viewAddress.setText(address);

			if (latLng != null && isShowWindow) {
				showInfoWindow(anchor, latLng);
			}
		}

		@Override
		public void loadAddressFailed() {

		}
	};

	/**
	 * Converts the GPS point with gps2Baidu before placing the circle, and casts the overlay that
	 * addOverlay returns to Circle so that it can be shown, hidden and moved later.
	 */
	private Circle createCircle(int radius, LatLngInfo latLngInfo) {

		OverlayOptions circleOptions = new CircleOptions()
				.center(gpsReviseTools.gps2Baidu(latLngInfo))
				.fillColor(context.getResources().getColor(R.color.main_color_30percent))
				.radius(radius).stroke(new Stroke(2, context.getResources().getColor(R.color.main_color)));

		Circle circle = (Circle) baiduMap.addOverlay(circleOptions);
		return circle;
	}

	/**
	 * Order matters here: trackerInfo must be set before createMarker because it chooses the icon,
	 * and gsmCircle must exist before createMarker because that method may call hideGSMCircle.
	 */
	public MLGMarker(TrackerLastLocationInfo trackerLastLocationInfo,  BaiduMap map, Context context,
			AsyncAddressTools asyncAddressTools, GSMLocationTools gsmLocationTools, GpsReviseTools gpsReviseTools) {

		settingTools = new SettingTools(context);
		baiduMap = map;
		this.context = context;
		this.gsmLocationTools = gsmLocationTools;
		this.asyncAddressTools = asyncAddressTools;
		this.gpsReviseTools = gpsReviseTools;
		this.trackerLastLocationInfo = trackerLastLocationInfo;

		// The device is found by the location's sssid value, which this class also uses as the
		// IMEI in intents.
		trackerInfo = MS03Application.getInstance().getCurrentUserInfo()
				.getDeviceInfoByImei(trackerLastLocationInfo.getSssid());

		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.boy)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		gsmCircle = createCircle(0, new LatLngInfo(0, 0));
		marker = createMarker(trackerLastLocationInfo);

		initInfoWindow();
	}

	/**
	 * Truncates the marker's vertical anchor to an int; with the anchor (0.5, 1) set in
	 * createMarker, this returns 1.
	 */
	public int getAnchor() {
		return (int) marker.getAnchorY();
	}

	/**
	 * The null check means inflation and listener wiring happen once, so repeated calls keep the
	 * same view and holder.
	 */
	private void initInfoWindow() {
		if (windowView == null) {
			windowView = LayoutInflater.from(context).inflate(R.layout.infowindow_baidu, null);
			ViewHolder viewHolder = new ViewHolder();

			viewHolder.tvTrackerName = (TextView) windowView.findViewById(R.id.tv_devicename);
			viewHolder.tvGpstime = (TextView) windowView.findViewById(R.id.tv_gpstime);
			viewHolder.tvSpeed = (TextView) windowView.findViewById(R.id.tv_speed);
			viewHolder.tvAlarm = (TextView) windowView.findViewById(R.id.tv_alarm);
			viewHolder.tvTrackerState = (TextView) windowView.findViewById(R.id.tv_onlinestate);
			viewHolder.tvAddress = (TextView) windowView.findViewById(R.id.tv_address);
			viewHolder.ivVehicle = (Button) windowView.findViewById(R.id.btn_vehicle);
			viewHolder.ivDriver = (Button) windowView.findViewById(R.id.btn_driver);
			viewHolder.ivDeviceState = (ImageView) windowView.findViewById(R.id.iv_device_state);
			viewHolder.btnCommand = (Button) windowView.findViewById(R.id.btn_command);
			viewHolder.btnHistoryRecap = (Button) windowView.findViewById(R.id.btn_recap_history);
			viewHolder.btnRealtime = (Button) windowView.findViewById(R.id.btn_realtime);

			viewHolder.btnHistoryRecap.setOnClickListener(this);
			viewHolder.btnRealtime.setOnClickListener(this);
			viewHolder.btnCommand.setOnClickListener(this);
			viewHolder.ivVehicle.setOnClickListener(this);
			viewHolder.ivDriver.setOnClickListener(this);
			viewHolder.llExtend = ((LinearLayout) windowView.findViewById(R.id.ll_entend));
			windowView.setTag(viewHolder);
		}

	}

	/**
	 * Always places the marker at the GPS coordinates at first, even without a GPS fix; update()
	 * or the GSM callback moves it later. The anchor (0.5, 1) puts the icon's bottom centre on the
	 * point.
	 */
	private Marker createMarker(TrackerLastLocationInfo trackerLastLocationInfo) {
		this.trackerLastLocationInfo = trackerLastLocationInfo;
		String imei = trackerLastLocationInfo.getSssid();
		LocationInfo locationInfo = trackerLastLocationInfo.getLastLocation();

		View view = LayoutInflater.from(context).inflate(R.layout.marker_item, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		BitmapDescriptor bitmapDescriptor = trackerInfo != null ? BitmapDescriptorFactory
				.fromResource(trackerInfo.getTrackerIconRes()) : BitmapDescriptorFactory.fromView(view);
		LatLngInfo latLngInfo = locationInfo.getLatLngInfo();

		OverlayOptions overlayOptions = new MarkerOptions()
				.position(gpsReviseTools.gps2Baidu(latLngInfo)).icon(bitmapDescriptor)
				.anchor(0.5f, 1f).title(trackerLastLocationInfo.getTrackerName());

		Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);

		String.format("%s/%s/%s", RemoteInfo.getAPIUrl(), "tracker/icon", imei);

		// The circle is hidden when the fix is GPS, when GSM use is off, or when accuracy display
		// is off; otherwise it keeps its initial radius 0 until a station lookup succeeds.
		if (trackerLastLocationInfo.getLastLocation().isGpsAvailable() || !settingTools.isUseGSM()
				|| !settingTools.showGSMAcc()) {
			hideGSMCircle();
		}

		// The extras bundle lets map-level click handlers recover the tracker data and marker type
		// from the Marker itself.
		Bundle bundle = new Bundle();
		bundle.putSerializable("locationInfo", trackerLastLocationInfo);
		bundle.putInt("markerType", MLG_MARKER_TYPE_DEFAULT);
		marker.setExtraInfo(bundle);

		return marker;

	}

	/**
	 * Stores the new snapshot first, because update(focus) and every later callback read the field
	 * rather than a parameter.
	 */
	public void update(TrackerLastLocationInfo trackerLastLocationInfo, boolean focus) {
		this.trackerLastLocationInfo = trackerLastLocationInfo;
		update(focus);
	}

	/**
	 * Refreshes the content first, then moves the marker. GPS coordinates are used when
	 * isGpsAvailable is true or no cell position is known yet; otherwise the stored GSM coordinates
	 * are used. The new extras bundle carries only the location, with no markerType key.
	 */
	public void update(boolean focus) {
		updateContent(trackerLastLocationInfo, focus);
		LocationInfo lastInfo = trackerLastLocationInfo.getLastLocation();
		LatLngInfo latLngInfo = lastInfo.getLatLngInfo();
		LatLng latLng = gpsReviseTools.gps2Baidu(latLngInfo);

		// && binds tighter than ||, so GPS coordinates win on a valid fix or when both stored GSM
		// values are 0; for example, an invalid fix with GSM (0, 0) still uses GPS, while GSM
		// (31.2, 121.5) uses the cell position.
		if (trackerLastLocationInfo.getLastLocation().isGpsAvailable()
				|| lastInfo.getGsmLatitude() == 0 && lastInfo.getGsmLongitude() == 0) {
			marker.setPosition(latLng);
		} else {
			// The GSM coordinates read here are the ones the station-lookup callback in
			// setInfoWindowContent wrote back into the location.
			latLng = gpsReviseTools.gps2Baidu(new LatLngInfo(lastInfo.getGsmLatitude(), lastInfo
					.getGsmLongitude()));
			marker.setPosition(latLng);
		}

		Bundle bundle = new Bundle();
		bundle.putSerializable("locationInfo", trackerLastLocationInfo);

		marker.setExtraInfo(bundle);

		try {
			if (isShowWindow) {
				updateContent(trackerLastLocationInfo, focus);

				// The offset is 48 dp in pixels plus the marker's truncated anchor Y, negated to
				// lift the window above the point; if dip2px returns 96, the anchor is -97.
				int offsetPx = SystemTools.dip2px(context, 48);
				int anchor = -(offsetPx + (int) marker.getAnchorY());
				showInfoWindow(anchor, marker.getPosition());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the window while isShowWindow is still true, so the map's hideInfoWindow call actually
	 * runs before the overlays are removed.
	 */
	public void remove() {
		hideInfoWindow();
		hideGSMCircle();
		marker.remove();
		gsmCircle.remove();
	}

	public LatLng getPosition() {
		return marker.getPosition();
	}

	public void panToMakrer() {
		// Centres the map on the marker at zoom level 15, replacing the current zoom.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(getPosition(), 15));
	}

	/**
	 * Catches and logs any exception from setInfoWindowContent, so a bad field in the location
	 * does not stop update() from moving the marker.
	 */
	private void updateContent(TrackerLastLocationInfo trackerLastLocationInfo, boolean focus) {
		try {
			setInfoWindowContent(trackerLastLocationInfo, focus);
		} catch (Exception e) {
			e.printStackTrace();
		}

		LocationInfoWithExtentionInfo locationInfoWithExtentionInfo = trackerLastLocationInfo
				.getLastLocation();
		LatLngInfo latLngInfo = new LatLngInfo(locationInfoWithExtentionInfo.getLatitude(),
				locationInfoWithExtentionInfo.getLongitude());

		if (!locationInfoWithExtentionInfo.isGpsAvailable()) {
			latLngInfo = new LatLngInfo(locationInfoWithExtentionInfo.getGsmLatitude(),
					locationInfoWithExtentionInfo.getGsmLongitude());

		}
		int offsetPx = SystemTools.dip2px(context, 48);
		int windowAnchor = -(offsetPx + (int) marker.getAnchorY());
	}

	/**
	 * Produces a white 12 sp row reading "text:value"; for example, "Temp" and "25" become
	 * "Temp:25".
	 */
	private TextView createExtendTextView(TextValueObject item) {
		TextView textView = new TextView(context);

		textView.setTextColor(context.getResources().getColor(R.color.white));
		textView.setText(item.getText() + ":" + item.getValue());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		return textView;
	}

	/**
	 * If the last location is null, only the name is set and every other view keeps its previous
	 * content.
	 */
	private void setInfoWindowContent(TrackerLastLocationInfo trackerLastLocationInfo,
			boolean focus) throws Exception {
		// 设备名称
		ViewHolder viewHolder = (ViewHolder) windowView.getTag();
		viewHolder.tvTrackerName.setText(trackerLastLocationInfo.getTrackerName());

		LocationInfoWithExtentionInfo locationInfoWithExtentionInfo = trackerLastLocationInfo
				.getLastLocation();

		if (locationInfoWithExtentionInfo != null) {
			boolean isEmergency = trackerLastLocationInfo.hasEmergencyAlarm();
			// 紧急报警
			if (isEmergency) {
				viewHolder.tvAlarm.setVisibility(View.VISIBLE);
				viewHolder.tvAlarm.setText(trackerLastLocationInfo.getAlarmResourceId());
				viewHolder.tvAlarm.setOnClickListener(this);
			} else {
				viewHolder.tvAlarm.setVisibility(View.GONE);
			}

			viewHolder.tvGpstime.setText(locationInfoWithExtentionInfo.getGpsTimeString());

			viewHolder.tvSpeed.setText(context.getText(R.string.desc_speed) + ":"
					+ FormatTools.getUnitString(locationInfoWithExtentionInfo.getSpeed(), 0));

			int trackerStateIconResource = IconTool.getTrackerStateIconResource(
					locationInfoWithExtentionInfo.getOnline(), isEmergency,
					locationInfoWithExtentionInfo.getGsmSignal());

			viewHolder.ivDeviceState.setImageDrawable(context.getResources().getDrawable(
					trackerStateIconResource));
			viewHolder.tvTrackerState.setText(context.getText(R.string.desc_tracker_state) + ":"
					+ context.getText(locationInfoWithExtentionInfo.getTrackerStateResourceId()));

			LocationInfoWithExtentionInfo locationInfo = trackerLastLocationInfo
					.getLastLocation();

			List<TextValueObject> extendInfos = locationInfo.getExtend().getSensorNameValue();
			List<UserDefineInfo> userDefineList = locationInfo.getUserDefineList();

			// Clearing the extension rows first keeps repeated updates from stacking duplicate
			// rows. User-defined fields are added before sensor values.
			viewHolder.llExtend.removeAllViews();
			if (userDefineList != null && userDefineList != null) {
				for (int i = 0; i < userDefineList.size(); i++) {
					UserDefineInfo userDefine = userDefineList.get(i);
					TextValueObject textValue = new TextValueObject(userDefine.getFieldName(),
							userDefine.getValue());
					viewHolder.llExtend.addView(createExtendTextView(textValue));
				}
			}

			if (extendInfos != null) {
				for (int i = 0; i < extendInfos.size(); i++) {
					viewHolder.llExtend.addView(createExtendTextView(extendInfos.get(i)));
				}
			}

			// Driver and vehicle buttons appear only for a nonzero id, which keeps onClick from
			// opening those screens with id 0.
			if (trackerInfo != null) {
				viewHolder.ivDriver.setVisibility(trackerInfo.getDriverId() == 0 ? View.GONE
						: View.VISIBLE);
				viewHolder.ivVehicle.setVisibility(trackerInfo.getCarId() == 0 ? View.GONE
						: View.VISIBLE);
			} else {
				viewHolder.ivDriver.setVisibility(View.GONE);
				viewHolder.ivVehicle.setVisibility(View.GONE);
			}

			final TextView tvAddress = viewHolder.tvAddress;

			// Cell-station path: on success, the station coordinates are written back into the
			// location so that later update() calls place the marker there, and the circle is
			// moved and resized to the reported accuracy, truncated to int.
			if (!locationInfo.isGpsAvailable() && settingTools.isUseGSM()) {
				gsmLocationTools.getGSMLocationInfo(locationInfo.getGsmStationId(),
						new GSMLocationTools.BaseGSMListener() {

							@Override
							public void loadSucceed(GSMLocationInfo gsmLocationInfo) {
								LatLngInfo point = new LatLngInfo(gsmLocationInfo.getLatitude(),
										gsmLocationInfo.getLongitude());

								LatLng reversePoint = gpsReviseTools.gps2Baidu(point);
								LocationInfoWithExtentionInfo locationInfoWithExtentionInfo = trackerLastLocationInfo
										.getLastLocation();
								locationInfoWithExtentionInfo.setGsmLatitude(gsmLocationInfo
										.getLatitude());
								locationInfoWithExtentionInfo.setGsmLongitude(gsmLocationInfo
										.getLongitude());
								gsmCircle.setCenter(reversePoint);
								marker.setPosition(reversePoint);
								gsmCircle.setRadius((int) gsmLocationInfo.getAccuracy());

								// focus is captured from the enclosing call, so panning happens
								// only for updates that asked to follow this tracker.
								if (focus) {
									panToMakrer();
								}

								if (settingTools.showGSMAcc()) {
									showGSMCircle();
								} else {
									hideGSMCircle();
								}

								int offsetPx = SystemTools.dip2px(context, 48);
								int anchor = -(offsetPx + (int) marker.getAnchorY());

								// The window is shown again at the converted station point with a
								// freshly computed anchor, so it follows the moved marker.
								if (isShowWindow) {
									showInfoWindow(anchor, reversePoint);
								}

								// The address is requested for the raw station coordinates, not
								// the converted Baidu point.
								asyncAddressTools.loadAddress(tvAddress, gsmLocationInfo
										.getLatitude(), gsmLocationInfo.getLongitude(),
										addressListener);
							}

							@Override
							public void loadFailed() {
								asyncAddressTools.loadAddress(tvAddress, locationInfo
										.getLatitude(), locationInfo.getLongitude(), addressListener);
							}
						});
			} else {
				// GPS path, or GSM use off: the address comes from the GPS coordinates and the
				// accuracy circle is hidden.
				asyncAddressTools.loadAddress(tvAddress, locationInfo.getLatitude(), locationInfo
						.getLongitude(), addressListener);
				hideGSMCircle();
			}
		}
	}

	/**
	 * Records the anchor and position before showing, so addressListener can rebuild the same
	 * window later; the flag is set only after the map call returns.
	 */
	public void showInfoWindow(int anchor, LatLng latLngInfo) {
		this.anchor = anchor;
		latLng = latLngInfo;
		baiduMap.showInfoWindow(new InfoWindow(windowView, latLngInfo, anchor));
		isShowWindow = true;
	}

	/**
	 * The map's hide call is made only when the flag says the window is open, and the flag is
	 * cleared in every case.
	 */
	public void hideInfoWindow() {
		if (isShowWindow) {
			baiduMap.hideInfoWindow();
		}
		isShowWindow = false;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		switch (id) {
			case R.id.btn_vehicle :
				Intent intentVehicle = new Intent(context, ManageAddVehicleActivity.class);
				intentVehicle.putExtra("vehicleId", trackerInfo.getCarId());
				intentVehicle.putExtra("controlType", IManageControl.CONTROL_TYPE_SHOW);
				context.startActivity(intentVehicle);
				break;
			case R.id.btn_driver :
				Intent intentDriver = new Intent(context, ManageAddDriverActivity.class);
				intentDriver.putExtra("driverId", trackerInfo.getDriverId());
				intentDriver.putExtra("controlType", IManageControl.CONTROL_TYPE_SHOW);
				context.startActivity(intentDriver);
				break;
			case R.id.tv_alarm :
				Intent intentAlarm = new Intent(context, ReportEventDetailActivity.class);
				intentAlarm.putExtra("alarmLocation", trackerLastLocationInfo);
				context.startActivity(intentAlarm);
				break;
			case R.id.btn_realtime :
				Intent intentRealtime = new Intent(context, RealtimeActivity.class);
				intentRealtime.putExtra("lastLocationInfo", trackerLastLocationInfo);
				context.startActivity(intentRealtime);
				break;
			// The history range comes from DateTools.getNowFrom and getNowTo, and the tracker is
			// identified by its sssid passed as "imei".
			case R.id.btn_recap_history :
				Intent intentHistory = new Intent(context, HistoryRecapActivity.class);
				intentHistory.putExtra("imei", trackerLastLocationInfo.getSssid());
				intentHistory.putExtra("fromDateTime", DateTools.getNowFrom());
				intentHistory.putExtra("toDateTime", DateTools.getNowTo());

				context.startActivity(intentHistory);
				break;
			case R.id.btn_command :
				Intent intentCommand = new Intent(context, ManageCommandActivity.class);
				intentCommand.putExtra("selectedImei", trackerLastLocationInfo.getSssid());
				context.startActivity(intentCommand);
				break;
		}
	}
}
