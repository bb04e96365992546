/*
 * Shows two feedback dialogs. showRatingPrompt() offers to open the app's store page in the HMS or
 * GMS store, as chosen by AlertSettings. On confirmation it logs the redirect when the application
 * is a BaseApplication and starts a VIEW intent. showNpsSurvey() opens the /theme/nps route when
 * the dialog content is clicked.
 */
package app.theme.navigation;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.api.NpsAction;
import app.base.BaseApplication;
import app.nav.router.Navigator;
import app.push.AlertSettings;
import c.e.a.k.dialogs.NpsDialog;
import c.e.a.k.dialogs.ThemedProgressDialog;
import app.alert.StringIds;
import org.slf4j.LoggerFactory;

/**
 * Utility class to show various types of rating dialogs.
 */
public class RatingDialogs {
    static {
        LoggerFactory.getLogger(RatingDialogs.class);
    }

    /**
     * Shows the rating dialog, redirecting to the store if requested.
     */
    public static void showRatingPrompt(final Activity activity) {
        // The chosen store name serves both as the message argument and as the primary button
        // label.
        final String installerName = activity.getString(AlertSettings.getInstance().shouldUseHms() ?
                StringIds.theme_hms_store : StringIds.theme_gms_store);
        final ThemedProgressDialog dialog = new ThemedProgressDialog(activity);
        dialog.setTitle(activity.getString(StringIds.theme_nps_title));
        dialog.setMessage(activity.getString(StringIds.theme_nps_promote_message, installerName));
        dialog.setCancelable(true);
        dialog.setNegativeButton(StringIds.theme_btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Both buttons dismiss the dialog first and then clear its button listeners.
                dialog.dismiss();
                dialog.clearButtonListeners();
            }
        });
        dialog.setPrimaryButton(installerName, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                dialog.clearButtonListeners();

                Application app = activity.getApplication();
                if (app instanceof BaseApplication) {
                    ((BaseApplication) app).getSessionManager2().logEntry(NpsAction.REDIRECT_TO_STORE);
                }

                // The store URI comes from a format string filled in with the package name.
                final Intent intent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse(activity.getString(StringIds.theme_nps_promote_store_details_uri, activity.getPackageName())));
                // If no app can handle the URI, the exception is swallowed, so the tap only closes
                // the dialog and logs the redirect.
                try {
                    activity.startActivity(intent);
                } catch (final ActivityNotFoundException e) {
                    // cannot start activity, ignored
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows the NPS dialog, navigating to the NPS page when its content is clicked.
     *
     * @param activity the activity hosting the dialog
     * @param navigator the navigator used to open the NPS page
     */
    public static void showNpsSurvey(Activity activity, Navigator navigator) {
        final NpsDialog npsDialog = new NpsDialog(activity);
        npsDialog.setPopup(new NpsDialog.OnContentClickListener() {
            @Override
            public void onContentClick(NpsDialog dialog) {
                // Navigation happens before the dialog is dismissed, and the content listener is
                // removed from the dialog afterwards.
                navigator.navigateWithArgs("/theme/nps", null);
                dialog.dismissByUser();
                dialog.setPopup((NpsDialog.OnContentClickListener) null);
            }
        });
        npsDialog.show();
    }
}
