/*
 * Shows point-of-interest search results as a tappable list and reports the point the user picks.
 * `searchPoiByKey` asks the map route controller for matches. The results are sent as a message to
 * the fragment's handler. The handler clears the container and adds one styled `TextView` per
 * point. Each row carries its `PoiInfo` as a tag, and a tap passes it to
 * `AddressPointListeners.chooseNewAddressPoint`. The view must be created before results arrive,
 * because the handler writes into `llNewAddressPoints`.
 */
package com.bratara.ms03.ui.fragment.search;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.PoiInfo;
import com.bratara.ms03.map.Interface.IMapRouteController;
import com.bratara.ms03.utils.SystemTools;

import java.util.List;

public class SearchAddressPointFragment extends Fragment implements View.OnClickListener{
    private View currentView;
    private LinearLayout llNewAddressPoints;
    /**
     * Nothing is searched until this is set through `setMapRouteController`; while it is null,
     * `searchPoiByKey` does nothing.
     */
    private IMapRouteController mapRouteController;
    private AddressPointListeners addressListener;
    /**
     * Callback that receives the point the user tapped in the result list.
     */
    public interface AddressPointListeners{
      void  chooseNewAddressPoint(PoiInfo poiInfo);
    }

    public SearchAddressPointFragment() {
    }

    @SuppressLint("ValidFragment")
    public SearchAddressPointFragment(AddressPointListeners l) {
        this.addressListener = l;
    }

    public void setMapRouteController(IMapRouteController mapRouteController){
        this.mapRouteController = mapRouteController;
    }

    /**
     * * 搜索符合条件的Poi点
     * @param key   关键字
     */
    public void searchPoiByKey(String key){
        // `key` must not be null, since `equals` is called on it. An empty key skips the search
        // and posts a null list, which just clears the shown results.
        if(mapRouteController != null) {
            if(!key.equals("")) {
                mapRouteController.searcPoi(key, new IMapRouteController.PoiLintener() {
                    @Override
                    public void getPoiList(List<PoiInfo> poiInfos, String errorMessage) {
                        // Results are routed through the handler so the views are changed on the
                        // handler's looper, whatever thread runs this callback; `errorMessage` is
                        // not used.
                        Message message = handler.obtainMessage();
                        message.obj = poiInfos;
                        handler.sendMessage(message);
                    }
                });
            }else{
                Message message = handler.obtainMessage();
                message.obj =null;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentView = inflater.inflate(R.layout.fragment_search_address_point,container,false);
        initAllComponents();
        return currentView;
    }

    public void initAllComponents(){
        // Container that `addNewAddressPoint` fills and the handler clears.
        llNewAddressPoints = (LinearLayout)currentView.findViewById(R.id.ll_search_new_address_point);
    }

    private  void addNewAddressPoint(PoiInfo poiInfo){
        TextView textView = new TextView(currentView.getContext());
        textView.setText(poiInfo.getName());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins here are raw pixels (10 above and below), while the icon size and padding below
        // are converted from dp.
        layoutParams.setMargins(0,10,0,10);
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_choose_poi_address));
        Drawable drawable = getResources().getDrawable(R.drawable.search_ico);
        // The icon is scaled to 27 dp square and set through `setCompoundDrawables`, which needs
        // bounds; that is why `setBounds` is called before attaching it.
        int dd = SystemTools.dip2px(getActivity(),27);
        int ddPad = SystemTools.dip2px(getActivity(),10);
        drawable.setBounds(0,0,dd,dd);
        textView.setTextSize( TypedValue.COMPLEX_UNIT_SP,14);
        textView.setTextColor(getResources().getColor(R.color.main_color));
        textView.setCompoundDrawables(drawable,null,null,null);
        textView.setCompoundDrawablePadding(ddPad);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The tag carries the point, so the shared click logic can recover it from the view alone.
        textView.setTag(poiInfo);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PoiInfo poiInfo = (PoiInfo)view.getTag();
                if(addressListener != null){
                    addressListener.chooseNewAddressPoint(poiInfo);
                }

            }
        });
        llNewAddressPoints.addView(textView);
    }

    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds the
     * fragment. Each message replaces the whole list: old rows are removed first, and a null `obj`
     * leaves it empty.
     */
    private  Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            llNewAddressPoints.removeAllViews();
            if(msg.obj != null) {
                List<PoiInfo> poiInfos = (List<PoiInfo>)msg.obj;
                for (PoiInfo p : poiInfos) {
                    addNewAddressPoint(p);
                }
            }
        }
    };


    /**
     * Clicks are handled by each row's own listener; this one does nothing.
     */
    @Override
    public void onClick(View view) {

    }
}
