/*
 * Picks a Google or Baidu map fragment from the stored map type and shows it in the frame_content
 * container. Subclasses reach that fragment through getMapFragment to attach listeners and
 * controllers.
 */
package com.bratara.ms03.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.bratara.ms03.R;
import com.bratara.ms03.map.MeiMapType;
import com.bratara.ms03.ui.fragment.map.BaiduMapFragment;
import com.bratara.ms03.ui.fragment.map.BaseMapFragment;
import com.bratara.ms03.ui.fragment.map.GoogleMapFragment;
import com.bratara.ms03.utils.SystemTools;

public abstract class MapFragmentActivity extends MS03BaseFragmentActivity {
    private BaseMapFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // if use google map
        if (SystemTools.getMapType(this) == MeiMapType.TYPE_GOOGLE) {
            fragment = new GoogleMapFragment();
        } else {
            // if use baidu map
            fragment = new BaiduMapFragment();
        }
        // The fragment is chosen before super.onCreate, so getDefaultContainerFragment already
        // returns it while the base activity is being created.
        super.onCreate(savedInstanceState);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever fragment frame_content holds rather than stacking a second
        // one on top.
        fragmentTransaction.replace(R.id.frame_content, getDefaultContainerFragment());
        fragmentTransaction.commit();
    }

    /**
     * Null until onCreate has run.
     */
    protected BaseMapFragment getMapFragment() {
        return this.fragment;
    }

    @Override
    protected int getLeftButtonIcon() {
        return R.drawable.return_2;
    }

    @Override
    protected Fragment getDefaultContainerFragment() {
        return fragment;
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_ms03_base;
    }


}
