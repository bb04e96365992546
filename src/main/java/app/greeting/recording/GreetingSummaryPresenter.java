/*
 * Runs the greeting summary screen. createScreen reads the greeting, line type, mode and media
 * name from the screen arguments, binds them to the view and sets the starting state of the save
 * button. onSave adjusts the greeting for the line type and passes it to the cache manager's
 * create or update request, with this presenter as callback and a request type and the greeting as
 * trailing values. onSuccess and onError2 read those values back from args[0] and args[1], then
 * either open the greeting list with a confirmation toast or show an error dialog. Both callbacks
 * dismiss the shared loadingDialog, which onSave creates on first use.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.Toast;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.SFRVVMMain;
import com.welvelia.android.vvm.data.model.GreetingContactData;
import com.welvelia.android.vvm.data.model.GreetingData;

import java.io.File;
import java.util.Locale;

import app.time.ErrorDialogHandler;
import app.line.model.UserAccount;
import app.contacts.GreetingContacts;
import app.greeting.sound.GreetingRemoteService;
import app.greeting.sound.ActionCallback;
import app.vvm.error.StatusResult;
import app.util2.PhoneNumbers;
import app.contacts.choice.GreetingSummaryView;
import app.ui.PlanningFormatter;
import app.base.ActivityHolder;
import app.bridge.AppEvents;
import app.error.ApiException;
import app.nav.router.BackStack;
import org.slf4j.LoggerFactory;
import app.ui.toolbar.BaseToolbarManager;
import app.theme.presenter.BaseScreenHost;
import c.e.a.k.dialogs.ThemedToast;
import c.e.a.k.dialogs.BlockingDialog;
import c.e.a.k.dialogs.ThemedProgressDialog;

public class GreetingSummaryPresenter extends BaseScreenHost<VVMApplication, GreetingSummaryView>
        implements ActionCallback, GreetingSummaryView.Listener {
    /**
     * Comes from the "greeting" argument in createScreen; onSave changes its label, type and
     * active flag in place before sending it.
     */
    public GreetingData greeting;
    /**
     * Parsed from the "lineType" argument after upper-casing with Locale.US. The F and M values
     * choose the save rules, the starting state of the save button and the toast text.
     */
    public UserAccount.Civility lineType;
    /**
     * Raw mode string from the arguments. It is matched against GreetingPresenter.Mode.CREATE
     * through Mode.valueOf, and by name in createScreen.
     */
    public String mode;
    public String mediaName;
    /**
     * Stays null until the first onSave. For request types 1 and 2, onSuccess only navigates and
     * toasts when this is set.
     */
    public BlockingDialog loadingDialog;

    static {
        LoggerFactory.getLogger(GreetingSummaryPresenter.class);
    }

    public GreetingSummaryPresenter(ActivityHolder activity, Bundle args) {
        super(activity, args);
    }

    /**
     * Shows a one-button error dialog with a fixed playback message; its OK button only dismisses
     * it.
     */
    @Override
    public void onPlaybackError() {
        ThemedProgressDialog dialog = new ThemedProgressDialog(this.activity);
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.setTitle(R.string.error_title);
        dialog.setMessageResource(R.string.mediafile_play_exception);
        dialog.setPositiveButton(R.string.alert_dialog_ok, dismissListener);
        dialog.show();
    }

    // Request types: 1 = create, 2 = update, 3 = planning conflict check
    @Override
    public void onError2(ApiException error, Object... args) {
        // Errors that arrive after onHidden has cleared the screen are dropped.
        if (screen == null) {
            return;
        }
        // The request type is the value placed after the callback in the scheduling call, so
        // args[1] is the greeting that was sent.
        int requestType = (Integer) args[0];
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ErrorDialogHandler errorHandler = ((SFRVVMMain) activity).getErrorDialogHandler();
        // StatusResult errors go straight to the handler and skip the code mapping below.
        if (error instanceof StatusResult) {
            errorHandler.handleError(error);
            return;
        }
        // A null error gives code 0, which lands in the default unknown-failure message for types
        // 1 and 2.
        int code = error != null ? error.getErrorCode() : 0;
        String message;
        if (requestType == 1) {
            GreetingData requested = (GreetingData) args[1];
            switch (code) {
                case -1:
                    errorHandler.handle(error);
                    return;
                case 302:
                    message = app.getString(R.string.vvm_greeting_error_max_number);
                    break;
                case 304:
                    // No message is shown here. The forced activation reports back to this
                    // presenter as request type 3, so its result comes in through onSuccess or
                    // onError2 again.
                    app.getCacheManager().forceActivateGreeting(requested, 4, 2, this, 3, requested);
                    return;
                case -116:
                case 316:
                    // Without the requested greeting there is no label for the message, so nothing
                    // is shown.
                    if (requested == null) {
                        return;
                    }
                    message = app.getString(R.string.alert_dialog_label_conflict_greeting_failure_msg,
                            requested.getLabel());
                    break;
                // Create shows its failure message for a shorter code list than update. For
                // example, code 303 gives the create-failure text on update but the
                // unknown-failure text on create.
                case 300:
                case 301:
                case 305:
                case 306:
                case 312:
                case 313:
                case 314:
                case 315:
                case 317:
                case 319:
                case 320:
                case 321:
                case 322:
                    if (requested == null) {
                        return;
                    }
                    message = app.getString(R.string.alert_dialog_create_greeting_failure_msg,
                            requested.getLabel());
                    break;
                default:
                    message = app.getString(R.string.alert_dialog_unknown_failure_msg);
                    break;
            }
        } else if (requestType == 2) {
            GreetingData requested = (GreetingData) args[1];
            switch (code) {
                case -1:
                    errorHandler.handle(error);
                    return;
                case 302:
                    message = app.getString(R.string.vvm_greeting_error_max_number);
                    break;
                case 304:
                    app.getCacheManager().forceActivateGreeting(requested, 4, 2, this, 3, requested);
                    return;
                case -116:
                case 316:
                    if (requested == null) {
                        return;
                    }
                    message = app.getString(R.string.alert_dialog_label_conflict_greeting_failure_msg,
                            requested.getLabel());
                    break;
                case 300:
                case 301:
                case 303:
                case 305:
                case 306:
                case 308:
                case 309:
                case 310:
                case 311:
                case 312:
                case 313:
                case 314:
                case 315:
                case 317:
                case 318:
                case 319:
                case 320:
                case 321:
                case 322:
                    if (requested == null) {
                        return;
                    }
                    message = app.getString(R.string.alert_dialog_update_greeting_failure_msg,
                            requested.getLabel());
                    break;
                default:
                    message = app.getString(R.string.alert_dialog_unknown_failure_msg);
                    break;
            }
        } else if (requestType == 3) {
            // Type 3 ignores the error code, and the message depends only on the mode. For
            // example, mode "create" upper-cases to CREATE and picks the create-failure text, with
            // an empty label when args[1] is not a GreetingData.
            GreetingData requested = args[1] instanceof GreetingData ? (GreetingData) args[1] : null;
            message = GreetingPresenter.Mode.CREATE == GreetingPresenter.Mode.valueOf(mode.toUpperCase(Locale.US))
                    ? app.getString(R.string.alert_dialog_create_greeting_failure_msg,
                    requested != null ? requested.getLabel() : "")
                    : app.getString(R.string.alert_dialog_update_greeting_failure_msg,
                    requested != null ? requested.getLabel() : "");
        } else {
            return;
        }
        showErrorDialog(message);
    }

    /**
     * Plays the presenter's own greeting, not the item passed in. Types 0 to 3 log
     * play_greeting_default, type 4 logs play_greeting_perso, and other types log nothing.
     */
    @Override
    public void onPlayClicked(GreetingData item, Checkable checkable) {
        int type = greeting.getType();
        if (type != 3 && type != 2 && type != 0 && type != 1) {
            if (greeting.getType() == 4) {
                AppEvents.sendInfo(app, "play_greeting_perso", null);
            }
        } else {
            AppEvents.sendInfo(app, "play_greeting_default", null);
        }
        // A greeting without a sound passes a null file to the view.
        File file = greeting.getSound() != null ? greeting.getSound().getFile() : null;
        screen.playFile(file);
    }

    /**
     * Request type 3 is the forced activation started from onError2. Types 1 and 2 are the create
     * and update requests sent by onSave.
     */
    @Override
    public void onSuccess(Object result, Object... args) {
        if (screen == null) {
            return;
        }
        int requestType = (Integer) args[0];
        if (requestType != 1 && requestType != 2) {
            if (requestType == 3) {
                try {
                    // A returned greeting with a label is reported as a planning conflict with
                    // that greeting. Otherwise the same create or update failure text as in
                    // onError2 is shown.
                    GreetingData conflicting = result instanceof GreetingData ? (GreetingData) result : null;
                    String message;
                    if (conflicting != null && !TextUtils.isEmpty(conflicting.getLabel())) {
                        message = app.getString(R.string.conflicted_planing_with, conflicting.getLabel());
                    } else {
                        GreetingData requested = args[1] instanceof GreetingData ? (GreetingData) args[1] : null;
                        message = GreetingPresenter.Mode.CREATE
                                == GreetingPresenter.Mode.valueOf(mode.toUpperCase(Locale.US))
                                ? app.getString(R.string.alert_dialog_create_greeting_failure_msg,
                                requested != null ? requested.getLabel() : "")
                                : app.getString(R.string.alert_dialog_update_greeting_failure_msg,
                                requested != null ? requested.getLabel() : "");
                    }
                    showErrorDialog(message);
                } catch (Exception ignored) {
                    // failures while reporting the conflict are ignored
                }
            }
        } else {
            try {
                // Dismissing, navigating and toasting happen only once onSave has created the
                // loading dialog.
                if (this.loadingDialog != null) {
                    this.loadingDialog.dismiss();
                    openGreetingList();
                    GreetingData saved = (GreetingData) args[1];
                    if (saved != null) {
                        showSuccessToast(GreetingPresenter.Mode.CREATE
                                == GreetingPresenter.Mode.valueOf(mode.toUpperCase(Locale.US)), saved);
                    }
                }
            } catch (Exception ignored) {
                // failures while confirming the save are ignored
            }
        }
    }

    /**
     * Releases the view and nulls it, so callbacks that arrive later return early.
     */
    @Override
    public void onHidden(String route) {
        super.onHidden(route);
        if (screen != null) {
            screen.release();
        }
        screen = null;
    }

    /**
     * Picks the first matching message in this order: planning period, contacts, active with no
     * planning or contacts, and then the generic update text. Every toast uses duration 1, which
     * is Toast.LENGTH_LONG.
     */
    public final void showSuccessToast(boolean created, GreetingData saved) {
        String label;
        // On an F line, any greeting other than type 4 is named with the fixed default label
        // instead of its own label.
        if (this.lineType == UserAccount.Civility.F && saved.getType() != 4) {
            label = app.getString(R.string.default_greeting_label);
        } else {
            label = saved.getLabel();
        }
        String greetingWord = app.getString(R.string.greeting_instance);
        String action = app.getString(created ? R.string.enregistree : R.string.miseajour);
        GreetingData.PlanningData planning = saved.getPlanning();
        Toast toast;
        if (planning != null) {
            long start = planning.getStartDate();
            long end = planning.getEndDate();
            String startText = (String) DateFormat.format(PhoneNumbers.DATE_FORMAT, start);
            String endText = (String) DateFormat.format(PhoneNumbers.DATE_FORMAT, end);
            String timeRange = PlanningFormatter.formatPlanningRange(app, planning).toLowerCase(Locale.getDefault());
            String recurrence = "";
            // A range equal to the localized all-day text, compared in lower case, is left out of
            // the message.
            if (timeRange.equals(app.getString(R.string.all_day).toLowerCase(Locale.getDefault()))) {
                timeRange = "";
            }
            // With days of 0 or 127 the recurrence stays empty. Any mask in between adds the
            // formatted weekdays after the recurrence preposition.
            long days = planning.getDayMask();
            // Neither no day nor every day of the week
            if (days > 0L && days < 127L) {
                recurrence = app.getString(R.string.recurrence_preposition,
                        PlanningFormatter.formatLowerWeekDays(app, planning).toLowerCase(Locale.getDefault()));
            }
            toast = ThemedToast.makeText(app, app.getString(R.string.update_periode, greetingWord, label,
                    startText, endText, timeRange, recurrence, action), 1);
        } else if (saved.getContacts() != null && !saved.getContacts().isEmpty()) {
            String contactMode = app.getString(R.string.contact_mode_popup);
            int size = saved.getContacts().size();
            // Several contacts are summarized by count. A single contact is named by its display
            // label, or by the unknown-number text when it has no numbers.
            if (size > 1) {
                toast = ThemedToast.makeText(app, app.getString(R.string.update_multi_contact,
                        greetingWord, label, contactMode, size, action), 1);
            } else {
                if (size != 1) {
                    return;
                }
                GreetingContactData contact = saved.getContacts().get(0);
                if (GreetingContacts.hasNoNumbers(contact)) {
                    toast = ThemedToast.makeText(app, app.getString(R.string.update_one_contact,
                            greetingWord, label, contactMode, app.getString(R.string.unknowned_numero),
                            action), 1);
                } else {
                    toast = ThemedToast.makeText(app, app.getString(R.string.update_one_contact,
                            greetingWord, label, contactMode, contact.getDisplayLabel(), action), 1);
                }
            }
        } else if (saved.isActive()) {
            String message;
            // On an F line, types 0 to 3 get the default-greeting message and other types get the
            // always message. An M line always gets the always message. Any other line type shows
            // no toast.
            if (lineType == UserAccount.Civility.F) {
                if (saved.getType() != 3 && saved.getType() != 2 && saved.getType() != 0 && saved.getType() != 1) {
                    message = app.getString(R.string.update_greeting_always, label);
                } else {
                    message = app.getString(R.string.update_default_greeting, label);
                }
            } else {
                if (lineType != UserAccount.Civility.M) {
                    return;
                }
                message = app.getString(R.string.update_greeting_always, label);
            }
            toast = ThemedToast.makeText(app, message, 1);
        } else {
            toast = ThemedToast.makeText(app,
                    app.getString(R.string.update_default, greetingWord, label, action), 1);
        }
        toast.show();
    }

    /**
     * The screen declares a single route string as its permission.
     */
    @Override
    public String[] getPermissions() {
        return new String[]{"/greeting/summary_end"};
    }

    /**
     * Reuses an existing view, so a second call only rebinds it. Argument keys that are absent
     * leave the previous field values in place.
     */
    @Override
    public GreetingSummaryView createScreen(LayoutInflater inflater, ViewGroup container, String route, Bundle args) {
        super.createScreen(inflater, container, route, args);
        BaseToolbarManager params = getOrCreateView(route, args);
        if (screen == null) {
            screen = new GreetingSummaryView(activity, inflater, container, params, this);
        }
        // Null arguments clear the greeting and return null before any binding, watcher or button
        // setup.
        if (args == null) {
            this.greeting = null;
            return null;
        }
        if (args.containsKey("greeting")) {
            this.greeting = (GreetingData) args.getParcelable("greeting");
        }
        if (args.containsKey("lineType")) {
            String type = args.getString("lineType");
            if (type != null) {
                this.lineType = UserAccount.Civility.valueOf(type.toUpperCase(Locale.US));
            }
        }
        if (args.containsKey("mode")) {
            this.mode = args.getString("mode");
        }
        if (args.containsKey("media_name")) {
            mediaName = args.getString("media_name");
        }
        // The view is bound only when all four values are known. Here mode is parsed without
        // upper-casing, so it must already match a Mode constant name.
        if (greeting != null && lineType != null && mode != null && mediaName != null) {
            screen.bind(greeting, lineType, GreetingPresenter.Mode.valueOf(mode), mediaName);
        }
        // onTextChanged runs before afterTextChanged. Any edit first enables save, and a field
        // left empty then disables it again.
        TextWatcher labelWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable) && screen != null) {
                    screen.disableSaveButton();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if (screen != null) {
                    screen.enableSaveButton();
                }
            }
        };
        screen.addLabelWatcher(labelWatcher);
        // F lines always start with save enabled. On M lines, create mode enables save only for
        // types 2 and 3, and update mode enables it when a label is present. Other line types keep
        // the view's default state.
        if (lineType != UserAccount.Civility.F) {
            if (lineType == UserAccount.Civility.M) {
                if (GreetingPresenter.Mode.CREATE.name() != null
                        && GreetingPresenter.Mode.CREATE.name().equals(this.mode)) {
                    if (this.greeting.getType() != 3 && this.greeting.getType() != 2) {
                        screen.disableSaveButton();
                    } else {
                        screen.enableSaveButton();
                    }
                } else if (screen.hasLabel()) {
                    screen.enableSaveButton();
                }
            }
        } else {
            screen.enableSaveButton();
        }
        AppEvents.sendDebug(app, "greeting_end_summary", null);
        return screen;
    }

    @Override
    public void onSave(String label) {
        if (this.greeting == null) {
            return;
        }
        int type = greeting.getType();
        if (lineType == UserAccount.Civility.M) {
            this.greeting.setLabel(label);
            this.greeting.setActive(true);
        } else if (lineType == UserAccount.Civility.F) {
            if (type != 3 && type != 2 && type != 0 && type != 1) {
                this.greeting.setActive(true);
                this.greeting.setType(4);
            } else {
                this.greeting.setType(0);
                this.greeting.setLabel(app.getString(R.string.vvm_greeting_fix_label_default));
            }
        }
        // The dialog must exist before either branch below shows it.
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        GreetingRemoteService requests = app.getCacheManager();
        // Both branches show the dialog and send request type 1 for create or 2 for update. The
        // only difference is that a greeting with restrictions is forced active on create.
        if (this.greeting.hasNoRestrictions()) {
            loadingDialog.show();
            if (GreetingPresenter.Mode.CREATE == GreetingPresenter.Mode.valueOf(mode)) {
                requests.scheduleCreate(this.greeting, 4, 0, this, 1, this.greeting);
            } else {
                requests.scheduleUpdateGreeting(this.greeting, 4, 0, this, 2, this.greeting);
            }
        } else {
            loadingDialog.show();
            if (GreetingPresenter.Mode.CREATE == GreetingPresenter.Mode.valueOf(mode)) {
                if (!this.greeting.isActive()) {
                    this.greeting.setActive(true);
                }
                requests.scheduleCreate(this.greeting, 4, 0, this, 1, this.greeting);
            } else {
                requests.scheduleUpdateGreeting(this.greeting, 4, 0, this, 2, this.greeting);
            }
        }
    }

    /**
     * Same layout as the playback error dialog, but with a runtime message; OK only dismisses it.
     */
    public final void showErrorDialog(String message) {
        ThemedProgressDialog dialog = new ThemedProgressDialog(this.activity);
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.setTitle(R.string.error_title);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.alert_dialog_ok, dismissListener);
        dialog.show();
    }

    /**
     * Clears the app's BackStack history before moving to the greeting list.
     */
    public final void openGreetingList() {
        BackStack history = app.getListeners();
        if (history != null) {
            history.clear();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("BZS.SA", true);
        if (lineType != null) {
            bundle.putBoolean("IS_FROM_MOBILE_HUB_ITEM", lineType.equals(UserAccount.Civility.M));
        }
        // The greeting key is sent under two argument names to the list screen.
        if (greeting != null) {
            bundle.putString("CURRENT_ACTIVE_LINE_NUMBER", greeting.getGreetingKey());
            bundle.putString("vvm_ccb_bks_ts", this.greeting.getGreetingKey());
        }
        getLayout().navigateWithArgs("/greeting", bundle);
    }

    /**
     * Back presses and outside touches cannot cancel this dialog. If cancel() is still called in
     * code, the layout also navigates back.
     */
    public final void createLoadingDialog() {
        loadingDialog = new BlockingDialog(activity) {
            @Override
            public void cancel() {
                super.cancel();
                GreetingSummaryPresenter.this.getLayout().goBack();
            }
        };
        loadingDialog.setCancelable(false);
    }
}
