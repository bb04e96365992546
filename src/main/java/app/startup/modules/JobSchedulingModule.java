/*
 * Schedules the token job at startup, and only when NetworkUtils.isOperator20810 returns true for
 * the context. perform delegates to scheduleSync, which first calls
 * StorageFacade.fetchNextEntry(false) and then chooses the second argument of
 * TokenManager.buildTokenJob from the outcome: 0 when the call returns normally, 2 when it throws
 * ApiException. The module has no title listener and keeps no state beyond the context.
 */
package app.startup.modules;

import android.app.job.JobScheduler;
import android.content.Context;

import app.module.Module;
import app.module.ModuleException;
import app.greeting.sound.StorageFacade;
import app.greeting.sound.TokenManager;
import app.util.net.NetworkUtils;
import app.error.ApiException;

import org.slf4j.LoggerFactory;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;

/**
 * JobScheduling module
 */
public class JobSchedulingModule extends Module {

    public final Context context;

    static {
        LoggerFactory.getLogger(JobSchedulingModule.class);
    }

    /**
     * Create the module.
     *
     * @param ctx the application context this module is running in
     */
    public JobSchedulingModule(Context ctx) {
        super(ModuleType.APPLICATION_MODULE, 1, ctx.getString(R.string.module_title_vvm_init), null);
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
        return NetworkUtils.isOperator20810(context);
    }

    @Override
    public void perform() {
        scheduleSync();
    }

    public void scheduleSync() {
        StorageFacade storage = new StorageFacade((VVMApplication) context.getApplicationContext());
        // A null scheduler makes both branches skip scheduling without raising an error.
        JobScheduler scheduler = (JobScheduler) context.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        try {
            // Only ApiException is caught here; any other exception leaves perform and no job is
            // scheduled.
            storage.fetchNextEntry(false);
            if (scheduler != null) {
                scheduler.schedule(TokenManager.buildTokenJob(context, 0));
            }
        } catch (ApiException e) {
            if (scheduler != null) {
                scheduler.schedule(TokenManager.buildTokenJob(context, 2));
            }
        }

    }

}
