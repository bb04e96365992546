package sdk.mobile.base.common.utils;

/**
 * Stand-in for the HMS SDK's core utilities (the HMS SDK is not on the class path): the HMS app
 * id, which this app never configures, so null.
 */
public final class CoreApi {

    public static String getAppId() {
        return null;
    }
}
