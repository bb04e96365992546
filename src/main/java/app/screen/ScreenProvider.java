package app.screen;

import app.base.ScreenLifecycle;

/**
 * Contract to retrieve a lifecycle object from a view id
 *
 */
public interface ScreenProvider {

    /**
     *
     * @param viewId Id share with the view tree.
     * @return The lifecycle object linked to the view
     */
    public ScreenLifecycle findScreen( String viewId );
}
