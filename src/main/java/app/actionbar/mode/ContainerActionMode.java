package app.actionbar.mode;

import a.b.i.h.b_2;
import a.b.i.h.j.h_2;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.welvelia.android.theme.actionbar.internal.widget.BottomActionBarContainer;

import java.lang.ref.WeakReference;

/**
 * Container mode
 */
public class ContainerActionMode extends b_2 implements h_2.a_2 {

    /**
     * Related menu
     */
    public h_2 menu;

    /**
     * Container view
     */
    public BottomActionBarContainer container;

    /**
     * Custom view
     */
    public WeakReference<View> customViewRef;

    /**
     * Action mode callback
     */
    public b_2.a_2 callback;

    /**
     * Finished flag
     */
    public boolean finished;

    /**
     * Context
     */
    public Context context;

    /**
     * ContainerActionMode constructor.
     * @param hostContext        Context
     * @param actionBarContainer Related container
     * @param cb                 Mode callback.
     * @param finish             Unused
     */
    public ContainerActionMode(Context hostContext, BottomActionBarContainer actionBarContainer, b_2.a_2 cb, boolean finish) {

        super();
        context = hostContext;
        container = actionBarContainer;
        callback = cb;
        // Create action BAR mode menu
        h_2 menu = new h_2(hostContext);
        menu.c(1);
        // Update object
        this.menu = menu;
        this.menu.a(this);
    }


    /**
     * See abstract.
     */
    @Override
    public void a(int resourceId) {
    }

    /**
     * See abstract.
     */
    @Override
    public void a(View view) {

        this.container.setCustomView(view);
        this.customViewRef = (view != null) ? new WeakReference<View>(view): null;
    }

    /**
     * See abstract.
     */
    @Override
    public MenuInflater d() {
        return new MenuInflater(this.context);
    }

    /**
     * See abstract.
     */
    @Override
    public CharSequence e() {
        return null;
    }

    /**
     * See abstract.
     */
    @Override
    public CharSequence g() {
        return null;
    }

    /**
     * See abstract.
     */
    @Override
    public void i() {
        this.callback.b(this, this.menu);
    }

    /**
     * See abstract.
     */
    @Override
    public void a(CharSequence charSequence) {
    }

    /**
     * See abstract.
     */
    @Override
    public void b(CharSequence charSequence) {
    }

    /**
     * See abstract.
     */
    @Override
    public void b(int id) {
    }

    /**
     * See abstract.
     */
    @Override
    public void a() {

        // Finish flag
        if (this.finished) {
            return;
        }

        this.finished = true;
        this.container.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        this.callback.a(this);
    }

    /**
     * See abstract.
     */
    @Override
    public Menu c() {
        return this.menu;
    }

    /**
     * See abstract.
     */
    @Override
    public View b() {
        return (this.customViewRef != null) ? this.customViewRef.get(): null;
    }

    /**
     * See abstract.
     */
    @Override
    public void a(h_2 menu) {
        this.i();
        this.container.updateMenu();
    }

    /**
     * See abstract.
     */
    @Override
    public boolean a(h_2 menu, MenuItem item) {
        return this.callback.a(this, item);
    }
}
