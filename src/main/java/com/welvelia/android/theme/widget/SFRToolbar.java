package com.welvelia.android.theme.widget;

import android.support.v7.widget.TintTypedArray;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welvelia.android.vvm.R;
import app.theme.navigation.ThemeFonts;

import org.slf4j.LoggerFactory;

import java.lang.ref.SoftReference;

/**
 * Toolbar that gives the title and subtitle text views fonts from the text appearance styles.
 */
public class SFRToolbar extends Toolbar {
    static { LoggerFactory.getLogger(SFRToolbar.class); }

    public ThemeFonts.ThemeTextStyle titleHelper = new ThemeFonts.ThemeTextStyle();
    public ThemeFonts.ThemeTextStyle subtitleHelper = new ThemeFonts.ThemeTextStyle();
    /**
     * The soft references may be cleared, so every use rereads them and falls back to a child
     * lookup.
     */
    public SoftReference<TextView> titleView;
    public SoftReference<TextView> subtitleView;

    /**
     * This constructor is used in java code.
     *
     * @param context {@link Context}
     */
    public SFRToolbar(final Context context) {
        this(context, null);
    }

    /**
     * This constructor is used by the layout inflater.
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet} for defined attributes
     */
    public SFRToolbar(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    /**
     * This constructor is used by the layout inflater.
     *
     * @param context {@link Context}
     * @param attrs {@link AttributeSet} for defined attributes
     * @param defStyle default style attribute
     */
    public SFRToolbar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Read styles, prepare looking for views
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(getContext(), attrs, R.styleable.Toolbar, defStyle, 0);

        // font and style
        titleHelper.applyStyleRes(context, a.getResourceId(R.styleable.Toolbar_titleTextAppearance, 0));
        // A value of 0 is used when the appearance attribute is absent.
        subtitleHelper.applyStyleRes(context, a.getResourceId(R.styleable.Toolbar_subtitleTextAppearance, 0));

        // apply font
        TextView view = titleView != null ? titleView.get() : null;
        if (null != view) {
            titleHelper.applyToView(context, view);
        }
        view = subtitleView != null ? subtitleView.get() : null;
        if (null != view) {
            subtitleHelper.applyToView(context, view);
        }
    }

    @Override public void setSubtitle(final CharSequence subtitle) {
        super.setSubtitle(subtitle);
        TextView view = subtitleView != null ? subtitleView.get() : null;
        // The styling is applied once per cached view; a view that is already cached is not
        // restyled.
        if (null == view) {
            // try to find the subtitle view
            int count = getChildCount();
            if (count > 0) {
                // This assumes the text view just added is the last child; if it is not a
                // TextView, nothing is styled and the lookup is tried again on the next call.
                View candidate = getChildAt(count - 1);
                if (candidate instanceof TextView) {
                    // directly apply style
                    view = (TextView) candidate;
                    subtitleView = new SoftReference<>(view);
                    if (null != subtitleHelper) {
                        subtitleHelper.applyToView(getContext(), view);
                    }
                }
            }
        }
    }

    @Override public void setTitle(final CharSequence title) {
        super.setTitle(title);
        TextView view = titleView != null ? titleView.get() : null;
        if (null == view) {
            // try to find the title view
            int count = getChildCount();
            if (count > 0) {
                // Same last-child lookup as for the subtitle, so calling setTitle after
                // setSubtitle picks up whichever text view was added last.
                View candidate = getChildAt(count - 1);
                if (candidate instanceof TextView) {
                    // directly apply style
                    view = (TextView) candidate;
                    titleView = new SoftReference<>(view);
                    if (null != titleHelper) {
                        titleHelper.applyToView(getContext(), view);
                    }
                }
            }
        }
    }
}
