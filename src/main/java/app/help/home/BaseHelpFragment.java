/*
 * Shared base for help list screens: createScreen builds a HelpHomeScreen once and wires its item
 * clicks to onItemClick, and on later calls reuses it with its items cleared so subclasses can add
 * a fresh set. Hiding drops the screen reference so the next createScreen builds a new one, and
 * detaching releases the layout.
 */
package app.help.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.base.ScreenLifecycle;
import app.ui.toolbar.BaseToolbarManager;
import app.theme.presenter.BaseScreenHost;
import app.theme.screen.HelpHomeScreen;

import org.slf4j.LoggerFactory;

public abstract class BaseHelpFragment<T extends BaseApplication> extends BaseScreenHost<T, HelpHomeScreen> {

    static {
        LoggerFactory.getLogger(BaseHelpFragment.class);
    }

    public BaseHelpFragment(ActivityHolder holder, Bundle savedInstanceState) {
        super(holder, savedInstanceState);
    }

    @Override
    public ScreenLifecycle.ScreenZone openScreen(String targetTag, Bundle args) {
        return ScreenLifecycle.ScreenZone.OUTER;
    }

    /**
     * Default click navigates to the tag; subclasses override it to open screens with arguments
     * instead.
     */
    public void onItemClick(View view) {
        // Item tags are expected to be route strings; a view whose tag is null or not a String is
        // ignored.
        Object tag = view.getTag();
        if (tag instanceof String) {
            getLayout().navigateTo((String) tag);
        }
    }

    @Override
    public void onScreenDetached(HelpHomeScreen screen) {
        super.onScreenDetached(screen);
        screen.release();
    }

    @Override
    public void onHidden(String route) {
        super.onHidden(route);
        screen = null;
    }

    @Override
    public HelpHomeScreen createScreen(LayoutInflater inflater, ViewGroup container, String tag, Bundle args) {
        super.createScreen(inflater, container, tag, args);
        BaseToolbarManager toolbar = getOrCreateView(tag, args);
        // The clearItems branch keeps subclasses, which add items after calling this method, from
        // duplicating entries when the screen is reused.
        if (screen == null) {
            screen = new HelpHomeScreen(activity, inflater, container, toolbar);
            ((HelpHomeScreen) screen).setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(view);
                }
            });
        } else {
            ((HelpHomeScreen) screen).clearItems();
        }
        return (HelpHomeScreen) screen;
    }
}
