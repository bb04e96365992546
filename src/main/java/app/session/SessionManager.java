/*
 * Turns logging calls into session work queued for SessionService. Most log methods only pick
 * fixed operation and type strings and pass through logTriple and logFull into sendTag. sendTag
 * wraps the values in a Tag stamped with the time of the call and sends it as a tag-add intent.
 * start, logUser and sendTag check the session-enabled preference on each call, so turning it off
 * stops them at once. clear and flush queue their intents without that check, and every intent
 * carries the init configurator built from ReportInfo at construction.
 */
package app.session;

import android.content.Context;
import android.content.Intent;

import app.account.core.base.Entry;
import app.api.NpsAction;
import app.report.info.ReportInfo;
import app.report.logger.ReportLogger;
import app.report.model.ReportBuilder;
import app.report.payload.AppPreferences;

import com.welvelia.android.sea.initApp.helper.DefaultInitAppConfigurator;
import com.welvelia.android.sea.session.model.Tag;
import com.welvelia.android.sea.session.service.SessionService;

import org.slf4j.LoggerFactory;

public class SessionManager implements ReportLogger {
    public final Context context;
    public final ReportBuilder tagManager;
    public final DefaultInitAppConfigurator initConfigurator;

    static {
        LoggerFactory.getLogger(SessionManager.class);
    }

    public SessionManager(Context context, ReportBuilder tagManager, ReportInfo reportInfo){
        // The application context is kept so that this long-lived object holds no Activity.
        this.context = context.getApplicationContext();
        this.tagManager = tagManager;
        initConfigurator = new DefaultInitAppConfigurator(
                reportInfo.getUrl(),
                reportInfo.getTitle(),
                reportInfo.getSummary(),
                reportInfo.getId()
        );
    }

    /**
     * Each action below is sent as an Intent to SessionService with the same init configurator and
     * the same job id, 2001 (2000 is NetworkService's). The service handles the work later, not in the calling thread.
     */
    @Override
    public void start() {
        if(isEnabled()) {
            final Intent work = new Intent(this.context, SessionService.class);
            work.setAction("com.welvelia.android.session.close");
            work.putExtra("ss_bkp_iac", initConfigurator);
            SessionService.enqueueSessionWork(context, work, 2001);
        }
    }

    @Override
    public void logEvent(final int resourceId, final String entryInfo) {
        // The resource id becomes the type string; for example, 42 gives type "42" under
        // "polls_nps".
        logTriple("polls_nps", String.valueOf(resourceId), entryInfo);
    }

    @Override
    public void logEntry(final NpsAction entryKey) {
        String value;
        // Three actions map to fixed lowercase names, and any other action uses its enum name
        // under "polls_nps". REDIRECT_TO_STORE instead logs its own operation and returns, so it
        // is not logged twice.
        switch (entryKey) {
            case TIMEOUT_PARTICIPATE_TOAST:
                value = "timeout_participate_toast";
                break;
            case DISMISS_PARTICIPATE_TOAST:
                value = "dismiss_participate_toast";
                break;
            case DISMISS_NPS_SCREEN:
                value = "dismiss_nps_screen";
                break;
            case REDIRECT_TO_STORE:
                logTriple("polls_redirect_to_store", "store_redirect", null);
                return;
            default:
                value = entryKey.name();
        }
        logTriple("polls_nps", value, null);
    }

    @Override
    public void onEntry(Entry entry) {
        // A null entry is dropped. Otherwise its type, key, value and info fill the Tag's
        // operation, type, detail and campaign positions, in the same order logFull uses.
        if (entry != null) {
            final Tag tag = new Tag(0, System.currentTimeMillis(), entry.getType(), entry.getKey(), entry.getValue(), entry.getInfo());
            sendTag(tag);
        }
    }

    @Override
    public void logUser(final String login) {
        // A null login or the "toskip" marker starts no session; otherwise the login travels as an
        // intent extra.
        if(isEnabled() && (login != null) && !login.equals("toskip")) {
            final Intent work = new Intent(this.context, SessionService.class);
            work.setAction("com.welvelia.android.session.start");
            work.putExtra("ss_bks_st", login);
            work.putExtra("ss_bkp_iac", initConfigurator);
            SessionService.enqueueSessionWork(context, work, 2001);
        }
    }

    @Override
    public void logMessage(final String value) {
        logKeyValue("open_app", value);
    }

    @Override
    public void logError(final String key) {
        // Like logMessage, this is logged as a user action; the key becomes the detail under type
        // "download_app".
        logKeyValue("download_app", key);
    }


    @Override
    public void logPair(final String key, final String value) {
        logTriple("error", key, value);
    }

    @Override
    public void logWarning(final String key, final String value) {
        logTriple("view", key, value);
    }

    @Override
    public void clear() {
        final Intent work = new Intent(this.context, SessionService.class);
        work.setAction("com.welvelia.android.session.clean");
        work.putExtra("ss_bkp_iac", initConfigurator);
        SessionService.enqueueSessionWork(context, work, 2001);
    }

    @Override
    public void flush() {
        final Intent work = new Intent(this.context, SessionService.class);
        work.setAction("com.welvelia.android.session.upload");
        work.putExtra("ss_bkp_iac", initConfigurator);
        SessionService.enqueueSessionWork(context, work, 2001);
    }

    @Override
    public void logKeyValue(final String key, final String value) {
        logTriple("user_action", key, value);
    }

    @Override
    public void logTriple(final String operation, final String type, final String detail) {
        logFull(operation, type, detail, null);
    }

    @Override
    public void logFull(final String operation, final String type, final String detail, final String campaignId) {
        // The timestamp is taken here, at the time of the call, so it records when the event was
        // logged rather than when the service processes the queued work.
        final Tag tag = new Tag(0, System.currentTimeMillis(), operation, type, detail, campaignId);
        sendTag(tag);
    }

    @Override
    public void stop() {
        // Reset is logged as a user action with no detail and goes through sendTag, so it is
        // skipped while sessions are disabled.
        logKeyValue("reset", null);
    }

    @Override
    public ReportBuilder getReportBuilder() {
        return tagManager;
    }

    public boolean isEnabled() {
        return ((AppPreferences)AppPreferences.getInstance()).isSessionEnabled(this.context);
    }

    public final void sendTag(final Tag tag) {
        if(isEnabled()) {
            final Intent work = new Intent(this.context, SessionService.class);
            work.setAction("com.welvelia.android.session.tag.add");
            work.putExtra("ss_bkp_t", tag);
            work.putExtra("ss_bkp_iac", initConfigurator);
            SessionService.enqueueSessionWork(context, work, 2001);
        }
    }
}
