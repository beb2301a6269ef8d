/*
 * Shows a tracker's name, SIM number, type, ID, expiry date and password, and opens other
 * activities to edit them. It starts from the TrackerInfo in the fragment arguments and reloads it
 * from the service by its ssid, both on creation and on pull-to-refresh. Each successful load
 * merges the result into the shared trackerInfo, then initTracker fills the rows and loads the
 * type list that feeds items and mapDeviceType. Clicks start editor activities. onActivityResult
 * passes their results to updateFieldValue, which keeps trackerInfo and the visible text in step.
 */
package com.bratara.ms03.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceTracker;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TextValueObject;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.entity.TrackerTypeInfo;
import com.bratara.ms03.ui.activity.ChooseDeviceTypeActivity;
import com.bratara.ms03.ui.activity.PasswordActivity;
import com.bratara.ms03.ui.activity.SettingDeviceIDActivity;
import com.bratara.ms03.ui.activity.UpdateInfoFieldActivity;
import de.hdodenhof.circleimageview.CircleImageView;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SystemTools;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class TrackerInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Request codes tell apart, in onActivityResult, results from the generic field editor, the
     * type chooser and the ID editor.
     */
    private final int  REQUEST_CODE = 2002;
    private final int  REQUEST_CODE_CHOOSE_DEVICETYPE = 2003;
    private final int  REQUEST_CODE_CHANGE_IMEI = 2004;
    /**
     * Holds trackerInfo.getSssid() as read in initAllComponents. It keys every tracker fetch and
     * is sent to the field editor as "ssid".
     */
    private String imei = "";
    private View currentView;

    private TextView tvTrackerName;
    private TextView tvTrackerSim;
    private TextView tvTrackerType;
    private TextView tvTrackerID;
    private TextView tvExpired;
    private TextView tvPassword;
    private CircleImageView ivTrackerIcon;

    /**
     * Type options for the chooser: the text is the type name and the value is the type id as a
     * string. It is rebuilt on each successful type-list load.
     */
    private List<TextValueObject> items;
    private TrackerInfo trackerInfo;
    /**
     * One service client is shared by the initial fetch, the pull-to-refresh fetch, the type-list
     * load and the type update.
     */
    private RestfulWCFServiceTracker restfulWCFServiceTracker = new RestfulWCFServiceTracker();
    private PtrFrameLayout ptrFrame;
    private ScrollView scrollView;

    /**
     * Type id to type name, filled during type-list loads with entries overwritten per id.
     * updateFieldValue uses it to show a name instead of a raw id.
     */
    private Map<Integer,String> mapDeviceType = new HashMap<>();

    /**
     * These keys go to the field editor as "single_field" and are matched in updateFieldValue
     * against the "field" it returns. FIELD_Tracker_Type is also the field name sent to
     * updateTrackerInfoSingleField.
     */
    public final static String FIELD_Tracker_Icon = "tracker_icon_name";
    public final static String FIELD_Tracker_NAME = "tracker_name";
    public final static String FIELD_Tracker_SIM = "tracker_sim_number";
    public final static String FIELD_Tracker_Type = "tracker_type_id";
    public final static String FIELD_Tracker_Password = "tracker_password";
    public final static String FIELD_Tracker_ID = "sn_imei_id";

    public final static String FIELD_Tracker_EXPIREDDATE = "tracker_expired_time";

    public TrackerInfoFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the fragment manager adds the
        // returned view to the container.
        currentView = inflater.inflate(R.layout.fragment_deviceinfo,container,false);
        // Must run after inflation, since every lookup here goes through currentView.
        initAllComponents();

        return currentView;
    }

    private void initAllComponents() {
        // Expects the arguments to carry a TrackerInfo under the key "trackerInfo".
        Bundle bundle = getArguments();
        trackerInfo = (TrackerInfo)bundle.get("trackerInfo");

        imei = trackerInfo.getSssid();

        currentView.findViewById(R.id.txt_tracker_name);

        tvTrackerName = (TextView)currentView.findViewById(R.id.txt_tracker_name);
        tvTrackerSim= (TextView)currentView.findViewById(R.id.txt_tracker_simno);
        tvTrackerType= (TextView)currentView.findViewById(R.id.txt_tracker_type);
        tvTrackerID = (TextView)currentView.findViewById(R.id.txt_tracker_id);
        tvExpired = (TextView)currentView.findViewById(R.id.txt_tracker_expired);
        tvPassword = (TextView)currentView.findViewById(R.id.txt_tracker_password);
        ivTrackerIcon = (CircleImageView)currentView.findViewById(R.id.iv_tracker_icon);

        // Every row sends its clicks to onClick, which branches on the clicked row's id.
        currentView.findViewById(R.id.ly_tracker_name).setOnClickListener(this);
        currentView.findViewById(R.id.ly_tracker_simno).setOnClickListener(this);

        currentView.findViewById(R.id.ly_tracker_type).setOnClickListener(this);
        currentView.findViewById(R.id.ly_tracker_icon).setOnClickListener(this);
        currentView.findViewById(R.id.ly_tracker_password).setOnClickListener(this);
        currentView.findViewById(R.id.ly_tracker_expired).setOnClickListener(this);
        currentView.findViewById(R.id.ly_tracker_id).setOnClickListener(this);

        // The rows are filled only by initTracker, so until this fetch reports success the tracker
        // values are not written to them. A failed call or a false state leaves them unfilled.
        restfulWCFServiceTracker.getTracker(imei, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ResultInfo<TrackerInfo> resultInfo = JsonTools.parseResultInfo(result, TrackerInfo.class);
                if (resultInfo.getState()) {
                    TrackerInfo myTrackerInfo = resultInfo.getValue();

                    // Merges the fetched tracker into the shared trackerInfo, the object that
                    // later intents and updates use.
                    trackerInfo.cloneSimple(myTrackerInfo);

                    initTracker();
                }
            }

            @Override
            public void callBackFailed() throws JSONException {

            }
        });

        scrollView = (ScrollView)currentView.findViewById(R.id.sc_trackerinfo);

        ptrFrame = (PtrFrameLayout) currentView.findViewById(R.id.pfl_trackerinfo);
        final StoreHouseHeader header = new StoreHouseHeader(getActivity());
        // The 15 dp top padding is converted to pixels for the current screen density.
        header.setPadding(0, SystemTools.dip2px(getActivity(), 15), 0, 0);
        header.initWithString("loading");
        ptrFrame.setHeaderView(header);
        // Registering the header as a UI handler lets it animate as the pull progresses.
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Same fetch as the initial load, but both outcomes end the refresh so the header
                // retracts.
                restfulWCFServiceTracker.getTracker(imei, new HTTPRemote.CallbackListener() {
                    @Override
                    public void callBackSucceed(String result) throws JSONException {
                        ResultInfo<TrackerInfo> resultInfo = JsonTools.parseResultInfo(result, TrackerInfo.class);
                        if (resultInfo.getState()) {
                            TrackerInfo myTrackerInfo = resultInfo.getValue();

                            trackerInfo.cloneSimple(myTrackerInfo);

                            initTracker();

                        }
                        // Runs whether or not the server state was true, so a rejected reload
                        // still closes the header.
                        ptrFrame.refreshComplete();
                    }

                    @Override
                    public void callBackFailed() throws JSONException {
                        ptrFrame.refreshComplete();
                    }
                });

            }

            // Pull-to-refresh is only allowed when the scroll content is at the top
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                int top = scrollView.getScrollY();
                return top == 0;
            }
        });
    }

    private void initTracker()
    {
        tvTrackerName.setText(trackerInfo.getTrackerName());
        tvTrackerSim.setText(trackerInfo.getTrackerSimNumber());
        tvTrackerID.setText(trackerInfo.getSnImeiId());
        tvExpired.setText(DateTools.date2String(trackerInfo.getTrackerExpiredTime(), 0));
        tvPassword.setText(trackerInfo.getTrackerPassword());

        // The type list is requested each time initTracker runs, so on every load and every
        // refresh.
        restfulWCFServiceTracker.getTypeList(new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ResultInfo<List<TrackerTypeInfo>> resultInfo = JsonTools.parseResultInfoList(result, TrackerTypeInfo.class);

                if (resultInfo.getState()) {
                    List<TrackerTypeInfo> list = resultInfo.getValue();
                    // A fresh list replaces the old one, so repeated refreshes do not duplicate
                    // options. mapDeviceType is kept and only overwritten per id.
                    items = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        TextValueObject textValueObject = new TextValueObject(list.get(i).getTrackerTypeName(),""+list.get(i).getTrackerTypeId());
                        items.add(textValueObject);

                        mapDeviceType.put(list.get(i).getTrackerTypeId(),list.get(i).getTrackerTypeName());

                        // Ids are compared as strings: a type id of 3 gives the value "3", which
                        // matches ""+3 from trackerInfo and sets the type label. If no id matches,
                        // the label keeps its earlier text.
                        if (textValueObject.getValue().equals(""+trackerInfo.getTrackerTypeId()))
                        {
                            tvTrackerType.setText(textValueObject.getText());
                        }
                    }
                }
            }

            @Override
            public void callBackFailed() throws JSONException {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        String field = "";
        String value = "";
        String label = "";
        // Set to false only by the icon row, which then opens nothing.
        boolean goSwitch = true;

        switch (id) {
            case R.id.ly_tracker_name:
                field = FIELD_Tracker_NAME;
                // Name, SIM and expiry fall through to the generic editor with a field key, a
                // current value and a label. Name and SIM take the value from the shown text, not
                // from trackerInfo.
                value = (tvTrackerName.getText().toString());
                label = getString(R.string.setting_tracker_name);

                break;
            case R.id.ly_tracker_simno:
                field = FIELD_Tracker_SIM;
                value = (tvTrackerSim.getText().toString());
                label = getString(R.string.setting_tracker_sim);
                break;
            case R.id.ly_tracker_expired:
                field = FIELD_Tracker_EXPIREDDATE;
                // Expiry is sent as epoch milliseconds in a string, while the edited value coming
                // back is parsed with the DateTools pattern in updateFieldValue.
                value = "" + (trackerInfo.getTrackerExpiredTime().getTime());
                label = getString(R.string.setting_tracker_expireddate);
                break;
            case R.id.ly_tracker_type:

                Intent intentChooseDeviceType = new Intent(getActivity(), ChooseDeviceTypeActivity.class);
                intentChooseDeviceType.putExtra("deviceType", trackerInfo.getTrackerTypeId());
                // The chooser gets the current type id and the option list, and returns its pick
                // under "deviceType".
                intentChooseDeviceType.putExtra("deviceTypeList", (Serializable) items);

                startActivityForResult(intentChooseDeviceType, REQUEST_CODE_CHOOSE_DEVICETYPE);

                // Returning skips the generic editor block. The chosen type is handled in
                // onActivityResult under REQUEST_CODE_CHOOSE_DEVICETYPE.
                return;
            case R.id.ly_tracker_icon:
                goSwitch = false;

                break;
            case R.id.ly_tracker_password:

                Intent intentPasswordUser = new Intent(getActivity(), PasswordActivity.class);

                intentPasswordUser.putExtra("trackerInfo", trackerInfo);

                // Started without a result, so the password row changes only when a later load or
                // refresh fills it again.
                startActivity(intentPasswordUser);

                return;
            case R.id.ly_tracker_id:
                Intent intentSettingImei = new Intent(getActivity(), SettingDeviceIDActivity.class);

                intentSettingImei.putExtra("trackerInfo", trackerInfo);
                // The ID editor returns the new value under "newImei".
                startActivityForResult(intentSettingImei, REQUEST_CODE_CHANGE_IMEI);
                return;
        }
        if (goSwitch) {
            Intent intent = new Intent(getActivity(), UpdateInfoFieldActivity.class);
            intent.putExtra("single_field", field.toString());
            intent.putExtra("single_value", value.toString());
            intent.putExtra("single_label", label);
            // "type" and "ssid" tell the editor which kind of record and which tracker the field
            // belongs to.
            intent.putExtra("type", "tracker");
            intent.putExtra("ssid", imei);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Maps a field key to its TextView and, for name, SIM, type and expiry, also updates
     * trackerInfo. ID and password change only the text. An unknown key keeps the default id, so
     * its value lands in the name row.
     */
    public void updateFieldValue(String field, String value) {
        int id = R.id.txt_tracker_name;

        if (field.equals(FIELD_Tracker_NAME)) {
            id = R.id.txt_tracker_name;
            trackerInfo.setTrackerName(value);
        } else if (field.equals(FIELD_Tracker_SIM)) {
            id = R.id.txt_tracker_simno;
            trackerInfo.setTrackerSimNumber(value);
        }else if (field.equals(FIELD_Tracker_Type)) {
            id = R.id.txt_tracker_type;
            TextView  tv = ((TextView) (currentView.findViewById(id)));

            // Integer.valueOf throws NumberFormatException on a non-numeric value. An id missing
            // from mapDeviceType sets null text.
            tv.setText(mapDeviceType.get(Integer.valueOf(value)));

            trackerInfo.setTrackerTypeId(Integer.valueOf(value));

            // Returning early keeps the shared step below from overwriting the type name with the
            // raw id.
            return;

        } else if (field.equals(FIELD_Tracker_ID)) {
            id = R.id.txt_tracker_id;

        } else if (field.equals(FIELD_Tracker_Password)) {
            id = R.id.txt_tracker_password;

        } else if (field.equals(FIELD_Tracker_EXPIREDDATE)) {
            id = R.id.txt_tracker_expired;
            SimpleDateFormat sdf = new SimpleDateFormat(DateTools.getSimpleDateExpression());
            try {
                // A parse failure is swallowed: trackerInfo keeps its old date while the row still
                // shows the returned text.
                trackerInfo.setTrackerExpiredTime(sdf.parse(value));
            }
            catch (Exception e)
            {

            }

        }

        // Shared final step for every non-type field: show the value as given.
        TextView tv = ((TextView) (currentView.findViewById(id)));
        tv.setText(value);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results are ignored. For RESULT_OK, data is read without a null
        // check.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // No service call is made here: the toast is shown and the returned field and
                // value are applied locally.
                MessageTools.showSaveSucceedToast(getActivity());

                String value = data.getStringExtra("value");
                final String field = data.getStringExtra("field");

                updateFieldValue(field, value);
            }else if (requestCode == REQUEST_CODE_CHANGE_IMEI) {
                // Only the ID row text changes. The imei field used for fetches is left as it was.
                updateFieldValue(FIELD_Tracker_ID, data.getStringExtra("newImei"));
            }else if (requestCode == REQUEST_CODE_CHOOSE_DEVICETYPE) {
                final String value = data.getStringExtra("deviceType");

                    // The type change is saved from here, using the ssid held in trackerInfo at
                    // this moment.
                    restfulWCFServiceTracker.updateTrackerInfoSingleField(trackerInfo.getSssid(), FIELD_Tracker_Type, value, new HTTPRemote.CallbackListener() {
                        @Override
                        public void callBackSucceed(String result) throws JSONException {
                            ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result, String.class);

                            if (resultInfo.getState()) {
                                MessageTools.showSaveSucceedToast(getActivity());

                                String field = FIELD_Tracker_Type;

                                // updateFieldValue sets the id again and also shows the matching
                                // type name.
                                trackerInfo.setTrackerTypeId(Integer.valueOf(value));

                                updateFieldValue(field, value);
                            } else {
                                MessageTools.showSaveFailedToast(getActivity());
                            }
                            // The header is closed in either outcome, as in the refresh callbacks.
                            ptrFrame.refreshComplete();
                        }

                        @Override
                        public void callBackFailed() throws JSONException {
                            MessageTools.showSaveFailedToast(getActivity());

                            ptrFrame.refreshComplete();
                    }
                });
            }
        }
    }
}
