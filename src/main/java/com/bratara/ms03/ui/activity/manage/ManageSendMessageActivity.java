/*
 * Shows a message entry screen built from activity_manage_send_message, with the OK button visible
 * on the right and no menu. onCreate looks up the message field after the base setup. Pressing the
 * right button only runs the base behaviour, and this code never reads the field's text.
 */
package com.bratara.ms03.ui.activity.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.ui.activity.MS03BaseActivity;

import java.util.ArrayList;

public class ManageSendMessageActivity extends MS03BaseActivity {
    private EditText edMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAllConponent();
    }

    @Override
    protected void doClickRightButton(View view) {
        super.doClickRightButton(view);
    }

    /**
     * Called after super.onCreate, so the layout is already in place when findViewById looks up
     * ed_message.
     */
    private void initAllConponent() {
        setRightOKButtomVisibility(View.VISIBLE);
        edMessage = (EditText) findViewById(R.id.ed_message);
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_desc_account_manage_send_messgae;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_manage_send_message;
    }
}
