/*
 * Type that TokenInfo returns as a token's owner.
 */
package app.auth;

public class Status {

    public int getCode() {
        throw null;
    }
}
