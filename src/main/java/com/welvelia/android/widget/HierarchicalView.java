/*
 * Vertical LinearLayout: both constructors set the orientation after the base constructor. It is
 * therefore vertical whether built in code or from layout XML, even when the XML sets another
 * orientation.
 */
package com.welvelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the list views that lay their rows out one under the other.
 */
public class HierarchicalView extends LinearLayout {

    public HierarchicalView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public HierarchicalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
