/*
 * Adapts ItemTouchHelper to a list. Drag is off (no drag directions) and only horizontal swipes
 * are on, each passed to the listener with the row position and direction.
 */
package app.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Swipe gestures on the rows of a list: a row swiped left or right is handed to the listener.
 */
public class ItemGestureHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Receives the swiped rows.
     */
    public interface GestureListener {

        /**
         * @param position  adapter position of the swiped row
         * @param direction {@link ItemTouchHelper#LEFT} or {@link ItemTouchHelper#RIGHT}
         */
        void onItemSwiped(int position, int direction);
    }

    public final GestureListener listener;

    public ItemGestureHelper(GestureListener listener) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.listener = listener;
    }

    public void attachTo(RecyclerView recyclerView) {
        // Each call makes a new ItemTouchHelper, so attach once per RecyclerView.
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // Returning false refuses any move.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position can be RecyclerView.NO_POSITION if the adapter changed before this
        // callback. The row stays swiped away until the listener's adapter update redraws it.
        listener.onItemSwiped(viewHolder.getAdapterPosition(), direction);
    }
}
