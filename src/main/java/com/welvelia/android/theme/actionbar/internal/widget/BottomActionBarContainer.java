/*
 * Hosts an action mode's menu at the bottom of the screen, with an optional custom view to the
 * left of it. initActionMode builds a presenter for the mode's menu and adds its menu view as a
 * child. setCustomView swaps the custom view and narrows the presenter's width limit by that
 * view's width, so it needs initActionMode to have set menuPresenter first. onMeasure splits the
 * exact width it is given between the custom view and the menu. onLayout then places the custom
 * view at the left and stretches the menu to the right edge, both centred vertically.
 */
package com.welvelia.android.theme.actionbar.internal.widget;

import android.support.v4.view.ViewCompat;
import android.support.v7.view.ActionMode;
import android.support.v7.view.menu.MenuBuilder;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvelia.android.vvm.R;
import app.ui.actionbar.BottomActionMenuPresenter;

import com.welvelia.android.theme.actionbar.internal.view.menu.ActionMenuPresenter;
import com.welvelia.android.theme.actionbar.internal.view.menu.ActionMenuView;

import org.slf4j.LoggerFactory;

import java.lang.ref.WeakReference;

public class BottomActionBarContainer extends FrameLayout {

    //~ Instance fields --------------------------------------------------------

    public ActionMenuPresenter menuPresenter;
    /**
     * Null until initActionMode runs; while it is null, onMeasure and onLayout skip the menu.
     */
    public ActionMenuView      menuView     = null;

    /**
     * Fixed bar height from the style; when it is 0 or less, onMeasure sizes the bar to its
     * tallest child plus vertical padding instead.
     */
    public int       contentHeight;
    public View customView;
    /**
     * Held weakly so the bar does not keep the mode alive; setCustomView reads it back to re-init
     * the presenter with the mode's menu.
     */
    public WeakReference<ActionMode> callbackRef = null;
    /**
     * Width of a WRAP_CONTENT custom view, taken off the screen width to give the presenter's
     * width limit; for example, a 1080 px screen and a 300 px view leave 780 px for menu items.
     */
    public int customViewWidth = 0;

    static {
        LoggerFactory.getLogger(BottomActionBarContainer.class);
    }

    //~ Constructors -----------------------------------------------------------

    /**
     * Create the Action bar view.
     *
     * @param context the context.
     */
    public BottomActionBarContainer(Context context) {
        this(context, null);
    }

