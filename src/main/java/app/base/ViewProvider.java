/*
 * Supplies the root View of a component.
 */
package app.base;

import android.view.View;

public interface ViewProvider {
    View getView();
}
