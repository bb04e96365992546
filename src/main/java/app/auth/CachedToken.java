/*
 * Holds an access token string with its lifetime in seconds, and computes a local deadline after
 * which isValid reports the token as stale. Each field is annotated for storage in a
 * shared-preferences file through AgcCrypto. The no-argument constructor leaves every field at its
 * default value, so isValid returns false until setToken runs.
 */
package app.auth;

import com.huawei.agconnect.common.api.AgcCrypto;
import com.huawei.agconnect.datastore.annotation.SharedPreference;

import sdk.connect.core.credential.token.api.Token;

public class CachedToken implements Token {


    @SharedPreference(key = "tokenString",
            crypto = AgcCrypto.class,
            fileName = "com.huawei.agconnect"
    )
    public String tokenString;

    @SharedPreference(key = "expires",
            crypto = AgcCrypto.class,
            fileName = "com.huawei.agconnect"
    )
    public long expires;
    @SharedPreference(key = "validTime",
            crypto = AgcCrypto.class,
            fileName = "com.huawei.agconnect"
    )
    public long validTime = 0;

    public CachedToken() {
    }

    public CachedToken(String tokenString, long expires) {
        setToken(tokenString, expires);
    }

    @Override
    public String getTokenString() {
        return tokenString;
    }

    public final void setToken(String tokenString, long expires) {
        this.tokenString = tokenString;
        this.expires = expires;
        // expires is in seconds; the token is treated as stale two minutes early
        validTime = System.currentTimeMillis() + (expires * 1000) - (2 * 60 * 1000);
    }

    @Override
    public long getExpires() {
        return expires;
    }

    /**
     * Needs a non-null token and a current time no later than validTime, so the deadline
     * millisecond itself still counts as valid.
     */
    public boolean isValid() {
        return tokenString != null && System.currentTimeMillis() <= validTime;
    }
}
