/*
 * Resolves theme colors and builds tint lists for controls, and TintHelper applies them to view
 * backgrounds and to text view compound drawables. Attribute lookups go through
 * obtainStyledAttributes with a single-slot attribute array. Derived lists are cached per Context
 * in weak maps, so entries go away with their Context. TintHelper reads its tints from layout
 * attributes, looks up fixed tints for a few drawable ids, and tints backgrounds itself only below
 * API 21.
 */
package app.theme.navigation;

import org.slf4j.LoggerFactory;

import android.support.v4.view.ViewCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.res.attr.AttrIds;
import app.res.attr.DrawableIds;
import com.welvelia.android.vvm.R;

import java.util.WeakHashMap;

public class ThemeTintUtils {
	
	static {
		LoggerFactory.getLogger(ThemeTintUtils.class);
	}
	
	/**
	 * Shared by the three attribute helpers; each writes its id into slot 0 just before the
	 * lookup.
	 */
	public static final int[] attrBuffer = new int[1];
	/**
	 * Gives one TypedValue per thread, reused by getTypedValue instead of allocating one on each
	 * call.
	 */
	public static final ThreadLocal<TypedValue> typedValueHolder = new ThreadLocal<TypedValue>();

	public static final int[] disabledStateSet = new int[]{-android.R.attr.state_enabled};
	public static final WeakHashMap<Context, ColorStateList> tintCache = new WeakHashMap<Context, ColorStateList>();
	
