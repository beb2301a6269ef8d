/*
 * An EditText that holds a mutable Date, shows it as text and lets a tap open a date picker, or a
 * time picker when the isTimePicker attribute is set. add, reduce, setDate and the date picker
 * callback all change the shared date field and then call readDateString to rewrite the text. The
 * time picker callback also changes date but writes its own hour:minute text. The pickers appear
 * only after setFragmentManager has supplied a FragmentManager. A faint line is drawn under the
 * text.
 */
package com.bratara.ms03.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.bratara.ms03.R;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.MessageTools;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class DateEditText extends EditText implements DatePickerDialog
        .OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Field selectors for add and reduce; any other value changes nothing but still rewrites the
     * text.
     */
    public final static int TYPE_DAY = 0, TYPE_MONTH = 1, TYPE_YEAR = 2;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private boolean isTimePicker = false;
    private Activity content;
    /**
     * Stays null until setFragmentManager is called, and showList shows no picker while it is
     * null.
     */
    private FragmentManager fm = null;

    public DateEditText(Context context) {
        super(context);
        init(context, null);
    }

    public DateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DateEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Date normalizes overflowing fields, so adding a day to Jan 31 gives Feb 1, and adding a
     * month to December gives January of the next year.
     */
    public void add(int type) {
        if (type == TYPE_DAY) {
            date.setDate(date.getDate() + 1);
        } else if (type == TYPE_MONTH) {
            date.setMonth(date.getMonth() + 1);
        } else if (type == TYPE_YEAR) {
            date.setYear(date.getYear() + 1);
        }
        readDateString();
    }

    /**
     * The literal codes 0, 1 and 2 match TYPE_DAY, TYPE_MONTH and TYPE_YEAR, so this mirrors add
     * with a step of minus one.
     */
    public void reduce(int type) {
        if (type == 0) {
            date.setDate(date.getDate() - 1);
        } else if (type == 1) {
            date.setMonth(date.getMonth() - 1);
        } else if (type == 2) {
            date.setYear(date.getYear() - 1);
        }
        readDateString();
    }

    private void init(Context context, AttributeSet attrs) {
        // The cast throws ClassCastException unless the widget is built with an Activity context.
        content = (Activity) context;
        // The date starts at the current time and is shown before the attributes are read, so the
        // date format appears even in time-picker mode until a time is chosen.
        date = new Date(System.currentTimeMillis());
        paint = new Paint();
        paint.setColor(Color.parseColor("#88FFFFFF"));
        paint.setStrokeWidth(3f);
        readDateString();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.DateEditText);
            isTimePicker = a.getBoolean(R.styleable.DateEditText_isTimePicker,
                    false);
            a.recycle();
        }
        // Zero paddings get defaults: left, right and bottom become 5 px and top stays 0. Nonzero
        // paddings are kept.
        setPadding(getPaddingLeft() == 0 ? 5 : getPaddingLeft(),
                getPaddingTop() == 0 ? 0 : getPaddingTop(),
                getPaddingRight() == 0 ? 5 : getPaddingRight(),
                getPaddingBottom() == 0 ? 5 : getPaddingBottom());
        // Returning true consumes every touch event, so only taps that move less than 5 px in each
        // axis between down and up open a picker.
        setOnTouchListener(new OnTouchListener() {
            private float old_x, old_y;

            @Override
            public boolean onTouch(View p1, MotionEvent p2) {
                switch (p2.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        old_x = p2.getX();
                        old_y = p2.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // only a tap (not a drag) opens the picker
                        if (Math.abs(p2.getX() - old_x) < 5 && Math.abs(p2.getY() - old_y) < 5)
                            showList();
                        break;
                }

                return true;
            }
        });

        // Both dialogs start at the clock time at construction. Later changes to date are not
        // passed to them.
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                true);
        timePickerDialog = TimePickerDialog.newInstance(this,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                false,
                false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p1) {
                MessageTools.showNoPermission(context);
            }
        });
    }

    public void setFragmentManager(FragmentManager fm) {
        this.fm = fm;
    }

    public Date getDate() {
        return date;
    }

    /**
     * The caller's Date is kept by reference, so later add, reduce or picker changes mutate that
     * same object.
     */
    public void setDate(Date date) {
        this.date = date;
        readDateString();
    }

    private void showList() {
        if (!isTimePicker) {
            datePickerDialog.setVibrate(false);
            // The selectable years are limited to 1985 through 2037.
            datePickerDialog.setYearRange(1985, 2037);
            datePickerDialog.setCloseOnSingleTapDay(false);
            if (fm != null)
                datePickerDialog.show(fm, "date");
        } else {

            timePickerDialog.setVibrate(false);
            timePickerDialog.setCloseOnSingleTapMinute(false);
            if (fm != null)
                timePickerDialog.show(fm, "Time");
        }
    }

    private Paint paint;
    private Date date;

    @Override
    protected void onDraw(Canvas p1) {
        super.onDraw(p1);
        // Draws a line along the bottom pixel row, from x=2 to the right edge, with the paint set
        // up in init.
        p1.drawLine(2, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The day is set to 1 first so the month change cannot overflow: on Jan 31, setting
        // February directly would roll over into March before the day is set.
        date.setDate(1);
        // Date counts years from 1900, so a picked 2020 is stored as 120. The month is 0-based,
        // the same as the picker's.
        date.setYear(year - 1900);
        date.setMonth(month);
        date.setDate(day);
        readDateString();
    }

    private void readDateString() {
        // The text comes from DateTools with format code 0, so time-of-day changes are not shown
        // by this method.
        setText(DateTools.date2String(date, 0));
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // The time is stored in date; minutes are not zero-padded in the text (9:5 for
        // 09:05).
        date.setHours(hourOfDay);
        date.setMinutes(minute);
        setText(hourOfDay + ":" + minute);
    }
}
