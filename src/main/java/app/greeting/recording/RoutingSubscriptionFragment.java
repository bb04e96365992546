/*
 * Confirms a routing subscription for one line. createScreen reads "lineId" and
 * "back_when_finished" from its config and shows the view. When the user confirms, the mailbox
 * store's subscribeRouting is called with a Subscriber built here, which reports success or a
 * chosen error message back to the view.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;

import app.base.ActivityHolder;
import app.base.ScreenLifecycle;
import app.bridge.AppEvents;
import app.net.http.routing.RoutingResponse;
import app.vvm.error.RuleException;
import app.contacts.choice.RoutingSubscribeView;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import rx.Subscriber;
import retrofit2.Response;
import org.slf4j.LoggerFactory;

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

    /**
     * Replaced only when the config contains "lineId", so a config without that key keeps the
     * value from an earlier call.
     */
    public String lineId;

    @Override
    public RoutingSubscribeView createScreen(LayoutInflater inflater, ViewGroup root, String screenUri, Bundle config) {
        super.createScreen(inflater, root, screenUri, config);

        boolean backWhenFinished = false;
        if(config != null && config.containsKey("back_when_finished")) {
            backWhenFinished = config.getBoolean("back_when_finished", false);
        }

        if(config != null && config.containsKey("lineId")) {
            lineId = config.getString("lineId");
        }

        final BaseToolbarManager tbManager = getOrCreateView(screenUri, config);
        if (screen == null) {
            screen = new RoutingSubscribeView(activity, inflater, root, tbManager, this);
        }
        // The flag is passed on every call and defaults to false when the config lacks the key.
        screen.setSubscribed(backWhenFinished);
        AppEvents.sendDebug(app, "routing_subscription", null);

        return screen;
    }

    @Override
    public void onHidden(String route) {
        super.onHidden(route);
        if(screen != null) {
            screen.release();
        }
        screen = null;
    }

    @Override
    public void onSubscribeConfirmed() {
        // Without a line id the confirmation is ignored and no request is made.
        if(lineId != null) {
            app.getMailboxStore().subscribeRouting(lineId, createSubscriptionCallback());
        }
    }

    public Subscriber<Response<Void>> createSubscriptionCallback() {
        return new Subscriber<Response<Void>>() {
            @Override
            public void onNext(Response<Void> sendMailResult) {
                // Results that arrive after onHidden cleared the view are dropped.
                if (screen != null) {
                    screen.showResult(true, null);
                }
            }

            @Override
            public void onError(Throwable th) {
                if (screen != null) {
                    // The generic retry text is used unless the error is a RuleException whose
                    // rules carry status code 1, which selects the eligibility message. Any other
                    // code, missing rules or other exception type keeps the generic text.
                    int stringId = R.string.generic_error_retry;
                    if (th instanceof RuleException) {
                        RoutingResponse rr = ((RuleException) th).getRules();
                        if (rr != null) {
                            switch (rr.getStatusCode()) {
                                case 1:
                                    stringId = R.string.eligibilite_error;
                                    break;
                                default:
                            }
                            screen.showResult(false, activity.getString(stringId));
                        } else {
                            screen.showResult(false, activity.getString(stringId));
                        }
                    } else {
                        screen.showResult(false, activity.getString(stringId));
                    }
                }
            }

            @Override
            public void onCompleted() {
            }
        };
    }
}
