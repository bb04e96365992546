/*
 * Uses a toolbar owned by the navigator instead of inflating one. Both constructors fetch it
 * through loadToolbar, and createView inflates only the content. Title and visibility calls act on
 * that shared toolbar, and they do nothing when no navigator was available. release has nothing to
 * undo, because no listeners are attached here.
 */
package app.ui.toolbar;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.theme.navigation.ThemeNavigator;

import org.slf4j.LoggerFactory;

/**
 * Class for managing the toolbar provided by the navigator.
 */
public class ToolbarManager extends BaseToolbarManager {
    /**
     * Null when no navigator was available at load time; every setter checks for this.
     */
    public Toolbar toolbar;

    static {
        LoggerFactory.getLogger(ToolbarManager.class);
    }

    /**
     * Takes the navigator from the activity's page model when the activity is a PageProvider.
     */
    public ToolbarManager(final Activity activity) {
        super(activity);
        loadToolbar();
    }

    public ToolbarManager(final Activity activity, final ThemeNavigator manager) {
        super(activity, manager);
        loadToolbar();
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup root, int content) {
        // Just return content view as is.
        return inflater.inflate(content, root, false);
    }

    @Override
    public void setTitle(final int titleRes) {
        if (toolbar != null) {
            toolbar.setTitle(titleRes);
        }
    }

    @Override
    public void setTitle(final CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void release() {
        // noop
    }

    @Override
    public void setVisibility(int visibility) {
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
    }

    /**
     * Called by both constructors. If the navigator has been cleared, the toolbar keeps its
     * previous value, which is null on first load.
     */
    public void loadToolbar() {
        final ThemeNavigator manager = managerRef.get();
        if (manager != null) {
            toolbar = manager.getToolbar();
        }
    }
}
