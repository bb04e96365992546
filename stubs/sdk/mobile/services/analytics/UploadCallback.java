package sdk.mobile.services.analytics;

/**
 * Stand-in for the HMS Analytics SDK's upload callback (the HMS SDK is not on the class path): the
 * binder callback that analytics.upload.UploadService hands to the service.
 */
public interface UploadCallback extends analytics.upload.UploadCallback {
}
