/*
 * An image button that keeps a checked flag. While checked, it adds the platform state_checked to
 * its drawable state so state-list drawables can show it. It also reports checkable and checked
 * state to accessibility services through a delegate.
 */
package com.welvelia.android.vvm.widget;

import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.ImageButton;

import com.welvelia.android.vvm.R;

import org.slf4j.LoggerFactory;

public class CheckableImageButton extends AppCompatImageButton implements Checkable {

    static {
        LoggerFactory.getLogger(CheckableImageButton.class);
    }

    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked };

    public boolean checked;

    public CheckableImageButton(Context context) {
        this(context, null);
    }

    public CheckableImageButton(Context context, AttributeSet attrs) {
        // Defaults to the imageButtonStyle attribute so the button is styled like a normal image
        // button when inflated from XML.
        this(context, attrs, R.attr.imageButtonStyle);
    }

    public CheckableImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The delegate reads isChecked each time node info or an event is built, so accessibility
        // sees the flag as it is at that moment.
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(v, info);
                info.setCheckable(true);
                info.setChecked(isChecked());
            }
            @Override
            public void onInitializeAccessibilityEvent(View v, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(v, event);
                event.setChecked(isChecked());
            }
        });
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (checked) {
            // Reserves room for the one extra state, since CHECKED_STATE_SET.length is 1, before
            // merging it into the array that super fills.
            int[] drawableState = super.onCreateDrawableState(extraSpace + CHECKED_STATE_SET.length);
            return ImageButton.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        } else {
            return super.onCreateDrawableState(extraSpace);
        }
    }

    @Override
    public void setChecked(boolean isChecked) {
        // A repeated value is ignored, so no drawable refresh or accessibility event is sent when
        // nothing changed.
        if (checked != isChecked) {
            checked = isChecked;
            // Makes the view rebuild its drawable state through onCreateDrawableState, which now
            // adds or leaves out state_checked.
            refreshDrawableState();

            // Send an accessibility event to let the user know that the button has changed state
            sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
