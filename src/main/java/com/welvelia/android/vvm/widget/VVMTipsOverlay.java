/*
 * Shows a full-window tip overlay that dims the screen, draws an oval over an anchor view and
 * places a title/icon panel above or below it. A TipsBuilder collects the settings. The
 * constructor inflates the layout and measures the anchor through updateLayout. canShow checks the
 * per-tip and per-launch flags in DevicePrefs and the anchor's on-screen bounds, then adds the
 * overlay to the activity's decor view. A tap on the container runs fadeOut, which marks the tip
 * as shown, calls the listener and removes the view through dismiss. The context must be an
 * Activity, because canShow and dismiss cast it.
 */
package com.welvelia.android.vvm.widget;

import org.slf4j.LoggerFactory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.identity.DevicePrefs;
import app.theme.navigation.DisplayMetricsUtils;
import app.theme.navigation.WindowUtils;

import com.welvelia.android.vvm.R;

/**
 * Suppressed because instances are built only from a TipsBuilder, so the standard View
 * constructors used by inflation are absent.
 */
@SuppressLint("ViewConstructor")
public class VVMTipsOverlay extends RelativeLayout {

  /**
   * May be null, in which case updateLayout zeroes all anchor rectangles.
   */
  public final View anchorView;

  public Paint maskPaint;
  /**
   * When true, canShow refuses if any tip has already set the shared launch flag.
   */
  public boolean showOncePerLaunch;
  /**
   * When true, canShow refuses if this tipId's pref key is already set.
   */
  public boolean showOncePerTip;
  /**
   * Skips canShow's full-visibility and in-window test of the anchor.
   */
  public boolean ignoreBounds;
  /**
   * Keeps canShow from adding the view twice; dismiss clears it.
   */
  public boolean shown;
  public final View containerView;
  public final View contentLayout;

  /**
   * Part of the per-tip pref key, so tips with equal anchor id and title share one shown state.
   */
  public int tipId;
  public int overlayColor;

  public Context context;
  public RectF highlightRect;
  /**
   * Global visible part of the anchor; canShow compares it with anchorDrawingRect to require the
   * whole anchor on screen.
   */
  public Rect anchorVisibleRect;
  public Point anchorOffset;
  public Rect anchorDrawingRect;
  /**
   * Rebuilt on every dispatchDraw and recycled in dismiss.
   */
  public Bitmap cacheBitmap;
  public DismissListener dismissListener;

  static {
    LoggerFactory.getLogger(VVMTipsOverlay.class);
  }

  public VVMTipsOverlay(TipsBuilder builder) {
    this(builder, null, 4);
  }

