/*
 * Lists alarm events with their time, alarm text, speed, fix type and reverse-geocoded address.
 * Coordinates come from the GPS fix when it is valid and from the GSM position otherwise. That one
 * point feeds the address lookup and also, for SOS button alarms only, a static map image. The map
 * service follows the configured map type: Google for TYPE_GOOGLE and Baidu for any other type,
 * each after converting the point with GpsReviseTools.
 */
package com.bratara.ms03.adapter.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.bratara.ms03.R;
import com.bratara.ms03.entity.AlarmInfo;
import com.bratara.ms03.entity.Enum.EnumAlarm;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.map.MeiMapType;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.AsyncImageLoaderTools;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.FormatTools;
import com.bratara.ms03.utils.GpsReviseTools;
import com.bratara.ms03.utils.SystemTools;
import com.bratara.ms03.utils.UnitTools;

import java.util.List;

/**
 * Declared with the raw type, so getView casts each dataList element to AlarmInfo.
 */
public class ReportEventAdapter extends ReportBaseAdapter {

    private AsyncImageLoaderTools imageLoaderTools = new AsyncImageLoaderTools();
    private GpsReviseTools gpsReviseTools = new GpsReviseTools();

    public ReportEventAdapter(Context context, List<AlarmInfo> data) {
        super(context, data);
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_report_event;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, AsyncAddressTools asyncAddressTools, List dataList) {

        ViewHolder holder;
        if (convertView.getTag() == null) {
            holder = new ViewHolder();
            holder.gpsTime = (TextView) convertView.findViewById(R.id.item_reportevent_tv_time);
            holder.eventId = (TextView) convertView.findViewById(R.id.item_reportevent_tv_event);
            holder.speed = (TextView) convertView.findViewById(R.id.item_reportevent_tv_speed);
            holder.address = (TextView) convertView.findViewById(R.id.item_reportevent_tv_address);
            holder.locateType = (TextView) convertView.findViewById(R.id.item_reportevent_tv_locattype);
            holder.sosMap = (ImageView) convertView.findViewById(R.id.iv_map_sos);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AlarmInfo alarmInfo = (AlarmInfo) dataList.get(position);
        holder.gpsTime.setText(DateTools.date2String(alarmInfo.getGpsTime(), 1));
        holder.eventId.setText(SystemTools.getAlarmResourceId(alarmInfo.getAlarmType()));
        holder.speed.setText(FormatTools.getUnitString(alarmInfo.getSpeed(), 0));
        holder.locateType.setText(UnitTools.getDescWithUnit(6, alarmInfo.isGpsValid()));
        LatLngInfo latLngInfo;
        // The validity flag chooses the coordinate source; the same flag also chose the fix-type
        // text above.
        if (alarmInfo.isGpsValid()) {
            latLngInfo = new LatLngInfo(alarmInfo.getLatitude(), alarmInfo.getLongitude());

        } else {
            latLngInfo = new LatLngInfo(alarmInfo.getGsmLatitude(), alarmInfo.getGsmLongitude());

        }
        String url;
        // Both map requests use this one pixel size, derived from 260 by 180 through
        // SystemTools.dip2px with the adapter's context.
        int width = SystemTools.dip2px(context, 260);
        int height = SystemTools.dip2px(context, 180);
        if (alarmInfo.getAlarmType() == EnumAlarm.SOSButton_Pressed_Input1_Active.getValue()) {
            // This zoom only fills the Baidu URL; the Google template sets its own zoom of 16.
            int zoom = 18;
            if (SystemTools.getMapType(convertView.getContext()) == MeiMapType.TYPE_GOOGLE) {
                LatLng revisedLatLng = gpsReviseTools.gps2Google(latLngInfo);
                // gps2Google converts the raw point first. The same loc string serves as both
                // center and marker, so the pin sits in the middle of the image.
                String loc = revisedLatLng.latitude + "," + revisedLatLng.longitude;		//lat,lng

                url = String.format("http://ditu.google.cn/maps/api/staticmap?center=%s&zoom=16&size=%sx%s&maptype=roadmap&markers=color:blue|label:1|%s&sensor=false"
                        , loc, width, height, loc);
            } else {
                com.baidu.mapapi.model.LatLng revisedLatLng = gpsReviseTools.gps2Baidu(latLngInfo);
                String loc = revisedLatLng.longitude + "," + revisedLatLng.latitude; 		//lng,lat

                // As with Google, the center and the single marker share one converted point.
                url = String.format("http://api.map.baidu.com/staticimage?center=%s&width=%s&height=%s&zoom=%s&markers=%s",
                        loc, width, height, zoom, loc);
            }
            holder.sosMap.setVisibility(View.VISIBLE);
            imageLoaderTools.displayImage(holder.sosMap, url);
        } else {
            // Hiding the map on non-SOS rows keeps a recycled row that last showed an SOS alarm
            // from still displaying its map.
            holder.sosMap.setVisibility(View.GONE);
        }

        // The address lookup uses the unconverted point chosen above, not the map-adjusted one; a
        // failure leaves the previous address text in place.
        asyncAddressTools.loadAddress(holder.address, latLngInfo.getLatitude(), latLngInfo.getLongitude(), new AsyncAddressTools.AddressListener() {
            @Override
            public void loadAddressSucceed(TextView textView, String address) {
                textView.setText(address);
            }

            @Override
            public void loadAddressFailed() {

            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView gpsTime;
        TextView eventId;
        TextView address;
        TextView speed;
        TextView locateType;
        ImageView sosMap;
    }

}
