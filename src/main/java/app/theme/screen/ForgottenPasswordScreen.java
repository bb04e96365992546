/*
 * Drives a password-recovery form in two stages. First the user submits a login; then, after
 * showChoices, the user picks SMS or email delivery for that login. The visibility of the choices
 * radio group decides which stage a submit belongs to. Typing in the login field hides the group
 * again, which returns the form to the first stage and clears any error. showProvider prepares the
 * form for an account provider, and showMessage switches it to a read-only result state.
 */
package app.theme.screen;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.R;
import app.alert.StringIds;
import app.alert.ViewIds;
import app.ui.toolbar.BaseToolbarManager;
import com.welvelia.android.theme.widget.LoginAccountProvider;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class ForgottenPasswordScreen extends BaseScreen {

    public interface ForgottenPasswordListener {
        void onSubmitLogin(String login);

        void onForgotLogin();

        void onSmsChosen(String login);

        void onEmailChosen(String login);
    }

    public ForgottenPasswordListener listener;
    public final TextView errorView;
    public final TextView introView;
    public final EditText loginField;

    /**
     * Runs on every text change, including a setText from code such as the one in showProvider, so
     * that call also hides the choices and any error.
     */
    public final TextWatcher loginWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            hideError();
            if (choicesGroup != null) choicesGroup.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    public final RadioGroup choicesGroup;
    public final RadioButton emailChoice;
    public final RadioButton smsChoice;
    public final TextView callbackMessageView;
    public final Button submitButton;
    public final TextView forgotLoginView;
    /**
     * The login the choices were shown for; the SMS and email callbacks report this value rather
     * than the current field text.
     */
    public String login;

    static {
        LoggerFactory.getLogger(ForgottenPasswordScreen.class);
    }

    public ForgottenPasswordScreen(Activity activity, LayoutInflater inflater, ViewGroup container, BaseToolbarManager toolbarManager) {
        super(activity, inflater, container, R.layout.theme_account_forgotten_password, toolbarManager);
        introView = (TextView) view.findViewById(ViewIds.theme_account_forgotten_password_intro);
        loginField = (EditText) view.findViewById(ViewIds.login_value);
        errorView = (TextView) view.findViewById(ViewIds.error);
        callbackMessageView = (TextView) view.findViewById(ViewIds.callback_message);
        submitButton = (Button) view.findViewById(ViewIds.theme_account_forgotten_password_submit);
        forgotLoginView = (TextView) view.findViewById(ViewIds.theme_account_forgotten_password_forgot_login);
        choicesGroup = (RadioGroup) view.findViewById(ViewIds.authenticator_choices_radio_group);
        emailChoice = (RadioButton) view.findViewById(ViewIds.theme_account_forgotten_password_choice_email);
        smsChoice = (RadioButton) view.findViewById(ViewIds.theme_account_forgotten_password_choice_sms);
        // ORDER_REVERSE makes the group's children animate from last to first when showChoices
        // schedules the animation.
        LayoutAnimationController controller = new LayoutAnimationController(
                AnimationUtils.loadAnimation(activity, R.anim.theme_animator_slide_in_top));
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        choicesGroup.setLayoutAnimation(controller);
        loginField.addTextChangedListener(loginWatcher);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-login check runs before the listener check, so an empty field shows an
                // error even when no listener is set.
                String loginString = loginField.getText().toString();
                if (TextUtils.isEmpty(loginString)) {
                    showError(StringIds.theme_account_error_login_missing);
                    return;
                }
                if (listener != null) {
                    // Visible choices mean showChoices has run and the login has not been edited
                    // since. getCheckedRadioButtonId returns -1 when nothing is checked, which
                    // gives the missing-choice error. A checked id that matches neither button
                    // does nothing.
                    if (choicesGroup.getVisibility() == View.VISIBLE) {//choices
                        int choiceId = choicesGroup.getCheckedRadioButtonId();
                        if (choiceId < 0) {
                            showError(StringIds.theme_account_error_forgotten_password_choice_missing);
                        } else if (choiceId == ViewIds.theme_account_forgotten_password_choice_sms) {
                            listener.onSmsChosen(login);
                        } else if (choiceId == ViewIds.theme_account_forgotten_password_choice_email) {
                            listener.onEmailChosen(login);
                        }
                    } else {//login
                        listener.onSubmitLogin(loginString);
                    }
                }
            }
        });
        forgotLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onForgotLogin();
                }
            }
        });
    }

    public void setListener(final ForgottenPasswordListener listener) {
        this.listener = listener;
    }

    /**
     * The provider's id is used as a string resource id inside the intro text. This re-enables the
     * field and the submit and forgot-login controls that showMessage disables. The setText call
     * also hides the choices through the watcher.
     */
    public void showProvider(LoginAccountProvider provider, String login) {
        introView.setText(activity.getString(StringIds.theme_account_forgotten_password_intro,
                activity.getString(provider.getProviderId())));
        loginField.setText(login);
        loginField.setEnabled(true);
        submitButton.setVisibility(View.VISIBLE);
        forgotLoginView.setVisibility(View.VISIBLE);
        callbackMessageView.setVisibility(View.GONE);
    }

    /**
     * Once in this state the login cannot be edited and no submission is possible until
     * showProvider runs again.
     */
    public void showMessage(CharSequence message) {
        callbackMessageView.setText(message);
        callbackMessageView.setVisibility(View.VISIBLE);
        loginField.setEnabled(false);
        submitButton.setVisibility(View.GONE);
        forgotLoginView.setVisibility(View.GONE);
        choicesGroup.setVisibility(View.GONE);
    }

    /**
     * Takes literal text, whereas showError takes a string resource id; both slide the error in on
     * every call.
     */
    public void showErrorMessage(CharSequence message) {
        errorView.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.theme_animator_slide_in_left));
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(message);
    }

    public void showError(final int code) {
        errorView.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.theme_animator_slide_in_left));
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(code);
    }

    /**
     * The login is kept for the later choice callbacks, while phone and email only fill the button
     * labels. The animation is scheduled before the group is shown so that it plays as the group
     * appears.
     */
    public void showChoices(String login, String phone, String email) {
        this.login = login;
        emailChoice.setText(activity.getString(StringIds.theme_account_forgotten_password_choice_email, email));
        emailChoice.setVisibility(View.VISIBLE);
        smsChoice.setText(activity.getString(StringIds.theme_account_forgotten_password_choice_sms, phone));
        smsChoice.setVisibility(View.VISIBLE);
        choicesGroup.scheduleLayoutAnimation();
        choicesGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Animates out only when the error is visible, so repeated keystrokes do not replay the
     * animation; INVISIBLE keeps the view's space.
     */
    public void hideError() {
        if (errorView.getVisibility() == View.VISIBLE) {
            errorView.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.theme_animator_slide_out_right));
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void release() {
        super.release();
        loginField.setOnFocusChangeListener(null);
        // Removing the watcher stops later text changes from touching this screen's views after
        // release.
        loginField.removeTextChangedListener(loginWatcher);
        submitButton.setOnClickListener(null);
        forgotLoginView.setOnClickListener(null);
    }
}
