/*
 * Shows a push alert as a popup dialog over the lock screen and turns each button press into a
 * callback intent sent through AlertService. On each start it reads the alert bundle from the
 * current intent and stores it as currentAlert. It then fetches the optional image and the
 * optional icon, in that order, so the dialog is built only after both loads finish or fail.
 * Because loads run asynchronously, showDialog and each delayed callback compare their alert with
 * currentAlert and do nothing for an alert that has since been replaced.
 */
package com.welvelia.android.theme.alerting;

import org.slf4j.LoggerFactory;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import app.service.intent.ServiceLauncher;
import app.push.message.PushMessage;
import app.imageloader.ImageLoaderProvider;
import imageloader.target.ImageTarget;
import imageloader.target.LoadSource;
import imageloader.target.TagTarget;
import c.e.a.k.dialogs.NotificationDialog;
import c.e.a.k.dialogs.PopupDialog;
import com.welvelia.android.vvm.R;

import com.welvelia.android.alerting.AlertService;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Activity that shows an alert in a popup dialog.
 */
public class AlertDialogActivity extends android.support.v7.app.AppCompatActivity {

    static {
        LoggerFactory.getLogger(AlertDialogActivity.class);
    }

    /**
     * The alert most recently read from an intent; image callbacks, the cancel listener, the
     * end-time timer and click listeners act only while their own alert still equals this one.
     */
    public PushMessage currentAlert;
    /**
     * The dialog now on screen, or null; showDialog replaces it and onDestroy dismisses it.
     */
    public Dialog currentDialog;

