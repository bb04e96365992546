package imageloader.view;

import runtime.registry.ClassRegistrar;

/**
 * Image loader configuration.
 */
public class ImageLoaderConfig {

    static {
        ClassRegistrar.register(ImageLoaderConfig.class);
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
