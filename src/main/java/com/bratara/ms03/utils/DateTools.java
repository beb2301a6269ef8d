/*
 * Static date helpers. They cover calendar arithmetic, language-dependent formatting (Chinese
 * patterns when the system language contains "zh", English otherwise), conversion by the default
 * zone's raw offset, day and month boundaries, and minute durations as text. getNow is also the
 * clock CommandTools uses to time command polling.
 */
package com.bratara.ms03.utils;

import android.content.res.Resources;

import com.bratara.ms03.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

public final class DateTools {

    /**
     * Type codes read by date2String; TYPE_DATE_SIMPLE is -10, outside the sequence 0 to 3 formed
     * by the others.
     */
    public static final int TYPE_DATE = 0;

    public static final int TYPE_TIME = TYPE_DATE + 1;

    public static final int TYPE_DATETIME = TYPE_TIME + 1;

    public static final int TYPE_DATETIMEWITHOUTSECOND = TYPE_DATETIME + 1;

    public static final int TYPE_DATE_SIMPLE = -10;

    /**
     * Patterns returned by getSimpleDateExpression, matching the TYPE_DATE patterns in
     * date2String.
     */
    public static final String TYPE_DATE_STR_EN = "MMM dd,yyyy";
    public static final String TYPE_DATE_STR_CN = "yyyy-MM-dd";

    public static Date calculateByDate(Date d, int amount) {
        return calculate(d, Calendar.DATE, amount);
    }

    public static Date calculateByMinute(Date d, int amount) {
        return calculate(d, Calendar.MINUTE, amount);
    }

    public static Date calculateByYear(Date d, int amount) {
        return calculate(d, Calendar.YEAR, amount);
    }

    /**
     * Returns null for a null date. The calendar carries overflow into larger fields, e.g. the
     * 31st of January plus one day gives the 1st of February, and a negative amount moves back.
     */
    private static Date calculate(Date d, int field, int amount) {
        Date date = null;
        if (d == null) {
            return null;
        }

        GregorianCalendar g = new GregorianCalendar();
        g.setTime(d);
        g.add(field, amount);
        date = g.getTime();
        return date;
    }


    public static String getSimpleDateExpression() {
        String language = SystemTools.getSystemLanguage().toLowerCase();
        // Any language code containing "zh" selects the Chinese pattern.
        if (language.indexOf("zh") >= 0) {
            return TYPE_DATE_STR_CN;
        }
        return TYPE_DATE_STR_EN;
    }

    /**
     * Picks a pattern from the language and type. An unknown type leaves the pattern empty and
     * yields "", as does a null date. Example: TYPE_DATETIME in English uses "MMM dd,yyyy
     * HH:mm:ss".
     */
    public static String date2String(Date aDate, int type) {
        String formater = "";
        if (SystemTools.getSystemLanguage().toLowerCase().indexOf("zh") >= 0) {
            if (type == TYPE_DATE) {
                formater = "yyyy-MM-dd";
            } else if (type == TYPE_DATE_SIMPLE) {
                formater = "MM/yyyy";
            } else if (type == TYPE_TIME) {
                formater = "HH:mm:ss";
            } else if (type == TYPE_DATETIME) {
                formater = "yyyy-MM-dd HH:mm:ss";
            } else if (type == TYPE_DATETIMEWITHOUTSECOND) {
                formater = "HH:mm";
            }
        } else {
            if (type == TYPE_DATE) {
                formater = "MMM dd,yyyy";
            } else if (type == TYPE_DATE_SIMPLE) {
                formater = "MM/yyyy";
            } else if (type == TYPE_TIME) {
                formater = "HH:mm:ss";
            } else if (type == TYPE_DATETIME) {
                formater = "MMM dd,yyyy HH:mm:ss";
            } else if (type == TYPE_DATETIMEWITHOUTSECOND) {
                formater = "HH:mm";
            }
        }

        if (formater == null || "".equals(formater)) {
            return "";
        }
        if (aDate == null) {
            return "";
        }
        // SimpleDateFormat uses the default locale, which decides the month names printed for MMM.
        return new SimpleDateFormat(formater).format(aDate);

    }

    // 1 Sunday, 2 Monday, ...
    public static int dayOfWeek() {
        Calendar d = new GregorianCalendar();
        int ret = d.get(Calendar.DAY_OF_WEEK);
        return ret;
    }

