package com.welvelia.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;

/**
 * A list view which uses only {@link ExpandableListAdapter}, adds every group
 * header at once and shows the children of at most one expanded group.
 */
@Deprecated
public class HardListView extends HierarchicalView {

	// static members

	public static final int[] STATE_EXPANDED = { android.R.attr.state_expanded };
	public static final int[] STATE_PRESSED = { android.R.attr.state_pressed };
	public static final int[] STATE_EXPANDED_PRESSED = { android.R.attr.state_expanded,
			android.R.attr.state_pressed };

	/**
	 * Indexed by a bit mask: bit 0 means expanded and bit 1 means pressed, so 3 selects expanded
	 * and pressed.
	 */
	public static final int[][] STATE_SETS = { LinearLayout.EMPTY_STATE_SET,
			STATE_EXPANDED, STATE_PRESSED, STATE_EXPANDED_PRESSED };

	// instance members
	public Drawable divider; // The preferred divider drawable to use between items
	public boolean dividerIsColor;
	public int dividerHeight; // The height of the divider.
	public Drawable groupIndicator; // The indicator drawn next to group items.

	public ExpandableListAdapter adapter = null; // The adapter used to obtain
																								// children.
	public int expandedGroup = -1;

	public final Rect dividerRect = new Rect();

	public HardListView(Context context) {
		super(context);
	}

