package app.dalrera.services;

import android.annotation.SuppressLint;
import android.content.Context;

import app.device.identity.DevicePrefs;

import core.registry.ClassRegistrar;

@SuppressLint("MethodWrapperRequired")
public class RegistrationStatus {
    static {
        ClassRegistrar.register(RegistrationStatus.class);
    }

    /**
     * False until the flag has been stored under this key.
     */
    public static boolean isRegistrationSent(Context context) {
        return DevicePrefs.getBoolean(context, "ip.registration.sent", false);
    }
}
