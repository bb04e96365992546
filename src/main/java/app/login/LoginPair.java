/*
 * Pairs a LoginModel with a token string. Both are public fields and may be null, since the
 * constructor stores whatever it gets.
 */
package app.login;

public class LoginPair {

    public LoginModel loginModel;
    public String token;

    public LoginPair(LoginModel loginModel, String token) {
        this.loginModel = loginModel;
        this.token = token;
    }

    public LoginModel getLoginModel() {
        return this.loginModel;
    }

    public String getToken() {
        return this.token;
    }

}
