/*
 * Inflates a layout that contains its own toolbar, adds the screen's content inside it, and wires
 * the toolbar either to the navigator or to the activity. createView always goes through
 * inflateView with the navigator allowed. When the navigator exists and reports bezel mode, the
 * navigator gets a toolbar toggle, which is also added as a swipe listener. Otherwise the
 * toolbar's navigation and menu clicks go to the activity's onOptionsItemSelected. release undoes
 * whichever wiring was made. layoutRes is set in the constructor, and subclasses may replace it
 * before inflation.
 */
package app.ui.toolbar;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.theme.navigation.ThemeNavigator;
import app.alert.ViewIds;

import com.welvelia.android.vvm.R;

import org.slf4j.LoggerFactory;

/**
 * Class for managing the toolbars; toolbar clicks are forwarded to
 * {@link android.app.Activity#onOptionsItemSelected} unless the navigator takes the toolbar.
 */
public class ThemeToolbarManager extends BaseToolbarManager {

    /**
     * Set to the default layout by the constructor. Subclasses overwrite it after super() returns
     * and before any inflation.
     */
    public int layoutRes;

    public Toolbar toolbar;
    /**
     * Non-null only after inflateView has taken the bezel branch; release uses it to unregister
     * the same listener.
     */
    public ThemeNavigator.SwipeCallback toolbarRegistration;

    static {
        LoggerFactory.getLogger(ThemeToolbarManager.class);
    }

    public ThemeToolbarManager(final Activity activity, final ThemeNavigator manager) {
        super(activity, manager);
        setDefaultLayout();
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public View createView(final LayoutInflater inflater, final ViewGroup root, int content) {
        return inflateView(inflater, root, content, true);
    }

    public View inflateView(final LayoutInflater inflater,
                            final ViewGroup root,
                            final int content, boolean useNavigator) {

        // attachToRoot is false, so the layout is returned unattached and the caller adds it to
        // root.
        final View view = inflater.inflate(layoutRes, root, false);

        // May be null if the layout lacks this id; the setters and release check for that.
        toolbar = (Toolbar) view.findViewById(ViewIds.theme_toolbar);
        // The screen content is appended inside the inflated layout, whose root must therefore be
        // a ViewGroup.
        inflater.inflate(content, (ViewGroup) view, true);
        final ThemeNavigator manager = managerRef.get();

        // In bezel mode the navigator takes over the toolbar.
        if (useNavigator && manager != null && manager.isBezelEnabled()) {
            // The navigator returns a registration that is kept so release can remove the same
            // swipe listener.
            toolbarRegistration = manager.addToolbarToggle(toolbar);
            manager.addSwipeListener(toolbarRegistration);

        } else {
            // If either the toolbar or the activity is gone, no click listeners are attached.
            final Activity activity = activityRef.get();

            if (toolbar != null && activity != null) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    // Built once per listener with the id android.R.id.home, so a navigation tap
                    // reaches the activity as the home menu item.
                    public final ThemeNavigator.StubMenuItem homeItem = new ThemeNavigator
                            .StubMenuItem(0, android.R.id.home);

                    @Override
                    public void onClick(View v) {
                        activity.onOptionsItemSelected(homeItem);
                    }
                });

                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The activity's return value tells the toolbar whether the item was
                        // handled.
                        return activity.onOptionsItemSelected(item);
                    }
                });
            }
        }

        return view;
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
        // If the navigator reference has been cleared, the swipe listener cannot be removed and is
        // skipped.
        final ThemeNavigator manager = managerRef.get();
        if (manager != null) {
            if (toolbarRegistration != null) {
                manager.removeSwipeListener(toolbarRegistration);
            }
        }

        if (toolbar != null) {
            // Clearing these drops the listeners that hold the activity.
            toolbar.setNavigationOnClickListener(null);
            toolbar.setOnMenuItemClickListener(null);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
    }

    /**
     * Final because the constructor calls it, so subclasses cannot change what runs during
     * construction.
     */
    public final void setDefaultLayout() {
        layoutRes = R.layout.theme_toolbar_manager;
    }
}
