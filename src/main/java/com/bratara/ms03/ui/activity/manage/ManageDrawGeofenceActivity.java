/*
 * Lets the user view, draw, edit or delete a circular or polygonal geofence on a map, or only pick
 * a circle, with the mode taken from the intent's controlType extra. A popup panel below the
 * header holds the circle/polygon choice, a radius seek bar and a delete action. Drawing goes
 * through the map fragment's geofence controller, which is only fetched once the map reports it
 * has loaded. Setup fills mode-specific views first; the map-loaded callback then draws the
 * existing shape or arms a drawing tool. The right header button dispatches to add, update, delete
 * or return-circle, and each success hands RESULT_OK back to the caller.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceGeo;
import com.bratara.ms03.entity.GeofenceRelationShipInfo;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.VertexClientInfo;
import com.bratara.ms03.map.Interface.IMapDrawGeofenceContoller;
import com.bratara.ms03.map.Interface.MapBaseController;
import com.bratara.ms03.ui.activity.MapFragmentActivity;
import com.bratara.ms03.ui.fragment.map.BaseMapFragment;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 用来在地图中绘制和管理圆形、多边形围栏
 */
public class ManageDrawGeofenceActivity extends MapFragmentActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Also the initial controlType value, which initAllComponent overwrites from the intent.
     */
    public static final int REQUEST_CODE_CONTROLTYPE_SHOW = 20000;
    /**
     * Mode in which only a circle can be drawn, and it is handed back to the caller as a "coord"
     * extra instead of being saved to the server.
     */
    public static final int REQUEST_CODE_CONTROLTYPE_ONLY_DRAW_CIRCLE = 20003;

    private SeekBar radiusSeekBar;
    private TextView tvRadius;
    private TextView tvDeleteGeofence;
    /**
     * Null until the map-loaded callback assigns it, which is why the seek bar, the edit menu item
     * and onDestroy check it before use.
     */
    private IMapDrawGeofenceContoller mapDrawGeofenceContoller;

    private PopupWindow popupWindow;
    /**
     * Drawing tool passed to the controller: 1 for a circle, 2 for a polygon, and 0 once an update
     * ends editing; updateGeofence also uses it to choose which shape to read.
     */
    private int toolType = 0;

    private View panelView;

    private RadioGroup rgVertexType;
    private RadioButton rbCircle, rbPolygon;
    private RestfulWCFServiceGeo resultfulWCFServiceGeo = new RestfulWCFServiceGeo();


    /**
     * Mode of the screen, replaced from the intent in initAllComponent and branched on by setup,
     * the header button, the icon and the menu.
     */
    private int controlType = REQUEST_CODE_CONTROLTYPE_SHOW;

    /**
     * Geofence being shown or edited; replaced by the server copy in show mode and updated in
     * place after a successful edit.
     */
    private VertexClientInfo vertexClientInfo = new VertexClientInfo();

    private TextView tvGeofenceName, tvEnterValid, tvExitValid;

    private String relationId = "";
    /**
     * Server id used by deleteGeofence; it stays 0 in add mode, where the delete action is hidden.
     */
    private int vertexId = 0;

    @Override
    protected void initAllComponent() {
        // Read before the base setup runs, so mode-dependent overrides such as getRightButtonIcon
        // and getMenuItem already see the real mode if that setup calls them; a missing extra
        // means add.
        controlType = getIntent().getIntExtra("controlType", IManageControl.CONTROL_TYPE_ADD);
        super.initAllComponent();

        setRightOKButtomVisibility(View.VISIBLE);
        panelView = LayoutInflater.from(this).inflate(R.layout.panel_geofence, null);

        tvRadius = (TextView) panelView.findViewById(R.id.tv_radius);
        radiusSeekBar = (SeekBar) panelView.findViewById(R.id.radius_seekbar);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mapDrawGeofenceContoller != null) {
                    // Only the new radius is sent, with a null center; setProgress in drawGeofence
                    // also triggers this, and progress 150 shows the label "150M".
                    mapDrawGeofenceContoller.setDrawCircleGeofence(null, progress);
                }

                tvRadius.setText(progress + "M");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rgVertexType = (RadioGroup) panelView.findViewById(R.id.rg_vertex_type);
        rgVertexType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The radius row is visible only while the circle option is checked.
                panelView.findViewById(R.id.ll_radius).setVisibility(checkedId == R.id.rb_circle ? View.VISIBLE : View.GONE);
            }
        });

        tvDeleteGeofence = (TextView) panelView.findViewById(R.id.tv_delete_geofence);
        tvDeleteGeofence.setOnClickListener(this);

        rbCircle = (RadioButton) panelView.findViewById(R.id.rb_circle);
        rbPolygon = (RadioButton) panelView.findViewById(R.id.rb_polygon);
        // Both buttons report to onCheckedChanged, which swaps the drawing tool only while the
        // panel is showing.
        rbPolygon.setOnCheckedChangeListener(this);
        rbCircle.setOnCheckedChangeListener(this);

        // The panel spans the screen width and is later anchored below the header bar or below the
        // edit menu item.
        popupWindow = new PopupWindow(panelView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (controlType == IManageControl.CONTROL_TYPE_SHOW) {
            // Note the extra key spelled "vertextId"; this id is what the server fetch and the
            // delete request use in show mode.
            vertexId = getIntent().getIntExtra("vertextId", 0);
            relationId = getIntent().getStringExtra("relationId");
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_other);
            viewStub.setLayoutResource(R.layout.item_geofence_detail);
            viewStub.inflate();
            // This local shadows the field; the relationship record only fills the name and
            // enter/exit alarm labels, while the shape itself is fetched from the server once the
            // map loads.
            GeofenceRelationShipInfo vertexClientInfo = (GeofenceRelationShipInfo) getIntent().getSerializableExtra("vertexInfo");


            tvGeofenceName = (TextView) findViewById(R.id.tv_geofence_name);
            tvEnterValid = (TextView) findViewById(R.id.tv_geofence_enter_valid);
            tvExitValid = (TextView) findViewById(R.id.tv_geofence_exit_valid);


            tvGeofenceName.setText(getString(R.string.command_params_geofence) + ":" + vertexClientInfo.getVertexName());
            tvEnterValid.setText(getString(R.string.command_params_geofence_enter) + ":" + (vertexClientInfo.isEnterAlarm() ? getString(R.string.system_yes) : getString(R.string.system_no)));
            tvExitValid.setText(getString(R.string.command_params_geofence_exit) + ":" + (vertexClientInfo.isExitAlarm() ? getString(R.string.system_yes) : getString(R.string.system_no)));
            // Show mode is read-only, so the OK button is hidden; the right button deletes
            // instead.
            setRightOKButtomVisibility(View.GONE);
        } else if (controlType == IManageControl.CONTROL_TYPE_EDIT) {
            vertexClientInfo = (VertexClientInfo) getIntent().getSerializableExtra("vertexInfo");
            // In edit mode the id comes from the passed geofence rather than from a separate
            // extra.
            vertexId = vertexClientInfo.getVertexId();
        } else if (controlType == IManageControl.CONTROL_TYPE_ADD) {

            // Add mode starts with an empty editable title, whose text addNewGeofence later sends
            // as the name.
            setEdTitle("", true);
        }


        // Work that needs the controller waits for the map, since the controller is only obtained
        // here.
        getMapFragment().setMapListener(new BaseMapFragment.MapListener() {
            @Override
            public void onAfterLoadedMap() {
                mapDrawGeofenceContoller = getMapFragment().getMapDrawGeofenceContoller();
                // Clears any drawing the controller still holds before this screen draws on it.
                mapDrawGeofenceContoller.reset();
                if (controlType == IManageControl.CONTROL_TYPE_SHOW) {
                    resultfulWCFServiceGeo.getGeofenceInfo(vertexId, new HTTPRemote.CallbackListener() {
                        @Override
                        public void callBackSucceed(String result) throws JSONException {
                            ResultInfo<VertexClientInfo> resultInfo = JsonTools.parseResultInfo(result, VertexClientInfo.class);
                            // A false state or a failed call leaves the map empty and shows no
                            // message.
                            if (resultInfo.getState()) {

                                vertexClientInfo = resultInfo.getValue();
                                drawGeofence(vertexClientInfo);

                            }
                        }

                        @Override
                        public void callBackFailed() throws JSONException {

                        }
                    });
                } else if (controlType == IManageControl.CONTROL_TYPE_EDIT) {

                    drawGeofence(vertexClientInfo);

                } else if (controlType == IManageControl.CONTROL_TYPE_ADD) {//添加判定区域请求

                    // Add mode has nothing to delete; the panel opens at once with the polygon
                    // tool armed.
                    tvDeleteGeofence.setVisibility(View.GONE);
                    popupWindow.showAsDropDown(findViewById(R.id.header_bar), 0, 0);
                    toolType = 2;
                    mapDrawGeofenceContoller.setMapTool(toolType);
                } else if (controlType == REQUEST_CODE_CONTROLTYPE_ONLY_DRAW_CIRCLE) {
                    toolType = 1;
                    mapDrawGeofenceContoller.setMapTool(toolType);
                    popupWindow.showAsDropDown(findViewById(R.id.header_bar), 0, 0);

                    tvDeleteGeofence.setVisibility(View.GONE);
                    // Checked while the panel is showing, so onCheckedChanged also resets the
                    // drawing and arms tool 1.
                    rbCircle.setChecked(true);
                    rgVertexType.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Shows an existing geofence: sets both titles to its name, maps its type to a tool, checks
     * the matching radio button and hands the shape to the controller.
     */
    private void drawGeofence(VertexClientInfo vertexClientInfo) {
        setEdTitle(vertexClientInfo.getVertexName());
        setTitle(vertexClientInfo.getVertexName());
        List<VertexClientInfo.Coord> coords = vertexClientInfo.getCoords();
        vertexType = vertexClientInfo.getVertexType();
        // Type 0 is a circle and maps to tool 1; type 2 is a polygon and maps to tool 2; any other
        // type leaves toolType and the map untouched.
        if (vertexType == 0) {
            toolType = 1;
        } else if (vertexType == 2) {
            toolType = 2;
        }
        if (vertexType == 0) {//圆形
            // A circle is stored as one coord holding both its center and its radius.
            VertexClientInfo.Coord coord = coords.get(0);
            // In show and edit modes the panel is not showing yet, so onCheckedChanged ignores
            // this and does not wipe the shape being drawn.
            rbCircle.setChecked(true);
            mapDrawGeofenceContoller.setDrawCircleGeofence(new LatLngInfo(coord.getLatitude(), coord.getLongitude()), coord.getRadius());
            // Moving the seek bar here also updates the radius label through onProgressChanged.
            radiusSeekBar.setProgress(coord.getRadius());
        } else if (vertexType == 2) {//多边形
            List<LatLngInfo> latLngInfos = new ArrayList<>();
            for (VertexClientInfo.Coord coord : coords) {
                latLngInfos.add(new LatLngInfo(coord.getLatitude(), coord.getLongitude()));
            }

            mapDrawGeofenceContoller.setDrawPloygonGeofence(latLngInfos);
            rbPolygon.setChecked(true);

        }
        // Ends in the default tool, so the shape is displayed without a drawing tool armed until
        // the edit menu item is used.
        mapDrawGeofenceContoller.setMapTool(MapBaseController.MAPTOOL_DEFAULT);
    }

    @Override
    protected int getTitleResource() {
        return R.string.system_draw_geofence;
    }

    @Override
    protected void onDestroy() {
        // Still null if the map never finished loading.
        if (mapDrawGeofenceContoller != null) {
            mapDrawGeofenceContoller.reset();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_delete_geofence:
                deleteGeofence();
                break;
        }
    }

    /**
     * Clears the current shape and then re-arms the tool for toolType, so the user starts a fresh
     * shape of the chosen kind.
     */
    private void resetGeofence() {
        mapDrawGeofenceContoller.reset();
        mapDrawGeofenceContoller.setMapTool(toolType);
    }

    private void deleteGeofence() {

        // Nothing is sent until the user confirms the dialog.
        SystemTools.showAlertDialog(this, R.string.system_tips_geofence_sure_to_remove_relationship, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgress();
                resultfulWCFServiceGeo.deleteGeofenceInfo("" + vertexId, new HTTPRemote.CallbackListener() {
                    @Override
                    public void callBackSucceed(String result) throws JSONException {

                        ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result, String.class);
                        if (resultInfo.getState()) {
                            Intent intent = new Intent();
                            // The caller receives RESULT_OK with an empty intent and can reload
                            // its list.
                            setResult(RESULT_OK, intent);
                            finish();
                            MessageTools.showSaveSucceedToast(ManageDrawGeofenceActivity.this);
                        } else {
                            MessageTools.showSaveFailedToast(ManageDrawGeofenceActivity.this);
                        }
                        hideProgress();
                    }

                    @Override
                    public void callBackFailed() throws JSONException {
                        MessageTools.showSaveFailedToast(ManageDrawGeofenceActivity.this);
                        hideProgress();
                    }
                });
            }
        });
    }

    /**
     * 添加一条新的围栏数据
     */

    private void addNewGeofence() {

        // The name comes from the editable title set up in add mode.
        String name = getEdtitle();


        String coords = "";
        String vertexTypeCode = "";
        List<VertexClientInfo.Coord> coordList = new ArrayList<>();
        if (rbCircle.isChecked()) {
            VertexClientInfo.Coord coord = mapDrawGeofenceContoller.getCircleGeofenceInfo();
            if (coord == null) {
                // With no circle drawn the method returns without a request or a message.
                return;
            }
            coordList.add(coord);

            vertexTypeCode = "0";
        } else {
            VertexClientInfo.Coord[] coord = mapDrawGeofenceContoller.getPloygonGeofenceInfo();
            // A null polygon array counts as no points, which leads to the confirmation branch
            // below.
            if (coord != null) {
                for (int i = 0; i < coord.length; i++) {
                    coordList.add(coord[i]);
                }
            }
            vertexTypeCode = "2";
        }

        // Encoded before the size check; an empty list gives an empty string, which is not sent.
        coords = getVertexData(coordList);

        if (coordList.size() >= 1) {
            showProgress();
            resultfulWCFServiceGeo.addNewGeofence(name, vertexTypeCode, coords, new HTTPRemote.CallbackListener() {
                @Override
                public void callBackSucceed(String result) throws JSONException {
                    ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result, String.class);
                    if (resultInfo.getState()) {
                        MessageTools.showSaveSucceedToast(ManageDrawGeofenceActivity.this);
                    } else {
                        MessageTools.showSaveFailedToast(ManageDrawGeofenceActivity.this);
                    }
                    // The caller gets RESULT_OK and the screen closes whether or not the server
                    // reported success; only the toast differs. A network failure instead keeps
                    // the screen open.
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    hideProgress();
                }

                @Override
                public void callBackFailed() throws JSONException {
                    MessageTools.showSaveFailedToast(ManageDrawGeofenceActivity.this);
                    hideProgress();
                }
            });
        } else {
            // No points yet: the user is asked to confirm finishing the shape before another try.
            SystemTools.showAlertDialog(this, R.string.manage_geofence_sure_finished_geofence, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Calls the controller's step method with null and true, then retries; if the
                    // list is still empty, the same dialog appears again.
                    mapDrawGeofenceContoller.setDrawPloygonGeofenceStep(null, true);
                    addNewGeofence();
                }
            });
        }

    }


    /**
     * Type of the geofence last drawn by drawGeofence: 0 for a circle, 2 for a polygon.
     */
    private int vertexType;

    /**
     * @Description: 更新围栏信息
     */
    private void updateGeofence() {
        // If the controller rejects the drawn shape, only a short toast is shown and nothing is
        // sent.
        if (mapDrawGeofenceContoller.checkGeofenceValid()) {
            showProgress();
            List<VertexClientInfo.Coord> coords = new ArrayList<>();

            // toolType picks the source; with toolType 0 the list stays empty and the encoded data
            // is an empty string.
            if (toolType == 2) {
                for (VertexClientInfo.Coord coord : mapDrawGeofenceContoller.getPloygonGeofenceInfo()) {
                    coords.add(coord);
                }

            } else if (toolType == 1) {
                VertexClientInfo.Coord coord = mapDrawGeofenceContoller.getCircleGeofenceInfo();
                coords.add(coord);
            }


            String vertexData = getVertexData(coords);


            setTitle(getEdtitle());
            final int vertextId = vertexClientInfo.getVertexId();
            // The type sent follows the radio button, 0 for a circle and 2 for a polygon, the same
            // codes addNewGeofence uses.
            final int type = rbCircle.isChecked() ? 0 : 2;
            final String name = getEdtitle();
            final List<VertexClientInfo.Coord> finalCoords = coords;
            // Only edit mode sends an update; the panel and tool changes below run in every mode.
            if (IManageControl.CONTROL_TYPE_EDIT == controlType) {//判定区修改

                showProgress();
                resultfulWCFServiceGeo.editGeofence("" + vertextId, "" + type, name, vertexData, new HTTPRemote.CallbackListener() {
                    @Override
                    public void callBackSucceed(String result) throws JSONException {
                        ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result, String.class);
                        if (resultInfo.getState()) {
                            MessageTools.showSaveSucceedToast(ManageDrawGeofenceActivity.this);
                            // The local copy takes the saved values so the caller receives the
                            // updated geofence as the "updateItem" extra.
                            vertexClientInfo.setVertexName(name);
                            vertexClientInfo.setVertexType(type);
                            vertexClientInfo.setVertexId(vertextId);
                            vertexClientInfo.setCoords(finalCoords);
                            Intent intent = new Intent();
                            intent.putExtra("updateItem", vertexClientInfo);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            MessageTools.showSaveFailedToast(ManageDrawGeofenceActivity.this);
                        }
                        hideProgress();
                    }

                    @Override
                    public void callBackFailed() throws JSONException {
                        hideProgress();
                    }
                });

            }
            // Runs right after the request is sent, not when it answers, so the panel closes and
            // the tool returns to 0 even if the save later fails.
            popupWindow.dismiss();
            toolType = 0;
            mapDrawGeofenceContoller.setMapTool(toolType);
        } else {
            MessageTools.showToastTextShort(R.string.manage_geofence_sure_finished_geofence, this);
        }
    }

    /**
     * Encodes coords for the server: one coord gives "radius|lat,lng", for example radius 200 at
     * 22.5, 114.1 gives "200|22.5,114.1"; more coords give "lat,lng|lat,lng|…" without radii.
     */
    private String getVertexData(List<VertexClientInfo.Coord> coords) {

        String vertexData = "";
        for (VertexClientInfo.Coord c : coords) {
            // A one-item list is always written in the circle form, whatever the geofence type.
            if (coords.size() == 1) {

                vertexData = vertexData + c.getRadius() + "|" + c.getLatitude() + "," + c.getLongitude();
            } else {
                // The first point is added without a leading separator; later points are prefixed
                // with "|".
                if (vertexData.equals("")) {
                    vertexData += c.getLatitude() + "," + c.getLongitude();
                } else {
                    vertexData = vertexData + "|" + c.getLatitude() + "," + c.getLongitude();
                }
            }
        }
        return vertexData;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each switch fires for the button being unchecked too; only the newly checked one acts,
        // and only while the panel is open.
        if (popupWindow.isShowing() && isChecked) {
            switch (compoundButton.getId()) {
                case R.id.rb_polygon:
                    toolType = 2;
                    // Switching shape type discards whatever was drawn so far.
                    resetGeofence();
                    break;
                case R.id.rb_circle:
                    toolType = 1;
                    resetGeofence();
                    break;
            }
        }
    }

    @Override
    protected void doClickRightButton(View view) {
        super.doClickRightButton(view);
        // The header button means save in edit mode, delete in show mode and create in add mode.
        if (controlType == IManageControl.CONTROL_TYPE_EDIT) {
            updateGeofence();
        } else if (controlType == IManageControl.CONTROL_TYPE_SHOW) {
            deleteGeofence();
        } else if (controlType == IManageControl.CONTROL_TYPE_ADD) {
            addNewGeofence();
        } else if (controlType == ManageDrawGeofenceActivity.REQUEST_CODE_CONTROLTYPE_ONLY_DRAW_CIRCLE) {
            VertexClientInfo.Coord coord = mapDrawGeofenceContoller.getCircleGeofenceInfo();
            // With no circle drawn the tap does nothing and the screen stays open.
            if (coord != null) {
                Intent intent = new Intent();
                intent.putExtra("coord", coord);
                setResult(RESULT_OK, intent);
                finish();

            }
        }
    }

    @Override
    protected int getRightButtonIcon() {
        // Every mode but show gets the confirm icon; show mode gets the delete icon, matching what
        // doClickRightButton does there.
        if (controlType == IManageControl.CONTROL_TYPE_EDIT || controlType == IManageControl.CONTROL_TYPE_ADD || controlType == REQUEST_CODE_CONTROLTYPE_ONLY_DRAW_CIRCLE) {
            return R.drawable.confirm;
        } else {
            return R.drawable.del;
        }
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        if (controlType == IManageControl.CONTROL_TYPE_EDIT) {
            // Edit mode hides the OK button until the edit item is tapped.
            setRightOKButtomVisibility(View.GONE);
            return new ArrayList<MenuInfo>() {
                {
                    add(new MenuInfo(R.drawable.edit_white, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Entering edit swaps the right button for OK and arms the tool that
                            // matches the checked shape type.
                            setRightOKButtomVisibility(View.VISIBLE);
                            setRightButtomVisibility(View.GONE);
                            if (rbCircle.isChecked()) {
                                toolType = 1;
                            } else {
                                toolType = 2;
                            }
                            if (mapDrawGeofenceContoller != null) {
                                mapDrawGeofenceContoller.setMapTool(toolType);
                            }

                            // Each tap toggles the panel: opening it makes the title editable with
                            // the current name, closing it restores the plain title.
                            if (!popupWindow.isShowing()) {
                                popupWindow.showAsDropDown(v, 0, SystemTools.dip2px(ManageDrawGeofenceActivity.this, 0));
                                setEdTitle(vertexClientInfo.getVertexName());
                            } else {
                                popupWindow.dismiss();
                                setTitle(vertexClientInfo.getVertexName());
                            }
                        }
                    }));
                }
            };
        } else {
            // Modes other than edit have no menu items.
            return null;
        }

    }
}
