/*
 * Returns the app key of a BaseApplication as the callback URL prefix for web-based alerts, or
 * null for any other application type.
 */
package com.welvelia.android.theme.alerting;

import android.app.Application;

import app.base.BaseApplication;

/**
 * Alert activity responsible for displaying web-based messages.
 */
public class AlertWebViewActivity extends app.weltevo.WelteVoActivity {

    @Override
    public String getCallbackUrlPrefix() {
        Application application = getApplication();

        if (application instanceof BaseApplication) {
            return ((BaseApplication) application).getAppKey();
        }

        return null;
    }
}
