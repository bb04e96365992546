package app.service.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import app.dalrera.services.StringRes;

import org.slf4j.LoggerFactory;

public class ServiceLauncher {
    static { LoggerFactory.getLogger(ServiceLauncher.class); }

    /**
     * Resolves the service labelled with the alerting label resource; null when this package
     * declares none.
     */
    public static Intent findServiceIntent(Context context) {
        return findServiceIntentByLabel(context, StringRes.alerting_alert_label);
    }

    /**
     * Looks through this package's services for one whose label resource matches the given one.
     * @param context the context whose package is searched
     * @param labelRes the label resource id of the wanted service
     * @return an intent for the last matching service, or null if none is found
     */
    public static Intent findServiceIntentByLabel(Context context, int labelRes) {
        Intent parseIntent = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (packageInfo.services != null) {
                for (ServiceInfo serviceInfo : packageInfo.services) {
                    if (serviceInfo.labelRes == labelRes) {
                        // Every match overwrites the previous one, so with several services
                        // sharing the label the last one listed wins. A class that cannot be
                        // loaded ends the whole search with null.
                        parseIntent = new Intent(context, Class.forName(serviceInfo.name));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException ignored) {
        }
        return parseIntent;
    }
}
