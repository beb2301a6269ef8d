/*
 * Places or moves a single POI marker on a map, chosen by the "controlType" extra. In add mode the
 * marker starts at the user's current location, and confirm posts a new POI named from the title
 * box, then returns RESULT_OK. In edit mode the stored position is drawn and the marker is made
 * movable once the map loads. Confirm then returns the marker's latitude and longitude in the
 * result intent without calling the service. In both modes confirm does nothing until the map load
 * callback has set poiController.
 */
package com.bratara.ms03.ui.activity.search;

import android.content.Intent;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceSearch;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.PoiInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.map.Interface.IMapPOIController;
import com.bratara.ms03.ui.activity.MapFragmentActivity;
import com.bratara.ms03.ui.activity.manage.IManageControl;
import com.bratara.ms03.ui.fragment.map.BaseMapFragment;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * POI管理，地图上添加POI
 */
public class SearchPoiOnMapActivity extends MapFragmentActivity {
    /**
     * This is null until the map finishes loading, and also stays null if the fragment has no POI
     * controller. Saving before then does nothing.
     */
    private IMapPOIController poiController;
    private RestfulWCFServiceSearch serviceSearch = new RestfulWCFServiceSearch();

    private PoiInfo poiItem;

    /**
     * The default 0 matches neither mode, and initAllComponent then hides the OK button.
     */
    private int controlType = 0;

    @Override
    protected int getTitleResource() {
        return R.string.search_poi;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    protected void doClickRightButton(View v) {
        // super runs before the null check, so its effect happens even when nothing is saved.
        super.doClickRightButton(v);
        if (poiController == null) {
            return;
        }
        if (controlType == IManageControl.CONTROL_TYPE_EDIT) {
            // Edit mode never calls the service; editPoi(false) hands the position back to the
            // caller and finishes.
            editPoi(false);
        } else if (controlType == IManageControl.CONTROL_TYPE_ADD) {
            final PoiInfo poiInfo = new PoiInfo();
            // The name is whatever the title box holds; add mode starts it as an empty string.
            poiInfo.setName(getEdtitle());
            poiInfo.setLatitude(poiController.getPOIPosition().getLatitude());
            poiInfo.setLongitude(poiController.getPOIPosition().getLongitude());

            showProgress();
            serviceSearch.addPoi(poiInfo, new HTTPRemote.CallbackListener() {
                @Override
                public void callBackSucceed(String content) throws JSONException {
                    hideProgress();
                    ResultInfo<String> result = JsonTools.parseResultInfo(content, String.class);
                    if (result.getState()) {
                        MessageTools.showSaveSucceedToast(SearchPoiOnMapActivity.this);
                        // No data intent is attached; SearchPoiActivity reloads on any OK result.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        MessageTools.showSaveFailedToast(SearchPoiOnMapActivity.this);
                    }
                }

                @Override
                public void callBackFailed() throws JSONException {
                    hideProgress();
                    MessageTools.showSaveFailedToast(SearchPoiOnMapActivity.this);
                }
            });
        }
    }

    /**
     * The two buttons are mutually exclusive: true shows OK and hides the normal right button,
     * false does the reverse.
     */
    private void switchOkButton(boolean isEdit) {
        this.setRightButtomVisibility(isEdit ? View.GONE : View.VISIBLE);
        this.setRightOKButtomVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    /**
     * With true this enters editing: the OK button shows and the marker becomes movable. With
     * false it returns the marker position and finishes, then still turns marker movement off
     * below.
     */
    private void editPoi(boolean isStart) {
        switchOkButton(isStart);
        //保存
        if (!isStart) {
            this.setTitle(this.getEdtitle());
            Intent intent = new Intent();
            // poiController is non-null here because the false path is reached only through
            // doClickRightButton's check; the map callback passes true and skips this block.
            intent.putExtra("latitude", poiController.getPOIPosition().getLatitude());
            intent.putExtra("longitude", poiController.getPOIPosition().getLongitude());
            setResult(RESULT_OK, intent);
            finish();
        }

        // The controller is fetched again rather than using the field, so this is safe to run even
        // when the field was never set.
        if (this.getMapFragment().getMapPOIController() != null) {
            this.getMapFragment().getMapPOIController().movePOIMarker(isStart);
        }
    }

    @Override
    protected void initAllComponent() {
        super.initAllComponent();

        hideSearchBarIcon();
        controlType = getIntent().getIntExtra("controlType", 0);
        if (controlType == IManageControl.CONTROL_TYPE_EDIT) {
            // switchOkButton(false) below hides this button again until the map loads and
            // editPoi(true) shows it.
            this.setRightOKButtomVisibility(View.VISIBLE);
            poiItem = (PoiInfo) getIntent().getSerializableExtra("item");
            this.setEdTitle(poiItem.getName());
            this.setTitle(poiItem.getName());
            switchOkButton(false);

            // Built before the listener so the callback draws the stored position.
            final LatLngInfo latlng = new LatLngInfo(poiItem.getLatitude(), poiItem.getLongitude());

            this.getMapFragment().setMapListener(new BaseMapFragment.MapListener() {
                @Override
                public void onAfterLoadedMap() {
                    //显示POI图标
                    poiController = getMapFragment().getMapPOIController();
                    if (poiController != null) {
                        poiController.drawPOIMarker(latlng);
                    }

                    //进入就编辑
                    editPoi(true);
                }
            });
        } else if (controlType == IManageControl.CONTROL_TYPE_ADD) {
            this.setEdTitle("");

            this.getMapFragment().setMapListener(new BaseMapFragment.MapListener() {
                @Override
                public void onAfterLoadedMap() {
                    //显示POI图标
                    poiController = getMapFragment().getMapPOIController();
                    if (poiController != null) {
                        // The new marker starts at the user's current location and is made movable
                        // immediately.
                        LatLngInfo curr = MS03Application.getInstance().getCurrentUserInfo().getMyLocation();
                        poiController.drawPOIMarker(curr);
                        poiController.movePOIMarker(true);
                    }
                }
            });

            // The OK button shows before the map loads, but pressing it then returns early because
            // poiController is still null.
            switchOkButton(true);
        } else {
            this.setRightOKButtomVisibility(View.GONE);
        }
    }
}
