/*
 * Static helpers that query the package manager for an activity's label and for whether a package
 * is installed or launchable.
 */
package app.theme.navigation;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

public class PackageUtils {
	
	static {
		LoggerFactory.getLogger(PackageUtils.class);
	}
	
	public static CharSequence getActivityLabel(final Activity activity) {
		CharSequence title;
		try {
			 // Reads the manifest label; if the component cannot be found, the activity's current
			 // title is used instead.
			 title = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA)
					.loadLabel(activity.getPackageManager()).toString();
		} catch( final PackageManager.NameNotFoundException e ) {
			title = activity.getTitle();
		}
		return title;
	}
	
	public static boolean isPackageInstalled(final Context context, final String packageName) {
		if( TextUtils.isEmpty(packageName) ) {
			return false; 
		}
		
		// Scans every installed package, so the cost grows with the device's package count. Null
		// or empty names return false before this point.
		final List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
		for( final PackageInfo packageInfo : installedPackages ) {
			if( packageName.equals(packageInfo.packageName) ) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean hasLaunchIntent(final Context context, final String packageName) {
		Intent launchIntent = null;
		if( !TextUtils.isEmpty(packageName) ) {
			// Launch intent of the given package
			launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		}
		// Null or empty names skip the lookup and yield false.
		return launchIntent != null;
	}

}
