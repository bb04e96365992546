/*
 * Linear layout of the theme that adds nothing to LinearLayout and, with only a Context
 * constructor, can be built in code only.
 */
package com.welvelia.android.theme.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Theme linear layout, base of the constant-ratio linear layout.
 */
public class SFRLinearLayout extends LinearLayout {

    public SFRLinearLayout(final Context context) {
        super(context);
    }
}
