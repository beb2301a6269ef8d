/*
 * Lists user-defined sensor definitions, with delete and edit handled per row. createAdapter wires
 * a confirm-then-delete flow through the tracker service and removes the row from the adapter only
 * when the server reports success. onCreate registers a click listener that opens the sensor
 * definition editor. search loads the whole list in one request and keeps the condition for
 * refresh.
 */
package com.bratara.ms03.ui.fragment.manage.user_define;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageDefineSensorAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceTracker;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.SensorDefineInfo;
import com.bratara.ms03.ui.activity.manage.IManageControl;
import com.bratara.ms03.ui.activity.manage.ManageAddSensorDefineActivity;
import com.bratara.ms03.ui.fragment.XListFragment;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.List;

import org.json.JSONException;

public class UserDefineSensorFragment extends XListFragment {
    private RestfulWCFServiceTracker trackerService = new RestfulWCFServiceTracker();

    @Override
    protected MBaseAdapter createAdapter() {
        // Kept final so the delete callback can remove the row from this adapter.
        final ManageDefineSensorAdapter adapter = new ManageDefineSensorAdapter(getActivity(),null);
        adapter.setListeners(new ManageBaseAdapter.ManageListeners<SensorDefineInfo>() {
            @Override
            public void doClickRemoveItem(final SensorDefineInfo item) {
                SystemTools.showAlertDialog(getActivity(), R.string.common_delete_select_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The define ID is sent as a string, for example 7 becomes "7"; the same
                        // string is the key handed to removeItems.
                        trackerService.removeDefineSensor(""+item.getDefineID(), new HTTPRemote.CallbackListener() {
                            @Override
                            public void callBackSucceed(String result) throws JSONException {
                                ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result,String.class);
                                // Only a true state removes the row; otherwise the row stays and a
                                // failure toast is shown.
                                if(resultInfo.getState()){
                                    MessageTools.showDeleteSucceedToast(getActivity());
                                    String[] ids = new String[1];
                                    ids[0]=""+item.getDefineID();
                                    adapter.removeItems(ids);
                                } else {
                                    MessageTools.showDeleteFailedToast(getActivity());
                                }
                            }

                            @Override
                            public void callBackFailed() throws JSONException {
                                MessageTools.showDeleteFailedToast(getActivity());
                            }
                        });
                    }
                });
            }
        });
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set in onCreate, before the fragment's view is created.
        setItemListener(new ItemListener<SensorDefineInfo>() {
            @Override
            public void onClickItem(SensorDefineInfo item) {
                Intent intent = new Intent(getActivity(), ManageAddSensorDefineActivity.class);
                intent.putExtra("controlType",IManageControl.CONTROL_TYPE_EDIT);
                intent.putExtra("defineSensor",item);
                // Launched from the activity, so the result and request code CONTROL_TYPE_EDIT
                // reach the host activity's onActivityResult, not this fragment.
                getActivity().startActivityForResult(intent,IManageControl.CONTROL_TYPE_EDIT);
            }
        });
    }

    @Override
    public void search(Condition condition,final boolean isRefresh) {
        // Saved so refresh can repeat the same query.
        currentCondtion = condition;
        trackerService.getSensorDefineList(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ResultInfo<List<SensorDefineInfo>> resultInfo = JsonTools.parseResultInfoList(result,SensorDefineInfo.class);
                // Only a true state changes the list; a false state updates nothing here.
                if(resultInfo.getState()){
                    List<SensorDefineInfo> lst = resultInfo.getValue();
                    try{
                        // Not paged: hasMore is passed as false and the page as 0, so one reply
                        // holds the whole list.
                        setListViewData(lst,isRefresh,false,0);
                    }catch(Exception ex){
                    ex.printStackTrace();
                    }
                }
            }
            @Override
            public void callBackFailed() throws JSONException {
                // On a network failure, the base class is told that loading is complete, with no
                // new rows.
                loadComplete();
            }
        });
    }

    @Override
    public void refresh() {
        search(currentCondtion,true);
    }
}
