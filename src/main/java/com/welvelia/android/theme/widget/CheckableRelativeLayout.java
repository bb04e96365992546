/*
 * Relative layout with a checked flag that drawables see as the platform checked state. Each real
 * change is copied to the direct children that implement Checkable before this layout's own
 * drawable state is rebuilt.
 */
package com.welvelia.android.theme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout
        implements Checkable {

    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public boolean checked = false;

    public CheckableRelativeLayout(final Context context) {
        super(context);
    }

    public CheckableRelativeLayout(final Context context,
                                   final AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableRelativeLayout(final Context context,
                                   final AttributeSet attrs,
                                   final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        // The slot for state_checked is reserved on every call, and mergeDrawableStates fills it
        // only while checked.
        final int[] drawableStates = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableStates, CHECKED_STATE_SET);
        }
        return drawableStates;
    }

    @Override public void setChecked(final boolean checked) {
        if (this.checked == checked) {
            return;
        }

        this.checked = checked;
        final int childCount = getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            // Only direct children are reached here; deeper descendants change only if a child
            // passes the state on itself.
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            }
        }
        // The drawable state stays cached until it is refreshed, so without this call the old
        // checked look would remain on screen.
        refreshDrawableState();
    }

    @Override public void toggle() {
        setChecked(!checked);
    }
}
