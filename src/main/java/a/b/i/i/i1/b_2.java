/*
 * Declares a callback interface with two method names, each overloaded: one form takes a canvas,
 * recycler view, child view, x and y deltas, action state and an active flag, and the other takes
 * only a view.
 */
package a.b.i.i.i1;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface b_2 {

    void a(Canvas c, RecyclerView recyclerView,
                   View child, float dX, float dY, int actionState,
                   boolean isCurrentlyActive);

    void a(View view);

    void b(Canvas c, RecyclerView recyclerView,
                   View child, float dX, float dY, int actionState,
                   boolean isCurrentlyActive);

    void b(View view);
}
