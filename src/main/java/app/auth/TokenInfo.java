/*
 * Plain holder for a token string, its lifetime and its owning Status, all read through getters.
 */
package app.auth;

public class TokenInfo {

    public String token;

    public long expiresIn;

    public Status owner;

    public String getToken() {
        return token;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public Status getOwner() {
        return owner;
    }


}
