/*
 * Puts Glide behind the ImageLoaderImpl contract. Each load method wraps a Glide request, with
 * full disk caching, in a RequestCreator. The creator records options (size, crop, decode format,
 * cache skip) and applies them only when an into or clear method is called. A load can go into an
 * ImageView, into an ImageTarget through a BitmapTarget that forwards Glide's callbacks, or block
 * until the bitmap is ready. The BitmapTarget is stored as the ImageTarget's tag, which is how
 * cancelRequest(ImageTarget) finds the load to clear.
 */
package app.imageloader;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import imageloader.target.ImageTarget;
import imageloader.target.LoadSource;
import imageloader.target.RequestBuilder;

import imageloader.view.ImageLoaderConfig;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.SimpleTarget;

import okhttp3.OkHttpClient;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * {@link ImageLoaderImpl} for an {@link ImageLoader} compliant loader.
 *
 */

public class GlideImageLoaderImpl extends ImageLoaderImpl<GlideImageLoaderImpl.RequestCreator> {
    /**
     * Glide request manager for the given context; every load method starts its request from it.
     */
    public final RequestManager requestManager;
    private final Context context;

    static {
        LoggerFactory.getLogger(GlideImageLoaderImpl.class);
    }

    /**
     * Creates a {@link GlideImageLoaderImpl} with the given {@link Context}.
     *
     * @param context The application context.
     */
    public GlideImageLoaderImpl(final Context context) {
        new ImageLoaderConfig(false);

        requestManager = Glide.with(context);

        // Default options add nothing, so each request carries only what this class and
        // RequestCreator set.
        requestManager.setDefaultOptions(new RequestManager.DefaultOptions() {
            @Override
            public <T> void apply(final GenericRequestBuilder<T, ?, ?, ?> request) {
                // Created requests are used as they are.
            }
        });


        this.context = context;
    }

    @Override
    public RequestCreator loadUri(final Uri uri) {
        final RequestCreator request = new RequestCreator();
        // Disk caching starts as ALL; noCache() later switches the request to NONE.
        request.request = requestManager.load(uri);
        request.request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        return request;
    }

