package app.imageloader;

/**
 * Extended IDs for the image loader library.
 *
 *
 */
public final class ImageLoaderIds {
    // CHECKSTYLE:OFF
    public static final int imageloader_color_placeholder_palette_array = 2130903040;
    // CHECKSTYLE:ON
}
