/*
 * Result of a password step: a LoginModel plus either an error held by ServerResponse or a payload
 * Response.
 */
package app.login.response;

import app.login.LoginModel;
import app.auth.token.NotificationMedia;
import app.account.auth.ErrorCodeException;

public class PasswordResponse extends ServerResponse {

    public final LoginModel loginModel;
    public final Response response;

    public PasswordResponse(LoginModel loginModel, NotificationMedia media, ErrorCodeException response) {
        super(response);
        this.loginModel = loginModel;
        // The error case gets a plain empty Response, so the response field is non-null whenever
        // this constructor is used.
        this.response = new Response();
    }

    public PasswordResponse(LoginModel loginModel, NotificationMedia media, Response response) {
        super(null);
        this.loginModel = loginModel;
        this.response = response;
    }

    @Override
    public String toString() {
        return "PasswordResponse{" +
                "loginModel=" + loginModel +
                ", response=" + response +
                super.toString() + '}';
    }

}
