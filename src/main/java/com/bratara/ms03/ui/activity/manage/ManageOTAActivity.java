/*
 * Lists the best-fitting OTA firmware entry for each tracker and sends over-the-air update, cancel
 * and version-read commands to the trackers. search fetches entries for every tracker of the
 * current user and indexes them by sssId in otaInfoMap. The CommandTools listener set up in
 * onCreate looks up each reply by that id, updates the entry's progress, version and executing
 * flag, and redraws the list. A menu choice picks a batch mode and shows the OK button, and
 * doClickRightButton turns the selected entries into one batch of FC5 or E91 commands. The row
 * buttons send single FC5, FC4 or E91 commands.
 */
package com.bratara.ms03.ui.activity.manage;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageOTAAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceCommand;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.CommandInfo;
import com.bratara.ms03.entity.CommandStateInfo;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.Enum.OTAInfo;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.utils.CommandTools;
import com.bratara.ms03.utils.JsonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ManageOTAActivity extends ManageSimpleListActivity<OTAInfo> {
    private ManageOTAAdapter otaAdapter;
    private CommandTools commandTools;
    private RestfulWCFServiceCommand serviceCommand = new RestfulWCFServiceCommand();
    /**
     * Keyed by tracker sssId. It is filled by search and read by the command listener, so replies
     * reach only entries that an earlier search loaded. A later search overwrites entries that
     * have the same id.
     */
    private Map<String, OTAInfo> otaInfoMap = new HashMap<>();
    private final int CONTROLTYPE_DEFAULT = 0;
    private final int CONTROLTYPE_UPDATE = 1;
    private final int CONTROLTYPE_SYN = 2;
    /**
     * Set by the menu click and read by doClickRightButton to choose FC5 or E91. Sending a batch
     * does not reset it; only the next menu choice changes it.
     */
    private int controlType = CONTROLTYPE_DEFAULT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callbacks change otaInfoMap entries in place and then call notifyDataSetChanged. The
        // map holds the same OTAInfo objects that search passed to setListViewData.
        commandTools = new CommandTools(this, new CommandTools.CommandWithOfflineListener() {
            @Override
            public void returnOfflineDevices(String[] devices) {
                for (int i = 0; i < devices.length; i++) {
                    // Each reported device id is looked up in otaInfoMap, so it is expected to
                    // belong to a device that search loaded.
                    otaInfoMap.get(devices[i]).setProgress(OTAInfo.OTA_PROGRESS_OFFLINE);
                }
                otaAdapter.notifyDataSetChanged();
            }

            @Override
            public void returnResponseResult(List<CommandStateInfo> result) {
                for (int i = 0; i < result.size(); i++) {
                    CommandStateInfo info = result.get(i);
                    String sssId = info.getSssId();
                    String reponseText = info.getResponseText();
                    int state = info.getStatus();
                    OTAInfo item = otaInfoMap.get(sssId);
                    // The executing flag is cleared for every reply and set again only in the
                    // SENDING branch below, so only in-progress commands keep it.
                    item.setIsExcute(false);
                    Log.e("command content:", info.getCommandId());
                    Log.e("command status:", getString(info.getStatusResourceId()));
                    Log.e("command response:", info.getResponseText());
                    if (state == CommandStateInfo.RESPONSE_STATE_SUCCEED) {
                        if (item != null) {
                            // FC3 replies are split on '|' into at most three parts: a status
                            // word, then the new version. For example "OTASUCCESS|2.0|x" gives
                            // UPDATE_SUCCEED with version "2.0". Any word other than OTASUCCESS or
                            // OTAWRITTING counts as failed.
                            if (info.getCommandId().equals("FC3")) {
                                String[] rearr = reponseText.split("\\|", 3);
                                if (rearr[0].equals("OTASUCCESS")) {
                                    item.setProgress(OTAInfo.OTA_PROGRESS_UPDATE_SUCCEED);
                                    item.setFirmwareVer(rearr[1]);
                                } else if (rearr[0].equals("OTAWRITTING")) {
                                    item.setProgress(OTAInfo.OTA_PROGRESS_UPDATE_WRITTING);
                                } else {
                                    item.setProgress(OTAInfo.OTA_PROGRESS_UPDATE_FAILED);
                                }
                            } else if (info.getCommandId().equals("FC4")) {
                                // A successful FC4 reply counts as cancelled only if OTACANCEL
                                // appears somewhere in its text.
                                if (reponseText.indexOf("OTACANCEL") >= 0) {
                                    item.setProgress(OTAInfo.OTA_PROGRESS_UPDATE_CANCEL_SUCCEED);
                                } else {
                                    item.setProgress(OTAInfo.OTA_PROGRESS_UPDATE_CANCEL_FAILED);
                                }
                            } else if(info.getCommandId().equals("E91")) {
                                //0.2-0.0.1
                                item.setFirmwareVer(info.getResponseText());
                                // A successful E91 stores the whole reply text, unchanged, as the
                                // firmware version before it marks the read as done.
                                item.setProgress(OTAInfo.OTA_PROGRESS_UPDATE_READ_VERSION_SUCCEED);
                            }
                        }

                    } else if (state == CommandStateInfo.RESPONSE_STATE_FAILDE) {
                        // The failed, no-permission and overtime states all map to the same failed
                        // progress, so the list cannot tell them apart.
                        item.setProgress(OTAInfo.OTA_PROGRESS_UPDATE_FAILED);//升级失败
                    } else if (state == CommandStateInfo.RESPONSE_STATE_NOPERMISSION) {
                        item.setProgress(OTAInfo.OTA_PROGRESS_UPDATE_FAILED);
                    } else if (state == CommandStateInfo.RESPONSE_STATE_SENDING) {
                        // START is the default for any in-progress reply. The command-specific
                        // checks below override it for FC6, FC7, E91 and FC1.
                        item.setProgress(OTAInfo.OTA_PROGRESS_START);//进度回复
                        if (otaInfoMap.containsKey(sssId)) {
                            if (info.getCommandId().equals("FC6")) {
                                item.setProgress(OTAInfo.OTA_PROGRESS_CHECK_FILE);
                            } else if (info.getCommandId().equals("FC7")) {
                                item.setProgress(OTAInfo.OTA_PROGRESS_CONNECT_SERVER);
                            } else if(info.getCommandId().equals("E91")){
                                item.setProgress(OTAInfo.OTA_PROGRESS_UPDATE_READ_VERSION);
                            } else if(info.getCommandId().equals("FC1")){
                                //OTADATA|%s|%s|devsn
                                String[] rearr = reponseText.split("\\|", 4);
                                // FC1 replies are split into at most four parts. For example
                                // "OTADATA|45|x|sn" gives UPDATING with a value of 45. A second
                                // part that is not numeric makes Integer.valueOf throw
                                // NumberFormatException.
                                if(rearr[0].equals("OTADATA")){
                                    item.setProgress(OTAInfo.OTA_PROGRESS_UPDATING);
                                    item.setProgressValue(Integer.valueOf(rearr[1]));
                                }
                            }
                        }
                        // This comes after the branches, so every SENDING reply leaves the row
                        // marked as executing, whatever its command id.
                        item.setIsExcute(true);//还在执行中
                    } else if (state == CommandStateInfo.RESPONSE_STATE_OVERTIME) {
                        item.setProgress(OTAInfo.OTA_PROGRESS_UPDATE_FAILED);
                    } else if (state == CommandStateInfo.RESPONSE_STATE_OFFLINE) {
                        item.setProgress(OTAInfo.OTA_PROGRESS_OFFLINE);//设备离线
                    }
                }
                // The list is refreshed once per batch of replies, not once per reply.
                otaAdapter.notifyDataSetChanged();
            }

            @Override
            public void returnNotNetWork() {

            }

            @Override
            public void returnNoPermission() {

            }
        }, 10000, true);
    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_ota;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        // onClick matches view ids against these drawable ids, so each drawable id also serves as
        // the menu item's id.
        return new ArrayList<MenuInfo>() {{
            add(new MenuInfo(R.drawable.search, getString(R.string.manage_control_search), ManageOTAActivity.this));
            add(new MenuInfo(R.drawable.update_all, getString(R.string.manage_control_update), ManageOTAActivity.this));
            add(new MenuInfo(R.drawable.syn, getString(R.string.manage_control_syn), ManageOTAActivity.this));
        }};
    }

    @Override
    public void onClick(View view) {
        // super runs first for every click. Only the sync and update entries are handled here:
        // each sets the adapter's select mode and swaps the right button for OK.
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.drawable.syn:
                controlType = CONTROLTYPE_SYN;
                otaAdapter.setSelectMode(ManageOTAAdapter.SELECTMODE_SYN);
                switchOKButton(true);
                break;
            case R.drawable.update_all:
                controlType = CONTROLTYPE_UPDATE;
                otaAdapter.setSelectMode(ManageOTAAdapter.SELECTMODE_UPDATE);
                switchOKButton(true);
                break;
            default:
                break;
        }

    }

    @Override
    protected void doClickRightButton(View view) {
        // With no select mode set, this activity has not armed the OK button, so the base
        // behaviour runs instead.
        if (otaAdapter.getSelectMode() != ManageOTAAdapter.SELECTMODE_NONE) {
            List<OTAInfo> otaInfos = otaAdapter.getSelectedItems();
            List<CommandInfo> commandInfos = new ArrayList<>();
            for (int i = 0; i < otaInfos.size(); i++) {
                OTAInfo otaInfo = otaInfos.get(i);
                CommandInfo commandInfo = new CommandInfo();
                commandInfo.setImeiNO(otaInfo.getSssId());
                // In update mode, an entry with no OTA parameter gets no command; only its
                // progress is set, to 10. The other entries get FC5 with the parameter
                // "targetVer,typeId,currentVer".
                if (controlType == CONTROLTYPE_UPDATE) {
                   String p = getOTAParam(otaInfo);
                   if(p != null) {
                       commandInfo.setCommandParameter(p);
                       commandInfo.setCommandCode("FC5");
                       otaInfo.setProgress(OTAInfo.OTA_PROGRESS_START);
                       commandInfos.add(commandInfo);
                       otaInfo.setIsDoingCancel(false);
                   } else {
                       otaInfo.setProgress(10);
                   }
                } else if (controlType == CONTROLTYPE_SYN) {
                    // Sync reads the version with E91, which takes an empty parameter.
                    commandInfo.setCommandParameter("");
                    commandInfo.setCommandCode("E91");
                    otaInfo.setProgress(OTAInfo.OTA_PROGRESS_UPDATE_READ_VERSION);
                    commandInfos.add(commandInfo);
                    otaInfo.setIsDoingCancel(false);
                }
            }
            // Nothing is sent if the selection is empty or every entry was skipped. The select
            // mode is still reset and the OK button hidden.
            if (commandInfos.size() > 0) {
                commandTools.doMultipleCommands(commandInfos);
            }
            otaAdapter.setSelectMode(ManageOTAAdapter.SELECTMODE_NONE);
        }else{
            super.doClickRightButton(view);
        }
        switchOKButton(false);
    }

    /**
     * Exactly one of the two right-hand buttons is visible at any time: OK, or the normal button.
     */
    private void switchOKButton(boolean showOK) {
        setRightOKButtomVisibility(showOK ? View.VISIBLE : View.GONE);
        setRightButtomVisibility(!showOK ? View.VISIBLE : View.GONE);
    }

    @Override
    public void doClickItem(OTAInfo item) {

    }

    @Override
    public Class getAddPage() {
        return null;
    }

    @Override
    protected void search(Condition condition, final boolean isRefresh) {
        // Before the request, the condition is filled with the sssId of every tracker the current
        // user holds, in list order. An empty tracker list gives an empty array.
        List<TrackerInfo> list = MS03Application.getInstance().getCurrentUserInfo().getAllTrackers();
        String[] imeis = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            imeis[i] = list.get(i).getSssid();
        }
        condition.setImeiArray(imeis);
        showProgress();
        serviceCommand.getOTAMostFitFiles(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String json) throws JSONException {
                ReportInfo<OTAInfo> reportInfo = JsonTools.parseReportInfo(json, OTAInfo.class);
                List<OTAInfo> lst = reportInfo.getValue();
                if(reportInfo.isState()) {
                    try {
                        for (OTAInfo info : lst) {
                            // Entries are indexed before the list is set, so that replies can find
                            // them. If two entries share an sssId, the later one wins.
                            otaInfoMap.put(info.getSssId(), info);
                        }
                        setListViewData(reportInfo.getValue(), isRefresh, reportInfo.isHasMore(), reportInfo.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The progress indicator is hidden on both success and failure. A false state
                // leaves the list and the map unchanged.
                hideProgress();
            }

            @Override
            public void callBackFailed() throws JSONException {
                hideProgress();
            }
        });
    }

    @Override
    protected MBaseAdapter getAdapter() {
        // The adapter starts with no data; rows arrive from search through setListViewData. The
        // row buttons work outside the batch flow: FC5 uses getOTAParam's result, while FC4 and
        // E91 send empty parameters.
        otaAdapter = new ManageOTAAdapter(this, null, new ManageOTAAdapter.UpdateListeners() {
            @Override
            public void doUpdateToNewVersion(OTAInfo otaInfo) {
                commandTools.doSingleCommand(getOTAParam(otaInfo), otaInfo.getSssId(), "FC5");
            }

            @Override
            public void doCancelUpdate(OTAInfo otaInfo) {
                commandTools.doSingleCommand("", otaInfo.getSssId(), "FC4");
            }

            @Override
            public void doReadVersion(OTAInfo otaInfo) {
                commandTools.doSingleCommand("", otaInfo.getSssId(), "E91");
            }
        });
        return otaAdapter;
    }

    /**
     * Returns "targetVer,trackerTypeId,currentVer" only when the target version, without its
     * ".OTA" suffix, differs from the current one. For example, "1.2" against current "1.1" gives
     * "1.2,<type>,1.1", while "1.2.OTA" against current "1.2" gives null.
     */
    private String getOTAParam(OTAInfo otaInfo){
        // When this returns null, doClickRightButton skips the entry, but doUpdateToNewVersion
        // passes the null on to doSingleCommand unchanged.
        if(otaInfo.getFirmwareToVer() != null && otaInfo.getFirmwareVer() != null
               && !otaInfo.isLastVersion()){
            return otaInfo.getFirmwareToVer() + "," + otaInfo.getTrackerTypeId() + "," + otaInfo.getFirmwareVer();
        }
        return null;
    }


}
