package imageloader.target;

import android.support.annotation.CheckResult;
import android.widget.ImageView;

/**
 * Fluent request options; each option call returns a builder that must be used, so its result
 * should not be dropped.
 */
public interface RequestBuilder<T> {
    /**
     * Define placeholder resource id.
     *
     * @param resId Placeholder resource id
     * @return RequestBuilder object
     */
    @CheckResult
    RequestBuilder<T> placeholder(int resId);

    /**
     * Set the desired dimensions.
     *
     * @param width  Width
     * @param height Height
     * @return RequestBuilder object
     */
    @CheckResult
    RequestBuilder<T> resize(int width, int height);

    /**
     * @return RequestBuilder object
     */
    @CheckResult
    RequestBuilder<T> fit();

    /**
     * @return RequestBuilder object
     */
    @CheckResult
    RequestBuilder<T> centerCrop();

    /**
     * Requests that the loaded result is not kept in the cache.
     */
    @CheckResult
    RequestBuilder<T> noCache();

    /**
     * Loads the image and displays it into {@link ImageView}.
     *
     * @param view Image view to display image.
     */
    void intoView(ImageView view);

    /**
     * Delivers the load result through the target's callbacks instead of a view.
     */
    void intoTarget(ImageTarget target);

    /**
     * Detaches the target from any pending request.
     */
    void clearTarget(ImageTarget target);
}
