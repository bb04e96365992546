/*
 * Declares what push handling needs from its host: availability and enabled checks, a channel id,
 * token delivery and value-to-URI resolution.
 */
package app.alerting.push;

import android.content.Context;
import android.net.Uri;

import app.push.provider.ManagerError;
import app.report.logger.ReportLogger;

public interface PushConfig {
    ReportLogger getSettings(Context ctx);
    boolean isAvailable(Context ctx);
    boolean isEnabled(Context ctx);
    String getChannelId();
    void sendToken(ManagerError error, String token);
    Uri resolveUri(String value);
}
