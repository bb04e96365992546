package sdk.connect.core.credential.token.api;

/**
 * Stand-in for the AGConnect credential token type (the AGConnect SDK is not on the class path):
 * the token string and its lifetime in seconds.
 */
public interface Token {

    String getTokenString();

    long getExpires();
}
