/*
 * Shows the summary of one stored greeting, plays its sound and offers modify and delete actions
 * through an action mode. The constructor registers with MessageNotifier, and onDestroy
 * unregisters it. createScreen reads greetingId, lineId, lineType and mode from the bundle and
 * requests the greeting with tag 0. A tag-0 success stores and binds the greeting and starts the
 * action mode, whose onCreateActionMode picks the menu from mode, lineType and greeting type.
 * Delete passes through a confirmation and then deleteGreeting with tag 1; success clears the back
 * stack and navigates to "/greeting". onHidden releases the player and the view and clears
 * lineType and mode.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.SFRVVMMain;
import com.welvelia.android.vvm.data.model.GreetingData;

import java.io.File;
import java.util.Locale;

import android.support.v7.view.ActionMode;
import app.actionbar.ActionModeController;
import app.base.ActivityHolder;
import app.bridge.AppEvents;
import app.contacts.choice.GreetingSummaryView2;
import c.e.a.k.dialogs.ThemedProgressDialog;
import c.e.a.k.dialogs.ThemedToast;
import app.error.ApiException;
import app.greeting.sound.ActionCallback;
import app.line.model.UserAccount;
import app.line.model.UserAccount.Civility;
import app.audio.PlaybackController;
import app.nav.router.BackStack;
import app.notify.DefaultMessageObserver;
import app.notify.MessageNotifier;
import app.theme.presenter.BaseScreenHost;
import app.time.ErrorDialogHandler;
import app.ui.toolbar.BaseToolbarManager;
import app.vvm.error.StatusResult;
import org.slf4j.LoggerFactory;

public class GreetingStartSummaryScreen extends BaseScreenHost<VVMApplication, GreetingSummaryView2> implements ActionMode.Callback, GreetingSummaryView2.GreetingToggleListener, ActionCallback, DefaultMessageObserver {

    /**
     * Parsed from the "mode" key. In CREATE mode, or with no greeting, only the modify menu is
     * shown.
     */
    public GreetingPresenter.Mode mode;
    /**
     * Together with greetingId, identifies the greeting to load; while it is null, no load is
     * requested.
     */
    public String lineId = null;
    /**
     * Created together with the view in createScreen; released and set to null in onHidden.
     */
    public PlaybackController audioPlayer;
    /**
     * Parsed from the upper-cased "lineType" value; M or F selects the menu and the modify route,
     * and any other value gets neither a menu from the type branch nor a route.
     */
    public Civility lineType;
    /**
     * Set by the tag-0 success and used by modify, delete and playback.
     */
    public GreetingData greeting = null;
    /**
     * Holds Long.MIN_VALUE when the bundle has no "greetingId", and that value blocks the load.
     */
    public long greetingId;

    static {
        LoggerFactory.getLogger(GreetingStartSummaryScreen.class);
    }

    public GreetingStartSummaryScreen(ActivityHolder activity, Bundle bundle) {
        super(activity, bundle);

        // Registered for the object's whole life rather than while shown, so onEvent checks screen
        // before acting.
        MessageNotifier.getInstance().registerObserver(this);
    }

    /**
     * Builds a new, unstored dialog each time, which dismisses itself on OK.
     */
    public final void showPlaybackError() {
        final ThemedProgressDialog errorDialog = new ThemedProgressDialog(activity);
        View.OnClickListener onClickOk = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();

            }
        };

        errorDialog.setTitle(R.string.error_title);
        errorDialog.setMessageResource(R.string.mediafile_play_exception);
        errorDialog.setPositiveButton(R.string.alert_dialog_ok, onClickOk);
        errorDialog.show();
    }

    @Override
    public void onEventWithCode(int type, int code, String... ids) {
    }

    @Override
    public void onEvent(int type, String... ids) {
        if (screen != null) {
            // Event type 3 repeats the createScreen load with tag 0, so onSuccess rebinds the
            // greeting and restarts the action mode.
            if (type == 3 && lineId != null) {
                app.getCacheManager().loadGreeting(lineId, greetingId, 4, 2, GreetingStartSummaryScreen.this, Integer.valueOf(0));
            }
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode arg0) {

    }

    @Override
    public void onError2(ApiException e, Object... extras) {
        if (screen==null)return;

        final int data = (Integer) extras[0];
        ErrorDialogHandler hm = ((SFRVVMMain) activity).getErrorDialogHandler();
        switch (data) {
            case 0: {
                getLayout().goBack();
                break;
            }
            case 1: {
                screen.dismissDialog();
                if (e instanceof StatusResult) {
                    hm.handleError(e);
                }  else {
                    final ThemedProgressDialog errorDialog = new ThemedProgressDialog(activity);
                    View.OnClickListener onClickOk = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorDialog.dismiss();

                        }
                    };

                    errorDialog.setTitle(R.string.error_title);
                    errorDialog.setMessage(activity.getString(R.string.alert_dialog_delete_greeting_failure_msg, extras[1]));
                    errorDialog.setPositiveButton(R.string.alert_dialog_ok, onClickOk);
                    errorDialog.show();
                }
                break;
            }

        }
    }

    @Override
    public void onSuccess(Object result, Object... extras) {
        if (screen==null)return;
        final int data = (Integer) extras[0];
        switch (data) {
            case 0: {
                greeting = (GreetingData) result;
                if (greeting != null) {
                    // Binding needs both lineType and mode, but the action mode starts whenever a
                    // greeting arrived.
                    if (lineType != null && mode != null) {
                        screen.bind(greeting, lineType, mode);
                    }
                    screen.startActionMode();
                } else {
                    // A null greeting means there is nothing to summarize, so the screen is left.
                    getLayout().goBack();
                }
                break;
            }
            case 1: {
                screen.dismissDialog();
                BackStack backStack = app.getListeners();
                if (backStack != null) {
                    // Clears the back stack so that the greeting list opened next does not sit on
                    // top of the deleted greeting's screens.
                    backStack.clear();
                }
                Bundle args = new Bundle();
                args.putBoolean("BZS.SA", true);
                if (lineType != null) {
                    // Set to true only for an M line; left unset when lineType is null.
                    args.putBoolean("IS_FROM_MOBILE_HUB_ITEM", lineType.equals(UserAccount.Civility.M));
                }
                if (greeting != null) {
                    // The same greeting key is passed under two keys.
                    args.putString("CURRENT_ACTIVE_LINE_NUMBER", greeting.getGreetingKey());
                    args.putString("vvm_ccb_bks_ts", greeting.getGreetingKey());
                }

                getLayout().navigateWithArgs("/greeting", args);
                ThemedToast.makeText(app, R.string.delete_greeting_ok_txt, 1).show();
                break;
            }
        }
    }

    @Override
    public GreetingSummaryView2 createScreen(LayoutInflater infl, ViewGroup container, String title, Bundle savedStated) {
        super.createScreen(infl, container, title, savedStated);
        BaseToolbarManager toolbar = getOrCreateView(title, savedStated);
        // The view and the player are created together, only when no view exists.
        if (screen == null) {
            screen = new GreetingSummaryView2(activity, infl, container, toolbar, new ActionModeController(activity), this, this);
            audioPlayer = new PlaybackController(app);
        }

        // stays null unless a greeting could be requested
        GreetingSummaryView2 result = null;
        if (savedStated != null) {

            // Long.MIN_VALUE serves as the "absent" marker checked below.
            greetingId = savedStated.getLong("greetingId", Long.MIN_VALUE);
            lineId = savedStated.getString("lineId");

            if (savedStated.containsKey("lineType")) {
                String value = savedStated.getString("lineType");

                // Upper-casing with Locale.US ignores the device locale, so "m" becomes "M";
                // Enum.valueOf throws IllegalArgumentException for a name that is not a constant.
                if(value != null)
                    lineType = Civility.valueOf(Civility.class, value.toUpperCase(Locale.US));
            }

            if (savedStated.containsKey("mode")) {
                String value = savedStated.getString("mode");

                // Unlike lineType, the mode name is used as given, so it must match the constant's
                // case.
                if(value != null)
                    mode = GreetingPresenter.Mode.valueOf(GreetingPresenter.Mode.class, value);
            }

            // Without both an id and a line, the method returns null instead of the view.
            if (savedStated != null && greetingId != Long.MIN_VALUE && lineId != null) {

                // Start load greeting part
                app.getCacheManager().loadGreeting(lineId, greetingId, 4, 2, GreetingStartSummaryScreen.this, Integer.valueOf(0));

                AppEvents.sendDebug(app, "greeting_start_summary", null);
                result = screen;
            }
        }

        return result;
    }

    @Override
    public boolean onActionItemClicked(ActionMode arg0, MenuItem arg1) {
        String route = null;
        if (arg1.getItemId() == R.id.vvm_start_summary_menu_modify) {
            if (greeting != null) {

                Bundle args = new Bundle();
                GreetingData copy = new GreetingData(greeting);
                args.putParcelable("greeting", copy);
                args.putString("lineType", lineType.name());
                args.putString("mode", mode.name());
                args.putString("vvm_ccb_bks_ts", greeting.getGreetingKey());
                if (lineType == Civility.M) {
                    int type = copy.getType();
                    if (type == 0 || type == 1 || type == 2 || type == 3) {
                        route = "/greeting/greetingSelectSoundLibrary";
                    } else {
                        route = "/greeting/greetingselectcontactordate";
                    }

                } else if (lineType == Civility.F) {
                    route = "/greeting/greetingSelectSoundLibrary";
                }
                if(route != null)
                    getLayout().navigateWithArgs(route, args);
            }
        } else if (arg1.getItemId() == R.id.vvm_start_summary_menu_delete) {
            showDeleteConfirmation();
        }

        return false;
    }

    /**
     * On confirmation it sends an info event, shows the view's progress dialog and calls
     * deleteGreeting with tag 1 and the label as an extra that onError2 reads.
     */
    public final void showDeleteConfirmation() {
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
                AppEvents.sendInfo(app, "delete_greeting_perso", null);
                screen.showDialog();
                app.getCacheManager().deleteGreeting(greeting.getGreetingKey(), greeting.getGreetingId(), 4, 0, GreetingStartSummaryScreen.this, 1, greeting.getLabel());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onCreateActionMode(ActionMode arg0, Menu arg1) {
        MenuInflater inflater = new MenuInflater(activity);

        if (GreetingPresenter.Mode.CREATE != mode && greeting != null) {

            int type = greeting.getType();

            if (lineType == Civility.M) {
                if (type == 3
                        || type == 2
                        || type == 0
                        || type == 1) {
                    inflater.inflate(R.menu.start_summary_modify_only_menu, arg1);
                } else {
                    inflater.inflate(R.menu.start_summary_menu, arg1);
                }
            } else if (lineType == Civility.F) {
                if (type == 3
                        || type == 2
                        || type == 0
                        || type == 1) {
                    inflater.inflate(R.menu.start_summary_modify_only_menu, arg1);
                } else {
                    inflater.inflate(R.menu.start_summary_menu, arg1);
                }
            }
        } else {
            // Reached in CREATE mode or before a greeting has loaded.
            inflater.inflate(R.menu.start_summary_modify_only_menu, arg1);
        }

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode arg0, Menu arg1) {
        // Returns false because the menu is never changed after creation.
        return false;
    }

    @Override
    public String[] getPermissions() {
        return new String[]{"/greeting/updategreetingsummarystart"};
    }

    @Override
    public void onToggle(GreetingData data, Checkable checkedTextView) {
        try {
            File soundToPlay = null;
            if (greeting.getSound() != null)
            {
                soundToPlay = greeting.getSound().getFile();
            }

            if (soundToPlay != null) {
                audioPlayer.playFile(soundToPlay, checkedTextView);
            } else {
                showPlaybackError();
                checkedTextView.setChecked(false);
                audioPlayer.releasePlayer();
            }

        } catch (IllegalStateException e) {
            showPlaybackError();
            checkedTextView.setChecked(false);
            audioPlayer.releasePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageNotifier.getInstance().unregisterObserver(this);
    }

    @Override
    public void onHidden(String route) {
        // Clearing lineType and mode makes the next createScreen depend on the bundle again;
        // greeting, lineId and greetingId are kept.
        super.onHidden(route);
        if (audioPlayer != null) {
            audioPlayer.releasePlayer();
        }
        audioPlayer = null;

        if(screen != null){
            screen.release();
        }
        lineType = null;
        mode = null;
        screen = null;
    }
}
