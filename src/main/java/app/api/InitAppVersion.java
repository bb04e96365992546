/*
 * InitAppManagerImpl.getInitVersion always reports INIT_APP_V4.
 */
package app.api;

/**
 * Version of the init web service contract.
 */
public enum InitAppVersion {
    INIT_APP_V3,
    INIT_APP_V4
}
