/*
 * Once the map has loaded, places a dot marker and pans there at zoom 15. For type "ReportBoard",
 * the position comes from the serialized GPRSMessageInfo in the "info" extra. For any other type,
 * the marker uses a default-constructed LatLngInfo. Menu and title come from the overrides below.
 */
package com.bratara.ms03.ui.activity;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.GPRSMessageInfo;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.map.Interface.IMapMonitorController;
import com.bratara.ms03.ui.fragment.map.BaseMapFragment;

import java.util.ArrayList;

public class ShowMapActivity extends MapFragmentActivity {

    @Override
    protected void initAllComponent() {
        super.initAllComponent();
        getMapFragment().setMapListener(new BaseMapFragment.MapListener() {
            @Override
            public void onAfterLoadedMap() {
                IMapMonitorController mapMonitorController = getMapFragment().getMapMonitorController();
                // The "type" extra is required; without it type is null and the equals call
                // throws.
                String type = getIntent().getStringExtra("type");
                LatLngInfo latLngInfo = new LatLngInfo();
                int resId = R.drawable.dot;
                if (type.equals("ReportBoard")) {
                    GPRSMessageInfo gprsMessageInfo = (GPRSMessageInfo) getIntent().getSerializableExtra("info");
                    latLngInfo = new LatLngInfo(gprsMessageInfo.getLatitude(), gprsMessageInfo.getLongitude());
                } else if (type.equals("ReportBoard")) {

                }

                // resId stays the dot drawable for every type.
                mapMonitorController.drawCustomerMarker(latLngInfo, resId);
                mapMonitorController.panToAndZoom(latLngInfo, 15.0F);
            }
        });
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    protected int getTitleResource() {
        return R.string.rpt_gprs_message_show_position;
    }
}
