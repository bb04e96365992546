package app.theme.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.alert.ConfigIds;
import com.welvelia.android.vvm.R;
import org.slf4j.LoggerFactory;

/**
 * Utility class to work with windows.
 */
public class WindowUtils {
    static {
        LoggerFactory.getLogger(WindowUtils.class);
    }

    /**
     * An utility method to check if we are running on a tablet device or not.
     *
     * @param context
     *            a {@link Context} to load required resources.
     * @return {@code true} if we are running on a tablet, {@code false} otherwise.
     */
    public static boolean isTablet(final Context context) {
        // This is a resource-qualified boolean, so the answer follows the resource configuration
        // rather than any size measured here.
        return context.getResources().getBoolean(ConfigIds.theme_action_bar_is_tablet);
    }

    /**
     * Returns the height, in pixels, of the navigation bar, computed as the difference between the
     * real display height and the legacy display height. Returns 0 before KitKat.
     *
     * @param context
     *          a {@link Context} to load required resources.
     * @return the navigation bar height in pixels.
     */
    public static int getNavigationBarHeight(final Context context) {
        // Before KitKat this method reports 0, even when a navigation bar is present.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 0;
        }

        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        final Display display = windowManager.getDefaultDisplay();

        final DisplayMetrics windowMetrics =
                DisplayMetricsUtils.getLegacyDisplayMetrics(display); // Discarding navigation area (since API 17+) to get only the navigation bar height
        final DisplayMetrics realMetrics =
                DisplayMetricsUtils.getDisplayMetrics(display); // Keeping navigation area (since API 17+)
        // The result is the difference in height only. A bar shown on the side in landscape does
        // not change the height, so it gives 0 (or a small value).
        return realMetrics.heightPixels - windowMetrics.heightPixels;
    }

    /**
     * Transform a color to an HTML color string,
     *
     * e.g  - {@code  0x123456 }          to  {@code "#123456"}
     *      - {@code  0xff123456 }        to  {@code "#123456"}
     *
     * @param colorInt
     *          the color int to transform
     * @return  html color string
     */
    public static String toHexColor(final int colorInt) {
        // The alpha byte is dropped so the result always has six hex digits. Example: 0x80FF0000
        // gives "#FF0000".
        final int rgbColor = colorInt & 0x00FFFFFF;
        return String.format("#%06X", rgbColor);
    }

    /**
     * Apply bottom padding if needed
     *
     * @param container view container
     */
    public static void applyBottomPadding(ViewGroup container) {
        // A null container is ignored. The existing bottom padding is replaced, not added to.
        if (container != null) {
            final int navHeight = getNavigationBarHeight(container.getContext());

            if (navHeight > 0) {
                container.setPadding(container.getPaddingLeft(), container.getPaddingTop(), container.getPaddingRight(),
                        navHeight);
                // This flag allows the padding area to be used to display view
                container.setClipToPadding(false);
            }
        }
    }

    /**
     * Return {@code true} if the theme is immersive, {@code false} otherwise
     *
     * @param context Android context
     * @return  {@code true} if the theme is immersive, {@code false} otherwise
     */
    public static boolean isImmersive(Context context) {
        // Reads from the current theme. The array must be recycled after the read.
        TypedArray a = context.obtainStyledAttributes(R.styleable.ThemeMain);
        boolean isImmersive = a.getBoolean(R.styleable.ThemeMain_theme_is_immersive, false);
        a.recycle();
        return isImmersive;
    }
}
