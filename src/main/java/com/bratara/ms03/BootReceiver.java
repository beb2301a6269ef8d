/*
 * Only the boot broadcast is acted on: it hands AlarmInfoService, its ACTION and the value 30 to
 * ServiceUtils.startPollingService, and keeps no state of its own.
 */
package com.bratara.ms03;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratara.ms03.service.AlarmInfoService;
import com.bratara.ms03.service.ServiceUtils;
import com.bratara.ms03.utils.SettingTools;

/**
 * After boot, starts the alarm message polling again when receiving messages is on (the default).
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A received_message setting that was never saved reads as true.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && new SettingTools(context).getBooleanSharedWithDefault("received_message", true)) {
            ServiceUtils.startPollingService(context, 30, AlarmInfoService.class, AlarmInfoService.ACTION);
        }
    }
}
