package sdk.mobile.services.client.spec;

/**
 * Stand-in for the HMS SDK's API spec (the HMS SDK is not on the class path): one entry of the
 * list of specs an API client names.
 */
public interface ApiSpec {
}
