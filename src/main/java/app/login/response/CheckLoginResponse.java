/*
 * Result of a login check: an error held by ServerResponse, or a StatusResponse whose activation
 * state decides whether the check passed.
 */
package app.login.response;

import app.login.LoginModel;
import app.account.auth.ErrorCodeException;

public class CheckLoginResponse extends ServerResponse {

    public final LoginModel loginModel;
    public final StatusResponse response;

    public CheckLoginResponse(LoginModel loginModel, ErrorCodeException response) {
        super(response);
        this.loginModel = loginModel;
        // On error the status is a fresh StatusResponse with no state, so isActive is false.
        this.response = new StatusResponse();
    }

    public CheckLoginResponse(LoginModel loginModel, StatusResponse response) {
        super(null);
        this.loginModel = loginModel;
        this.response = response;
    }

    @Override
    public boolean isEmpty() {
        // True only with no error and an ACTIF state, so the error constructor always gives false.
        return response.isActive() && super.isEmpty();
    }

    public LoginModel getLoginModel() {
        return loginModel;
    }

    public StatusResponse getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "CheckLoginResponse{" +
                "loginModel=" + loginModel +
                ", response=" + response +
                super.toString() + '}';
    }

}
