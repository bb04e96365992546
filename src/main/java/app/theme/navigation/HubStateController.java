/*
 * Keeps track of which screen zone is shown (HUB, INNER or INNER_RIGHT) and tells registered
 * listeners when it changes. Two HubSlot swipe listeners mark their side open or closed and
 * request a zone. setZone() maps each request through resolveState() using those flags and the
 * lockedToInner switch, and notifies only when the resolved zone differs. setAvailability()
 * changes the flags without notifying.
 */
package app.theme.navigation;

import android.view.View;

import app.base.ScreenLifecycle.ScreenZone;
import app.ui.swipe.SwipeView;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class HubStateController {
    public ArrayList<StateListener> listeners = new ArrayList<>();
    public HubSlot hubSlot = new HubSlot(ScreenZone.HUB);
    public HubSlot innerRightSlot = new HubSlot(ScreenZone.INNER_RIGHT);
    public boolean lockedToInner = false;
    public ScreenZone currentState = null;

    static {
        LoggerFactory.getLogger(HubStateController.class);
    }

    public class HubSlot implements SwipeView.SwipeListener {
        public final ScreenZone position;
        public final AtomicBoolean active = new AtomicBoolean(false);

        public HubSlot(ScreenZone position) {
            this.position = position;
        }

        @Override
        public void onSwipe(View target, float ratio) {
        }

        @Override
        public void onOpen() {
            // The flag is set before setZone() so that resolveState() sees this slot as open; a
            // RuntimeException thrown by a listener is swallowed.
            this.active.set(true);
            try {
                HubStateController.this.setZone(this.position);
            } catch (RuntimeException e) {
            }
        }

        @Override
        public void onClose() {
            this.active.set(false);
            try {
                // Requesting INNER can still resolve to the other slot's zone if that slot is
                // active.
                HubStateController.this.setZone(ScreenZone.INNER);
            } catch (RuntimeException e) {
            }
        }
    }

    public interface StateListener {
        void onStateChanged(ScreenZone screenZone);
    }

    public HubSlot getHubSlot() {
        return this.hubSlot;
    }

    public HubSlot getInnerRightSlot() {
        return this.innerRightSlot;
    }

    public void setZone(ScreenZone screen) {
        ScreenZone adaptedState = resolveState(screen);
        // The first call always notifies, because currentState starts as null. Listeners are
        // iterated over the live list, so adding a listener from inside a callback throws
        // ConcurrentModificationException.
        if (this.currentState == null || adaptedState != this.currentState) {
            this.currentState = adaptedState;
            Iterator<StateListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onStateChanged(adaptedState);
            }
        }
    }

    public void addListener(StateListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public final ScreenZone resolveState(ScreenZone screen) {
        if (this.lockedToInner) {
            // When locked, HUB becomes INNER and every other zone passes through unchanged.
            return screen != ScreenZone.HUB ? screen : ScreenZone.INNER;
        }
        // When not locked, INNER with both slots active resolves to HUB, because the hub check
        // runs first and the INNER_RIGHT check then no longer matches. INNER with only the right
        // slot active gives INNER_RIGHT.
        if (screen == ScreenZone.INNER && this.hubSlot.active.get()) {
            screen = ScreenZone.HUB;
        }
        if (screen == ScreenZone.INNER && this.innerRightSlot.active.get()) {
            screen = ScreenZone.INNER_RIGHT;
        }
        if (screen == ScreenZone.HUB && !this.hubSlot.active.get()) {
            screen = ScreenZone.INNER;
        }
        if (screen == ScreenZone.INNER_RIGHT && !this.innerRightSlot.active.get()) {
            return ScreenZone.INNER;
        }
        return screen;
    }

    public void setAvailability(boolean hub, boolean innerRight, boolean lockedToInner) {
        this.hubSlot.active.set(hub);
        this.innerRightSlot.active.set(innerRight);
        this.lockedToInner = lockedToInner;
    }
}