	public static int resolveDisabledColor(final Context context, final int colorAttr) {
		final ColorStateList colorList = getColorStateListAttr(context, colorAttr);
		if( colorList != null && colorList.isStateful() ) {
			// If we have a ColorStateList for the attribute, based on disabled state and return the default
			// color from that.
			return colorList.getColorForState(disabledStateSet, colorList.getDefaultColor());

		} else {
			// Else, we'll infer the disabled color, using the theme's disabled alpha value
			final TypedValue value = getTypedValue();
			context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, value, true);

			// Example: a color with alpha 255 and a disabledAlpha of 0.5 yields alpha round(127.5)
			// = 128, with the color channels unchanged.
			return getColorWithAlpha(context, colorAttr, value.getFloat());

		}
	}
	
	public static int getColorWithAlpha(final Context context, final int colorAttr, final float alpha) {
		final int color = getColorAttr(context, colorAttr);
		final int originalAlpha = Color.alpha(color);
		// Scaling the color's own alpha keeps already translucent colors proportionally fainter:
		// alpha 128 times 0.5 gives 64.
		return android.support.v4.graphics.ColorUtils.setAlphaComponent(color, Math.round(originalAlpha * alpha));
	}
	
	public static ColorStateList createControlTintList(final Context context) {
		// Cached per Context, so the list reflects the theme as it was at the first call for that
		// Context.
		ColorStateList controlTint = tintCache.get(context);
		if( controlTint == null ) {
			final int[][] states = new int[3][];
		    final int[] colors = new int[3];

			// disabled
		    states[0] = new int[]{-android.R.attr.state_enabled};
		    colors[0] = resolveDisabledColor(context, AttrIds.colorControlNormal);

			// checked
			states[1] = new int[]{android.R.attr.state_checked};
			colors[1] = getColorAttr(context, AttrIds.colorControlActivated);
			
			// normal
			states[2] = new int[] { };
			colors[2] = getColorAttr(context, AttrIds.colorControlNormal);
			
			// ColorStateList returns the first matching spec, so disabled comes first and a
			// disabled checked control shows the disabled color. The empty spec matches any state,
			// so it must stay last.
			controlTint = new ColorStateList(states, colors);
			tintCache.put(context, controlTint);
		}
		
		return controlTint;
	}

	public static TypedValue getTypedValue() {
		TypedValue tv = typedValueHolder.get();
		if( tv == null ) {
			tv = new TypedValue();
			typedValueHolder.set(tv);
		}
		return tv;
	}

	public static int getColorAttr(final Context context, final int id) {
		attrBuffer[0] = id;

		final TypedArray a = context.obtainStyledAttributes(null, attrBuffer);
		try {
			// An unresolved attribute yields 0, a fully transparent color.
			return a.getColor(0, 0);
		} finally {
			a.recycle();
		}
	}

	public static ColorStateList getColorStateListAttr(final Context context, final int id) {
		attrBuffer[0] = id;

		final TypedArray a = context.obtainStyledAttributes(null, attrBuffer);
		try {
			// Returns null when the attribute is not defined.
			return a.getColorStateList(0);
		} finally {
			a.recycle();
		}
	}

	public static int getResourceIdAttr(final Context context, final int id) {
		attrBuffer[0] = id;

		final TypedArray a = context.obtainStyledAttributes(null, attrBuffer);
		try {
			// A result of 0 means the attribute holds no resource.
			return a.getResourceId(0, 0);
		} finally {
			a.recycle();
		}
	}
	
	/**
	 * Holds a content tint and a background tint for one view, plus its own per-Context cache of
	 * tints keyed by drawable id.
	 */
	public static class TintHelper {
		
		public ColorStateList tintList;
		public ColorStateList backgroundTintList;
		public WeakHashMap<Context, SparseArray<ColorStateList>> tintCache;
		
		public TintHelper() { }
		
		@Override
		public String toString() {
			return "";
		}
		
		public ColorStateList getBackgroundTintList() {
			return this.backgroundTintList;
		}
		
		public PorterDuff.Mode getTintMode() {
			// SRC_IN keeps the drawable's shape and replaces its color; with no background tint
			// there is no mode.
			return this.backgroundTintList != null ? PorterDuff.Mode.SRC_IN : null;
		}
		
		public static PorterDuffColorFilter createTintFilter(final ColorStateList tint, final PorterDuff.Mode tintMode,
				final int[] state) {
			if( tint == null || tintMode == null ) {
				return null;
			}
			// The color is the one for the given state, falling back to transparent when no spec
			// matches.
			return android.support.v7.widget.AppCompatDrawableManager.getPorterDuffColorFilter(tint.getColorForState(state, Color.TRANSPARENT), tintMode);
		}
		
		public static boolean isTintable(final Drawable drawable) {
			int n;
			// Below API 17 a LayerDrawable counts as not tintable. A container is tintable only
			// when all of its children are, and a ScaleDrawable follows its inner drawable.
			// Everything else is treated as tintable.
			if( Build.VERSION.SDK_INT < 17 && drawable instanceof LayerDrawable ) {
				n = 0;
			} else if( drawable instanceof DrawableContainer ) {
				final Drawable.ConstantState internalState = drawable.getConstantState();
				if( internalState instanceof DrawableContainer.DrawableContainerState ) {
					final Drawable[] children = ((DrawableContainer.DrawableContainerState) internalState).getChildren();
					for( final Drawable child : children ) {
						if( !isTintable(child) ) {
							return false;
						}
					}
				}
				n = 1;
			} else if( drawable instanceof ScaleDrawable ) {
				n = (isTintable(((ScaleDrawable) drawable).getDrawable()) ? 1 : 0);
			} else {
				n = 1;
			}
			return n != 0;
		}
		
		public Drawable tintDrawable(Drawable drawable) {
			// With no tint list, the drawable comes back unchanged.
			if( this.tintList != null && drawable != null ) {
				// The drawable is mutated and wrapped before tinting, so a shared drawable keeps its
				// tint, and sized to its intrinsic bounds, which setCompoundDrawables requires.
				drawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable.mutate());
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				android.support.v4.graphics.drawable.DrawableCompat.setTintList(drawable, this.tintList);
			}
			return drawable;
		}
		
		public final void cacheTintList(final Context context, final int resId, final ColorStateList tintList) {
			// Both map levels are created lazily, so a helper that never caches allocates nothing.
			if( this.tintCache == null ) {
				this.tintCache = new WeakHashMap<Context, SparseArray<ColorStateList>>();
			}
			SparseArray<ColorStateList> themeTints = this.tintCache.get(context);
			if( themeTints == null ) {
				themeTints = new SparseArray<ColorStateList>();
				this.tintCache.put(context, themeTints);
			}
			themeTints.append(resId, tintList);
		}
		
		public final ColorStateList getCachedTintList(final Context context, final int resId) {
			final WeakHashMap<Context, SparseArray<ColorStateList>> tintCache = this.tintCache;
			if( tintCache != null ) {
				final SparseArray<ColorStateList> themeTints = tintCache.get(context);
				if( themeTints != null ) {
					return themeTints.get(resId);
				}
			}
			return null;
		}
		
		public final ColorStateList getTintList(final Context context, final int resId) {
			ColorStateList tint = getCachedTintList(context, resId);
			if( tint == null ) {
				// Only these two drawable ids have a tint. Other ids return null and, since they
				// are not cached, are looked up again on each call.
				if( resId == DrawableIds.theme_btn_check_bg ) {
					final int selected = getColorAttr(context, AttrIds.colorControlActivated);
					tint = ColorStateList.valueOf(selected);
					
				} else if( resId == DrawableIds.theme_edit_text_compat ) {
					tint = android.support.v7.content.res.AppCompatResources.getColorStateList(context, R.color.theme_edit_text_compat);
					
				}
				
				if( tint != null ) {
					cacheTintList(context, resId, tint);
				}
			}
			return tint;
		}
		
		public final void loadTintAttributes(final Context context, final TypedArray a) {
			// An explicit themeTint wins; without one, the tint derived from the background
			// resource also becomes the content tint.
			this.tintList = a.getColorStateList(R.styleable.ThemeDrawable_themeTint);
			if( a.hasValue(R.styleable.ThemeDrawable_android_background) ) {
				// A background whose resource id matches neither known drawable gives no
				// background tint.
				this.backgroundTintList = getTintList(context, a.getResourceId(R.styleable.ThemeDrawable_android_background, -1));
				if( this.tintList == null && this.backgroundTintList != null ) {
					this.tintList = this.backgroundTintList;
				}
			}
		}
		
		public void loadAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
			// The TypedArray is recycled as soon as the tints have been copied into fields.
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThemeDrawable, defStyle, 0);
			loadTintAttributes(context, a);
			a.recycle();
		}
		
		public final void setTintList(final ColorStateList tintList) {
			this.tintList = tintList;
		}
		
		public void setBackgroundTint(final View view, final ColorStateList tintList) {
			this.backgroundTintList = tintList;
			applyTint(view);
		}
		
		public void setBackgroundTintMode(final View view, final PorterDuff.Mode mode) {
		}
		
		public void setTextViewTint(final ColorStateList colors, final TextView view) {
			setTintList(colors);
			applyCompoundTint(view);
		}
		
		public void applyTint(final View view) {
			final Drawable background = view.getBackground();
			// Below API 21 the tint is applied here as a color filter; on newer versions this
			// method leaves the background alone.
			if( background != null && Build.VERSION.SDK_INT < 21 && backgroundTintList != null ) {
				if( isTintable(background) && background.mutate() != background ) {
					return;
				}
				
				if( this.backgroundTintList != null ) {
					// The filter color is taken for the view's drawable state at this moment, so a
					// later state change needs another applyTint.
					final PorterDuffColorFilter filter = createTintFilter(this.backgroundTintList, PorterDuff.Mode.SRC_IN, view.getDrawableState());
					background.setColorFilter(filter);
				} else {
					background.clearColorFilter();
				}

				// invalidateSelf makes the background redraw with the new filter.
				background.invalidateSelf();
			}
		}
		
		public void applyBackgroundTint(final View view) {
			if( this.backgroundTintList != null && view != null ) {
				// Unlike applyTint, this hands the list to ViewCompat with no API level check.
				ViewCompat.setBackgroundTintList(view, this.backgroundTintList);
			}
		}
		
		public void applyCompoundTint(final TextView view) {
			if( this.tintList != null && view != null ) {
				final Drawable[] drawables = view.getCompoundDrawables();
				boolean needsTint = false;
				// getCompoundDrawables returns left, top, right and bottom; each one present is
				// replaced in place by its tinted wrapper.
				for( int i=0 ; i<drawables.length ; i++ ) {
					if( drawables[i] != null ) {
						needsTint = true;
						drawables[i] = tintDrawable(drawables[i]);
					}
				}
				if( needsTint ) {
					// Written back only when at least one drawable was present, in the same left,
					// top, right, bottom order.
					view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
				}
			}
		}
		
	}

}
