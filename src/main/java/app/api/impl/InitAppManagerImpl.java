/*
 * The push id is a plain field written by setPushId and read back by getToken; it is null until
 * set, and the contract version is fixed.
 */
package app.api.impl;

import android.content.Context;

import app.api.InitAppVersion;

/**
 * Base of the init web-service manager: holds the push id to send with the next init request.
 */
public class InitAppManagerImpl extends BaseManager {
    public String token;

    public InitAppManagerImpl(Context context, AppInfo appInfo) {
        super(context, appInfo);
    }

    public String getToken() {
        return token;
    }

    public void setPushId(String token) {
        this.token = token;
    }

    public InitAppVersion getInitVersion() {
        return InitAppVersion.INIT_APP_V4;
    }
}
