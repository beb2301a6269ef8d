/*
 * Shows the POI passed under the "item" extra as editable name, latitude and longitude fields with
 * a show-on-map switch, and saves edits through the search service. The check-on-map link opens
 * SearchPoiOnMapActivity in edit mode, and an OK result from it overwrites the two coordinate
 * fields. The confirm button validates the coordinates and sends a new PoiInfo that carries the
 * original id. On success it returns RESULT_OK, broadcasts the POI with the switch state and
 * finishes.
 */
package com.bratara.ms03.ui.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceSearch;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.PoiInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.ui.activity.MS03BaseActivity;
import com.bratara.ms03.ui.activity.manage.IManageControl;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.bratara.ms03.ui.widget.SwitchButton;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchPOIDetailActivity extends MS03BaseActivity {
    private LabelEditText edName, edLatitude, edLongitude;
    private SwitchButton sbShow;

    /**
     * Set once from the intent in initAllConponents. Only its id is used when saving; the name and
     * coordinates sent come from the fields.
     */
    private PoiInfo poiInfo = null;

    private RestfulWCFServiceSearch serviceSearch = new RestfulWCFServiceSearch();

    /**
     * Holds the same string as SearchPoiActivity.ACTION, so a receiver registered for one action
     * gets broadcasts from both screens.
     */
    public static final String ACTION = "com.bratara.ms03.action.show_poi";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The confirm button is the save action handled in doClickRightButton.
        setRightOKButtomVisibility(View.VISIBLE);

        initAllConponents();
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.confirm;
    }

    private void initAllConponents() {
        // Callers must pass a PoiInfo under "item": the next statement dereferences it with no
        // null check.
        poiInfo = (PoiInfo) getIntent().getSerializableExtra("item");
        sbShow = (SwitchButton) findViewById(R.id.sb_check_map);
        sbShow.setChecked(poiInfo.isShow());

        edName = (LabelEditText) findViewById(R.id.led_poi_name);
        edLatitude = (LabelEditText) findViewById(R.id.led_laititude);
        edLongitude = (LabelEditText) findViewById(R.id.led_longitude);

        edName.setContentText(poiInfo.getName());
        // Doubles become text by concatenation, so 22.5 shows as "22.5", which Double.valueOf
        // reads back on save.
        edLatitude.setContentText(poiInfo.getLatitude() + "");
        edLongitude.setContentText(poiInfo.getLongitude() + "");

        findViewById(R.id.tv_check_onmap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchPOIDetailActivity.this, SearchPoiOnMapActivity.class);
                intent.putExtra("controlType", IManageControl.CONTROL_TYPE_EDIT);
                intent.putExtra("item", poiInfo);
                // CONTROL_TYPE_EDIT is both the mode extra for the map screen and the request code
                // that onActivityResult matches.
                startActivityForResult(intent, IManageControl.CONTROL_TYPE_EDIT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled map screen leaves the fields as they were. Only an OK result from the edit
        // request replaces them, with 0.0 shown for any missing extra.
        if (resultCode == RESULT_OK && IManageControl.CONTROL_TYPE_EDIT == requestCode) {
            edLatitude.setContentText(data.getDoubleExtra("latitude", 0.0) + "");
            edLongitude.setContentText(data.getDoubleExtra("longitude", 0.0) + "");
        }
    }

    @Override
    protected void doClickRightButton(View v) {
        // Empty text is rejected here. Non-numeric text is rejected when it is parsed below.
        if (edLatitude.getContentText().equals("") || edLongitude.getContentText().equals("")) {
            MessageTools.showToastTextShort(R.string.system_tips_params_error, this);
            return;
        }
        double latitude, longitude;
        try {
            // Double.valueOf trims surrounding whitespace, so " 22.5" is accepted, while "abc"
            // throws and is caught below.
            latitude = Double.valueOf(edLatitude.getContentText());
            longitude = Double.valueOf(edLongitude.getContentText());
        } catch (NumberFormatException e) {
            MessageTools.showToastTextShort(R.string.system_tips_params_error, this);
            return;
        }
        // The spinner starts only after validation, so the early returns above never leave it
        // showing.
        showProgress();

        // A fresh object is sent rather than the field, so the shown original is untouched if the
        // save fails. It is final so the callback can broadcast it.
        final PoiInfo poiInfo = new PoiInfo();
        poiInfo.setPoiId(this.poiInfo.getPoiId());
        poiInfo.setName(edName.getContentText());
        poiInfo.setLatitude(latitude);
        poiInfo.setLongitude(longitude);

        serviceSearch.editPoi(poiInfo, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String content) throws JSONException {
                // Only getState decides the outcome; the Boolean value itself is not read.
                ResultInfo<Boolean> result = JsonTools.parseResultInfo(content, Boolean.class);
                hideProgress();
                if (result.getState()) {
                    // RESULT_OK must be set before finish so SearchPoiActivity reloads its list.
                    setResult(RESULT_OK);
                    // The broadcast runs before finish, while sbShow can still be read.
                    doShowPoiOnMap(poiInfo);
                    finish();
                    MessageTools.showSaveSucceedToast(SearchPOIDetailActivity.this);
                } else {
                    MessageTools.showSaveFailedToast(SearchPOIDetailActivity.this);
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                // On a transport failure the fields keep the user's edits, so saving can be
                // retried.
                hideProgress();
                MessageTools.showSaveFailedToast(SearchPOIDetailActivity.this);
            }
        });
    }

    /**
     * Broadcasts the saved POI as a one-item "poiList" under ACTION, with the current switch state.
     */
    private void doShowPoiOnMap(PoiInfo poiInfo) {
        Bundle bundle = new Bundle();
        List<PoiInfo> list = new ArrayList<PoiInfo>();
        // The switch state is read at broadcast time and written into the object passed in.
        poiInfo.setShow(sbShow.isChecked());
        list.add(poiInfo);

        // putSerializable needs a Serializable, and the list was built as an ArrayList, so the raw
        // cast holds.
        bundle.putSerializable("poiList", (ArrayList) list);
        SystemTools.sendBroadcastWithBundle(ACTION, this, bundle);

        // The save callback then adds its own save-succeed toast, so a successful save shows two
        // messages.
        MessageTools.showToastTextShort(R.string.system_tips_config_poi_succeed, this);
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    protected int getTitleResource() {
        return R.string.search_desc_poi;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_search_poi_detail;
    }
}
