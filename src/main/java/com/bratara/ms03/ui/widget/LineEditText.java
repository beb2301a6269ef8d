/*
 * EditText that draws a 2 px rule across its bottom edge in the current text colour after the
 * normal drawing, and can be switched between centred and left text by the textCenter attribute or
 * setTextAlign.
 */
package com.bratara.ms03.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.bratara.ms03.R;

/**
 * EditText drawn with a line under its text; textCenter centres the text.
 */
public class LineEditText extends EditText {
    private Paint paint;

    public LineEditText(Context context) {
        super(context);
        init(context, null);
    }

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setStrokeWidth(2f);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineEditText);
            if (a.getBoolean(R.styleable.LineEditText_textCenter, false)) {
                setTextAlign(true);
            }
            a.recycle();
        }
    }

    /**
     * true centres the text, false puts it on the left.
     */
    public void setTextAlign(boolean center) {
        setGravity(center ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read on each draw, so the line follows state-dependent colours such as a disabled or
        // focused text colour.
        paint.setColor(getCurrentTextColor());
        // getScrollX offsets the line because the canvas is scrolled with the text; without it the
        // rule would slide away when long text scrolls sideways.
        canvas.drawLine(getScrollX(), getHeight() - 1, getScrollX() + getWidth(), getHeight() - 1, paint);
    }
}
