/*
 * Wires a search action view in the menu to the screen that should receive queries. A SearchHost
 * supplies the menu item and, on each event, the current SearchListener, so events follow
 * whichever listener the host returns at that moment. Expanding clears the text and focuses the
 * field, which shows the keyboard; typing forwards each edit as a query; collapsing hides the
 * keyboard and notifies the listener.
 */
package app.ui;

import org.slf4j.LoggerFactory;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import app.util2.KeyboardUtils;
import app.util2.ViewFocus;

import com.welvelia.android.vvm.R;

public class SearchMenuHelper {

    static {
        LoggerFactory.getLogger(SearchMenuHelper.class);
    }

    public interface SearchHost {
        MenuItem getSearchMenuItem();
        SearchListener getSearchListener();
    }

    public interface SearchListener {
        void onQueryChanged(String query);
        void onSearchCollapsed();
    }

    /**
     * Does nothing when the host has no search item; setSearchVisible and bindSearch behave the
     * same way.
     */
    public static void collapseSearch(final SearchHost host) {
        MenuItem searchItem = host.getSearchMenuItem();
        if (searchItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(searchItem);
        }
    }

    public static void setSearchVisible(final SearchHost host, boolean isVisible) {
        MenuItem searchItem = host.getSearchMenuItem();
        if (searchItem != null) {
            searchItem.setVisible(isVisible);
        }
    }

    /**
     * Each call adds another TextWatcher to the same EditText, so binding twice delivers every
     * query twice; the focus and expand listeners are replaced instead.
     */
    public static void bindSearch(final SearchHost host) {
        final MenuItem searchItem = host.getSearchMenuItem();
        if (searchItem != null) {
            View searchView = searchItem.getActionView();

            final EditText editText = (EditText) searchView.findViewById(R.id.menu_search_edit_text);
            if (editText != null) {
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The listener is fetched on every change rather than captured once, so
                        // switching screens redirects queries without rebinding.
                        String query = (editable == null) ? null : editable.toString();
                        SearchListener conversationSearchListener = host.getSearchListener();
                        if (conversationSearchListener != null) {
                            conversationSearchListener.onQueryChanged(query);
                        }
                    }
                });

                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            KeyboardUtils.showKeyboard(editText);
                        } else {
                            KeyboardUtils.hideKeyboard(editText);
                        }
                    }
                });
            }

            android.support.v4.view.MenuItemCompat.setOnActionExpandListener(searchItem, new android.support.v4.view.MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {

                    KeyboardUtils.hideKeyboard(editText);

                    SearchListener conversationSearchListener = host.getSearchListener();
                    if (conversationSearchListener != null) {
                        conversationSearchListener.onSearchCollapsed();
                    }

                    // Returning true lets the collapse go ahead.
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Clearing a non-empty field fires afterTextChanged, so the listener receives
                    // an empty query when search opens. Focusing the field later makes the focus
                    // listener show the keyboard.
                    editText.getText().clear();
                    ViewFocus.requestFocusLater(editText);
                    return true;
                }
            });
        }
    }

}
