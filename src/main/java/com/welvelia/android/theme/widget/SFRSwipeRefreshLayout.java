/*
 * SwipeRefreshLayout subclass with no added behavior; it only passes its context on.
 */
package com.welvelia.android.theme.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

public class SFRSwipeRefreshLayout extends SwipeRefreshLayout {
    protected SFRSwipeRefreshLayout(Context context) {
        super(context);
    }
}
