/*
 * Drives the call-routing list screen for one line. It loads the line named in the screen
 * arguments, then that line's routing rules and a service status, and renders them through the
 * view and list adapter once both have arrived. Actions from the list (tap, toggle, delete, add)
 * either navigate to another route with a Bundle of arguments or call the mailbox store. Every
 * request gets a fresh RxJava Subscriber from one of the create...Callback factories. Those
 * subscribers share the presenter's mutable fields and drop their result whenever screen is null,
 * which onHidden sets. Broadcast events received through the observer registration trigger reloads
 * of the same data.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.RoutingData;
import com.welvelia.android.vvm.data.model.VVMContact;
import com.welvelia.android.vvm.data.model.VVMContacts;
import com.welvelia.android.vvm.data.model.VVMPlanning;
import com.welvelia.android.vvm.data.webservice.psw.data.Contact;

import java.util.List;

import rx.Subscriber;
import app.base.ActivityHolder;
import app.bridge.AppEvents;
import app.contacts.choice.RoutingMainView;
import app.greeting.sound.RoutingState;
import app.greeting.sound.VvmPreferences;
import app.line.model.ContactRecord;
import app.line.model.UserAccount;
import app.net.http.routing.CallForwardingList;
import app.net.http.routing.RoutingResponse;
import app.net.http.routing.RuleList;
import app.net.http.routing.ServiceStatus;
import app.notify.MessageNotifier;
import app.notify.MessageObserver;
import org.slf4j.LoggerFactory;
import app.theme.presenter.BaseScreenHost;
import app.ui.PlanningFormatter;
import app.ui.adapter.RoutingAdapter;
import c.e.a.k.dialogs.ThemedProgressDialog;
import c.e.a.k.dialogs.ThemedToast;
import app.ui.menu.MenuItemListener;
import app.ui.toolbar.BaseToolbarManager;
import app.util2.CancellableTimer;
import app.util2.PhoneNumbers;
import app.vvm.error.RuleException;

/**
 * Presenter of routing main screen.
 */
