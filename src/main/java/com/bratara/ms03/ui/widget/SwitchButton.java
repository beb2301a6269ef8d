/*
 * Switch that, in its constructor, reads the app's own SwitchButton attributes and applies each
 * one that is present to the standard Switch setters; anything absent keeps the value Switch
 * already set up.
 */
package com.bratara.ms03.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Switch;

import com.bratara.ms03.R;

/**
 * On/off switch (a CompoundButton) styled through the app's SwitchButton attributes, taken from
 * the theme's switchStyle or else the Switch style.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes come from the view's XML first, then the theme's switchStyle, then the Switch
        // style resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton, R.attr.switchStyle, R.style.Switch);
        if (a.hasValue(R.styleable.SwitchButton_thumb)) {
            setThumbDrawable(a.getDrawable(R.styleable.SwitchButton_thumb));
        }
        if (a.hasValue(R.styleable.SwitchButton_track)) {
            setTrackDrawable(a.getDrawable(R.styleable.SwitchButton_track));
        }
        // If only one of textOn and textOff is given, the other is set to null; either one turns
        // text display on.
        if (a.hasValue(R.styleable.SwitchButton_textOn) || a.hasValue(R.styleable.SwitchButton_textOff)) {
            setTextOn(a.getText(R.styleable.SwitchButton_textOn));
            setTextOff(a.getText(R.styleable.SwitchButton_textOff));
            setShowText(true);
        }
        // The current getter value is the default, so an absent size attribute leaves that size
        // unchanged.
        setThumbTextPadding(a.getDimensionPixelSize(R.styleable.SwitchButton_thumbTextPadding, getThumbTextPadding()));
        // 0 means no appearance was given, and it is skipped.
        int appearance = a.getResourceId(R.styleable.SwitchButton_switchTextAppearance, 0);
        if (appearance != 0) {
            setSwitchTextAppearance(context, appearance);
        }
        setSwitchMinWidth(a.getDimensionPixelSize(R.styleable.SwitchButton_switchMinWidth, getSwitchMinWidth()));
        setSwitchPadding(a.getDimensionPixelSize(R.styleable.SwitchButton_switchPadding, getSwitchPadding()));
        a.recycle();
    }
}
