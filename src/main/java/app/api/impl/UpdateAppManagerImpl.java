/*
 * Adds nothing to BaseManager; it only passes the context and descriptor up.
 */
package app.api.impl;

import android.content.Context;

/**
 * Base of the identity update web-service manager.
 */
public class UpdateAppManagerImpl extends BaseManager {
    public UpdateAppManagerImpl(Context context, AppInfo appInfo) {
        super(context, appInfo);
    }
}
