/*
 * Five distinct int codes, 1 to 5: two result flags, then three codes named after data views.
 */
package com.bratara.ms03.entity.Enum;

public class IntentState {

    public final static int SetResult = 1;

    public final static int NoResult = 2;

    public final static int FR_EventStatistic = 3;

    public final static int FR_HistoryData = 4;

    public final static int FR_SpeedCurve = 5;


}