    /**
     * Create the Action bar view.
     *
     * @param context     the context.
     * @param attributeSet the attribute to parse.
     */
    public BottomActionBarContainer(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.theme_bottom_bar_style);
    }

    /**
     * @param context the context.
     * @param attributeSet attribute to parse.
     * @param defStyle the style to use.
     */
    public BottomActionBarContainer(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        final TypedArray a =
                context.obtainStyledAttributes(
                        attributeSet,
                        R.styleable.ThemeActionMode,
                        defStyle, 0);
        ViewCompat.setBackground(this, a.getDrawable(R.styleable.ThemeActionMode_background));

        // getLayoutDimension falls back to 0 when the style sets no height, which makes onMeasure
        // use the children's heights.
        contentHeight = a.getLayoutDimension(R.styleable.ThemeActionMode_height, 0);
        a.recycle();

    }

    /**
     * Init the action mode.
     * @param mode the mode.
     */
    public void initActionMode(final ActionMode mode) {
        // The mode's menu must be a MenuBuilder, because the presenter is attached to it below.
        final MenuBuilder menu = (MenuBuilder) mode.getMenu();
        this.callbackRef = new WeakReference<>(mode);
        if (menuPresenter != null) {
            // Popups of the previous presenter are closed before it is replaced, so they are not
            // left open once no field points to it.
            menuPresenter.dismissPopupMenus();
        }
        menuPresenter = new BottomActionMenuPresenter(getContext());
        menuPresenter.setOverflowButtonStyle(R.attr.actionOverflowBottomButtonStyle);
        menuPresenter.setReserveOverflow(true);

        final LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPresenter.setWidthLimit(getContext().getResources().getDisplayMetrics().widthPixels - this.customViewWidth, true);
        // With no item cap, only the width limit above decides which items stay out of the
        // overflow menu.
        menuPresenter.setItemLimit(Integer.MAX_VALUE);
        // Full width is handle by the view itself
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The presenter is registered with the menu before getMenuView so the view it returns is
        // bound to this menu.
        menu.addMenuPresenter(menuPresenter);
        this.menuView = (ActionMenuView) menuPresenter.getMenuView(this);
        this.addView(menuView, layoutParams);
        requestLayout();
    }

    public void clearViews() {
        // This also removes the menu view, but menuView keeps pointing at it; onMeasure's parent
        // check then skips it.
        removeAllViews();
        this.customView = null;
    }

    public boolean isOverflowShowing() {
        return menuPresenter != null && menuPresenter.isOverflowMenuShowing();
    }

    public int getContentHeight() {
        return contentHeight;
    }

    @Override
    @TargetApi(8)
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final TypedArray a =
                this.getContext().obtainStyledAttributes(
                        null, R.styleable.ThemeActionBarSFR, R.attr.theme_bottom_bar_style, 0);
        int height = a.getLayoutDimension(R.styleable.ThemeActionBarSFR_height, 0);
        this.setContentHeight(height);
        a.recycle();
        if (this.menuPresenter != null) {
            this.menuPresenter.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.menuPresenter != null) {
            // Overflow and submenu popups are closed when the bar leaves the window, so none stays
            // open without it.
            this.menuPresenter.hideOverflowMenu();
            this.menuPresenter.hideSubMenus();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onHoverEvent(final MotionEvent event) {
        // The event still reaches the default handling, but returning true stops it from passing
        // through the bar.
        super.onHoverEvent(event);
        // Don't allow events to pass through to the items below
        return true;
    }

    @Override
    public void onLayout(final boolean changed, int l, final int t, final int r, final int b) {
        // The right edge is in local coordinates, so the left edge restarts at the left padding
        // instead of at l.
        final int right = r - l - getPaddingRight();
        l = getPaddingLeft();

        int top = getPaddingTop();
        final int h = b - t - this.getPaddingTop() - getPaddingBottom();
        if (this.customView != null) {
            final int width = customView.getMeasuredWidth();
            final int height = customView.getMeasuredHeight();
            // Centres the child vertically; for example, h = 100, height = 60 and top = 8 give y =
            // 28.
            final int y = top + (h - height) / 2;
            customView.layout(l, y, l + width, y + height);
            l += width;
        }
        if (this.menuView != null) {
            int width = menuView.getMeasuredWidth();
            final int height = menuView.getMeasuredHeight();
            final int y = top + (h - height) / 2;
            // The menu is stretched from the end of the custom view to the right padding, whatever
            // its measured width.
            menuView.layout(l , y, right, y + height);

        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // An exact width is required; any other mode throws.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(BottomActionBarContainer.class.getSimpleName());
        }

        int totalMeasuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // This local shadows the field; an unset height falls back to the height the parent
        // offers.
        int contentHeight = this.contentHeight > 0 ? this.contentHeight : MeasureSpec.getSize(heightMeasureSpec);
        // Take the padding into account now the height is know
        int availableWidth = totalMeasuredWidth - getPaddingLeft() - getPaddingRight();
        final int availableHeight = contentHeight - getPaddingTop() - getPaddingBottom();
        int contentHeightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST);

        int customWidthSpecMode = MeasureSpec.AT_MOST;
        // Measure the custom view
        if (this.customView != null) {
            final ViewGroup.LayoutParams lp = customView.getLayoutParams();

            // Any width except WRAP_CONTENT, including MATCH_PARENT, counts as exact; such a view
            // is measured only after the menu.
            customWidthSpecMode = lp.width != ViewGroup.LayoutParams.WRAP_CONTENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
            if (customWidthSpecMode == MeasureSpec.AT_MOST) {
                final int customWidth =
                        lp.width >= 0 ? Math.min(lp.width, availableWidth) : availableWidth;
                final int customHeightSpecMode =
                        lp.height != ViewGroup.LayoutParams.WRAP_CONTENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
                final int customHeight =
                        lp.height >= 0 ? Math.min(lp.height, availableHeight) : availableHeight;
                customView.measure(MeasureSpec.makeMeasureSpec(customWidth, customWidthSpecMode),
                            MeasureSpec.makeMeasureSpec(customHeight, customHeightSpecMode));
                availableWidth -= customView.getMeasuredWidth();
            }
        }

        // Measure the action menu view
        if (this.menuView != null) {
            // After clearViews the menu view is no longer a child, and it is then neither measured
            // nor subtracted.
            if (this.menuView.getParent() == this) {
                final int menuWidthSpecMode =
                        customWidthSpecMode == MeasureSpec.AT_MOST ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST;
                this.menuView.measure(MeasureSpec.makeMeasureSpec(availableWidth, menuWidthSpecMode), contentHeightSpec);
                availableWidth -= menuView.getMeasuredWidth();
            }
        }
        // A custom view with a fixed width is measured with the width left by the menu.
        if (this.customView != null && customWidthSpecMode == MeasureSpec.EXACTLY) {
            final ViewGroup.LayoutParams lp = customView.getLayoutParams();
            // For example, with 1080 px available, a menu measuring 700 px leaves 380 px, so a 400
            // px custom view is clipped to 380 px.
            int width =
                    lp.width >= 0 ? Math.min(lp.width, availableWidth) : availableWidth;
            // The name is misleading: this holds a height spec mode, not a height.
            final int height = lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY;
            final int customHeight =
                    lp.height >= 0 ? Math.min(lp.height, availableHeight) : availableHeight;
            customView.measure(MeasureSpec.makeMeasureSpec(width, customWidthSpecMode), MeasureSpec.makeMeasureSpec(customHeight, height));
        }

        // For example, children of 48 and 56 px with 4 px top and bottom padding give a measured
        // height of 64 px.
        if (this.contentHeight <= 0) {
            int measuredHeight = 0;
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final int paddedViewHeight = getChildAt(i).getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
                if (paddedViewHeight > measuredHeight) {
                    measuredHeight = paddedViewHeight;
                }
            }
            setMeasuredDimension(totalMeasuredWidth, measuredHeight);
        } else {
            setMeasuredDimension(totalMeasuredWidth, contentHeight);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        super.onTouchEvent(event);
        // Don't allow events to pass through to the items below
        return true;
    }

    public void setContentHeight(final int maximumHeight) {
        this.contentHeight = maximumHeight;
        // A layout is requested so onMeasure picks up the new height.
        requestLayout();
    }

    public void setCustomView(final View customView) {
        if (this.customView != null) {
            // The old custom view is removed first, so only one custom view is ever a child.
            this.removeView(this.customView);
        }
        this.customView = customView;
        if (customView != null) {
            this.addView(customView);
            if (this.customView.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // Need to measure it now
                customView.measure(MeasureSpec.makeMeasureSpec(getContext().getResources().getDisplayMetrics().widthPixels, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.AT_MOST));
                // Only a WRAP_CONTENT view updates the stored width; a view of any other width
                // keeps the previous value.
                this.customViewWidth = customView.getMeasuredWidth();
            }
        } else {
            this.customViewWidth = 0;
        }
        ActionMode mode = null;
        if (this.callbackRef != null) {
            // A mode that has already been collected yields null, and the presenter is then
            // initialised with no menu.
            mode = this.callbackRef.get();
        }
        // menuPresenter is dereferenced without a check, so initActionMode must be called before
        // this method.
        this.menuPresenter.setWidthLimit(getContext().getResources().getDisplayMetrics().widthPixels - customViewWidth, true);
        this.menuPresenter.initForMenu(getContext(), mode != null ? (MenuBuilder) mode.getMenu() : null);
        // The menu view is rebuilt so its items refit the new width limit before the layout pass.
        this.menuPresenter.updateMenuView(true);
        requestLayout();
    }
}
