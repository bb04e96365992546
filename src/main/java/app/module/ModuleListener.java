/*
 * Callbacks for overall completion, availability changes, and a module error with code, type and
 * message.
 */
package app.module;

import java.util.EventListener;

public interface ModuleListener extends EventListener {

    void onFinished();

    void onAvailabilityChanged(boolean flag);

    void onModuleError(int i, Module.ModuleType moduletype, String s);
}
