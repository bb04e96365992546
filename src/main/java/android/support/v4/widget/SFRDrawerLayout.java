/*
 * Extends the support DrawerLayout into a SwipeView whose child at index 0 is the main content,
 * with optional left and right menu children that are found by their horizontal gravity. Two
 * BehindConfig objects hold each side's menu width, either fixed or computed as screen width minus
 * an offset. The constructor fills them from BezelSwipe style attributes, and they are recomputed
 * on configuration change. One DrawerListener forwards open, close and slide events to one of two
 * listener lists, chosen by the drawer's absolute gravity. When a side's syncScroll flag is set,
 * the main content is shifted horizontally to follow that drawer. Replacing a menu or the content
 * inserts the new view at the old view's index and then detaches the old view.
 */
package android.support.v4.widget;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.GravityCompat;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ui.swipe.SwipeView;
import c.e.a.k.config.BuildFlags;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;

public class SFRDrawerLayout extends DrawerLayout implements SwipeView {

    public SFRDrawerLayout.BehindConfig behindLeft = new SFRDrawerLayout.BehindConfig();
    public SFRDrawerLayout.BehindConfig behindRight = new SFRDrawerLayout.BehindConfig();
    public ArrayList<SwipeView.SwipeListener> listeners = new ArrayList();
    public ArrayList<SwipeView.SwipeListener> secondaryListeners = new ArrayList();
    /**
     * Registered in the constructor and again on each attach, and unregistered on detach, so
     * callbacks arrive only while the view is in a window.
     */
    public DrawerListener drawerListener = new DrawerListener() {
        @Override
        public void onDrawerOpened(View drawerView) {
            // Resolving to absolute gravity maps START and END drawers to LEFT or RIGHT by layout
            // direction, so in RTL a START drawer counts as RIGHT and notifies secondaryListeners.
            int drawerOpenGravity = GravityCompat.getAbsoluteGravity(((LayoutParams)drawerView.getLayoutParams()).gravity, ViewCompat.getLayoutDirection(drawerView));
            // the flag reads have no effect on the result
            boolean loggingAfterGravity = BuildFlags.verboseLoggingEnabled;
            // Only a LEFT drawer selects the primary list; any other gravity, in practice the
            // right drawer, selects secondaryListeners.
            ArrayList listeners = drawerOpenGravity == Gravity.LEFT ? SFRDrawerLayout.this.listeners : SFRDrawerLayout.this.secondaryListeners;
            boolean loggingAfterSelect = BuildFlags.verboseLoggingEnabled;
            Iterator it = listeners.iterator();

            // The list is iterated directly, so a listener must not add or remove listeners from
            // inside its callback, or the iterator throws ConcurrentModificationException.
            while(it.hasNext()) {
                SwipeView.SwipeListener listener = (SwipeView.SwipeListener)it.next();
                listener.onOpen();
            }

        }

        @Override
        public void onDrawerClosed(View drawerView) {
            int drawerCloseGravity = GravityCompat.getAbsoluteGravity(((LayoutParams)drawerView.getLayoutParams()).gravity, ViewCompat.getLayoutDirection(drawerView));
            boolean loggingAfterGravity = BuildFlags.verboseLoggingEnabled;
            // Uses the same LEFT-or-secondary choice as onDrawerOpened, so a listener hears close
            // events only for the side it hears open events for.
            ArrayList listeners = drawerCloseGravity == Gravity.LEFT ? SFRDrawerLayout.this.listeners : SFRDrawerLayout.this.secondaryListeners;
            boolean loggingAfterSelect = BuildFlags.verboseLoggingEnabled;
            Iterator it = listeners.iterator();

            while(it.hasNext()) {
                SwipeView.SwipeListener listener = (SwipeView.SwipeListener)it.next();
                listener.onClose();
            }

        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            boolean loggingAtStart = BuildFlags.verboseLoggingEnabled;
            int gravity = GravityCompat.getAbsoluteGravity(((LayoutParams)drawerView.getLayoutParams()).gravity, ViewCompat.getLayoutDirection(drawerView));
            boolean loggingAfterGravity = BuildFlags.verboseLoggingEnabled;
            // slideOffset runs from 0 (closed) to 1 (fully open) and is passed through to the
            // listeners unchanged.
            ArrayList listeners = gravity == Gravity.LEFT ? SFRDrawerLayout.this.listeners : SFRDrawerLayout.this.secondaryListeners;
            boolean loggingAfterSelect = BuildFlags.verboseLoggingEnabled;
            Iterator it = listeners.iterator();

            View mainContent;
            while(it.hasNext()) {
                SwipeView.SwipeListener listener = (SwipeView.SwipeListener)it.next();
                listener.onSwipe(drawerView, slideOffset);
            }

            // Child 0 is the main content, because the constructor adds it first and animateView
            // always replaces index 0.
            mainContent = SFRDrawerLayout.this.getChildAt(0);
            boolean loggingAfterNotify = BuildFlags.verboseLoggingEnabled;
            if(mainContent != null) {
                // Example: with a left menuWidth of 300 and a slideOffset of 0.5, the content
                // moves 150 px right; for a right drawer the same numbers give -150, so the
                // content moves left.
                if(gravity == Gravity.LEFT && SFRDrawerLayout.this.behindLeft.syncScroll) {
                    ViewCompat.setTranslationX(mainContent, (float)SFRDrawerLayout.this.behindLeft.menuWidth * slideOffset);
                }

                if(gravity == Gravity.RIGHT && SFRDrawerLayout.this.behindRight.syncScroll) {
                    ViewCompat.setTranslationX(mainContent, -slideOffset * (float)SFRDrawerLayout.this.behindRight.menuWidth);
                }
            }

        }
    };

