/*
 * Default ItemTouchUIUtil that moves a row by setting its translation to the drag offsets on each
 * draw and resets the translation to zero when cleared; drawing over and selection do nothing.
 */
package app.ui;

import android.support.v4.view.ViewCompat;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemSwipeCallback implements android.support.v7.widget.helper.ItemTouchUIUtil {

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, View child, float dx, float dy, int actionState, boolean isCurrentlyActive) {

        // Translation moves the view on screen without changing its layout position.
        ViewCompat.setTranslationX(child, dx);
        ViewCompat.setTranslationY(child, dy);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, View child, float dx, float dy, int actionState, boolean isCurrentlyActive) {
        // Do nothing
    }

    @Override
    public void clearView(View child) {
        ViewCompat.setTranslationX(child, 0);
        ViewCompat.setTranslationY(child, 0);
    }

    @Override
    public void onSelected(View child) {
        // Do nothing
    }

}
