/*
 * Settings screen that shows stored preferences, writes changes back through a SettingTools
 * instance, and tells the rest of the app about some of them by broadcast. onCreate builds
 * settingTools before initAllComponents, because every init method reads its value from it.
 * Boolean options are switches handled in onCheckedChanged; unit, server and GSM choices open
 * SystemSettingChooseActivity with a "type" extra and are re-read in onActivityResult when it
 * returns RESULT_OK. Map type is picked inline from a row of labels, and the chosen value is kept
 * in mapType as well as being stored.
 */
package com.bratara.ms03.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.map.MeiMapType;
import com.bratara.ms03.service.AlarmInfoService;
import com.bratara.ms03.service.ServiceUtils;
import com.bratara.ms03.ui.activity.manage.ManageAuthActivity;
import com.bratara.ms03.ui.widget.SwitchButton;
import com.bratara.ms03.utils.SettingTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SystemSettingActivity extends MS03BaseActivity implements CompoundButton.OnCheckedChangeListener {

    public static final String ACTION_SWITCHUSEGSM = "com.bratara.ms03.action.switch_use_gsm";

    /**
     * Sent after "show_gsm_acc" is stored, so any receiver that reads the setting sees the new
     * value.
     */
    public static final String ACTION_SWITCHSHOWGSMACC = "com.bratara.ms03.action.switch_show_gsm_acc";
    public static final String ACTION_CHANGE_MAP = "com.bratara.ms03.action.CHANGEMAP";

    private SwitchButton sbMessagePush;
    private SwitchButton sbAlarmVoice;
    private SwitchButton sbReverse;
    private SwitchButton sbShowGSMAcc;
    private RelativeLayout rlEventOption;
    private Dialog selectEventTypeDialog;
    private SettingTools settingTools;
    /**
     * Replaced in initAllComponents by the stored map type. Its value is also used as a 1-based
     * position in layout_maptype, for example 2 highlights the child at index 1.
     */
    private int mapType = MeiMapType.TYPE_GOOGLE;
    /**
     * These four request codes must stay distinct, because onActivityResult uses them alone to
     * decide which label to refresh.
     */
    private int requestCodeUnitJourney = 0;
    private int requestCodeUnitTemp = 1;
    private int requestCodeServer = 2;
    private int requestCodeUseGSM = 3;


    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    protected int getTitleResource() {
        return R.string.system_setting;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_system_setting;
    }

    @Override
    protected int getLeftButtonIcon() {
        return R.drawable.return_2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingTools = new SettingTools(this);
        initAllComponents();
    }

    private void initAllComponents() {
        mapType = SystemTools.getMapType(this);
        sbMessagePush = (SwitchButton) findViewById(R.id.sb_ReceivedMessage);
        sbAlarmVoice = (SwitchButton) findViewById(R.id.sb_alarm_voice);
        sbShowGSMAcc = (SwitchButton) findViewById(R.id.sb_gsm_acc);
        sbReverse = (SwitchButton) findViewById(R.id.sb_ReverseAddress);
        rlEventOption = (RelativeLayout) findViewById(R.id.rl_showEmergency_alarm_selector);
        // The three switches restored here get their listeners only afterwards, so restoring them
        // does not go through onCheckedChanged or write anything back.
        sbAlarmVoice.setChecked(settingTools.getBooleanSharedWithDefault("alarm_voice", false));
        sbReverse.setChecked(settingTools.getBooleanSharedWithDefault("reverse_address", true));
        sbShowGSMAcc.setChecked(settingTools.getBooleanSharedWithDefault("show_gsm_acc", true));
        rlEventOption.setOnClickListener(this);
        sbShowGSMAcc.setOnCheckedChangeListener(this);
        sbMessagePush.setOnCheckedChangeListener(this);
        sbReverse.setOnCheckedChangeListener(this);
        sbAlarmVoice.setOnCheckedChangeListener(this);
        // Unlike the switches above, this one is restored after its listener is attached. Any
        // change notification it raises therefore runs onCheckedChanged, which stores the same
        // value and, when it is true, restarts the alarm polling.
        sbMessagePush.setChecked(settingTools.getBooleanSharedWithDefault("received_message", true));
        findViewById(R.id.systemsetting_btn_logout).setOnClickListener(this);
        findViewById(R.id.systemsetting_btn_exit).setOnClickListener(this);
        findViewById(R.id.systemsetting_btn_userinfo).setOnClickListener(this);
        findViewById(R.id.systemsetting_rl_language).setOnClickListener(this);
        findViewById(R.id.systemsetting_btn_about).setOnClickListener(this);
        findViewById(R.id.systemsetting_btn_auth).setOnClickListener(this);
        initSelectLanguageDialog();
        initUnitJourney();
        initUnitTemperature();
        initUseGSM();
        initServer();
        initMapType();
    }


    @Override
    public void onClick(View view) {
        // The base class sees the click first; the switch below only handles this screen's own
        // rows and buttons.
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            // The event and language choices start without a request code, so onActivityResult
            // never refreshes a label for them on return.
            case R.id.rl_showEmergency_alarm_selector:
                Intent intentEvent = new Intent(SystemSettingActivity.this, SystemSettingChooseActivity.class);
                intentEvent.putExtra("type", "event");
                startActivity(intentEvent);
                break;
            // Results that use a request code come back to onActivityResult, which re-runs the
            // matching init method to show the newly stored choice.
            case R.id.rl_use_gsm:
                Intent intent2 = new Intent(SystemSettingActivity.this, SystemSettingChooseActivity.class);
                intent2.putExtra("type", "useGSM");
                startActivityForResult(intent2, requestCodeUseGSM);
                break;
            case R.id.systemsetting_rl_language:
                Intent intentLanguage = new Intent(SystemSettingActivity.this, SystemSettingChooseActivity.class);
                intentLanguage.putExtra("type", "lang");
                startActivity(intentLanguage);
                break;
            case R.id.rl_server:
                Intent intentTemp1 = new Intent(SystemSettingActivity.this, SystemSettingChooseActivity.class);
                intentTemp1.putExtra("type", "server");
                startActivityForResult(intentTemp1, requestCodeServer);
                break;
            case R.id.systemsetting_rl_unit_journey:
                Intent intentJo = new Intent(SystemSettingActivity.this, SystemSettingChooseActivity.class);
                intentJo.putExtra("type", "unit_journey");
                startActivityForResult(intentJo, requestCodeUnitJourney);
                break;
            case R.id.systemsetting_rl_unit_temp:
                Intent intentTemp = new Intent(SystemSettingActivity.this, SystemSettingChooseActivity.class);
                intentTemp.putExtra("type", "unit_temp");
                startActivityForResult(intentTemp, requestCodeUnitTemp);
                break;
            case R.id.systemsetting_btn_userinfo:
                startActivity(new Intent(SystemSettingActivity.this, UserInfoActivity.class));
                break;
            case R.id.systemsetting_btn_auth:
                startActivity(new Intent(SystemSettingActivity.this, ManageAuthActivity.class));
                break;
            case R.id.systemsetting_btn_about:
                startActivity(new Intent(SystemSettingActivity.this, AboutActivity.class));
                break;
            case R.id.systemsetting_btn_logout:
                doLogout();
                break;
            case R.id.systemsetting_btn_exit:
                doExit();
                break;
            default:
                break;
        }
    }

    private void doExit() {
        // Nothing happens until the user confirms in the dialog; only then does the application's
        // allExit run.
        SystemTools.showAlertDialog(this, R.string.system_tips_sure_to_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MS03Application.getInstance().allExit();
            }
        });
    }

    private void doLogout() {
        SystemTools.showAlertDialog(this, R.string.system_tips_sure_to_logout, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The auto-login flag is turned off and the stored password is emptied before
                // backToLogin, so the login screen starts from the cleared values.
                settingTools.setBooleanShared("auto_login", false);
                settingTools.setStringShared("login_password", "");
                MS03Application.getInstance().backToLogin(SystemSettingActivity.this);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Every switch shares this one listener, so the view id chooses the preference key. A
        // switch without a case here changes on screen but stores nothing.
        int id = compoundButton.getId();
        switch (id) {
            case R.id.sb_ReceivedMessage:
                settingTools.setBooleanShared("received_message", b);
                // Turning the switch on stops the polling service and then starts it again with 30
                // and the same action, so each enable begins from a fresh start. Turning it off
                // only stores the flag; no service call is made here.
                if (b) {
                    ServiceUtils.stopPollingService(SystemSettingActivity.this, AlarmInfoService.class, "com.bratara.MTSafe.action.SEND_ALARM");
                    ServiceUtils.startPollingService(SystemSettingActivity.this, 30, AlarmInfoService.class, "com.bratara.MTSafe.action.SEND_ALARM");
                }
                break;
            case R.id.sb_ReverseAddress:
                settingTools.setBooleanShared("reverse_address", b);
                break;
            case R.id.sb_alarm_voice:
                settingTools.setBooleanShared("alarm_voice", b);
                break;
            case R.id.sb_gsm_acc:
                settingTools.setBooleanShared("show_gsm_acc", b);
                // The broadcast comes after the write so receivers see the updated flag.
                SystemTools.sendBroadcast(ACTION_SWITCHSHOWGSMACC, this);
                break;
            default:
                break;
        }
    }

    private void initSelectLanguageDialog() { // 简体中文，英文，希腊文
        TextView tvLanguage = (TextView) findViewById(R.id.tv_lanaguage);
        String defaultLanguage = SystemTools.getSystemLanguage();
        // The stored language code wins; without one, the system language is used.
        String language = settingTools.getStringSharedWithDefault("app_system_language", defaultLanguage);
        Map<String, String> map = new HashMap<String, String>() {
            {
                put("en", getString(R.string.lang_english));
                put("zh", getString(R.string.lang_chinease));
                put("el", getString(R.string.lang_greek));
            }
        };
        // A code outside the three keys, such as a system language of "fr" with nothing stored,
        // maps to null, and the label is left empty.
        tvLanguage.setText(map.get(language));
        findViewById(R.id.systemsetting_rl_language).setOnClickListener(this);
    }


    private void initUnitJourney() { // kilometre 千米 和 mile 英里
        TextView tvLanguage = (TextView) findViewById(R.id.tv_unit_journey);
        // The stored unit defaults to "km". An unknown stored code maps to null and leaves the
        // label blank.
        String uint = settingTools.getStringSharedWithDefault("app_system_unit_journey", "km");
        Map<String, String> map = new HashMap<String, String>() {
            {
                put("km", getString(R.string.system_setting_unit_journey_km));
                put("mi", getString(R.string.system_setting_unit_journey_mi));
            }
        };
        tvLanguage.setText(map.get(uint));
        findViewById(R.id.systemsetting_rl_unit_journey).setOnClickListener(this);
    }


    private void initUseGSM() {
        TextView tvLanguage = (TextView) findViewById(R.id.tv_is_use_gsm);
        // Defaults to "gsm"; only "gsm" and "gps" have labels.
        String uint = settingTools.getStringSharedWithDefault("use_gsm", "gsm");
        Map<String, String> map = new HashMap<String, String>() {
            {
                put("gsm", getString(R.string.system_setting_gsm_use_gsm));
                put("gps", getString(R.string.system_setting_gsm_use_gps));
            }
        };
        tvLanguage.setText(map.get(uint));
        findViewById(R.id.rl_use_gsm).setOnClickListener(this);
    }

    private void initServer() {
        TextView tvLanguage = (TextView) findViewById(R.id.tv_server);
        String defaultValue = SystemTools.getMetadataString(this, "server_usa");
        // Any system language whose string contains "zh" chooses the "server_china" metadata value
        // as the default host; every other language chooses "server_usa".
        if (SystemTools.getSystemLanguage().indexOf("zh") >= 0) {
            defaultValue = SystemTools.getMetadataString(this, "server_china");
        } else {
            defaultValue = SystemTools.getMetadataString(this, "server_usa");
        }
        // The map is keyed by the two metadata host strings, so a stored host that equals neither
        // of them gets no label.
        String uint = settingTools.getStringSharedWithDefault("server_host1", defaultValue);
        Map<String, String> map = new HashMap<String, String>() {
            {
                put(SystemTools.getMetadataString(SystemSettingActivity.this, "server_china"), getString(R.string.system_setting_server_cn));
                put(SystemTools.getMetadataString(SystemSettingActivity.this, "server_usa"), getString(R.string.system_setting_server_en));
            }
        };
        tvLanguage.setText(map.get(uint));
        findViewById(R.id.rl_server).setOnClickListener(this);
    }

    private void initUnitTemperature() {  // 摄氏度  华氏度
        TextView tvLanguage = (TextView) findViewById(R.id.tv_unit_temp);
        // Defaults to "cd"; only "cd" and "fd" have labels, so any other stored code leaves the
        // label blank.
        String uint = settingTools.getStringSharedWithDefault("app_system_unit_temp", "cd");
        Map<String, String> map = new HashMap<String, String>() {
            {
                put("cd", getString(R.string.system_setting_unit_temperature_cd));
                put("fd", getString(R.string.system_setting_unit_temperature_fd));
            }
        };
        tvLanguage.setText(map.get(uint));
        findViewById(R.id.systemsetting_rl_unit_temp).setOnClickListener(this);
    }

    private void initMapType() {
        final LinearLayout maplLayout = (LinearLayout) findViewById(R.id.layout_maptype);
        // Every child is assumed to be a TextView with a background drawable. Highlighting works
        // by background alpha: 0 hides it and 255 shows it. Only the child at index mapType - 1
        // starts highlighted.
        for (int i = 0; i < maplLayout.getChildCount(); i++) {
            final TextView textView = (TextView) maplLayout.getChildAt(i);
            textView.getBackground().setAlpha(0);
            if (i == mapType - 1) {
                textView.getBackground().setAlpha(255);
            }
            textView.invalidate();
            // Each label gets its own listener, which captures that label's TextView and the
            // shared layout.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All highlights are cleared and the clicked one is set before the early
                    // returns below, so reselecting the current type still redraws it.
                    for (int i = 0; i < maplLayout.getChildCount(); i++) {
                        maplLayout.getChildAt(i).getBackground().setAlpha(0);
                        maplLayout.getChildAt(i).invalidate();
                    }
                    textView.getBackground().setAlpha(255);
                    textView.invalidate();
                    // The map kind is chosen by text rather than by position: any label containing
                    // "google" in any case means Google, and every other label means Baidu.
                    if (textView.getText().toString().toLowerCase().indexOf("google") >= 0) {
                        // Returning when the type is unchanged avoids storing the value and
                        // broadcasting again for a choice already in effect.
                        if (mapType == MeiMapType.TYPE_GOOGLE) {
                            return;
                        }
                        mapType = MeiMapType.TYPE_GOOGLE;
                        // Google sets a plain white background on ly_map_type, and Baidu sets the
                        // underline drawable.
                        findViewById(R.id.ly_map_type).setBackgroundColor(getResources().getColor(R.color.white));
                    } else {
                        if (MeiMapType.TYPE_BAIDU == mapType) {
                            return;
                        }
                        mapType = MeiMapType.TYPE_BAIDU;
                        findViewById(R.id.ly_map_type).setBackgroundDrawable(getResources().getDrawable(R.drawable.style_underline));
                    }
                    // The new type is stored before the broadcast, so any receiver reading
                    // "map_type" gets the new value.
                    settingTools.setIntShared("map_type", mapType);
                    SystemTools.sendBroadcast(ACTION_CHANGE_MAP, SystemSettingActivity.this);
                }
            });

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the label keeps its old text.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCodeUnitJourney) {
                initUnitJourney();
            } else if (requestCode == requestCodeUnitTemp) {
                initUnitTemperature();
            } else if (requestCode == requestCodeUseGSM) {
                initUseGSM();
                // Only the GSM choice is broadcast after its label is refreshed. The unit and
                // server choices update only this screen.
                SystemTools.sendBroadcast(ACTION_SWITCHUSEGSM, this);
            } else if(requestCode == requestCodeServer) {
                initServer();
            }
        }
    }


}