  public VVMTipsOverlay(TipsBuilder builder, AttributeSet attrs, int defStyleAttr) {
    super(builder.context, attrs, defStyleAttr);
    showOncePerTip = true;
    showOncePerLaunch = true;
    ignoreBounds = false;
    highlightRect = new RectF();
    anchorVisibleRect = new Rect();
    anchorOffset = new Point();
    anchorDrawingRect = new Rect();

    context = builder.context;
    showOncePerTip = builder.showOncePerTip;
    showOncePerLaunch = builder.showOncePerLaunch;
    ignoreBounds = builder.ignoreBounds;

    LayoutInflater inflater = LayoutInflater.from(context);
    // A layoutRes of 0 falls back to the default tips layout, inflated with this view as parent.
    inflater.inflate(builder.layoutRes != 0 ? builder.layoutRes : R.layout.theme_tips, this);

    containerView = findViewById(R.id.theme_tips_container);
    containerView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        VVMTipsOverlay.this.fadeOut(400);
        // The listener removes itself so a second tap cannot start another fade.
        containerView.setOnClickListener(null);
      }
    });
    contentLayout = findViewById(R.id.theme_tips_content_layout);

    TypedArray a = context.getTheme().obtainStyledAttributes(
        attrs,
        R.styleable.ThemeTips,
        R.attr.themeTipsStyle,
        R.style.Widget_SFR_Tips);
    // A builder colour of 0 counts as unset and falls back to the theme attribute, or to fully
    // transparent.
    overlayColor = builder.overlayColor != 0 ? builder.overlayColor : a.getColor(0, Color.argb(0, 0, 0, 0));
    dismissListener = builder.dismissListener;
    a.recycle();

    anchorView = builder.anchorView;
    tipId = computeTipId(builder);

    setFitsSystemWindows(true);

    TextView title = findViewById(R.id.theme_tips_title);
    if (title != null && !TextUtils.isEmpty(builder.title)) {
      title.setText(builder.title);
      title.setVisibility(View.VISIBLE);
    }

    ImageView icon = findViewById(R.id.theme_tips_icon);
    if (icon != null && builder.iconRes != 0) {
      icon.setImageResource(builder.iconRes);
      icon.setVisibility(View.VISIBLE);
    }

    // Run here so canShow has anchor bounds before the first draw.
    updateLayout();
  }

  /**
   * Example: an anchor whose id is 0 (or no anchor) and a null title give 31 * (31 * 1 + 0) + 0 =
   * 961.
   */
  public int computeTipId(VVMTipsOverlay.TipsBuilder builder) {
    int result = 1;
    result = 31 * result + (builder.anchorView == null ? 0 : builder.anchorView.getId());
    result = 31 * result + (builder.title == null ? 0 : builder.title.hashCode());
    return result;
  }

  /**
   * Writes the shared flag that canShow reads when showOncePerLaunch is set; false lets the next
   * such tip appear.
   */
  public static void setShownSinceAppLaunch(Context ctx, boolean showNow) {
    DevicePrefs.putBoolean(ctx, "theme_tips_shown_since_app_launch", showNow);
  }

  public void fadeOut(long duration) {
    ObjectAnimator anim = ObjectAnimator.ofFloat(this, "alpha", new float[] {0.0F});
    anim.setDuration(duration).addListener(new AnimatorListenerAdapter() {
      public void onAnimationEnd(Animator animation) {
        // The tip is marked shown only when the fade ends.
        DevicePrefs.putBoolean(context,
            String.format("theme_tips_shown_%1$s",
                tipId), true);
        if (dismissListener != null) {
          dismissListener.onDismiss();
          // Cleared so the listener fires at most once.
          dismissListener = null;
        }
        VVMTipsOverlay.this.dismiss();
      }
    });
    anim.start();
  }

  /**
   * Detaches from the decor view, frees the bitmap and drops the context and listener.
   */
  public void dismiss() {
    shown = false;
    if (context != null) {
      ViewGroup parent = ((ViewGroup) ((Activity) context).getWindow().getDecorView());
      parent.removeView(this);
    }

    if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
      cacheBitmap.recycle();
    }
    cacheBitmap = null;

    context = null;
    dismissListener = null;
  }

  /**
   * The colour is white with its alpha byte masked off, and alpha is then 0. Under MULTIPLY the
   * result alpha is source alpha times destination alpha, so the oval drawn with this paint comes
   * out fully transparent.
   */
  public final void initPaint() {
    PorterDuffXfermode mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
    maskPaint = new Paint();
    maskPaint.setColor(Color.WHITE & 16777215);
    maskPaint.setAlpha(0);
    maskPaint.setXfermode(mPorterDuffXfermode);
    maskPaint.setAntiAlias(true);
  }

  public boolean canShow() {
    // A pref key already set for this tip or for this launch rejects the show and drops the
    // context and listener.
    if (((showOncePerTip && DevicePrefs.getBoolean(context, String.format("theme_tips_shown_%1$s", tipId), false)) || (showOncePerLaunch && DevicePrefs.getBoolean(context, "theme_tips_shown_since_app_launch", false)))) {
      context = null;
      dismissListener = null;
      return false;
    }

    DisplayMetrics	windowMetrics = DisplayMetricsUtils.getWindowMetrics(this.getContext());
    if (!ignoreBounds) {
      // Example: an anchor 100 px wide at x = 1000 in a 1080 px window fails because 1000 + 100 >
      // 1080.
      if ((anchorVisibleRect.width() < anchorDrawingRect.width() || anchorVisibleRect.height() < anchorDrawingRect.height()) ||
          (anchorOffset.x < 0 || anchorOffset.x + anchorDrawingRect.width() > windowMetrics.widthPixels) ||
          (anchorOffset.y < 0 || anchorOffset.y + anchorDrawingRect.height() > windowMetrics.heightPixels)) {
        return false;
      }
    }

    // Only the first passing call attaches the view and sets the launch flag.
    if (!shown) {
      shown = true;
      ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
      rootView.addView(this);
      DevicePrefs.putBoolean(context, "theme_tips_shown_since_app_launch", true);
      return true;
    }
    return false;

  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    if (getWidth() != 0 && getHeight() != 0) {
      Canvas screenCanvas = canvas;
      cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
      // The anchor is re-measured each frame, so the oval follows the anchor if it moves.
      this.updateLayout();
      Canvas bitmapCanvas = new Canvas(cacheBitmap);
      bitmapCanvas.drawColor(overlayColor);
      bitmapCanvas.drawOval(highlightRect, maskPaint);
      // The mask is drawn before super.dispatchDraw, so the tip's child views appear on top of it.
      screenCanvas.drawBitmap(cacheBitmap, 0, 0, null);
    }
    super.dispatchDraw(canvas);
  }

  public void updateLayout() {
    if (anchorView != null) {
      anchorView.getGlobalVisibleRect(anchorVisibleRect, anchorOffset);
      anchorView.getDrawingRect(anchorDrawingRect);
    } else {
      anchorVisibleRect.set(0, 0, 0, 0);
      anchorOffset.set(0, 0);
      anchorDrawingRect.set(0, 0, 0, 0);
    }

    int cX = anchorVisibleRect.centerX();
    int cY = anchorVisibleRect.centerY();

    // Example: a 100×60 anchor gives radius (160 × 0.1) / 2 = 8. The half-width is (100 + 8) / √2
    // ≈ 76.4 and the half-height is (60 + 8) / √2 ≈ 48.1, so the oval extends past the anchor.
    double radius = (double)(anchorVisibleRect.width() + anchorVisibleRect.height()) * 0.1D / 2.0D;
    float rectLeft = (float)((double)cX - ((double)anchorVisibleRect.width() + radius) / Math.sqrt(2.0D));
    float rectTop = (float)((double)cY - ((double)anchorVisibleRect.height() + radius) / Math.sqrt(2.0D));
    float rectRight = (float)((double)cX + ((double)anchorVisibleRect.width() + radius) / Math.sqrt(2.0D));
    float rectBottom = (float)((double)cY + ((double)anchorVisibleRect.height() + radius) / Math.sqrt(2.0D));
    highlightRect.set(rectLeft, rectTop, rectRight, rectBottom);
    initPaint();

    DisplayMetrics windowMetrics = DisplayMetricsUtils.getWindowMetrics(this.getContext());
    // An anchor centre in the lower half puts the panel above the oval. For example, a window
    // height of 2000 and rectTop of 1400 give bottomMargin 600. Otherwise the panel starts at the
    // oval's bottom and clears the navigation bar.
    if (cY > windowMetrics.heightPixels / 2) {
      ((FrameLayout.LayoutParams)contentLayout.getLayoutParams()).topMargin = 0;
      ((FrameLayout.LayoutParams)contentLayout.getLayoutParams()).bottomMargin = windowMetrics.heightPixels - (int) rectTop;
    } else {
      ((FrameLayout.LayoutParams)contentLayout.getLayoutParams()).topMargin = (int)rectBottom;
      ((FrameLayout.LayoutParams)contentLayout.getLayoutParams()).bottomMargin = WindowUtils.getNavigationBarHeight(this.getContext());
    }
  }

  /**
   * Returns the overlay's own shown flag rather than View's ancestor-visibility check.
   */
  public boolean isShown() {
    return shown;
  }

  public void onDetachedFromWindow() {
    if (context != null) {
      context = null;
    }
    super.onDetachedFromWindow();
  }

  /**
   * Consumes every touch so views beneath the overlay receive none while it is attached.
   */
  public boolean onTouchEvent(MotionEvent event) {
    return true;
  }

  /**
   * layoutRes, overlayColor, ignoreBounds and the show-once flags have no setters, so callers
   * assign those fields directly.
   */
  public static class TipsBuilder {
    public Context context;
    public View anchorView;
    public int layoutRes = 0;
    public boolean showOncePerTip = true;
    public boolean showOncePerLaunch = true;
    public boolean ignoreBounds = false;
    public String title;
    public int iconRes = 0;
    public int overlayColor;
    public DismissListener dismissListener;

    public TipsBuilder(Context context) {
      this.context = context;
    }

    public TipsBuilder setTitle(int titleId) {
      // The string is resolved from resources at call time.
      title = context.getResources().getString(titleId);
      return this;
    }

    public TipsBuilder setIconRes(int iconRes) {
      this.iconRes = iconRes;
      return this;
    }

    public TipsBuilder setAnchorView(View anchor) {
      anchorView = anchor;
      return this;
    }

    public TipsBuilder setDismissListener(DismissListener listener) {
      dismissListener = listener;
      return this;
    }

    public VVMTipsOverlay build() {
      return new VVMTipsOverlay(this);
    }

  }

  /**
   * Called after the fade-out ends, before the overlay is removed.
   */
  public interface DismissListener {
    void onDismiss();
  }

}
