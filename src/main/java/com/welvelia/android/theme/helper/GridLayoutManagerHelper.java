/*
 * Sets a RecyclerView up as a grid whose column count follows the width it is measured at, with
 * spacing supplied by an item decoration. attachGridLayoutWithDecoration gives the layout manager
 * and the decoration the same starting column count and hands the manager a soft reference to the
 * decoration. On each measure pass the manager derives a column count from the measured width and
 * pushes it to the decoration and to itself. The decoration turns each item's adapter position
 * into a column and spreads the horizontal margin across the columns, either with outer gutters or
 * flush to the edges.
 */
package com.welvelia.android.theme.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.welvelia.android.vvm.R;
import app.theme.navigation.WindowUtils;
import org.slf4j.LoggerFactory;

import java.lang.ref.SoftReference;

/**
 * Helper to configure a RecyclerView into a grid mode.
 *
 */
public class GridLayoutManagerHelper {

    static {
        LoggerFactory.getLogger(GridLayoutManagerHelper.class);
    }

    /**
     * Assigne le gestionnaire de grille à un RecyclerView
     *
     * @param recyclerView
     *          RecyclerView to apply GridLayoutManager to.
     * @param nbColumnMax
     *          indicates the maximum number of columns
     *          displayed in the grid.
     */
    public static void attachGridLayout(RecyclerView recyclerView, int nbColumnMax) {
        // Uses the default decoration: grid mode 1, an edge flag from the tablet and immersive
        // check, and a vertical margin fixed from the single-column resource.
        final Context context = recyclerView.getContext();
        attachGridLayoutWithDecoration(recyclerView, nbColumnMax, new GridSpacingItemDecoration(context));
    }

    public static void attachGridLayoutWithDecoration(RecyclerView recyclerView, int nbColumnMax, final GridSpacingItemDecoration decoration) {
        // Mise en place du GridLayoutManager
        final Context context = recyclerView.getContext();
        final VariableGridLayoutManager mLayoutManager = new VariableGridLayoutManager(context, nbColumnMax);
        // Both objects start at nbColumnMax, so offsets match the grid until the first onMeasure
        // recomputes the count.
        decoration.setSpanCount(nbColumnMax);
        // Only a soft reference is kept, so onMeasure skips the decoration update once it has been
        // collected. After addItemDecoration, the RecyclerView's decoration list holds a strong
        // reference.
        mLayoutManager.setDecoration(decoration);
        recyclerView.setLayoutManager(mLayoutManager);

        // Mise en place du décorateur de grille
        recyclerView.addItemDecoration(decoration);

        if (WindowUtils.isImmersive(context)) {
            WindowUtils.applyBottomPadding(recyclerView);
        }
    }

    /**
     * Gestion des limites pour la structure de grille
     */
    public static class VariableGridLayoutManager extends GridLayoutManager {

        /**
         * Largeur de référence d'une colonne, en pixels
         */
        public final int spanCount;
        /**
         * Read in onMeasure; it stays null unless setDecoration is called, as with the XML
         * constructor.
         */
        public SoftReference<GridSpacingItemDecoration> decoration;

        /**
         * The grid starts with spanCount columns, while the field keeps a per-column width derived
         * from the screen. On a 1080-pixel-wide screen with spanCount 3, it holds 1080 / 3 + 1 =
         * 361.
         */
        public VariableGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
            // Calcul des limites de la grille
            this.spanCount = computeScreenSpanCount(context, spanCount);
        }

