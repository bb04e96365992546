/*
 * Builds the greeting list screen. The constructor inflates the layout and inflates the
 * unavailable-line error stub once. It also sets up a vertical list, a pull-to-refresh container,
 * a banner and a create button. showState switches between the list-with-banner state and the
 * error state by account type, and setLoading drives the create button and the adapter footer. The
 * adapter given to those two methods is used only for its footer; the list adapter is attached
 * separately through setAdapter.
 */
package app.contacts.choice;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import app.base.ViewProvider;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;
import app.line.model.UserAccount;
import app.ui.adapter.GreetingAdapter;

import com.welvelia.android.theme.widget.SFRTextView;
import com.welvelia.android.vvm.R;

public class GreetingMainView extends BaseScreen implements ViewProvider {

    public final FloatingActionButton createButton;
    public RecyclerView recyclerView;
    public final View unavailableView;
    public SFRTextView bannerText = null;
    public SwipeRefreshLayout refreshLayout;
    public final TextView unavailableText;

    public final Context context;

    static {
        LoggerFactory.getLogger(GreetingMainView.class);
    }

    public GreetingMainView(Activity activity, LayoutInflater inflater, ViewGroup parent, BaseToolbarManager toolbarManager) {
        super(activity, inflater, parent, R.layout.vvm_greeting_main, toolbarManager);

        context = activity;

        // The stub is inflated here, so unavailableView and unavailableText are set before
        // showState uses them; a ViewStub can be inflated only once.
        final ViewStub errorUnavailable = (ViewStub) view.findViewById(R.id.settings_line_unavailable_error);
        unavailableView = errorUnavailable.inflate();
        unavailableText = (TextView) unavailableView.findViewById(R.id.vvm_line_unavailable_error_textview);
        bannerText = (SFRTextView) view.findViewById(R.id.vvm_last_refreshed_banner);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.vvm_greeting_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        createButton = (FloatingActionButton) view.findViewById(R.id.greetings_create);

    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // A null listener is ignored rather than clearing the previous one, so this method cannot
        // detach a listener.
        if (refreshLayout != null && listener != null) {
            refreshLayout.setOnRefreshListener(listener);
        }
    }

    public void setCreateClickListener(View.OnClickListener l) {
        createButton.setOnClickListener(l);
    }

    /**
     * Account types M and F show the enabled refresh container and the banner, and hide the error
     * view. Any other type, a null account or a null type hides the list and banner and shows the
     * error text formatted with error, using "" when error is null. Every branch hides the create
     * button. For example, a null account with error "timeout" shows the unavailable message built
     * from "timeout".
     */
    public void showState(UserAccount userAccount, String error, GreetingAdapter adapter) {
        if (userAccount != null && userAccount.getType() != null) {
            if (userAccount.getType().equals(UserAccount.Civility.M)) {
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.setEnabled(true);
                bannerText.setVisibility(View.VISIBLE);
                unavailableView.setVisibility(View.GONE);
                createButton.hide();
                if (adapter == null) {
                    return;
                }
            } else if (userAccount.getType().equals(UserAccount.Civility.F)) {
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.setEnabled(true);
                bannerText.setVisibility(View.VISIBLE);
                unavailableView.setVisibility(View.GONE);
                createButton.hide();
                if (adapter == null) {
                    return;
                }
            } else {
                refreshLayout.setVisibility(View.GONE);
                refreshLayout.setEnabled(false);
                bannerText.setVisibility(View.GONE);
                unavailableView.setVisibility(View.VISIBLE);
                unavailableText.setText(activity.getString(R.string.vvm_line_unavailable_error, error == null ? "" : error));
                createButton.hide();
                if (adapter == null) {
                    return;
                }
            }
        } else {
            refreshLayout.setVisibility(View.GONE);
            refreshLayout.setEnabled(false);
            bannerText.setVisibility(View.GONE);
            unavailableView.setVisibility(View.VISIBLE);
            unavailableText.setText(activity.getString(R.string.vvm_line_unavailable_error, error == null ? "" : error));
            createButton.hide();
            if (adapter == null) {
                return;
            }
        }
        // Reached only with a non-null adapter, because every branch above returns early when
        // adapter is null.
        adapter.setFooterVisible(false);
    }

    public void setAdapter(GreetingAdapter adapter) {
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public void setBannerText(String banner) {
        bannerText.setText(banner);
    }

    /**
     * The create button and the adapter footer both follow isLoading: true shows both, false hides
     * both. With a null adapter only the button changes.
     */
    public void setLoading(boolean isLoading, GreetingAdapter adapter){
        if (isLoading) {
            createButton.show();
            if (adapter == null) {
                return;
            }
        } else {
            createButton.hide();
            if (adapter == null) {
                return;
            }
        }
        adapter.setFooterVisible(isLoading);
    }

    public void showBannerText(String text) {
        bannerText.setText(text);
    }

    public void showFetchBanner(boolean fromServer) {
        // Only a server fetch replaces the banner text; with fromServer false the current banner
        // stays as it is.
        if (fromServer) {
            bannerText.setText(context.getString(R.string.vvm_main_banner_fetch_in_progress));
        }
    }

    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void release() {
        super.release();
        // Clears the create button's click listener after the base release, so the button no
        // longer holds the caller's listener.
        createButton.setOnClickListener(null);
    }
}
