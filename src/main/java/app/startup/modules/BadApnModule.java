package app.startup.modules;

import android.content.Context;

import app.module.Module;
import app.module.ModuleEventListener;
import app.module.ModuleException;
import app.module.ModuleId;
import app.module.ModuleStatusHolder;
import app.module.ModuleTag;
import app.manager.module.InitialCheckModule;
import app.util.net.AppPrefs;
import app.greeting.sound.StorageFacade;
import app.contacts.PlanningLookup;

import org.slf4j.LoggerFactory;

import com.welvelia.android.vvm.VVMApplication;

/**
 * "Negative" module
 * a module to check if there is a bad APN configured on a device
 */
public class BadApnModule extends Module {

    public final Context context;
    /**
     * Events
     */
    public static final ModuleId badApnError = new ModuleId("WEBSFR_APN");
    /**
     * Action events
     */
    public static final ModuleTag badApnIgnore = new ModuleTag("WEBSFR_APN_BUT_DON_T_CARE_AND_CONTINUE");

    static {
        LoggerFactory.getLogger(BadApnModule.class);
    }


    /**
     * Create the module.
     *
     * @param ctx the application context this module is running in
     * @param str the localized string in current device locale to describe the module
     */
    public BadApnModule(Context ctx, String str, ModuleEventListener eventListener) {
        super(ModuleType.APPLICATION_MODULE, 1, str, eventListener);
        context = ctx;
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
    public boolean checkPrecondition() throws ModuleException {
        InitialCheckModule mod = (InitialCheckModule) this.getSession().getModule(InitialCheckModule.class);
        // A good, enabled initial check always lets the module run; otherwise it runs only when an
        // active M account exists.
        if (mod.getResult().getStatus() == ModuleStatusHolder.ModuleStatus.OK && mod.isEnabled()) {
            return true;
        } else {
            // run always for M users
            StorageFacade storage = new StorageFacade((VVMApplication) context.getApplicationContext());
            // A null lookup result means no active M account, so the module is skipped.
            return PlanningLookup.findActiveM(storage.getAccounts()) != null;
        }
    }

    @Override
    public void perform() {
        String current = AppPrefs.getCurrentApn(this.getSession().getContext());
        // The APN name is compared ignoring case; any other value, including null, lets the module
        // finish at once.
        if ("websfr".equalsIgnoreCase(current)) {
            // raise an error
            this.getSession().getAnalytics().trackEvent("app_mgr", "bad_apn", current);
            // The error is scheduled before waiting so the event handler can show the dialog while
            // the module is paused.
            scheduleEvent(badApnError);
            // The module blocks here until an event arrives and onEvent calls wakeUp.
            this.waitFor(0L);
        }
    }

    @Override
    public void onEvent(ModuleTag event, Object... params) {
        super.onEvent(event, params);
        // any event resumes the module
        this.wakeUp();
    }
}
