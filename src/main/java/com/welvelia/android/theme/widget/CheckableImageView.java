package com.welvelia.android.theme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

public class CheckableImageView extends SFRImageView
        implements Checkable {

    public boolean checked;

    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    /**
     * Constructor used when inflating the view from XML.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public CheckableImageView(final Context context,
                              final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * One extra slot is always reserved, even when unchecked, so the merge below has room for
     * state_checked.
     */
    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        final int[] drawableStates = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableStates, CHECKED_STATE_SET);
        }
        return drawableStates;
    }

    /**
     * Returns early on an unchanged value, which skips a needless drawable refresh.
     */
    @Override public void setChecked(final boolean checked) {
        if (this.checked == checked) {
            return;
        }

        this.checked = checked;
        // Rebuilds the drawable state so that selectors keyed on state_checked redraw.
        refreshDrawableState();
    }

    @Override public void toggle() {
        setChecked(!checked);
    }
}
