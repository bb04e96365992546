/*
 * Caches the device identifier from DeviceIdFetcher; getUserId and getDeviceIdentifier return that
 * same value.
 */
package com.example.app.voicemail.data.manager;

import com.welvelia.android.vvm.VVMApplication;

import app.error.ApiException;
import app.greeting.sound.DeviceIdFetcher;

/**
 * Holds the identity of this device at the voicemail middle: the device identifier given by
 * {@code /mobile?hwId=...}, used as the user part of the {@code /mobile/{id}/...} paths.
 */
public class ContactStore {

    public final VVMApplication application;

    /**
     * Stays null until a fetch succeeds.
     */
    public String deviceId = null;

    public ContactStore(VVMApplication application) {
        this.application = application;
    }

    /**
     * The device identifier: the stored one, else asked of the middle; null when it cannot be had.
     */
    public synchronized String getDeviceId() {
        // Synchronized, so concurrent callers trigger only one fetch; after a failure the field
        // stays null and the next call tries again.
        if (deviceId == null) {
            try {
                deviceId = new DeviceIdFetcher(application).loadDeviceId();
            } catch (ApiException e) {
                deviceId = null;
            }
        }
        return deviceId;
    }

    public String getUserId() {
        return getDeviceId();
    }

    public String getDeviceIdentifier() {
        return getDeviceId();
    }
}
