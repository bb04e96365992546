/*
 * Callbacks a module sends its listener: action started, precondition failed, custom events and
 * done.
 */
package app.module;

import java.util.EventListener;

public interface ModuleEventListener extends EventListener {
    void onModuleDone(Module aModule);

    void onEvent(Module aModule, ModuleId aEvent, Object... aParams);

    void onActionStarted(Module aModule);

    void onPreconditionFailed(Module aModule);
}
