/*
 * Manages four containers addressed by positions 0 to 3: a shortcut layer, a right panel, a right
 * overlay panel and a main animated area. It attaches content views into them. Each container's
 * visibility is mirrored in layerVisible, so setLayerVisible only touches a view when its state
 * really changes. Both right-hand panels are sized to 40% of the window width. Each can carry a
 * close button that stays the last child when new content is attached. A rightward horizontal
 * fling on the overlay hides it once setOverlayGestureEnabled has installed the detector.
 */
package app.theme.screen;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.R;
import app.alert.ViewIds;
import app.theme.animation.AnimationHelper;
import app.theme.navigation.DisplayMetricsUtils;
import app.ui.toolbar.BaseToolbarManager;
import com.welvelia.android.theme.widget.SFRViewAnimator;
import com.welvelia.android.theme.widget.ThemeGestureFrameLayout;
import org.slf4j.LoggerFactory;

public class ComposeScreen extends BaseScreen {

    public final View overlayCloseButton;
    public final View rightCloseButton;

    public final SFRViewAnimator mainAnimator;
    public final FrameLayout shortcutLayer;
    public final ThemeGestureFrameLayout rightLayer;
    public final ThemeGestureFrameLayout rightOverlayLayer;
    public final GestureDetectorCompat overlayGestureDetector;
    /**
     * When true, attachView keeps overlayCloseButton as the overlay's last child;
     * setOverlayGestureEnabled sets it.
     */
    public boolean overlayCloseEnabled;
    /**
     * Plays the same role for rightCloseButton in the right panel; no method in this class sets
     * it, so it changes only when the field is written directly.
     */
    public boolean rightCloseEnabled;
    /**
     * Indexed by the same positions as getLayer; all entries start false, so the first call that
     * shows a layer always reaches its view.
     */
    public boolean[] layerVisible = new boolean[]{
            false,
            false,
            false,
            false
    };

    static {
        LoggerFactory.getLogger(ComposeScreen.class);
    }

