/*
 * Supplies device facts through the DeviceInfo interface, using Android build constants, the
 * system clocks and a StatFs snapshot of the data directory. The StatFs is built once in the
 * constructor and kept in a final field. If the data path yields no stats, the field stays null
 * and free space reads as zero.
 */
package app.report.payload;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.slf4j.LoggerFactory;

public class AndroidDeviceInfo implements DeviceInfo {
    @Nullable
    public final StatFs statFs;

    static {
        LoggerFactory.getLogger(AndroidDeviceInfo.class);
    }

    public AndroidDeviceInfo(final Context context) {
        context.getApplicationContext();

        StatFs stats = null;
        try {
            // StatFs throws IllegalArgumentException for a path it cannot stat; the catch leaves
            // stats null instead of failing construction.
            stats = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        } catch (final IllegalArgumentException ignored) {
            //no available stats
        }
        statFs = stats;
    }

    @Override
    @NonNull
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    @NonNull
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @NonNull
    @Override
    public String getHardwareInfo() {
        // An empty string here makes the payload builder leave out its processor field.
        return "";
    }

    @Override
    public long getBootTime() {
        // Boot time is derived, not read: wall clock minus time since boot, so 1,000,000 ms now
        // with 400,000 ms of uptime gives 600,000.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    @Override
    public long getFreeSpace() {
        if (statFs != null) {
            // Newer API levels have getters that return long; the older path casts to long before
            // multiplying, so the product cannot overflow int.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
            }
            return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
        }
        return 0L;
    }
}
