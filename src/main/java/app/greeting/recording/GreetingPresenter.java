/*
 * Drives the greeting list screen for one line. createScreen builds the view, list adapter and
 * player, then requests the accounts (context 10) and the greetings (context 1). Every cache and
 * store request passes this presenter as callback with an Integer context code first, and
 * onSuccess and onError2 switch on that code. selectedLine, activeLineNumber and listAdapter are
 * shared by the click listeners, adapter callbacks and result handlers, and most of them do
 * nothing until these are set. The constructor registers with MessageNotifier and onDestroy
 * unregisters, and onHidden tears down what createScreen rebuilds.
 */
package app.greeting.recording;

import org.slf4j.LoggerFactory;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.Toast;

import app.audio.PlaybackController;
import app.base.ActivityHolder;
import app.bridge.AppEvents;
import app.contacts.PlanningLookup;
import app.contacts.choice.GreetingMainView;
import app.error.ApiException;
import app.greeting.sound.ActionCallback;
import app.greeting.sound.VvmPreferences;
import app.line.model.Session;
import app.line.model.UserAccount;
import app.net.http.recommendation.Recommendation;
import app.net.http.recommendation.RecommendationList;
import app.greeting.sound.RoutingService;
import app.notify.DefaultMessageObserver;
import app.notify.MessageNotifier;
import c.e.a.k.dialogs.ThemedProgressDialog;
import c.e.a.k.dialogs.ThemedToast;
import app.theme.navigation.SnackbarWrapper;
import app.theme.presenter.BaseScreenHost;
import app.time.ErrorDialogHandler;
import app.ui.PlanningFormatter;
import app.ui.adapter.GreetingAdapter;
import app.ui.menu.MenuItemListener;
import app.ui.toolbar.BaseToolbarManager;
import app.vvm.error.ErrorDetail;
import app.vvm.error.StatusResult;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.SFRVVMMain;
import com.welvelia.android.vvm.data.model.GreetingData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter actions (play, long click, activation toggle, selection) start cache requests whose
 * results come back here, keyed by context codes: 1 all greetings, 3 update, 6 activation, 7
 * delete, 8 refresh, 9 single greeting, 11 forced activation, 0 and 10 accounts.
 */
