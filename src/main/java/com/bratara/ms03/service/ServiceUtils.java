/*
 * Schedules and cancels repeated starts of a service; both methods build the same PendingIntent
 * from class and action, which is how stop finds the alarm that start set.
 */
package com.bratara.ms03.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Starts a service again and again through a repeating AlarmManager alarm; each firing reaches the
 * service's onStart with the given action.
 */
public class ServiceUtils {

    /**
     * Fires at once, then every seconds. The alarm is keyed by the service class and action, so
     * starting it again replaces the earlier one.
     */
    public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts time since boot and does not wake a sleeping device; the long
        // 1000L keeps large second counts from overflowing int.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                seconds * 1000L, getPendingIntent(context, cls, action));
    }

    public static void stopPollingService(Context context, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(getPendingIntent(context, cls, action));
    }

    private static PendingIntent getPendingIntent(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // Request code 0 with the class and action form the match key; FLAG_UPDATE_CURRENT
        // refreshes an existing match instead of making a new one.
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
