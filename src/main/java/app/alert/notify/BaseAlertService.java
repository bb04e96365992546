/*
 * Abstract AlertService subclass that declares no fields or methods of its own.
 */
package app.alert.notify;

import com.welvelia.android.alerting.AlertService;

import org.slf4j.LoggerFactory;

public abstract class BaseAlertService extends AlertService {

    static {
        LoggerFactory.getLogger(BaseAlertService.class);
    }
}
