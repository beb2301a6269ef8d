/*
 * Lists per-device command results and picks each row's status text by command id. The constructor
 * indexes the given CommandStateInfo objects by getSssId in a map that holds the same objects as
 * the list. doUpdate can therefore copy new response text and status into them and redraw. getView
 * builds each row from scratch and formats the status line per command. For A10 it parses
 * coordinates from the response and hands the text view to AsyncAddressTools.
 */
package com.bratara.ms03.adapter.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.CommandStateInfo;
import com.bratara.ms03.utils.AsyncAddressTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageCommandStatusAdapter extends BaseAdapter {
    private List<CommandStateInfo> commandStateInfoList = new ArrayList<CommandStateInfo>();
    private Map<String, CommandStateInfo> stringCommandStateInfoMap = new HashMap<>();
    private Context context;

    private AsyncAddressTools asyncAddressTools;

    public ManageCommandStatusAdapter(Context context, List<CommandStateInfo> data) {
        this.context = context;
        this.asyncAddressTools = new AsyncAddressTools(context);
        this.commandStateInfoList = data;
        for (int i = 0; i < data.size(); i++) {
            // When ids repeat, the map keeps only the last object, so earlier duplicates never
            // receive updates from doUpdate.
            stringCommandStateInfoMap.put(data.get(i).getSssId(), data.get(i));
        }
    }

    @Override
    public int getCount() {
        return commandStateInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return commandStateInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new view is inflated on every call and convertView is not used. The inflated view has
        // no tag, so the holder is always built fresh.
        View itemView = View.inflate(context, R.layout.listview_item_command_status, null);
        if (itemView.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.btnRetry = (Button) itemView.findViewById(R.id.btn_retry);
            viewHolder.tvStatus = (TextView) itemView.findViewById(R.id.tv_command_status);
            viewHolder.tvDeviceName = (TextView) itemView.findViewById(R.id.tv_device_name);
            viewHolder.btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            viewHolder = (ViewHolder) itemView.getTag();
        }
        final CommandStateInfo commandStateInfo = commandStateInfoList.get(position);
        if (commandStateInfo.getCommandId() != null) {
            if (commandStateInfo.getCommandId().equals("A10")) {
                String responseText = commandStateInfo.getResponseText();
                // A parse failure in formatAddress is printed and leaves the loading text in
                // place.
                try {
                    formatAddress(responseText, viewHolder.tvStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (commandStateInfo.getCommandId().equals("A70")) {
                // A70 shows the raw response once there is one; otherwise it shows the status
                // label with its resource text.
                if (!commandStateInfo.getResponseText().equals("")) {
                    viewHolder.tvStatus.setText(commandStateInfo.getResponseText());
                } else {
                    viewHolder.tvStatus.setText(context.getString(R.string.manage_command_status) + ":" + context.getString(commandStateInfo.getStatusResourceId()));
                }
            } else if (commandStateInfo.getCommandId().equals("E91")) {
                if (!commandStateInfo.getResponseText().equals("")) {
                    viewHolder.tvStatus.setText(context.getString(R.string.manage_command_firmware_version_and_sn) + ":" + commandStateInfo.getResponseText());
                } else {
                    viewHolder.tvStatus.setText(context.getString(R.string.manage_command_firmware_version_and_sn) + ":" + context.getString(R.string.system_loading));
                }
            } else if (commandStateInfo.getCommandId().equals("B93")) {
                // B93 and B00 follow the same rule: success shows the "succeed and check" text,
                // and any other status shows its own resource string.
                if (commandStateInfo.getStatus() == CommandStateInfo.RESPONSE_STATE_SUCCEED) {
                    viewHolder.tvStatus.setText(context.getString(R.string.manage_command_status) + ":" + context.getString(R.string.response_succeed_and_check));
                } else {
                    viewHolder.tvStatus.setText(context.getString(R.string.manage_command_status) + ":" + context.getString(commandStateInfo.getStatusResourceId()));
                }
            } else if (commandStateInfo.getCommandId().equals("E02")) {
                viewHolder.tvStatus.setText(context.getString(R.string.manage_command_support_commands) + ":" + commandStateInfo.getResponseText());
            } else if (commandStateInfo.getCommandId().equals("B00")) {
                if (commandStateInfo.getStatus() == CommandStateInfo.RESPONSE_STATE_SUCCEED) {
                    viewHolder.tvStatus.setText(context.getString(R.string.manage_command_status) + ":" + context.getString(R.string.response_succeed_and_check));
                } else {
                    viewHolder.tvStatus.setText(context.getString(R.string.manage_command_status) + ":" + context.getString(commandStateInfo.getStatusResourceId()));
                }
            } else if (commandStateInfo.getCommandId().equals("D03")) {
                if (commandStateInfo.getStatus() == CommandStateInfo.RESPONSE_STATE_SENDING) {
                    // This applies only while the command is still sending. The response is split
                    // on "|" into at most four parts, and for an IMGDATA response part 4 over part
                    // 3 is shown, so "IMGDATA|a|10|3" reads 3/10. In other states the status text
                    // keeps whatever the layout set.
                    String[] rearr = commandStateInfo.getResponseText().split("\\|", 4);
                    if (rearr[0].equals("IMGDATA")) {
                        String percent = rearr[3] + "/" + rearr[2];
                        viewHolder.tvStatus.setText(context.getString(R.string.manage_command_status) + ":" + percent);
                    } else {
                        viewHolder.tvStatus.setText(context.getString(R.string.manage_command_status) + ":" + context.getString(R.string.response_succeed));
                    }
                }
            } else {
                // For any other command, a succeeded status whose response is "ERROR" in any
                // letter case is shown as an error instead of as success.
                if (commandStateInfo.getStatus() == CommandStateInfo.RESPONSE_STATE_SUCCEED && commandStateInfo.getResponseText().toUpperCase().equals("ERROR")) {
                    viewHolder.tvStatus.setText(context.getString(R.string.manage_command_status) + ":" + context.getString(R.string.response_error));
                } else {
                    viewHolder.tvStatus.setText(context.getString(R.string.manage_command_status) + ":" + context.getString(commandStateInfo.getStatusResourceId()));
                }
            }
        } else {
            viewHolder.tvStatus.setText(context.getString(R.string.manage_command_status) + ":" + context.getString(commandStateInfo.getStatusResourceId()));
        }
        viewHolder.tvDeviceName.setText(commandStateInfo.getTrackerName());

        return itemView;
    }

    /**
     * Each incoming entry is matched by getSssId against the map built in the constructor, which
     * must already hold that id. Only response text and status are copied, so names and command
     * ids stay as first given.
     */
    public void doUpdate(List<CommandStateInfo> data) {
        for (int i = 0; i < data.size(); i++) {
            CommandStateInfo commandStateInfoNew = data.get(i);
            String imei = commandStateInfoNew.getSssId();
            CommandStateInfo commandStateInfoOld = stringCommandStateInfoMap.get(imei);
            commandStateInfoOld.setResponseText(commandStateInfoNew.getResponseText());
            commandStateInfoOld.setStatus(commandStateInfoNew.getStatus());
        }
        notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView tvStatus;
        TextView tvDeviceName;
        Button btnRetry;
    }

    private void formatAddress(String responseText, final TextView tv) throws Exception {
        tv.setText(R.string.system_loading);
        if (!responseText.equals("")) {
            // Fields 2 and 3 of the comma-separated response are parsed as latitude and longitude,
            // so "x,22.5,114.0" gives 22.5 and 114.0. An empty response leaves the loading text.
            String[] arr = responseText.split(",");
            double lat = Double.parseDouble(arr[1]);
            double lng = Double.parseDouble(arr[2]);
            asyncAddressTools.loadAddress(tv, lat, lng, new AsyncAddressTools.AddressListener() {
                @Override
                public void loadAddressSucceed(TextView tv, String address) {
                }

                @Override
                public void loadAddressFailed() {

                }
            });
        }

    }
}
