/*
 * Defines the toolbar contract that screens use: getting the toolbar, setting the title and
 * visibility, wrapping content in a view, and releasing resources. The activity and the navigator
 * are held only through soft references, so subclasses must check get() for null before each use.
 */
package app.ui.toolbar;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.theme.navigation.ThemeNavigator;
import app.ui.menu.PageProvider;

import org.slf4j.LoggerFactory;

import java.lang.ref.SoftReference;

/**
 * Base class for managing the Android toolbar.
 */
public abstract class BaseToolbarManager {

    /**
     * Soft references can be cleared by the garbage collector, after which get() returns null.
     */
    public final SoftReference<ThemeNavigator> managerRef;
    public final SoftReference<Activity> activityRef;

    static {
        LoggerFactory.getLogger(BaseToolbarManager.class);
    }

    public BaseToolbarManager(final Activity activity) {
        // The navigator comes from the activity's page model only when the activity is a
        // PageProvider. Otherwise it is null, and managerRef.get() then always returns null.
        this(activity, (activity instanceof PageProvider) ?
                ((PageProvider) activity).getPageModel() : null);
    }

    public BaseToolbarManager(final Activity activity, final ThemeNavigator manager) {
        activityRef = new SoftReference<>(activity);
        managerRef = new SoftReference<>(manager);
    }

    public abstract Toolbar getToolbar();

    public abstract void setTitle(final int titleRes);

    public abstract void setTitle(final CharSequence title);

    public abstract void setVisibility(int visibility);

    /**
     * The default does nothing; subclasses override it to undo any listeners they registered.
     */
    public void release() {
    }

    public abstract View createView(final LayoutInflater inflater,
                                    final ViewGroup root,
                                    final int content);
}
