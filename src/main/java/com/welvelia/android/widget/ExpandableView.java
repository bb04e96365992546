package com.welvelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A group for the {@link FullyExpandableHardListView}.
 * 
 * <p>
 * By default, an expandable view begins in the "collapsed" state and hides all
 * but its {@linkplain #getGroupView() group view}. Subviews are considered the
 * "children" of the group view; all children follow the expansion state of
 * the view.
 * 
 * <p>
 * The view only supports vertically-stacked subviews.
 */
@Deprecated
public class ExpandableView extends LinearLayout {

	/**
	 * Index for the group view.
	 */
	public int groupIndex = 0;

	/**
	 * Whether the view is currently expanded.
	 */
	public boolean expanded;

	/**
	 * Creates a new expandable view. By default, the group view index is 0.
	 * 
	 * @param context
	 *            the UI context in which the object will be created
	 * @see #ExpandableView(Context, AttributeSet)
	 */
	public ExpandableView(Context context) {
		this(context, null);
	}

	/**
	 * Creates a new expandable view. By default, the group view index is 0.
	 * 
	 * @param context
	 *            the UI context in which the object will be created
	 */
	public ExpandableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// subviews are stacked vertically
		setOrientation(VERTICAL);
		// initialize the expand state
		expanded = false;
	}

	/**
	 * Sets a subview's visibility to match the expansion state of the view.
	 */
	public void updateChildVisibility(View subview) {
		// do not apply rules if this group is a leaf node
		if (getChildCount() > 1) {
			// With one child or none, the group view is the only one, so it always stays visible.
			subview.setVisibility(expanded ? VISIBLE : GONE);
		}
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		// Every addView overload applies the same visibility rule, so children added later match
		// the current state.
		updateChildVisibility(child);
	}

	@Override
	public void addView(View child, int index) {
		super.addView(child, index);
		updateChildVisibility(child);
	}

	@Override
	public void addView(View child, int width, int height) {
		super.addView(child, width, height);
		updateChildVisibility(child);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		updateChildVisibility(child);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		updateChildVisibility(child);
	}

	/**
	 * Collapses the view, updating the expansion state as well as subview
	 * visibility.
	 * 
	 * @see #isExpanded()
	 * @see #toggle()
	 */
	public void collapse() {
		setState(false);
	}

	/**
	 * Gets the current expand state of the view.
	 * 
	 * @return <code>true</code> if the view is expanded
	 * @see #collapse()
	 * @see #toggle()
	 */
	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Toggles the view's expand state, updating both the expand state and
	 * subview visibility.
	 * 
	 * @see #isExpanded()
	 * @see #collapse()
	 */
	public void toggle() {
		setState(!expanded);
	}

	/**
	 * Gets the group view.
	 * 
	 * @return a view object, or <code>null</code> if no group view exists
	 */
	public View getGroupView() {
		return getChildAt(groupIndex);
	}

	/**
	 * Sets the index of the group view.
	 * 
	 * @param index
	 *            the index of the group view; out-of-range values are ignored
	 */
	public void setGroupIndex(int index) {
		// An out-of-range index leaves the group unchanged without throwing.
		if (groupIndex == index) {
			return;
		} else if (index < 0) {
			return;
		} else if (index >= getChildCount()) {
			return;
		}

		View wasGroup = getChildAt(groupIndex);
		// The new group takes over the old group's visibility, and the old group becomes an
		// ordinary child that follows the expansion state.
		getChildAt(index).setVisibility(wasGroup.getVisibility());
		wasGroup.setVisibility(expanded ? VISIBLE : GONE);
		groupIndex = index;
	}

	/**
	 * Updates the view's expand state and its subview visibility.
	 */
	public void setState(boolean isExpanded) {
		if (expanded == isExpanded) {
			return;
		}

		expanded = isExpanded;

		int targetVisibility = expanded ? VISIBLE : GONE;
		int count = getChildCount();

		for (int index = 0; index < count; ++index) {
			// The group view is never hidden by expand or collapse.
			if (index != groupIndex) {
				getChildAt(index).setVisibility(targetVisibility);
			}
		}
	}

}
