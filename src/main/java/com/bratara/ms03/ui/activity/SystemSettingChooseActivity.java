/*
 * Lets the user pick one setting value, or several event types, from a tapped list, then saves or
 * sends it when the confirm button is pressed. The "type" intent extra picks the mode in
 * initAllComponents, which fills a key-to-label map, reads the stored key and adds one tagged
 * TextView row per entry to ll_choose. The two event-flag modes instead build their rows from a
 * remote event-type request and a hex "flags" extra. drawSelectIcon marks the chosen rows and
 * writes selectedValue, which row taps and doClickRightButton then read. On confirm the mode
 * decides whether the value goes to shared settings, the app locale, a server lookup or a device
 * command.
 */
package com.bratara.ms03.ui.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceEvent;
import com.bratara.ms03.api.RestfulWCFServiceRoute;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.CommandStateInfo;
import com.bratara.ms03.entity.EventType;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.RouteAddress;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.bratara.ms03.utils.CommandTools;
import com.bratara.ms03.utils.EEP2Helper;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SettingTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class SystemSettingChooseActivity extends MS03BaseActivity {

    /**
     * Sent through SystemTools.sendBroadcast once a new language has been stored and applied.
     */
    public static final String ACTION_CHANGELANGUAGE = "com.bratara.ms03.action.change_app_language";
    public static final String ACTION_CHANGESERVER = "com.bratara.ms03.action.change_server";
    public static final String ACTION_CHANGEUNITTEMP = "com.bratara.ms03.action.change_unit_temp";
    public static final String ACTION_CHANGEUNITJOURNEY = "com.bratara.ms03.action.change_unit_journey";

    /**
     * Mode read from the "type" extra: lang, unit_journey, unit_temp, event, server, useGSM,
     * event_flag_sms or event_flag_gprs; both initAllComponents and doClickRightButton branch on
     * it.
     */
    private String type;
    /**
     * Holds one row TextView per choice; the drawSelectIcon overloads walk its children by index
     * and cast each to TextView, so only rows should be added to it.
     */
    private LinearLayout llLanguage;
    private SettingTools settingTools;
    /**
     * True for the event and event-flag modes, where taps toggle rows and selectedValue holds
     * comma-joined keys.
     */
    private boolean isMulti = false;
    /**
     * Current choice: one key in single mode, or the checked rows' tags joined by commas in row
     * order in multi mode. Apart from this initial empty value, only the drawSelectIcon overloads
     * assign it.
     */
    private String selectedValue = "";
    /**
     * Each of these maps goes from the stored key to the label shown on its row, and that key
     * becomes the row's tag.
     */
    private Map<String, String> lanageMap;
    private Map<String, String> unitTemp;
    private Map<String, String> unitJourney;
    /**
     * A LinkedHashMap, so server rows keep insertion order: USA server, China server, then the
     * optional "server_ot" entry.
     */
    private Map<String, String> serverMap;
    /**
     * Built from the current user's emergency event types, keyed by event id as text.
     */
    private Map<String, String> eventMap;
    private Map<String, String> gsmMap;
    private RestfulWCFServiceEvent serviceEvent = new RestfulWCFServiceEvent();//获取事件类型
    /**
     * Phone field, shown and filled only in event_flag_sms mode and read when the B01 command is
     * sent.
     */
    LabelEditText labelEditTextPhone;
    /**
     * Custom server code field, shown while the "server_ot" row is selected; its code is looked up
     * through RestfulWCFServiceRoute on confirm.
     */
    LabelEditText labelEditTextServerOther;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initAllComponents looks its views up by id, so it runs after super.onCreate.
        super.onCreate(savedInstanceState);

        initAllComponents();
    }

    /**
     * Rebuilds eventMap on each call; ids become strings so they match row tags and the
     * comma-split stored value. If an id repeats, the last name wins.
     */
    private void initEventItems() {
        eventMap = new HashMap<String, String>();
        List<EventType> listEvent = MS03Application.getInstance().getCurrentUserInfo().getEmergencyEventTypeList();
        for (EventType itemInfo : listEvent) {
            eventMap.put(itemInfo.getEventId() + "", itemInfo.getEventName());
        }
    }

    private void initAllComponents() {
        labelEditTextServerOther = (LabelEditText) findViewById(R.id.et_server_code);
        // Fixed choice maps built as anonymous subclasses with instance initialisers, which lets
        // them read localized labels from the activity.
        unitJourney = new HashMap<String, String>() {
            {
                put("mi", SystemSettingChooseActivity.this.getString(R.string.system_setting_unit_journey_mi));
                put("km", SystemSettingChooseActivity.this.getString(R.string.system_setting_unit_journey_km));
            }
        };
        unitTemp = new HashMap<String, String>() {
            {
                put("fd", SystemSettingChooseActivity.this.getString(R.string.system_setting_unit_temperature_fd));
                put("cd", SystemSettingChooseActivity.this.getString(R.string.system_setting_unit_temperature_cd));
            }
        };
        serverMap = new LinkedHashMap<String, String>() {
            {
                // Keys are server hosts read from metadata, the same values stored under
                // server_host1, so a saved host preselects its row.
                put(SystemTools.getMetadataString(SystemSettingChooseActivity.this, "server_usa"), SystemSettingChooseActivity.this.getString(R.string.system_setting_server_en));
                put(SystemTools.getMetadataString(SystemSettingChooseActivity.this, "server_china"), SystemSettingChooseActivity.this.getString(R.string.system_setting_server_cn));
            }
        };

        //判断是否为考虑其他地区
        if (SystemTools.getMetadataString(this, "company_type").equals("common"))
            serverMap.put("server_ot", this.getString(R.string.system_setting_server_ot));

        gsmMap = new HashMap<String, String>() {
            {
                put("gsm", SystemSettingChooseActivity.this.getString(R.string.system_setting_gsm_use_gsm));
                put("gps", SystemSettingChooseActivity.this.getString(R.string.system_setting_gsm_use_gps));
            }
        };

        // The confirm button is shown in every mode; a press goes to doClickRightButton.
        setRightOKButtomVisibility(View.VISIBLE);
        settingTools = new SettingTools(this);
        llLanguage = (LinearLayout) findViewById(R.id.ll_choose);
        // Empty fallback that each branch below replaces; the event-flag modes return before it is
        // used, and an unknown type leaves no rows and key "".
        Map<String, String> map = new HashMap<String, String>();

        type = getIntent().getStringExtra("type");
        String key = "";
        if (type.equals("lang")) {
            lanageMap = new HashMap<String, String>() {
                {
                    put("en", SystemSettingChooseActivity.this.getString(R.string.lang_english));
                    put("zh", SystemSettingChooseActivity.this.getString(R.string.lang_chinease));
                    put("el", SystemSettingChooseActivity.this.getString(R.string.lang_greek));
                }
            };
            map = lanageMap;
            // A saved language wins; the system language is only the default when none has been
            // stored.
            String defaultLanguage = SystemTools.getSystemLanguage();
            setMainTitle(R.string.system_setting_language);
            key = settingTools.getStringSharedWithDefault(
                    "app_system_language", defaultLanguage);
        } else if (type.equals("unit_journey")) {
            map = unitJourney;
            key = settingTools.getStringSharedWithDefault("app_system_unit_journey", "km");
            setMainTitle(R.string.system_setting_unit_journey);
        } else if (type.equals("unit_temp")) {
            map = unitTemp;
            key = settingTools.getStringSharedWithDefault("app_system_unit_temp", "cd");
            setMainTitle(R.string.system_setting_unit_temperature);
        } else if (type.equals("event")) {
            initEventItems();
            // The stored value is a comma list of event ids such as "2,5", split by getKeySet
            // below. When nothing is stored it is "", which gives a set holding only an empty
            // string, so no row starts checked.
            String selectedEvents = settingTools.getStringSharedWithDefault("event_type_push", "");
            map = eventMap;
            isMulti = true;
            setMainTitle(R.string.desc_alarm);
            key = settingTools.getStringSharedWithDefault("event_type_push", selectedEvents);
        } else if (type.equals("server")) {
            map = serverMap;

            String defaultValue = "";

            // The default host is the China server when the system language contains "zh",
            // otherwise the USA server.
            if (SystemTools.getSystemLanguage().indexOf("zh") >= 0)
                defaultValue = SystemTools.getMetadataString(this, "server_china");
            else
                defaultValue = SystemTools.getMetadataString(this, "server_usa");

            setMainTitle(R.string.system_setting_server);

            // A non-empty stored server_code means a custom server is in use, so the "server_ot"
            // row is preselected and drawSelectIcon fills the code field; otherwise the stored
            // host selects its row.
            if (settingTools.getStringSharedWithDefault("server_code", "").equals(""))
                key = settingTools.getStringSharedWithDefault("server_host1", defaultValue);
            else
                key = "server_ot";
        } else if (type.equals("useGSM")) {
            setMainTitle(R.string.system_setting_gsm);
            map = gsmMap;
            key = settingTools.getStringSharedWithDefault("use_gsm", "gsm");
        } else if (type.equals("event_flag_sms") || type.equals("event_flag_gprs")) {
            // flags is a hex string of the device's event bits and imei names the device; both are
            // final so the callback below can read them.
            final String flags = getIntent().getStringExtra("flags");
            final String imei = getIntent().getStringExtra("imei");
            isMulti = true;
            // authType is passed to readAllEventType: "SMS" for the phone-based mode, "GPRS"
            // otherwise.
            String authType = "SMS";
            if (type.equals("event_flag_sms")) {
                authType = "SMS";
                setMainTitle(R.string.Bratara_GetAuthorizePhoneAndFlag);

                // Only the SMS mode uses the phone field, and its initial text comes from the
                // "phone" extra.
                labelEditTextPhone = (LabelEditText) findViewById(R.id.ed_phone);
                labelEditTextPhone.setVisibility(View.VISIBLE);
                labelEditTextPhone.setContentText(getIntent().getStringExtra("phone"));
            } else {
                authType = "GPRS";
                setMainTitle(R.string.Bratara_SetEventFlagforGPRS);
            }
            // Rows are added only when this request succeeds, so the list starts empty, and a
            // failed or unsuccessful response leaves it empty.
            serviceEvent.readAllEventType(MS03Application.getSecurityAccount(), this, imei, false, false, authType, false, new HTTPRemote.CallbackListener() {
                @Override
                public void callBackSucceed(String result) throws JSONException {
                    String flagsNew = flags;
                    // An empty flags extra becomes sixteen hex zeros, so the eight-and-eight split
                    // below has input and no row starts checked.
                    if (flagsNew.equals(""))
                        flagsNew = "0000000000000000";

                    // The first eight hex characters hold events 33 to 64 and the last eight hold
                    // events 1 to 32, the same layout doClickRightButton writes for B92.
                    String high8bytes = flagsNew.substring(0, 8);
                    String low8bytes = flagsNew.substring(8);

                    String highStr = "";
                    String lowStr = "";

                    // Each pair of hex digits is turned into bit text by EEP2Helper.HexToBinary
                    // and appended, so the most significant byte stays first.
                    for (int i = 0; i < high8bytes.length() / 2; i++) {
                        String hex = high8bytes.substring(i * 2, i * 2 + 2);
                        highStr += EEP2Helper.HexToBinary(hex);
                    }

                    for (int i = 0; i < low8bytes.length() / 2; i++) {
                        String hex = low8bytes.substring(i * 2, i * 2 + 2);
                        lowStr += EEP2Helper.HexToBinary(hex);
                    }

                    ResultInfo<List<EventType>> resultInfo = JsonTools
                            .parseResultInfoList(result, EventType.class);
                    if (resultInfo.getState()) {
                        String key = "";
                        List<EventType> eventTypes = resultInfo.getValue();
                        boolean checked = false;
                        // map grows as rows are added, and each row receives the same map, which
                        // already holds that row's label when it is created.
                        HashMap<String, String> map = new HashMap<String, String>();
                        HashMap<Integer, EventType> mapEvent = new HashMap<Integer, EventType>();
                        for (EventType event : eventTypes) {
                            mapEvent.put(event.getEventId(), event);
                        }
                        // Character i counted from the right end of lowStr is event i+1: the last
                        // character is event 1 and the first is event 32. Ids the server did not
                        // return get no row even when their bit is set.
                        for (int i = 0; i < 32; i++) {
                            if (lowStr.charAt(32 - i - 1) == '1')
                                checked = true;
                            else
                                checked = false;

                            if (mapEvent.containsKey(i + 1)) {
                                EventType et = mapEvent.get(i + 1);
                                et.setSelected(checked);
                                map.put(et.getEventId() + "", et.getEventName());

                                if (checked) {
                                    // key collects checked ids as a comma list in ascending id
                                    // order, the same form getKeySet reads.
                                    if (key.equals(""))
                                        key = et.getEventId() + "";
                                    else
                                        key = key + "," + et.getEventId();
                                }
                                llLanguage.addView(createLanagueText(et.getEventId() + "", map, false));
                            }
                        }

                        // Same walk for the high word with an offset of 32, so the last character
                        // of highStr is event 33.
                        for (int i = 0; i < 32; i++) {
                            if (highStr.charAt(32 - i - 1) == '1')
                                checked = true;
                            else
                                checked = false;

                            if (mapEvent.containsKey(i + 33)) {


                                EventType et = mapEvent.get(i + 33);
                                et.setSelected(checked);
                                map.put(et.getEventId() + "", et.getEventName());

                                if (checked) {
                                    if (key.equals(""))
                                        key = et.getEventId() + "";
                                    else
                                        key = key + "," + et.getEventId();
                                }

                                llLanguage.addView(createLanagueText(et.getEventId() + "", map, false));
                            }
                        }
                        // Marks the checked rows and copies their tags into selectedValue, so
                        // confirming without a tap sends the current flags again.
                        drawSelectIcon(getKeySet(key));
                    }
                }

                @Override
                public void callBackFailed() throws JSONException {

                }
            });
            // The event-flag modes stop here, because their rows arrive later in the callback and
            // the generic row loop below has nothing to draw for them.
            return;
        }

        // Rows follow the map's iteration order, which is fixed for serverMap and unspecified for
        // the HashMaps.
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        int i = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            llLanguage.addView(createLanagueText(entry.getKey(), map,
                    iterator.hasNext()));
            i++;
        }
        // Single mode marks the one stored key; multi mode splits the comma list first.
        if (isMulti == false)
            drawSelectIcon(key);
        else
            drawSelectIcon(getKeySet(key));
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.confirm;
    }

    @Override
    protected void doClickRightButton(View view) {
        // Each branch acts on selectedValue as drawSelectIcon left it; without a tap, that is the
        // initially selected key or keys.
        if (type.equals("lang")) {
            settingTools.setStringShared("app_system_language", selectedValue);
            // changeLanguage updates the running resources before the broadcast and the return
            // home, so views built afterwards use the new locale.
            changeLanguage(selectedValue);
            SystemTools.sendBroadcast(ACTION_CHANGELANGUAGE, this);
            MS03Application.getInstance().backToHome();
        } else if (type.equals("unit_journey")) {
            settingTools.setStringShared("app_system_unit_journey", selectedValue);
            MS03Application.setUnitTypeOdo(selectedValue);
            setResult(Activity.RESULT_OK);
            finish();
        } else if (type.equals("unit_temp")) {
            settingTools.setStringShared("app_system_unit_temp", selectedValue);
            MS03Application.setUnitTypeTemp(selectedValue);
            setResult(Activity.RESULT_OK);
            finish();
        } else if (type.equals("server")) {

            // The custom server path validates the code field, then stores code, host and port
            // only after the route lookup succeeds.
            if (selectedValue.equals("server_ot")) {
                if (labelEditTextServerOther.isValid()) {
                    final String serverCode = labelEditTextServerOther.getContentText();
                    showProgress();
                    new RestfulWCFServiceRoute().getServer(serverCode, new HTTPRemote.CallbackListener() {
                        @Override
                        public void callBackSucceed(String result) throws JSONException {
                            ResultInfo<RouteAddress> resultInfo = JsonTools.parseResultInfo(result, RouteAddress.class);
                            if (resultInfo.getState()) {
                                RouteAddress routeAddress = resultInfo.getValue();
                                // server_code is stored here, and its non-empty value is what
                                // makes initAllComponents preselect "server_ot" on the next visit.
                                settingTools.setStringShared("server_code", serverCode);
                                settingTools.setStringShared("server_host1", routeAddress.getApiUrl());
                                settingTools.setStringShared("server_host_port", routeAddress.getPort());
                                setResult(Activity.RESULT_OK);
                                MS03Application.getInstance().backToLogin(SystemSettingChooseActivity.this);
                            } else
                                MessageTools.showToastTextShort(R.string.system_setting_server_no_found, SystemSettingChooseActivity.this);
                            // hideProgress runs after both the found and the not-found branches of
                            // a response.
                            hideProgress();
                        }

                        @Override
                        public void callBackFailed() throws JSONException {
                            hideProgress();
                            MessageTools.showToastTextShort(R.string.system_setting_server_error, SystemSettingChooseActivity.this);
                        }
                    });
                }
            } else {
                // Choosing a listed server clears any custom code, so the next visit preselects by
                // host instead of "server_ot", and the code's port, so initHost reads the default.
                settingTools.setStringShared("server_host1", selectedValue);
                settingTools.setStringShared("server_host_port", null);
                settingTools.setStringShared("server_code", "");
                setResult(Activity.RESULT_OK);
                MS03Application.getInstance().backToLogin(this);
            }
        } else if (type.equals("useGSM")) {
            settingTools.setStringShared("use_gsm", selectedValue);
            setResult(Activity.RESULT_OK);
            finish();
        } else if (type.equals("event")) {
            settingTools.setStringShared("event_type_push", selectedValue);
            setResult(Activity.RESULT_OK);
            finish();
        } else if (type.equals("event_flag_sms") || type.equals("event_flag_gprs")) {
            // The listener handles the outcome of the single command sent below; each outcome
            // hides the progress shown before sending.
            CommandTools commandTools = new CommandTools(this, new CommandTools.CommandWithOfflineListener() {
                @Override
                public void returnResponseResult(List<CommandStateInfo> result) {
                    // Only the first state is read, since one command is sent per confirm.
                    CommandStateInfo commandStateInfo = result.get(0);
                    if (commandStateInfo.getStatus() == CommandStateInfo.RESPONSE_STATE_SUCCEED) {
                        MessageTools.showToastTextShort(
                                R.string.response_succeed,
                                SystemSettingChooseActivity.this);
                        hideProgress();
                    } else if (commandStateInfo.getStatus() == CommandStateInfo.RESPONSE_STATE_OVERTIME) {
                        MessageTools.showToastTextShort(
                                R.string.response_state_overtime,
                                SystemSettingChooseActivity.this);
                        hideProgress();
                    } else if (commandStateInfo.getStatus() == CommandStateInfo.RESPONSE_STATE_FAILDE) {
                        MessageTools.showToastTextShort(
                                R.string.response_failed,
                                SystemSettingChooseActivity.this);
                        hideProgress();
                    }
                }

                @Override
                public void returnNotNetWork() {
                    hideProgress();
                }

                @Override
                public void returnNoPermission() {
                    hideProgress();
                }

                @Override
                public void returnOfflineDevices(String[] devices) {
                    MessageTools.showToastTextShort(
                            R.string.response_state_offline,
                            SystemSettingChooseActivity.this);
                    hideProgress();
                }
            });

            if (type.equals("event_flag_sms")) {
                // Nothing is sent and no progress is shown when the phone field fails validation.
                if (labelEditTextPhone.isValid()) {
                    showProgress();
                    // B01 parameters are the "index" extra, the phone text and the selected ids,
                    // all comma separated; index 2 with events 3 and 7 gives "2,<phone>,3,7".
                    String pa = getIntent().getStringExtra("index") + "," + labelEditTextPhone.getContentText() + "," + selectedValue;
                    commandTools.doSingleCommand(pa, getIntent().getStringExtra("imei"), "B01");
                }
            } else {
                showProgress();
                // selectedValue is a comma list of ids; an empty selection splits into one empty
                // string, which the check below skips.
                String[] temps = selectedValue.split(",");

                String pa = "";
                int valueLow = 0;
                int valueHigh = 0;
                for (int i = 0; i < temps.length; i++) {
                    if (!temps[i].equals("")) {
                        // Ids 1 to 32 set bit id-1 of valueLow and higher ids set bit id-33 of
                        // valueHigh; ids 3 and 35 give valueLow 4 and valueHigh 4. Id 32 sets bit
                        // 31, and toHexString reads it as unsigned, giving 80000000.
                        int tt = Integer.parseInt(temps[i]);
                        if (tt <= 32)
                            valueLow += (1 << (tt - 1));
                        else
                            valueHigh += (1 << (tt - 33));
                    }
                }
                // The high word goes first, the same layout callBackSucceed reads from the flags
                // extra.
                pa += EEP2Helper.padLeft("0", Integer.toHexString(valueHigh), 8);
                pa += EEP2Helper.padLeft("0", Integer.toHexString(valueLow), 8);
                commandTools.doSingleCommand(pa, getIntent().getStringExtra("imei"), "B92");
            }
        }
    }

    /**
     * Builds one clickable row whose tag is the map key and whose text is that key's label; the
     * padding values are in pixels.
     */
    private TextView createLanagueText(final String key,
                                       Map<String, String> map, boolean isLast) {
        TextView tx = new TextView(this);
        tx.setText(map.get(key));
        tx.setTag(key);
        tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        tx.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.style_underline));
        tx.setTextColor(getResources().getColor(R.color.main_color));

        tx.setPadding(0, 20, 0, 20);
        tx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The custom server field is hidden on every tap and shown again only for the
                // "server_ot" row.
                labelEditTextServerOther.setVisibility(View.GONE);
                String k = view.getTag().toString();
                // Single mode selects the tapped row; multi mode toggles its key in the set parsed
                // from selectedValue and redraws.
                if (isMulti == false)
                    drawSelectIcon(k);
                else {
                    HashSet<String> keys = getKeySet(selectedValue);
                    if (keys.contains(k)) {
                        keys.remove(k);
                    } else {
                        keys.add(k);
                    }
                    drawSelectIcon(keys);
                }
                //判断是否选择其它服务器
                if (k.equals("server_ot"))
                    labelEditTextServerOther.setVisibility(View.VISIBLE);
            }
        });
        return tx;
    }

    /**
     * Multi-select redraw: rows whose tag is in the set get the check icon, and selectedValue is
     * rebuilt from those tags in row order, so keys without a row, such as an empty string, are
     * dropped.
     */
    private void drawSelectIcon(HashSet<String> strings) {
        String key = "";
        for (int i = 0; i < llLanguage.getChildCount(); i++) {
            TextView tx = (TextView) llLanguage.getChildAt(i);
            // A fresh drawable for each row; setCompoundDrawables needs explicit bounds, set here
            // to 28 by 28 pixels.
            Drawable drawable = this.getResources().getDrawable(
                    R.drawable.yes_select);
            drawable.setBounds(0, 0, 28, 28);

            tx.setCompoundDrawablePadding(10);
            if (strings.contains(((TextView) tx).getTag().toString())) {
                tx.setCompoundDrawables(null, null, drawable, null);
                if (key.equals(""))
                    key = ((TextView) tx).getTag().toString();
                else
                    key = key + "," + ((TextView) tx).getTag().toString();
            } else
                tx.setCompoundDrawables(null, null, null, null);
        }
        selectedValue = key;
    }

    /**
     * Single-select redraw: only the row whose tag equals key is checked, and key is stored in
     * selectedValue even when no row matches it.
     */
    private void drawSelectIcon(String key) {
        for (int i = 0; i < llLanguage.getChildCount(); i++) {
            TextView tx = (TextView) llLanguage.getChildAt(i);
            Drawable drawable = this.getResources().getDrawable(
                    R.drawable.yes_select);
            drawable.setBounds(0, 0, 28, 28);

            tx.setCompoundDrawablePadding(10);
            if (key.equals(((TextView) tx).getTag().toString()))
                tx.setCompoundDrawables(null, null, drawable, null);
            else
                tx.setCompoundDrawables(null, null, null, null);
        }

        //判断是否选择其它服务器
        if (key.equals("server_ot")) {
            // Selecting "server_ot" also reloads the stored code into the field, so a second tap
            // on that row replaces any typed text.
            labelEditTextServerOther.setVisibility(View.VISIBLE);
            String code = settingTools.getStringSharedWithDefault("server_code", "");
            labelEditTextServerOther.setContentText(code);
        }
        selectedValue = key;
    }

    /**
     * Splits a comma list into a set; an empty string gives a set holding one empty string, which
     * matches no row tag, and repeated ids collapse into one.
     */
    public HashSet<String> getKeySet(String key) {
        HashSet<String> strings = new HashSet<String>();
        String[] keyArray = key.split(",");
        for (String keyd : keyArray) {
            strings.add(keyd);
        }
        return strings;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    protected int getTitleResource() {
        // Default title; each mode in initAllComponents replaces it through setMainTitle.
        return R.string.system_setting_language;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_system_setting_choose;
    }

    /**
     * Only "zh", "en" and "el" change the locale. Any other value leaves the current
     * locale in place before the configuration is applied.
     */
    public void changeLanguage(String language) {

        // The configuration from getResources is changed in place and then applied with the
        // current display metrics.
        Resources resources = getResources();

        Configuration config = resources.getConfiguration();

        DisplayMetrics dm = resources.getDisplayMetrics();

        if (language.equals("zh"))
            config.locale = Locale.SIMPLIFIED_CHINESE;
        else if (language.equals("en"))
            config.locale = Locale.ENGLISH;
        else if (language.equals("el"))
            config.locale = new Locale("el", "GR");
        resources.updateConfiguration(config, dm);
    }
}