    public static String[] fecthAllTimeZoneIds() {
        Vector<String> v = new Vector<String>();
        String[] ids = TimeZone.getAvailableIDs();
        for (int i = 0; i < ids.length; i++) {
            v.add(ids[i]);
        }
        // Sorted ignoring case; the result holds as many ids as the platform reports.
        Collections.sort(v, String.CASE_INSENSITIVE_ORDER);
        String[] sortIds = new String[ids.length];
        v.copyInto(sortIds);
        return sortIds;
    }

    private static int getDefaultTimeZoneRawOffset() {
        int ret = TimeZone.getDefault().getRawOffset();
        return ret;
    }

    private static int getTimeZoneRawOffset(String timeZoneId) {
        int ret = TimeZone.getTimeZone(timeZoneId).getRawOffset();
        return ret;
    }

    /**
     * Default zone's raw offset minus the given zone's, in ms, e.g. a UTC+8 default against UTC
     * gives 28800000.
     */
    private static int getDiffTimeZoneRawOffset(String timeZoneId) {
        int ret = getDefaultTimeZoneRawOffset() - getTimeZoneRawOffset(timeZoneId);
        return ret;
    }

    /**
     * Adds the raw offset, the reverse of ToGMTTime. Daylight saving is ignored. Example: with
     * UTC+8, 12:00 becomes 20:00.
     */
    public static Date ToLocalTime(Date gmtTime) {
        long nowTime = gmtTime.getTime();
        long newNowTime = nowTime
                + getDefaultTimeZoneRawOffset();
        Date mydate = new Date(newNowTime);
        return mydate;

    }


    /**
     * Example: with UTC-5 as the default zone, 07:00 becomes 12:00.
     */
    public static Date ToGMTTime(Date localTime) {
        long nowTime = localTime.getTime();
        long of = getDefaultTimeZoneRawOffset();
        long newNowTime = nowTime - of;
        Date mydate = new Date(newNowTime);
        return mydate;
    }

    public static int dateDiff(Date date1, Date date2) {
        long time2 = date2.getTime();
        long time1 = date1.getTime();
        // Whole days from date1 to date2, truncated toward zero, e.g. 36 hours gives 1 and minus
        // 36 hours gives -1.
        int days = (int) ((time2 - time1) / (24 * 3600000));
        return days;
    }

    public static Date getNow() {
        Date d = new Date(System.currentTimeMillis());
        return d;
    }

    public static Date getNowFrom() {
        Date d = new Date(System.currentTimeMillis());
        // Hours, minutes and seconds are cleared in the default zone, but milliseconds keep the
        // current value.
        d.setHours(0);
        d.setMinutes(0);
        d.setSeconds(0);
        return d;
    }

    public static Date getNowTo() {
        Date d = new Date(System.currentTimeMillis());
        // Sets 23:59:59 in the default zone; milliseconds keep the current value.
        d.setHours(23);
        d.setSeconds(59);
        d.setMinutes(59);
        return d;
    }

    /**
     * 取该月的最后一天
     */
    public static int lastDayOfMonth(Date date) {
        // Setting the day to 1 and rolling it back by one wraps within the same month to its last
        // day, e.g. February of a leap year gives 29.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        cal.set(cal.DATE, 1);
        cal.roll(cal.DATE, -1);
        return cal.getTime().getDate();
    }

    @SuppressWarnings("deprecation")
    public static Date addMonth(Date date, int month) {
        // Time of day is dropped. The month becomes month minus 1 plus the argument, so an
        // argument of 1 keeps the month and 3 moves it forward two; overflow is carried into later
        // months.
        Date newOne = new Date(date.getYear(), date.getMonth(), date.getDate());
        newOne.setMonth(newOne.getMonth() - 1 + month);
        return newOne;
    }

    public static String formatTimePeriod(int period, Resources res) {
        // Period is in minutes: 135 gives "2" with the hours unit then "15" with the minutes unit,
        // while 45 or any value below 60 gives only minutes.
        int hours = period / 60;
        String exp = "";
        if (hours > 0) {
            exp += hours + res.getString(R.string.unit_hours);
            exp += period % 60 + res.getString(R.string.unit_minutes);
        } else {
            exp += period + res.getString(R.string.unit_minutes);
        }
        return exp;
    }

}
