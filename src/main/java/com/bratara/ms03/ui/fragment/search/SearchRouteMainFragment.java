/*
 * Holds the start and end points for a route search and shows their names. Tapping the from or to
 * field reports `START` (0) or `END` (1) through `Listeners`. The caller then picks a point and
 * passes it back via `setFromAddress` or `setToAddress`. The switch icon swaps both the stored
 * points and the shown text. `isValid` tells the caller whether both ends are set.
 */
package com.bratara.ms03.ui.fragment.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.PoiInfo;

public class SearchRouteMainFragment extends Fragment implements View.OnClickListener {


    private View currentView;
    private TextView tvAdderssFrom, tvAddressTo;
    private Listeners listeners;
    /**
     * Values passed to `clickChooseAddressButton` to say which end the user wants to choose.
     */
    public static final int START = 0;
    public static final int END = 1;
    private PoiInfo stPoi,enPoi;

    public boolean isValid(){
        // True only once both a start and an end point have been set; a swap keeps this result
        // unchanged.
        return stPoi !=null&&enPoi != null;
    }

    public PoiInfo getStartPoi(){
        return stPoi;
    }
    public PoiInfo getEndPoi(){
        return enPoi;
    }

    public SearchRouteMainFragment() {
    }

    /**
     * Needs the view to be created first, since it writes the point's name into the from field.
     */
    public void setFromAddress(PoiInfo poiInfo){
        this.stPoi = poiInfo;
        tvAdderssFrom.setText(poiInfo.getName());
    }

    public void setToAddress(PoiInfo poiInfo){
        this.enPoi = poiInfo;
        tvAddressTo.setText(poiInfo.getName());
    }

    public interface Listeners {
        /**
         * `who` is `START` or `END`, telling the caller which setter to use with the chosen point.
         */
        void clickChooseAddressButton(final int who);
    }

    @SuppressLint("ValidFragment")
    public SearchRouteMainFragment(Listeners listeners) {
        this.listeners = listeners;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentView = inflater.inflate(R.layout.fragment_search_route_main, container, false);
        initAllComponents();
        return currentView;
    }

    private void initAllComponents() {
        tvAdderssFrom = (TextView) currentView.findViewById(R.id.tv_address_from);
        tvAddressTo = (TextView) currentView.findViewById(R.id.tv_address_to);
        // All three clickable views share `onClick`, which tells them apart by view id.
        tvAdderssFrom.setOnClickListener(this);
        tvAddressTo.setOnClickListener(this);
        currentView.findViewById(R.id.iv_switch).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_address_from:
                if (listeners != null) {
                    // Without a listener, the tap is ignored.
                    listeners.clickChooseAddressButton(START);
                }
                break;
            case R.id.tv_address_to:
                if (listeners != null) {
                    listeners.clickChooseAddressButton(END);
                }
                break;
            case R.id.iv_switch:
                // The points and the label texts are swapped separately, so the shown names stay
                // matched to the stored points.
                PoiInfo poiInfoTemp = stPoi;
                stPoi = enPoi;
                enPoi = poiInfoTemp;
                String temp = tvAdderssFrom.getText().toString();
                tvAdderssFrom.setText(tvAddressTo.getText());
                tvAddressTo.setText(temp);
                break;
        }

    }
}
