/*
 * Decides whether the saved app version matches one of two NPS positions held by AppManagerStore.
 * init loads the pair, perform compares it with the version from StorePreferencesHelper, and
 * isCompatible and getNpsType report the outcome. perform needs init to have run first; otherwise
 * it compares against the initial zeros.
 */
package app.manager.module;

import com.welvelia.android.sea.common.StaticStoreFactory;

import app.api.NpsAxis;
import app.api.StorePreferencesHelper;
import app.module.Module;
import app.module.ModuleEventListener;
import app.module.ModuleException;
import app.manager2.AppManagerStore;
import org.slf4j.LoggerFactory;

public class VersionCompatibilityModule extends Module {

    static {
        LoggerFactory.getLogger(VersionCompatibilityModule.class);
    }

    public int versionX = 0;
    public int versionY = 0;
    public boolean compatibleX;
    public boolean compatibleY;

    public StorePreferencesHelper preferences;

    public VersionCompatibilityModule(String moduleName, ModuleEventListener eventListener) {
        super(ModuleType.APP_MANAGER_COMPATIBILITY_AND_VERSION_MODULE, 1, moduleName, eventListener);
        // Obtained once, at construction, from StaticStoreFactory's shared instance.
        preferences = StaticStoreFactory.getInstance().getStorePreferencesHelper();
    }

    @Override
    public void init() {

        // The returned array must hold at least two entries; index 0 feeds versionX and index 1
        // feeds versionY.
        int[] npsPosition = AppManagerStore.getNpsPosition(getSession().getContext());
        versionX = npsPosition[0];
        versionY = npsPosition[1];
    }

    @Override
    public boolean checkPrecondition() throws ModuleException {
        return true;
    }

    @Override
    public void perform() {
        int savedVersion = getPreferences().getSavedVersion(getSession().getContext());
        // X is tested first. If the saved version equals both positions, for example 0, 0 and 0,
        // only compatibleX is set. The flags are only ever set to true here, so repeated runs can
        // leave both set.
        if (savedVersion == versionX) {
            compatibleX = true;
        } else if (savedVersion == versionY) {
            compatibleY = true;
        }
    }

    @Override
    public void onCompleted() {

    }

    public boolean isCompatible() {
        return compatibleX || compatibleY;
    }

    public NpsAxis getNpsType() {
        // Prefers X when both flags are true and returns null when neither matched.
        if (compatibleX) {
            return NpsAxis.NPS_X;
        } else if (compatibleY) {
            return NpsAxis.NPS_Y;
        }
        return null;
    }

    public StorePreferencesHelper getPreferences() {
        return preferences;
    }
}
