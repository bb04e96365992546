/*
 * Contract for giving access to the hosting Activity, event logging and showing messages.
 */
package app.base;

import android.app.Activity;

public interface ActivityHolder {
    Activity getActivity();

    void logEvent(int action, String category, String label);

    void showMessage(int messageId);
}
