/*
 * Forwards every StateListener and ViewStateListener callback to a replaceable delegate, so each
 * call does nothing while no delegate is set. In that case getText falls back to an empty string.
 */
package app.alert;

import app.theme.stubs.ScreenCallbacks;
import org.slf4j.LoggerFactory;

public class DelegatingListener implements ViewStateListener {

    /**
     * Null by default. Because the field is public, it can be assigned directly as well as through
     * setDelegate, and a new value takes effect on the next forwarded call.
     */
    public ViewStateListener delegate = null;

    // Registers this class with the runtime registry when it is loaded
    static {
        LoggerFactory.getLogger(DelegatingListener.class);
    }

    @Override
    public void onItemChanged(int firstValue, int secondValue, int thirdValue, ScreenCallbacks callbacks, boolean flag) {
        // Reading the field once into a local keeps the null check and the call on the same
        // object, even if the field is reassigned between them.
        ViewStateListener viewStateListener = this.delegate;
        if (viewStateListener != null) {
            viewStateListener.onItemChanged(firstValue, secondValue, thirdValue, callbacks, flag);
        }
    }

    public void setDelegate(ViewStateListener viewStateListener) {
        this.delegate = viewStateListener;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, CharSequence charSequence2, int firstValue, int secondValue, ScreenCallbacks callbacks, boolean flag) {
        ViewStateListener viewStateListener = this.delegate;
        if (viewStateListener != null) {
            viewStateListener.onTextChanged(charSequence, charSequence2, firstValue, secondValue, callbacks, flag);
        }
    }

    @Override
    public void onShow() {
        // Typed as StateListener because onShow, onHide, onDismiss and onRefresh come from that
        // parent interface.
        StateListener stateListener = this.delegate;
        if (stateListener != null) {
            stateListener.onShow();
        }
    }

    @Override
    public void onHide() {
        StateListener stateListener = this.delegate;
        if (stateListener != null) {
            stateListener.onHide();
        }
    }

    @Override
    public void onDismiss() {
        StateListener stateListener = this.delegate;
        if (stateListener != null) {
            stateListener.onDismiss();
        }
    }

    @Override
    public void onReset() {
        ViewStateListener viewState = this.delegate;
        if (viewState != null) {
            viewState.onReset();
        }
    }

    @Override
    public void onRefresh() {
        StateListener state = this.delegate;
        if (state != null) {
            state.onRefresh();
        }
    }

    @Override
    public CharSequence getText() {
        ViewStateListener viewStateListener = this.delegate;
        // With no delegate, callers get an empty string rather than null.
        return viewStateListener != null ? viewStateListener.getText() : "";
    }
}
