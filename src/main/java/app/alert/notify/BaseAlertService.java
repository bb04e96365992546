package app.alert.notify;

import com.welvelia.android.alerting.AlertService;

import bootstrap.registry.ClassRegistrar;

/**
 * Abstract alert service base; registered with the class registrar when the class is first
 * initialized.
 */
public abstract class BaseAlertService extends AlertService {

    static {
        ClassRegistrar.register(BaseAlertService.class);
    }
}
