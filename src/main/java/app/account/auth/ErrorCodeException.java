/*
 * Checked exception carrying a fixed code and a changeable sub-code beside its message, built
 * either directly or from a LoginException.
 */
package app.account.auth;

import app.login.errors.LoginException;

public class ErrorCodeException extends Exception {

    public final int code;
    public int subCode;

    public ErrorCodeException(int code){
        this(code, -23, "");
    }
    public ErrorCodeException(int code, int subCode, String message){
        super(message);
        this.code = code;
        this.subCode = subCode;
    }

    /**
     * Roles swap here: the LoginException's message resource id becomes code, and its own code
     * becomes subCode.
     */
    public ErrorCodeException(final LoginException e) {
        super(e.getMessage());
        subCode = e.getCode();
        code = e.getMessageResId();
    }

    public int getSubCode(){
        return subCode;
    }

    public int getCode(){
        return code;
    }
}
