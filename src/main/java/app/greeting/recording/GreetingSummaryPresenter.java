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

import app.ErrorHandler;
import app.data.model.Line;
import app.data.model.contact.ContactNumbers;
import app.data.request.GreetingRequestManager;
import app.data.request.RequestListener;
import app.error.GlobalError;
import app.format.DateFormats;
import app.contacts.choice.GreetingSummaryView;
import app.ui.PlanningFormatter;
import core.AppActivity;
import core.analytics.Analytics;
import core.error.RequestError;
import core.navigation.history.NavigationHistory;
import org.slf4j.LoggerFactory;
import ui.params.ScreenParams;
import ui.screen.controller.base.BaseScreenController;
import ui.widget.AppToast;
import ui.widget.LoadingDialog;
import ui.widget.MessageDialog;

public class GreetingSummaryPresenter extends BaseScreenController<VVMApplication, GreetingSummaryView>
        implements RequestListener, GreetingSummaryView.Listener {
    public GreetingData greeting;
    public Line.Type lineType;
    public String mode;
    public String mediaName;
    public LoadingDialog loadingDialog;

    static {
        LoggerFactory.getLogger(GreetingSummaryPresenter.class);
    }

    public GreetingSummaryPresenter(AppActivity activity, Bundle args) {
        super(activity, args);
    }

    @Override
    public void onPlaybackError() {
        MessageDialog dialog = new MessageDialog(this.activity);
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.setTitle(R.string.error_title);
        dialog.setMessageRes(R.string.mediafile_play_exception);
        dialog.setPositiveButton(R.string.alert_dialog_ok, dismissListener);
        dialog.show();
    }

    // Request types: 1 = create, 2 = update, 3 = planning conflict check
    @Override
    public void onRequestError(RequestError error, Object... args) {
        // After onRemoved the view is null; late callbacks are ignored, which also leaves any
        // loading dialog open.
        if (view == null) {
            return;
        }
        // args[0] is always the request type passed when the request was started; a missing or
        // non-Integer first argument throws here.
        int requestType = (Integer) args[0];
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ErrorHandler errorHandler = ((SFRVVMMain) activity).getErrorHandler();
        if (error instanceof GlobalError) {
            errorHandler.handle(error);
            return;
        }
        // A null error is treated as code 0, which falls into the unknown failure message.
        int code = error != null ? error.getCode() : 0;
        String message;
        if (requestType == 1) {
            GreetingData requested = (GreetingData) args[1];
            switch (code) {
                case -1:
                    errorHandler.handle(error);
                    return;
                case 302:
                    message = application.getString(R.string.vvm_greeting_error_max_number);
                    break;
                case 304:
                    // A 304 is not reported directly: a conflict lookup is started with request
                    // type 3 and the same greeting as its tag, and its outcome is shown from the
                    // callback.
                    application.getGreetingRequestManager().findPlanningConflict(requested, 4, 2, this, 3, requested);
                    return;
                case -116:
                case 316:
                    // With no requested greeting there is no label to show, so the error is
                    // dropped without any dialog.
                    if (requested == null) {
                        return;
                    }
                    message = application.getString(R.string.alert_dialog_label_conflict_greeting_failure_msg,
                            requested.getLabel());
                    break;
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
                    message = application.getString(R.string.alert_dialog_create_greeting_failure_msg,
                            requested.getLabel());
                    break;
                default:
                    message = application.getString(R.string.alert_dialog_unknown_failure_msg);
                    break;
            }
        } else if (requestType == 2) {
            GreetingData requested = (GreetingData) args[1];
            // Update accepts more codes than create (303, 308 to 311, 318) as known failures; the
            // same code may therefore give the unknown message on create and a labelled one on
            // update.
            switch (code) {
                case -1:
                    errorHandler.handle(error);
                    return;
                case 302:
                    message = application.getString(R.string.vvm_greeting_error_max_number);
                    break;
                case 304:
                    application.getGreetingRequestManager().findPlanningConflict(requested, 4, 2, this, 3, requested);
                    return;
                case -116:
                case 316:
                    if (requested == null) {
                        return;
                    }
                    message = application.getString(R.string.alert_dialog_label_conflict_greeting_failure_msg,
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
                    message = application.getString(R.string.alert_dialog_update_greeting_failure_msg,
                            requested.getLabel());
                    break;
                default:
                    message = application.getString(R.string.alert_dialog_unknown_failure_msg);
                    break;
            }
        } else if (requestType == 3) {
            // The conflict lookup's tag is checked with instanceof, so a missing or different tag
            // gives an empty label instead of a ClassCastException.
            GreetingData requested = args[1] instanceof GreetingData ? (GreetingData) args[1] : null;
            // Mode is upper-cased here, but onSave and createView call valueOf on it unchanged, so
            // those paths need the stored mode to already match the enum constant's case.
            message = GreetingEditScreen.Mode.CREATE == GreetingEditScreen.Mode.valueOf(mode.toUpperCase(Locale.US))
                    ? application.getString(R.string.alert_dialog_create_greeting_failure_msg,
                    requested != null ? requested.getLabel() : "")
                    : application.getString(R.string.alert_dialog_update_greeting_failure_msg,
                    requested != null ? requested.getLabel() : "");
        } else {
            return;
        }
        showErrorDialog(message);
    }

    @Override
    public void onPlayClicked(GreetingData item, Checkable checkable) {
        int type = greeting.getType();
        // Types 0 to 3 are tracked as default greetings and 4 as personal; any other type sends no
        // event but still plays.
        if (type != 3 && type != 2 && type != 0 && type != 1) {
            if (greeting.getType() == 4) {
                Analytics.trackEvent(application, "play_greeting_perso", null);
            }
        } else {
            Analytics.trackEvent(application, "play_greeting_default", null);
        }
        // A greeting without media plays a null file, leaving the view to handle it.
        File file = greeting.getMedia() != null ? greeting.getMedia().getFile() : null;
        view.playFile(file);
    }

    @Override
    public void onRequestSuccess(Object result, Object... args) {
        if (view == null) {
            return;
        }
        int requestType = (Integer) args[0];
        if (requestType != 1 && requestType != 2) {
            // Type 3 is the planning conflict lookup started after a 304; its result is reported
            // as an error dialog even though the lookup itself succeeded.
            if (requestType == 3) {
                try {
                    GreetingData conflicting = result instanceof GreetingData ? (GreetingData) result : null;
                    String message;
                    // A conflicting greeting with a non-empty label names the clash; otherwise the
                    // message falls back to the create or update failure text for the requested
                    // greeting.
                    if (conflicting != null && !TextUtils.isEmpty(conflicting.getLabel())) {
                        message = application.getString(R.string.conflicted_planing_with, conflicting.getLabel());
                    } else {
                        GreetingData requested = args[1] instanceof GreetingData ? (GreetingData) args[1] : null;
                        message = GreetingEditScreen.Mode.CREATE
                                == GreetingEditScreen.Mode.valueOf(mode.toUpperCase(Locale.US))
                                ? application.getString(R.string.alert_dialog_create_greeting_failure_msg,
                                requested != null ? requested.getLabel() : "")
                                : application.getString(R.string.alert_dialog_update_greeting_failure_msg,
                                requested != null ? requested.getLabel() : "");
                    }
                    showErrorDialog(message);
                } catch (Exception ignored) {
                    // failures while reporting the conflict are ignored
                }
            }
        } else {
            try {
                // Success is only acted on while a loading dialog exists; openGreetingList clears
                // the navigation history, so this screen is left before the toast is shown.
                if (this.loadingDialog != null) {
                    this.loadingDialog.dismiss();
                    openGreetingList();
                    // args[1] is the greeting passed as the request tag in onSave, so the toast
                    // describes the object that was just sent, not a fresh copy from the server.
                    GreetingData saved = (GreetingData) args[1];
                    if (saved != null) {
                        showSuccessToast(GreetingEditScreen.Mode.CREATE
                                == GreetingEditScreen.Mode.valueOf(mode.toUpperCase(Locale.US)), saved);
                    }
                }
            } catch (Exception ignored) {
                // failures while confirming the save are ignored
            }
        }
    }

    @Override
    public void onRemoved(String route) {
        super.onRemoved(route);
        if (view != null) {
            view.release();
        }
        // The view is cleared after release so the null checks in request callbacks and text
        // watchers stop touching a released view.
        view = null;
    }

    public final void showSuccessToast(boolean created, GreetingData saved) {
        String label;
        // On an F line every greeting except type 4 is shown under the fixed default label rather
        // than its own.
        if (this.lineType == Line.Type.F && saved.getType() != 4) {
            label = application.getString(R.string.default_greeting_label);
        } else {
            label = saved.getLabel();
        }
        String greetingWord = application.getString(R.string.greeting_instance);
        String action = application.getString(created ? R.string.enregistree : R.string.miseajour);
        GreetingData.PlanningData planning = saved.getPlanning();
        Toast toast;
        if (planning != null) {
            long start = planning.getStartTime();
            long end = planning.getEndTime();
            String startText = (String) DateFormat.format(DateFormats.DATE_PATTERN, start);
            String endText = (String) DateFormat.format(DateFormats.DATE_PATTERN, end);
            // Lower-cased so it can be compared with the lower-cased all-day string; an all-day
            // planning then adds no time range to the text.
            String timeRange = PlanningFormatter.formatTimeRange(application, planning).toLowerCase(Locale.getDefault());
            String recurrence = "";
            if (timeRange.equals(application.getString(R.string.all_day).toLowerCase(Locale.getDefault()))) {
                timeRange = "";
            }
            long days = planning.getRecurrenceDays();
            // Neither no day nor every day of the week
            if (days > 0L && days < 127L) {
                recurrence = application.getString(R.string.recurrence_preposition,
                        PlanningFormatter.formatRecurrence(application, planning).toLowerCase(Locale.getDefault()));
            }
            toast = AppToast.makeText(application, application.getString(R.string.update_periode, greetingWord, label,
                    startText, endText, timeRange, recurrence, action), 1);
        } else if (saved.getContacts() != null && !saved.getContacts().isEmpty()) {
            String contactMode = application.getString(R.string.contact_mode_popup);
            int size = saved.getContacts().size();
            if (size > 1) {
                toast = AppToast.makeText(application, application.getString(R.string.update_multi_contact,
                        greetingWord, label, contactMode, size, action), 1);
            } else {
                // Reached only with size 1 after the size > 1 check, since an empty list takes a
                // later branch; this return is defensive.
                if (size != 1) {
                    return;
                }
                GreetingContactData contact = saved.getContacts().get(0);
                if (ContactNumbers.isUnknown(contact)) {
                    toast = AppToast.makeText(application, application.getString(R.string.update_one_contact,
                            greetingWord, label, contactMode, application.getString(R.string.unknowned_numero),
                            action), 1);
                } else {
                    toast = AppToast.makeText(application, application.getString(R.string.update_one_contact,
                            greetingWord, label, contactMode, contact.getNumber(), action), 1);
                }
            }
        } else if (saved.isEnabled()) {
            String message;
            if (lineType == Line.Type.F) {
                if (saved.getType() != 3 && saved.getType() != 2 && saved.getType() != 0 && saved.getType() != 1) {
                    message = application.getString(R.string.update_greeting_always, label);
                } else {
                    message = application.getString(R.string.update_default_greeting, label);
                }
            } else {
                // On a line that is neither F nor M an enabled greeting without planning or
                // contacts shows no toast.
                if (lineType != Line.Type.M) {
                    return;
                }
                message = application.getString(R.string.update_greeting_always, label);
            }
            toast = AppToast.makeText(application, message, 1);
        } else {
            toast = AppToast.makeText(application,
                    application.getString(R.string.update_default, greetingWord, label, action), 1);
        }
        toast.show();
    }

    @Override
    public String[] getRoutes() {
        return new String[]{"/greeting/summary_end"};
    }

    @Override
    public GreetingSummaryView createView(LayoutInflater inflater, ViewGroup container, String route, Bundle args) {
        super.createView(inflater, container, route, args);
        ScreenParams params = getScreenParams(route, args);
        // The view is reused across calls; a second call also adds another label watcher to it.
        if (view == null) {
            view = new GreetingSummaryView(activity, inflater, container, params, this);
        }
        // Without arguments the greeting is reset and no view is returned, but the view created
        // above is kept.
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
                // Upper-cased with Locale.US so the name maps to the enum even under locales such
                // as Turkish.
                this.lineType = Line.Type.valueOf(type.toUpperCase(Locale.US));
            }
        }
        if (args.containsKey("mode")) {
            this.mode = args.getString("mode");
        }
        if (args.containsKey("media_name")) {
            mediaName = args.getString("media_name");
        }
        // The view is bound only when all four arguments are present; keys missing now keep the
        // values of an earlier call.
        if (greeting != null && lineType != null && mode != null && mediaName != null) {
            view.bind(greeting, lineType, GreetingEditScreen.Mode.valueOf(mode), mediaName);
        }
        TextWatcher labelWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the label disables save, and any edit enables it first, so the last
                // call for an empty field wins.
                if (TextUtils.isEmpty(editable) && view != null) {
                    view.disableSaveButton();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if (view != null) {
                    view.enableSaveButton();
                }
            }
        };
        view.addLabelWatcher(labelWatcher);
        if (lineType != Line.Type.F) {
            if (lineType == Line.Type.M) {
                // In create mode on an M line only types 2 and 3 may be saved before a label is
                // typed; in edit mode save starts enabled only if a label already exists.
                if (GreetingEditScreen.Mode.CREATE.name() != null
                        && GreetingEditScreen.Mode.CREATE.name().equals(this.mode)) {
                    // Reached only in create mode on an M line; a missing greeting argument makes
                    // this throw.
                    if (this.greeting.getType() != 3 && this.greeting.getType() != 2) {
                        view.disableSaveButton();
                    } else {
                        view.enableSaveButton();
                    }
                } else if (view.hasLabel()) {
                    view.enableSaveButton();
                }
            }
        } else {
            // F lines need no label, because onSave overwrites or keeps it by type.
            view.enableSaveButton();
        }
        Analytics.trackScreen(application, "greeting_end_summary", null);
        return view;
    }

    @Override
    public void onSave(String label) {
        if (this.greeting == null) {
            return;
        }
        int type = greeting.getType();
        if (lineType == Line.Type.M) {
            this.greeting.setLabel(label);
            this.greeting.setEnabled(true);
        } else if (lineType == Line.Type.F) {
            // On an F line any type outside 0 to 3 becomes a personal greeting (type 4); types 0
            // to 3 are reset to type 0 with the fixed default label.
            if (type != 3 && type != 2 && type != 0 && type != 1) {
                this.greeting.setEnabled(true);
                this.greeting.setType(4);
            } else {
                this.greeting.setType(0);
                this.greeting.setLabel(application.getString(R.string.vvm_greeting_fix_label_default));
            }
        }
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        GreetingRequestManager requests = application.getGreetingRequestManager();
        // Both branches send the same request; an incomplete greeting in create mode is only
        // forced to enabled first.
        if (this.greeting.isComplete()) {
            loadingDialog.show();
            if (GreetingEditScreen.Mode.CREATE == GreetingEditScreen.Mode.valueOf(mode)) {
                // The greeting is passed again as the tag so the callbacks get it back as args[1];
                // 1 and 2 are the request types onRequestSuccess and onRequestError switch on.
                requests.createGreeting(this.greeting, 4, 0, this, 1, this.greeting);
            } else {
                requests.updateGreeting(this.greeting, 4, 0, this, 2, this.greeting);
            }
        } else {
            loadingDialog.show();
            if (GreetingEditScreen.Mode.CREATE == GreetingEditScreen.Mode.valueOf(mode)) {
                if (!this.greeting.isEnabled()) {
                    this.greeting.setEnabled(true);
                }
                requests.createGreeting(this.greeting, 4, 0, this, 1, this.greeting);
            } else {
                requests.updateGreeting(this.greeting, 4, 0, this, 2, this.greeting);
            }
        }
    }

    public final void showErrorDialog(String message) {
        MessageDialog dialog = new MessageDialog(this.activity);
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

    public final void openGreetingList() {
        NavigationHistory history = application.getNavigationHistory();
        if (history != null) {
            // History is cleared so going back from the greeting list cannot return to this
            // summary.
            history.clear();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("BZS.SA", true);
        if (lineType != null) {
            bundle.putBoolean("IS_FROM_MOBILE_HUB_ITEM", lineType.equals(Line.Type.M));
        }
        if (greeting != null) {
            bundle.putString("CURRENT_ACTIVE_LINE_NUMBER", greeting.getLineNumber());
            bundle.putString("vvm_ccb_bks_ts", this.greeting.getLineNumber());
        }
        getNavigator().navigate("/greeting", bundle);
    }

    public final void createLoadingDialog() {
        // The dialog is not cancelable, so this override runs only if cancel is called in code; it
        // then leaves the screen as well.
        loadingDialog = new LoadingDialog(activity) {
            @Override
            public void cancel() {
                super.cancel();
                GreetingSummaryPresenter.this.getNavigator().goBack();
            }
        };
        loadingDialog.setCancelable(false);
    }
}
