package app.theme.navigation;

import android.app.ActivityManager;
import android.content.Context;

import org.slf4j.LoggerFactory;

import java.util.List;

/**
 * An utility class to work with processes.
 */
public class ProcessUtils {
    static {
        LoggerFactory.getLogger(ProcessUtils.class);
    }

    /**
     * Returns the name of the current process.
     *
     * @param context
     *            a {@link Context} to work in.
     *
     * @return name of the current process, or an empty string if it cannot be found
     */
    public static String getCurrentProcessName(final Context context) {
        // The returned values of System.currentTimeMillis are discarded.
        System.currentTimeMillis();

        final int pid = android.os.Process.myPid();
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            final List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
            if (infos != null) {
                for (final ActivityManager.RunningAppProcessInfo i : infos) {
                    // Entries from getRunningAppProcesses may be null. The first entry matching
                    // this pid wins. If the list or the service is unavailable, an empty string is
                    // returned.
                    if ((i != null) && (i.pid == pid)) {
                        System.currentTimeMillis();
                        return i.processName;
                    }
                }
            }
        }

        return "";
    }
}
