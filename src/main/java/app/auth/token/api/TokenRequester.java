/*
 * Contract for exchanging a user name and password for a token string, failing with
 * LoginException.
 */
package app.auth.token.api;

import app.login.errors.LoginException;

public interface TokenRequester {
    String requestToken(String str, String str2) throws LoginException;
}