    /**
     * Posts the end-time dismissal and the finish that follows a button click.
     */
    public Handler handler = new Handler();
    /**
     * Keeps a reference to each image load target until its callback runs; each callback removes
     * its own entry.
     */
    public final ArrayList<ImageTarget> pendingImageLoads = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle outState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(outState, persistentState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }


    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including a return from the background. onNewIntent only swaps the
        // stored intent, so a newly delivered alert is shown the next time onStart runs.
        showAlertFromIntent(getIntent());
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStateNotSaved() {
        super.onStateNotSaved();
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to the window of a
        // destroyed activity.
        if (null != currentDialog) {
            // Dismiss a dialog that is still showing.
            currentDialog.dismiss();
            currentDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The next showAlertFromIntent call then reads this intent's alert instead of the one the
        // activity was launched with.
        setIntent(intent);
    }

    public void showAlertFromIntent(Intent intent) {
        // A null intent or an intent without the alert data extra leaves nothing to show, so the
        // activity finishes.
        if (null != intent && intent.hasExtra("com.welvelia.android.applicationmanager.alert.data")) {
            Bundle bundle = intent.getBundleExtra("com.welvelia.android.applicationmanager.alert.data");
            PushMessage pushMessage = new PushMessage(bundle);
            // Set before any loading starts so later asynchronous callbacks can tell whether this
            // alert is still the current one.
            currentAlert = pushMessage;
            showAlert(pushMessage, bundle);
        } else {
            finish();
        }
    }

    /**
     * Launch an alert.
     *
     * @param pushMessage the alert to launch.
     * @param dataBundle the bundle information for click intents.
     */
    public void showAlert(PushMessage pushMessage, Bundle dataBundle) {
        // The window flags are applied before loading begins, so they are already in place when
        // the dialog is finally shown.
        setDialogWindowFlags();
        loadImageAndShow(pushMessage, dataBundle);

    }

    /**
     * Set the dialog window flags for correct popup behavior.
     */
    public final void setDialogWindowFlags() {
        // Together these flags let the window appear over the lock screen, dismiss a non-secure
        // keyguard and turn the screen on.
        Window window = getWindow();
        window.addFlags(LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * Attempt to load the image.
     *
     * @param pushMessage the alert to launch.
     * @param dataBundle the bundle information for click intents.
     * @see ImageLoaderProvider
     */
    public void loadImageAndShow(final PushMessage pushMessage, final Bundle dataBundle) {
        // An empty or null image URL skips the network load and goes straight to the icon step
        // with a null image.
        String imageUrl = pushMessage.getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            loadIconAndShow(pushMessage, dataBundle, null);
        } else {
            TagTarget target = new TagTarget() {
                @Override public void onBitmapReady(Bitmap bitmap, LoadSource loadSource) {
                    // Each target removes itself from the pending list first. On failure the chain
                    // still continues with a null image, so a broken image URL does not stop the
                    // dialog from being built.
                    pendingImageLoads.remove(this);
                    loadIconAndShow(pushMessage, dataBundle, bitmap);
                }

                @Override public void onLoadFailed(Drawable drawable) {
                    pendingImageLoads.remove(this);
                    loadIconAndShow(pushMessage, dataBundle, null);
                }
            };
            // Added before the load call, so that if the loader calls back right away, the remove
            // inside the callback still finds the entry.
            pendingImageLoads.add(target);
            ImageLoaderProvider
                    .getInstance(this)
                    .load(imageUrl)
                    .intoTarget(target);
        }
    }

    /**
     * Attempt to load the icon.
     *
     * @param pushMessage the alert to launch.
     * @param dataBundle the bundle information for click intents.
     * @param image the alert image if loaded.
     * @see ImageLoaderProvider
     */
    public void loadIconAndShow(final PushMessage pushMessage, final Bundle dataBundle, final Bitmap image) {
        // Same pattern as the image step: an empty icon URL or a failed icon load both lead to
        // showBuiltDialog with a null icon, while the image from the previous step is passed
        // through unchanged.
        String iconUrl = pushMessage.getIconUrl();
        if (TextUtils.isEmpty(iconUrl)) {
            showBuiltDialog(pushMessage, dataBundle, image, null);
        } else {
            TagTarget target = new TagTarget() {
                @Override public void onBitmapReady(Bitmap icon, LoadSource loadSource) {
                    pendingImageLoads.remove(this);
                    showBuiltDialog(pushMessage, dataBundle, image, icon);
                }

                @Override public void onLoadFailed(Drawable drawable) {
                    pendingImageLoads.remove(this);
                    showBuiltDialog(pushMessage, dataBundle, image, null);
                }
            };
            pendingImageLoads.add(target);
            ImageLoaderProvider
                    .getInstance(this)
                    .load(iconUrl)
                    .intoTarget(target);
        }
    }

    /**
     * Build the dialog to display.
     *
     * @param pushMessage the alert to launch.
     * @param dataBundle the bundle information for click intents.
     * @param image the alert image if loaded.
     * @param icon the alert icon if loaded.
     */
    public void showBuiltDialog(PushMessage pushMessage, Bundle dataBundle, Bitmap image, Bitmap icon) {
        // buildDialog returns null when the dialog has no visible content, and showDialog then
        // finishes the activity.
        showDialog(buildDialog(pushMessage, dataBundle, image, icon), pushMessage, dataBundle);
    }

    /**
     * Create a new dialog instance for the given alert.
     *
     * @param pushMessage the alert to launch.
     * @param dataBundle the bundle information for click intents.
     * @param image the alert image if loaded.
     * @param icon the alert icon if loaded.
     */
    public Dialog buildDialog(PushMessage pushMessage, Bundle dataBundle, Bitmap image, Bitmap icon) {
        NotificationDialog dialog = new NotificationDialog(this);

        String title = pushMessage.getTitle();
        // Only an alert with no title but with a URL gets a fallback title; an alert with neither
        // keeps its empty or null title.
        if ((TextUtils.isEmpty(title)) && pushMessage.hasUrl()) {
            // Fall back on app name if no title is specified.
            try {
                // Uses this activity's label from the manifest; if the component cannot be found,
                // the default title string resource is used instead.
                title = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA)
                        .loadLabel(getPackageManager()).toString();
            } catch (PackageManager.NameNotFoundException e) {
                title = getResources().getString(R.string.theme_dialog_title_def);
            }
        }
        dialog.setHeading(title);

        dialog.setIconAndImage(icon, image);
        dialog.setBody(pushMessage.getBodyHtml(), pushMessage.getBodyText());

        // Tapping the image sends a callback with the open-player path and button index 0. When
        // that path is null or no service intent is found, the image gets a null listener.
        Intent actionIntent = createCallbackIntent(this, pushMessage, pushMessage.getOpenPlayerPath());
        dialog.setImageClickListener((null != actionIntent) ? createButtonListener(dialog, actionIntent, 0, pushMessage) : null);


        // Buttons are set in the order third, second, first. Each is set only when its label is
        // non-empty and a callback intent can be built, and any one of them makes the dialog
        // non-cancelable.
        boolean hasButton = false;
        Intent intent3 = createActionIntent(this, pushMessage, pushMessage.getBtn3Label(), pushMessage.getBtn3ActionUrl());
        if (null != intent3) {
            dialog.setNeutralButton(pushMessage.getBtn3Label(), createButtonListener(dialog, intent3, 3, pushMessage));
            hasButton = true;
        }
        Intent intent2 = createActionIntent(this, pushMessage, pushMessage.getBtn2Label(), pushMessage.getBtn2ActionUrl());
        if (null != intent2) {
            dialog.setSecondaryButton(pushMessage.getBtn2Label(), createButtonListener(dialog, intent2, 2, pushMessage));
            hasButton = true;
        }
        Intent intent1 = createActionIntent(this, pushMessage, pushMessage.getBtn1Label(), pushMessage.getBtn1ActionUrl());
        if (null != intent1) {
            dialog.setPrimaryButton(pushMessage.getBtn1Label(), createButtonListener(dialog, intent1, 1, pushMessage));
            hasButton = true;
        }

        if (hasButton) {
            // OK, you can't cancel.
            dialog.setCancelable(false);
        } else {
            // Add default buttons
            Intent closeIntent = createActionIntent(this, pushMessage, getString(R.string.theme_btn_cancel), pushMessage.withPath("/_close"));
            if (null != closeIntent) {
                dialog.setSecondaryButton(getString(R.string.theme_btn_cancel), createButtonListener(dialog, closeIntent, 2, pushMessage));
                hasButton = true;
            }
            Intent showIntent = createActionIntent(this, pushMessage, getString(R.string.theme_btn_show), pushMessage.getDefaultActionUrl());
            if (null != showIntent) {
                dialog.setPrimaryButton(getString(R.string.theme_btn_show), createButtonListener(dialog, showIntent, 1, pushMessage));
                hasButton = true;
            }
            // Reached when createCallbackIntent returned null for both default buttons, for
            // example when no service intent is found.
            if (!hasButton) {
                // We only know how to cancel this.
                dialog.setCancelable(true);
            }
        }

        // A dialog with nothing visible becomes null, which showDialog treats as a reason to
        // finish.
        if (dialog.hasVisibleContent()) {
            return dialog;
        }
        return null;
    }

    /**
     * Show the given dialog for the given alert.
     *
     * @param dialog the dialog to show.
     * @param pushMessage the alert to launch.
     * @param dataBundle the bundle information for click intents.
     */
    public void showDialog(Dialog dialog, final PushMessage pushMessage, Bundle dataBundle) {
        // Discards a dialog built for an alert that is no longer current, or one that arrives
        // after finishing began. Its button listeners are cleared before it is dropped. A null
        // dialog fails the instanceof test and is simply ignored.
        if (!pushMessage.equals(currentAlert) || isFinishing()) {
            if (dialog instanceof PopupDialog) {
                ((PopupDialog) dialog).clearButtonListeners();
            }
            return;
        }

        // The previous dialog is dismissed here only if it is a PopupDialog, and its listeners are
        // cleared first.
        if (null != currentDialog) {
            if (currentDialog instanceof PopupDialog) {
                ((PopupDialog) currentDialog).clearButtonListeners();
                currentDialog.dismiss();
            }
        }

        // Assigned even when null; in that case the else branch below finishes the activity.
        currentDialog = dialog;
        if (null != dialog) {

            dialog.show();

            final Dialog fDialog = dialog;
            // The listener removes itself and finishes only if this dialog's alert is still
            // current, so cancelling a replaced dialog leaves the activity open.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    fDialog.setOnCancelListener(null);
                    if (pushMessage.equals(currentAlert)) {
                        finish();
                    }
                }
            });

