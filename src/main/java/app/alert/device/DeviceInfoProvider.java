/*
 * Reports the host application's identity through the module-registry interface by forwarding each
 * getter to the BaseApplication. The id is the version code, the title is the app name, the
 * summary is the build id, and the URL is the version string. findModules builds a new empty list
 * on every call, so this registry contributes no modules.
 */
package app.alert.device;

import app.base.BaseApplication;
import app.manager.ApplicationManager;
import app.module.Module;
import app.module.ModuleRegistry;
import app.alert.ViewStateListener;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoProvider implements ModuleRegistry {
    public final BaseApplication appComponent;
    public final ViewStateListener alertService;

    static {
        LoggerFactory.getLogger(DeviceInfoProvider.class);
    }

    public DeviceInfoProvider(BaseApplication baseApplication, ViewStateListener serviceContext) {
        this.appComponent = baseApplication;
        this.alertService = serviceContext;
    }

    @Override
    public int getId() {
        return appComponent.getVersionCode();
    }

    @Override
    public String getTitle() {
        return appComponent.getAppName();
    }

    @Override
    public String getSummary() {
        return appComponent.getBuildId();
    }

    @Override
    public String getUrl() {
        return appComponent.getAppVersion();
    }

    @Override
    public List<Module> findModules(ApplicationManager serviceContext) {
        return new ArrayList<>();
    }
}
