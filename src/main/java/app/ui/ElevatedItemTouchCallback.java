/*
 * Extends the translation-based swipe drawing so the dragged item is raised above every other
 * visible row, then restored to its own elevation when the gesture ends. The original elevation is
 * kept in a view tag between onDraw and clearView.
 */
package app.ui;

import android.support.v4.view.ViewCompat;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvelia.android.vvm.R;

public class ElevatedItemTouchCallback extends ItemSwipeCallback {

    /**
     * Returns the highest elevation among visible children other than the dragged one, or 0 when
     * there are none.
     */
    public final float getMaxElevation(RecyclerView recyclerView, View draggedChild) {
        int n = recyclerView.getChildCount();
        View child;
        float elevation = 0;

        for (int i=0; i < n; ++i) {
            child = recyclerView.getChildAt(i);
            if (child == draggedChild) {
                continue;
            }

            float f = ViewCompat.getElevation(child);
            if (f > elevation) {
                elevation = f;
            }
        }

        return elevation;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, View child, float dx, float dy, int actionState, boolean isCurrentlyActive) {

        if (isCurrentlyActive) {
            // A missing tag means this is the first active frame of the gesture; later frames skip
            // this block, so the item is not raised again on each frame. For example, siblings at
            // 2 and 4 put the item at 5.
            if (child.getTag(R.id.item_touch_helper_previous_elevation) == null) {
                Float originalElevation = ViewCompat.getElevation(child);

                // Lift the active item above the others, remembering its original elevation
                float newElevation = getMaxElevation(parent, child) + 1f;

                ViewCompat.setElevation(child, newElevation);

                child.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
            }
        }

        super.onDraw(canvas, parent, child, dx, dy, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(View child) {
        Object tag = child.getTag(R.id.item_touch_helper_previous_elevation);

        if ((tag != null) && (tag instanceof Float)) {
            ViewCompat.setElevation(child, (Float)tag);
        }

        // Clearing the tag lets the next drag record a fresh original elevation.
        child.setTag(R.id.item_touch_helper_previous_elevation, null);

        super.clearView(child);
    }

}
