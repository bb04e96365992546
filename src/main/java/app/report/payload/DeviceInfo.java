/*
 * Device facts the report payload reads: model, maker, hardware, boot time and free storage.
 */
package app.report.payload;

import android.support.annotation.NonNull;

public interface DeviceInfo {
    @NonNull
    String getModel();

    @NonNull
    String getManufacturer();

    @NonNull
    String getHardwareInfo();

    long getBootTime();

    long getFreeSpace();
}
