/*
 * Common base for the map fragments: it holds the lazily built controllers, the location listener
 * and the MapListener that subclasses read and fill in, and it calls the subclass's initMap once
 * the hosting activity is created. Subclasses supply the map view, the controller getters and the
 * zoom actions.
 */
package com.bratara.ms03.ui.fragment.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bratara.ms03.map.Interface.IMapBaseController;
import com.bratara.ms03.map.Interface.IMapDrawGeofenceContoller;
import com.bratara.ms03.map.Interface.IMapHistoryRecapController;
import com.bratara.ms03.map.Interface.IMapMonitorController;
import com.bratara.ms03.map.Interface.IMapPOIController;
import com.bratara.ms03.map.Interface.IMapRealTimeContoller;
import com.bratara.ms03.map.Interface.IMapRouteController;

public abstract class BaseMapFragment extends Fragment {
    /**
     * Receives onAfterLoadedMap when a subclass's map finishes loading; may be null, and
     * subclasses check it before calling.
     */
    protected MapListener mapListener;
    protected View currentView;
    private boolean isInited = false;

    /**
     * Cache fields that the subclass getters fill on first use; each stays null until its getter
     * has succeeded.
     */
    protected IMapRealTimeContoller mapRealTimeContoller;
    protected IMapMonitorController mapMonitorController;
    protected IMapHistoryRecapController mapHistoryRecapController;
    protected IMapDrawGeofenceContoller mapDrawGeofenceContoller;
    protected IMapRouteController mapRouteController;
    protected IMapPOIController mapPOIController;

    /**
     * Handed by subclasses to doCenterGSMLocation when the centre button is tapped.
     */
    protected IMapBaseController.MyLocationLitener locationLitener;

    public void setLocationLitener(IMapBaseController.MyLocationLitener locationLitener) {
        this.locationLitener = locationLitener;
    }

    /**
     * initMap runs here, after onCreateView, so a subclass can rely on its views having already
     * been found.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initMap();
    }

    public interface MapListener {
        void onAfterLoadedMap();
    }

    public abstract IMapRealTimeContoller getMapRealTimeContoller();

    public abstract IMapMonitorController getMapMonitorController();

    public abstract IMapHistoryRecapController getMapHistoryRecapController();

    public abstract IMapDrawGeofenceContoller getMapDrawGeofenceContoller();

    public abstract IMapRouteController getMapRouteController();

    public abstract IMapPOIController getMapPOIController();

    public abstract void initMap();

    public abstract void zoomIn();

    public abstract void zoomOut();

    /**
     * isInited becomes true on the first resume and stays true for later resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isInited) {
            isInited = true;
        }
    }

    public void setMapListener(MapListener mapListener) {
        this.mapListener = mapListener;
    }

}
