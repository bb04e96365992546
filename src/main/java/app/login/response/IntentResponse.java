/*
 * An outcome that is either an Intent to launch or a LoginException wrapped in an
 * ErrorCodeException.
 */
package app.login.response;

import android.content.Intent;

import app.account.auth.ErrorCodeException;
import app.login.errors.LoginException;

public class IntentResponse extends ServerResponse {

    public final Intent intent;

    public IntentResponse(Intent intent) {
        super(null);
        this.intent = intent;
    }

    public IntentResponse(LoginException e) {
        super(new ErrorCodeException(e));
        this.intent = null;
    }

    @Override
    public boolean isEmpty() {
        // True only when no error is held and an Intent is present, so new IntentResponse((Intent)
        // null) reports false.
        return super.isEmpty() && intent != null;
    }

    public Intent getIntent() {
        return intent;
    }

}
