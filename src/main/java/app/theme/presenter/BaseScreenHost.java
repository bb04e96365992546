package app.theme.presenter;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.os.Bundle;

import app.base.ActivityHolder;
import app.base.BaseApplication;
import app.base.ScreenLifecycle.ScreenZone;
import app.base.ViewProvider;
import app.theme.navigation.ThemeNavigator;
import app.theme.screen.BaseScreen;
import app.ui.menu.PageProvider;
import app.ui.toolbar.AppBarToolbarManager;
import app.ui.toolbar.BaseToolbarManager;
import app.ui.toolbar.ThemeToolbarManager;
import app.ui.toolbar.ToolbarManager;

/**
 * Base presenter that owns the toolbar manager and shares it between screens when their types
 * allow.
 */
public abstract class BaseScreenHost<App extends BaseApplication, Screen extends ViewProvider> extends app.screen.BaseScreen<App, Screen> implements BaseScreen.ScreenDetachListener<Screen> {
    public BaseToolbarManager currentView = null;
    public boolean viewShown = false;
    public ScreenZone currentType = null;

    static {
        LoggerFactory.getLogger(BaseScreenHost.class);
    }

    public BaseScreenHost(ActivityHolder host, Bundle args) {
        super(host, args);
    }

    public void setLayout(final BaseToolbarManager layout) {
        this.currentView = layout;
        // Marks the layout as given from outside, so getOrCreateView returns it and onHidden
        // does not release it.
        this.viewShown = true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onScreenDetached(final Screen screen) {
    }

    @Override
    public void onHidden(final String route) {
        // Release the view unless it was set explicitly, so it is not used again for a new screen
        if (this.currentView != null && !this.viewShown) {
            this.currentView.release();
            this.currentView = null;
        }

        if (this.screen instanceof BaseScreen) {
            try {
                ((BaseScreen) this.screen).setScreenListener(this);
                ((BaseScreen) this.screen).setDetachEnabled(true);
            } catch (final ClassCastException e) {
                // Nothing to do
            }
        }
    }

    public BaseToolbarManager createViewFor(final String route, final Bundle args) {
        final ScreenZone screenType = this.openScreen(route, args);

        // Reused when the type is unchanged or neither old nor new type is INNER; any switch to or
        // from INNER builds a new manager.
        if (this.currentView != null && (screenType == this.currentType
                || (this.currentType != ScreenZone.INNER && screenType != ScreenZone.INNER))) {
            // Reuse the same view if the screen type is the same, or if neither screen is INNER.
            this.currentType = screenType;
            return this.currentView;
        } else {
            Activity activity = this.activity;

            if (activity instanceof PageProvider) {
                // Update the toolbar(s) or AppBar
                final ThemeNavigator navigator = ((PageProvider) this.activity).getPageModel();

                // See if we should display an AppBar or not
                if (args != null && args.getBoolean("b_t.m_a.b.e", false)) {
                    this.currentView = new AppBarToolbarManager(this.activity, navigator);

                    final android.support.v7.app.ActionBar toolbar = navigator.getHost().getSupportActionBar();
                    if (toolbar != null) {
                        if (screenType == ScreenZone.INNER) {
                            toolbar.hide();
                        } else {
                            toolbar.show();
                        }
                    }
                } else {
                    // Screens that are OUTSIDE have a different layout
                    if (screenType != ScreenZone.INNER) {
                        this.currentView = new ThemeToolbarManager(this.activity, navigator);
                    } else {
                        this.currentView = new ToolbarManager(this.activity, navigator);

                        final android.support.v7.app.ActionBar toolbar = navigator.getHost().getSupportActionBar();
                        if (toolbar != null) {
                            toolbar.show();
                        }
                    }
                }
            } else {
                // Use activity as is.
                this.currentView = new ToolbarManager(activity);
            }

            this.currentType = screenType;
            return this.currentView;
        }
    }

    public final BaseToolbarManager getOrCreateView(final String route, final Bundle arguments) {
        // Once setLayout was called, route and arguments are ignored here.
        if (this.viewShown) {
            // A view was set explicitly, reuse it.
            return this.currentView;
        }

        // First time, create the view
        this.currentView = this.createViewFor(route, arguments);
        return this.currentView;
    }

}
