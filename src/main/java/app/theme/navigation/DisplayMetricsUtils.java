package app.theme.navigation;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 *
 * Display util class.
 *
 */
public abstract class DisplayMetricsUtils {

    /**
     * Obtains {@link DisplayMetrics} from supplied {@link Context}'s window manager.
     *
     * @param context
     *            Context to get window manager from.
     * @return {@link DisplayMetrics} of supplied {@link Context}'s windows.
     */
    public static DisplayMetrics getWindowMetrics(final Context context) {
        final WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        return getDisplayMetrics(display);
    }

    /**
     * Obtains {@link DisplayMetrics} from supplied {@link Display}.
     *
     * @param display
     *            {@link Display} to get metrics from.
     * @return {@link DisplayMetrics} of the {@link Display} provided.
     * @see #getRawDisplayMetrics(Display) for pre JellyBean MR1 SDK.
     * @see #getRealDisplayMetrics(Display) for post JellyBean MR1 SDK.
     */
    public static DisplayMetrics getDisplayMetrics(final Display display) {
        // getRealMetrics only exists from API 17. Older devices go through reflection instead.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                ? getRealDisplayMetrics(display)
                : getRawDisplayMetrics(display);
    }

    /**
     * Obtains <b>actual</b> {@link DisplayMetrics} from supplied {@link Display}, before JellyBean MR1.
     *
     * @param display
     *            {@link Display} to get metrics from.
     * @return {@link DisplayMetrics} of the {@link Display} provided (using reflection).
     */
    public static DisplayMetrics getRawDisplayMetrics(final Display display) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();

        try {
            final Method mGetRawH = Display.class.getMethod("getRawHeight");
            final Method mGetRawW = Display.class.getMethod("getRawWidth");
            // The methods return a boxed Integer, which is unboxed here. A null result would throw
            // and lead to the legacy fallback.
            final int width = (Integer) mGetRawW.invoke(display);
            final int height = (Integer) mGetRawH.invoke(display);

            displayMetrics.widthPixels = width;
            displayMetrics.heightPixels = height;
            return displayMetrics;

        } catch (final Exception e) {
            return getLegacyDisplayMetrics(display);
        }
    }

    /**
     * Obtains <b>actual</b> {@link DisplayMetrics} from supplied {@link Display}, JellyBean MR1 and up.
     *
     * @param display
     *            {@link Display} to get metrics from.
     * @return {@link DisplayMetrics} of the {@link Display} provided.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static DisplayMetrics getRealDisplayMetrics(final Display display) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        // This includes system decoration areas such as the navigation bar, unlike getMetrics.
        display.getRealMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Obtains <b>legacy</b> {@link DisplayMetrics} from supplied {@link Display}.
     *
     * @param display
     *            {@link Display} to get metrics from.
     * @return {@link DisplayMetrics} of the {@link Display} provided using legacy method, that can be incorrect.
     * @see Display#getMetrics(DisplayMetrics)
     */
    public static DisplayMetrics getLegacyDisplayMetrics(final Display display) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics excludes system decoration, so its size can be smaller than the physical
        // screen.
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

}
