/*
 * Reads and writes per-account auth data; each method may throw AppException.
 */
package app.login.errors;

import android.accounts.Account;

import android.support.annotation.Nullable;

public interface AuthTokenStore {
    @Nullable
    String getAuthToken(Account account) throws AppException;
    void setAuthToken(Account account, @Nullable String authTokenType, @Nullable String authToken) throws AppException;
}
