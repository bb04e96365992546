package com.welvelia.android.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A view capable of showing simple page indicators.
 */
@Deprecated
public class PageIndicatorView extends View {

	public Drawable indicatorDrawable;

	public int indicatorSize;
	public int indicatorStep;

	public Rect indicatorBounds;

	public int pageCount;
	public int currentPage;

	public boolean fillPrevious;

	/**
	 * Passes a null context, so this constructor cannot build a working view.
	 */
	protected PageIndicatorView() {
		super(null);
	}

	public void drawIndicator(Canvas canvas, Rect bounds) {
		Drawable drawable = indicatorDrawable;

		drawable.setBounds(bounds);
		drawable.draw(canvas);
	}

	/**
	 * Returns the spacing between indicators, 45% of the indicator size.
	 */
	public float getSpacing() {
		return indicatorSize * 0.45f;
	}

	/**
	 * Draws the page indicators.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (indicatorDrawable == null) {
			return;
		}

		Rect bounds = indicatorBounds;
		int x;
		final Drawable drawable = indicatorDrawable;
		final int indicatorStep = this.indicatorStep;
		final int pageCount = this.pageCount;

		// compute apt bounds for the indicators vertically
		int top = getPaddingTop();

		// Centers a block of minimum height in the padded area; the shift by 1 halves the
		// leftover, e.g. 100 - 10 - 10 - 20 leaves 60, so top = 10 + 30 = 40.
		top = top + (getHeight() - top - getPaddingBottom() - getSuggestedMinimumHeight() >> 1);

		bounds.top = top;
		bounds.bottom = top + drawable.getIntrinsicHeight();
		// compute apt bounds for the indicators horizontally
		final int left = getPaddingLeft();

		// The added 1 rounds an odd leftover width up when it is halved.
		x = left + (1 + getWidth() - left - getPaddingRight() - getSuggestedMinimumWidth() >> 1);

		for (int index = 0, pageIndex = currentPage; index < pageCount; ++index, x += indicatorStep) {
			// fill the page indicator based on the mode and index
			boolean filled = fillPrevious ? (index <= pageIndex) : (index == pageIndex);

			drawable.setState(filled ? SELECTED_STATE_SET : EMPTY_STATE_SET);
			// draw page indicators left to right
			bounds.left = x;
			bounds.right = x + indicatorSize;
			drawIndicator(canvas, bounds);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);

		setMeasuredDimension(width, height);
	}

	/**
	 * Shifts the page indicators to the specified page number.
	 * 
	 * @param page
	 *            the new page number
	 */
	public void setPage(int page) {
		// Redraws only when the page actually changes.
		if (currentPage != page) {
			currentPage = page;
			invalidate();
		}
	}

}
