/*
 * Carries an integer code and an error name along with the message, and turns that name into a
 * message id. The two shorter constructors both pass to the three-argument one, using a single
 * text as both name and message. getMessageResId then compares errorName against a fixed list of
 * names.
 */
package app.login.errors;

public class LoginException extends Exception {

    public final int code;
    public String errorName;

    /**
     * Takes both name and message from source.getMessage(). A null source throws
     * NullPointerException here, and a null message leaves errorName null, which maps to the
     * default id.
     */
    public LoginException(final int errorCode, final Exception source) {
        this(errorCode,
                source.getMessage(),
                source.getMessage());
        // Set after delegation because the delegated constructor passes no cause to Exception.
        initCause(source);
    }

    public LoginException(final int errorCode, final String message) {
        this(errorCode,
                message,
                message);
    }

    public LoginException(final int errorCode, final String name, final String message) {
        super(message);
        this.code = errorCode;
        this.errorName = name;
    }

    public int getCode() {
        return code;
    }

    /** Maps the server-side error name to a message resource id. */
    public int getMessageResId() {
        int messageResId;
        // Calling equals on the literal lets a null errorName fall through to the default. For
        // example, "LockedUserException" gives exception_login_account_locked.
        if ("UserNotFoundException".equals(errorName)
            || "DisabledUserException".equals(errorName)) {
            messageResId = ViewIds.exception_forgot_password_badlogin;
        } else if ("LockedUserException".equals(errorName)) {
            messageResId = ViewIds.exception_login_account_locked;
        } else if ("InvalidNewPasswordException".equals(errorName)) {
            messageResId = ViewIds.exception_new_password_invalid;
        } else if ("InvalidOldPasswordException".equals(errorName)) {
            messageResId = ViewIds.exception_old_password_invalid;
        } else if ("AlreadyUsedPasswordException".equals(errorName)) {
            messageResId = ViewIds.exception_new_password_already_used;
        } else if ("InvalidFeatureUserException".equals(errorName)) {
            messageResId = ViewIds.exception_invalid_feature;
        } else {
            messageResId = ViewIds.exception_service_unavailable;
        }
        return messageResId;
    }

}
