/*
 * Binds history location records to list rows, showing GPS time always and other fields only when
 * they are named in a comma-separated selection read from settings. setImei fetches the server's
 * extension field definitions once; a successful reply stores them and calls notifyDataSetChanged,
 * so rows are rebound with extension fields. getView caches the row's child views in a ViewHolder
 * tag and hides every optional field. It then walks the selection keys and re-shows the matching
 * built-in fields, adding a label for each defined extension field that the record carries. Until
 * definitions arrive, fieldDefineInfos is null and no extension labels appear.
 */
package com.bratara.ms03.adapter.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceHistory;
import com.bratara.ms03.entity.FieldDefineInfo;
import com.bratara.ms03.entity.LocationInfoWithExtentionInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.FormatTools;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.SettingTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 历史报告列表数据适配器
 */
public class ReportHistoryAdapter extends ReportBaseAdapter {
    /**
     * Read on every getView call to get the current field selection, so a changed setting shows at
     * the next bind.
     */
    private SettingTools settingTools;
    /**
     * Null until the first successful setImei reply; getView skips extension fields while it is
     * null.
     */
    private List<FieldDefineInfo> fieldDefineInfos;
    private RestfulWCFServiceHistory restfulWCFServiceHistory = new RestfulWCFServiceHistory();
    /**
     * Overwritten at the start of each getView call; it only holds the latest selection string.
     */
    private String selectItem;

    public ReportHistoryAdapter(Context context, List<LocationInfoWithExtentionInfo> dataList) {
        super(context, dataList);
        settingTools = new SettingTools(context);

    }

    /**
     * Returns null before the definitions have loaded.
     */
    public List<FieldDefineInfo> getFieldDefineInfos() {
        return this.fieldDefineInfos;
    }