public class GreetingPresenter
        extends BaseScreenHost<VVMApplication, GreetingMainView>
        implements ActionCallback, GreetingAdapter.GreetingListener, DefaultMessageObserver, MenuItemListener {
    /**
     * Only the name() of a value is used, stored under the "mode" key of navigation bundles; this
     * class puts UPDATE or CREATE there.
     */
    public enum Mode {
        CREATE,
        UPDATE,
        DELETE
    }

    // FIELDS

    public SwipeRefreshLayout.OnRefreshListener refreshListener = null;
    /**
     * Created in createScreen when null and set to null in onHidden, so the code that uses it
     * checks for null first.
     */
    public GreetingAdapter listAdapter;
    /**
     * Account whose identifier matches activeLineNumber, set by the context 10 and 0 results and
     * cleared when those loads fail; its type picks the create listener, the analytics event names
     * and the greeting limit.
     */
    public UserAccount selectedLine = null;
    /**
     * Catalog items from the last recommendation refresh, kept so that applyPendingLines can hand
     * them to the adapter again on resume.
     */
    public List<Recommendation> pendingLines = null;
    /**
     * Taken from the CURRENT_ACTIVE_LINE_NUMBER argument; if a later createScreen call lacks that
     * key, the previous value stays.
     */
    public String activeLineNumber;
    /**
     * Created only when the screen is created and nulled in onHidden, so it lives exactly as long
     * as the screen view.
     */
    public PlaybackController loader;
    /**
     * Overwritten from VvmPreferences in each createScreen call before it is passed to a new
     * adapter.
     */
    public boolean proposeUnknown = true;

    // LISTENERS
    public View.OnClickListener createPersonalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sent before any check, so the event is logged even when no navigation follows.
            AppEvents.sendInfo(app, "create_greeting_perso", null);

            if (!TextUtils.isEmpty(activeLineNumber)) {
                if (selectedLine != null && selectedLine.getType() != null && selectedLine.getType().equals(UserAccount.Civility.M)) {
                    // The same line number goes in as an argument and again under vvm_ccb_bks_ts
                    // just below.
                    Bundle b = GreetingContactDatePresenter.buildArguments(true, null, activeLineNumber, 3, 4, UserAccount.Civility.M, false, null);
                    b.putString("vvm_ccb_bks_ts", activeLineNumber);
                    getLayout().navigateWithArgs("/greeting/greetingselectcontactordate", b);
                }
            }
        }
    };

    /**
     * Counterpart of the personal listener for Civility.F lines; here the event is sent only after
     * the checks pass, and the unknown-greeting label is passed in.
     */
    public View.OnClickListener createFixedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(activeLineNumber)) {
                if (selectedLine != null && selectedLine.getType() != null && selectedLine.getType().equals(UserAccount.Civility.F)) {
                    AppEvents.sendInfo(app, "create_greeting_perso_fixe", null);

                    Bundle b = GreetingContactDatePresenter.buildArguments(false, activity.getString(R.string.greeting_label_unknown), activeLineNumber, 1, 4, UserAccount.Civility.F, true, null);
                    b.putString("vvm_ccb_bks_ts", activeLineNumber);
                    getLayout().navigateWithArgs("/greeting/greetingselectcontactordate", b);
                }
            }
        }
    };

    static {
        LoggerFactory.getLogger(GreetingPresenter.class);
    }

    // METHODS
    public GreetingPresenter(final ActivityHolder activityHolder, final Bundle arguments) {
        super(activityHolder, arguments);
        // Registered for the presenter's whole life; events can arrive while the screen is gone,
        // which is why onEvent and onEventWithCode check screen first.
        MessageNotifier.getInstance().registerObserver(this);
    }

    /**
     * Returns a new list, never null: empty when lineId or the input is null or empty, and null
     * entries are skipped. Example: keys [A, B, A] with lineId A give a list of the two A
     * greetings, in input order.
     */
    public ArrayList<GreetingData> filterByLine(final ArrayList<GreetingData> greetingDataList, final String lineId) {
        final ArrayList<GreetingData> filtered = new ArrayList<>();
        if (lineId != null && greetingDataList != null && !greetingDataList.isEmpty()) {
            for (final GreetingData gd : greetingDataList) {
                if (gd != null && gd.getGreetingKey().equals(lineId)) {
                    filtered.add(gd);
                }
            }
        }
        return filtered;
    }

    /**
     * Handles only code 7 and ignores emissionCode; unlike onEvent it just refreshes the banner
     * and reloads nothing.
     */
    @Override
    public void onEventWithCode(int emissionCode, int code, String... args) {
        if (screen != null) {
            switch (code) {
                case 7:
                    String lastUpdateDateSynchro = PlanningFormatter.formatLastRefresh(app, VvmPreferences.getGreetingUpdateDate(app));
                    screen.showBannerText(lastUpdateDateSynchro);
                    screen.showFetchBanner(false);
                    break;
            }
        }
    }

    @Override
    public void onEvent(int code, String... args) {
        if (screen != null) {
            switch (code) {

                // After the banner update the full list is reloaded (context 1). A single argument
                // is parsed as a greeting id and passed as an extra Integer context, which
                // onSuccess uses to clear that greeting's selection; a non-numeric argument throws
                // NumberFormatException.
                case 7:
                    final String lastUpdateDateSynchro = PlanningFormatter.formatLastRefresh(app, VvmPreferences.getGreetingUpdateDate(app));
                    screen.showBannerText(lastUpdateDateSynchro);
                    screen.showFetchBanner(false);
                    if (args != null && args.length == 1)
                        app.getCacheManager().loadGreetings(4, 2, this, 1, Integer.parseInt(args[0]));
                    else
                        app.getCacheManager().loadGreetings(4, 2, this, 1);
                    break;

                // Reloads accounts with context 0 rather than 10, so the result takes the branch
                // that never navigates away when the line is missing.
                case 10:
                    app.getMessageStore().loadAccounts(50, 2, this, 0);
                    break;
                // Reloads one greeting (context 9) without an id extra, so onSuccess replaces it
                // in the list but leaves its selection mark.
                case 19:
                    if (args != null && args.length == 2) {
                        final String lineNumber = args[0];
                        final long idGreeting = Long.parseLong(args[1]);
                        app.getCacheManager().loadGreeting(lineNumber, idGreeting, 4, 2, this, 9);
                    }
                    break;

                // Like code 19 but adds the id as a Long extra. Example: args [L1, 42] call
                // loadGreeting(L1, 42, ..., 9, 42L), and the result clears greeting 42's selection
                // before replacing it.
                case 12:
                    if (args != null && args.length == 2) {
                        final String lineNumber = args[0];
                        final long idGreeting = Long.parseLong(args[1]);

                        app.getCacheManager().loadGreeting(lineNumber, idGreeting, 4, 2, this, 9, Long.valueOf(idGreeting));
                    }
                    break;

            }
        }
    }

    /**
     * Plays only greetings of the active line once its type is known. Event choice: Civility.M
     * with type 3 or 2 gives play_greeting_default, other M types play_greeting_perso; other lines
     * with type 4 or an inactive greeting give play_greeting_perso_fixe, else
     * play_greeting_default_fixe.
     */
    @Override
    public void onPlayToggled(final Checkable view, final GreetingData data) {
        if (!TextUtils.isEmpty(activeLineNumber) && data.getGreetingKey().equals(activeLineNumber)) {
            if (selectedLine != null && selectedLine.getType() != null) {
                boolean lineTypeIsMobile = selectedLine.getType().equals(UserAccount.Civility.M);
                if (lineTypeIsMobile && (data.getType() == 3 || data.getType() == 2)) {
                    AppEvents.sendInfo(app, "play_greeting_default", null);
                } else if (lineTypeIsMobile) {
                    AppEvents.sendInfo(app, "play_greeting_perso", null);

                } else if (4 == data.getType() || !data.isActive()) {
                    AppEvents.sendInfo(app, "play_greeting_perso_fixe", null);
                } else {
                    AppEvents.sendInfo(app, "play_greeting_default_fixe", null);
                }

                playGreetingFile(view, data);
            }
        }
    }

    /**
     * contexts[0] must be the Integer context code of the failed request; a GreetingData in
     * contexts[1] is kept as the retry target. The dialog is built at the start but shown only by
     * some branches, and its OK button reloads that greeting with context 9 when one exists.
     */
    @Override
    public void onError2(ApiException error, Object... contexts) {
        if (screen != null) {
            final int context = (Integer) contexts[0];
            // Assumes the hosting activity is an SFRVVMMain; the cast throws otherwise.
            final ErrorDialogHandler errorDialogHandler = ((SFRVVMMain) activity).getErrorDialogHandler();
            final ThemedProgressDialog dialog = new ThemedProgressDialog(activity);
            GreetingData targetGreetingData = null;
            if (contexts.length > 1 && contexts[1] instanceof GreetingData) {
                targetGreetingData = (GreetingData) contexts[1];
            }
            final GreetingData data = targetGreetingData;
            dialog.setTitle(R.string.error_title);
            dialog.setPositiveButton(R.string.alert_dialog_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data != null) {
                        app.getCacheManager().loadGreeting(data.getGreetingKey(), data.getGreetingId(),
                                4, 2, GreetingPresenter.this, 9);
                    }
                    dialog.dismiss();
                }
            });
            String alertMessage = "";
            int errorCode = 0;
            // StatusResult errors skip the per-context handling: the spinner stops and the
            // activity's error handler takes over, then the banner is refreshed below.
            if (error instanceof StatusResult) {
                screen.stopRefreshing();
                errorDialogHandler.handleError(error);
            } else {
                // With a null error the code stays 0, which matches no case in the nested
                // switches.
                if (error != null) {
                    errorCode = error.getErrorCode();
                }
                switch (context) {
                    // A failed account load leaves no selected line, so showState gets null and
                    // the create button gets no listener.
                    case 0:
                    case 10:
                        selectedLine = null;
                        screen.showState(selectedLine, activeLineNumber, listAdapter);
                        screen.setCreateClickListener(null);
                        break;
                    // Delete failure: the Long extra from onGreetingLongClick clears the item's
                    // selection mark, a failure toast shows, and the whole list is reloaded.
                    case 7:
                        if (contexts.length > 1 && contexts[1] instanceof Long) {
                            refreshGreetingById(((Long) contexts[1]).intValue());
                        }
                        ThemedToast.makeText(app, R.string.delete_greeting_nok_txt, Toast.LENGTH_LONG).show();

                        app.getCacheManager().loadGreetings(4, 2, this, 1);
                        break;
                    // Single-greeting failure: without a retry target the method returns at once
                    // and the banner is not refreshed; otherwise the same greeting is requested
                    // again.
                    case 9:
                        if (data == null) {
                            return;
                        }
                        if (contexts.length == 2) {
                            refreshGreetingById(((Integer) contexts[1]));
                        }
                        app.getCacheManager().loadGreeting(data.getGreetingKey(), data.getGreetingId(), 4, 2, this, 9);
                        break;
                    // Activation failure. Code 304 retries with forceActivateGreeting (context
                    // 11); 306 shows the activation dialog and falls through to the retry toast;
                    // -1 shows only the toast. After that, the greeting's selection mark is
                    // cleared if data is present.
                    case 6:
                        String tName = "";
                        if (data != null) {
                            tName = data.getLabel();
                        }
                        switch (errorCode) {
                            case 304:
                                app.getCacheManager().forceActivateGreeting(data, 4, 2, this, 11, data);
                                break;
                            case 306:
                                alertMessage = activity.getString(R.string.greeting_generic_activation_error, tName);
                                dialog.setMessage(alertMessage);
                                dialog.show();
                                // the retry toast is shown as well
                            case -1:
                                ThemedToast.makeText(app, app.getString(R.string.generic_error_retry), Toast.LENGTH_LONG).show();
                                break;
                        }
                        if (data == null) {
                            return;
                        }
                        refreshGreetingById((int) data.getGreetingId());

                        break;
                    // Context 3 (updateGreeting) and context 11 (forceActivateGreeting); every
                    // call in this class with these codes passes the greeting as contexts[1].
                    case 3:
                    case 11:
                        final GreetingData fD = contexts[1] instanceof GreetingData ? (GreetingData) contexts[1] : null;

                        if (context == 11) {
                            // A forced activation failure always gets the generic activation
                            // message, whatever its code.
                            alertMessage = activity.getString(R.string.greeting_generic_activation_error, (fD != null) ? fD.getLabel() : "");
                        } else {
                            // The -104 to -110 branches cast the error to ErrorDetail to read its
                            // name or payload for the message.
                            switch (errorCode) {
                                case -104:
                                    alertMessage = activity.getString(R.string.greeting_access_error, ((ErrorDetail) error).getName());
                                    break;
                                case -105:
                                    alertMessage = activity.getString(R.string.disactivate_greeting_main, ((ErrorDetail) error).getPayload());
                                    break;
                                case -106:
                                    alertMessage = activity.getString(R.string.greeting_activate_date_past_info, ((ErrorDetail) error).getName());
                                    break;
                                case -107:
                                    final String superCalloX = ((ErrorDetail) error).getName();
                                    alertMessage = activity.getString(R.string.unconditional_exists_error_main, (fD != null) ? fD.getLabel() : "", superCalloX);
                                    break;
                                case -110:
                                    final String contactName = ((ErrorDetail) error).getName();
                                    alertMessage = activity.getString(R.string.anonymous_contact_already_in_used, contactName);
                                    break;
                                default:
                                    // other error codes show no dialog
                                    alertMessage = null;
                                    break;
                            }
                        }

                        // Null is the marker for no dialog; an empty string would still show one.
                        if (alertMessage != null) {
                            dialog.setMessage(alertMessage);
                            dialog.show();
                        }

                        break;

                    // A failed pull-to-refresh only needs the spinner stopped.
                    case 8:
                        screen.stopRefreshing();
                        break;
                }
            }

            // Runs after every branch that does not return, the StatusResult path included, so the
            // fetch banner is hidden after most failures.
            String lastUpdateDate = PlanningFormatter.formatLastRefresh(app, VvmPreferences.getGreetingUpdateDate(app));
            screen.showBannerText(lastUpdateDate);
            screen.showFetchBanner(false);
        }
    }

    /**
     * Offers deletion only for active-line greetings whose type is outside 0 to 3, or that are
     * inactive. Example: an active type 4 greeting gets the dialog, an active type 2 greeting gets
     * nothing, an inactive type 2 greeting gets the dialog.
     */
    @Override
    public void onGreetingLongClick(final GreetingData data) {
        if (listAdapter != null) {
            if (!TextUtils.isEmpty(activeLineNumber) && data.getGreetingKey().equals(activeLineNumber)) {
                if (selectedLine != null && selectedLine.getType() != null) {
                    int type = data.getType();
                    if (!(type == 3 || type == 2 || type == 0 || type == 1) || !data.isActive()) {
                        final ThemedProgressDialog dialog = new ThemedProgressDialog(activity);
                        dialog.setTitle(R.string.title_delete_annonce_txt);
                        dialog.setMessageResource(R.string.text_delete);
                        dialog.setNegativeButton(R.string.delete_confirm_no_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setPositiveButton(R.string.delete_confirm_oui_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The line type is read when the button is pressed, not when the
                                // dialog was opened.
                                final boolean lineTypeIsMobile = selectedLine.getType().equals(UserAccount.Civility.M);

                                AppEvents.sendInfo(app, (lineTypeIsMobile ? "delete_greeting_perso" : "delete_greeting_perso_fixe"), null);
                                // The item is marked selected while the delete runs; the Long id
                                // sent as extra with context 7 lets onSuccess or onError2 clear
                                // that mark again.
                                listAdapter.setSelected(data.getGreetingId(), true);
                                pushGreetingToList(data);
                                app.getCacheManager().deleteGreeting(data.getGreetingKey(), data.getGreetingId(), 4, 0, GreetingPresenter.this, 7, data.getGreetingId());
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            }
        }
    }

    /**
     * Nothing happens when the requested state equals the current one. Deactivating an active
     * greeting with no restrictions is refused: a snackbar shows, and when it is dismissed the
     * item is unmarked, set active again and redrawn.
     */
    @Override
    public void onActivationChanged(final GreetingData data, final boolean active) {
        if (screen != null && listAdapter != null) {

            if (data.isActive() != active) {
                if (!active && data.hasNoRestrictions() && data.isActive()) {
                    listAdapter.setSelected(data.getGreetingId(), true);
                    pushGreetingToList(data);
                    final SnackbarWrapper snack = SnackbarWrapper.make(screen.getView(), R.string.vvm_greetings_cant_deactivate_global_greeting, Snackbar.LENGTH_LONG);
                    snack.setAction(R.string.theme_btn_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                    snack.addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(final Snackbar transientBottomBar, final int event) {
                            refreshGreetingById((int) data.getGreetingId());
                            data.setActive(true);
                            pushGreetingToList(data);
                        }

                        @Override
                        public void onShown(final Snackbar transientBottomBar) {

                        }
                    });

                    snack.show();
                    return;
                }
                // Analytics are sent only for greetings of the active line, but the activation
                // below runs for any greeting.
                if (!TextUtils.isEmpty(activeLineNumber) && data.getGreetingKey().equals(activeLineNumber)) {
                    if (selectedLine != null && selectedLine.getType() != null) {
                        boolean lineTypeIsMobile = selectedLine.getType().equals(UserAccount.Civility.M);
                        AppEvents.sendInfo(app, (active ? (lineTypeIsMobile ? "activate_greeting_perso" : "activate_greeting_perso_fixe") : (lineTypeIsMobile ? "deactivate_greeting_perso" : "deactivate_greeting_perso_fixe")), null);
                    }
                }
                // Activation: when the greeting has no restrictions, every item is unchecked
                // first. Then updateGreeting runs with context 3, and its success handler sends
                // the activation request.
                if (active != data.isActive() && !data.isActive()) {
                    if (data.hasNoRestrictions()) {
                        listAdapter.setAllChecked(false);
                    }
                    listAdapter.setSelected(data.getGreetingId(), true);
                    app.getCacheManager().updateGreeting(data, true, 4, 2, this, 3, data);
                } else if (active != data.isActive()) {
                    listAdapter.setSelected(data.getGreetingId(), true);
                    pushGreetingToList(data);
                    final GreetingData backupData = new GreetingData(data);
                    backupData.setActive(false);
                    app.getCacheManager().setGreetingActive(backupData, false, 4, 0, this, 6, backupData);
                }
            }
        }
    }

    /**
     * contexts[0] is the Integer context code, and later elements are the extras given with the
     * request. Context 6 has no case, so a successful activation changes nothing here.
     */
    @Override
    public void onSuccess(Object result, Object... contexts) {
        if (screen != null) {
            final int context = (Integer) contexts[0];

            switch (context) {
                // Initial account load from createScreen. If the active line is not among the
                // accounts, the app listeners are cleared and the app navigates to /message, yet
                // the code below still runs with a null line.
                case 10:
                    List<UserAccount> accounts = result instanceof ArrayList ? (ArrayList<UserAccount>) result : null;
                    UserAccount line = null;
                    if (!TextUtils.isEmpty(activeLineNumber)) {
                        line = PlanningLookup.findByIdentifier(accounts, activeLineNumber);
                        if (line == null) {

                            if (app.getListeners() != null) {

                                app.getListeners().clear();
                            }

                            getLayout().navigateWithArgs("/message", null);
                        }
                    }
                    selectedLine = line;
                    if (VvmPreferences.getPopulation(app) != Session.Platform.ENTR) {
                        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getBoolean("firebase_feature_pers");
                    }
                    // showState runs before the type checks, so it also covers a null line or a
                    // type that is neither M nor F.
                    screen.showState(selectedLine, activeLineNumber, listAdapter);
                    if (selectedLine != null && selectedLine.getType() != null && listAdapter != null) {
                        if (selectedLine.getType().equals(UserAccount.Civility.M)) {
                            screen.setCreateClickListener(createPersonalClickListener);
                            // For Civility.M lines the loading state follows isActiveLine: a line
                            // with a zero greeting limit or a zero active-greeting limit counts as
                            // loading.
                            listAdapter.refreshLoadingState(!isActiveLine(selectedLine));
                        } else if (selectedLine.getType().equals(UserAccount.Civility.F)) {
                            screen.setCreateClickListener(createFixedClickListener);
                            // For Civility.F lines the list counts as loading while the line's
                            // last greetings update date is 0.
                            listAdapter.setLoadingState(selectedLine.getLastGreetingsUpdateDate() == 0, false);
                        }
                    }
                    break;

                // Same as context 10, but a missing line just leaves selectedLine null; the break
                // below leaves the whole switch, skipping only listener setup for other line
                // types.
                case 0:
                    List<UserAccount> accounts2 = result instanceof ArrayList ? (ArrayList<UserAccount>) result : null;
                    selectedLine = !TextUtils.isEmpty(activeLineNumber) ? PlanningLookup.findByIdentifier(accounts2, activeLineNumber) : null;

                    screen.showState(selectedLine, activeLineNumber, listAdapter);
                    if (selectedLine != null && selectedLine.getType() != null && listAdapter != null) {
                        if (selectedLine.getType().equals(UserAccount.Civility.M)) {
                            screen.setCreateClickListener(createPersonalClickListener);
                            listAdapter.refreshLoadingState(!isActiveLine(selectedLine));
                        } else {
                            if (!selectedLine.getType().equals(UserAccount.Civility.F)) {
                                break;
                            }
                            screen.setCreateClickListener(createFixedClickListener);
                            listAdapter.setLoadingState(selectedLine.getLastGreetingsUpdateDate() == 0, false);
                        }
                    }
                    break;

                // With an id extra (from event code 7), every item is checked, then that id's mark
                // is cleared before the list is redrawn.
                case 1:
                    final ArrayList<GreetingData> data = result instanceof ArrayList ? (ArrayList<GreetingData>) result : null;
                    if (contexts.length == 2) {
                        if (listAdapter != null) {
                            listAdapter.setAllChecked(true);
                        }
                        refreshGreetingById(((Integer) contexts[1]));
                    }
                    // showGreetings draws nothing until selectedLine is set, so the list appears
                    // only after the account result has arrived.
                    showGreetings(data);
                    break;

                case 8:
                    screen.stopRefreshing();
                    break;

                // Delete success is handled only when the Long id extra is present; it clears the
                // mark, shows the success toast and reloads the list.
                case 7:

                    if (contexts.length > 1 && contexts[1] instanceof Long) {
                        refreshGreetingById(((Long) contexts[1]).intValue());
                        ThemedToast.makeText(app, R.string.delete_greeting_ok_txt, Toast.LENGTH_LONG).show();
                        app.getCacheManager().loadGreetings(4, 2, this, 1);
                    }
                    break;
                // Update success for an activation: the updated greeting is redrawn, then an
                // active copy is sent to setGreetingActive with context 6.
                case 3:
                    final GreetingData aNewGreeting = contexts[1] instanceof GreetingData ? (GreetingData) contexts[1] : null;
                    if (aNewGreeting != null) {
                        pushGreetingToList(aNewGreeting);
                        final GreetingData activeGreeting = new GreetingData(aNewGreeting);
                        activeGreeting.setActive(true);

                        app.getCacheManager().setGreetingActive(activeGreeting, true, 4, 0, this, 6, activeGreeting);
                    }
                    break;
                // Single greeting reload; a Long id extra (from event code 12) clears that item's
                // selection before the greeting replaces its list entry.
                case 9:
                    final GreetingData greetingResult = (GreetingData) result;
                    if (greetingResult != null) {

                        if (contexts.length == 2 && contexts[1] instanceof Long) {
                            final Long refreshedId = (Long) contexts[1];
                            if (refreshedId != null) {
                                refreshGreetingById(refreshedId.intValue());
                            }
                        }

                        pushGreetingToList(greetingResult);
                    }
                    break;
                // A successful forced activation still shows an error dialog: it names the
                // conflicting greeting's label if the result has one, else the generic activation
                // message with the label of the greeting from contexts[1].
                case 11:
                    final ThemedProgressDialog dialog = new ThemedProgressDialog(activity);
                    final View.OnClickListener dialogDismissCallback = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    };

                    dialog.setTitle(R.string.error_title);
                    dialog.setPositiveButton(R.string.alert_dialog_ok, dialogDismissCallback);
                    String message = "";
                    GreetingData conflict = result instanceof GreetingData ? (GreetingData) result : null;
                    if (conflict != null && !TextUtils.isEmpty(conflict.getLabel())) {
                        message = activity.getString(R.string.conflicted_planing_with, conflict.getLabel());
                    } else {
                        conflict = contexts[1] instanceof GreetingData ? (GreetingData) contexts[1] : null;
                        message = activity.getString(R.string.greeting_generic_activation_error, (conflict != null) ? conflict.getLabel() : "");
                    }
                    dialog.setMessage(message);
                    dialog.show();
                    break;
            }
        }
    }

    @Override
    public void onHidden(String route) {
        // Hiding the screen also tears it down: playback stops, the adapter and view are
        // dropped, and createScreen rebuilds them when they are null.
        super.onHidden(route);

        if (loader != null) {
            loader.stop();
            loader.releasePlayer();
            loader = null;
        }

        if (listAdapter != null) {
            listAdapter.stopRotation();
            listAdapter = null;
        }

        if (screen != null) {

            ((GreetingMainView) screen).release();
        }
        // screen is nulled even when it was already null, so the next createScreen builds a new
        // view and player.
        screen = null;
    }

    /**
     * Does nothing until selectedLine and its type are known and the adapter exists. Only
     * Civility.M lines pass their greeting limit, others pass 0; the catalog flag is read from
     * remote config except for the ENTR population.
     */
    public void showGreetings(ArrayList<GreetingData> greetings) {
        if (selectedLine != null && selectedLine.getType() != null && listAdapter != null) {
            int nbMaxAllowed = 0;
            if (selectedLine.getType().equals(UserAccount.Civility.M)) {
                nbMaxAllowed = selectedLine.getGreetingMax();
            }
            boolean catalog = false;
            if (VvmPreferences.getPopulation(app) != Session.Platform.ENTR) {
                catalog = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getBoolean("firebase_feature_pers");
            }
            // Only greetings whose key equals the selected line's id reach the adapter.
            listAdapter.updateGreetings(filterByLine(greetings, selectedLine.getLineId()), (selectedLine.getType().equals(UserAccount.Civility.M)), nbMaxAllowed, catalog);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles only the account menu item, stopping the adapter's rotation before navigating to
     * /account; it returns false in every case.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_open_account_section:
                if (listAdapter != null) {
                    listAdapter.stopRotation();
                }
                getLayout().navigateWithArgs("/account", null);

                return false;
            default:
                break;
        }

        return false;
    }

    /**
     * A line is active only when both its greeting limit and its active-greeting limit are
     * non-zero. Example: limits 3 and 0 give false.
     */
    public final boolean isActiveLine(UserAccount line) {

        return line != null && line.getGreetingMax() != 0 && line.getActiveGreetingMax() != 0;
    }

    /**
     * Route this screen declares, returned as a one-element array.
     */
    @Override
    public String[] getPermissions() {
        return new String[]{"/greeting"};
    }

    /**
     * Runs on each display: it reuses the screen and adapter if they exist, but replaces the
     * refresh listener and sends both initial requests (accounts context 10, greetings context 1)
     * each time.
     */
    @Override
    public GreetingMainView createScreen(LayoutInflater inflater, ViewGroup container, String title, Bundle arguments) {
        super.createScreen(inflater, container, title, arguments);
        // Read before the adapter is created, since the new adapter is built with this flag.
        proposeUnknown = VvmPreferences.isThemeUserActive(app);

        if (arguments != null && arguments.containsKey("CURRENT_ACTIVE_LINE_NUMBER")) {
            activeLineNumber = arguments.getString("CURRENT_ACTIVE_LINE_NUMBER");
        }
        // The toolbar manager is needed by a new GreetingMainView and gets the title in every
        // case.
        final BaseToolbarManager manager = getOrCreateView(title, arguments);

        if (screen == null) {
            loader = new PlaybackController(app);
            screen = new GreetingMainView(activity, inflater, container, manager);
        }
        manager.setTitle(R.string.vvm_greeting_main_title);
        if (listAdapter == null) {
            listAdapter = new GreetingAdapter(activity, proposeUnknown, this);
            // The recommendation refresh runs only when a new adapter is made; each result is
            // stored first, so onResume can apply it again.
            app.getSmsSender().refresh(new RoutingService.ResultSubscriber<RecommendationList>() {
                @Override
                public void onNext(RecommendationList recommendations) {
                    pendingLines = recommendations.getRecommendations();
                    applyPendingLines();
                }
            });
        }
        screen.setAdapter(listAdapter);
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GreetingPresenter.this.onRefresh();
            }
        };
        screen.setOnRefreshListener(refreshListener);
        // The banner shows the last greeting update date right away, before the loads return.
        final String lastUpdateDateSynchro = PlanningFormatter.formatLastRefresh(app, VvmPreferences.getGreetingUpdateDate(app));
        screen.setBannerText(lastUpdateDateSynchro);


        app.getMessageStore().loadAccounts(4, 2, this, 10);
        app.getCacheManager().loadGreetings(4, 2, this, 1);
        return screen;
    }


    /**
     * Plays the greeting's sound file on the shared player. With no sound or file, or when the
     * player throws IllegalStateException, an error dialog shows, the toggle is unchecked and the
     * player is released.
     */
    public final void playGreetingFile(Checkable view, GreetingData data) {
        try {
            File f = null;

            if (data.getSound() != null) {
                f = data.getSound().getFile();
            }
            if (f != null) {
                loader.playFile(f, view);
            } else {
                showPlayError();
                view.setChecked(false);
                loader.releasePlayer();
            }
        } catch (IllegalStateException e) {
            showPlayError();
            view.setChecked(false);
            loader.releasePlayer();
        }
    }

    /**
     * Opens the update flow for a greeting of the active line once its type is known. Civility.F
     * lines also log the greeting type and set the propose-unknown option to 3.
     */
    @Override
    public void onGreetingSelected(final GreetingData data) {
        if (!TextUtils.isEmpty(activeLineNumber) && data.getGreetingKey().equals(activeLineNumber)) {
            if (selectedLine != null && selectedLine.getType() != null) {
                Bundle b = new Bundle();
                b.putString("lineId", data.getGreetingKey());
                b.putLong("greetingId", data.getGreetingId());
                b.putString("mode", Mode.UPDATE.name());
                boolean lineTypeIsMobile = selectedLine.getType().equals(UserAccount.Civility.M);
                if (lineTypeIsMobile) {
                    AppEvents.sendInfo(app, "update_greeting_perso", null);
                    b.putString("lineType", UserAccount.Civility.M.name());
                } else {
                    AppEvents.sendInfo(app, "update_greeting_perso_fixe", Integer.toString(data.getType()));
                    b.putString("lineType", UserAccount.Civility.F.name());
                    b.putInt("BUNDLE_PROPOSE_UNKNOWN_OPTION", 3);
                }
                b.putString("vvm_ccb_bks_ts", activeLineNumber);
                getLayout().navigateWithArgs("/greeting/updategreetingsummarystart", b);
            }
        }
    }

    @Override
    public void onPendingChanged(final boolean pending) {
        if (screen != null) {
            screen.setLoading(pending, listAdapter);
        }
    }

    /**
     * Sends any clicked greeting to the update flow as a Civility.F line, with no check of the
     * active line. Types 2 and 3 switch the mode to CREATE, with option 1 when the adapter reports
     * an error greeting and 2 otherwise; other types keep UPDATE with option 1.
     */
    @Override
    public void onGreetingClick(final GreetingData data) {
        final Bundle b = new Bundle();
        b.putString("mode", Mode.UPDATE.name());
        b.putString("lineId", data.getGreetingKey());
        b.putString("lineType", UserAccount.Civility.F.name());
        b.putLong("greetingId", data.getGreetingId());
        if (data.getType() == 2 || data.getType() == 3) {
            final boolean doHaveError = listAdapter.hasErrorGreeting();
            b.putString("mode", Mode.CREATE.name());
            b.putInt("BUNDLE_PROPOSE_UNKNOWN_OPTION", doHaveError ? 1 : 2);

            AppEvents.sendInfo(app, "create_greeting_default_fix", Integer.toString(data.getType()));
        } else {
            b.putString("mode", Mode.UPDATE.name());
            b.putInt("BUNDLE_PROPOSE_UNKNOWN_OPTION", 1);
            AppEvents.sendInfo(app, "update_greeting_default_fixe", Integer.toString(data.getType()));
        }
        // The greeting's own key goes under vvm_ccb_bks_ts here, not activeLineNumber.
        b.putString("vvm_ccb_bks_ts", data.getGreetingKey());
        getLayout().navigateWithArgs("/greeting/updategreetingsummarystart", b);
    }

    /**
     * Replaces the adapter's entry for this greeting and redraws only that item; does nothing
     * without an adapter.
     */
    public final void pushGreetingToList(final GreetingData data) {
        if (listAdapter != null) {

            listAdapter.replaceGreeting(data);
            listAdapter.notifyGreetingChanged(data);
        }
    }

    /**
     * Clears the selection mark of the greeting with this id and redraws it; the int id is widened
     * to long for the lookup, and an unknown id or a missing adapter does nothing.
     */
    public void refreshGreetingById(final int idGreeting) {
        if (listAdapter != null) {
            GreetingData greetingToBeNotified = listAdapter.findGreeting((long) idGreeting);
            if (greetingToBeNotified != null) {
                listAdapter.setSelected(greetingToBeNotified.getGreetingId(), false);
                listAdapter.notifyGreetingChanged(greetingToBeNotified);
            }
        }
    }

    /**
     * With no active line the arguments bundle stays empty.
     */
    @Override
    public void onCatalogLinkClick() {
        final Bundle args = new Bundle();
        if (activeLineNumber != null) {
            args.putString("vvm_ccb_bks_ts", activeLineNumber);
            args.putString("CURRENT_ACTIVE_LINE_NUMBER", activeLineNumber);
        }
        getLayout().navigateWithArgs("/greeting/webview/inner", args);
    }
    /** --------- LIFECYCLE METHODS ------------- */

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in the constructor; after this no events arrive.
        MessageNotifier.getInstance().unregisterObserver(GreetingPresenter.this);
    }

    /**
     * Pausing only stops playback and rotation; unlike onHidden, the player and adapter are kept
     * for resume.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (loader != null) {
            loader.stop();
        }
        if (listAdapter != null) {
            listAdapter.stopRotation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the catalog items stored earlier again, since the adapter may not have shown
        // them yet.
        applyPendingLines();
    }

    /**
     * Pull-to-refresh request (context 8); success only stops the spinner, so the fetch banner
     * stays until event code 7 or the error path hides it.
     */
    public void onRefresh() {
        if (screen != null) {

            screen.showFetchBanner(true);
        }
        app.getCacheManager().refreshGreetings(2, 0, this, 8);
    }

    /**
     * Builds a new single-button dialog on each call; OK just dismisses it.
     */
    public final void showPlayError() {
        final ThemedProgressDialog dialog = new ThemedProgressDialog(activity);
        final View.OnClickListener dialogDismissCallback = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };

        dialog.setTitle(R.string.error_title);
        dialog.setMessageResource(R.string.mediafile_play_exception);
        dialog.setPositiveButton(R.string.alert_dialog_ok, dialogDismissCallback);
        dialog.show();
    }

    /**
     * Needs both an adapter and received items; until both exist, it does nothing.
     */
    public final void applyPendingLines() {
        if (listAdapter != null && pendingLines != null) {
            listAdapter.setCatalogItems(pendingLines);
        }
    }

}
