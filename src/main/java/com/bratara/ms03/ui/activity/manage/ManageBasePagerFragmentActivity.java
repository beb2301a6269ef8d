/*
 * Shared base for list-based management screens. It wires the search, delete and check-all
 * controls, offers Search, Add and Multipe menu items, and switches the list between normal,
 * multi-select and search layouts. Searching stores the typed key in currentCondtion and starts a
 * refresh of ptrFrame.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.ui.activity.ListViewBaseFragmentActivity;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;

import java.util.ArrayList;

public abstract class ManageBasePagerFragmentActivity<T> extends ListViewBaseFragmentActivity
        implements IManageContoller<T>, CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAllComponents();
    }

    private void initAllComponents() {
        (findViewById(R.id.btn_search)).setOnClickListener(this);
        (findViewById(R.id.btn_delete)).setOnClickListener(this);
        CheckBox cbCheckAll = (CheckBox) findViewById(R.id.cb_checkall);
        cbCheckAll.setOnCheckedChangeListener(this);
    }

    @Override
    protected int getLeftButtonIcon() {
        return R.drawable.return_2;
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.more;
    }

    @Override
    protected int getDeviceSelectorType() {
        return BaseDeviceSelectorFragment.SELECTORTYPE_SIMPLE;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return new ArrayList<MenuInfo>() {
            {
                add(new MenuInfo(R.drawable.search, "Search", ManageBasePagerFragmentActivity.this));
                add(new MenuInfo(R.drawable.add, "Add", ManageBasePagerFragmentActivity.this));
                add(new MenuInfo(R.drawable.edit, "Multipe", ManageBasePagerFragmentActivity.this));
            }
        };
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Passes the check-all state straight to the list adapter via setCheckAll.
        getAdapter().setCheckAll(b);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Cases match the drawable resources that also identify the menu items in getMenuItem.
            // Add opens getAddPage() for a result and passes REQUEST_CODE_ADD both as the
            // controlType extra and as the request code.
            case R.drawable.add:
                Intent intent = new Intent(this, getAddPage());
                intent.putExtra("controlType", REQUEST_CODE_ADD);
                startActivityForResult(intent, REQUEST_CODE_ADD);
                break;
            case R.drawable.search:
                changeViewMode(2);
                break;
            case R.drawable.edit:
                changeViewMode(1);
                break;
        }
    }

    // 0: normal, 1: multi-select editing, 2: search
    @Override
    public void changeViewMode(int viewMode) {
        // Mode 0 only hides the row checkboxes and leaves the bar as the previous mode set it.
        // Mode 1 uses INVISIBLE, so the search controls keep their space, while mode 2 uses GONE
        // for the multi-select controls. Any other value changes nothing.
        if (viewMode == 0) {
            getAdapter().showCheckbox(false);
        } else if (viewMode == 1) {
            getAdapter().showCheckbox(true);
            (findViewById(R.id.cb_checkall)).setVisibility(View.VISIBLE);
            (findViewById(R.id.btn_delete)).setVisibility(View.VISIBLE);
            (findViewById(R.id.btn_search)).setVisibility(View.INVISIBLE);
            (findViewById(R.id.ed_search)).setVisibility(View.INVISIBLE);
        } else if (viewMode == 2) {
            getAdapter().showCheckbox(false);
            (findViewById(R.id.cb_checkall)).setVisibility(View.GONE);
            (findViewById(R.id.btn_delete)).setVisibility(View.GONE);
            (findViewById(R.id.btn_search)).setVisibility(View.VISIBLE);
            getEdSearch().setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void doSearchByKey() {
        // The key is stored in the shared condition before autoRefresh, so the refresh that starts
        // afterwards sees the new key.
        String key = getEdSearch().getText().toString();
        currentCondtion.setKey(key);
        ptrFrame.autoRefresh();
    }

    @Override
    protected int getContainerLayoutResId() {
        return R.layout.report_container_normal;
    }
}