    @Override
    public RequestCreator loadResource(final int resourceId) {
        final RequestCreator request = new RequestCreator();
        request.request = requestManager.load(Integer.valueOf(resourceId));
        request.request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        return request;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RequestCreator loadObject(final T externalPojo) {
        final RequestCreator request = new RequestCreator();
        // Any model object is handed to Glide as it is, so Glide must be able to load that model
        // type.
        request.request = requestManager.load(externalPojo);
        request.request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
        return request;
    }

    @Override
    public void invalidate(final Uri uri) {
        // Not supported by this implementation.
    }

    @Override
    public void cancelRequest(final ImageView view) {
        Glide.clear(view);
    }

    @Override
    public void cancelRequest(final ImageTarget target) {
        // The tag is expected to be the BitmapTarget set by clearTarget or intoTarget; any other
        // non-null tag makes the cast fail.
        if ((target != null) && (target.getTag() != null)) {
            Glide.clear((BitmapTarget) target.getTag());
        }
    }

    @Override
    public void setClient(final OkHttpClient client) {
        // Registers a loader factory on the shared Glide instance, so GlideUrl models are fetched
        // as streams through the given OkHttp client.
        Glide.get(context).register(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class, new
                com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(client));
    }

    /**
     * Adapts Glide's bitmap target callbacks to an ImageTarget, passing on only start, failure and
     * success.
     */
    public static class BitmapTarget extends SimpleTarget<Bitmap> {
        public final ImageTarget callback;

        public BitmapTarget(final ImageTarget callback) {

            super();
            this.callback = callback;
        }

        /**
         * A fixed size lets Glide decode at that size; the no-argument constructor leaves the size
         * to SimpleTarget's default.
         */
        public BitmapTarget(final ImageTarget callback, final int w, final int h) {

            super(w, h);
            this.callback = callback;
        }

        /**
         * Glide's start goes to onLoadStarted and its failure, below, to onLoadFailed.
         */
        @Override
        public void onLoadStarted(final Drawable placeholder) {

            callback.onLoadStarted(placeholder);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }

        /**
         * Clearing is not forwarded, so the ImageTarget is not told when its load is cancelled.
         */
        @Override
        public void onLoadCleared(final Drawable placeholder) {

        }

        @Override
        public void onLoadFailed(final Exception e, final Drawable errorDrawable) {

            callback.onLoadFailed(errorDrawable);
        }

        @Override
        public void onResourceReady(final Bitmap bitmap, final com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> anim) {

            // Every successful bitmap is reported with LoadSource.NETWORK, wherever Glide got it
            // from.
            callback.onBitmapReady(bitmap, LoadSource.NETWORK);
        }

        static {
            LoggerFactory.getLogger(BitmapTarget.class);
        }
    }

    /** {@link RequestBuilder} implementation. */
    public final class RequestCreator implements RequestBuilder<RequestCreator> {
        /**
         * -1 means no resize; a resize is applied only when both width and height are above zero.
         */
        public int width = -1;
        public int height = -1;
        public boolean preferArgb8888 = false;
        public boolean circleCrop = false;
        public boolean centerCrop = false;
        /**
         * Keeps the noCache choice so the bitmap builders, which get their own disk strategy, can
         * apply it again.
         */
        private boolean skipCache = false;
        private com.bumptech.glide.DrawableTypeRequest<?> request;
        /**
         * Extra transformations; a crop is inserted at index 0 on each into call so it runs before
         * the others.
         */
        public final ArrayList<com.bumptech.glide.load.resource.bitmap.BitmapTransformation> transformations = new ArrayList<com.bumptech.glide.load.resource.bitmap.BitmapTransformation>();

        @Override
        public void clearTarget(final ImageTarget target) {

            // Loads asynchronously into a BitmapTarget; results arrive through its callbacks.
            final com.bumptech.glide.BitmapRequestBuilder<?, Bitmap> r = request.asBitmap();
            if (preferArgb8888) {
                r.format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
            }

            // The bitmap builder gets its own disk strategy: NONE after noCache(), otherwise ALL.
            r.diskCacheStrategy(skipCache ? com.bumptech.glide.load.engine.DiskCacheStrategy.NONE : com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

            final BitmapTarget bitmapTarget;
            // For example, resize(200, 100) makes a 200x100 target, while resize(0, 100) falls
            // back to the default-size target.
            if ((width > 0) && (height > 0)) {
                request.override(width, height);
                bitmapTarget = new BitmapTarget(target, width, height);
            } else {
                bitmapTarget = new BitmapTarget(target);
            }

            // When both are set, the circle crop is used and the center crop is ignored.
            if (circleCrop) {
                transformations.add(0, new CircleCropTransformation(Glide.get(context).getBitmapPool()));
            } else if (centerCrop) {
                transformations.add(0, new CenterCrop(Glide.get(context).getBitmapPool()));
            }

            // Stored so cancelRequest(ImageTarget) can later clear this load.
            target.setTag(bitmapTarget);

            final com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] bitmapTransformations = getTransformations();
            if (bitmapTransformations != null) {
                r.transform(bitmapTransformations);
            }

            // Starts the load; it returns before the bitmap is ready.
            r.into(bitmapTarget);
        }

        @Override
        public void intoTarget(final ImageTarget target) {

            // Same setup as clearTarget, but the result goes to the target on the calling thread.
            final com.bumptech.glide.BitmapRequestBuilder<?, Bitmap> r = request.asBitmap();
            if (preferArgb8888) {
                r.format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
            }

            r.diskCacheStrategy(skipCache ? com.bumptech.glide.load.engine.DiskCacheStrategy.NONE : com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

            final BitmapTarget bitmapTarget;
            if ((width > 0) && (height > 0)) {
                r.override(width, height);
                bitmapTarget = new BitmapTarget(target, width, height);
            } else {
                bitmapTarget = new BitmapTarget(target);
            }

            if (circleCrop) {
                transformations.add(0, new CircleCropTransformation(Glide.get(context).getBitmapPool()));
            } else if (centerCrop) {
                transformations.add(0, new CenterCrop(Glide.get(context).getBitmapPool()));
            }

            // The tag is set here as well, so cancelRequest(ImageTarget) works on this target too.
            target.setTag(bitmapTarget);

            final com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] bitmapTransformations = getTransformations();
            if (bitmapTransformations != null) {
                r.transform(bitmapTransformations);
            }

            // Blocks until the bitmap is loaded, at its original size unless a resize was set.
            final Future future = r.into(Integer.MIN_VALUE, Integer.MIN_VALUE);
            // future.get() blocks the calling thread. Any failure, including interruption, is
            // reported as onLoadFailed with no error drawable.
            try {
                Bitmap bitmap = (Bitmap) future.get();
                target.onBitmapReady(bitmap, LoadSource.NETWORK);
            } catch (Exception e) {
                target.onLoadFailed(null);
            }
        }

        @Override
        public void intoView(final ImageView target) {

            // Works on the drawable request directly, so usePreferArgb8888 has no effect here,
            // while noCache's settings on the request do apply.
            if ((width > 0) && (height > 0)) {
                request.override(width, height);
            }

            if (circleCrop) {
                transformations.add(0, new CircleCropTransformation(Glide.get(context).getBitmapPool()));
            } else if (centerCrop) {
                transformations.add(0, new CenterCrop(Glide.get(context).getBitmapPool()));
            }

            final com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] bitmapTransformations = getTransformations();
            if (bitmapTransformations != null) {
                request.transform(bitmapTransformations);
            }

            // Glide binds the load to the view and sizes it from the view unless an override was
            // set.
            request.into(target);
        }

        @Override
        public RequestCreator placeholder(final int resource) {

            // Applied to the request at once, so it is copied into the bitmap builders that are
            // created later.
            request.placeholder(resource);

            return this;
        }

        @Override
        public RequestCreator resize(final int width, final int height) {

            // Only stored here; the size takes effect when an into or clear method runs.
            this.width = width;
            this.height = height;

            return this;
        }

        public RequestCreator useCircleCrop() {

            circleCrop = true;

            return this;
        }

        @Override
        public RequestCreator centerCrop() {

            centerCrop = true;

            return this;
        }

        /** Glide already sizes a request to its target view, so nothing more is set. */
        @Override
        public RequestCreator fit() {

            return this;
        }

        @Override
        public RequestCreator noCache() {

            // Disables both caches on the request now and records the flag, so the disk strategy
            // set later by the bitmap builders stays NONE.
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
            request.skipMemoryCache(true);
            skipCache = true;

            return this;
        }

        public RequestCreator usePreferArgb8888() {

            preferArgb8888 = true;

            return this;
        }


        /**
         * Returns a copy of the list as an array, or null when it is empty so the caller skips
         * transform().
         */
        public com.bumptech.glide.load.resource.bitmap.BitmapTransformation[] getTransformations() {

            if (transformations.size() > 0) {
                return transformations.toArray(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[transformations.size()]);
            }

            return null;
        }
    }
}
