package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's state info (firebase-config is not on the class path):
 * gives the settings in use.
 */
public class FirebaseRemoteConfigInfo {

    private final FirebaseRemoteConfigSettings settings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /**
     * The library's info also gives the last fetch status and time; this one gives only the
     * settings.
     */
    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }
}
