package app.account.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import app.account.auth.AccountAuthenticator;
import org.slf4j.LoggerFactory;

import java.io.FileDescriptor;

/**
 * Classe d'implementation pour le service d'authentification
 * Typiquement sous la forme of {@link Service} , il dispatche les appels
 */
public abstract class BaseAccountService extends Service {

    /**
     * Created in onCreate. onBind relies on onCreate having run first, as Android does for a
     * service.
     */
    public AccountAuthenticator core;

    static {
        LoggerFactory.getLogger(BaseAccountService.class);
    }

    @Override
    public void onCreate() {
        // The authenticator gets its store provider from AccountStoreLocator, which creates the
        // default provider on first use.
        core = new AccountAuthenticator(this,
                AccountStoreLocator.getProvider(this));
    }

    @Override
    public void onDestroy() {
        // Service destroyed
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same binder from the single authenticator.
        IBinder ret = core.getIBinder();
        try {
            // A RemoteException from dump is ignored, so the binder is returned anyway.
            ret.dump(FileDescriptor.out, null);
        } catch (RemoteException e) {
        }
        return ret;
    }
}
