/*
 * Runs at start-up to put the saved state into the session and to react to a change of the app's
 * version name. perform loads the state and the launched flag from AppManagerStore, disables the
 * state when forceCheck is set and the app was launched before, and passes it to setConfig. It
 * then compares the installed version with the stored one, blocking the app and resetting the
 * session manager when they differ. isEnabled and setEnabled need perform to have run, since state
 * is only assigned there.
 */
package app.manager.module;

import org.slf4j.LoggerFactory;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welvelia.android.sea.common.StaticStoreFactory;

import app.manager2.AppManagerStore;
import app.module.Module;
import app.module.ModuleEventListener;
import app.module.ModuleException;
import app.module.ModuleStatusHolder;

/**
 * Tache d'initialisation au cours de laquelle on traite les actions à effectuer en matière d'upgrade d'appli
 */
public class InitialCheckModule extends Module {
	static {
		LoggerFactory.getLogger(InitialCheckModule.class);
	}
	
	public InitialCheckState state;
	public boolean versionChanged;
	public String currentVersion, storedVersion;
	public boolean launchedBefore;
	public final boolean forceCheck;


	public InitialCheckModule(String message, boolean forceCheck, ModuleEventListener listener) {
		super(ModuleType.APP_MANAGER_INITIAL_CHECK_MODULE, 1, message, listener);
		this.forceCheck = forceCheck;
	}
	
	public ModuleStatusHolder getResult() {
		// Always reports OK, whatever perform found.
		return new ModuleStatusHolder(ModuleStatusHolder.ModuleStatus.OK);
	}

	@Override
	public void init() {
		// no task list initialisation required
	}

	@Override
	public boolean checkPrecondition() throws ModuleException {
		// NOP
        return true; 		
	}

	@Override
	public void perform() {
        state = AppManagerStore.loadSimState(getSession().getContext());
        launchedBefore = AppManagerStore.hasBeenLaunched(getSession().getContext());
        if(this.forceCheck && launchedBefore)
        	state.enabled = false;
        getSession().setConfig(state);

        // check whether version has changed
        try {
            PackageInfo info = getSession().getContext().getPackageManager().getPackageInfo(getSession().getContext().getPackageName(), 0);
            currentVersion = info.versionName;
            storedVersion = AppManagerStore.exchangeUsedVersion(getSession().getContext(), currentVersion);
            // A stored value of null counts as no change. If the package lookup fails,
            // currentVersion stays null and versionChanged stays false.
            if ((storedVersion != null) && !storedVersion.equals(currentVersion)) {
                // block now
                AppManagerStore.setBlocked(getSession().getContext(), true);
                versionChanged = true;
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
        }

        if(state.enabled)
        {

            // With the state enabled, the active flag is cleared and the current version is
            // stored, even when the lookup failed and it is null.
            AppManagerStore.setActive(getSession().getContext(), false);
            AppManagerStore.storeUsedVersion(getSession().getContext(), currentVersion);
        }
        if(versionChanged)
        {
            StaticStoreFactory.getInstance().getSessionManager(getSession().getContext(), getSession().getModuleProvider()).reset();
        }
	}

	@Override
	public void onCompleted() {
		// NOP
	}
	
	public boolean isEnabled()
	{
		return state.enabled;
	}
	
	public void setEnabled(boolean enabled)
	{
		state.enabled = enabled;
		state.modified = true;
	}
	
	public boolean isVersionChanged() {
		return versionChanged;
	}
	
	public String getCurrentVersion() {
		return currentVersion;
	}
	
	public String getStoredVersion() {
		return storedVersion;
	}
}
