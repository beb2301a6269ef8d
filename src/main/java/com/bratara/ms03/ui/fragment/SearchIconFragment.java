/*
 * Supplies three template ids for the shared icon grid, which fit on one row of four. It starts
 * the matching search activity for whichever template id setOnClick receives.
 */
package com.bratara.ms03.ui.fragment;

import android.view.View;

import com.bratara.ms03.ui.activity.search.SearchPoiActivity;
import com.bratara.ms03.ui.activity.search.SearchPositionActivity;
import com.bratara.ms03.ui.activity.search.SearchRouteActivity;

public class SearchIconFragment extends IconFragment implements View.OnClickListener {

    @Override
    public int getItemCountOnRow() {
        return 4;
    }

    @Override
    public int[] getTemplateIdAddry() {
        // The array order puts 0x10052 in the second cell and 0x10051 in the third.
        return new int[]{0x10050, 0x10052, 0x10051};
    }

    @Override
    public void setOnClick(int id,View view) {
        switch (id){
            case 0x10050:
                startActivity(SearchPositionActivity.class);
                break;
            case 0x10051:
                startActivity(SearchRouteActivity.class);
                break;
            case 0x10052:
                startActivity(SearchPoiActivity.class);
                break;
            default:
                break;

        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id){

        }

    }
}