public class RoutingPresenter extends BaseScreenHost<VVMApplication, RoutingMainView>
        implements RoutingAdapter.RoutingListener, RoutingMainView.RoutingMainListener, MessageObserver, MenuItemListener {

    /**
     * Disposed and cleared in onDestroy; no other method in this class assigns it.
     */
    public CancellableTimer subscription;

    /**
     * Cancelled and cleared in onDestroy; the toasts shown elsewhere in this class are created
     * locally and never stored in this field.
     */
    public ThemedToast toast;

    /**
     * Timestamp passed to the last-refresh banner formatter, taken from computeLineStatus. It
     * stays 0 until createRoutingsCallback or onEvent recomputes it, and 0 is also what a null
     * line or a line of another civility yields.
     */
    public long lineStatus = 0;
    /**
     * Last list received by createRoutingsCallback, kept so that a status arriving later can
     * render it.
     */
    public List<RoutingData> routings = null;
    /**
     * Last status from loadProfile. It is read when rendering the list and, for the count-limit
     * error in createRoutingCallback, for the maximum number of active rules.
     */
    public ServiceStatus routingStatus = null;
    public RoutingAdapter adapter;
    public ContactRecord selectedLine = null;
    public String selectedLineNumber;
    /**
     * loading and pendingLoad form a two-way handshake. The status subscriber sets loading and the
     * routings subscriber sets pendingLoad, on success or error, and whichever of the two fires
     * second calls showRoutings. createScreen resets both to false before issuing the two
     * requests.
     */
    public boolean loading = false;
    public boolean pendingLoad = false;
    public SwipeRefreshLayout.OnRefreshListener refreshListener = null;
    /**
     * Read from preferences on each createScreen, but passed to the adapter only when the adapter
     * is first built, so later changes do not reach an existing adapter.
     */
    public boolean advancedMode = true;

    static {
        LoggerFactory.getLogger(RoutingPresenter.class);
    }

    /**
     * Registers for broadcast events for the presenter's whole lifetime, and onDestroy
     * unregisters. onEvent can therefore fire while no screen is shown, and its screen check then
     * turns it into a no-op.
     */
    public RoutingPresenter(ActivityHolder holder, Bundle args) {
        super(holder, args);
        MessageNotifier.getInstance().registerObserver(this);
    }

    /**
     * Starts creating a rule with only redirect enabled and priority 0. The rule goes to the
     * contact-or-date picker route with mode CREATE and line type M. The tracking event is sent
     * even when no line is selected and nothing else happens.
     */
    @Override
    public void onMobileRoutingAdd() {
        AppEvents.sendInfo(app, "create_routing", null);
        if (selectedLine != null) {
            final RoutingData data = new RoutingData(selectedLine.getDisplayName());
            data.setRedirectEnabled(true);
            data.setPriority(0);
            final Bundle args = new Bundle();
            args.putParcelable("routing", data);
            args.putString("mode", RoutingMode.CREATE.name());
            args.putString("lineType", UserAccount.Civility.M.name());
            args.putString("lineId", selectedLine.getDisplayName());
            // The display name is stored under both lineId and this key, as in every navigation
            // this presenter makes for a selected line.
            args.putString("vvm_ccb_bks_ts", selectedLine.getDisplayName());
            getLayout().navigateWithArgs("/routing/selectcontactordate", args);
        }
    }

    /**
     * Opens the subscription route with back_when_finished set; does nothing until a line has been
     * loaded.
     */
    @Override
    public void onDiscoverClick () {
        if (selectedLine != null) {
            final Bundle args = new Bundle();
            args.putBoolean("back_when_finished", true);
            args.putString("vvm_ccb_bks_ts", selectedLine.getDisplayName());
            args.putString("lineId", selectedLine.getDisplayName());
            getLayout().navigateWithArgs("/routing/subscription", args);
        }
    }

    /**
     * Like onMobileRoutingAdd, but also enables fallback and no-reply, uses line type F, and goes
     * straight to the destination route instead of the picker.
     */
    @Override
    public void onFixRoutingAdd() {
        AppEvents.sendInfo(app, "create_routing_fixe", null);
        if (selectedLine != null) {
            final RoutingData data = new RoutingData(selectedLine.getDisplayName());
            data.setRedirectEnabled(true);
            data.setFallbackEnabled(true);
            data.setNoReplyEnabled(true);
            data.setPriority(0);
            final Bundle args = new Bundle();
            args.putParcelable("routing", data);
            args.putString("mode", RoutingMode.CREATE.name());
            args.putString("lineType", UserAccount.Civility.F.name());
            args.putString("vvm_ccb_bks_ts", selectedLine.getDisplayName());
            args.putString("lineId", selectedLine.getDisplayName());
            getLayout().navigateWithArgs("/routing/destination", args);
        }
    }

    /**
     * Returns the stored routing update time for the line when its civility is F or M, and 0
     * otherwise. For example, a null line or a line with any other civility gives 0, which the
     * banner formatter receives unchanged.
     */
    public final long computeLineStatus(ContactRecord newLine) {
        if (newLine != null && (newLine.getCivility().equals(UserAccount.Civility.F) || newLine.getCivility().equals(UserAccount.Civility.M))) {
            return VvmPreferences.getRoutingUpdateDate(app, newLine.getDisplayName());
        } else {
            return 0;
        }
    }

    /**
     * Builds the subscriber for loadLine. initial is true only when called from createScreen and
     * false when called from onEvent; it changes how a line that does not match selectedLineNumber
     * is handled.
     */
    public Subscriber<ContactRecord> createLineCallback(final boolean initial) {
        return new Subscriber<ContactRecord>() {

            private boolean initialLoad = initial;

            @Override
            public void onNext(ContactRecord line) {
                if (screen != null && selectedLineNumber != null) {
                    // A mismatch is either a null line or a display name that differs from the
                    // requested number.
                    if (line == null || !line.getDisplayName().equals(selectedLineNumber)) {
                        // On a reload the mismatching result is ignored: the spinner and banner
                        // are reset and selectedLine keeps its previous value.
                        if (!initialLoad) {
                            ((RoutingMainView) screen).stopRefreshing();
                            ((RoutingMainView) screen).setBannerMessage(PlanningFormatter.formatLastRefresh(app, lineStatus));
                            ((RoutingMainView) screen).showFetchingBanner(false);
                            return;
                        } else {
                            // On the first load the app-wide listeners are cleared before
                            // navigating away; execution then continues below with the mismatching
                            // line.
                            if (((VVMApplication) app).getListeners() != null) {
                                ((VVMApplication) app).getListeners().clear();
                            }
                            // redirect to messages
                            getLayout().navigateWithArgs("/message", null);
                        }
                    }

                    // Reached for a matching line or after the initial-load redirect. A null line
                    // here clears selectedLine, so later actions that check it do nothing.
                    selectedLine = line;
                    // only do the following if the selected line isn't null!
                    if (selectedLine != null) {
                        // Routings are requested only once the line is known, because
                        // fetchRoutingsAsync is keyed by the line's display name.
                        app.getMailboxStore().fetchRoutingsAsync(selectedLine.getDisplayName(), createRoutingsCallback());
                    }
                }
            }

            // A failed line load clears the selection and calls showRoutings with nothing but the
            // requested number.
            @Override
            public void onError(Throwable ex) {
                if (screen != null) {
                    selectedLine = null;
                    ((RoutingMainView) screen).showRoutings(null, null, null, null, selectedLineNumber);
                    ((RoutingMainView) screen).setBannerMessage(PlanningFormatter.formatLastRefresh(app, lineStatus));
                    ((RoutingMainView) screen).showFetchingBanner(false);
                }
            }

            @Override
            public void onCompleted() {
                // nop
            }
        };
    }

    /**
     * Builds the subscriber for loadProfile, whose result is the service status used when
     * rendering the list.
     */
    public Subscriber<ServiceStatus> createRoutingStatusCallback() {
        return new Subscriber<ServiceStatus>() {

            @Override
            public void onNext(ServiceStatus status) {
                // Marks the status side of the handshake as done, even when the screen is already
                // gone.
                loading = true;
                if (screen != null) {
                    routingStatus = status;
                    // Renders only if the routings have already arrived; otherwise
                    // createRoutingsCallback renders when they do.
                    if (pendingLoad) {
                        ((RoutingMainView) screen).showRoutings(adapter, routingStatus, routings, selectedLine, selectedLineNumber);
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failed status still completes the handshake. The list is rendered with the
                // previous routingStatus (null on a first load) before the error dialog is shown.
                loading = true;
                if (screen != null) {
                    if (pendingLoad) {
                        ((RoutingMainView) screen).showRoutings(adapter, routingStatus, routings, selectedLine, selectedLineNumber);
                    }
                    ((RoutingMainView) screen).setBannerMessage(PlanningFormatter.formatLastRefresh(app, lineStatus));
                    ((RoutingMainView) screen).showFetchingBanner(false);

                    // A non-cancelable dialog whose only button dismisses it. The same pattern
                    // recurs in the other error paths, and some of them also refetch routings when
                    // the button is pressed.
                    final ThemedProgressDialog dialog = new ThemedProgressDialog(activity);
                    final View.OnClickListener dismissListener;
                    dismissListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    };
                    dialog.setCancelable(false);
                    dialog.setTitle(R.string.error_title);
                    dialog.setMessageResource(R.string.generic_error_retry);
                    dialog.setPositiveButton(R.string.alert_dialog_ok, dismissListener);
                    dialog.show();
                }
            }

            @Override
            public void onCompleted() {
                // nop
            }
        };
    }

    /**
     * Opens the summary of an existing rule in UPDATE mode. Any civility other than M is treated
     * as F for both the line type and the tracking event name.
     */
    @Override
    public void onRoutingClick(RoutingData data) {
        if (selectedLine != null) {
            final Bundle args = new Bundle();
            args.putString("mode", RoutingMode.UPDATE.name());
            args.putParcelable("routing", data);
            UserAccount.Civility lineType;
            String eventName;
            if (selectedLine.getCivility().equals(UserAccount.Civility.M)) {
                lineType = UserAccount.Civility.M;
                eventName = "update_routing";
            } else {
                lineType = UserAccount.Civility.F;
                eventName = "update_routing_fixe";
            }
            AppEvents.sendInfo(app, eventName, null);
            args.putString("lineType", lineType.name());
            args.putString("vvm_ccb_bks_ts", selectedLine.getDisplayName());
            args.putString("lineId", selectedLine.getDisplayName());
            args.putString("CURRENT_ACTIVE_LINE_NUMBER", selectedLine.getDisplayName());
            // True only for M lines, the same test used to choose lineType.
            args.putBoolean("IS_FROM_MOBILE_HUB_ITEM", selectedLine.getCivility().equals(UserAccount.Civility.M));

            getLayout().navigateWithArgs("/routing/routingStartSummary", args);
        }
    }

    /**
     * Setting a checkbox to the state the rule already has sends nothing. The flag on the shared
     * RoutingData is updated before any request, so the item holds the new state while the server
     * call runs.
     */
    @Override
    public void onRoutingChecked(final RoutingData data, boolean checked, final CompoundButton checkBox) {
        if (data.isRedirectEnabled() != checked) {
            data.setRedirectEnabled(checked);
            if (selectedLine != null) {
                boolean mobile = selectedLine.getCivility().equals(UserAccount.Civility.M);
                // The nested ternary picks one of four event names: checked decides activate or
                // deactivate, and mobile decides whether the _fixe suffix is used.
                AppEvents.sendInfo(app, checked ? mobile ? "activate_routing" : "activate_routing_fixe"
                        : mobile ? "deactivate_routing" : "deactivate_routing_fixe", null);
            }
            if (selectedLine != null) {
                // Enabling takes two steps: mergeRoutingAsync checks the rule, and
                // createActivationCallback saves it with addRoutingAsync only when no blocking
                // state is reported. Disabling saves directly with activate false, which selects
                // the deactivation failure text.
                if (checked) {
                    app.getMailboxStore().mergeRoutingAsync(selectedLine.getDisplayName(), data, createActivationCallback(data, checkBox));
                } else {
                    app.getMailboxStore().addRoutingAsync(selectedLine.getDisplayName(), data, createRoutingCallback(data, false));
                }
            }
        }
    }

    /**
     * Deletes the rule for the selected line. Success shows a toast; failure shows a dialog naming
     * the rule, and its OK button refetches the list.
     */
    @Override
    public void onRoutingDelete(RoutingData data) {
        if (selectedLine != null) {
            AppEvents.sendInfo(app, selectedLine.getCivility().equals(UserAccount.Civility.M) ? "delete_routing" : "delete_routing_fixe", null);
            if (selectedLine != null) {
                app.getMailboxStore().deleteRouting(selectedLine.getDisplayName(), data, createDeleteCallback(data));
            }
        }
    }

    /**
     * The add button is visible only while the adapter reports an empty list.
     */
    @Override
    public void onListEmptyChanged(boolean empty) {
        if (screen != null) {
            ((RoutingMainView) screen).setAddButtonVisible(empty);
        }
    }

    /**
     * routingData keeps the deleted rule so the failure message can name it; onNext ignores its
     * argument and only shows the toast.
     */
    public Subscriber<RoutingData> createDeleteCallback(final RoutingData data) {
        return new Subscriber<RoutingData>() {

            private RoutingData routingData = data;

            @Override
            public void onNext(RoutingData routingData) {
                if (screen != null) {
                    ThemedToast.makeText(app, ((VVMApplication) app).getString(R.string.delete_routing_ok_txt), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (screen != null) {
                    ((RoutingMainView) screen).setBannerMessage(PlanningFormatter.formatLastRefresh(app, lineStatus));
                    ((RoutingMainView) screen).showFetchingBanner(false);
                    final ThemedProgressDialog dialog = new ThemedProgressDialog(activity);
                    final View.OnClickListener dismissListener;
                    dismissListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The list is reloaded from the store after a failed delete once the
                            // user acknowledges the dialog.
                            if (selectedLine != null) {
                                app.getMailboxStore().fetchRoutingsAsync(selectedLine.getDisplayName(), createRoutingsCallback());
                            }
                        }
                    };

                    dialog.setCancelable(false);
                    dialog.setTitle(R.string.error_title);
                    dialog.setPositiveButton(R.string.alert_dialog_ok, dismissListener);
                    String name = getRoutingName(routingData);
                    dialog.setMessage(((VVMApplication) app).getString(R.string.delete_routing_nok, name));
                    dialog.show();
                }
            }

            @Override
            public void onCompleted() {
                // nop
            }
        };
    }

    /**
     * Subscriber for fetchRuleset, used by pull-to-refresh on M lines; success only stops the
     * spinner.
     */
    public Subscriber<RuleList> createSyncCallback() {
        return new Subscriber<RuleList>() {

            @Override
            public void onNext(RuleList routingFix) {
                if (screen != null) {
                    ((RoutingMainView) screen).stopRefreshing();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (screen != null) {
                    ((RoutingMainView) screen).stopRefreshing();
                    ((RoutingMainView) screen).setBannerMessage(PlanningFormatter.formatLastRefresh(app, lineStatus));
                    ((RoutingMainView) screen).showFetchingBanner(false);
                    final ThemedProgressDialog dialog = new ThemedProgressDialog(activity);
                    final View.OnClickListener dismissListener;
                    dismissListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    };

                    dialog.setCancelable(false);
                    dialog.setTitle(R.string.error_title);
                    dialog.setMessageResource(R.string.synchronysation_problem_message);
                    dialog.setPositiveButton(R.string.alert_dialog_ok, dismissListener);
                    // The dialog is fully built before this check, so every failure except the one
                    // special-cased here shows it unchanged.
                    if (e instanceof RuleException) {
                        RoutingResponse response = ((RuleException) e).getRules();
                        if (response != null && response.getStatusCode() == 7) {
                            // status 7: reload the profile instead of showing the error
                            app.getMailboxStore().loadProfile(createRoutingStatusCallback());
                            return;
                        }
                    }
                    dialog.show();
                }
            }

            @Override
            public void onCompleted() {
                // nop
            }
        };
    }

    /**
     * Subscriber for fetchFixRouting, used by pull-to-refresh on lines that are not M. It mirrors
     * createSyncCallback without the RuleException special case.
     */
    public Subscriber<CallForwardingList> createSyncFailureCallback() {
        return new Subscriber<CallForwardingList>() {

            @Override
            public void onNext(CallForwardingList callForwardList) {
                if (screen != null) {
                    ((RoutingMainView) screen).stopRefreshing();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (screen != null) {
                    ((RoutingMainView) screen).stopRefreshing();
                    ((RoutingMainView) screen).setBannerMessage(PlanningFormatter.formatLastRefresh(app, lineStatus));
                    ((RoutingMainView) screen).showFetchingBanner(false);
                    final ThemedProgressDialog dialog = new ThemedProgressDialog(activity);
                    final View.OnClickListener dismissListener;
                    dismissListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    };

                    dialog.setCancelable(false);
                    dialog.setTitle(R.string.error_title);
                    dialog.setMessageResource(R.string.synchronysation_problem_message);
                    dialog.setPositiveButton(R.string.alert_dialog_ok, dismissListener);
                    dialog.show();
                }
            }

            @Override
            public void onCompleted() {
                // nop
            }
        };
    }

    /**
     * Subscriber for fetchRoutingsAsync and the only place routings and, on success, lineStatus
     * are stored. A new one is created for every fetch, including fetches triggered by dialog
     * buttons and events.
     */
    public Subscriber<List<RoutingData>> createRoutingsCallback() {
        return new Subscriber<List<RoutingData>>() {

            @Override
            public void onNext(List<RoutingData> routings) {
                // Set before the screen check, just as loading is in the status subscriber.
                pendingLoad = true;
                if (screen != null) {
                    RoutingPresenter.this.routings = routings;
                    // Recomputed from the currently selected line, so the banner time follows the
                    // stored update date after each fetch.
                    RoutingPresenter.this.lineStatus = computeLineStatus(selectedLine);
                    ((RoutingMainView) screen).setBannerMessage(PlanningFormatter.formatLastRefresh(app, lineStatus));
                    // pendingLoad was just set, so this test in effect waits only on loading, that
                    // is, on the status subscriber having fired.
                    if (loading && pendingLoad) {
                        ((RoutingMainView) screen).showRoutings(adapter, routingStatus, RoutingPresenter.this.routings, selectedLine, selectedLineNumber);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                pendingLoad = true;
                if (screen != null) {
                    // On failure the previous routings stay in the field and are rendered again if
                    // the status has already arrived.
                    if (loading) {
                        ((RoutingMainView) screen).showRoutings(adapter, routingStatus, RoutingPresenter.this.routings, selectedLine, selectedLineNumber);
                    }

                    ((RoutingMainView) screen).setBannerMessage(PlanningFormatter.formatLastRefresh(app, lineStatus));
                    ((RoutingMainView) screen).showFetchingBanner(false);
                    final ThemedProgressDialog dialog = new ThemedProgressDialog(activity);
                    final View.OnClickListener dismissListener;
                    dismissListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    };

                    dialog.setCancelable(false);
                    dialog.setTitle(R.string.error_title);
                    dialog.setMessageResource(R.string.generic_error_retry);
                    dialog.setPositiveButton(R.string.alert_dialog_ok, dismissListener);
                    dialog.show();
                }
            }

            @Override
            public void onCompleted() {
                // nop
            }
        };
    }

    /**
     * Handles broadcast events only while a screen exists. Codes 10, 21 and 26 break out of the
     * switch and then reload the profile status; 23 to 25 and every other code return before that
     * call.
     */
    @Override
    public void onEvent(int event, String... params) {
        if (screen != null) {
            switch (event) {
                case 10: {
                    if (selectedLineNumber != null) {
                        // Reloads the line as a non-initial load, so a mismatching result is
                        // ignored instead of redirecting.
                        app.getMailboxSync().loadLine(selectedLineNumber, createLineCallback(false));
                    }
                    if (selectedLine != null) {
                        app.getMailboxStore().fetchRoutingsAsync(selectedLine.getDisplayName(), createRoutingsCallback());
                    }
                    break;
                }
                case 23:
                case 24:
                case 25: {
                    // rule changes only refresh the routing list
                    if (selectedLine != null) {
                        ((VVMApplication) app).getMailboxStore().fetchRoutingsAsync(selectedLine.getDisplayName(), createRoutingsCallback());
                    }
                    return;
                }
                case 21: {
                    // Recomputes lineStatus right away, so the banner changes before the routings
                    // fetch returns.
                    lineStatus = computeLineStatus(selectedLine);
                    ((RoutingMainView) screen).setBannerMessage(PlanningFormatter.formatLastRefresh(app, lineStatus));
                    ((RoutingMainView) screen).showFetchingBanner(false);
                    if (selectedLine != null) {
                        ((VVMApplication) app).getMailboxStore().fetchRoutingsAsync(selectedLine.getDisplayName(), createRoutingsCallback());
                    }
                    break;
                }
                // Only reloads the profile status, through the call after the switch.
                case 26: {
                    break;
                }
                default:
                    return;
            }
            ((VVMApplication) app).getMailboxStore().loadProfile(createRoutingStatusCallback());
        }
    }

    @Override
    public void onEventWithCode(int event, int code, String... params) {
        // nop
    }

    /**
     * Releases the view and nulls screen. Every subscriber checks screen first, so results that
     * arrive later are dropped.
     */
    @Override
    public void onHidden(String route) {
        super.onHidden(route);
        if (screen != null) {
            ((RoutingMainView) screen).release();
        }
        screen = null;
    }

    @Override
    public String[] getPermissions() {
        return new String[]{"/routing"};
    }

    /**
     * Passed by name under the mode key: CREATE from the two add handlers, UPDATE from
     * onRoutingClick.
     */
    public enum RoutingMode {
        CREATE,
        UPDATE
    }

    /**
     * Builds or reuses the view and adapter and reads the requested line number from the
     * arguments. It then resets the handshake and starts the line and status loads.
     */
    @Override
    public RoutingMainView createScreen(final LayoutInflater inflater, final ViewGroup parent, String title, final Bundle args) {
        super.createScreen(inflater, parent, title, args);
        BaseToolbarManager toolbarManager = getOrCreateView(title, args);

        advancedMode = VvmPreferences.isThemeUserActive(app);

        // The view and adapter are created once and reused when the screen is shown again, while
        // the refresh listener is replaced each time.
        if (screen == null) {
            screen = new RoutingMainView(activity, inflater, parent, toolbarManager, this);
        }
        toolbarManager.setTitle(R.string.title_routing);

        // Without the key, selectedLineNumber keeps its previous value or stays null. When it is
        // null, no line or routings are loaded and only the status is.
        if (args != null && args.containsKey("CURRENT_ACTIVE_LINE_NUMBER")) {
            selectedLineNumber = args.getString("CURRENT_ACTIVE_LINE_NUMBER");
        }

        if (adapter == null) {
            adapter = new RoutingAdapter(activity, advancedMode, this);
        }
        ((RoutingMainView) screen).setAdapter(adapter);
        ((RoutingMainView) screen).setBannerText(PlanningFormatter.formatLastRefresh(app, lineStatus));

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshRoutingStatus();
            }
        };
        ((RoutingMainView) screen).setRefreshListener(refreshListener);

        // Reset before the requests so that flags left from a previous showing do not count toward
        // the handshake; the line subscriber fills selectedLine in again.
        selectedLine = null;
        loading = false;
        pendingLoad = false;
        if (selectedLineNumber != null) {
            app.getMailboxSync().loadLine(selectedLineNumber, createLineCallback(true));
        }
        app.getMailboxStore().loadProfile(createRoutingStatusCallback());

        return (RoutingMainView) screen;
    }

    /**
     * Refresh routing status.
     */
    public final void refreshRoutingStatus() {
        // Called from pull-to-refresh. It shows the fetching banner first, and the failure paths
        // of the chosen subscriber hide it again. With no selected line nothing is requested.
        if (screen != null) {
            ((RoutingMainView) screen).showFetchingBanner(true);
        }
        if (selectedLine != null) {
            // M lines sync their rule set; any other civility uses fetchFixRouting.
            if (selectedLine.getCivility().equals(UserAccount.Civility.M)) {
                app.getMailboxStore().fetchRuleset(createSyncCallback());
            } else {
                app.getMailboxStore().fetchFixRouting(createSyncFailureCallback());
            }
        }
    }

    /**
     * Returns the rule's customer code, or, when that is null or empty, the mobile_routing_label
     * or fix_routing_label text followed by the line's display name. For example, an M line with
     * display name X gives the mobile_routing_label text with X appended. A null rule, or no
     * selected line, gives an empty string.
     */
    public final String getRoutingName(RoutingData data) {
        String name = "";
        if (data != null) {
            name = data.getCustomerCode();
            if (name == null || name.equals("")) {
                if (selectedLine == null) {
                    return "";
                }
                name = (selectedLine.getCivility().equals(UserAccount.Civility.M) ? ((VVMApplication) app).getString(R.string.mobile_routing_label) : ((VVMApplication) app).getString(R.string.fix_routing_label)).concat(selectedLine.getDisplayName());
            }
        }
        return name;
    }

    /**
     * Subscriber for addRoutingAsync. activate is true when reached from createActivationCallback
     * and false when reached from unchecking, and it selects the activation or deactivation
     * failure text.
     */
    public Subscriber<RoutingData> createRoutingCallback(final RoutingData data, final boolean activateRouting) {
        return new Subscriber<RoutingData>() {

            private RoutingData routingData = data;
            private boolean activate = activateRouting;

            @Override
            public void onNext(RoutingData customRoutingData) {
                if (screen != null) {
                    if (selectedLine != null) {
                        app.getMailboxStore().fetchRoutingsAsync(selectedLine.getDisplayName(), createRoutingsCallback());
                    }
                    // added is always false here, so the toast uses the misajour wording; it
                    // describes the rule as returned by the store, not the one sent.
                    showUpdateToast(false, customRoutingData);
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (screen != null) {
                    ((RoutingMainView) screen).setBannerMessage(PlanningFormatter.formatLastRefresh(app, lineStatus));
                    ((RoutingMainView) screen).showFetchingBanner(false);
                    final ThemedProgressDialog dialog = new ThemedProgressDialog(activity);
                    final View.OnClickListener dismissListener;
                    dismissListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (selectedLine != null) {
                                app.getMailboxStore().fetchRoutingsAsync(selectedLine.getDisplayName(), createRoutingsCallback());
                            }
                        }
                    };

                    dialog.setCancelable(false);
                    dialog.setTitle(R.string.error_title);
                    dialog.setPositiveButton(R.string.alert_dialog_ok, dismissListener);
                    String name = getRoutingName(routingData);
                    // Default message, replaced below for the RuleException status codes that are
                    // handled.
                    dialog.setMessage(activate ? ((VVMApplication) app).getString(R.string.activate_routing_nok, name) : ((VVMApplication) app).getString(R.string.disactivate_routing_nok, name));
                    if (ex instanceof RuleException) {
                        RoutingResponse response = ((RuleException) ex).getRules();
                        if (response != null) {
                            String message;
                            // Status 12 carries a further conflict status that selects the
                            // message, while 15 and 11 each pick one fixed text. Any other status
                            // keeps the default text.
                            switch (response.getStatusCode()) {
                                case 12: {
                                    int conflictStatus = response.getConflictStatus();
                                    List<RoutingData> routingList = response.getRoutingRules();
                                    // The conflicting rule is the first one in the response, or
                                    // null when the list is empty, in which case orig becomes an
                                    // empty string.
                                    RoutingData old = routingList.isEmpty() ? null : routingList.get(0);
                                    String orig = getRoutingName(old);
                                    switch (conflictStatus) {
                                        case 18: {
                                            // Cases 18 and 19 replace the message only when
                                            // activating; when deactivating, the default text
                                            // stays. The argument order differs: 18 passes orig
                                            // then name, while 19 passes name then orig.
                                            if (activate) {
                                                message = ((VVMApplication) app).getString(R.string.unconditionnal_conflict_activate, orig, name);
                                                dialog.setMessage(message);
                                            }
                                            break;
                                        }
                                        case 19: {
                                            if (activate) {
                                                message = ((VVMApplication) app).getString(R.string.period_conflict_activate, name, orig);
                                                dialog.setMessage(message);
                                            }
                                            break;
                                        }
                                        case 20: {
                                            message = ((VVMApplication) app).getString(R.string.recursivity_conflict_activate, name, orig);
                                            dialog.setMessage(message);
                                            break;
                                        }
                                        case 21: {
                                            // Instead of showing an error, asks the store to
                                            // replace the conflicting rule and never shows this
                                            // dialog; createConflictCallback reports the outcome.
                                            // If any of the three values is null, the default
                                            // dialog is shown.
                                            if (selectedLine != null && routingData != null && old != null) {
                                                app.getMailboxStore().replaceRoutingAsync(selectedLine.getDisplayName(), routingData, old, createConflictCallback(old));
                                                return;
                                            }
                                            break;
                                        }
                                        case 22: {
                                            message = ((VVMApplication) app).getString(R.string.baring_conflict);
                                            dialog.setMessage(message);
                                            break;
                                        }
                                        case 23: {
                                            dialog.setMessage(((VVMApplication) app).getString(R.string.baring_conflict));
                                            dialog.setMessageResource(R.string.generic_error_retry);
                                            break;
                                        }
                                        case 25: {
                                            dialog.setMessageResource(R.string.generic_error_retry);
                                            break;
                                        }
                                        default: {
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 15: {
                                    message = ((VVMApplication) app).getString(R.string.name_already_exists_conflict, name);
                                    dialog.setMessage(message);
                                    break;
                                }
                                case 11: {
                                    // Inserts the maximum active rule count from the last status,
                                    // or 0 when no status has arrived yet.
                                    message = ((VVMApplication) app).getString(R.string.disactivate_routing_main, routingStatus != null ? routingStatus.getMaxActiveRulesNumber().intValue() : 0);
                                    dialog.setMessage(message);
                                    break;
                                }
                            }
                        }
                    }
                    dialog.show();
                }
            }

            @Override
            public void onCompleted() {
                // nop
            }
        };
    }

    /**
     * Subscriber for replaceRoutingAsync. Both of its outcomes end in an error-titled dialog, with
     * onNext choosing the text from the returned state.
     */
    public Subscriber<RoutingState> createConflictCallback(final RoutingData data) {
        return new Subscriber<RoutingState>() {

            private RoutingData routingData = data;

            @Override
            public void onNext(RoutingState state) {
                if (screen != null) {
                    ((RoutingMainView) screen).setBannerMessage(PlanningFormatter.formatLastRefresh(app, lineStatus));
                    ((RoutingMainView) screen).showFetchingBanner(false);
                    String original = "";
                    if (routingData != null) {
                        // Uses the route label when it is not blank and the group label otherwise;
                        // stays empty when no rule was given.
                        original = state.routeLabel != null && !state.routeLabel.trim().equalsIgnoreCase("") ? state.routeLabel : state.groupLabel;
                    }
                    final ThemedProgressDialog dialog = new ThemedProgressDialog(activity);
                    dialog.setCancelable(false);
                    final View.OnClickListener dismissListener;
                    dismissListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (selectedLine != null) {
                                app.getMailboxStore().fetchRoutingsAsync(selectedLine.getDisplayName(), createRoutingsCallback());
                            }
                        }
                    };

                    dialog.setTitle(R.string.error_title);
                    dialog.setPositiveButton(R.string.alert_dialog_ok, dismissListener);
                    VVMContact contact = state.matchedContact;
                    // Checks routeSet, then groupMatched, then contactLinked, and uses the first
                    // one that is true; if none is, the general conflict text is used. Only the
                    // contactLinked branch reads matchedContact.
                    dialog.setMessage(
                            state.routeSet ?
                                    ((VVMApplication) app).getString(R.string.routing_anonymous_contact_already_in_used, original) :
                                    state.groupMatched ?
                                            ((VVMApplication) app).getString(R.string.sauf_contact_already_in_use, original) :
                                            state.contactLinked ? ((VVMApplication) app).getString(R.string.routing_shared_contact_error, contact.getName(), original) :
                                                    ((VVMApplication) app).getString(R.string.routing_general_conflict_error)
                    );
                    dialog.show();
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (screen != null) {
                    ((RoutingMainView) screen).setBannerMessage(PlanningFormatter.formatLastRefresh(app, lineStatus));
                    ((RoutingMainView) screen).showFetchingBanner(false);
                    final ThemedProgressDialog dialog = new ThemedProgressDialog(activity);
                    final View.OnClickListener dismissListener;
                    dismissListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    };

                    dialog.setCancelable(false);
                    dialog.setTitle(R.string.error_title);
                    dialog.setMessage(((VVMApplication) app).getString(R.string.routing_general_conflict_error));
                    dialog.setPositiveButton(R.string.alert_dialog_ok, dismissListener);
                    dialog.show();
                }
            }

            @Override
            public void onCompleted() {
                // nop
            }
        };
    }

    /**
     * Subscriber for mergeRoutingAsync when enabling a rule. The checkbox is kept so it can be
     * unchecked when activation is refused or fails.
     */
    public Subscriber<RoutingState> createActivationCallback(final RoutingData data, final CompoundButton box) {
        return new Subscriber<RoutingState>() {

            private RoutingData routingData = data;

            private CompoundButton checkBox = box;

            @Override
            public void onNext(RoutingState state) {
                // All three must be present; otherwise the result is dropped and the checkbox
                // stays checked.
                if (screen != null && routingData != null && checkBox != null) {
                    final ThemedProgressDialog dialog = new ThemedProgressDialog(activity);
                    final View.OnClickListener dismissListener;
                    dismissListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (selectedLine != null) {
                                app.getMailboxStore().fetchRoutingsAsync(selectedLine.getDisplayName(), createRoutingsCallback());
                            }
                        }
                    };

                    dialog.setTitle(R.string.error_title);

                    dialog.setPositiveButton(R.string.alert_dialog_ok, dismissListener);
                    String name = getRoutingName(routingData);
                    String message;
                    // planningActive takes precedence over forwarded, and each refusal shows its
                    // message and unchecks the box.
                    if (state.planningActive) {
                        message = ((VVMApplication) app).getString(R.string.routing_activate_date_past_info, name);
                        dialog.setMessage(message);
                        dialog.show();
                        checkBox.setChecked(false);
                    } else if (state.forwarded) {
                        String orig = state.forwardLabel;
                        message = ((VVMApplication) app).getString(R.string.unconditionnal_conflict_activate, orig, name);
                        dialog.setMessage(message);
                        dialog.show();
                        checkBox.setChecked(false);
                    } else {
                        // No blocking state was reported, so the rule is saved with activate true,
                        // and any failure of the save uses the activation texts in
                        // createRoutingCallback.
                        if (selectedLine != null) {
                            dialog.dismiss();
                            app.getMailboxStore().addRoutingAsync(selectedLine.getDisplayName(), routingData, createRoutingCallback(routingData, true));
                        } else {
                            message = ((VVMApplication) app).getString(R.string.activate_routing_nok, name);
                            dialog.setMessage(message);
                            dialog.show();
                            checkBox.setChecked(false);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (screen != null) {
                    if (checkBox != null) {
                        // Unchecked before the dialog is shown, so the list stops showing the rule
                        // as enabled.
                        checkBox.setChecked(false);
                    }
                    final ThemedProgressDialog dialog = new ThemedProgressDialog(activity);
                    final View.OnClickListener dismissListener;
                    dismissListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    };

                    dialog.setCancelable(false);
                    dialog.setTitle(R.string.error_title);
                    String name = getRoutingName(routingData);
                    dialog.setMessage(((VVMApplication) app).getString(R.string.activate_routing_nok, name));
                    dialog.setPositiveButton(R.string.alert_dialog_ok, dismissListener);
                    dialog.show();
                }
            }

            @Override
            public void onCompleted() {
                // nop
            }
        };
    }

    /**
     * Shows a confirmation toast whose text depends on the rule's priority: 0 uses the default
     * text, 1 describes the contacts, and 2 describes the date and time planning. Any other
     * priority, or missing contacts or planning, shows nothing.
     */
    public final void showUpdateToast(boolean added, RoutingData customRoutingData) {
        String name = getRoutingName(customRoutingData);
        String defauts = ((VVMApplication) app).getString(R.string.rooting_instance);
        String update = ((VVMApplication) app).getString(added ? R.string.enregistre : R.string.misajour);
        switch (customRoutingData.getPriority()) {
            case 0: {
                Toast toast = ThemedToast.makeText(app, ((VVMApplication) app).getString(R.string.update_default, defauts, name, update), Toast.LENGTH_LONG);
                toast.show();
                break;
            }
            case 1: {
                if (customRoutingData.getContacts() == null) {
                    return;
                }
                // The mode text depends on whether the contact set is complete.
                String mode = ((VVMApplication) app).getString(customRoutingData.getContacts().isComplete() ? R.string.contact_mode_popup : R.string.saufcontact_mode_popup);
                int size = customRoutingData.getContacts().getItems().size();
                // For example, three contacts give the multi-contact text with the count 3, and
                // exactly one contact gives its name. Zero contacts with more pages give the
                // unknowned_numero text in place of a name, and zero contacts without more pages
                // show no toast.
                if (size > 1) {
                    Toast toast = ThemedToast.makeText(app, ((VVMApplication) app).getString(R.string.update_multi_contact, defauts, name, mode, size, update), Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    VVMContacts<Contact> connects = customRoutingData.getContacts();
                    if (size == 1) {
                        String contactName = connects.getItems().get(0).getName();
                        Toast toast = ThemedToast.makeText(app, ((VVMApplication) app).getString(R.string.update_one_contact, defauts, name, mode, contactName, update), Toast.LENGTH_LONG);
                        toast.show();
                    } else if (connects.hasMorePages()) {
                        Toast toast = ThemedToast.makeText(app, ((VVMApplication) app).getString(R.string.update_one_contact, defauts, name, mode, ((VVMApplication) app).getString(R.string.unknowned_numero), update), Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
                break;
            }
            case 2: {
                VVMPlanning planning = customRoutingData.getPlanning();
                if (planning == null) {
                    return;
                }
                VVMPlanning.Time start = planning.getStartTime();
                VVMPlanning.Time end = planning.getEndTime();
                // Both dates use the PhoneNumbers.DATE_FORMAT pattern, and the time range gets a
                // trailing space before the weekday text in the message.
                String startDate = (String) DateFormat.format(PhoneNumbers.DATE_FORMAT, planning.getStartDate());
                String endDate = (String) DateFormat.format(PhoneNumbers.DATE_FORMAT, planning.getEndDate());
                String time = PlanningFormatter.formatTimeRange(app, start, end) + " ";
                String days = PlanningFormatter.formatWeekDays(app, planning);
                Toast toast = ThemedToast.makeText(app, ((VVMApplication) app).getString(R.string.update_periode, defauts, name, startDate, endDate, time, days, update), Toast.LENGTH_LONG);
                toast.show();
                break;
            }
        }
    }

    /**
     * Releases the timer and the toast, runs the base class teardown, and then unregisters the
     * observer added in the constructor.
     */
    @Override
    public void onDestroy() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        super.onDestroy();
        MessageNotifier.getInstance().unregisterObserver(this);
    }

    /**
     * Only the account item is handled, and false is returned for every item, including the
     * handled one.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_open_account_section: {
                // open account parameters screen
                getLayout().navigateWithArgs("/account", null);
                break;
            }
        }
        return false;
    }
}
