/*
 * Shows the screen where a new four-digit code is typed in two fields, with a header that depends
 * on the line type. One text watcher on both fields starts the action mode through the given
 * starter when either field has text, and finishes it when both are empty. isValid and getCode
 * give the values for saving, and showError and clearErrors toggle the error text. release
 * finishes any open action mode before the base release.
 */
package app.sdk.mobile.vvm.ui.views;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.support.v7.view.ActionMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.actionbar.ActionModeController;
import app.base.ViewProvider;
import app.line.model.UserAccount;
import app.theme.screen.BaseScreen;
import app.ui.toolbar.BaseToolbarManager;

import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;
import com.welvelia.android.vvm.R;

/**
 * Entry of a new secret code for the voicemail, typed twice; the save action shows while a code
 * is typed.
 */
public class CodeSettingsView extends BaseScreen implements ViewProvider {

    static {
        LoggerFactory.getLogger(CodeSettingsView.class);
    }

    public final TextView header;
    public final EditText codeField;
    public final EditText confirmField;
    public final TextView errorView;
    public final BottomActionBarContainer actionBar;
    public final ActionModeController actionModeStarter;
    public final ActionMode.Callback actionModeCallback;
    public ActionMode actionMode = null;

    public CodeSettingsView(Activity activity, LayoutInflater inflater, ViewGroup parent, BaseToolbarManager toolbarManager,
                            ActionModeController actionModeStarter, ActionMode.Callback actionModeCallback) {
        super(activity, inflater, parent, R.layout.vvm_settings_code, toolbarManager);
        this.actionModeStarter = actionModeStarter;
        this.actionModeCallback = actionModeCallback;
        header = (TextView) view.findViewById(R.id.vvm_settings_code_header);
        codeField = (EditText) view.findViewById(R.id.vvm_settings_code_field);
        confirmField = (EditText) view.findViewById(R.id.vvm_settings_code_confirm_field);
        errorView = (TextView) view.findViewById(R.id.vvm_settings_code_error);
        actionBar = (BottomActionBarContainer) view.findViewById(R.id.vvm_settings_code_action_mode_layout);
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any typed text brings the action mode, even when isValid would be false.
                if (isSaved()) {
                    if (actionMode != null) {
                        actionMode.finish();
                        // finish calls the callback passed in, not this view, so the view drops
                        // its own reference here; without that, the next typed text would not
                        // start a new mode.
                        actionMode = null;
                    }
                } else if (actionMode == null) {
                    // An action mode that is already open is kept, so typing more text starts no
                    // second one.
                    actionMode = CodeSettingsView.this.actionModeStarter.startActionMode(CodeSettingsView.this.actionModeCallback, actionBar);
                }
            }
        };
        codeField.addTextChangedListener(watcher);
        confirmField.addTextChangedListener(watcher);
    }

    public void setLineType(UserAccount.Civility lineType) {
        // Only F gives the fixed-line header; any other value, including null, gives the mobile
        // one.
        header.setText(lineType == UserAccount.Civility.F ? R.string.vvm_settings_code_header_fixe : R.string.vvm_settings_code_header_mobile);
    }

    /**
     * A code is four digits, typed the same way twice.
     */
    public boolean isValid() {
        final String code = getCode();
        // matches needs the whole text to fit. Example: "1234" twice is valid, while "123", "12a4"
        // or a different second entry is not.
        return code.matches("[0-9]{4}") && code.equals(confirmField.getText().toString());
    }

    public String getCode() {
        return codeField.getText().toString();
    }

    public void showError() {
        errorView.setText(R.string.vvm_settings_code_error);
        errorView.setVisibility(View.VISIBLE);
    }

    public void clearErrors() {
        errorView.setVisibility(View.GONE);
    }

    /**
     * True while nothing was typed, so there is nothing to save.
     */
    public boolean isSaved() {
        // One non-empty field is enough to count as unsaved.
        return codeField.getText().length() == 0 && confirmField.getText().length() == 0;
    }

    @Override
    public void release() {
        // The open action mode is finished and dropped before the base release runs.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        super.release();
    }
}
