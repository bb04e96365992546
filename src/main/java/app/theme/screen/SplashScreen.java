/*
 * Drives the splash view: four image views filled either from drawable resources or from URLs
 * through the shared image loader, plus the window background set through WindowBackground. One
 * constructor inflates the splash layout through the given factory. The other wraps the splash
 * container already in the activity, marks the screen dismissed so detach is never reported, and
 * removes that view from its parent on release. The fallback-aware load goes to the window
 * background through SplashImageCallback, which acts only while the screen's imageCallback field
 * is set.
 */
package app.theme.screen;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.imageloader.ImageLoaderProvider;
import imageloader.target.LoadSource;
import imageloader.target.RequestBuilder;
import imageloader.target.TagTarget;
import com.welvelia.android.vvm.R;
import app.alert.ViewIds;
import app.ui.toolbar.BaseToolbarManager;
import app.ui.toolbar.ToolbarManager;
import app.theme.navigation.ImageLoader;
import app.theme.navigation.WindowBackground;

public class SplashScreen extends BaseScreen {

    /**
     * A TagTarget receiving events related to current loading image operation.
     */
    public class SplashImageCallback extends TagTarget {

        /**
         * The URL the load was started with, passed along with the bitmap to the window
         * background.
         */
        public final String imageUrl;
        public final int fallbackResId;

        public SplashImageCallback(String url, int errorResId) {
            this.imageUrl = url;
            this.fallbackResId = errorResId;
        }

        @Override
        public void onBitmapReady(Bitmap bitmap, LoadSource loadSource) {
            // release sets imageCallback to null, so a load that finishes after release leaves the
            // window background alone.
            if (imageCallback == null) {
                return;
            }
            WindowBackground.from(SplashScreen.this.activity)
                .setBackground(bitmap, imageUrl);
        }

        @Override
        public void onLoadFailed(Drawable drawable) {
            // A fallback ID of 0 means no fallback is shown when the load fails.
            if (this.fallbackResId != 0 && imageCallback != null) {
                WindowBackground.from(SplashScreen.this.activity)
                        .setBackground(SplashScreen.this.activity.getResources(), this.fallbackResId);
            }
        }
    }

    public SplashImageCallback imageCallback;
    public final ImageView centerImage;
    public final ImageView centerBgImage;
    public final ImageView topLeftImage;
    public final ImageView bottomRightImage;
    /**
     * True only for the screen built on the activity's existing splash container; release then
     * removes that view from its parent.
     */
    public final boolean ownsView;

    public SplashScreen(Activity activity, LayoutInflater inflater, ViewGroup parent, BaseToolbarManager viewFactory) {
        super(activity, inflater, parent, R.layout.theme_splash, viewFactory);
        ownsView = false;
        view.setVisibility(View.VISIBLE);
        ImageView background = (ImageView) view.findViewById(ViewIds.theme_splash_image_bg);
        centerImage = (ImageView) view.findViewById(ViewIds.theme_splash_image_center);
        centerBgImage = (ImageView) view.findViewById(ViewIds.theme_splash_image_center_bg);
        topLeftImage = (ImageView) view.findViewById(ViewIds.theme_splash_image_top_left);
        bottomRightImage = (ImageView) view.findViewById(ViewIds.theme_splash_image_bottom_right);
    }

    public SplashScreen(Activity activity) {
        // Uses the view already in the activity rather than inflating one. The three-argument base
        // constructor leaves the new ToolbarManager not owned, so release does not release it.
        super(activity, activity.findViewById(ViewIds.theme_splash_container), new ToolbarManager(activity));
        ownsView = true;
        view.setVisibility(View.VISIBLE);
        ImageView background = (ImageView) view.findViewById(ViewIds.theme_splash_image_bg);
        centerImage = (ImageView) view.findViewById(ViewIds.theme_splash_image_center);
        centerBgImage = (ImageView) view.findViewById(ViewIds.theme_splash_image_center_bg);
        topLeftImage = (ImageView) view.findViewById(ViewIds.theme_splash_image_top_left);
        bottomRightImage = (ImageView) view.findViewById(ViewIds.theme_splash_image_bottom_right);
        // Marked dismissed at once, so the base class never notifies a detach listener for this
        // screen.
        markDismissed();
    }

    public void setBackgroundImage(@DrawableRes int backgroundResId) {
        WindowBackground.from(activity).setBackground(activity.getResources(), backgroundResId);
    }

    public void setCenterImageResource(@DrawableRes int centerImageResId) {
        ImageLoader.setResourceImage(centerImage, centerImageResId, new BitmapFactory.Options());
    }

    public void loadCenterImage(String centerImageUrl) {
        RequestBuilder request = ImageLoaderProvider.getInstance(activity).load(centerImageUrl);
        // noCache is applied to every URL load in this class except the fallback load, which uses
        // centerCrop instead.
        request.noCache();
        request.intoView(centerImage);
    }

    public void setCenterBgImageResource(int centerBgImageResId) {
        ImageLoader.setResourceImage(centerBgImage, centerBgImageResId, new BitmapFactory.Options());
    }

    public void loadCenterBgImage(String centerBgImageUrl) {
        RequestBuilder request = ImageLoaderProvider.getInstance(activity).load(centerBgImageUrl);
        request.noCache();
        request.intoView(centerBgImage);
    }

    public void setTopLeftImageResource(int topLeftImageResId) {
        ImageLoader.setResourceImage(topLeftImage, topLeftImageResId, new BitmapFactory.Options());
        // The corner images are made visible once set, while the center images keep whatever
        // visibility the layout gives them.
        topLeftImage.setVisibility(View.VISIBLE);
    }

    public void loadTopLeftImage(String topLeftImageUrl) {
        RequestBuilder request = ImageLoaderProvider.getInstance(activity).load(topLeftImageUrl);
        request.noCache();
        request.intoView(topLeftImage);
        topLeftImage.setVisibility(View.VISIBLE);
    }

    public void setBottomRightImageResource(int bottomRightImageResId) {
        ImageLoader.setResourceImage(bottomRightImage, bottomRightImageResId,
                new BitmapFactory.Options());
        bottomRightImage.setVisibility(View.VISIBLE);
    }

    public void loadBottomRightImage(String bottomRightImageUrl) {
        RequestBuilder request = ImageLoaderProvider.getInstance(activity).load(bottomRightImageUrl);
        request.noCache();
        request.intoView(bottomRightImage);
        bottomRightImage.setVisibility(View.VISIBLE);
    }

    public void loadBottomRightImageWithFallback(String bottomRightImageUrl,
            @DrawableRes int fallbackResId) {
        // The new callback replaces any earlier one. The loaded bitmap goes to the window
        // background, not into bottomRightImage, and on failure a non-zero fallbackResId is used
        // instead.
        imageCallback = new SplashImageCallback(bottomRightImageUrl, fallbackResId);
        RequestBuilder request = ImageLoaderProvider.getInstance(activity).load(bottomRightImageUrl);
        request.centerCrop();
        request.intoTarget(imageCallback);
    }

    @Override
    public void release() {
        // Base release runs first. Then an owned splash view is detached from its parent if it
        // still has one, and the callback is cleared so pending loads no longer affect the window
        // background.
        super.release();
        if (ownsView) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        this.imageCallback = null;
    }

    static {
        LoggerFactory.getLogger(SplashScreen.class);
    }
}
