/*
 * An AppInfo copy extended at construction with install state, launchability and a store Uri
 * formatted from a string resource with the package name. These three fields are final, so they
 * reflect the device at construction time; a fresh AppItem is needed to see later changes.
 */
package app.theme.model;

import android.content.Context;
import android.net.Uri;

import app.alert.StringIds;
import app.theme.navigation.PackageUtils;
import theme.config.AppInfo;

public class AppItem extends AppInfo {

    public final boolean installed;
    public final boolean openable;
    public final Uri storeUri;

    public AppItem(Context context, AppInfo appInfo) {
        appName = appInfo.getAppName();
        order = appInfo.getOrder();
        description = appInfo.getDescription();
        appIconUrl = appInfo.getAppIconUrl();
        packageName = appInfo.getPackageName();
        // packageName must be assigned before these lookups, since they and the Uri format all
        // read it.
        installed = PackageUtils.isPackageInstalled(context, packageName);
        openable = PackageUtils.hasLaunchIntent(context, packageName);
        storeUri = Uri.parse(context.getString(StringIds.theme_nps_promote_store_details_uri, packageName));
    }

    public Uri getStoreUri() {
        return storeUri;
    }

    @Override
    public String toString() {
        return "";
    }
}
