package com.welvelia.android.widget;

import android.widget.ExpandableListView;

/**
 * An {@link ExpandableListView} subclass that keeps track of its expanded
 * group.
 */
@Deprecated
public class SFROneChildExpandableListView extends ExpandableListView {

	/**
	 * Group expand listener that records the expanded group.
	 */
	public static final class OneChildExpandListener implements
			ExpandableListView.OnGroupExpandListener {


		// instance members

		/**
		 * The index of the most recently expanded group, if any.
		 */
		public int expandedGroup;

		public void attachListener(ExpandableListView.OnGroupExpandListener listener) {
			// Always throws a NullPointerException.
			throw null;
		}

		@Override
		public void onGroupExpand(int groupPosition) {
			expandedGroup = groupPosition;
		}
	}

	public OneChildExpandListener groupListener;

	protected SFROneChildExpandableListView() {
		super(null);
	}

	/**
	 * Gets the group currently expanded by the view, if any.
	 * 
	 * @return the index of the currently-expanded group, or -1 if none
	 */
	public int getExpandedGroup() {
		int group = groupListener.expandedGroup;

		// The listener remembers only the last expansion, so it is checked again against the
		// list's real expansion state.
		if ((group >= 0) && isGroupExpanded(group)) {
			return group;
		}

		return -1;
	}

	@Override
	public void setOnGroupExpandListener(ExpandableListView.OnGroupExpandListener listener) {
		groupListener.attachListener(listener);
		// Always throws, so installing an expand listener on this view fails.
		throw null;
	}
}
