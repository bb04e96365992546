package com.welvelia.android.theme.widget;

import android.content.Context;
import android.support.v7.view.menu.ListMenuItemView;
import android.util.AttributeSet;
import android.widget.TextView;

import app.res.attr.ViewIds;
import app.theme.navigation.ThemeFonts;

import org.slf4j.LoggerFactory;

/**
 * Menu row whose title and shortcut text views take the themed font, and whose title is run
 * through the helper's all-caps setting.
 */
public class SFRListMenuItemView extends ListMenuItemView {
    static { LoggerFactory.getLogger(SFRListMenuItemView.class); }

    public ThemeFonts.ThemeTextStyle textHelper;

    /**
     * This constructor is used by the layout inflater.
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet} for defined attributes
     */
    public SFRListMenuItemView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This constructor is used by the layout inflater.
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet} for defined attributes
     * @param defStyle default style attribute
     */
    public SFRListMenuItemView(final Context context, final AttributeSet attrs, final int defStyle) {
        // The superclass constructor may call setTitle before textHelper exists, and setTitle
        // handles that null.
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }
        initHelper(context, attrs, defStyle);
    }

    public void initHelper(final Context context, final AttributeSet attrs, final int defStyle) {
        // Text style helper
        textHelper = new ThemeFonts.ThemeTextStyle();
        // Only the attributes are read here; the children do not exist until inflation finishes,
        // so applying them waits for onFinishInflate.
        textHelper.applyAttributeSet(context, attrs, defStyle);
    }

    @Override public void onFinishInflate() {
        super.onFinishInflate();
        if (textHelper != null) {
            // Either child may be missing from the layout, so each lookup is null-checked.
            TextView v = (TextView) findViewById(ViewIds.title);
            if (v != null) {
                textHelper.applyToView(getContext(), v);
            }
            v = (TextView) findViewById(ViewIds.shortcut);
            if (v != null) {
                textHelper.applyToView(getContext(), v);
            }
        }
    }

    @Override public void setTitle(final CharSequence title) {
        CharSequence capTitle = title;
        if (!isInEditMode() && textHelper != null) {
            // The caps transform is applied before the text reaches the view.
            capTitle = textHelper.applyAllCaps(title);
        }
        super.setTitle(capTitle);
    }
}