	public HardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Extends a view's bottom padding.
	 */
	public static void addBottomPadding(View view, int padding) {
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
				view.getPaddingRight(), padding + view.getPaddingBottom());
	}

	/**
	 * Gets the group view at the given index.
	 * 
	 * @param group
	 *            the group index
	 * @return the group view, or <code>null</code> if the view could not be
	 *         found
	 */
	public View getGroupViewAt(int group) {
		// adjust index to account for any inserted views
		int expandedGroup = this.expandedGroup;
		// While a group above this one is expanded, its children are in the view list, so the
		// index is shifted past them.
		if (expandedGroup >= 0 && expandedGroup < group) {
			group += adapter.getChildrenCount(expandedGroup);
		}

		return getChildAt(group);
	}

	/**
	 * Inserts the given subviews after the group header. This method also
	 * corrects the divider padding associated with the group header.
	 * 
	 * @param group
	 *            the index of the group header
	 * @param children
	 *            the subviews to insert or re-attach
	 */
	public final void insertChildViews(int group, View[] children) {
		int dividerHeight = this.dividerHeight;

		// divider correction for the header
		if (dividerHeight > 0) {
			// The header gives up its divider padding, which moves to the last child.
			addBottomPadding(getChildAt(group), -dividerHeight);
		}

		// iterate through and insert each subview
		ExpandableListAdapter adapter = this.adapter;
		int targetChildren = adapter.getChildrenCount(group);
		int actualChildren = (children == null) ? 0 : children.length;

		for (int index = 0; index < targetChildren; ++index) {
			// Cached views are reused in order; missing ones are passed as null so the adapter
			// creates new ones.
			View existingView = (index < actualChildren) ? children[index]
					: null;
			boolean isLast = (index == targetChildren - 1);

			View view = adapter.getChildView(group, index, isLast, existingView, this);

			// divider adjustment for the final child
			if (dividerHeight > 0 && isLast && existingView == null) {
				addBottomPadding(view, dividerHeight);
			}

			addView(view, group + index + 1);
		}
	}

	/**
	 * Draws a divider with the specified rectangular bounds.
	 * 
	 * @param canvas
	 *            the canvas on which to draw the divider
	 * @param bounds
	 *            the divider bounds
	 */
	public void drawDivider(Canvas canvas, Rect bounds) {
		Drawable divider = this.divider;

		// A ColorDrawable fills whatever bounds it has, so a clip confines it instead of
		// setBounds.
		if (!dividerIsColor) {
			divider.setBounds(bounds);
		} else {
			canvas.save();
			canvas.clipRect(bounds);
		}

		divider.draw(canvas);

		if (dividerIsColor) {
			canvas.restore();
		}
	}

	/**
	 * Toggles the expansion state of a group header view. The header should be
	 * a child of this view.
	 * 
	 * @param group
	 *            the group header view
	 */
	public void toggleGroup(View group) {
		// detach children from the currently-expanded group
		View[] children = null;
		int previousGroup = expandedGroup;
		// correct bottom padding and detach children
		if (previousGroup >= 0) {
			children = detachGroupChildren(previousGroup, true);
		}

		// attach children from the selected group
		previousGroup = this.indexOfChild(group);

		// Reads the index after the previous children are removed, so it counts headers only.
		if (previousGroup < 0) {
			return;
		} else if (previousGroup != expandedGroup) {
			// attach the selected group
			insertChildViews(previousGroup, children);
		} else {
			// collapse group
			previousGroup = -1;
		}

		expandedGroup = previousGroup;
	}

	/**
	 * Modifies the indicator's drawable state to correspond to the given
	 * parameters.
	 */
	public final void updateIndicatorState(View group, boolean isExpanded) {
		Drawable drawable = this.groupIndicator;

		if (drawable.isStateful()) {
			// indicator needs to be updated based on state
			int expandState = isExpanded ? 1 : 0;
			int pressedState = group.isPressed() ? 2 : 0;
			expandState |= pressedState;
			drawable.setState(STATE_SETS[expandState]);
		}
	}

	/**
	 * Detaches group children, optionally caching them for later use. It is
	 * assumed that the detached elements can be replaced later.
	 * 
	 * @param group
	 *            the group parent
	 * @param shouldCache
	 *            <code>false</code> to forgo caching the detached children
	 * @return an array of detached elements cached for later, or
	 *         <code>null</code> if <code>shouldCache</code> is
	 *         <code>false</code>
	 */
	public final View[] detachGroupChildren(int group, boolean shouldCache) {
		// group children will be group+1 to group+1+count
		int childCount = adapter.getChildrenCount(group);
		View[] cached;

		if (!shouldCache) {
			cached = null;
			// remove bottom padding from the last child
			int dividerHeight = this.dividerHeight;

			if (dividerHeight > 0) {
				// The last child lies at index group + count.
				View view = getChildAt(group + childCount);
				addBottomPadding(view, -dividerHeight);
			}
		} else {
			cached = new View[childCount];
			// copy each group child to the cache
			for (int index = 0; index < childCount; ++index) {
				cached[index] = getChildAt(group + index + 1);
			}
		}

		// detach the children
		removeViews(group + 1, childCount);
		// restore the divider height to the group header
		int dividerHeight = this.dividerHeight;

		if (dividerHeight > 0) {
			View view = getChildAt(group);
			addBottomPadding(view, dividerHeight);
		}

		return cached;
	}


	/**
	 * Determines whether the given group is currently expanded.
	 * 
	 * @param group
	 *            the index of a group
	 * @return <code>true</code> if the given group is expanded
	 */
	public boolean isGroupExpanded(int group) {
		return (expandedGroup == group);
	}


	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (adapter == null) {
			return;
		}

		int dividerHeight = this.dividerHeight;
		// show dividers if we have a divider and its height
		boolean showDivider = dividerHeight > 0 && divider != null;

		if (showDivider) {
			// update divider bounds
			Rect bounds = this.dividerRect;
			bounds.left = getPaddingLeft();
			bounds.right = getWidth() - getPaddingRight();
			final int height = getHeight();
			int group = expandedGroup;
			int groupCount = getChildCount();

			// Draws one divider per header; the expanded group's child views are skipped, and no
			// divider is drawn below the last of them.
			for (int index = 0; index < groupCount; ++index) {
				// skip over expanded group subviews
				if (index == group) {
					index += adapter.getChildrenCount(group);
				}

				View view = getChildAt(index);
				int bottom = view.getBottom();

				// draw the divider if there is any visible area
				if (bottom < height) {
					bounds.top = bottom - dividerHeight;
					bounds.bottom = bottom;
					drawDivider(canvas, bounds);
				}
			}
		}

		Drawable indicator = this.groupIndicator;

		if (indicator == null) {
			return;
		}

		final int height = getBottom();
		final int indicatorWidth = indicator.getIntrinsicWidth();
		// Assumes every group header is currently a child view.
		final int groupCount = getGroupCount();

		for (int index = 0; index < groupCount; ++index) {
			View view = getGroupViewAt(index);

			if (view == null) {
				continue;
			}

			int top = view.getTop() + view.getPaddingTop();
			int bottom = view.getBottom() - view.getPaddingBottom();

			// draw the indicator if at least a portion is visible
			if (bottom >= 0 && top <= height) {
				updateIndicatorState(view, isGroupExpanded(index));
				indicator.setBounds(0, top, indicatorWidth, bottom);
				indicator.draw(canvas);
			}
		}
	}

	/**
	 * Gets the number of groups.
	 * 
	 * @return the number of groups
	 */
	public int getGroupCount() {
		return adapter.getGroupCount();
	}


	public void setAdapter(ExpandableListAdapter adapter) {
		this.adapter = adapter;
		expandedGroup = -1;
		removeAllViews();

		if (adapter == null) {
			return;
		}

		OnClickListener clickHandler = new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleGroup(v);
			}
		};

		int dividerHeight = this.dividerHeight;
		int groupCount = adapter.getGroupCount();
		// add each group to the view
		for (int index = 0; index < groupCount; ++index) {
			// ignore (tentative) children
			View child = adapter.getGroupView(index, false, null, this);

			child.setOnClickListener(clickHandler);

			// adjust for divided rows
			if (dividerHeight > 0) {
				// Extra bottom padding gives the divider room over the row.
				addBottomPadding(child, dividerHeight);
			}

			addView(child);
		}
	}

	/**
	 * Sets the divider using a drawable.
	 */
	public void setDivider(Drawable divider) {
		int dividerHeight = 0;
		boolean dividerIsColor = false;

		if (divider != null) {
			// The divider height comes from the drawable's intrinsic height; a ColorDrawable
			// usually reports -1, which turns dividers off until setDividerHeight is called.
			dividerHeight = divider.getIntrinsicHeight();
			dividerIsColor = (divider instanceof ColorDrawable);
		}

		this.dividerIsColor = dividerIsColor;
		this.dividerHeight = dividerHeight;
		this.divider = divider;
	}

	/**
	 * Sets the divider height. A value of zero or less indicates that the
	 * currently-defined divider should not be drawn.
	 */
	public void setDividerHeight(int height) {
		this.dividerHeight = height;
	}



	/**
	 * Sets the indicator to be drawn next to group elements.
	 * 
	 * @param indicator
	 *            the new indicator
	 */
	public void setGroupIndicator(Drawable indicator) {
		groupIndicator = indicator;
	}
}
