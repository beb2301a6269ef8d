/*
 * Binds the rows of a firmware update list and handles each row's actions. A select mode (update,
 * sync or none) decides whether the check box and action icon show, and which icon an idle row
 * gets. Changing the mode redraws the list. Check box clicks record a per-item choice in a map
 * that getSelectedItems reads back. Clicks on the action icon go to UpdateListeners callbacks to
 * start an update, cancel one or read the version. The action is chosen by the drawable the icon
 * shows at that moment. Each action sets the item's progress before the callback, so a later bind
 * shows the matching status text.
 */
package com.bratara.ms03.adapter.manage;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.Enum.OTAInfo;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ManageOTAAdapter extends ManageBaseAdapter<OTAInfo> {

    /**
     * In update mode idle rows get the update icon, and in sync mode they get the sync icon. The
     * check box shows in either of these modes and is hidden in none mode.
     */
    public static final int SELECTMODE_UPDATE = 0;
    public static final int SELECTMODE_SYN = 1;
    public static final int SELECTMODE_NONE = 2;
    /**
     * Stores the check state per item, keyed through OTAInfo equality. An entry is written on
     * every check box click, and unticking stores false rather than removing the entry.
     */
    private Map<OTAInfo, Boolean> mapSelect = new HashMap<>();
    private int selectMode = SELECTMODE_NONE;

    /**
     * A null listener makes action-icon clicks do nothing.
     */
    public ManageOTAAdapter(Context context, List<OTAInfo> dataList, UpdateListeners updateListeners) {
        super(context, dataList);
        listeners = updateListeners;
    }

    public int getSelectMode() {
        return selectMode;
    }

    /**
     * notifyDataSetChanged makes visible rows rebind, so their check boxes and icons follow the
     * new mode.
     */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        this.notifyDataSetChanged();
    }

    @Override
    public List<OTAInfo> getSelectedItems() {
        List<OTAInfo> results = new ArrayList<>();
        Iterator<Map.Entry<OTAInfo, Boolean>> iterator = mapSelect.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<OTAInfo, Boolean> entry = iterator.next();
            if (entry.getValue()) results.add(entry.getKey());
        }
        return results;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_ota;
    }

    @Override
    public View getView(final OTAInfo dataItem, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The click listeners are attached only on a view's first bind. They read the item from
        // the clicked view's tag instead of capturing dataItem, because a reused row view is
        // retagged with each new item below.
        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();

            viewHolder.tvDeviceName = (TextView) convertView.findViewById(R.id.tv_trackername);
            viewHolder.tvVersionControl = (TextView) convertView.findViewById(R.id.tv_version_control);
            viewHolder.ivExcute = (ImageView) convertView.findViewById(R.id.iv_excute);
            viewHolder.tvProgress = (TextView) convertView.findViewById(R.id.tv_update_progress);

            viewHolder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
            viewHolder.cbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OTAInfo dataItem = (OTAInfo) view.getTag();
                    // Saves the box's new checked state for the item it is currently tagged with.
                    mapSelect.put(dataItem, ((CheckBox) view).isChecked());
                }
            });
            // The progress view belongs to the same row view as the icon, so capturing it stays
            // correct when the view is reused.
            final TextView tvProgress = viewHolder.tvProgress;
            viewHolder.ivExcute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listeners != null) {
                        final ImageView iv = (ImageView) v;
                        // The action depends on which drawable the icon shows, compared by
                        // constant state. update_all asks for confirmation and then starts an
                        // update. cancel_update asks for confirmation and then cancels. Any other
                        // icon, such as sync, reads the version at once with no dialog.
                        Drawable.ConstantState state = iv.getDrawable().getCurrent().getConstantState();
                        if (context.getResources().getDrawable(R.drawable.update_all).getCurrent().getConstantState()
                                == state) {
                            final OTAInfo item = (OTAInfo) v.getTag();
                            // An item already on the latest version gets a toast instead of the
                            // confirmation dialog.
                            if (!item.isLastVersion()) {
                                SystemTools.showAlertDialog(context, R.string.manage_ota_sure_update, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Progress is set to START before the callback, and the
                                        // icon then becomes cancel_update, so the next click
                                        // offers a cancel. A rebind at START also shows that icon.
                                        item.setProgress(OTAInfo.OTA_PROGRESS_START);
                                        tvProgress.setText(R.string.manage_ota_start);
                                        item.setIsDoingCancel(false);
                                        listeners.doUpdateToNewVersion(item);
                                        iv.setImageDrawable(context.getResources().getDrawable(R.drawable.cancel_update));
                                    }
                                });
                            } else
                                MessageTools.showToastTextShort(R.string.manage_ota_is_last_version, context);
                        } else if (context.getResources().getDrawable(R.drawable.cancel_update).getCurrent().getConstantState()
                                == state) {
                            SystemTools.showAlertDialog(context, R.string.manage_ota_sure_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    OTAInfo item = (OTAInfo) v.getTag();
                                    // The cancel path also sets progress to START, with the
                                    // doing-cancel flag true. That flag stops a rebind in the
                                    // UPDATING state from overwriting the status with a
                                    // percentage. The icon goes back to update_all.
                                    item.setProgress(OTAInfo.OTA_PROGRESS_START);
                                    tvProgress.setText(R.string.manage_ota_cancel);
                                    item.setIsDoingCancel(true);
                                    listeners.doCancelUpdate(item);
                                    iv.setImageDrawable(context.getResources().getDrawable(R.drawable.update_all));
                                }
                            });
                        } else {
                            // Marks the item as reading its version before asking the listener to
                            // read it.
                            OTAInfo item = (OTAInfo) v.getTag();
                            item.setProgress(OTAInfo.OTA_PROGRESS_UPDATE_READ_VERSION);
                            tvProgress.setText(R.string.manage_ota_read_current_version);
                            listeners.doReadVersion(item);
                        }
                    }
                }
            });
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.cbSelect.setVisibility(selectMode != SELECTMODE_NONE ? View.VISIBLE : View.GONE);
        viewHolder.tvDeviceName.setText(dataItem.getTrackerName());
        viewHolder.cbSelect.setTag(dataItem);
        // A missing map entry counts as unchecked. Each bind sets the box from the item now bound,
        // not from the reused view's previous item.
        viewHolder.cbSelect.setChecked(Boolean.TRUE.equals(mapSelect.get(dataItem)));
        viewHolder.ivExcute.setTag(dataItem);
        int progress = dataItem.getProgress();
        // Items not currently executing get their icon from the mode. In none mode the icon is
        // left as it was.
        if (!dataItem.isExcute()) {
            if (selectMode == SELECTMODE_UPDATE) {
                viewHolder.ivExcute.setImageDrawable(context.getResources().getDrawable(R.drawable.update_all));
            } else if (selectMode == SELECTMODE_SYN) {
                viewHolder.ivExcute.setImageDrawable(context.getResources().getDrawable(R.drawable.syn));
            }
        }
        // Maps each progress code to a status text. START also forces the cancel icon. Codes not
        // listed leave the previous text on a reused view.
        if (OTAInfo.OTA_PROGRESS_READY == progress) viewHolder.tvProgress.setText("");
        else if (progress == OTAInfo.OTA_PROGRESS_START) {
            viewHolder.tvProgress.setText(R.string.manage_ota_start);
            viewHolder.ivExcute.setImageDrawable(context.getResources().getDrawable(R.drawable.cancel_update));
        } else if (OTAInfo.OTA_PROGRESS_CONNECT_SERVER == progress) {
            viewHolder.tvProgress.setText(R.string.manage_ota_connect);
        } else if (OTAInfo.OTA_PROGRESS_UPDATING == progress) {
            // At 45 percent this shows "<download label>:45%". While a cancel is in progress the
            // text is left unchanged.
            if (!dataItem.isDoingCancel())
                viewHolder.tvProgress.setText(context.getString(R.string.manage_ota_download_file) + ":" + dataItem.getProgressValue() + "%");
        } else if (OTAInfo.OTA_PROGRESS_UPDATE_SUCCEED == progress) {
            viewHolder.tvProgress.setText(R.string.manage_ota_result_succeed);
        } else if (OTAInfo.OTA_PROGRESS_UPDATE_WRITTING == progress) {
            viewHolder.tvProgress.setText(R.string.manage_ota_writting);
        } else if (OTAInfo.OTA_PROGRESS_UPDATE_FAILED == progress) {
            viewHolder.tvProgress.setText(R.string.manage_ota_result_failed);
        } else if (OTAInfo.OTA_PROGRESS_CHECK_FILE == progress) {
            viewHolder.tvProgress.setText(R.string.manage_ota_check_file);
        } else if (OTAInfo.OTA_PROGRESS_UPDATE_CANCEL_SUCCEED == progress) {
            viewHolder.tvProgress.setText(R.string.manage_ota_cancel_succeed);
        } else if (OTAInfo.OTA_PROGRESS_UPDATE_CANCEL_FAILED == progress) {
            viewHolder.tvProgress.setText(R.string.manage_ota_cancel_failed);
        } else if (OTAInfo.OTA_PROGRESS_OFFLINE == progress) {
            viewHolder.tvProgress.setText(R.string.device_state_offline);
        } else if (OTAInfo.OTA_PROGRESS_UPDATE_READ_VERSION == progress) {
            viewHolder.tvProgress.setText(R.string.manage_ota_read_current_version);
        } else if (OTAInfo.OTA_PROGRESS_UPDATE_READ_VERSION_SUCCEED == progress) {
            viewHolder.tvProgress.setText(context.getString(R.string.manage_command_firmware_version_and_sn) + ":" + dataItem.getFirmwareVer());
        }

        // An upgrade is offered only when a target version exists, is not the text "null", and
        // is not the current version.
        if (dataItem.getFirmwareToVer() != null && !dataItem.getFirmwareToVer().equals("null") && !dataItem.isLastVersion()) {
            if (selectMode != SELECTMODE_NONE) viewHolder.ivExcute.setVisibility(View.VISIBLE);
            // The ".OTA" suffix is dropped from the target: current "1.2" with target "1.3.OTA"
            // shows "1.2->1.3".
            viewHolder.tvVersionControl.setText(dataItem.getFirmwareVer() + "->" + dataItem.getFirmwareToVer().replace(".OTA", ""));
        } else {
            viewHolder.tvVersionControl.setText(R.string.manage_ota_is_last_version);
            viewHolder.ivExcute.setVisibility(View.GONE);
        }
        // This runs after the version check. In update or sync mode the icon therefore shows even
        // on rows with no upgrade. In none mode it is hidden only when no upgrade exists.
        if (selectMode != SELECTMODE_NONE) {
            viewHolder.ivExcute.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvDeviceName;
        TextView tvVersionControl;
        ImageView ivExcute;
        TextView tvProgress;
        CheckBox cbSelect;
    }

    /**
     * Set by the constructor and may be null. Every icon action checks it first.
     */
    private UpdateListeners listeners;

    /**
     * Each callback receives the row's item after the adapter has already set its progress and,
     * for update and cancel, swapped the icon.
     */
    public interface UpdateListeners {
        void doUpdateToNewVersion(OTAInfo otaInfo);

        void doCancelUpdate(OTAInfo otaInfo);

        void doReadVersion(OTAInfo otaInfo);
    }

}
