package sdk.mobile.services.support.api.core;

/**
 * Stand-in for the HMS SDK's API client core type (the HMS SDK is not on the class path).
 */
public interface ApiClientCore {
}
