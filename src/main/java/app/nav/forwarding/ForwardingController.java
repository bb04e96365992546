/*
 * Stands in as both a module registry and a module listener: attach stores a listener and a
 * registry, and every call is forwarded to whichever is set. When nothing is attached, listener
 * events are dropped and queries return neutral defaults: a new empty list, id 0 and empty
 * strings.
 */
package app.nav.forwarding;

import app.manager.ApplicationManager;
import app.module.Module;
import app.module.ModuleListener;
import app.module.ModuleRegistry;

import java.util.ArrayList;
import java.util.List;

public class ForwardingController implements ModuleRegistry, ModuleListener {

    public ModuleListener listener = null;
    public ModuleRegistry delegate = null;

    @Override public List<Module> findModules(ApplicationManager manager) {
        if (delegate != null) {
            return delegate.findModules(manager);
        } else {
            // A fresh list is built on each call, so a caller that adds to it does not change what
            // later calls return.
            return new ArrayList<Module>();
        }
    }

    @Override public void onModuleError(final int requestId, final Module.ModuleType moduleType, final String forwardingUrl) {
        if (listener != null) {
            listener.onModuleError(requestId, moduleType, forwardingUrl);
        }
    }

    /**
     * Replaces both targets at once; passing null for either one detaches it, so its calls fall
     * back to the defaults again.
     */
    public void attach(ModuleListener listener, ModuleRegistry finder) {
        this.listener = listener;
        this.delegate = finder;
    }

    // ModuleListener
    // ---------------------------------------------------------------------------------------------

    @Override public void onAvailabilityChanged(boolean available) {
        if (listener != null) {
            listener.onAvailabilityChanged(available);
        }
    }

    @Override public void onFinished() {
        if (listener != null) {
            listener.onFinished();
        }
    }

    // ReportInfo
    // ---------------------------------------------------------------------------------------------

    @Override public int getId() {
        return delegate != null ? delegate.getId() : 0;
    }

    @Override public String getTitle() {
        return delegate != null ? delegate.getTitle() : "";
    }

    @Override public String getSummary() {
        return delegate != null ? delegate.getSummary() : "";
    }

    @Override public String getUrl() {
        return delegate != null ? delegate.getUrl() : "";
    }
}
