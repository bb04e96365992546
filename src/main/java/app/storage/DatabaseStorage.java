/*
 * Chooses where the database file lives and follows external media changes. useExternalStorage is
 * true only when internal storage is not forced, the external media is mounted and the app's
 * external "databases" folder already holds at least one entry. resolveDatabase turns that choice
 * into a File. registerMediaReceiver forwards mount broadcasts to the listener as onInit and every
 * unmount or eject as onRelease, until unregisterMediaReceiver is called.
 */
package app.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import java.io.File;

/**
 * Where the application database lives: in the external storage when a database is present there
 * and the media is mounted, else in the internal storage. Tells its listener when the media comes
 * and goes.
 */
public class DatabaseStorage {

    public final Context context;
    public final StorageListener listener;
    /**
     * Checked first in useExternalStorage, so when it is set the mount state and folder are never
     * looked at.
     */
    public boolean forceInternal = false;
    /**
     * Non-null exactly while a receiver is registered; it guards against registering twice.
     */
    public BroadcastReceiver mediaReceiver = null;

    public DatabaseStorage(Context context, StorageListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public File getExternalDirectory() {
        // May return null when shared storage is not available; useExternalStorage checks for
        // that.
        return context.getExternalFilesDir("databases");
    }

    public boolean useExternalStorage() {
        if (forceInternal || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File dir = getExternalDirectory();
        // list() also returns null on an I/O error. Both null cases, like an empty folder, mean
        // internal storage: media mounted but folder empty still gives false.
        String[] files = dir != null ? dir.list() : null;
        return files != null && files.length > 0;
    }

    public File resolveDatabase(String name) {
        // The choice is made again on each call, so the same name can resolve to different files
        // as the media state changes.
        return useExternalStorage() ? new File(getExternalDirectory(), name) : context.getDatabasePath(name);
    }

    public void setForceInternal(boolean forceInternal) {
        this.forceInternal = forceInternal;
    }

    public void registerMediaReceiver() {
        if (mediaReceiver != null) {
            return;
        }
        mediaReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
                    listener.onInit();
                } else {
                    listener.onRelease();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: data URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("file");
        context.registerReceiver(mediaReceiver, filter);
    }

    public void unregisterMediaReceiver() {
        if (mediaReceiver != null) {
            context.unregisterReceiver(mediaReceiver);
            // Clearing the field lets a later registerMediaReceiver register again.
            mediaReceiver = null;
        }
    }
}
