/*
 * Reads and writes a persisted flag, stored through DevicePrefs under ip.registration.sent, that
 * records whether registration was sent; it reads false until set.
 */
package app.dalrera.services;

import android.annotation.SuppressLint;
import android.content.Context;

import app.device.identity.DevicePrefs;

import org.slf4j.LoggerFactory;

@SuppressLint("MethodWrapperRequired")
public class RegistrationStatus {
    static {
        LoggerFactory.getLogger(RegistrationStatus.class);
    }

    public static boolean isRegistrationSent(Context context) {
        return DevicePrefs.getBoolean(context, "ip.registration.sent", false);
    }

    public static void setRegistrationSent(Context context, boolean sent) {
        DevicePrefs.putBoolean(context, "ip.registration.sent", sent);
    }
}