        /**
         * When inflated from XML, the base width is the full screen width plus one, so any
         * measured width up to the screen width yields one column.
         */
        public VariableGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            this.spanCount = computeScreenSpanCount(context, 1);
        }

        /**
         * Returns the screen width divided by minSpanCount, plus one, or Integer.MAX_VALUE when no
         * WindowManager is returned, which makes computeSpanCount give 1 for any real width.
         * minSpanCount must not be zero.
         */
        public static int computeScreenSpanCount(Context context, int minSpanCount) {
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                final Display display = wm.getDefaultDisplay();
                final DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);

                final int width = metrics.widthPixels;

                return (width / minSpanCount) + 1;
            } else {
                return Integer.MAX_VALUE;
            }
        }

        /*
         * onMeasure permet de recalculer le nombre de colonnes affichables par la grille
         */
        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

            super.onMeasure(recycler, state, widthSpec, heightSpec);

            // Takes the size part of the width spec whatever its mode. With a base of 361, a width
            // of 1080 gives 1080 / 361 + 1 = 3 columns and a width of 540 gives 2.
            final int minSpanWidth = View.MeasureSpec.getSize(widthSpec);
            final int spanCount = computeSpanCount(minSpanWidth, this.spanCount);

            // Applies only a change. The decoration is updated before the manager, so both use the
            // same count for the next layout.
            if (getSpanCount() != spanCount) {
                final GridSpacingItemDecoration decoration =
                        this.decoration != null ? this.decoration.get() : null;

                if (decoration != null) {
                    decoration.setSpanCount(spanCount);
                }
                setSpanCount(spanCount);
            }
        }

        /**
         * Integer division plus one, so the result is at least 1 for a non-negative width and a
         * positive baseWidth.
         */
        public final int computeSpanCount(int width, int baseWidth) {
            return (width / baseWidth) + 1;
        }

        public void setDecoration(GridSpacingItemDecoration decoration) {
            this.decoration = new SoftReference<>(decoration);
        }
    }

    /**
     * Décoration pour le RecyclerView. Permet de spécifier les marges autour des
     * cellules de la grille.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        public final int edgeFlag;
        public final int gridMode;
        public final int horizontalMargin;
        public final int verticalMargin;
        public int spanCount;

        public GridSpacingItemDecoration(Context context) {
            this(context, 1);
        }

        /**
         * Uses edge flag 3 on tablets or outside immersive mode and 0 otherwise. getItemOffsets
         * only checks whether it is zero.
         */
        public GridSpacingItemDecoration(Context context, int gridMode) {
            this(context, gridMode, (WindowUtils.isTablet(context) || !WindowUtils.isImmersive(context))
                    ? 3
                    : 0);
        }

        public GridSpacingItemDecoration(Context context, int gridMode, int edgeFlag) {
            this(context, gridMode, edgeFlag, 1);
        }

        public GridSpacingItemDecoration(Context context, int gridMode, int edgeFlag, int spanCount) {
            this.gridMode = gridMode;
            this.edgeFlag = edgeFlag;
            this.spanCount = spanCount;
            final Resources r = context.getResources();
            // Marge horizontale
            horizontalMargin = r.getDimensionPixelOffset(R.dimen.theme_gridlayout_margin_w);

            // The vertical margin is chosen once here from the constructor's spanCount; later
            // setSpanCount calls do not change it.
            final int verticalMarginId = spanCount > 1 ? R.dimen.theme_gridlayout_margin_w : R.dimen.theme_gridlayout_item_margin_b;
            verticalMargin = r.getDimensionPixelOffset(verticalMarginId);
        }

        /**
         * Called when the column count changes. The value must stay positive because
         * getItemOffsets divides by it and takes a modulo by it.
         */
        public void setSpanCount(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state)
        {
            final int position = parent.getChildAdapterPosition(view);
            // -1 is RecyclerView.NO_POSITION, for example a view being removed, and such a view
            // gets no offsets.
            if (position == -1) {
                outRect.set(0, 0, 0, 0);
            } else {
                // Position sur lequel la vue va se dessiner sur la grille
                final int column = position % spanCount;

                // With edges, horizontalMargin / spanCount is computed before the multiplication.
                // A margin of 30 over 3 columns gives left/right offsets of 30/10, 20/20 and
                // 10/30, so the outer edges and each gap between cells are all 30.
                if (edgeFlag != 0) {
                    // Considération des bords de la grille
                    outRect.left = horizontalMargin - horizontalMargin / spanCount * column;
                    outRect.right = (horizontalMargin / spanCount) * (column + 1);
                    outRect.bottom = 0;
                    outRect.top = verticalMargin;
                } else {
                    // La grille est considérée comme centrée
                    // par rapport à la vue.
                    outRect.left = horizontalMargin * column / spanCount;
                    outRect.right = horizontalMargin - (horizontalMargin * (column + 1) / spanCount);

                    // Marge haute sauf sur la première ligne
                    if (position >= spanCount && gridMode == 1) {
                        outRect.top = verticalMargin;
                    }
                }
            }
        }
    }
}
