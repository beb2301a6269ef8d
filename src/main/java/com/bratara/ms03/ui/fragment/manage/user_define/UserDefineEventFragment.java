/*
 * Lists user-defined alarm events and lets the user edit or delete them. createAdapter attaches a
 * remove handler that confirms through a dialog, asks the tracker service to delete by define ID,
 * and drops the row locally only after the server reports success. initAllComponent registers an
 * item click that opens the edit activity. search fetches the full list in one request, shows
 * progress while it runs and stores the condition for refresh.
 */
package com.bratara.ms03.ui.fragment.manage.user_define;

import android.content.DialogInterface;
import android.content.Intent;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageDefineAlarmAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceTracker;
import com.bratara.ms03.entity.AlarmDefineInfo;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.ui.activity.manage.IManageControl;
import com.bratara.ms03.ui.activity.manage.ManageAddEventDefineActivity;
import com.bratara.ms03.ui.fragment.XListFragment;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.List;

import org.json.JSONException;

public class UserDefineEventFragment extends XListFragment {
    private RestfulWCFServiceTracker restfulWCFServiceTracker = new RestfulWCFServiceTracker();

    @Override
    protected MBaseAdapter createAdapter() {
        // Declared final so the delete callbacks below can remove rows from this same adapter
        // instance.
        final ManageDefineAlarmAdapter alarmAdapter = new ManageDefineAlarmAdapter(getActivity(), null);
        alarmAdapter.setListeners(new ManageBaseAdapter.ManageListeners<AlarmDefineInfo>() {
            @Override
            public void doClickRemoveItem(final AlarmDefineInfo item) {
                SystemTools.showAlertDialog(getActivity(), R.string.common_delete_select_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The define ID becomes a string by concatenation, for example 42 becomes
                        // "42"; the removeItems key below is built the same way.
                        restfulWCFServiceTracker.removeDefineEvent("" + item.getDefineID(), new HTTPRemote.CallbackListener() {
                            @Override
                            public void callBackSucceed(String result) throws JSONException {
                                ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result,String.class);
                                if(resultInfo.getState()){
                                    MessageTools.showDeleteSucceedToast(getActivity());
                                    // removeItems takes an array of IDs, so the one deleted ID is
                                    // wrapped in a one-element array.
                                    String[] ids = new String[1];
                                    ids[0]=""+item.getDefineID();
                                    alarmAdapter.removeItems(ids);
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
        return alarmAdapter;
    }

    public void clear(){
        // Empties the adapter's rows directly, with no server request.
        getAdapter().clear();
    }

    @Override
    protected void initAllComponent() {
        super.initAllComponent();
        setItemListener(new ItemListener<AlarmDefineInfo>() {
            @Override
            public void onClickItem(AlarmDefineInfo item) {
                // A tap opens ManageAddEventDefineActivity in edit mode, with the clicked
                // AlarmDefineInfo as the defineAlarm extra.
                Intent intent = new Intent(getActivity(), ManageAddEventDefineActivity.class);
                intent.putExtra("controlType",IManageControl.CONTROL_TYPE_EDIT);
                intent.putExtra("defineAlarm",item);
                // Started through the activity, not the fragment, so the result arrives in the
                // host activity's onActivityResult with request code CONTROL_TYPE_EDIT.
                getActivity().startActivityForResult(intent,IManageControl.CONTROL_TYPE_EDIT);
            }
        });
    }

    @Override
    public void search(Condition condition,final boolean isRefresh) {
        // Stores the condition so refresh can reissue the same query later.
        currentCondtion = condition;
        showProgress();
        restfulWCFServiceTracker.getEventDefineList(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ResultInfo<List<AlarmDefineInfo>> resultInfo = JsonTools.parseResultInfoList(result,AlarmDefineInfo.class);
                if(resultInfo.getState()){
                    List<AlarmDefineInfo> list = resultInfo.getValue();
                    try {
                        // The define list is not paged: hasMore is passed as false and the page as
                        // 0, so one reply holds every row.
                        setListViewData(list, isRefresh, false, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A false state ends loading with no rows added.
                    finishedLoad(0,false);
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                // A network failure only hides the progress indicator shown before the request.
                hideProgress();
            }
        });
    }

    @Override
    public void refresh() {
        search(currentCondtion,true);
    }
}
