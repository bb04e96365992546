/*
 * Provides one process-wide ImageLoader backed by GlideImageLoaderImpl. It is created lazily on
 * the first call to with, using double-checked locking.
 */
package com.welvelia.android.imageloader;

import android.content.Context;

import app.imageloader.GlideImageLoaderImpl;
import app.imageloader.ImageLoader;

public class SFRImageLoaderImpl extends ImageLoader<GlideImageLoaderImpl.RequestCreator> {

    public static volatile SFRImageLoaderImpl singleton = null;

    /**
     * Returns the shared instance, created on first use.
     *
     * @return singleton of ImageLoader
     */
    public static SFRImageLoaderImpl with(Context context) {
        // The first unlocked check avoids taking the lock once the instance exists. Because the
        // field is volatile, the published instance is visible to other threads.
        if (singleton == null) {
            synchronized (SFRImageLoaderImpl.class) {
                if (singleton == null) {
                    // Only the application context is kept. Once the singleton exists, the context
                    // passed to later with calls is ignored.
                    singleton = new SFRImageLoaderImpl(context.getApplicationContext());
                }
            }
        }

        return singleton;
    }

    public SFRImageLoaderImpl(Context context) {
        // The same context goes to both the base class and the Glide implementation.
        super(context, new GlideImageLoaderImpl(context));
    }
}
