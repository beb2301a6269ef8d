/*
 * Settings screen for choosing the app language. It builds one tappable row per entry in
 * LANGUAGEMAP and marks the current choice with a check icon. The current choice is the saved
 * language, or the system language if none was saved. Tapping a row moves the icon and records its
 * key in myLanguage. Confirm saves that key, updates the resource configuration, broadcasts ACTION
 * and returns home. Because initAllComponents ends with drawSelectIcon, myLanguage is always set
 * before confirm can be pressed.
 */
package com.bratara.ms03.ui.activity;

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
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.utils.SettingTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class SystemLanguageActivity extends MS03BaseActivity {

    private LinearLayout llLanguage;

    /**
     * 把语言保存到此变量中 确定的时候从本变量得到语言
     */
    String myLanguage;
    /**
     * Keys are language codes and values are the labels shown. HashMap iteration order is not
     * insertion order, so row order is not fixed by this list.
     */
    public static final Map<String, String> LANGUAGEMAP = new HashMap<String, String>() {{
        put("zh", "简体中文");
        put("en", "English");
    }};
    /**
     * Action broadcast after a language change so listeners can react.
     */
    public static final String ACTION = "com.bratara.ms03.action.change_language";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAllComponents();
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.confirm;
    }

    @Override
    protected void doClickRightButton(View view) {
        // Saved before the configuration change, so the next start also picks up this language.
        settingTools.setStringShared("app_system_language", myLanguage);
        changeLanguage(myLanguage);
        SystemTools.sendBroadcast(ACTION, this);
        MS03Application.getInstance().backToHome();
    }

    private SettingTools settingTools;

    private void initAllComponents() {

        setRightOKButtomVisibility(LinearLayout.VISIBLE);

        settingTools = new SettingTools(this);

        llLanguage = (LinearLayout) findViewById(R.id.ll_system_language);
        Iterator it = LANGUAGEMAP.entrySet().iterator();
        String defaultLanguage = SystemTools.getSystemLanguage();
        // Same key and fallback as the splash screen, so both agree on the starting language.
        String language = settingTools.getStringSharedWithDefault("app_system_language", defaultLanguage);
        // 初始化并设置选定状态的小图标
        while (it.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) it
                    .next();
            llLanguage.addView(createLanagueText(entry.getKey()));
        }
        // Sets the initial myLanguage. If the saved code is not a map key, no row shows the icon,
        // but myLanguage still holds that code.
        drawSelectIcon(language);
    }

    private TextView createLanagueText(final String key) {

        TextView tx = new TextView(this);
        tx.setText(LANGUAGEMAP.get(key));
        // The tag holds the language key, which the click handler and drawSelectIcon read back.
        tx.setTag(key);

        tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tx.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.style_edittext_common));
        tx.setTextColor(getResources().getColor(R.color.main_color));
        tx.setPadding(20, 20, 20, 20);
        tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String k = v.getTag().toString();
                drawSelectIcon(k);
            }
        });
        return tx;
    }

    /**
     * 为LinearLayout下的TextView们画合适的图标
     *
     * @param key 为语言对应值{@link SystemLanguageActivity#LANGUAGEMAP}
     */
    private void drawSelectIcon(String key) {
        for (int i = 0; i < llLanguage.getChildCount(); i++) {
            TextView tx = (TextView) llLanguage.getChildAt(i);
            Drawable drawable = getResources().getDrawable(R.drawable.yes_select);
            // setCompoundDrawables only draws a drawable that has bounds, so each row gets a fresh
            // 28x28 icon.
            drawable.setBounds(0, 0, 28, 28);
            tx.setCompoundDrawablePadding(10);
            if (key.equals(tx.getTag().toString()))
                tx.setCompoundDrawables(null, null, drawable, null);
            else
                tx.setCompoundDrawables(null, null, null, null);
        }
        // Records the key even when it matches no row, so confirm saves whatever was last passed
        // in here.
        myLanguage = key;
    }

    /**
     * 获取菜单
     */
    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    protected int getTitleResource() {
        return R.string.system_setting_language;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_system_language;
    }

    /*
     * 调整语言
     */
    public void changeLanguage(String language) {
        // 得到当前系统设置的语言
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // Codes other than zh and en keep the current locale.
        Locale locale = config.locale;
        if (language.equals("zh")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("en")) {
            locale = Locale.ENGLISH;
        }
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

}
