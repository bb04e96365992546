/*
 * Holds one SplashConfig together with an image URL, a local path and a file name, all in final
 * fields set once by the constructor.
 */
package theme.config;

public class ThemeAssetEntry {

    public final SplashConfig splashConfig;
    public final String imageUrl;
    public final String localPath;
    public final String fileName;

    public ThemeAssetEntry(SplashConfig splashConfig, String imageUrl, String localPath, String fileName) {
        this.splashConfig = splashConfig;
        this.imageUrl = imageUrl;
        this.localPath = localPath;
        this.fileName = fileName;
    }
}
