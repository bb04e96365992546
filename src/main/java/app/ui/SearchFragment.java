/*
 * Theme navigator, bound to an activity, that exposes the current screen as a search listener.
 * newInstance builds it and shows the theme layout at once. getSearchListener looks up the current
 * screen id in routes and returns that screen only if it implements
 * SearchMenuHelper.SearchListener, otherwise null, so search events reach whichever screen is
 * active.
 */
package app.ui;

import org.slf4j.LoggerFactory;

import android.os.Bundle;

import app.base.ScreenLifecycle;
import app.theme.navigation.ThemeNavigator;

public class SearchFragment extends ThemeNavigator {
    static {
        LoggerFactory.getLogger(SearchFragment.class);
    }

    public SearchFragment(android.support.v7.app.AppCompatActivity activity) {
        super(activity,"com.welvelia.android.vvm");
    }

    public static SearchFragment newInstance(android.support.v7.app.AppCompatActivity activity, Bundle savedInstanceState, int defaultThemeLayoutId, boolean hasListView) {

        SearchFragment fragment = new SearchFragment(activity);
        fragment.showThemeLayout(savedInstanceState, defaultThemeLayoutId, hasListView);
        return fragment;
    }

    public SearchMenuHelper.SearchListener getSearchListener() {
        ScreenLifecycle screenLifecycle = routes.get(getCurrentScreenId());
        SearchMenuHelper.SearchListener searchListener = null;
        if (screenLifecycle instanceof SearchMenuHelper.SearchListener) {
            searchListener = (SearchMenuHelper.SearchListener) screenLifecycle;
        }
        return searchListener;
    }
}
