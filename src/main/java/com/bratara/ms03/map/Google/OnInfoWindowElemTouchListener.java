/*
 * Simulates a button click for a view that the map only shows as a picture. Touches drive a
 * pressed flag: a down inside the view sets it, and a later up schedules a check that clears it
 * and reports the click. Leaving the view or a cancel clears it first, so no click fires. Every
 * background change asks the marker to redraw its window.
 */
package com.bratara.ms03.map.Google;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener of a button in an info window (the touches come through MapWrapperLayout): a
 * press shows the pressed background, and a release on the button confirms the click 150 ms
 * later. The marker, when set, has its window drawn again after each change.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {
    private final View view;
    private final Drawable bgDrawableNormal;
    private final Drawable bgDrawablePressed;
    /**
     * Bound to the looper of the thread that builds the listener, so the delayed confirm runs on
     * that thread.
     */
    private final Handler handler = new Handler();
    private Marker marker;
    private boolean pressed = false;

    private final Runnable confirmClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (endPress()) {
                onClickConfirmed(view, marker);
            }
        }
    };

    public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal, Drawable bgDrawablePressed) {
        this.view = view;
        this.bgDrawableNormal = bgDrawableNormal;
        this.bgDrawablePressed = bgDrawablePressed;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Coordinates are in the view's own space, so 0..width and 0..height mean the touch is on
        // the button.
        if (event.getX() >= 0 && event.getX() <= view.getWidth() && event.getY() >= 0 && event.getY() <= view.getHeight()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startPress();
                    break;
                case MotionEvent.ACTION_UP:
                    // The pressed background stays for these 150 ms; the runnable reports a click
                    // only if endPress finds the press still active, so moving off the view or a
                    // cancel in between drops it.
                    handler.postDelayed(confirmClickRunnable, 150);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    endPress();
                    break;
            }
        } else {
            // moved off the button
            endPress();
        }
        // Returning false leaves the event for other listeners and the view's own handling.
        return false;
    }

    private void startPress() {
        if (!pressed) {
            pressed = true;
            handler.removeCallbacks(confirmClickRunnable);
            view.setBackground(bgDrawablePressed);
            redraw();
        }
    }

    private boolean endPress() {
        if (pressed) {
            pressed = false;
            handler.removeCallbacks(confirmClickRunnable);
            view.setBackground(bgDrawableNormal);
            redraw();
            return true;
        }
        return false;
    }

    private void redraw() {
        if (marker != null) {
            marker.showInfoWindow();
        }
    }

    /**
     * marker is null unless setMarker was called.
     */
    protected abstract void onClickConfirmed(View v, Marker marker);
}
