/*
 * Started service that takes an account type from its start intent, finds the installed package
 * whose authenticator handles that type, reads that package's version name and reports both values
 * as two entries through the reporter fetched in onCreate. When no authenticator matches, the
 * package is reported as NOT_FOUND with version UNKNOWN. When the package manager cannot resolve
 * the package, both values are reported as UNKNOWN. Callers build the start intent with newIntent,
 * and binding is refused.
 */
package com.welvelia.android.accounts.service;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import app.account.auth.AuthenticatorFactory;
import app.base.BaseApplication;
import app.report.model.EntryListener;
import app.account.core.base.EntryBuilder;

/**
 * Looks up the authenticator registered for an account type and reports its package name and version
 */

public class RegisterSEAService extends Service {

    /**
     * Extra key shared by newIntent and onStartCommand.
     */
    private static final String EXTRA_ACCOUNT_TYPE = "com.welvelia.android.accounts.accountType";

    public static Intent newIntent(Context ctx, String accountType) {
        Intent intent = new Intent(ctx, RegisterSEAService.class);
        intent.putExtra(EXTRA_ACCOUNT_TYPE, accountType);
        return intent;
    }

    public EntryListener eventReporter;

    @Override
    public void onCreate() {
        super.onCreate();
        // The cast requires the application to be a BaseApplication; the reporter must be set here
        // because every report made from onStartCommand uses it.
        this.eventReporter = ((BaseApplication)getApplicationContext()).getSessionManager2();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String accountType = intent.getStringExtra(EXTRA_ACCOUNT_TYPE);
            // Without an account type nothing is looked up or reported.
            if (accountType == null){
                return START_NOT_STICKY;
            }

            resolveAuthenticator(accountType);
        } catch (PackageManager.NameNotFoundException e) {
            // Only getPackageInfo in resolveAuthenticator throws this.
            reportAuthenticatorInfo("UNKNOWN", "UNKNOWN");
        }
        return START_NOT_STICKY;
    }

    public final String findAuthenticatorPackage(String accountType) {
        // Stays empty when no authenticator type matches, which resolveAuthenticator treats as not
        // found.
        String authenticatorPackage = "";
        AccountManager accountManager = AccountManager.get(getApplicationContext());
        for (AuthenticatorDescription description : accountManager.getAuthenticatorTypes()) {
            // The first matching description wins.
            if (description.type.equals(accountType)) {
                authenticatorPackage = description.packageName;
                break;
            }
        }
        return authenticatorPackage;
    }

    public final void resolveAuthenticator(String accountType) throws PackageManager.NameNotFoundException {
        String authenticatorPackage = findAuthenticatorPackage(accountType);
        String authenticatorVersion;
        // An empty result means no match, so getPackageInfo is never called with an empty name.
        if (authenticatorPackage.equals("")) {
            authenticatorPackage = "NOT_FOUND";
            authenticatorVersion = "UNKNOWN";
        }
        else {
            PackageInfo info = getPackageManager().getPackageInfo(authenticatorPackage, 0);
            authenticatorVersion = info.versionName;
        }
        reportAuthenticatorInfo(authenticatorPackage, authenticatorVersion);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public final void reportAuthenticatorInfo(String authenticatorPackage, String authenticatorVersion){
        //  Return info
        this.eventReporter.onEntry(((EntryBuilder) AuthenticatorFactory.create()
                .setType("authenticator")
                .setKey("authenticator_name")
                .setValue(authenticatorPackage))
                .build());
        // A second entry under its own key carries the version, so each report sends two entries.
        this.eventReporter.onEntry(((EntryBuilder) AuthenticatorFactory.create()
                .setType("authenticator")
                .setKey("authenticator_version")
                .setValue(authenticatorVersion))
                .build());
    }
}
