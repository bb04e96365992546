/*
 * Shows the routings of the displayed line in a RecyclerView inside a SwipeRefreshLayout, or an
 * "unavailable" panel in their place. showRoutings is the main entry. It picks the panel from the
 * line and adapter, filters the routings by the line's display name and hands them to
 * RoutingAdapter. It also wires the add button to the mobile or fixed callback of
 * RoutingMainListener according to Civility. The other methods let the caller set the refresh
 * listener, adapter and banner text, show or hide the add button, and stop the refresh spinner
 * after a reload.
 */
package app.contacts.choice;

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

import com.welvelia.android.theme.widget.SFRTextView;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.model.RoutingData;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import app.base.ViewProvider;
import app.line.model.ContactRecord;
import app.line.model.UserAccount.Civility;
import app.net.http.routing.ServiceStatus;
import app.theme.screen.BaseScreen;
import app.ui.adapter.RoutingAdapter;
import app.ui.toolbar.BaseToolbarManager;

public class RoutingMainView extends BaseScreen implements ViewProvider {
    /**
     * Has no click listener until showRoutings picks one for an M or F line. The error paths and
     * release set it back to null.
     */
    public final FloatingActionButton addButton;
    public Context context;
    public SFRTextView bannerText = null;
    /**
     * The listener field is checked at click time, so a null listener makes the tap do nothing.
     */
    public View.OnClickListener fixAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (RoutingMainView.this.listener != null) {
                RoutingMainView.this.listener.onFixRoutingAdd();
            }
        }
    };
    public RoutingMainListener listener = null;
    public View.OnClickListener mobileAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (RoutingMainView.this.listener != null) {
                RoutingMainView.this.listener.onMobileRoutingAdd();
            }
        }
    };
    public RecyclerView routingList = null;
    public SwipeRefreshLayout refreshLayout;
    public final TextView unavailableText;
    public final View unavailableView;

    static {
        LoggerFactory.getLogger(RoutingMainView.class);
    }

    public interface RoutingMainListener {

        public void onFixRoutingAdd();
        public void onMobileRoutingAdd();
    }

    /**
     * The ViewStub is inflated at once, so unavailableView and unavailableText exist before any
     * showRoutings call. A vertical LinearLayoutManager is attached here, so setAdapter only needs
     * to supply the adapter.
     */
    public RoutingMainView(Activity activity, LayoutInflater layoutInflater, ViewGroup container, BaseToolbarManager toolbarManager, RoutingMainListener routingListener) {
        super(activity, layoutInflater, container, R.layout.vvm_routing_main, toolbarManager);
        this.context = activity;
        this.listener = routingListener;
        this.unavailableView = ((ViewStub) this.view.findViewById(R.id.settings_line_unavailable_error)).inflate();
        this.unavailableText = (TextView) this.unavailableView.findViewById(R.id.vvm_line_unavailable_error_textview);
        this.bannerText = (SFRTextView) this.view.findViewById(R.id.vvm_last_refreshed_banner);
        this.refreshLayout = (SwipeRefreshLayout) this.view.findViewById(R.id.swipe_refresh_layout);
        this.routingList = (RecyclerView) this.view.findViewById(R.id.vvm_routing_list);
        this.routingList.setLayoutManager(new LinearLayoutManager(this.context));
        this.addButton = (FloatingActionButton) this.view.findViewById(R.id.create_routing);
        this.addButton.setOnClickListener(null);
    }

    /**
     * Returns a new list that is empty when the number or the list is null, or the list is empty.
     * Only non-null routings whose subscriber id equals the number are kept: ids A, B, A filtered
     * by A give two entries. For a fixed line, each kept routing's customer code is overwritten
     * with a default name built from its id, which changes the input objects.
     */
    public ArrayList<RoutingData> filterRoutings(List<RoutingData> routings, String subscriberPhoneNumber, boolean subscriberIsMobile) {
        ArrayList<RoutingData> filteredRoutings = new ArrayList();
        if (!(subscriberPhoneNumber == null || routings == null || routings.isEmpty())) {
            for (RoutingData routingData : routings) {
                if (routingData != null) {
                    if (routingData.getSubscriberId() != null && routingData.getSubscriberId().equals(subscriberPhoneNumber)) {
                        if (!subscriberIsMobile) {
                            routingData.setCustomerCode(this.context.getString(R.string.default_mobile_routing_with_number_name, new Object[]{routingData.getSubscriberId()}));
                        }
                        filteredRoutings.add(routingData);
                    }
                }
            }
        }
        return filteredRoutings;
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener l) {
        if (this.refreshLayout != null && l != null) {
            this.refreshLayout.setOnRefreshListener(l);
        }
    }

    public void setAdapter(RoutingAdapter adapter) {
        if (this.routingList != null) {
            this.routingList.setAdapter(adapter);
        }
    }

    /**
     * A missing line or adapter shows the unavailable panel with errorMessage, or an empty string
     * when it is null. The add button is hidden and detached.
     */
    public void showRoutings(RoutingAdapter adapter, ServiceStatus serviceStatus, List<RoutingData> routings, ContactRecord displayedLine, String errorMessage) {
        if (displayedLine == null || adapter == null) {
            this.routingList.setVisibility(View.GONE);
            this.refreshLayout.setVisibility(View.GONE);
            this.bannerText.setVisibility(View.GONE);
            this.unavailableView.setVisibility(View.VISIBLE);
            this.unavailableText.setText(this.activity.getString(R.string.vvm_line_unavailable_error, new Object[]{errorMessage != null ? errorMessage : ""}));
            this.addButton.hide();
            this.addButton.setOnClickListener(null);
            return;
        }
        Civility civility = displayedLine.getCivility();
        // Only civilities M and F get the list.
        if (civility.equals(Civility.M) || civility.equals(Civility.F)) {
            if (displayedLine.getCivility().equals(Civility.M)) {
                this.routingList.setVisibility(View.VISIBLE);
                this.refreshLayout.setVisibility(View.VISIBLE);
                this.bannerText.setVisibility(View.VISIBLE);
                this.unavailableView.setVisibility(View.GONE);
                this.addButton.setOnClickListener(this.mobileAddListener);
                // The display name serves as the subscriber number, both for filtering and in the
                // adapter call. The true flag marks a mobile line.
                adapter.updateRoutings(filterRoutings(routings, displayedLine.getDisplayName(), true), true, displayedLine.getDisplayName(), serviceStatus);
            } else if (!displayedLine.getCivility().equals(Civility.F)) {
                return;
            } else {
                this.routingList.setVisibility(View.VISIBLE);
                this.refreshLayout.setVisibility(View.VISIBLE);
                this.bannerText.setVisibility(View.VISIBLE);
                this.unavailableView.setVisibility(View.GONE);
                this.addButton.setOnClickListener(this.fixAddListener);
                adapter.updateRoutings(filterRoutings(routings, displayedLine.getDisplayName(), false), false, displayedLine.getDisplayName(), serviceStatus);
            }
            // Called after updateRoutings for both M and F so the list redraws. This path does not
            // show the add button; setAddButtonVisible controls that.
            adapter.notifyDataSetChanged();
            return;
        }
        // Any other civility gets the same unavailable panel as a missing line.
        this.routingList.setVisibility(View.GONE);
        this.refreshLayout.setVisibility(View.GONE);
        this.bannerText.setVisibility(View.GONE);
        this.unavailableView.setVisibility(View.VISIBLE);
        this.unavailableText.setText(this.activity.getString(R.string.vvm_line_unavailable_error, new Object[]{errorMessage != null ? errorMessage : ""}));
        this.addButton.hide();
        this.addButton.setOnClickListener(null);
    }

    /**
     * Has the same effect as setBannerMessage.
     */
    public void setBannerText(String bannerText) {
        this.bannerText.setText(bannerText);
    }

    @Override
    public void release() {
        super.release();
        this.addButton.setOnClickListener(null);
    }

    public void setBannerMessage(String msg) {
        this.bannerText.setText(msg);
    }

    public void setAddButtonVisible(boolean visible) {
        if (this.addButton != null) {
            if (visible) {
                this.addButton.show();
            } else {
                this.addButton.hide();
            }
        }
    }

    /**
     * Ends the pull-to-refresh spinner; the caller runs it once a reload finishes.
     */
    public void stopRefreshing() {
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * False leaves the banner text as it is, so the caller must replace the in-progress message
     * itself.
     */
    public void showFetchingBanner(boolean b) {
        if (b) {
            this.bannerText.setText(this.context.getString(R.string.vvm_main_banner_fetch_in_progress));
        }
    }
}
