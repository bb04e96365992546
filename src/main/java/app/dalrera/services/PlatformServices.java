/*
 * Global holder for a push controller and a push config. A Builder collects both, build() replaces
 * the static instance, and getInstance returns that instance or throws IllegalStateException until
 * build has run once.
 */
package app.dalrera.services;

import app.alerting.push.PushConfig;
import app.alerting.push.PushController;

public class PlatformServices {
    /**
     * Null until build runs; the field is public, so it can also be set directly.
     */
    public static PlatformServices instance;
    public PushController sessionProvider;
    public PushConfig settingsProvider;

    public static class Builder {
        public PushController sessionProvider;
        public PushConfig settingsProvider;

        public Builder(PushController pushController, PushConfig pushConfig) {
            this.sessionProvider = pushController;
            this.settingsProvider = pushConfig;
        }

        /**
         * These static accessors let the outer class read the builder's fields during create.
         */
        public static PushController getSessionProvider(Builder builder) {
            return builder.sessionProvider;
        }

        public static PushConfig getSettingsProvider(Builder builder) {
            return builder.settingsProvider;
        }

        /**
         * Each call creates a new instance and overwrites the previous one, while references
         * obtained earlier from getInstance keep the old objects.
         */
        public void build() {
            PlatformServices.initialize(this);
        }
    }

    public PlatformServices(PushController pushController, PushConfig pushConfig) {
        this.sessionProvider = pushController;
        this.settingsProvider = pushConfig;
    }

    public static Builder builder(PushController pushController, PushConfig pushConfig) {
        return new Builder(pushController, pushConfig);
    }

    public static void initialize(Builder builder) {
        create(builder);
    }

    public static void create(Builder builder) {
        instance = new PlatformServices(Builder.getSessionProvider(builder), Builder.getSettingsProvider(builder));
    }

    /**
     * There is no lazy creation: builder(...).build() must run before this is called.
     */
    public static PlatformServices getInstance() throws IllegalStateException {
        if (instance != null) {
            return instance;
        }
        throw new IllegalStateException("Nimbus Platform not initialized");
    }

    public PushController getSessionProvider() {
        return this.sessionProvider;
    }

    public PushConfig getSettingsProvider() {
        return this.settingsProvider;
    }
}
