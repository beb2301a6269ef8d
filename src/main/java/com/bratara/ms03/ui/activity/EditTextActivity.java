/*
 * Minimal screen that supplies a title string id, a layout id and no menu items to the base
 * activity, with no behaviour of its own.
 */
package com.bratara.ms03.ui.activity;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.MenuInfo;

import java.util.ArrayList;

public class EditTextActivity extends MS03BaseActivity {

    @Override
    protected int getTitleResource() {
        return R.string.manage_driver;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_edit_text;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }
}
