/*
 * After a scroll comes to rest, finds the visible item whose center is closest to the
 * RecyclerView's center. It reports that item to the adapter if the adapter implements
 * CenterItemListener, and to the constructor's listener, which is cast to that interface when
 * non-null. It then smooth-scrolls by the remaining offset so the item lands in the middle.
 * Orientation is read from the layout manager, which must be a LinearLayoutManager.
 */
package contacts.selection;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Permet de centrer l'item le plus proche du centre de la liste
 * 
 *
 */
public class CenterSnapScrollListener extends RecyclerView.OnScrollListener {

	/**
	 * Typed as Object but cast to CenterItemListener whenever it is not null.
	 */
	public final Object listener;

	public CenterSnapScrollListener(Object listener) {
		this.listener = listener;
	}

	/**
	 * Signed offset of the view's center from centerPoint along the scroll axis, positive when the
	 * view lies past the center. For example, left 100, right 300 and a center of 240 give 100 +
	 * 100 - 240 = -40. A null view gives 0.
	 */
	public final int computeDistanceFromCenter(View view, int centerPoint,
			boolean horizontal) {
		if (view == null) {
			return 0;
		}

		int viewStart = 0;
		int viewEnd = 0;
		int viewSize = 0;

		if (horizontal) {
			viewStart = view.getLeft();
			viewEnd = view.getRight();
			viewSize = view.getLeft();
		} else {
			viewStart = view.getTop();
			viewEnd = view.getBottom();
			viewSize = view.getTop();
		}

		viewSize = (viewEnd - viewSize) / 2;
		return (viewStart + viewSize) - centerPoint;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		// The smooth scroll started here ends in a later idle event, which runs the search again
		// on the new positions.
		if (newState == RecyclerView.SCROLL_STATE_IDLE) {
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
					.getLayoutManager();
			boolean horizontal = (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL);
			snapToCenter(recyclerView, layoutManager, horizontal);
		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
	};

	public final void snapToCenter(RecyclerView recyclerView,
			LinearLayoutManager layoutManager, boolean horizontal) {
		int center = horizontal ? recyclerView.getWidth() / 2 : recyclerView
				.getHeight() / 2;
		int viewCenter = 0;
		// Starting at MAX_VALUE lets the first non-null visible view win; on a tie the earlier
		// position is kept.
		int distanceMin = Integer.MAX_VALUE;
		int index = 0;
		View child = null;
		int first = layoutManager.findFirstVisibleItemPosition();
		
		for (int i=first; i <= layoutManager.findLastVisibleItemPosition(); i++) {
			View v = layoutManager.findViewByPosition(i);
			if (v != null) {
				int distanceTemp = computeDistanceFromCenter(v, center,
						horizontal);
				int distanceTempAbs = Math.abs(distanceTemp);
				if (distanceTempAbs < distanceMin) {
					distanceMin = distanceTempAbs;
					viewCenter = distanceTemp;
					child = v;
					index = layoutManager.getPosition(v);
				}
			}
		}
		// When no visible view was found, child is null and index is 0, and both listeners are
		// still called.
		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		if (adapter instanceof CenterItemListener) {
			((CenterItemListener)adapter).onCenterItemChanged(child, index);
		}
		if (listener != null) {
			((CenterItemListener)listener).onCenterItemChanged(child, index);
		}
		
		// An offset of exactly -1 on position 0 is dropped, so no one-pixel scroll is made for the
		// first item.
		if (index == 0 && viewCenter == -1) {
	        viewCenter = 0;
		}
		
		if (horizontal) {
			recyclerView.smoothScrollBy(viewCenter, 0);
		} else {
			recyclerView.smoothScrollBy(0, viewCenter);
		}
	}

	public interface CenterItemListener {
		public void onCenterItemChanged(View view, int index);
	}
}
