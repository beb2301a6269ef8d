/*
 * Lists points of interest with a name, a reverse-geocoded address and an optional show-on-map
 * switch. Each bind first copies the show flag from the current user's POI map, keyed by POI id,
 * onto the item. The switch then writes the user's toggles back onto the PoiInfo held in its tag.
 * showSwitchButton sets one shared flag and requests a rebind, so all rows hide or show the switch
 * together.
 */
package com.bratara.ms03.adapter.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.PoiInfo;
import com.bratara.ms03.ui.widget.SwitchButton;
import com.bratara.ms03.utils.AsyncAddressTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiAdapter extends ManageBaseAdapter<PoiInfo> {

    private AsyncAddressTools asyncAddressTools;
    private boolean editShowOnMap = false;
    private Map<Integer, PoiInfo> poiInfoMap = new HashMap<Integer, PoiInfo>();

    public PoiAdapter(Context context, List<PoiInfo> data) {
        super(context, data);

        // The current user's map replaces the empty HashMap from the declaration, so
        // getCurrentUserInfo() must be non-null when the adapter is built.
        poiInfoMap = MS03Application.getInstance().getCurrentUserInfo().getMyPoiInfoList();
        asyncAddressTools = new AsyncAddressTools(context);
    }

    public void showSwitchButton(boolean isShow) {
        editShowOnMap = isShow;
        notifyDataSetChanged();
    }

    @Override
    public View getView(PoiInfo item, View convertView, ViewGroup parent) {

        // Only POI ids present in the user's map change the item; all other items keep their own
        // show flag.
        if (poiInfoMap.containsKey(item.getPoiId())) {
            item.setShow(poiInfoMap.get(item.getPoiId()).isShow());
        }

        ViewHolder viewHolder;
        if (convertView.getTag() == null) {

            viewHolder = new ViewHolder();
            viewHolder.poiAddress = (TextView) convertView.findViewById(R.id.tv_poi_address);
            viewHolder.poiName = (TextView) convertView.findViewById(R.id.tv_poi_name);
            viewHolder.sbShowOnMap = (SwitchButton) convertView.findViewById(R.id.sb_show_on_map);
            // The listener is attached once per new holder. It reads the item from the switch's
            // tag rather than capturing item, so it follows whichever POI the row shows at the
            // time of the click.
            viewHolder.sbShowOnMap.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    SwitchButton switchButton = (SwitchButton)v;
                    PoiInfo poiInfo = (PoiInfo) switchButton.getTag();
                    poiInfo.setShow(switchButton.isChecked());
                }
            });


        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.poiName.setText(item.getName());
        viewHolder.sbShowOnMap.setVisibility(editShowOnMap ? View.VISIBLE : View.GONE);

        viewHolder.sbShowOnMap.setChecked(item.isShow());
        // The tag links the switch to this row's item for the click listener above.
        viewHolder.sbShowOnMap.setTag(item);
        // The failure callback does nothing, so the address view keeps whatever text it already
        // had.
        asyncAddressTools.loadAddress(viewHolder.poiAddress, item.getLatitude(), item.getLongitude(), new AsyncAddressTools.AddressListener() {
            @Override
            public void loadAddressSucceed(TextView textView, String address) {
                textView.setText(address);
            }

            @Override
            public void loadAddressFailed() {

            }
        });

        return null;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_poi;
    }

    class ViewHolder {
        TextView poiName;
        TextView poiAddress;
        SwitchButton sbShowOnMap;
    }
}
