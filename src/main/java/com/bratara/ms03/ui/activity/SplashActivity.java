/*
 * Startup screen. It applies the saved or system language, creates the database, and shows a
 * background and a fade-in animation. It then decides where to go next. A change of app version
 * sets the first-use and show-update flags. After a fixed delay, a handler message opens the guide
 * on first use and the login screen otherwise, then closes this screen. Key presses are swallowed
 * while it shows.
 */
package com.bratara.ms03.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bratara.ms03.R;
import com.bratara.ms03.database.DBHelper;
import com.bratara.ms03.utils.AsyncImageLoaderTools;
import com.bratara.ms03.utils.SettingTools;
import com.bratara.ms03.utils.SystemTools;

import java.io.IOException;
import java.util.Locale;

/*
 * Splash 界面 该界面主要处理欢迎界面
 */
public class SplashActivity extends Activity {

    /**
     * These codes travel as Message.what through redirectHandler to redirectPage.
     */
    private static final int GO_GUIDE = 1000;
    private static final int GO_HOME = 1001;
    private static final int GO_LOGIN = 1002;
    /**
     * Delay in milliseconds before the redirect message is delivered.
     */
    private static final long SPLASH_DELAY_MILLIS = 3000;
    private boolean isFirstTimeOpen = false;

    // 用于异步加载图片
    private AsyncImageLoaderTools asyncImageLoaderTools = new AsyncImageLoaderTools();
    private ImageView ivLogo;
    private SettingTools settingTool;

    /**
     * An IOException from createDataBase is only printed, and startup continues.
     */
    private void doDataBaseTask() {
        DBHelper dbHelper = new DBHelper(this);
        try {
            dbHelper.createDataBase();

        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingTool = new SettingTools(this);

        String defaultLanguage = SystemTools.getSystemLanguage();
        String language = settingTool
                .getStringSharedWithDefault(
                        "app_system_language", defaultLanguage);

        // Applied before setContentView so the layout inflates with strings for the chosen locale.
        initSystemLanguage(language);

        doDataBaseTask();

        setContentView(R.layout.activity_splash);

        ivLogo = (ImageView) findViewById(R.id.iv_copyright_logo);

        findViewById(R.id.rel_splash).setBackgroundDrawable(
                new BitmapDrawable(SystemTools.decodeResource(getResources(),
                        R.drawable.welcome)));
        // 渐变展示启动屏
        Animation fade_in_animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        findViewById(R.id.iv_sun).startAnimation(fade_in_animation);

        // 读取是否首次使用
        String version = settingTool.getStringSharedWithDefault("system_version", "0.0.1");
        String nowVersion = SystemTools.getSystemVersion(this);
        // A version that differs from the stored one re-arms both flags. On a first install the
        // stored value falls back to "0.0.1", so the flags are set unless the current version is
        // exactly that.
        if (!version.equals(nowVersion)) {
            settingTool.setBooleanShared("first_use", true);
            settingTool.setBooleanShared("system_show_update", true);
        }
        // Storing the current version means the flags are only re-armed after the next version
        // change.
        settingTool.setStringShared("system_version", nowVersion);
        // Defaults to true when first_use was never stored, so a first launch goes to the guide.
        isFirstTimeOpen = settingTool.getBooleanSharedWithDefault(
                "first_use", true);

        if (isFirstTimeOpen) {
            int redirectSign = GO_GUIDE;
            redirectHandler.sendEmptyMessageDelayed(redirectSign,
                    SPLASH_DELAY_MILLIS);
        } else {
            boolean autoLogin = settingTool
                    .getBooleanShared("auto_login");
            if (autoLogin) {
                redirectHandler.sendEmptyMessageDelayed(GO_LOGIN, SPLASH_DELAY_MILLIS);
            } else {
                redirectHandler.sendEmptyMessageDelayed(GO_LOGIN,
                        SPLASH_DELAY_MILLIS);
            }
        }

    }

    // 延时消息到达后跳转到对应页面
    private Handler redirectHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread once the delayed message arrives.
            redirectPage(msg.what);
            super.handleMessage(msg);
        }

    };

    private void redirectPage(int pageSign) {

        // Guide is the fallback for any code not matched below.
        Class<?> myClass = GuideActivity.class;
        if (pageSign == GO_HOME) {
            myClass = HomeActivity1.class;
        } else if (pageSign == GO_LOGIN) {
            myClass = LoginActivity.class;
        } else if (pageSign == GO_GUIDE) {
            myClass = GuideActivity.class;
        }

        Intent intent = new Intent(this, myClass);
        startActivity(intent);

        // Finishing means Back from the next screen does not return to the splash.
        SplashActivity.this.finish();
    }

    /*
     * 调整语言
     */
    public void initSystemLanguage(String language) {
        // 得到当前系统设置的语言
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // A language code other than zh, en or el keeps the current locale.
        Locale locale = config.locale;
        if (language.equals("zh")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("en")) {
            locale = Locale.ENGLISH;
        } else if (language.equals("el")) {
            locale = new Locale("el", "GR");
        }
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    // 不允许back键退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called, so the default Back handling, which would finish the
        // activity, never runs.
        return false;
    }
}
