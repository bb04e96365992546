package app.imageloader;

import org.slf4j.LoggerFactory;

import android.content.Context;

import com.welvelia.android.imageloader.SFRImageLoaderImpl;

import java.lang.reflect.Method;

/**
 * Dynamic provider for the image loader implementation.
 *
 *
 */
public class ImageLoaderProvider {

    /**
     * Singleton matching image loader.
     */
    public static ImageLoader instance;

    /**
     * Gets the instance of the right loader implementation.
     *
     * @param context the context to be used (app context preferable)
     * @return the intended loader
     */
    public static ImageLoader getInstance(final Context context) {
        // The lock is on the implementation class, so any other code that locks on the same class
        // waits here too. A null result from createLoader is not cached, so the next call tries
        // again.
        synchronized (SFRImageLoaderImpl.class) {
            if (instance == null) {
                instance = createLoader(context);
            }
            return instance;
        }
    }

    /**
     * Creates a new loader instance.
     *
     * @param context the context to create the loader
     * @return the built loader instance, or null if it could not be created
     */
    public static ImageLoader createLoader(final Context context) {

        // The class loader is taken from the class reference itself, which falls back to the
        // system loader when it is null.
        final Class<SFRImageLoaderImpl> sfrImageLoaderImplClass = SFRImageLoaderImpl.class;
        ClassLoader classLoader = sfrImageLoaderImplClass.getClassLoader();
        if (classLoader == null) {
            // Fall back to the system class loader.
            classLoader = ClassLoader.getSystemClassLoader();
        }
        // The static method with(Context) is looked up and called by reflection. Any failure,
        // including a wrong return type, gives null instead of an exception.
        try {
            // CHECKSTYLE:OFF
            final Method withMethod = classLoader.
                    loadClass("com.welvelia.android.imageloader.SFRImageLoaderImpl").
                    getDeclaredMethod("with", Context.class);
            // CHECKSTYLE:ON
            return (ImageLoader) withMethod.invoke(null, context);
        } catch (Exception ex) {
            return null;
        }
    }

    static {
        LoggerFactory.getLogger(SFRImageLoaderImpl.class);
    }
}
