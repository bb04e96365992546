/*
 * Presents and edits voicemail e-mail settings in two layouts chosen by civility: M shows one
 * push-mail address with an automatic checkbox, other values show a list of archive addresses plus
 * an entry field for adding more, up to five. The caller feeds settings through updateSettings,
 * which fills the views and only then enables the two inner listeners. The text watcher and the
 * checkbox listener react to edits by ticking the checkbox, starting or finishing the action mode
 * and updating the shared changed flag, which hasChanges, resetChanged and the error dialog also
 * read or write. getAddresses and getEmail hand the edited values back.
 */
package app.contacts.choice;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v7.view.ActionMode;
import app.actionbar.ActionModeController;
import app.base.ViewProvider;
import c.e.a.k.dialogs.ThemedProgressDialog;
import app.line.model.UserAccount.Civility;
import app.line.model.VoiceMailSettings;
import app.line.model.VoiceMailSettings.PushMailMode;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;
import app.util2.PhoneNumbers;

import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.widget.SFRVVMAddressView;
import com.welvelia.android.widget.HardListView;

import org.slf4j.LoggerFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Crée un View type Email settings à partir d'un layout avec un mode M type
 * Mobile ou Fixe. Automatiquement ajuste le layout en fonction du mode.
 * 
 * 
 */