    public SFRDrawerLayout(Context context) {
        this(context, null);
    }

    public SFRDrawerLayout(Context context, AttributeSet attrs) {
        // Falls back to the theme attribute as the default style, so BezelSwipe values can come
        // from the theme when the XML gives none.
        this(context, attrs, com.welvelia.android.vvm.R.attr.theme_sfr_bezel_style);
    }

    public SFRDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, com.welvelia.android.vvm.R.styleable.BezelSwipe, defStyle, 0);
        // Dimensions are read as float pixels and truncated to int. A missing width yields -1,
        // which applyConfig treats as offset mode.
        this.applyConfig(this.behindLeft, (int)array.getDimension(com.welvelia.android.vvm.R.styleable.BezelSwipe_themeBezelLeftMenuWidth, -1.0F), (int)array.getDimension(com.welvelia.android.vvm.R.styleable.BezelSwipe_themeBezelLeftOffset, -1.0F));
        this.applyConfig(this.behindRight, (int)array.getDimension(com.welvelia.android.vvm.R.styleable.BezelSwipe_themeBezelRightMenuWidth, -1.0F), (int)array.getDimension(com.welvelia.android.vvm.R.styleable.BezelSwipe_themeBezelRightOffset, -1.0F));
        // A missing drawable yields -1, which the check after recycle uses to skip
        // setShadowDrawable.
        int shadowDrawableId = array.getResourceId(com.welvelia.android.vvm.R.styleable.BezelSwipe_pageEffectDrawable, -1);
        this.behindLeft.syncScroll = array.getBoolean(com.welvelia.android.vvm.R.styleable.BezelSwipe_themeBezelLeftSyncScroll, false);
        this.behindRight.syncScroll = array.getBoolean(com.welvelia.android.vvm.R.styleable.BezelSwipe_themeBezelRightSyncScroll, false);
        // The scrim color is set only when the attribute exists, so otherwise DrawerLayout keeps
        // its default scrim.
        if(array.hasValue(com.welvelia.android.vvm.R.styleable.BezelSwipe_themeBezelScrimColor)) {
            this.setScrimColor(array.getColor(com.welvelia.android.vvm.R.styleable.BezelSwipe_themeBezelScrimColor, -1));
        }

        // All attribute reads happen before this line, since a recycled TypedArray must not be
        // read again.
        array.recycle();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // An empty FrameLayout fills index 0 as the content placeholder, so animateView and
        // onDrawerSlide always find a child there.
        this.addView(new FrameLayout(context), lp);
        this.addDrawerListener(this.drawerListener);
        if(shadowDrawableId != -1) {
            this.setShadowDrawable(shadowDrawableId);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps the listener registered once on the first attach, when the
        // constructor's registration is still present.
        this.removeDrawerListener(this.drawerListener);
        this.addDrawerListener(this.drawerListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.removeDrawerListener(this.drawerListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Offset-mode configs are recomputed from the new screen width, and attachMenu pushes the
        // result into any existing menu's layout params.
        this.behindLeft.applyWidth(this.getContext());
        this.attachMenu(GravityCompat.START, this.behindLeft);
        this.behindRight.applyWidth(this.getContext());
        this.attachMenu(GravityCompat.END, this.behindRight);
        View mainContent = this.getChildAt(0);
        // Resets the content shift to match the final drawer state, because a rotation changes
        // menu widths without any slide callback to reposition the content.
        if(mainContent != null) {
            float offset;
            // The right-side shift is used when the right drawer is open and the right syncScroll
            // flag is on.
            if(this.isOpen() && this.behindLeft.syncScroll) {
                offset = (float)this.behindLeft.menuWidth;
            } else if(this.isRightOpen() && this.behindRight.syncScroll) {
                offset = (float)(-this.behindRight.menuWidth);
            } else {
                offset = 0.0F;
            }

            ViewCompat.setTranslationX(mainContent, offset);
        }

    }

    public int getBehindOffset() {
        // Returns only the left side's offset; in width mode this is the offset from the last
        // setOffset call, or 0.
        return this.behindLeft.offset;
    }

    public void setBehindOffsetRes(int resId) {
        this.setBehindOffset((int)this.getContext().getResources().getDimension(resId));
    }

    public void setBehindOffset(int offsetPixels) {
        // Switches the left side to offset mode and resizes an existing left menu at once; with no
        // left menu, the width is only stored.
        this.behindLeft.setOffset(this.getContext(), offsetPixels);
        this.attachMenu(GravityCompat.START, this.behindLeft);
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowWidth(int pixels) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setViewAbove(View view) {
        this.animateView(view, false);
    }

    public void setViewAbove(int layoutResId) {
        View view = LayoutInflater.from(this.getContext()).inflate(layoutResId, (ViewGroup)null);
        this.setViewAbove(view);
    }

    public void setViewBehind(int layoutResId) {
        View view = LayoutInflater.from(this.getContext()).inflate(layoutResId, (ViewGroup)null);
        this.setViewBehind(view);
    }

    public void setViewBehind(View view) {
        this.setLeftView(view);
    }

    @Override
    public void setLeftView(View leftMenu) {
        // Uses the left width current at this moment; later width changes reach the menu through
        // attachMenu.
        this.addMenuView(GravityCompat.START, leftMenu, this.behindLeft.menuWidth);
    }

    @Override
    public void setRightView(View rightMenu) {
        // Passing null removes the right menu instead of adding one.
        if(rightMenu != null) {
            this.addMenuView(GravityCompat.END, rightMenu, this.behindRight.menuWidth);
        } else {
            this.removeMenuView(GravityCompat.END);
        }

    }

    /**
     * Replaces the menu on the given side, or appends one if that side has none, and gives it the
     * given width at full height.
     */
    public final void addMenuView(int side, View menu, int menuWidth) {
        int idx = this.findMenuIndex(side);
        LayoutParams lp = new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT);
        lp.gravity = side;
        if(idx >= 0) {
            if(menu.getParent() != this) {
                // Inserting at idx pushes the previous menu to idx + 1, which the next line then
                // detaches, so the new menu takes the old one's slot.
                this.addView(menu, idx, lp);
                this.detachViewFromParent(idx + 1);
            } else {
                // A menu that is already a child is not moved; only its width and gravity are
                // updated.
                menu.setLayoutParams(lp);
            }
        } else {
            this.addView(menu, lp);
        }

        this.requestLayout();
    }

    /**
     * Does nothing to the children when the side has no menu, but still requests a layout.
     */
    public final void removeMenuView(int side) {
        int idx = this.findMenuIndex(side);
        if(idx >= 0) {
            this.detachViewFromParent(idx);
        }

        this.requestLayout();
    }

    public void setMenuWidth(int menuWidth) {
        // Puts the left side into width mode, so later configuration changes keep this width
        // instead of recomputing it from the screen width.
        this.behindLeft.setWidth(menuWidth);
        this.attachMenu(GravityCompat.START, this.behindLeft);
    }

    @Override
    public void animateView(View view, boolean open) {
        // Inserting at 0 shifts the old content to index 1, which is detached next, so index 0
        // always holds the current content.
        this.addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.detachViewFromParent(1);
        this.requestLayout();
        // Passing false also closes both drawers, so the new content is shown uncovered.
        if(!open) {
            this.close();
        }

    }

    /**
     * A width of zero becomes WRAP_CONTENT; a negative width falls back to offset mode.
     */
    public void applyConfig(SFRDrawerLayout.BehindConfig config, int width, int offset) {
        if(width >= 0) {
            config.setWidth(width == 0?LayoutParams.WRAP_CONTENT:width);
        } else {
            config.setOffset(this.getContext(), offset);
        }

    }

    public void attachMenu(int side, SFRDrawerLayout.BehindConfig config) {
        // Only updates a menu that already exists; with none, the config takes effect when a menu
        // is later added through addMenuView.
        int idx = this.findMenuIndex(side);
        if(idx != -1) {
            LayoutParams lp = new LayoutParams(config.menuWidth, LayoutParams.MATCH_PARENT);
            lp.gravity = side;
            this.getChildAt(idx).setLayoutParams(lp);
        }

    }

    /**
     * Compares only the horizontal gravity bits (mask 7) after resolving start/end against layout
     * direction, so GravityCompat.START matches a left child in LTR. Child 0 has no gravity, so it never
     * matches.
     */
    public int findMenuIndex(int side) {
        int cnt = this.getChildCount();

        // Returns the first matching child, or -1. Example: in LTR, END resolves to RIGHT, whose
        // masked value 5 matches a child whose gravity is END or RIGHT.
        for(int i = 0; i < cnt; ++i) {
            View child = this.getChildAt(i);
            LayoutParams lp = (LayoutParams)child.getLayoutParams();
            int childSide = GravityCompat.getAbsoluteGravity(lp.gravity, ViewCompat.getLayoutDirection(child));
            if((childSide & Gravity.HORIZONTAL_GRAVITY_MASK) == (GravityCompat.getAbsoluteGravity(side, ViewCompat.getLayoutDirection(child)) & Gravity.HORIZONTAL_GRAVITY_MASK)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return superState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public void open() {
        // Closes the right drawer first, so opening the left one leaves only the left drawer open.
        if(this.isDrawerOpen(GravityCompat.END)) {
            this.closeDrawer(GravityCompat.END);
        }

        this.openDrawer(GravityCompat.START);
    }

    @Override
    public void addOpenListener(SwipeView.SwipeListener listener) {
        // Listeners added here go to secondaryListeners, which are notified only for drawers whose
        // absolute gravity is not LEFT.
        addListenerTo(this.secondaryListeners, listener);
    }

    @Override
    public void addSwipeListener(SwipeView.SwipeListener listener) {
        // A listener equal to one already in the list is ignored, so each listener is called once
        // per event.
        addListenerTo(this.listeners, listener);
    }

    @Override
    public void removeSwipeListener(SwipeView.SwipeListener listener) {
        // Removes only from the primary list; a listener added through addOpenListener stays
        // registered.
        removeListenerFrom(this.listeners, listener);
    }

    public void setSlidingEnabled(boolean enabled) {
        // Applies the lock mode to every drawer; setStatic sets the same modes with the flag
        // inverted.
        super.setDrawerLockMode(enabled?LOCK_MODE_UNLOCKED:LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void setLocked(boolean locked) {
        // Locks or unlocks only the END drawer, so the left side keeps its lock mode.
        super.setDrawerLockMode(locked?LOCK_MODE_LOCKED_CLOSED:LOCK_MODE_UNLOCKED, GravityCompat.END);
    }

    public void setStatic(boolean enabled) {
        super.setDrawerLockMode(enabled?LOCK_MODE_LOCKED_CLOSED:LOCK_MODE_UNLOCKED);
    }

    @Override
    public void setSwipeEnabled(boolean enabled) {
        // Affects only the START drawer, so the right side's lock mode set by setLocked is left
        // unchanged.
        super.setDrawerLockMode(enabled?LOCK_MODE_UNLOCKED:LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
    }

    @Override
    public void toggle() {
        if(this.isDrawerOpen(GravityCompat.START)) {
            this.closeDrawer(GravityCompat.START);
        }

        this.openDrawer(GravityCompat.END);
    }

    @Override
    public boolean isOpen() {
        // Reports only the START drawer; isRightOpen covers the END drawer.
        return this.isDrawerOpen(GravityCompat.START);
    }

    @Override
    public boolean isClosed() {
        return !this.isOpen() && !this.isRightOpen();
    }

    @Override
    public boolean isRightOpen() {
        return this.isDrawerOpen(GravityCompat.END);
    }

    @Override
    public boolean isOpenable() {
        // Any mode other than unlocked, including locked-open, counts as not openable.
        return this.getDrawerLockMode(GravityCompat.START) == LOCK_MODE_UNLOCKED;
    }

    @Override
    public void setRightSideState(boolean open) {
        if(open) {
            // Opening is skipped when no END menu is attached, so asking for the right side
            // without a right view does nothing.
            if(this.findMenuIndex(GravityCompat.END) >= 0) {
                this.openDrawer(GravityCompat.END);
            }
        } else if(this.isDrawerOpen(GravityCompat.END)) {
            this.closeDrawer(GravityCompat.END);
        }
    }

    @Override
    public boolean isInnerShown() {
        return !this.isOpen() && !this.isRightOpen();
    }

    @Override
    public void close() {
        if(this.isDrawerOpen(GravityCompat.START)) {
            this.closeDrawer(GravityCompat.START);
        }

        if(this.isDrawerOpen(GravityCompat.END)) {
            this.closeDrawer(GravityCompat.END);
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key events are reported as unhandled and bypass DrawerLayout's own back handling,
        // so the back key never closes a drawer here.
        return keyCode == KeyEvent.KEYCODE_BACK?false:super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK?false:super.onKeyDown(keyCode, event);
    }

    @Override
    public View getView() {
        return this;
    }

    public static void addListenerTo(ArrayList<SwipeView.SwipeListener> listeners, SwipeView.SwipeListener listener) {
        // Uses equals for the duplicate check, so two equal listener objects count as one.
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }

    }

    public static void removeListenerFrom(ArrayList<SwipeView.SwipeListener> listeners, SwipeView.SwipeListener listener) {
        // Removes the first equal element only, and does nothing when the listener is absent.
        listeners.remove(listener);
    }

    static {
        LoggerFactory.getLogger(SFRDrawerLayout.class);
    }

    /**
     * Holds one side's menu sizing. In width mode (widthSet true), menuWidth is fixed. In offset
     * mode, menuWidth is screen width minus offset and follows screen changes. Example: a screen
     * 1080 px wide with an offset of 160 gives 920, and after rotation to 1920 px it gives 1760.
     */
    public static class BehindConfig {
        public int menuWidth;
        public int offset;
        public boolean widthSet;
        public boolean syncScroll;

        public BehindConfig() {
            this.menuWidth = 0;
            this.offset = 0;
            this.widthSet = false;
            this.syncScroll = false;
        }

        public void setWidth(int width) {
            // Marking the width as set stops applyWidth from overwriting it on configuration
            // changes.
            this.widthSet = true;
            this.menuWidth = width;
        }

        public void applyWidth(Context context) {
            // Recomputes only in offset mode, reusing the stored offset with the current screen
            // width.
            if(!this.widthSet) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                this.menuWidth = metrics.widthPixels - this.offset;
            }

        }

        public void setOffset(Context context, int offset) {
            // Clears width mode and computes the width at once, so menuWidth is valid before any
            // configuration change.
            this.widthSet = false;
            this.offset = offset;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            this.menuWidth = metrics.widthPixels - offset;
        }
    }
}
