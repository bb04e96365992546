/*
 * Configures the Firebase Remote Config singleton, optionally loads the bundled defaults, and
 * starts an asynchronous fetch. checkPrecondition must run before perform, because it sets
 * useDefaults from InitialCheckModule's result. perform returns as soon as the fetch is started,
 * so fetchSucceeded and the RemoteConfigCallback are only updated later, when the fetch task
 * completes.
 */
package app.startup.modules;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import app.module.Module;
import app.module.ModuleException;
import app.module.ModuleStatusHolder;
import app.module.ModuleTag;
import app.manager.module.InitialCheckModule;
import app.startup.modules.events.RemoteConfigCallback;

import org.slf4j.LoggerFactory;

import com.welvelia.android.vvm.R;

/**
 * Module to fetch Firebase remote config file
 */
public class RemoteConfigModule extends Module {


    /**
     * Starts true but is overwritten by every checkPrecondition call before perform reads it.
     */
    public boolean useDefaults = true;
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Stays false until a fetch completes successfully; a failed fetch resets it to false.
     */
    public boolean fetchSucceeded;
    public RemoteConfigCallback settingsListener;

    static {
        LoggerFactory.getLogger(RemoteConfigModule.class);
    }

    public RemoteConfigModule(RemoteConfigCallback event) {
        super(Module.ModuleType.APPLICATION_MODULE, 1, "", null);
        settingsListener = event;
    }


    @Override
    public void onCompleted() {
        // nothing to do at exit
    }

    @Override
    public void init() {
        // noop
    }

    @Override
    public void perform() {
        // Get Remote Config instance.
        remoteConfig = FirebaseRemoteConfig.getInstance();

        // Create the Remote Config settings with developer mode disabled.
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        builder.setDeveloperModeEnabled(false);
        FirebaseRemoteConfigSettings configSettings = builder.build();
        remoteConfig.setConfigSettings(configSettings);
        // Set default Remote Config values.
        if (useDefaults) {
            remoteConfig.setDefaults(R.xml.firebase_remote_config_defaults);
        }

        fetchRemoteConfig();
    }

    @Override
    public void onEvent(ModuleTag event, Object... params) {
        super.onEvent(event, params);
    }

    @Override
    public boolean checkPrecondition() throws ModuleException {
        InitialCheckModule mod = (InitialCheckModule) this.getSession().getModule(InitialCheckModule.class);
        // Defaults load only when InitialCheckModule reported OK and is enabled; the module itself
        // runs either way, because the method always returns true.
        useDefaults = mod.getResult().getStatus() == ModuleStatusHolder.ModuleStatus.OK && mod.isEnabled();

        return true;
    }

    /**
     * Fetch remote config through network
     */
    public final void fetchRemoteConfig() {
        // Developer mode is switched off in perform, so this normally yields 43200 seconds, and
        // values cached more recently than that are reused rather than fetched.
        long cacheExpiration = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()
                ? 0
                : 43200; // 12 hours in seconds.
        // Cached values older than cacheExpiration seconds are fetched again from the Remote Config service.
        remoteConfig
                .fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Fetched values take effect only after activateFetched; its result is
                            // passed to the listener. On failure the listener is never called.
                            boolean updated = remoteConfig.activateFetched();
                            settingsListener.onConfigFetched(updated);
                            fetchSucceeded = true;
                        } else {
                            fetchSucceeded = false;
                        }
                    }
                });
    }

}