    public ComposeScreen(Activity activity, LayoutInflater inflater, ViewGroup container,
                         BaseToolbarManager toolbarManager) {
        super(activity, inflater, container, R.layout.theme_compose_screen, toolbarManager);
        mainAnimator = (SFRViewAnimator) view.findViewById(ViewIds.theme_compose_main);
        shortcutLayer = (FrameLayout) view.findViewById(ViewIds.theme_compose_shortcut);

        rightLayer = (ThemeGestureFrameLayout) view.findViewById(ViewIds.theme_compose_right);
        ViewCompat.setElevation((View) rightLayer, inflater.getContext().getResources().getDimensionPixelSize(R.dimen.theme_compose_elevation));
        // Example: a window 1080 pixels wide gives 432 pixels, with any fraction dropped by the
        // cast. The same width goes to the overlay below. If the layout params are null, the width
        // is left as inflated.
        int size = (int) (DisplayMetricsUtils.getWindowMetrics(inflater.getContext()).widthPixels * 0.4);
        ViewGroup.LayoutParams params = rightLayer.getLayoutParams();
        if (params != null) {
            params.width = size;
        }

        rightOverlayLayer = (ThemeGestureFrameLayout) view.findViewById(ViewIds.theme_compose_right_overlay);
        ViewCompat.setElevation((View) rightOverlayLayer, inflater.getContext().getResources().getDimensionPixelSize(R.dimen.theme_compose_elevation));
        ViewGroup.LayoutParams overlayParams = rightOverlayLayer.getLayoutParams();
        if (overlayParams != null) {
            overlayParams.width = size;
        }
        setLayerVisible(false, 2);

        // A fling counts as a close only if it moves farther horizontally than vertically, and to
        // the right. Example: dx 120 with dy 30 closes the overlay; dx -120, or dx 20 with dy 50,
        // returns false and the event is not consumed.
        overlayGestureDetector = new GestureDetectorCompat(rightOverlayLayer.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float deltaY = e2.getY() - e1.getY();
                float deltaX = e2.getX() - e1.getX();
                if (Math.abs(deltaX) > Math.abs(deltaY) && deltaX > 0) {
                    setOverlayVisible(false);
                    return true;
                }
                return false;
            }
        });

        // Inflated without attaching, so the button has no parent yet; attachView adds it later
        // and relies on getParent to tell whether it is already in place.
        overlayCloseButton = inflater.inflate(R.layout.theme_close_button, rightOverlayLayer, false);
        overlayCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOverlayVisible(false);
            }
        });
        new GestureDetectorCompat(rightLayer.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float deltaY = e2.getY() - e1.getY();
                float deltaX = e2.getX() - e1.getX();
                if (Math.abs(deltaX) > Math.abs(deltaY) && deltaX > 0) {
                    setRightVisible(false);
                    return true;
                }
                return false;
            }
        });

        rightCloseButton = inflater.inflate(R.layout.theme_close_button, rightLayer, false);
        rightCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRightVisible(false);
            }
        });
    }

    @Override
    public void release() {
        super.release();
        // Clearing the detectors and listeners stops the layers and buttons from calling back into
        // this screen after release.
        rightLayer.setGestureDetector(null);
        rightOverlayLayer.setGestureDetector(null);
        rightCloseButton.setOnClickListener(null);
        overlayCloseButton.setOnClickListener(null);
    }

    /**
     * This also decides whether attachView adds the overlay close button, so it must be called
     * before overlay content is attached for the button to appear.
     */
    public void setOverlayGestureEnabled(boolean enabled) {
        if (enabled) {
            overlayCloseEnabled = true;
            rightOverlayLayer.setGestureDetector(overlayGestureDetector);
        } else {
            overlayCloseEnabled = false;
            rightOverlayLayer.setGestureDetector(null);
        }
    }

    /**
     * Positions 0 to 3 map to the four layers; any other value returns null.
     */
    public ViewGroup getLayer(int placeholderPosition) {
        switch (placeholderPosition) {
            case 0:
                return shortcutLayer;
            case 1:
                return rightLayer;
            case 2:
                return rightOverlayLayer;
            case 3:
                return mainAnimator;
            default:
                return null;
        }
    }

    /**
     * Shows the screen over the whole window, status bar included, or gives the bar back.
     */
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setRightVisible(boolean value) {
        setLayerVisible(value, 1);
    }

    public void setOverlayVisible(boolean value) {
        setLayerVisible(value, 2);
    }

    /**
     * placeholderPosition must be 0 to 3, since it indexes layerVisible and the layer is used
     * without a null check. Hidden layers are set to GONE so they take no space.
     */
    public final void setLayerVisible(boolean visible, int placeholderPosition) {
        ViewGroup layer = getLayer(placeholderPosition);
        if (visible != layerVisible[placeholderPosition]) {
            layer.setVisibility(visible ? View.VISIBLE : View.GONE);
            layerVisible[placeholderPosition] = visible;
        }
    }

    /**
     * Returns false only when the view is already a child of this layer, in which case the layer
     * is just shown. It returns true for an unknown position and for a newly attached view. It
     * also returns true when the view belongs to another parent, and then nothing is changed.
     */
    public boolean attachView(int placeholderPosition, View viewToAttach, Bundle screenArguments) {
        ViewGroup layer = getLayer(placeholderPosition);
        if (layer == null) return true;
        // Counted before the add, so removeViews(0, childCount) below drops exactly the children
        // that were present before this call.
        int childCount = layer.getChildCount();
        if (viewToAttach.getParent() == layer) {
            layer.setVisibility(View.VISIBLE);
            layerVisible[placeholderPosition] = true;
            return false;
        } else if (viewToAttach.getParent() == null) {
            // Only the main area is an animator; its animation is configured from screenArguments
            // before the new child is added.
            if (layer instanceof SFRViewAnimator) {
                AnimationHelper.applyAnimation((SFRViewAnimator) layer, screenArguments, false, null);
            }
            layer.clearDisappearingChildren();
            layer.addView(viewToAttach);
            // The main area keeps only the new view. Example: children [A, B] give childCount 2;
            // adding C makes [A, B, C], and removing two leaves [C].
            if (placeholderPosition == 3) {
                layer.removeViews(0, childCount);
            }
            if (overlayCloseEnabled && placeholderPosition == 2) {
                // With the button already present: [A, close] gives childCount 2; adding B makes
                // [A, close, B], bringToFront makes [A, B, close], and removing one leaves [B,
                // close]. Without it: [A] plus B plus the button makes [A, B, close], and removing
                // one leaves [B, close].
                if (overlayCloseButton.getParent() != null) {
                    overlayCloseButton.bringToFront();
                    layer.removeViews(0, childCount - 1);
                } else {
                    layer.addView(overlayCloseButton);
                    layer.removeViews(0, childCount);
                }
            }
            if (rightCloseEnabled && placeholderPosition == 1) {
                if (rightCloseButton.getParent() != null) {
                    rightCloseButton.bringToFront();
                    layer.removeViews(0, childCount - 1);
                } else {
                    layer.addView(rightCloseButton);
                    layer.removeViews(0, childCount);
                }
            }
            // The layer is shown directly rather than through setLayerVisible, and the flag is
            // updated to match.
            layer.setVisibility(View.VISIBLE);
            layerVisible[placeholderPosition] = true;
            return true;
        } else return true;
    }
}
