package app.util.component;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Sets a number on an app component shown by a launcher (the unread badge of its icon).
 */
public interface ComponentHelper {

    /**
     * @return the launcher packages this helper talks to
     */
    List<String> getEnabledComponents();

    /**
     * Shows {@code number} on {@code component}.
     */
    void setComponentState(Context context, ComponentName component, int number);
}
