package com.welvelia.android.theme.widget;

import android.support.v4.widget.SwipeRefreshLayout;

public class SFRSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Constructed only with a null context.
     */
    protected SFRSwipeRefreshLayout() {
        super(null);
    }
}
