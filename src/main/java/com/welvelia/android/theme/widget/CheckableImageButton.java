/*
 * Image button that keeps a checked flag and shows it to drawables as the platform checked state,
 * so state-list backgrounds and images can react to it. setChecked stores the flag, rebuilds the
 * drawable state and announces the change to accessibility, and toggle flips the flag through
 * setChecked.
 */
package com.welvelia.android.theme.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;

import org.slf4j.LoggerFactory;

public class CheckableImageButton extends AppCompatImageButton implements Checkable {

    static {
        LoggerFactory.getLogger(CheckableImageButton.class);
    }

    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public boolean checked = false;


    protected CheckableImageButton(Context context) {
        super(context);
    }


    @Override public boolean isChecked() {
        return checked;
    }

    @Override public int[] onCreateDrawableState(final int extraSpace) {
        final int[] drawableState;
        if (checked) {
            // Only when checked does this ask the superclass for CHECKED_STATE_SET.length extra
            // slots, giving mergeDrawableStates room to append state_checked; when unchecked, the
            // superclass array is returned unchanged.
            drawableState = mergeDrawableStates(super.onCreateDrawableState(extraSpace + CHECKED_STATE_SET.length), CHECKED_STATE_SET);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }
        return drawableState;
    }

    @Override public void setChecked(final boolean checked) {
        // An unchanged value returns early, so no refresh or accessibility event is sent.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        }
    }

    @Override public void toggle() {
        setChecked(!checked);
    }
}