    /**
     * Requests definitions only while none are stored, so a later call with another imei does not
     * refetch. A failed request or a false state leaves the field null, and the next call tries
     * again.
     */
    public void setImei(String imei) {
        if (fieldDefineInfos == null)
            restfulWCFServiceHistory.getHistoryExtendItems(context, imei, new HTTPRemote.CallbackListener() {
                @Override
                public void callBackSucceed(String result) throws JSONException {
                    ResultInfo<List<FieldDefineInfo>> resultInfo = JsonTools.parseResultInfoList(result, FieldDefineInfo.class);
                    // When the state is false the reply is dropped and no redraw is triggered.
                    if (resultInfo.getState()) {
                        fieldDefineInfos = resultInfo.getValue();
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void callBackFailed() throws JSONException {

                }
            });
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_report_history;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup, AsyncAddressTools asyncAddressTools, List dataList) {
        ViewHolder viewHolder;
        // The default names all ten built-in keys that the chain below handles, so with no saved
        // setting every built-in field is shown.
        selectItem = settingTools.getStringSharedWithDefault("history_item_plus", "receivedTime,locateType,speed,latLng,event,direction,satelliteNumber,gsmSignal,journey,runtime");
        // A null tag means this row view has no holder yet; a tagged view reuses its cached
        // children.
        if (view.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.gpsTime = (TextView) view.findViewById(R.id.item_reporthistory_tv_gpstime);
            viewHolder.receivedTime = (TextView) view.findViewById(R.id.item_reporthistory_tv_recevied_time);
            viewHolder.speed = (TextView) view.findViewById(R.id.item_reporthistory_tv_speed);
            viewHolder.satelliteNumber = (TextView) view.findViewById(R.id.item_reporthistory_tv_satellitenumber);
            viewHolder.gsmSignal = (TextView) view.findViewById(R.id.item_reporthistory_tv_gsmsignal);
            viewHolder.journey = (TextView) view.findViewById(R.id.item_reporthistory_tv_journey);
            viewHolder.address = (TextView) view.findViewById(R.id.item_reporthistory_tv_address);
            viewHolder.direction = (TextView) view.findViewById(R.id.item_reporthistory_tv_direction);
            viewHolder.locateType = (TextView) view.findViewById(R.id.item_reporthistory_tv_locate_type);
            viewHolder.runtime = (TextView) view.findViewById(R.id.item_reporthistory_tv_runtime);
            viewHolder.event = (TextView) view.findViewById(R.id.item_reporthistory_tv_event);
            viewHolder.llExtend = (LinearLayout) view.findViewById(R.id.ll_entend);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        LocationInfoWithExtentionInfo entity = (LocationInfoWithExtentionInfo) dataList.get(position);
        // GPS time is set outside the selection loop, so it shows whatever the setting holds.
        viewHolder.gpsTime.setText(DateTools.date2String(entity.getGpsTime(), 1));
        // Every optional field is hidden first because a reused row may still show fields from an
        // earlier record or selection; only keys in the selection turn them back on.
        viewHolder.receivedTime.setVisibility(View.GONE);
        viewHolder.speed.setVisibility(View.GONE);
        viewHolder.satelliteNumber.setVisibility(View.GONE);
        viewHolder.gsmSignal.setVisibility(View.GONE);
        viewHolder.journey.setVisibility(View.GONE);
        viewHolder.direction.setVisibility(View.GONE);
        viewHolder.locateType.setVisibility(View.GONE);
        viewHolder.runtime.setVisibility(View.GONE);
        viewHolder.event.setVisibility(View.GONE);
        viewHolder.address.setVisibility(View.GONE);
        //读取扩展字段
        Map<String, String> extentData = entity.getExtendData();
        // Extension labels are added per bind, so the old ones must be cleared or a reused row
        // would pile them up.
        viewHolder.llExtend.removeAllViews();
        // Extension labels are added in the order of the keys in the setting, while built-in
        // fields keep their fixed layout positions. A key listed twice adds its extension label
        // twice.
        String[] selects = selectItem.split(",");
        for (String key : selects) {
            //自定义扩展字段
            if (fieldDefineInfos != null) {
                // A definition yields a label only when the record holds that field and its name
                // equals the current key. For example, with selection "speed,fuel" and a "fuel"
                // definition present in extendData, the "fuel" pass adds "fuel:<value>".
                for (FieldDefineInfo fieldDefineInfo : fieldDefineInfos) {
                    String fieldName = fieldDefineInfo.getFieldName();
                    if (extentData.containsKey(fieldName)) {
                        if (fieldName.equals(key)) {
                            viewHolder.llExtend.addView(getExtendTextView(fieldName, extentData.get(fieldName)));
                        }
                    }
                }
            }
            //显示选中的常规字段
            if (key.equals("receivedTime")) {
                // Keys that match none of these names set no built-in field; they can only match
                // an extension definition above.
                viewHolder.receivedTime.setText(context.getString(R.string.rpt_item_desc_received_time) + ":" + DateTools.date2String(entity.getReceivedTime(), 2));
                viewHolder.receivedTime.setVisibility(View.VISIBLE);
            } else if (key.equals("locateType")) {
                viewHolder.locateType.setText(context.getString(R.string.rpt_item_desc_locatetype) + ":" + (entity.isGpsAvailable() ? "GPS" : "GSM"));
                viewHolder.locateType.setVisibility(View.VISIBLE);
            } else if (key.equals("speed")) {
                viewHolder.speed.setText(context.getString(R.string.rpt_item_desc_speed) + ":" + FormatTools.getUnitString(entity.getSpeed(), 0));
                viewHolder.speed.setVisibility(View.VISIBLE);
            } else if (key.equals("latLng")) {
                // The address view is made visible at once, and its text comes later from the
                // asynchronous lookup.
                viewHolder.address.setVisibility(View.VISIBLE);
                asyncAddressTools.loadAddress(viewHolder.address, entity.getLatitude(), entity.getLongitude());
            } else if (key.equals("event")) {
                // The event id is turned into a string resource id by SystemTools before lookup.
                viewHolder.event.setText(context.getString(R.string.rpt_item_desc_event) + ":" + context.getString(SystemTools.getAlarmResourceId(entity.getEventId())));
                viewHolder.event.setVisibility(View.VISIBLE);
            } else if (key.equals("direction")) {
                viewHolder.direction.setText(context.getString(R.string.rpt_item_desc_direction) + ":" + entity.getDirection());
                viewHolder.direction.setVisibility(View.VISIBLE);
            } else if (key.equals("satelliteNumber")) {
                viewHolder.satelliteNumber.setText(context.getString(R.string.rpt_item_desc_satellitenumber) + ":" + entity.getSatelliteNumber());
                viewHolder.satelliteNumber.setVisibility(View.VISIBLE);
            } else if (key.equals("gsmSignal")) {
                viewHolder.gsmSignal.setText(context.getString(R.string.rpt_item_desc_gsmsignal) + ":" + entity.getGsmSignal());
                viewHolder.gsmSignal.setVisibility(View.VISIBLE);
            } else if (key.equals("journey")) {
                // Journey is divided by 1000 before formatting with mode 1.
                viewHolder.journey.setText(context.getString(R.string.rpt_item_desc_journey) + ":" + FormatTools.getUnitString(entity.getJourney() / 1000, 1));
                viewHolder.journey.setVisibility(View.VISIBLE);
            } else if (key.equals("runtime")) {
                viewHolder.runtime.setText(context.getString(R.string.rpt_item_desc_runtime) + ":" + FormatTools.getUnitString(entity.getRuntime(), 2));
                viewHolder.runtime.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Builds a label "key:value" in the main colour. No layout params are set, so the parent
     * LinearLayout's defaults apply.
     */
    private TextView getExtendTextView(String key, String value) {
        TextView tvExtend = new TextView(context);
        tvExtend.setTextColor(context.getResources().getColor(R.color.main_color));
        tvExtend.setText(key + ":" + value);
        return tvExtend;
    }

    /**
     * Caches child views so findViewById runs only when a row view is first bound.
     */
    private class ViewHolder {
        TextView gpsTime, receivedTime, speed, satelliteNumber, gsmSignal, journey, address, direction, locateType, runtime, event;
        LinearLayout llExtend;
    }
}
