/*
 * Keeps one process-wide instance built from a builder's context and log config, and hands out a
 * push data service chosen once and then cached. The config mode can force HMS or GMS. In AUTO
 * mode the choice depends on which services are available and, when both are, on their install
 * times. init must run before getInstance, or getInstance throws IllegalStateException.
 */
package app.push;

import org.slf4j.LoggerFactory;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.welvelia.android.xmsplatform.push.GmsPushDataServiceImpl;
import com.welvelia.android.xmsplatform.push.HmsPushDataServiceImpl;
import com.welvelia.android.xmsplatform.push.XmsPushDataService;

import java.util.Arrays;
import java.util.List;

public class AlertSettings {
    @SuppressLint("StaticFieldLeak")
    public static AlertSettings instance;

    public final Context context;
    public final LogConfig config;

    /**
     * Created on the first getService call; later calls reuse it, so the HMS or GMS choice is
     * fixed for this instance.
     */
    public XmsPushDataService xmsService = null;

    static {
        // Requests a logger when the class loads but keeps no reference to it.
        LoggerFactory.getLogger(AlertSettings.class);
    }

    public AlertSettings(Context context, LogConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Each call replaces any earlier instance, including one whose service was already chosen.
     */
    public static void init(LoggerBuilder builder) {
        instance = new AlertSettings(
                LoggerBuilder.getContext(builder),
                LoggerBuilder.getConfig(builder));
    }

    public static AlertSettings getInstance() throws IllegalStateException {
        if (instance == null) {
            throw new IllegalStateException("XmsInjector not initialized");
        } else {
            return instance;
        }
    }

    public static LoggerBuilder builder() {
        return new LoggerBuilder();
    }

    public static class LoggerBuilder {
        public Context context;
        public LogConfig config;

        public LoggerBuilder() { }

        public static Context getContext(LoggerBuilder builder) {
            return builder.context;
        }

        public static LogConfig getConfig(LoggerBuilder builder) {
            return builder.config;
        }

        public LoggerBuilder setContext(Context context) {
            // Only the application context is stored, so the singleton holds no reference to a
            // shorter-lived context.
            this.context = context.getApplicationContext();
            return this;
        }

        public LoggerBuilder setConfig(LogConfig config) {
            this.config = config;
            return this;
        }
    }

    public XmsPushDataService getService() {
        if (xmsService == null) {
            if (shouldUseHms()) {
                xmsService = new HmsPushDataServiceImpl(context);
            } else {
                xmsService = new GmsPushDataServiceImpl();
            }
        }
        return xmsService;
    }

    public final boolean hasGmsService() {
        // availability result codes that count as not available
        final List<Integer> excluded = Arrays.asList(3, 1, 9);
        // Any other result code, including success, counts as available.
        return !excluded.contains(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context));
    }

    public final boolean hasHmsCore() {
        try {
            // availability result codes that count as not available
            final List<Integer> excluded = Arrays.asList(3, 1, 9);
            return !excluded.contains(com.huawei.hms.api.HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context));
        } catch (NoClassDefFoundError err) {
            return false;
        }
    }

    /**
     * In AUTO mode with both services present, if HMS was first installed at time t and GMS at t
     * plus two days, then t + 86400000 < t + 172800000 and HMS is chosen. If neither service is
     * present, the switch breaks and GMS is used. If both are present but HMS has no package info,
     * GMS wins.
     */
    public boolean shouldUseHms() {
        switch (this.config.mode) {
            case FORCE_HMS:
                return true;
            case FORCE_GMS:
                return false;
            default:
                boolean hasGms = hasGmsService();
                boolean hasHms = hasHmsCore();

                if (hasGms && !hasHms) {
                    return false;
                } else if (hasHms && !hasGms) {
                    return true;
                } else if (hasHms && hasGms) {
                    Long gmsInstall = PlayServicesInfo.getFirstInstallTime(context, PlayServicesInfo.GMS_PACKAGE);
                    Long hmsInstall = PlayServicesInfo.getFirstInstallTime(context, PlayServicesInfo.HUAWEI_PACKAGE);

                    if (hmsInstall == null) {
                        return false;
                    } else if (gmsInstall == null) {
                        return true;
                    }

                    return hmsInstall + 86400000 < gmsInstall; // HMS installed more than 24h before GMS
                }
                break;
        }

        return false;
    }
}
