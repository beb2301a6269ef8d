/*
 * Shows a screen with the app's version text and a tappable label that starts an update check. The
 * base activity's hooks supply the title and layout ids, and onCreate wires the two views after
 * the base has run.
 */
package com.bratara.ms03.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.utils.SystemTools;
import com.bratara.ms03.utils.UpdateTools;

import java.util.ArrayList;

public class AboutActivity extends MS03BaseActivity {

    private TextView tvUpdate;
    private TextView tvVersion;

    @Override
    protected int getTitleResource() {
        return R.string.system_setting_about;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_about;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAllConponents();
    }

    /**
     * Looks up both views by id, so it runs after super.onCreate, when the layout is already in
     * place.
     */
    private void initAllConponents() {
        tvUpdate = (TextView) findViewById(R.id.tv_check_update);
        tvVersion = (TextView) findViewById(R.id.tv_app_version);
        tvUpdate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new UpdateTools is built on every tap, bound to this activity, so each
                        // tap is a separate check.
                        UpdateTools updateTools = new UpdateTools(AboutActivity.this);
                        updateTools.doUpdate(true,true);
                    }
                }
        );
        tvVersion.setText(SystemTools.getSystemVersion(this));
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        // This screen has no menu entries and returns null rather than an empty list.
        return null;
    }
}
