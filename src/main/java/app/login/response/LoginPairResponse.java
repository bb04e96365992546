/*
 * Carries a LoginPair with an optional error. Both constructors keep the pair, so a non-null pair
 * alone does not mean success, and isEmpty tells the two cases apart.
 */
package app.login.response;

import app.account.auth.ErrorCodeException;
import app.login.LoginPair;

public class LoginPairResponse extends ServerResponse {

    public LoginPair loginPair;

    public LoginPairResponse(LoginPair loginPair) {
        super(null);
        this.loginPair = loginPair;
    }

    public LoginPairResponse(LoginPair loginPair, ErrorCodeException response) {
        super(response);
        this.loginPair = loginPair;
    }

    public LoginPair getLoginPair() {
        return loginPair;
    }

}
