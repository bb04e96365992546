package app.imageloader;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import imageloader.target.CacheKeyProvider;
import imageloader.target.ImageTarget;
import imageloader.target.PlaceholderSelector;
import imageloader.target.RequestBuilder;

import imageloader.view.ColorPlaceholderSelector;

import com.welvelia.android.imageloader.SFRImageLoaderImpl;

import okhttp3.OkHttpClient;

import java.io.File;

/**
 * Class dedicated to the fast loading of bitmap images into views.
 * Provides multiple loading accessors.
 *
 */
public class ImageLoader<R extends RequestBuilder<R>> {

    /*
     * =============== Attributes ===============
     */
    /** Android resource path separator. */
    public static final String ANDROID_RES_DRAWABLE_PATH = "/drawable/";
    /** Exclusive for the Android registered representation. */
    public static final String ANDROID_RES_HOST = "android.resource";
    /** Exclusive for the Android registered representation. */
    public static final String ANDROID_RES_URI = "android.resource://";
    /** Image loader implementation. */
    public final ImageLoaderImpl<R> mImageLoaderImpl;
    /** Placeholder generator provider. Can be easily changed. */
    public PlaceholderSelector mPlaceHolderGenerator = null;
    /** Context of the loader. To define from the application context */
    public final Context mContext;

    /** Logger instance */
    public static final org.slf4j.Logger LOG_TAG = LoggerFactory.getLogger(SFRImageLoaderImpl.class);

    /*
     * =============== Accessors ===============
     */
    /**
     * Change the default placeholder generator, for the generation of default
     * placeholders.
     *
     * @param placeholderSelector
     *            new selector to use.
     */
    public void setDefaultPlaceHolderGenerator(final PlaceholderSelector placeholderSelector) {
        mPlaceHolderGenerator = placeholderSelector;
    }

    /**
     * Changes the HTTP Client instance used by the loader library.
     *
     * @param client
     */
    public void setHttpClientInstance(final OkHttpClient client) {
        mImageLoaderImpl.setClient(client);
    }

    /*
     * =============== Constructor ===============
     */
    /**
     * Creates a loader backed by the given implementation.
     *
     * @param context the context to be used for image loading
     * @param imageLoaderImpl the delegate implementation
     */
    public ImageLoader(final Context context, final ImageLoaderImpl<R> imageLoaderImpl) {

        mContext = context;
        mImageLoaderImpl = imageLoaderImpl;
        // A color-based selector is the default, and setDefaultPlaceHolderGenerator can replace
        // it. If it is set to null, loadWithDefaultPlaceholder throws NullPointerException.
        mPlaceHolderGenerator = new ColorPlaceholderSelector(context);
    }

    public static String buildResUri(final Resources resources, final int resourceId) {
        final StringBuilder builder = new StringBuilder(ANDROID_RES_URI);
        builder.append(resources.getResourcePackageName(resourceId))
                .append('/')
                .append(resources.getResourceTypeName(resourceId))
                .append('/')
                .append(resources.getResourceEntryName(resourceId));
        return builder.toString();
    }

    /**
     * Generates an internal resource Uri
     *
     * @param packageName
     *            Application
     * @param fileName
     *            Asset file name
     * @return string with formatted Uri.
     */
    public static String buildResUri(final String packageName, final String fileName) {
        final StringBuilder builder = new StringBuilder(ANDROID_RES_URI);
        builder.append(packageName).append(ANDROID_RES_DRAWABLE_PATH).append(fileName);
        return builder.toString();
    }

    /**
     * Cancel an already triggered request on a specific imageView.
     *
     * @param view
     *            to cancel.
     */
    public void cancelRequest(final ImageView view) {
        mImageLoaderImpl.cancelRequest(view);
    }

    /**
     * Cancel an already triggered query
     *
     * @param target
     *            the image target to cancel.
     */
    public void cancelRequest(final ImageTarget target) {
        // The implementation cancels first and the tag is cleared after, because the Glide
        // implementation reads the tag to find the request to cancel.
        mImageLoaderImpl.cancelRequest(target);
        if (target != null) {
            target.setTag(null);
        }
    }

    /**
     * Invalidate the disk cache for the specified file
     *
     * @param uri
     *            the cache key to invalidate
     */
    public void invalidate(final Uri uri) {
        // Only the Uri overload checks for null. The File and String overloads end up here after
        // their own checks.
        if (uri == null) {
            throw new IllegalArgumentException("uri == null");
        }
        mImageLoaderImpl.invalidate(uri);
    }

