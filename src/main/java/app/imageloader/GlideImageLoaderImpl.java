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

import c.a.a.h_2;
import c.a.a.j;
import c.a.a.m;
import c.a.a.r.k.e.i_2;
import c.a.a.v.j.g_2;

import e.y;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * {@link ImageLoaderImpl} for an {@link ImageLoader} compliant loader.
 *
 */

public class GlideImageLoaderImpl extends ImageLoaderImpl<GlideImageLoaderImpl.RequestCreator> {
    public final m requestManager;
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
        // The config object is created and then discarded.
        new ImageLoaderConfig(false);

        requestManager = j.b(context);

        // The listener does nothing, so created requests are left unchanged.
        requestManager.a(new m.b_2() {
            @Override
            public <T> void a(final h_2<T, ?, ?, ?> request) {
                // Created requests are used as they are.
            }
        });


        this.context = context;
    }

    @Override
    public RequestCreator loadUri(final Uri uri) {
        final RequestCreator request = new RequestCreator();
        // Every load type applies the same disk-cache setting, ALL.
        request.request = requestManager.a(uri);
        request.request.a_8(c.a.a.r.i.b_2.ALL);
        return request;
    }

    @Override
    public RequestCreator loadResource(final int resourceId) {
        final RequestCreator request = new RequestCreator();
        request.request = requestManager.a(Integer.valueOf(resourceId));
        request.request.a_8(c.a.a.r.i.b_2.ALL);
        return request;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RequestCreator loadObject(final T externalPojo) {
        final RequestCreator request = new RequestCreator();
        request.request = requestManager.a(externalPojo);
        request.request.a_8(c.a.a.r.i.b_2.ALL);
        return request;
    }

    /**
     * This is a no-op, so ImageLoader.invalidate has no effect with this implementation.
     */
    @Override
    public void invalidate(final Uri uri) {
        // Not supported by this implementation.
    }

    @Override
    public void cancelRequest(final ImageView view) {
        j.a(view);
    }

    @Override
    public void cancelRequest(final ImageTarget target) {
        // The tag is expected to be the BitmapTarget set by clearTarget or intoTarget. Any other
        // tag type throws ClassCastException.
        if ((target != null) && (target.getTag() != null)) {
            j.a((BitmapTarget) target.getTag());
        }
    }

    @Override
    public void setClient(final y client) {
        // Registers a loader built on the given client for the whole shared instance, not just for
        // this object. Unlike BaseHttpClient.setClient, a null client is not filtered out.
        j.a(context).a(c.a.a.r.j.d_2.class, InputStream.class, new
                c.a.a.q.a.b_2.a_2(client));
    }

    public static class BitmapTarget extends g_2<Bitmap> {
        public final ImageTarget callback;

        public BitmapTarget(final ImageTarget callback) {

            super();
            this.callback = callback;
        }

        public BitmapTarget(final ImageTarget callback, final int w, final int h) {

            super(w, h);
            this.callback = callback;
        }

        /**
         * The placeholder-failure callback goes to onLoadFailed. Note that it is different from
         * the exception callback below, which goes to onLoadStarted.
         */
        @Override
        public void a(final Drawable placeholder) {

            callback.onLoadFailed(placeholder);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void a() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void b_5(final Drawable placeholder) {

        }

        @Override
        public void a(final Exception e, final Drawable errorDrawable) {

            callback.onLoadStarted(errorDrawable);
        }

        @Override
        public void a(final Bitmap bitmap, final c.a.a.v.i.c_2 anim) {

            callback.onBitmapReady(bitmap, LoadSource.NETWORK);
        }

        static {
            LoggerFactory.getLogger(BitmapTarget.class);
        }
    }

    /** {@link RequestBuilder} implementation. */
    public final class RequestCreator implements RequestBuilder<RequestCreator> {
        /**
         * The value -1 means no resize was asked for. Only when both sides are positive is the
         * size applied.
         */
        public int width = -1;
        public int height = -1;
        public boolean preferArgb8888 = false;
        public boolean circleCrop = false;
        public boolean centerCrop = false;
        /**
         * Holds the request from loadUri, loadResource or loadObject. Other methods are only valid
         * after one of those has set it.
         */
        private c.a.a.g_2<?> request;
        /**
         * The list is shared by every into call on this builder. Each call inserts the crop at the
         * front again, so reusing a builder stacks duplicate crops.
         */
        public final ArrayList<c.a.a.r.k.e.d_2> transformations = new ArrayList<c.a.a.r.k.e.d_2>();

        @Override
        public void clearTarget(final ImageTarget target) {

            final c.a.a.c_2<?> r = request.g();
            if (preferArgb8888) {
                r.a(c.a.a.r.a_2.PREFER_ARGB_8888);
            }

            r.a_7(c.a.a.r.i.b_2.ALL);

            final BitmapTarget bitmapTarget;
            if ((width > 0) && (height > 0)) {
                request.b_5(width, height);
                bitmapTarget = new BitmapTarget(target, width, height);
            } else {
                bitmapTarget = new BitmapTarget(target);
            }

            // Circle crop wins when both crops are set. Index 0 makes the crop run before any
            // other transformation.
            if (circleCrop) {
                transformations.add(0, new c.a.a.r.k.e.e_2(j.a(context).d()));
            } else if (centerCrop) {
                transformations.add(0, new i_2(j.a(context).d()));
            }

            // The tag is set before loading starts, so cancelRequest(ImageTarget) can find this
            // target.
            target.setTag(bitmapTarget);

            final c.a.a.r.k.e.d_2[] bitmapTransformations = getTransformations();
            if (bitmapTransformations != null) {
                r.a(bitmapTransformations);
            }

            r.b(bitmapTarget);
        }

        @Override
        public void intoTarget(final ImageTarget target) {

            final c.a.a.c_2<?> r = request.g();
            if (preferArgb8888) {
                r.a(c.a.a.r.a_2.PREFER_ARGB_8888);
            }

            r.a_7(c.a.a.r.i.b_2.ALL);

            final BitmapTarget bitmapTarget;
            if ((width > 0) && (height > 0)) {
                request.b_5(width, height);
                bitmapTarget = new BitmapTarget(target, width, height);
            } else {
                bitmapTarget = new BitmapTarget(target);
            }

            if (circleCrop) {
                transformations.add(0, new c.a.a.r.k.e.e_2(j.a(context).d()));
            } else if (centerCrop) {
                transformations.add(0, new i_2(j.a(context).d()));
            }

            target.setTag(bitmapTarget);

            final c.a.a.r.k.e.d_2[] bitmapTransformations = getTransformations();
            if (bitmapTransformations != null) {
                r.a(bitmapTransformations);
            }

            // Blocks until the bitmap is loaded at its original size.
            final Future future = r.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
            try {
                Bitmap bitmap = (Bitmap) future.get();
                target.onBitmapReady(bitmap, LoadSource.NETWORK);
            } catch (Exception e) {
                target.onLoadStarted(null);
            }
        }

        @Override
        public void intoView(final ImageView target) {

            // Here the size is set on the underlying request, and no BitmapTarget or tag is
            // involved.
            if ((width > 0) && (height > 0)) {
                request.b_5(width, height);
            }

            if (circleCrop) {
                transformations.add(0, new c.a.a.r.k.e.e_2(j.a(context).d()));
            } else if (centerCrop) {
                transformations.add(0, new i_2(j.a(context).d()));
            }

            final c.a.a.r.k.e.d_2[] bitmapTransformations = getTransformations();
            if (bitmapTransformations != null) {
                request.b(bitmapTransformations);
            }

            request.a(target);
        }

        @Override
        public RequestCreator placeholder(final int resource) {

            request.a_6(resource);

            return this;
        }

        @Override
        public RequestCreator resize(final int width, final int height) {

            this.width = width;
            this.height = height;

            return this;
        }

        @Override
        public RequestCreator useCircleCrop() {

            circleCrop = true;

            return this;
        }

        @Override
        public RequestCreator useCenterCrop() {

            centerCrop = true;

            return this;
        }

        @Override
        public RequestCreator usePreferArgb8888() {

            preferArgb8888 = true;

            return this;
        }


        public c.a.a.r.k.e.d_2[] getTransformations() {

            // Returns null rather than an empty array, so callers skip applying transformations.
            if (transformations.size() > 0) {
                return transformations.toArray(new c.a.a.r.k.e.d_2[transformations.size()]);
            }

            return null;
        }
    }
}
