package imageloader.view;

import org.slf4j.LoggerFactory;

/**
 * Image loader configuration.
 */
public class ImageLoaderConfig {

    static {
        LoggerFactory.getLogger(ImageLoaderConfig.class);
    }

    /**
     * Creates a configuration with the default settings.
     */
    public ImageLoaderConfig() {
        // The default configuration is the same as passing true.
        this(true);
    }

    public ImageLoaderConfig(final boolean memory) {

    }
}