    /**
     * Invalidate the disk cache for the specified file
     *
     * @param file
     *            the cache key to invalidate
     */
    public void invalidate(final File file) {
        if (file == null) {
            throw new IllegalArgumentException("file == null");
        }
        invalidate(Uri.fromFile(file));
    }

    /**
     * Invalidate the disk cache for the specified file
     *
     * @param path
     *            the cache key to invalidate
     */
    public void invalidate(final String path) {
        if (path == null) {
            throw new IllegalArgumentException("path == null");
        }
        invalidate(Uri.parse(path));
    }

    /*
     * Uri image loading requests.
     */
    /**
     * Load an image by resource id.
     *
     * @param resourceId
     *            integer id of the resource
     * @return creator to build the request
     */
    public RequestBuilder<R> load(final int resourceId) {
        // Zero is never a valid resource id, so it is rejected here instead of failing later in
        // the loader.
        if (resourceId == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        return mImageLoaderImpl.loadResource(resourceId);
    }

    /**
     * Load an image for the given uri.
     *
     * @param uri
     *            of the image to load.
     * @return creator to build the request
     */
    public RequestBuilder<R> load(final Uri uri) {
        return mImageLoaderImpl.loadUri(uri);
    }

    /**
     * Loads an image by a provider
     *
     * @param provider
     *            the provider used
     * @return creator to build the request
     */
    public RequestBuilder<R> load(final CacheKeyProvider provider) {
        // A null provider or an empty key sends a null Uri on to loadUri, with no exception thrown
        // here.
        Uri uri = null;
        String key;
        if ((provider != null) && (!TextUtils.isEmpty(key = provider.getKey()))) {
            uri = Uri.parse(key);
        }
        return load(uri);
    }

    /**
     * Load an image for the given uri.
     *
     * @param file
     *            the file of the image to load.
     * @return creator to build the request
     */
    public RequestBuilder<R> load(final File file) {
        if (file == null) {
            throw new IllegalArgumentException("File must not be null.");
        }
        return load(Uri.fromFile(file));
    }

    /**
     * Loads by model
     *
     * @param model
     *            the model to use (image url)
     * @return creator to build the request
     */
    public <T> RequestBuilder<R> load(final T model) {
        // Calls with an int, Uri, File, String or CacheKeyProvider argument resolve to the more
        // specific overloads above, not to this one.
        return mImageLoaderImpl.loadObject(model);
    }

    /**
     * Load an image for the given uri.
     *
     * @param path
     *            the path of the image to load.
     * @return creator to build the request
     */
    public RequestBuilder<R> load(final String path) {
        if (path == null) {
            throw new IllegalArgumentException("Path must not be null.");
        }
        // A path made only of whitespace is rejected, but a non-blank path is parsed without
        // trimming.
        if (path.trim().length() == 0) {
            throw new IllegalArgumentException("Path must not be empty.");
        }
        return load(Uri.parse(path));
    }

    /**
     * Loads an image for the given URI with the default built placeholder.
     *
     * @param uri
     *            the uri to load
     * @return creator to build the request
     */
    public RequestBuilder<R> loadWithDefaultPlaceholder(final Uri uri) {
        final R request = mImageLoaderImpl.loadUri(uri);
        // The placeholder is chosen from the Uri path only. A null Uri passes a null key to the
        // selector.
        final String uriKey = uri != null ? uri.getPath() : null;
        request.placeholder(mPlaceHolderGenerator.select(mContext, uriKey));
        return request;
    }

    /**
     * Loads by provider with a generated default placeholder
     *
     * @param provider
     *            the provider used
     * @return creator to build the request
     */
    public RequestBuilder<R> loadWithDefaultPlaceholder(final CacheKeyProvider provider) {
        Uri uri = null;
        String key;
        if ((provider != null) && (!TextUtils.isEmpty(key = provider.getKey()))) {
            uri = Uri.parse(key);
        }
        return loadWithDefaultPlaceholder(uri);
    }

    /**
     * Loads for a path, with a generated default placeholder.
     *
     * @param path
     *            the path of the image.
     * @return creator to build the request
     */
    public RequestBuilder<R> loadWithDefaultPlaceholder(final String path) {
        if (path == null) {
            throw new IllegalArgumentException("Path must not be null.");
        }
        if (path.trim().length() == 0) {
            throw new IllegalArgumentException("Path must not be empty.");
        }
        return loadWithDefaultPlaceholder(Uri.parse(path));
    }

}
