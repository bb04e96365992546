package com.welvelia.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListAdapter;

/**
 * A {@link HardListView} which wraps each group header and its children in an
 * {@link ExpandableView}.
 */
@Deprecated
public class FullyExpandableHardListView extends HardListView {

	/**
	 * Passes a null context, so this constructor cannot build a working view.
	 */
	protected FullyExpandableHardListView() {
		super(null);
	}

	@Override
	public View getGroupViewAt(int index) {
		View child = getChildAt(index);
		if (!(child instanceof ExpandableView)) {
			return null;
		}

		return ((ExpandableView) child).getGroupView();
	}

	/**
	 * Creates an expandable view. The hosting list view should take care of
	 * properly configuring the returned view.
	 * 
	 * @return an expandable view
	 */
	public ExpandableView createExpandableView(Context context) {
		return new ExpandableView(context);
	}

	@Override
	public boolean isGroupExpanded(int index) {
		View child = getChildAt(index);
		if (!(child instanceof ExpandableView)) {
			return false;
		}

		return ((ExpandableView) child).isExpanded();
	}


	public void setAdapter(ExpandableListAdapter adapter) {
		// Clears the views even when the new adapter is null, which leaves the list empty.
		removeAllViews();
		this.adapter = adapter;

		if (adapter == null) {
			return;
		}

		int groupCount = adapter.getGroupCount();
		Context context = getContext();
		FullyExpandableHardListView.GroupClickListener clickHandler = new FullyExpandableHardListView.GroupClickListener();

		for (int index = 0; index < groupCount; ++index) {
			// insert a new view
			View view;
			ExpandableView expandableView = createExpandableView(context);
			// The view id equals the group index.
			expandableView.setId(index);
			// configure the group header view
			addView(expandableView);
			view = adapter.getGroupView(index, false, null, this);
			view.setOnClickListener(clickHandler);
			// The header is added first, so it sits at index 0, the default group index.
			expandableView.addView(view);

			// add all subviews
			int childCount = adapter.getChildrenCount(index);

			for (int childIndex = 0; childIndex < childCount; ++childIndex) {
				boolean isLast = (childIndex == childCount - 1);
				view = adapter.getChildView(index, childIndex, isLast, null, this);
				expandableView.addView(view);
			}

			// Children added while the view held one child stayed visible; the final collapse
			// hides them.
			expandableView.collapse();
		}
	}


	// utility classes

	/**
	 * Click handler for group header views; toggles the enclosing
	 * {@link ExpandableView}.
	 */
	@Deprecated
	public static final class GroupClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			((ExpandableView) v.getParent()).toggle();
		}

	}
}
