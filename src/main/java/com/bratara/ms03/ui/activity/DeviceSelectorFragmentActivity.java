/*
 * Base for screens that show one container fragment. After the base onCreate, it replaces whatever
 * is in fl_content with the subclass's default fragment in a single committed transaction.
 */
package com.bratara.ms03.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.bratara.ms03.R;

public abstract class DeviceSelectorFragmentActivity extends MS03BaseFragmentActivity {

    @Override
    protected int getLeftButtonIcon() {
        return R.drawable.return_2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContainerFragment();
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_with_selector;
    }

    private void initContainerFragment() {
        FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in fl_content before adding this one.
        fts.replace(R.id.fl_content, getDefaultContainerFragment());
        fts.commit();
    }

}
