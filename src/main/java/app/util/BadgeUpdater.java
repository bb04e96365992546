/*
 * Puts a count on the launcher icon. updateBadge finds the app's launch component and hands it to
 * the badger that getBadger picks. getBadger matches the default home app's package against each
 * known badger and falls back to DefaultBadger.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.welvelia.android.util.badge.ApexHomeBadger;
import com.welvelia.android.util.badge.DefaultBadger;
import com.welvelia.android.util.badge.NovaHomeBadger;

import app.util.component.ComponentHelper;

/**
 * Puts the unread message count on the app's launcher icon, through the badger of the current
 * launcher.
 */
public class BadgeUpdater {

    public static void updateBadge(Context context, Integer count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent there is no icon to badge, so nothing happens.
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return;
        }
        ComponentName component = launchIntent.getComponent();
        // A null count is shown as 0.
        getBadger(context).setComponentState(context, component, count != null ? count : 0);
    }

    public static ComponentHelper getBadger(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        // When no home app resolves, launcher stays null and the loop can only fall through to
        // DefaultBadger.
        String launcher = info != null && info.activityInfo != null ? info.activityInfo.packageName : null;
        // Order matters: the first badger listing the launcher package wins. New instances are
        // made on each call.
        ComponentHelper[] badgers = {new NovaHomeBadger(), new ApexHomeBadger()};
        for (ComponentHelper badger : badgers) {
            if (launcher != null && badger.getEnabledComponents().contains(launcher)) {
                return badger;
            }
        }
        return new DefaultBadger();
    }
}
