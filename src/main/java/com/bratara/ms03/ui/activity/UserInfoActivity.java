/*
 * Shows the user information screen by handing a new UserInfoFragment to the container base class
 * as its default fragment, with the user-info title, the return icon and the shared base layout.
 */
package com.bratara.ms03.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.ui.fragment.UserInfoFragment;

import java.util.ArrayList;

public class UserInfoActivity extends BaseContainerFragmentActivity {
    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }


    @Override
    protected int getLeftButtonIcon() {
        return R.drawable.return_2;
    }

    @Override
    protected int getTitleResource() {
        return R.string.setting_user_info;
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_ms03_base;
    }

    @Override
    protected Fragment getDefaultContainerFragment() {
        return new UserInfoFragment();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
