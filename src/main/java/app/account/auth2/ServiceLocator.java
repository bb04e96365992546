/*
 * Builds three service objects once and returns the same instances from its getters: an
 * AuthTaskLauncher, an AccountServiceImpl and an SsoAccountService. The launcher and the SSO
 * service share one AccountManagerStore, and all three use the application's session manager as
 * event tracker.
 */
package app.account.auth2;

import android.accounts.AccountManager;
import android.content.Context;
import auth.task.callback.ServiceLauncher;
import auth.task.callback.TaskLauncher;
import auth.task.callback.TaskProvider;
import auth.task.callback.TaskResultDispatcher;
import app.login.errors.AccountManagerTokenStore;
import app.account.service.AccountStoreLocator;
import app.account.service.AccountStoreProvider;
import app.auth.token.AuthApi;
import app.auth.token.api.TokenRequester;
import app.base.BaseApplication;
import app.report.logger.ReportLogger;

/**
 * Creates objects necessary to handle authentification
 */
public class ServiceLocator implements TaskProvider {
    public final ServiceLauncher handler;
    public final TaskLauncher launcher;
    public final TaskResultDispatcher service;

    /**
     * Instantiates a new service locator.
     *
     * @param context     hosting context
     * @param accountType account type
     */
    public ServiceLocator(Context context, String accountType) {
        // The cast requires the application object to be a BaseApplication, otherwise construction
        // throws ClassCastException.
        BaseApplication app = (BaseApplication) context.getApplicationContext();
        AccountManager manager = AccountManager.get(context);
        ReportLogger tracker = app.getSessionManager2();
        // A single store is shared by the launcher and the SSO service, so both read and write
        // accounts of the same type.
        AccountStore store = new AccountManagerStore(manager, accountType, new AccountManagerTokenStore(context), tracker);
        AccountStoreProvider provider = AccountStoreLocator.getProvider(context);
        // This requester goes only to the launcher. SsoAccountService asks the same provider for
        // its own.
        TokenRequester tokenStore = provider.getAccountStore(app);
        launcher = new AuthTaskLauncher(context, tokenStore, store, app.getSessionManager2());
        // Each service gets its own AuthApi instance.
        service = new AccountServiceImpl(context, new AuthApi(), app.getSessionManager2());
        handler = new SsoAccountService(context, store, new AuthApi(), provider, app.getSessionManager2());
    }

    @Override
    public ServiceLauncher getServiceLauncher() {
        return handler;
    }

    @Override
    public TaskLauncher getTaskLauncher() {
        return launcher;
    }

    @Override
    public TaskResultDispatcher getResultDispatcher() {
        return service;
    }
}
