package app.greeting.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;

import app.base.ActivityHolder;
import app.client.main.base.ScreenLifecycle;
import app.bridge.AppEvents;
import app.net.http.routing.RoutingResponse;
import app.vvm.error.RuleException;
import app.contacts.choice.RoutingSubscribeView;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import callbacks.Callback;
import results.Result;
import org.slf4j.LoggerFactory;

/**
 * Confirms routing subscription for one line; lineId and the back_when_finished flag come from the
 * screen config.
 */
public class RoutingSubscriptionFragment extends BaseScreenHost<VVMApplication, RoutingSubscribeView> implements ScreenLifecycle, RoutingSubscribeView.SubscribeListener {

    static {
        LoggerFactory.getLogger(RoutingSubscriptionFragment.class);
    }

    public RoutingSubscriptionFragment(ActivityHolder activityHolder, Bundle bundle) {
        super(activityHolder, bundle);
    }

    @Override
    public String[] getPermissions() {
        return new String[]{ "/routing/subscription" };
    }

    public String lineId;

    @Override
    public RoutingSubscribeView createScreen(LayoutInflater inflater, ViewGroup root, String screenUri, Bundle config) {
        super.createScreen(inflater, root, screenUri, config);

        boolean backWhenFinished = false;
        // Missing flag means false, so the view starts in the unsubscribed state.
        if(config != null && config.containsKey("back_when_finished")) {
            backWhenFinished = config.getBoolean("back_when_finished", false);
        }

        if(config != null && config.containsKey("lineId")) {
            lineId = config.getString("lineId");
        }

        final BaseToolbarManager tbManager = getOrCreateView(screenUri, config);
        if (view == null) {
            view = new RoutingSubscribeView(activity, inflater, root, tbManager, this);
        }
        view.setSubscribed(backWhenFinished);
        AppEvents.sendDebug(app, "routing_subscription", null);

        return view;
    }

    @Override
    public void setScreenTitle(String title) {
        super.setScreenTitle(title);
        if(view != null) {
            view.release();
        }
        view = null;
    }

    @Override
    public void onSubscribeConfirmed() {
        // With no lineId from the config, confirming does nothing and no result is shown.
        if(lineId != null) {
            app.getMailboxStore().subscribeRouting(lineId, createSubscriptionCallback());
        }
    }

    public Callback<Result<Void>> createSubscriptionCallback() {
        return new Callback<Result<Void>>() {
            @Override
            public void onSuccess(Result<Void> sendMailResult) {
                if (view != null) {
                    view.showResult(true, null);
                }
            }

            @Override
            public void onError(Throwable th) {
                // Results arriving after the view was released are dropped.
                if (view != null) {
                    int stringId = R.string.generic_error_retry;
                    if (th instanceof RuleException) {
                        RoutingResponse rr = ((RuleException) th).getRules();
                        if (rr != null) {
                            // Status code 1 maps to the eligibility message; every other code or
                            // missing rules fall back to the generic retry text.
                            switch (rr.getStatusCode()) {
                                case 1:
                                    stringId = R.string.eligibilite_error;
                                    break;
                                default:
                            }
                            view.showResult(false, activity.getString(stringId));
                        } else {
                            view.showResult(false, activity.getString(stringId));
                        }
                    } else {
                        view.showResult(false, activity.getString(stringId));
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        };
    }
}
