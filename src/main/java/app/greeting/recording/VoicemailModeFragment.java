/*
 * Runs the screen that switches the mailbox recording mode for one voicemail line. createScreen
 * loads the settings for the lineNumber argument, and onSuccess binds the recorded state to the
 * view's switch. A click on the action-mode item sends the opposite of the switch's checked state
 * and shows a blocking dialog until the result arrives. Callbacks tell the load (id 1) from the
 * save (id 2) by the first extra. The view is released and cleared on hide, and every callback
 * checks it for null.
 */
package app.greeting.recording;

import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.activity.SFRVVMMain;

import app.base.ActivityHolder;
import app.base.ScreenLifecycle;
import app.error.ApiException;
import app.actionbar.ActionModeController;
import c.e.a.k.dialogs.BlockingDialog;
import c.e.a.k.dialogs.ThemedProgressDialog;
import c.e.a.k.dialogs.ThemedToast;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import app.line.model.VoiceMailSettings;
import app.greeting.sound.ActionCallback;
import app.vvm.error.StatusResult;
import app.contacts.choice.MediaRecordingView;
import org.slf4j.LoggerFactory;

public class VoicemailModeFragment extends BaseScreenHost<VVMApplication, MediaRecordingView>
      implements ActionMode.Callback, ActionCallback {
   public String lineNumber;
   public BlockingDialog progressDialog;

   public VoicemailModeFragment(ActivityHolder activity, Bundle arguments) {
      super(activity, arguments);
   }

   @Override
   public void onHidden(String route) {
      super.onHidden(route);
      if(this.screen != null) {
         this.screen.release();
      }

      // Once screen is null, later load or save results are ignored by the callbacks.
      this.screen = null;
   }

   @Override
   public ScreenLifecycle.ScreenZone openScreen(String path, Bundle bundle) {
      return ScreenLifecycle.ScreenZone.INNER;
   }

   @Override
   public void onDestroyActionMode(ActionMode mode) {
   }

   @Override
   public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      (new MenuInflater(this.activity)).inflate(R.menu.vvm_menu, menu);
      return true;
   }

   @Override
   public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      this.saveOptions();
      // Returns false after starting the save, which tells ActionMode the item click was not
      // consumed.
      return false;
   }

   @Override
   public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      return false;
   }

   @Override
   public String[] getPermissions() {
      return new String[]{"/settings/moderep"};
   }

   @Override
   public MediaRecordingView createScreen(LayoutInflater inflater, ViewGroup container, String path, Bundle arguments) {
      super.createScreen(inflater, container, path, arguments);
      BaseToolbarManager toolbar = this.getOrCreateView(path, arguments);
      if(this.screen == null) {
         this.screen = new MediaRecordingView(this.activity, inflater, container, toolbar, new ActionModeController(this.activity), this);
      }

      toolbar.setTitle(R.string.title_settings);
      // Unlike the email screen, no lineType is required. Null is returned only when there are no
      // arguments at all.
      if(arguments != null) {
         if(arguments.containsKey("lineNumber")) {
            this.lineNumber = arguments.getString("lineNumber");
            this.app.getVoicemailSync().loadSettings(this.lineNumber, 6, 2, this, new Object[]{Integer.valueOf(1)});
         }

         return this.screen;
      } else {
         return null;
      }
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      // Key code 4 is KeyEvent.KEYCODE_BACK. canLeave is also true when there is no view, so the
      // confirmation dialog appears in that case too.
      if(keyCode == 4 && this.canLeave()) {
         final ThemedProgressDialog dialog = new ThemedProgressDialog(this.activity);
         dialog.setTitle(R.string.error_title);
         dialog.setMessageResource(R.string.confirm_option_validation);
         dialog.setPositiveButton(R.string.theme_btn_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
               VoicemailModeFragment.this.hideProgress();
               VoicemailModeFragment.this.getLayout().goBack();
            }
         });
         dialog.setNegativeButton(R.string.theme_btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Cancel only closes the dialog, so the pending change stays and the user remains
               // on the screen.
               dialog.dismiss();
            }
         });
         dialog.show();
         return true;
      } else {
         return super.onKeyUp(keyCode, event);
      }
   }

   public boolean canLeave() {
      return this.screen == null || ((MediaRecordingView)this.screen).hasPendingChange();
   }

   public final void saveOptions() {
      // Sends the inverse of the switch: a checked switch sends activated false. Here the request
      // goes out before the dialog is shown.
      boolean activated = !this.screen.getSwitch().isChecked();
      this.app.getVoicemailSync().updateRecordingMode(this.lineNumber, activated, 6, 0, this, new Object[]{Integer.valueOf(2)});
      this.showProgress();
   }

   // The first extra is the operation id: 1 loads the settings, 2 saves them.
   @Override
   public void onError2(ApiException exception, Object... extra) {
      if(this.screen != null) {
         int operationId = ((Integer)extra[0]).intValue();
         switch(operationId) {
         case 1:
            // A failed load shows the view's loading error. No dialog was shown for a load, so
            // none is dismissed.
            this.screen.showLoadingError();
            break;
         case 2:
            this.hideProgress();
            // A StatusResult goes to the error handler as it is; other non-null exceptions show
            // their error code with the generic save-error text. A null exception only dismisses
            // the dialog.
            if(exception instanceof StatusResult) {
               ((SFRVVMMain)this.activity).getErrorHandler().showError(exception);
            } else if(exception != null) {
               ((SFRVVMMain)this.activity).getErrorHandler().showErrorMessage(exception.getErrorCode(), (String)null, this.app.getString(R.string.save_options_error));
            }
         }

      }
   }

   @Override
   public void onSuccess(Object result, Object... extra) {
      if(this.screen != null) {
         int operationId = ((Integer)extra[0]).intValue();
         switch(operationId) {
         case 1:
            // A null result shows the loading error. Any non-VoiceMailSettings result makes the
            // cast throw ClassCastException.
            VoiceMailSettings settings = result != null?(VoiceMailSettings)result:null;
            if(settings != null) {
               this.screen.bindRecordingState(settings.isMediaBoxRecordState());
            } else {
               this.screen.showLoadingError();
            }
            break;
         case 2:
            // The toast is shown first, then the dialog is dismissed before navigating back.
            ThemedToast.makeText(this.app, R.string.option_saved_ok, 1).show();
            this.hideProgress();
            this.getLayout().goBack();
         }

      }
   }

   public final void showProgress() {
      // The dialog is built once and reused. Its cancel override navigates back.
      if(this.progressDialog == null) {
         this.progressDialog = new BlockingDialog(this.activity) {
            @Override
            public void cancel() {
               super.cancel();
               VoicemailModeFragment.this.getLayout().goBack();
            }
         };
      }

      // Non-cancelable is set before each show, so the user cannot close the dialog while the save
      // is pending.
      this.progressDialog.setCancelable(false);
      this.progressDialog.show();
   }

   public void hideProgress() {
      // Does nothing if showProgress has never run.
      if(this.progressDialog != null) {
         this.progressDialog.dismiss();
      }

   }

   static {
      LoggerFactory.getLogger(VoicemailModeFragment.class);
   }
}
