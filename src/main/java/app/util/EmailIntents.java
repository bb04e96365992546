/*
 * Builds an e-mail draft intent and shows it in an app chooser.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * E-mail helpers.
 */
public final class EmailIntents {

    private EmailIntents() {
    }

    /**
     * Opens the choice of the e-mail applications with a message ready to send.
     */
    public static void sendEmail(Activity activity, String subject, String body, int recipientRes, int chooserTitleRes) {
        // SENDTO with a bare mailto: URI matches only e-mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(recipientRes)});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The recipient and chooser title come from string resources, so both ids must exist.
        activity.startActivity(Intent.createChooser(intent, activity.getString(chooserTitleRes)));
    }
}
