/*
 * Base for manage screens built on fragment pages. It supplies the fragmentactivity_manage_pager
 * layout and a fixed Search, Add and Multipe menu, with each item using the activity as its
 * listener.
 */
package com.bratara.ms03.ui.activity.manage;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.ui.activity.MS03BaseFragmentActivity;

import java.util.ArrayList;

public abstract class ManagePagerFragmentActivity extends MS03BaseFragmentActivity {
    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return new ArrayList<MenuInfo>() {{
            add(new MenuInfo(R.drawable.search, "Search", ManagePagerFragmentActivity.this));
            add(new MenuInfo(R.drawable.add, "Add", ManagePagerFragmentActivity.this));
            add(new MenuInfo(R.drawable.edit, "Multipe", ManagePagerFragmentActivity.this));
        }};
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.fragmentactivity_manage_pager;
    }
}
