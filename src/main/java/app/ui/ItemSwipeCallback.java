package app.ui;

import android.support.v4.view.ViewCompat;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Moves the item with the drag offset and resets it when the interaction ends.
 */
public class ItemSwipeCallback implements a.b.i.i.i1.b_2 {

    @Override
    public void a(Canvas canvas, RecyclerView parent, View child, float dx, float dy, int actionState, boolean isCurrentlyActive) {

        ViewCompat.setTranslationX(child, dx);
        ViewCompat.setTranslationY(child, dy);
    }

    @Override
    public void b(Canvas canvas, RecyclerView parent, View child, float dx, float dy, int actionState, boolean isCurrentlyActive) {
        // Do nothing
    }

    /**
     * Clears the translation so recycled views start at their resting position.
     */
    @Override
    public void a(View child) {
        ViewCompat.setTranslationX(child, 0);
        ViewCompat.setTranslationY(child, 0);
    }

    @Override
    public void b(View child) {
        // Do nothing
    }

}
