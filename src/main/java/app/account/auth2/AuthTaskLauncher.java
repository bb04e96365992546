package app.account.auth2;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import auth.task.callback.IntentCallback;
import auth.task.callback.TaskLauncher;
import app.login.LoginModel;
import app.auth.token.api.TokenRequester;
import app.report.model.EntryListener;

/**
 * Implements the main logic.
 * <p/>
 * <pre class="prettyprint">
 *     TaskLauncher launcher = new AuthTaskLauncher(context, networkClient, accountStore,
 *                                                  eventTracker);
 *     launcher.launch(loginModel, onDone, callbackArgs)
 * </pre>
 */
public class AuthTaskLauncher implements TaskLauncher {
    public final Context context;
    public final TokenRequester networkClient;
    public final AccountStore accountStore;
    public final EntryListener eventTracker;

    static {
        LoggerFactory.getLogger(AuthTaskLauncher.class);
    }

    /**
     * Instantiates a new auth task launcher.
     *
     * @param context       hosting context
     * @param networkClient token requester
     * @param accountStore  account store
     * @param eventTracker  event tracker
     */
    public AuthTaskLauncher(Context context, TokenRequester networkClient, AccountStore accountStore,
                            EntryListener eventTracker) {
        this.context = context;
        this.networkClient = networkClient;
        this.accountStore = accountStore;
        this.eventTracker = eventTracker;
    }

    @Override
    public void launch(LoginModel request, IntentCallback callback, Object... callbackArgs) {
        DeferredCall<Intent> onDone = new DeferredCall<>(callback, callbackArgs);
        AsyncTask<Void, ?, ?> tuple;
        if (!request.isConfirmCredentials()) {
            // A plain login runs AuthTask; a confirm-credentials request runs LoginAccountTask
            // instead.
            tuple = new AuthTask(context, onDone, request, networkClient, accountStore, eventTracker);
        } else {
            tuple = new LoginAccountTask(context, onDone, request, networkClient, accountStore, eventTracker);
        }
        // execute() must be called on the main thread, and each task instance can be executed only
        // once.
        tuple.execute();
    }
}