            // An end time of 0 means no timeout. Otherwise the delay is the end time minus now: an
            // end time 1,000 ms ahead gives a delay of 1,000 ms, and an end time already past
            // gives a negative delay, which the Handler runs as soon as it can.
            if (0 != pushMessage.getEndTime()) {
                long cTime = System.currentTimeMillis();
                long deltaTime = pushMessage.getEndTime() - cTime;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The check against currentAlert keeps the timer from closing the activity
                        // after a newer alert has replaced this one.
                        if (pushMessage.equals(currentAlert)) {
                            fDialog.dismiss();
                            AlertDialogActivity.this.finish();
                        }
                    }
                }, deltaTime);
            }
        } else {
            finish();
        }
    }

    /**
     * Build the intent for the given Callback Action.
     *
     * @param context the current context.
     * @param pushMessage the current alert message.
     * @param action the push message action path.
     */
    public static Intent createCallbackIntent(Context context, PushMessage pushMessage, String action) {
        // Returns null when action is null or ServiceLauncher finds no service intent. Otherwise
        // the intent gets the callback action, the bundle from copyInto(null), the action path and
        // a source name.
        Intent intent = null;
        if (null != action) {
            intent = ServiceLauncher.findServiceIntent(context);
            if (null != intent) {
                intent.setAction("com.welvelia.android.alerting.ALERT_CALLBACK");
                intent.putExtra("com.welvelia.android.applicationmanager.alert.data", pushMessage.copyInto(null));
                intent.putExtra("com.welvelia.android.alerting.ALERT_CALLBACK.action", action);
                intent.putExtra("com.welvelia.android.alerting.ALERT_CALLBACK.source", PushMessage.typeName(2));
            }
        }
        return intent;
    }

    /**
     * An empty label returns null, so a button with no text is never added even when its action
     * URL is set; otherwise the URL becomes the callback's action path.
     */
    public Intent createActionIntent(Context context, PushMessage pushMessage, String title, String available) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        Intent intent = createCallbackIntent(context, pushMessage, available);
        return intent;
    }

    /**
     * Build a click listener for the given action intent.
     *
     * @param dialog the current dialog.
     * @param intent the intent to call on click.
     * @param blink the button type.
     */
    public ActionClickListener createButtonListener(PopupDialog dialog, Intent intent, int blink, PushMessage pushMessage) {
        return new ActionClickListener(dialog, intent, blink, pushMessage);
    }

    /**
     * On click, sends its intent through AlertService, dismisses the dialog, then finishes the
     * activity on a later handler pass.
     */
    public class ActionClickListener implements View.OnClickListener {

        public final Intent intent;
        /**
         * Held softly so the listener alone does not keep the dialog reachable; if the reference
         * has been cleared, a click still sends the intent but skips the dismissal.
         */
        public final SoftReference<PopupDialog> dialogRef;
        public final PushMessage alert;

        public ActionClickListener(PopupDialog dialog, Intent intent, int blink, PushMessage alert) {
            LoggerFactory.getLogger(ActionClickListener.class);
            this.intent = intent;
            this.dialogRef = new SoftReference<PopupDialog>(dialog);
            this.alert = alert;
        }

        @Override
        public void onClick(View view) {
            AlertService.sendAlert(view.getContext(), intent);
            PopupDialog dialog = dialogRef.get();
            if (null != dialog) {
                dialog.clearButtonListeners();
                dialog.dismiss();
            }

            // Finishing is posted rather than done directly, and happens only if the clicked alert
            // is still current, so a click on a replaced dialog leaves the newer alert on screen.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (alert.equals(AlertDialogActivity.this.currentAlert)) {
                        AlertDialogActivity.this.finish();
                    }
                }
            });
        }
    }
}
