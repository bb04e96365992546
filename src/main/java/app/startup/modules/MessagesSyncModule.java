/*
 * Runs unconditionally at startup to prune line data and start a sync of every line. perform
 * clears routings when the session is suspended and drops greetings and messages of inactive
 * lines. Only then does it request a message-store sync, start one voicemail task per remaining
 * routing and finally send sync actions through VVMService. Each call runs synchronously in that
 * order inside perform.
 */
package app.startup.modules;

import android.content.Context;

import app.module.Module;
import app.module.ModuleException;
import app.greeting.sound.StorageFacade;
import app.greeting.sound.VoicemailWebService;
import app.data.storage.GreetingDao;
import app.data.storage.MessageDao;
import app.line.model.ContactRecord;
import app.error.ApiException;

import org.slf4j.LoggerFactory;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.service.VVMService;

/**
 * Module that synchronizes the messages of all lines
 */
public class MessagesSyncModule extends Module {

    public final Context context;

    static {
        LoggerFactory.getLogger(MessagesSyncModule.class);
    }


    /**
     * Create the module.
     *
     * @param ctx the application context this module is running in
     */
    public MessagesSyncModule(Context ctx) {
        super(ModuleType.APPLICATION_MODULE, 1, ctx.getString(R.string.module_title_messages_synchronization), null);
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
        return true;
    }

    @Override
    public void perform() {
        VVMApplication app = (VVMApplication) context.getApplicationContext();
        StorageFacade storage = new StorageFacade(app);
        // The clear happens before getRoutings is read below, so the loop only sees routings that
        // remain after it.
        if (getSession().isSuspended()) {
            storage.clearRoutings();
        }
        try {
            // The return value is unused, and an ApiException is swallowed so that cleanup and
            // sync still run when there is no active line.
            storage.isActive();
        } catch (ApiException apie) {
            // no active line
        }
        (new GreetingDao(app.getDatabase())).deleteInactiveLines();
        (new MessageDao(app.getDatabase())).deleteInactiveLines();
        app.getMessageStore().requestSync(null, 99, 0, null, new Object[0]);
        // sync for all lines
        VoicemailWebService voiceService = app.getVoicemailSync();
        // Tasks are keyed by each routing's display name; an empty routing list starts no
        // voicemail task.
        for (ContactRecord c : storage.getRoutings()) {
            voiceService.getVoicemailTask(c.getDisplayName(), 99, 0, null);
        }
        // also sync actions
        VVMService.sendSyncActions(context);
    }

}
