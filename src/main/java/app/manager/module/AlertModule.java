/*
 * Enables the "TECH_" alert channels named in a channel filter, disables the other ones, and
 * records the filter so later runs can skip the work. perform first asks isTechChannelsApplied
 * whether the helper's registered flag is set and the stored filter matches, and only calls
 * applyTechChannels when it is not. On failure it reports an analytics event, schedules
 * CHANNELS_REGISTRATION_FAILED_EVENT with AlertError.UNKNOWN_ERROR and waits, and onEvent calls
 * wakeUp to resume it. Both static methods share one StorePreferencesHelper and one DevicePrefs
 * key.
 */
package app.manager.module;

import org.slf4j.LoggerFactory;

import android.content.Context;

import com.welvelia.android.sea.common.StaticStoreFactory;

import app.api.StorePreferencesHelper;
import app.device.identity.DevicePrefs;
import app.module.Module;
import app.module.ModuleEventListener;
import app.module.ModuleException;
import app.module.ModuleId;
import app.module.ModuleTag;
import app.net.hotspot.HotspotClient;
import app.report.info.ReportInfo;
import session.sync.SyncStore;
import session.sync.model.ChangeRecord;
import session.sync.model.ChangeSet;

import java.util.List;

/**
 * Registers the "TECH_" alert channels matching the channel filter, unless they have already
 * been registered with the same filter.
 */
public class AlertModule extends Module {
    static {
        LoggerFactory.getLogger(AlertModule.class);
    }

    public static final ModuleTag CHANNELS_REGISTRATION_FAILED_TAG
            = new ModuleTag("CHANNELS_REGISTRATION_FAILED_BUT_DON_T_CARE_AND_CONTINUE");


    public enum AlertError
    {
        UNKNOWN_ERROR;
    }

    public static final ModuleId CHANNELS_REGISTRATION_FAILED_EVENT =
            new ModuleId("CHANNELS_REGISTRATION_FAILED");

    /**
     * Starts true and holds the result of the last applyTechChannels call made by perform.
     */
    public boolean alertSet = true;

    /**
     * Null means no filter, which disables every TECH_ channel; the value is kept as given.
     */
    public String channelFilter = null;
    
    //Get and keep preferences helper from the store factory, for ease of use
    public static StorePreferencesHelper preferencesHelper
            = StaticStoreFactory.getInstance().getStorePreferencesHelper();

    public AlertModule(String message, ModuleEventListener listener)
    {
        // Delegates with a null filter.
        this(message, null, listener);
    }

    public AlertModule(String message, String channelFilter, ModuleEventListener listener)
    {
        super(ModuleType.APP_MANAGER_ALERT_MODULE, 1, message, listener);
        this.channelFilter = channelFilter;
    }

    /**
     * Enables the "TECH_" channels named in the given filter and disables the other ones
     * (all of them if no filter is given), then records the filter.
     * Returns false if the channels could not be loaded or applied.
     */
    public static final boolean applyTechChannels(Context context, HotspotClient client,
                                                  ReportInfo report, String channelFilter)
    {
		/*
		 * Get the update app manager holding the alert channels.
		 */
        SyncStore store =
                StaticStoreFactory.getInstance().getUpdateAppManager(context, report);
		
		/*
		 * Get the changes.
		 */
        if(!store.applyChanges(new HotspotClient(context), null))
        {
            // A first applyChanges, made with a new client built from context, loads the current
            // channel set. If it fails, nothing is changed or recorded.
            return false;
        }

        // Set only when a TECH_ record's enabled flag actually flips, so the second applyChanges
        // is sent only when something changes.
        boolean modified = false;
        List<ChangeRecord> list = null;
        ChangeSet changes = store.getChanges();
        if(changes != null)
        {
            list = changes.changes;
        }

        if(list != null && list.size() > 0)
        {
            for(ChangeRecord record : list)
            {
                if(record.key != null && record.key.startsWith("TECH_"))
                {
                    // Membership is a substring test on the whole filter string. Example: with
                    // filter "TECH_A,TECH_B", a disabled TECH_B is enabled and sets modified, an
                    // enabled TECH_C is disabled and sets modified, and an enabled TECH_A is left
                    // as is. Keys without the prefix are never touched.
                    if(channelFilter != null && channelFilter.length() > 0)
                    {
                        if(channelFilter.contains(record.key))
                        {
                            if(!record.enabled) modified = true;
                            record.enabled = true;
                            continue;
                        }
                        else if(record.enabled) modified = true;
                    }
                    else if(record.enabled) modified = true;
                    record.enabled = false;
                }
            }
            
		    /*
		     * Set the changes.
		     */
            if (modified) {
                // The edited records go back through the caller's client. A failure here returns
                // false before the filter is recorded, so the next perform tries again.
                if(!store.applyChanges(client, list))
                {
                    return false;
                }
                changes = store.getChanges();
                if(changes != null)
                {
                    list = changes.changes;
                }
            }                
        }

        // The registered flag and the filter are stored only on success, and they are exactly what
        // isTechChannelsApplied compares. A missing or empty change list still counts as success.
        getPreferencesHelper().markChannelsRegistered(context);

        DevicePrefs.putString(context, "com.welvelia.android.applicationmanager.AlertModule.techChannelsList", channelFilter);
        return true;
    }

    /**
     * True only when the channels are marked registered and the stored filter equals the requested
     * one, either both null or equal ignoring case. Example: stored "tech_a" against requested
     * "TECH_A" matches, but stored null against "TECH_A" does not.
     */
    public static final boolean isTechChannelsApplied(Context context, String channelFilter)
    {
        boolean appliedInAppMgr = getPreferencesHelper().isChannelsRegistered(context);

        String appliedFilter = DevicePrefs.getStringOrDefault(context, "com.welvelia.android.applicationmanager.AlertModule.techChannelsList", null);
        boolean filterOk = (channelFilter == null && appliedFilter == null)
                || (channelFilter != null && channelFilter.equalsIgnoreCase(appliedFilter));
        return appliedInAppMgr && filterOk;
    }

    public static StorePreferencesHelper getPreferencesHelper()
    {
        return preferencesHelper;
    }

    @Override
    public void init() {
        // no task list initialisation required
    }

    @Override
    public boolean checkPrecondition() throws ModuleException {
        return true;
    }

    @Override
    public void perform() {
        // This check makes perform do nothing when the same filter was already applied.
        if(!isTechChannelsApplied(getSession().getContext(), channelFilter))
        {
            // The module provider is passed as the report argument.
            alertSet = applyTechChannels(getSession().getContext(),
                    getSession().getServiceRegistry(),
                    getSession().getModuleProvider(),
                    channelFilter);
            if(!alertSet)
            {
                getSession().getAnalytics().trackEvent("app_mgr",
                        "alert_set_error",
                        null);

                scheduleEvent(CHANNELS_REGISTRATION_FAILED_EVENT,
                        AlertError.UNKNOWN_ERROR);
                // After the failure event is scheduled the module waits; onEvent below calls
                // wakeUp when an event arrives.
                waitFor(0L);
                return;
            }
        }
    }

    @Override
    public void onCompleted() {
        // NOP
    }

    @Override
    public void onEvent(ModuleTag tag, Object... parameters) {
        super.onEvent(tag, parameters);
        wakeUp();
    }

}
