/*
 * Drives the call-screening settings screen for a single line. createScreen reads "lineNumber"
 * from the incoming Bundle and requests the current filter state with tag 1, whose result sets or
 * fails the switch. Choosing an item in the action mode menu sends the switch value with tag 2 and
 * shows a non-cancelable blocking dialog. A tag 2 success shows a toast, closes the dialog and
 * navigates back, while a failure closes the dialog and reports through the activity's error
 * handler. Pressing back while canLeave is true asks for confirmation before leaving.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.SFRVVMMain;

import android.support.v7.view.ActionMode;
import app.base.ActivityHolder;
import app.base.ScreenLifecycle;
import app.error.ApiException;
import app.nav.router.Navigator;
import app.actionbar.ActionModeController;
import c.e.a.k.dialogs.BlockingDialog;
import c.e.a.k.dialogs.ThemedProgressDialog;
import c.e.a.k.dialogs.ThemedToast;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import app.greeting.sound.ActionCallback;
import app.line.model.VoiceMailSettings;
import app.vvm.error.StatusResult;
import app.contacts.choice.CallScreeningView;
import org.slf4j.LoggerFactory;

public class SettingsFilterPresenter extends BaseScreenHost<VVMApplication, CallScreeningView>
        implements ActionMode.Callback, ActionCallback {

    /**
     * Set only when the restored Bundle has "lineNumber"; used both to load and to update the
     * filter.
     */
    public String lineNumber;

    static {
        LoggerFactory.getLogger(SettingsFilterPresenter.class);
    }

    public SettingsFilterPresenter(ActivityHolder activityHolder, Bundle arguments) {
        super(activityHolder, arguments);
    }

    // --------------------------------------------------
    //                Events listener                    
    // --------------------------------------------------

    @Override
    public ScreenLifecycle.ScreenZone openScreen(String subScreen, Bundle extras) {
        // Every sub-screen request is answered with the INNER zone.
        return ScreenLifecycle.ScreenZone.INNER;
    }


    /**
     * Both static helpers return the same navigator; the anonymous dialog classes below call them
     * to navigate back.
     */
    public static Navigator getPresenterOnCancel(SettingsFilterPresenter presenter) {
        return presenter.getLayout();
    }

    public static Navigator getPresenterOnOk(SettingsFilterPresenter presenter) {
        return presenter.getLayout();
    }

    @Override
    public void onDestroyActionMode(final ActionMode mode) {

    }

    // --------------------------------------------------
    //                App callbacks                    
    // --------------------------------------------------

    @Override
    public void onError2(ApiException error, Object... extra) {
        if (screen != null) {
            // Tag 1 is the initial load, so its failure shows the view's error state. Tag 2 is the
            // save, so the blocking dialog has to be dismissed before the error is reported.
            switch ((Integer) extra[0]) {
                case 1:
                    screen.showError();
                    break;
                case 2:
                    dismissSavingDialog();
                    // The activity is cast to the main activity type; a different host activity
                    // would throw ClassCastException. A null error is reported with code 0.
                    if (error instanceof StatusResult) {
                        ((SFRVVMMain) activity).getErrorHandler().handleError(error);
                    } else {
                        int errorCode = 0;
                        if (error != null) {
                            errorCode = error.getErrorCode();
                        }
                        ((SFRVVMMain) activity).getErrorHandler().showError(errorCode, null, app.getString(R.string.save_options_error));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSuccess(Object result, Object... extra) {
        if (screen != null) {
            switch ((Integer) extra[0]) {
                case 1:
                    // get the value
                    VoiceMailSettings mParameters = null;
                    // A null result or a missing settings object shows the error state instead of
                    // a stale switch value.
                    if (result != null) {
                        mParameters = (VoiceMailSettings) result;
                    }

                    // bind
                    if (mParameters != null) {
                        screen.setState(mParameters.isCallScreeningEnabled());
                    } else {
                        screen.showError();
                    }
                    break;
                case 2:
                    // On a successful save the user gets a toast, the blocking dialog closes and
                    // the screen navigates back, in that order.
                    ThemedToast.makeText(activity, R.string.option_saved_ok, Toast.LENGTH_LONG).show();
                    dismissSavingDialog();
                    getLayout().goBack();
                    break;
                default:
                    break;
            }
        }
    }


    // --------------------------------------------------
    //                Screen Host interface                    
    // --------------------------------------------------

    @Override
    public void onHidden(String route) {
        super.onHidden(route);
        // With screen null, late load or save callbacks become no-ops.
        if (screen != null) {
            screen.release();
        }
        screen = null;
    }

    @Override
    public String[] getPermissions() {
        return new String[]{"/settings/filter"};
    }

    @Override
    public CallScreeningView createScreen(LayoutInflater inflater, ViewGroup container, String targetScreen, Bundle previousState) {
        super.createScreen(inflater, container, targetScreen, previousState);
        final BaseToolbarManager toolbarMgr = getOrCreateView(targetScreen, previousState);

        if (screen == null) {
            screen = new CallScreeningView(activity, inflater, container, toolbarMgr, new ActionModeController(activity), this);
        }

        // set title
        toolbarMgr.setTitle(R.string.title_settings);


        // ---------- restore ----------
        // get the line number

        if (previousState != null) {
            if (previousState.containsKey("lineNumber")) {
                lineNumber = previousState.getString("lineNumber");
                // Tag 1 routes this result to case 1 of onSuccess and onError2.
                app.getVoicemailSync().requestFilter(lineNumber, 6, 2, this, Integer.valueOf(1));
            }
        } else {
            return null;
        }


        return screen;
    }


    @Override
    public boolean onPrepareActionMode(ActionMode arg0, Menu arg1) {
        // Returning false tells the action mode that the menu was not changed.
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode arg0, Menu menu) {
        MenuInflater inflater = new MenuInflater(activity);
        inflater.inflate(R.menu.vvm_menu, menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode arg0, MenuItem item) {
        // Any menu item triggers a save; returning false does not mark the click as handled.
        saveFilter();
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The confirmation appears only when canLeave is true. OK closes both dialogs and goes
        // back, Cancel stays on the screen, and returning true consumes the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && canLeave()) {

            final ThemedProgressDialog dialog = new ThemedProgressDialog(activity);

            final View.OnClickListener okListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // close the save dialog
                    dismissSavingDialog();

                    // navigate
                    SettingsFilterPresenter.getPresenterOnOk(SettingsFilterPresenter.this).goBack();

                }
            };

            final View.OnClickListener cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            };

            dialog.setTitle(R.string.error_title);
            dialog.setMessageResource(R.string.confirm_option_validation);
            dialog.setPositiveButton(R.string.theme_btn_ok, okListener);
            dialog.setNegativeButton(R.string.theme_btn_cancel, cancelListener);
            dialog.show();

            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    public boolean canLeave() {
        // we have to check if changes was made
        return screen == null || screen.isChanged();
    }


    // --------------------------------------------------
    //                Actions                  
    // --------------------------------------------------

    public final void saveFilter() {
        if (screen == null) {
            return;
        }

        // The switch value is sent with tag 2 and the blocking dialog is shown right after
        // sending; tag 2 callbacks dismiss it.
        boolean checked = screen.getActivateSwitch().isChecked();
        app.getVoicemailSync().updateFilter(lineNumber, checked, 6,
                0, this, new Object[]{Integer.valueOf(2)});
        showSavingDialog();
    }

    /**
     * Created on first save and reused afterwards; dismissSavingDialog tolerates it still being
     * null.
     */
    public BlockingDialog progressDialog;

    public final void showSavingDialog() {
        if (progressDialog == null) {
            // Any call to cancel also navigates back through the presenter's navigator.
            progressDialog = new BlockingDialog(activity) {
                @Override
                public void cancel() {
                    super.cancel();
                    SettingsFilterPresenter.getPresenterOnCancel(SettingsFilterPresenter.this).goBack();
                }
            };
        }
        // Not cancelable, so the back key cannot close it while a save is in flight.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void dismissSavingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
