package app.imageloader;

import android.net.Uri;
import android.widget.ImageView;

import imageloader.target.ImageTarget;
import imageloader.target.RequestBuilder;

import okhttp3.OkHttpClient;

/**
 * Abstracts the loader implementation.
 *
 */
public abstract class ImageLoaderImpl<R extends RequestBuilder> {
    /** POJO to Image */
    public abstract <T> R loadObject(T obj);

    /** Uri to Image */
    public abstract R loadUri(Uri uri);

    /** Resource id to Image */
    public abstract R loadResource(int resourceId);

    /** Invalidate the cache for a specific image */
    public abstract void invalidate(Uri uri);

    /** Cancel the given request */
    public abstract void cancelRequest(ImageView view);

    /** Cancel the given request */
    public abstract void cancelRequest(ImageTarget target);

    /** Set HTTP Client instance */
    public abstract void setClient(OkHttpClient client);
}
