/*
 * Hosts several fragments in one container and shows one at a time. initAllComponent adds the
 * subclass's default fragment. showContainerFragment hides every recorded fragment, then shows or
 * adds the requested one and sets the title. The fragments set records what has been added, so
 * each fragment is added to the container at most once.
 */
package com.bratara.ms03.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.MenuInfo;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class BaseContainerFragmentActivity extends MS03BaseFragmentActivity {

    /**
     * Every fragment added to frame_content by this activity; membership decides whether
     * showContainerFragment adds a fragment or only shows it.
     */
    private HashSet<Fragment> fragments = new HashSet<Fragment>();

    @Override
    protected void initAllComponent() {
        super.initAllComponent();
        // Only add the default fragment when the layout has
        // the frame_content container
        if (findViewById(R.id.frame_content) != null) {
            Fragment fragment = getDefaultContainerFragment();
            FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
            // The fragment added to the container is the same one recorded in the set below.
            fts.add(R.id.frame_content, fragment);
            fts.commit();
            fragments.add(fragment);
        }
    }

    protected void showContainerFragment(Fragment fragment, int titleResource) {
        FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
        // The target fragment is hidden here too, and the show later in the same transaction
        // overrides that, since operations apply in order.
        for (Fragment tmpfragment : fragments) {
            fts.hide(tmpfragment);
        }

        if (fragments.contains(fragment)) {
            fts.show(fragment);
        } else {
            fragments.add(fragment);
            fts.add(R.id.frame_content, fragment).show(fragment);
        }
        fts.commit();

        // textViewTitle comes from the base class; titleResource must be a string resource id.
        textViewTitle.setText(titleResource);
    }

    @Override
    protected int getLeftButtonIcon() {
        return R.drawable.ico_function;
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.ico_selcet_device;
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_ms03_base;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }
}