public class EmailSettingsPresenter extends BaseScreen implements ViewProvider,
		TextView.OnEditorActionListener {

	/**
	 * Anything other than M is handled as the fixed mode by updateSettings and addAddress, while
	 * AutoCheckListener tests F explicitly.
	 */
	public Civility mode;
	/**
	 * Last settings passed to updateSettings; while null, hasChanges reports no change and the
	 * text watcher's afterTextChanged returns at once.
	 */
	public VoiceMailSettings settings = null;

	public final CheckBox autoCheckBox;
	public final EditText emailField;
	public final BottomActionBarContainer actionBar;
	public final HardListView addressList;
	public final View editLayout;

	/**
	 * The action mode is started through this controller with the caller's callback, anchored on
	 * the bottom action bar; actionMode keeps the running one so that stopActionMode and release
	 * can finish it.
	 */
	public ActionModeController actionModeStarter = null;
	public ActionMode actionMode = null;
	public ActionMode.Callback actionModeCallback = null;

	public final EmailTextWatcher emailWatcher;
	public final AutoCheckListener checkListener;

	public final TextView header;
	public final TextView errorView;
	
	/**
	 * Sticky edit flag: once set, hasChanges returns true without comparing anything until
	 * resetChanged, the error dialog's OK button, the text watcher or the checkbox listener clear
	 * it.
	 */
	public boolean changed = false;

	static {
		LoggerFactory.getLogger(EmailSettingsPresenter.class);
	}

    @SuppressWarnings("deprecation")
	public EmailSettingsPresenter(Activity activity,
			LayoutInflater theLayoutInflater, ViewGroup aContainer,
			BaseToolbarManager aToolbar,
			ActionModeController anActionModeStarter,
			ActionMode.Callback anActionModeCallback) {
        super(activity, theLayoutInflater, aContainer, R.layout.vvm_settings_mail, aToolbar);

		actionModeStarter = anActionModeStarter;
		actionModeCallback = anActionModeCallback;

		header = (TextView) super.view
				.findViewById(R.id.vvm_settings_mail_header);
		errorView = (TextView) super.view
				.findViewById(R.id.vvm_settings_mail_loading_error);
		emailField = (EditText) super.view
				.findViewById(R.id.vvm_settings_mail_value);
		emailWatcher = new EmailTextWatcher(this);
		emailField.addTextChangedListener(emailWatcher);
		// The editor action key hides the keyboard and tries to add the typed address, see
		// onEditorAction.
		emailField.setOnEditorActionListener(this);
		emailField
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							hideKeyboard();
						}
					}
				});

		actionBar = (BottomActionBarContainer) super.view
				.findViewById(R.id.vvm_settings_mail_actionmode_layout);
		addressList = (HardListView) super.view
				.findViewById(R.id.vvm_settings_mail_list);
		editLayout = super.view.findViewById(R.id.vvm_settings_mail_edit_layout);
		autoCheckBox = (CheckBox) super.view
				.findViewById(R.id.vvm_settings_mail_checkbox);
		checkListener = new AutoCheckListener(this);
		autoCheckBox.setOnCheckedChangeListener(checkListener);
	}

	/**
	 * Mise à jour des settings existants
	 * 
	 * @param civility
	 * @param settings
	 */
	public void updateSettings(Civility civility, VoiceMailSettings settings) {
		// settings must not be null, because both branches read it right away.
		this.mode = civility;
		this.settings = settings;
		errorView.setVisibility(View.GONE);
		if (this.mode == Civility.M) {
			// Layout Mode Mobile
			header.setText(R.string.vvm_settings_mail_header_mobile);
			autoCheckBox.setVisibility(View.VISIBLE);
			autoCheckBox.setChecked(settings.getPushMailNotificationState() == PushMailMode.AUTOMATIC); 																			
			emailField.setVisibility(View.VISIBLE);
			emailField
					.setText(settings.getPushMailEmailAddress() != null ? settings
							.getPushMailEmailAddress() : "");
			addressList.setVisibility(View.GONE);
		} else {
			// Layout Mode Fixe
			addressList.setVisibility(View.VISIBLE);
			emailField.setVisibility(View.VISIBLE);
			autoCheckBox.setVisibility(View.VISIBLE);
			header.setText(R.string.vvm_settings_mail_header_fix);
			updateAddresses(settings);
		}
		// The listeners are enabled only after the views are filled, so on the first call the
		// setChecked and setText above run no change handling; later calls run with the listeners
		// already enabled.
		checkListener.setEnabled(true);
		emailWatcher.setEnabled(true);
	}

	/**
	 * Rebuilds the archive list from settings: the checkbox is cleared, invalid addresses are
	 * skipped, and each valid one becomes a checked row wired to checkListener. With five or more
	 * rows the entry layout is hidden; for example, four stored addresses leave it visible so one
	 * more can be added. A null or empty array hides and empties the list but leaves editLayout as
	 * it was.
	 */
	public final void updateAddresses(VoiceMailSettings settings) {
		autoCheckBox.setChecked(false);
		if (settings.getEmailAddressesToArchive() == null
				|| settings.getEmailAddressesToArchive().length == 0) {
			addressList.setVisibility(View.GONE);
			addressList.removeAllViews();
		} else {
			addressList.setVisibility(View.VISIBLE);
			String[] addresses = settings.getEmailAddressesToArchive();
			LayoutInflater inflater;
			addressList.removeAllViews();
			inflater = (LayoutInflater) super.view.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (String address : addresses) {
				// Rien si l'addresse n'est pas valide
				if (isValidEmail(address)) {
					SFRVVMAddressView addressView = (SFRVVMAddressView) inflater
							.inflate(R.layout.vvm_address, addressList, false);
					addressView.setAddress(address, true);
					addressView.setOnCheckedChangeListener(checkListener);
					addressList.addView(addressView);
				}
			}
			if (addressList.getChildCount() >= 5) {
				editLayout.setVisibility(View.GONE);
			} else {
				editLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * On détruit l'action mode
	 */
	@Override
	public void release() {
		super.release();
		if (actionMode != null) {
			actionMode.finish();
		}
	}

	/**
	 * Affichage d'un message d'erreur de chargement des settings
	 */
	public void showLoadError() {
		// The header stays visible while the fields are hidden and the error text is shown; the
		// next updateSettings hides the error again.
		autoCheckBox.setVisibility(View.GONE);
		emailField.setVisibility(View.GONE);
		addressList.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}

	/**
	 * On retourne la liste des adresses. Seules les
	 * adresses cochées et l'address du push mail sont retenues
	 * 
	 * @return
	 */
	public List<String> getAddresses() {
		// Collects the ticked rows in list order, then appends the entry field's text when the
		// checkbox is ticked; for example, rows a (ticked) and b (unticked) with c in the ticked
		// field give [a, c].
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < addressList.getChildCount(); i++) {
			SFRVVMAddressView addressView = (SFRVVMAddressView) addressList
					.getChildAt(i);
			if (addressView.isAddressChecked()) {
				result.add(addressView.getEmailAddress());
			}
		}
		// on ajoute le mail du push mail même si non validé par le user
		if (autoCheckBox.isChecked()) {
			result.add(emailField.getText().toString());
		}
		return result;
	}

	/**
	 * L'email est retournée Même si non validée.
	 * 
	 * @return
	 */
	public String getEmail() {
		return emailField.getText().toString();
	}

	/**
	 * Acts only outside mobile mode. A list already holding five rows clears the field and shows
	 * an error. Otherwise the text must pass validateEmail, which shows its own error dialog on
	 * failure. A valid address becomes a checked row, and the fifth row hides the entry layout.
	 */
	public void addAddress() {
		if (mode != Civility.M) {
			if (addressList.getChildCount() == 5) {
				emailField.setText("");
				showErrorDialog(R.string.full_address_mail_fix_error_message);
			} else if (validateEmail()) {
				String address = emailField.getText().toString();
				LayoutInflater inflater = (LayoutInflater) super.view
						.getContext().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				SFRVVMAddressView addressView = (SFRVVMAddressView) inflater
						.inflate(R.layout.vvm_address, addressList, false);
				addressView.setAddress(address, true);
				addressList.addView(addressView);
				addressList.setVisibility(View.VISIBLE);
				if (addressList.getChildCount() >= 5) {
					editLayout.setVisibility(View.GONE);
				}
				// Clearing the field fires the text watcher, which may clear changed, so the flag
				// is set after that.
				emailField.setText("");
				changed = true;
			}// else, l'utilisateur devra corriger son email et le retaper
		}
	}

	/**
	 * Shows an error title and the given message in the themed dialog; its OK button dismisses it
	 * and also clears changed.
	 */
	public final void showErrorDialog(int resId) {
		final ThemedProgressDialog dialog = new ThemedProgressDialog(
				super.view.getContext());
		View.OnClickListener donothing = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				changed = false;
			}
		};
		dialog.setTitle(R.string.error_title);
		dialog.setMessage(super.view.getContext().getString(resId));
		dialog.setPositiveButton(R.string.alert_dialog_ok, donothing);
		dialog.show();
	}

    /**
     * Vérifie qu'il y a modification
     */
	public boolean hasChanges() {
        // The sticky flag wins, and missing settings mean there is nothing to compare. In mode M,
        // a change is the checkbox differing from AUTOMATIC, or a ticked box whose field text
        // differs from the stored address. In the fixed mode, a change is a row count that differs
        // from the stored array length, or a valid address still in the entry field. Each positive
        // result also sets changed.
        if (changed) {
            return true;
        }
		if (settings == null) {
			return false;
		}
		if (mode == Civility.M) {
			// On vérifie la presence de changement
			if (autoCheckBox.isChecked() != (settings
					.getPushMailNotificationState() == PushMailMode.AUTOMATIC)) {
				changed = true;
				return true;
			} else if (autoCheckBox.isChecked()
					&& !emailField.getText()
							.toString()
							.equals(settings.getPushMailEmailAddress())) {
				changed = true;
				return true;
			}
		} else {
			int nbChecked = 0;
			if (settings.getEmailAddressesToArchive() != null) {
				nbChecked = settings.getEmailAddressesToArchive().length;
			}
			if (addressList.getChildCount() != nbChecked
                    || PhoneNumbers.isValidEmail(emailField.getText().toString())) {
				changed = true;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Clears changed when the row count matches the stored array length or the entry field is
	 * empty. settings must be set, because it is read unconditionally.
	 */
	public void resetChanged() {
		int nbChecked = 0;
		if (settings.getEmailAddressesToArchive() != null) {
			nbChecked = settings.getEmailAddressesToArchive().length;
		}
		if (addressList.getChildCount() == nbChecked 
				|| TextUtils.isEmpty(emailField.getText().toString())) {
			changed = false;
		}
	}

	/**
	 * validateEmail shows an error dialog when it fails, so a ticked box with a bad address also
	 * displays that dialog; the && skips the check entirely when the box is unticked.
	 */
	public boolean isAutoInvalid() {
		return autoCheckBox.isChecked() && !validateEmail();
	}

	public boolean isAutoChecked() {
		return autoCheckBox.isChecked();
	}

	/**
	 * Blank text and text rejected by PhoneNumbers.isValidEmail each show their own error dialog
	 * and return false. The rule applied here is the PhoneNumbers one, not this class's regex.
	 */
	public final boolean validateEmail() {
		int resId = 0;
		String email = emailField.getText().toString();
		if (email.trim().equals("")) {
			resId = R.string.empty_email_exception;
		} else if (!PhoneNumbers.isValidEmail(email)) {
			resId = R.string.invalid_email_exception;
		} else {
			return true;
		}
		showErrorDialog(resId);
		return false;
	}

	/**
	 * actionModeStarter must be set because it is dereferenced; the returned mode replaces any
	 * earlier reference.
	 */
	public final void startActionMode() {
		actionMode = actionModeStarter.startActionMode(actionModeCallback,
				actionBar);
	}

	public final void stopActionMode() {
		if (actionMode != null) {
			actionMode.finish();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		hideKeyboard();
		addAddress();
		// Returning false leaves the editor's default action handling in place.
		return false;
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) super.view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(super.view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static boolean isValidEmail(String email) {
		if (email == null || email.trim().equals("")) {
			return false;
		}
		String testEmailPattern = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}$";
		email = email.trim();
		if (email.equals("")) {
			return false;
		} else {
			Pattern p = Pattern.compile(testEmailPattern);
			Matcher m = p.matcher(email);
			return m.matches();

		}
	}

	/**
	 * Same rule as isValidEmail; the text watcher uses it to decide whether to tick the checkbox.
	 */
	public static boolean isValidAddress(String address) {
		return isValidEmail(address);
	}

	/**
	 * True as soon as one row is unticked; an empty list gives false.
	 */
	private boolean hasUncheckedAddress() {
		for (int i = 0; i < addressList.getChildCount(); i++) {
			if (!((SFRVVMAddressView) addressList.getChildAt(i)).isAddressChecked()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Watches the entry field; it reads the presenter's fields both directly and through the weak
	 * owner reference.
	 */
	public class EmailTextWatcher implements TextWatcher {

		/** Pour désactiver la notification pdt la mise à jour */
		public boolean enabled;
		public final WeakReference<EmailSettingsPresenter> owner;

		public EmailTextWatcher(EmailSettingsPresenter owner) {
			LoggerFactory.getLogger(EmailTextWatcher.class);
			// Starts disabled, so text set while the views are filled is ignored until
			// updateSettings enables it.
			this.enabled = false;
			this.owner = new WeakReference<EmailSettingsPresenter>(owner);
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public void afterTextChanged(Editable s) {
		    // Runs whether or not the watcher is enabled, but returns until settings exist. It
		    // only clears changed, never sets it: it does so when every row is ticked and either
		    // the row count matches the stored count or the field holds no valid address. For
		    // example, two stored addresses, two ticked rows and a half-typed bob@ clear the flag.
		    if (settings == null) {
		        return;
		    }
            int nbChecked = 0;
		    if (settings.getEmailAddressesToArchive() != null) {
		        nbChecked = settings.getEmailAddressesToArchive().length;
		    }
			if (!hasUncheckedAddress() && (addressList.getChildCount() == nbChecked 
					|| !PhoneNumbers.isValidEmail(emailField.getText().toString()))) {
                changed = false;
			}
			
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * Si l'email est valide, l'autocheckbox est cochée ; en mode mobile,
		 * l'action bar est alors activée, sinon elle est fermée
		 */
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// When enabled, the checkbox follows the validity of the typed text, and ticking it
			// here also triggers AutoCheckListener. In mode M, valid text starts the action mode
			// and invalid text finishes it.
			if (enabled) {
				EmailSettingsPresenter theOwner = owner.get();
				if (theOwner != null) {
					boolean isAutoCompatible = isValidAddress(theOwner.emailField
							.getText().toString());
					theOwner.autoCheckBox.setChecked(isAutoCompatible);
					if (mode == Civility.M) {
						if (isAutoCompatible) {
							theOwner.startActionMode();
						} else {
							theOwner.stopActionMode();
						}
					}
				}
			}

		}

	}

	/**
	 * Shared by the checkbox and by each row built in updateAddresses; it starts disabled until
	 * updateSettings enables it.
	 */
	public class AutoCheckListener implements CompoundButton.OnCheckedChangeListener {
		public final WeakReference<EmailSettingsPresenter> owner;
		public boolean enabled = false;

		public AutoCheckListener(EmailSettingsPresenter owner) {
			this.owner = new WeakReference<EmailSettingsPresenter>(owner);
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (!enabled) {
				return;
			}
			EmailSettingsPresenter theOwner = owner.get();
			if (theOwner != null) {
				// && binds before ||: in mode M the action mode starts only when the new check
				// state differs from the stored AUTOMATIC state, and in mode F every toggle starts
				// it. Any other case, including other civility values, finishes the action mode
				// and clears changed; for example, in M, re-ticking a box stored as AUTOMATIC ends
				// the action mode.
				if (mode == Civility.M
						&& isChecked != (settings
								.getPushMailNotificationState() == PushMailMode.AUTOMATIC)
						|| (mode == Civility.F)) {
					theOwner.startActionMode();
					changed = true;
				} else {
					theOwner.stopActionMode();
					changed = false;
				}
			}
		}

	}

}
