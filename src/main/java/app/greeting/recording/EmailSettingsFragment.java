/*
 * Runs the email settings screen for one voicemail line. createScreen reads the line type and
 * number from its arguments and asks the voicemail sync service to load the settings; onSuccess
 * then fills the presenter. A click on the action-mode item calls saveOptions, which shows a
 * blocking dialog and sends one of two update requests. onSuccess and onError2 tell the load from
 * the saves by the integer operation id passed as the first extra. The presenter lives in the
 * inherited screen field and is cleared on hide, so every callback checks it for null before
 * acting.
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
import app.bridge.AppEvents;
import app.error.ApiException;
import app.actionbar.ActionModeController;
import c.e.a.k.dialogs.BlockingDialog;
import c.e.a.k.dialogs.ThemedProgressDialog;
import c.e.a.k.dialogs.ThemedToast;
import app.theme.presenter.BaseScreenHost;
import app.ui.toolbar.BaseToolbarManager;
import app.line.model.UserAccount;
import app.line.model.VoiceMailSettings;
import app.greeting.sound.ActionCallback;
import app.notify.DefaultMessageObserver;
import app.notify.MessageNotifier;
import app.vvm.error.StatusResult;
import app.contacts.choice.EmailSettingsPresenter;
import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.Locale;

public class EmailSettingsFragment extends BaseScreenHost<VVMApplication, EmailSettingsPresenter>
      implements ActionMode.Callback, ActionCallback, DefaultMessageObserver {
   public UserAccount.Civility lineType;
   public String lineNumber;
   public BlockingDialog progressDialog;

   /**
    * Registers this host for notifier messages as soon as it is built. The matching unregister
    * call is in onDestroy.
    */
   public EmailSettingsFragment(ActivityHolder activity, Bundle arguments) {
      super(activity, arguments);
      MessageNotifier.getInstance().registerObserver(this);
   }

   @Override
   public void onHidden(String route) {
      super.onHidden(route);
      // Dismisses a save dialog that may still be showing, so it does not stay up over the next
      // screen.
      this.hideProgress();
      if(this.screen != null) {
         this.screen.release();
      }

      // Once screen is null, a load or save result that arrives later is ignored by onSuccess and
      // onError2.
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
      // Returning true lets the action mode start with the inflated menu.
      return true;
   }

   @Override
   public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      // The clicked item is not inspected, so any item in the menu starts a save.
      this.saveOptions();
      return true;
   }

   @Override
   public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      // Returns false because the menu is never changed after it is created.
      return false;
   }

   @Override
   public String[] getPermissions() {
      return new String[]{"/settings/email"};
   }

   @Override
   public EmailSettingsPresenter createScreen(LayoutInflater inflater, ViewGroup container, String path, Bundle arguments) {
      super.createScreen(inflater, container, path, arguments);
      // An existing presenter is reused and only gets its title and data again. This host is
      // passed to it as the ActionCallback.
      BaseToolbarManager toolbar = this.getOrCreateView(path, arguments);
      if(this.screen == null) {
         this.screen = new EmailSettingsPresenter(this.activity, inflater, container, toolbar, new ActionModeController(this.activity), this);
      }

      toolbar.setTitle(R.string.title_settings);
      // The screen is returned only when the arguments carry lineType; otherwise the presenter is
      // still built but null is returned. Locale.US keeps the upper-casing independent of the
      // device locale, so "m" becomes "M" and maps to Civility.M. Enum.valueOf throws
      // IllegalArgumentException for a name that is not a constant.
      if(arguments != null && arguments.containsKey("lineType")) {
         String valueStr = arguments.getString("lineType");
         if(valueStr != null) {
            this.lineType = Enum.valueOf(UserAccount.Civility.class, valueStr.toUpperCase(Locale.US));
         }

         // Settings are loaded only when a lineNumber is given; without one the screen shows no
         // data.
         if(arguments.containsKey("lineNumber")) {
            this.lineNumber = arguments.getString("lineNumber");
            // The trailing 1 is the operation id that onSuccess and onError2
            // switch on to recognise this load.
            this.app.getVoicemailSync().loadSettings(this.lineNumber, 6, 2, this, new Object[]{Integer.valueOf(1)});
         }

         return this.screen;
      } else {
         return null;
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      MessageNotifier.getInstance().unregisterObserver(this);
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      // Key code 4 is KeyEvent.KEYCODE_BACK. The press is intercepted only while the presenter
      // reports changes; otherwise the base handling runs.
      if(keyCode == 4 && this.canLeave()) {
         final ThemedProgressDialog dialog = new ThemedProgressDialog(this.activity);
         dialog.setTitle(R.string.error_title);
         dialog.setMessageResource(R.string.confirm_option_validation);
         dialog.setPositiveButton(R.string.theme_btn_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
               // Dismisses any save dialog before leaving without saving.
               EmailSettingsFragment.this.hideProgress();
               EmailSettingsFragment.this.getLayout().goBack();
            }
         });
         dialog.setNegativeButton(R.string.theme_btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
               ((EmailSettingsPresenter)EmailSettingsFragment.this.screen).resetChanged();
            }
         });
         dialog.show();
         return true;
      } else {
         return super.onKeyUp(keyCode, event);
      }
   }

   public final boolean canLeave() {
      // A host without a presenter has no unsaved changes.
      return this.screen != null && ((EmailSettingsPresenter)this.screen).hasChanges();
   }

   @Override
   public void onEvent(int event, String... args) {
      if(this.screen != null) {
         // Event 13 reloads the settings for the current line as load operation 1. All other
         // events are ignored, and nothing is reloaded after the screen has been hidden.
         switch(event) {
         case 13:
            this.app.getVoicemailSync().loadSettings(this.lineNumber, 6, 2, this, new Object[]{Integer.valueOf(1)});
         default:
         }
      }
   }

   @Override
   public void onEventWithCode(int event, int code, String... extra) {
   }

   /**
    * Any exception while the request is built or sent dismisses the dialog and shows the
    * save-error toast. In that case no result callback is expected.
    */
   public final void saveOptions() {
      try {
         this.screen.hideKeyboard();
         this.showProgress();
         // The dialog is already showing at this point, so it is dismissed again and nothing is
         // sent.
         if(this.screen.isAutoInvalid()) {
            this.hideProgress();
            return;
         }

         // M lines send a push-mail mode plus one address; all other types send the presenter's
         // address list. For example, with the auto box checked the mode is AUTOMATIC, and when it
         // is unchecked the mode is DISABLE.
         if(this.lineType == UserAccount.Civility.M) {
            AppEvents.sendInfo(this.app, "check_option_email_forward", "OK");
            String email = this.screen.getEmail();
            VoiceMailSettings.PushMailMode pushMailMode = VoiceMailSettings.PushMailMode.DISABLE;
            if(this.screen.isAutoChecked()) {
               pushMailMode = VoiceMailSettings.PushMailMode.AUTOMATIC;
            }

            this.app.getVoicemailSync().updateEmailForward(this.lineNumber, pushMailMode, email, 50, 0, this, new Object[]{Integer.valueOf(2)});
         } else {
            AppEvents.sendInfo(this.app, "check_option_email_forward_fixe", "OK");
            List<String> addresses = ((EmailSettingsPresenter)this.screen).getAddresses();
            // Uses operation id 3, so both the load callbacks and the save callbacks can tell it
            // apart from the forward update, which uses 2.
            this.app.getVoicemailSync().updateEmailAddresses(this.lineNumber, addresses, 50, 0, this, new Object[]{Integer.valueOf(3)});
         }
      } catch (Exception ex) {
         this.hideProgress();
         ThemedToast.makeText(this.app, R.string.save_options_error, 1).show();
      }

   }

   // The first extra is the operation id: 1 loads the settings, 2 and 3 save them.
   @Override
   public void onError2(ApiException exception, Object... extra) {
      if(this.screen != null) {
         int operationId = ((Integer)extra[0]).intValue();
         // Only saves showed the dialog, so only ids 2 and 3 dismiss it. For a failed load, the
         // error below is still reported.
         switch(operationId) {
         case 1:
         default:
            break;
         case 2:
         case 3:
            this.hideProgress();
         }

         // A StatusResult goes to the error handler as it is. Any other non-null exception shows
         // its error code with the generic save-error text. A null exception shows nothing.
         if(exception instanceof StatusResult) {
            ((SFRVVMMain)this.activity).getErrorHandler().showError(exception);
         } else if(exception != null) {
            ((SFRVVMMain)this.activity).getErrorHandler().showErrorMessage(exception.getErrorCode(), (String)null, this.app.getString(R.string.save_options_error));
         }

      }
   }

   @Override
   public void onSuccess(Object result, Object... extra) {
      if(this.screen != null) {
         int operationId = ((Integer)extra[0]).intValue();
         switch(operationId) {
         case 1:
            // A null result shows the load error. A non-null result is cast to VoiceMailSettings,
            // which throws ClassCastException for any other type.
            VoiceMailSettings settings = result != null?(VoiceMailSettings)result:null;
            if(settings != null) {
               this.screen.updateSettings(this.lineType, settings);
            } else {
               this.screen.showLoadError();
            }
            break;
         case 2:
         case 3:
            // The dialog is dismissed before navigating back, and the confirmation toast is shown
            // afterwards.
            this.hideProgress();
            this.getLayout().goBack();
            ThemedToast.makeText(this.app, R.string.option_saved_ok, 1).show();
            break;
         }

      }
   }

   public final void showProgress() {
      // The dialog is created once and reused for later saves. Its cancel override also navigates
      // back.
      if(this.progressDialog == null) {
         this.progressDialog = new BlockingDialog(this.activity) {
            @Override
            public void cancel() {
               super.cancel();
               EmailSettingsFragment.this.getLayout().goBack();
            }
         };
      }

      // Non-cancelable is set before every show, so back presses and outside touches do not close
      // the dialog while a request is pending.
      this.progressDialog.setCancelable(false);
      this.progressDialog.show();
   }

   public final void hideProgress() {
      // Does nothing if showProgress has never run.
      if(this.progressDialog != null) {
         this.progressDialog.dismiss();
      }

   }

   static {
      LoggerFactory.getLogger(EmailSettingsFragment.class);
   }
}
