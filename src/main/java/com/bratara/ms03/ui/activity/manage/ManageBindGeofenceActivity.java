/*
 * Screen for binding geofences, built on DeviceSelectorFragmentActivity with BindGeofenceFragment
 * as its default content and its title taken from manage_geofence_bind. Its menu holds a single
 * confirm item with an empty label. Clicks go to the superclass first, and then the confirm case
 * is matched by drawable id.
 */
package com.bratara.ms03.ui.activity.manage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.ui.activity.DeviceSelectorFragmentActivity;
import com.bratara.ms03.ui.fragment.manage.BindGeofenceFragment;

import java.util.ArrayList;

public class ManageBindGeofenceActivity extends DeviceSelectorFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_geofence_bind;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return new ArrayList<MenuInfo>(){
            {
                add(new MenuInfo(R.drawable.confirm,"",ManageBindGeofenceActivity.this));
            }
        };
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.drawable.confirm:

                break;
        }
    }

    @Override
    protected Fragment getDefaultContainerFragment() {
        return new BindGeofenceFragment();
    }
}
