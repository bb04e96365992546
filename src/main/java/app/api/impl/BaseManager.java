/*
 * Each manager builds its own HttpClient over the application context when it is constructed.
 * Subclasses inherit this setup and send their requests through getRepository.
 */
package app.api.impl;

import android.content.Context;

import app.http.HttpClient;
import app.http.error.HttpApi;

/**
 * Base of the SEA web-service managers: the context, the application descriptor and the HTTP
 * repository the requests are posted through.
 */
public class BaseManager {
    public final Context context;
    public final AppInfo appInfo;
    public final HttpApi repository;

    public BaseManager(Context context, AppInfo appInfo) {
        // The application context is stored and is also the one given to HttpClient below.
        this.context = context.getApplicationContext();
        this.appInfo = appInfo;
        this.repository = new HttpClient(this.context);
    }

    public HttpApi getRepository() {
        return repository;
    }
}
