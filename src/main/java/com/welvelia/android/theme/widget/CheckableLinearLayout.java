/*
 * Linear layout that keeps a checked flag, shows it to drawables as the platform checked state and
 * pushes each change down to its direct children that implement Checkable, so a whole row can take
 * one checked look. setChecked, toggle and onCreateDrawableState all work from the shared checked
 * field.
 */
package com.welvelia.android.theme.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

public class CheckableLinearLayout
        extends LinearLayoutCompat
        implements Checkable {

    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public boolean checked = false;

    public CheckableLinearLayout(final Context context) {
        super(context);
    }

    public CheckableLinearLayout(final Context context,
                                 final AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLinearLayout(final Context context,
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
        // One extra slot is always reserved, even when unchecked, so mergeDrawableStates has room
        // for state_checked whenever the flag is set.
        final int[] drawableStates = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableStates, CHECKED_STATE_SET);
        }
        return drawableStates;
    }

    @Override public void setChecked(final boolean checked) {
        // Because an unchanged value returns here, the children are not resynced; a child whose
        // state was changed on its own keeps that state until the next real change.
        if (this.checked == checked) {
            return;
        }

        this.checked = checked;
        final int childCount = getChildCount();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            }
        }
        refreshDrawableState();
    }

    @Override public void toggle() {
        setChecked(!checked);
    }
}
