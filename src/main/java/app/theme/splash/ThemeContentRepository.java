package app.theme.splash;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.alert.AlertSettings;
import app.device.identity.DevicePrefs;
import app.error.ApiException;
import app.theme.R;
import theme.config.AppInfo;
import theme.config.DeviceImages;
import theme.config.SplashConfig;
import theme.config.ThemeAssetEntry;
import theme.config.ThemeImage;
import app.theme.model.AppItem;
import app.theme.navigation.WindowUtils;
import theme.license.convert.PlainTextConverterFactory;
import app.util.Version;

import c.c.c.g_2;

import com.welvelia.android.theme.common.view.data.SplashData;
import com.welvelia.android.theme.common.view.data.TutorialData;

import e.e0;

import h.k;
import h.l;

import i.i_2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ThemeContentRepository {

    static private final String SERVICE_URL = "http://content-cdn.example/ANDROID_FILES/";

    static private final String PREF_TUTORIAL = "tutorial.settings";
    static private final String PREF_SPLASH = "splash.settings";
    static private final String PREF_SPLASH_INDEX = "splash.rotate_index";
    static private final String PREF_APPLICATIONS  = "application.settings";

    public interface TutorialListener {
        void onTutorials(List<TutorialData> items);
        void onError();
        void onComplete();
    }

    public interface SplashListener {
        void onSplash(SplashData data);
        void onSplashError();
    }

    public interface ApplicationListListener {
        void onApplicationsLoaded(List<AppItem> applications);
        void onApplicationsError();
    }

    public static e.y sClient = null;
    public l mRetrofit = null;

    public final Context mContext;

    static {
        LoggerFactory.getLogger(ThemeContentRepository.class);
    }

    public ThemeContentRepository(Context context) {
        mContext = context;
    }

    public String getBasePackageName()
    {
        String pkgName = mContext.getPackageName();
        if (pkgName != null && pkgName.endsWith(".dev")) {
            pkgName = pkgName.substring(0, pkgName.length()-4);
        }
        return pkgName;
    }

    /**
     * Returns the suffix appended to the saved applications settings on Huawei devices.
     */
    public final String getPlatformSuffix() {
        return AlertSettings.getInstance().isHuawei() ? "_huawei" : "";
    }

    public void loadTutorials(final TutorialListener tutorialListener) {

        i.c_2.a(new i.m.n<i.c_2<k<DeviceImages>>>() {
            @Override
            public i.c_2<k<DeviceImages>> call() {
                return fetchTutorialConfig();
            }
        }).b(i.q.a_2.d())
                .c(new ResponseUnwrapper<DeviceImages>())
                .a(new TutorialErrorHandler(mContext))
                .c(new TutorialSettingsSaver(mContext))
                .c(new TutorialSetSelector(mContext))
                .c(new TutorialImageDownloader())
                .b()
                .c(new TutorialCachePruner(mContext))
                .a(i.k.b.a_2.b())
                .a(new DefaultSubscriber<ThemeImage>() {
                    @Override
                    public void a(Throwable e) {
                        if (tutorialListener != null) {
                            tutorialListener.onError();
                        }
                    }

                    @Override
                    public void c() {
                        if (tutorialListener != null) {
                            tutorialListener.onComplete();
                        }
                    }
                });
    }

    /**
     * Prunes data from the tutorial cache that's not part of the retrieved
     * list of tutorials.
     */
    public static class TutorialCachePruner implements i.m.o<List<ThemeImage>,i.c_2<ThemeImage>> {

        public final Context mContext;

        static {
            LoggerFactory.getLogger(TutorialCachePruner.class);
        }

        public TutorialCachePruner(Context ctx) {
            mContext = ctx;
        }

        @Override
        public i.c_2<ThemeImage> a(List<ThemeImage> items) {

            ArrayList<String> cacheItems = new ArrayList<>();
            // Fill up the cacheItems array with cached files names
            if (items != null) {
                for (ThemeImage d : items) {
                    cacheItems.add(tutorialCacheName(mContext, d));
                }
            }

            // Reap cached files
            File dir = getTutorialDir(mContext);
            for (String file : dir.list()) {
                if (!cacheItems.contains(file)) {
                    new File(dir, file).delete();
                }
            }

            if (items != null) {
                return i.c_2.a(items);
            } else {
                return i.c_2.e();
            }
        }
    }

    /**
     * Downloads the provided {@link ThemeImage} arg as a tutorial image.
     */
    public class TutorialImageDownloader implements i.m.o<ThemeImage, i.c_2<ThemeImage>> {

        public TutorialImageDownloader() {
            LoggerFactory.getLogger(TutorialImageDownloader.class);
        }

        @Override
        public i.c_2<ThemeImage> a(ThemeImage item) {

            if (item != null) {

                Version version = getAppVersion(mContext);

                // Get the expected file path.
                String fileName = tutorialCacheName(mContext, item);
                final File dir = getTutorialDir(mContext);
                File file = new File(dir, fileName);

                if (version != null && !file.exists()) {
                    return retrofitFrom(ThemeContentRepository.this)
                            .a(ThemeApi.class)
                            .getTutorialImage(
                                    getBasePackageName(),
                                    getCountryCode(),
                                    String.valueOf(version.major),
                                    String.valueOf(version.minor),
                                    getDensityName(mContext),
                                    tutorialCacheName(mContext, item))
                            .c(new FileSaver<>(item, dir, fileName));
                }
            }
            return i.c_2.b(item);
        }
    }

    public static l retrofitFrom(ThemeContentRepository repo) {
        return repo.getRetrofit();
    }

    public final l getRetrofit() {
        if (mRetrofit == null) {
            e.y client = sClient;
            e.y httpClient = client == null ? new e.y.b_2().a() : client;
            l.b_2 builder = new l.b_2();
            builder.a(SERVICE_URL);
            builder.a(new PlainTextConverterFactory());
            builder.a(h.p.a.a_2.a());
            builder.a(h.o.a.e_2.a(i.q.a_2.d()));
            builder.a(httpClient);
            mRetrofit = builder.a();
        }
        return mRetrofit;
    }

    public static String tutorialCacheName(Context ctx, ThemeImage item) {

        StringBuilder builder = new StringBuilder();

        builder.append("tutorial_");
        if (WindowUtils.isTablet(ctx)) {
            builder.append("tablet");
        } else {
            builder.append("mobile");
        }
        builder.append("_");
        builder.append(item.getImage());
        return builder.toString();
    }

    public static class TutorialErrorHandler implements i.m.b_2<Throwable> {

        public final Context mContext;

        static {
            LoggerFactory.getLogger(TutorialErrorHandler.class);
        }

        public TutorialErrorHandler(Context ctx) {
            mContext = ctx;
        }

        @Override
        public void a(Throwable throwable) {
            DevicePrefs.removePersistentPrefs(mContext, new String[]{PREF_TUTORIAL});
        }
    }

    /**
     * Saves the tutorial settings.
     */
    public static class TutorialSettingsSaver implements i.m.o<DeviceImages, i.c_2<DeviceImages>> {

        public final Context mContext;

        static {
            LoggerFactory.getLogger(TutorialSettingsSaver.class);
        }

        public TutorialSettingsSaver(Context ctx) {
            mContext = ctx;
        }

        @Override
        public i.c_2<DeviceImages> a(DeviceImages deviceImages) {
            DevicePrefs.putPersistentString(mContext, PREF_TUTORIAL, new g_2().a().a(deviceImages));
            return i.c_2.b(deviceImages);
        }
    }

    public static class TutorialSetSelector implements i.m.o<DeviceImages, i.c_2<ThemeImage>> {

        public final Context mContext;

        static {
            LoggerFactory.getLogger(TutorialSetSelector.class);
        }

        public TutorialSetSelector(Context ctx) {
            mContext = ctx;
        }

        @Override
        public i.c_2<ThemeImage> a(DeviceImages deviceImages) {

            if (deviceImages != null) {
                List<ThemeImage> items;

                if (WindowUtils.isTablet(mContext)) {
                    items = deviceImages.getTablet();
                } else {
                    items = deviceImages.getMobile();
                }
                return i.c_2.a(items);
            } else {
                return i.c_2.e();
            }
        }
    }

    public void loadSplashConfig() {

        i.c_2.a(new i.m.n<i.c_2<k<SplashConfig>>>() {
            @Override
            public i.c_2<k<SplashConfig>> call() {
                return fetchSplashConfig();
            }
        }).b(i.q.a_2.d())
                .c(new ResponseUnwrapper<SplashConfig>())
                .c(new SplashSettingsUpdater(mContext))
                .c(new SplashVariantExpander())
                .c(new SplashImageDownloader())
                .a(i.k.b.a_2.b())
                .a(new DefaultSubscriber());
    }

    public class SplashImageDownloader implements i.m.o<ThemeAssetEntry, i.c_2<ThemeAssetEntry>> {

        public SplashImageDownloader() {
            LoggerFactory.getLogger(SplashImageDownloader.class);
        }

        @Override
        public i.c_2<ThemeAssetEntry> a(ThemeAssetEntry entry) {
            if (entry != null) {

                Version version = getAppVersion(mContext);

                // Get the expected file path.
                String fileName = splashPrefixName(entry.localPath, entry.fileName);
                String localFileName = splashVariantName(
                        entry.imageUrl, entry.localPath, entry.fileName);
                final File dir = getSplashDir(mContext);
                File file = new File(dir, localFileName);

                if (version != null && !file.exists()) {
                    return retrofitFrom(ThemeContentRepository.this)
                            .a(ThemeApi.class)
                            .getSplashImage(
                                    getBasePackageName(),
                                    entry.splashConfig.getSplashVersion(),
                                    entry.imageUrl,
                                    pickBestDensity(mContext,
                                            entry.splashConfig.getDensities(),
                                            WindowUtils.isTablet(mContext)),
                                    fileName)
                            .c(new FileSaver<>(entry, dir, localFileName));
                }
            }
            return i.c_2.b(entry);
        }
    }

    public static class SplashSettingsUpdater
            implements i.m.o<SplashConfig, i.c_2<SplashConfig>> {

        public final Context mContext;

        static {
            LoggerFactory.getLogger(SplashSettingsUpdater.class);
        }

        public SplashSettingsUpdater(Context ctx) {
            mContext = ctx;
        }

        @Override
        public i.c_2<SplashConfig> a(SplashConfig config) {
            SplashConfig oldConfig = readSplashSettings(mContext);

            if (config == null
                    || (oldConfig != null
                        && config.getSplashVersion() <= oldConfig.getSplashVersion())) {
                return i.c_2.b(oldConfig);
            }
            // A newer splash version resets the rotation index and the cached images.
            DevicePrefs.removePersistentPrefs(mContext, new String[]{PREF_SPLASH_INDEX});
            deleteChildren(getSplashDir(mContext));

            if (config.isComplete()) {
                DevicePrefs.putPersistentString(mContext, PREF_SPLASH, new g_2().a().a(config));
                return i.c_2.b(config);
            } else {
                DevicePrefs.removePersistentPrefs(mContext, new String[]{PREF_SPLASH});
                return i.c_2.e();
            }
        }
    }

    public static class SplashVariantExpander
            implements i.m.o<SplashConfig, i.c_2<ThemeAssetEntry>> {

        static {
            LoggerFactory.getLogger(SplashVariantExpander.class);
        }

        @Override
        public i.c_2<ThemeAssetEntry> a(SplashConfig config) {
            List<ThemeAssetEntry> expandedItems = new ArrayList<>();

            if (config != null) {
                for (String country : config.getCountries()) {
                    for (String orientation : config.getOrientations()) {
                        for (String name : config.getImages()) {
                            expandedItems.add(new ThemeAssetEntry(config, country, orientation, name));
                        }
                    }
                }
            }
            return i.c_2.a(expandedItems);
        }
    }

    public class FileSaver<Data> implements i.m.o<k<e0>,i.c_2<Data>> {

        public final Data data;
        public final File directory;
        public final String fileName;

        public FileSaver(Data data, File directory, String fileName) {
            LoggerFactory.getLogger(FileSaver.class);
            this.data = data;
            this.directory = directory;
            this.fileName = fileName;
        }

        @Override
        public i.c_2<Data> a(k<e0> response) {
            if (response.d()) {
                InputStream in = response.a().a();

                File outFile = new File(directory, fileName);

                // Save file locally, failures are ignored.
                try {
                    if (isInsideDirectory(outFile)) {
                        copyStream(in, outFile);
                    }

                } catch (IOException ioex) {
                    // Ignored.

                } finally {
                    try {
                        in.close();

                    } catch (IOException ioex2) {
                        // Ignored.
                    }
                }
            }
            return i.c_2.b(data);
        }

        private boolean isInsideDirectory(File file) throws IOException {
            String base = directory.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
    }

    /**
     * Unwraps the body of an HTTP response, or fails if the response was not successful.
     */
    public static class ResponseUnwrapper<T> implements i.m.o<k<T>,i.c_2<T>> {

        static {
            LoggerFactory.getLogger(ResponseUnwrapper.class);
        }

        @Override
        public i.c_2<T> a(k<T> response) {
            try
            {
                if (response.d()) {
                    return i.c_2.b(response.a());
                } else {
                    return i.c_2.b(new ApiException(-3));
                }

            } catch (RuntimeException rtex) {
                return i.c_2.b(new ApiException(rtex));
            }
        }
    }

    /**
     * Subscriber that ignores all events.
     */
    public static class DefaultSubscriber<T> extends i_2<T> {

        static {
            LoggerFactory.getLogger(DefaultSubscriber.class);
        }

        @Override
        public void a(T t) {

        }

        @Override
        public void a(Throwable e) {

        }

        @Override
        public void c() {

        }
    }

    /**
     * Removes all children using <code>File.delete()</code>.
     * @param d the parent File instance.
     * @return <code>true</code> if all the children were correctly removed.
     */
    static public boolean deleteChildren(File d) {

        boolean success = true;

        for (String f : d.list()) {
            File target = new File(d, f);

            if (!target.delete()) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Copies data contained in <code>in</code> stream to <code>file</code>
     * reference. Does NOT close <code>in</code> stream though.
     * @param in inputstream
     * @param file file a file reference.
     * @throws IOException if copy fails.
     */
    public static void copyStream(InputStream in, File file) throws IOException {

        if (in == null) {
            return;
        }

        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));

        // Copy fully input stream in output.
        int nRead;
        byte[] data = new byte[1024];

        while ((nRead = in.read(data, 0, data.length)) > 0) {
            out.write(data, 0, nRead);
        }
        out.flush();
        out.close();
    }

    public static File getTutorialDir(Context context) {
        final File userDir = ensureTutorialDir(context);
        return userDir;
    }

    public static synchronized File ensureTutorialDir(Context context) {
        File dir = new File(context.getCacheDir(), "tutorial");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public String getLicensingUrl(Context context) {

        Version version = getAppVersion(mContext);

        if (version != null) {
            return context.getString(R.string.theme_starter_url_licensing,
                    SERVICE_URL,
                    getBasePackageName(),
                    version.major,
                    version.minor,
                    getCountryCode());
        }
        return null;
    }

    public String getLegacyStarterUrl(Context context) {

        Version version = getAppVersion(mContext);

        if (version != null) {
            return context.getString(R.string.theme_starter_url_legacy,
                    SERVICE_URL,
                    getBasePackageName(),
                    version.major,
                    version.minor,
                    getCountryCode());
        }
        return null;
    }

    /**
     * Loads the application's cross reference information.
     */
    public void loadCrossRefs() {

        i.c_2.a(new i.m.n<i.c_2<k<List<AppInfo>>>>() {
            @Override
            public i.c_2<k<List<AppInfo>>> call() {
                return fetchCrossRefs();
            }
        }).b(i.q.a_2.d())
                .c(new ResponseUnwrapper<List<AppInfo>>())
                .c(new ApplicationFilter(mContext))
                .a(i.k.b.a_2.b())
                .a(new DefaultSubscriber<List<AppInfo>>());
    }

    public void loadTutorialPages(final TutorialListener listener) {

        i.c_2.a(new i.m.n<i.c_2<List<TutorialData>>>() {
            @Override
            public i.c_2<List<TutorialData>> call() {
                return fetchTutorialPages();
            }
        }).b(i.q.a_2.d())
                .a(i.k.b.a_2.b())
                .a(new DefaultSubscriber<List<TutorialData>>() {
                    @Override
                    public void a(List<TutorialData> tutorialData) {
                        if (listener != null) {
                            listener.onTutorials(tutorialData);
                        }
                    }

                    @Override
                    public void a(Throwable e) {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
    }

    public void refreshTutorials(final TutorialListener listener) {
        fetchTutorialConfig()
                .c(new ResponseUnwrapper<DeviceImages>())
                .c(new TutorialSettingsSaver(mContext))
                .c(new TutorialSetSelector(mContext))
                .c(new TutorialImageDownloader())
                .b()
                .c(new TutorialCachePruner(mContext))
                .a(new DefaultSubscriber<ThemeImage>() {
                    @Override
                    public void a(Throwable e) {
                        if (listener != null) {
                            listener.onError();
                        }
                    }

                    @Override
                    public void c() {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
    }

    /**
     * Loads the next splash image in the background and notifies the listener
     * with it, or with an error if nothing was found.
     */
    public void loadSplashData(final SplashListener splashListener) {

        i.c_2.a(new i.m.n<i.c_2<SplashData>>() {
            @Override
            public i.c_2<SplashData> call() {
                return fetchSplashData();
            }
        }).b(i.q.a_2.d())
                .a(i.k.b.a_2.b())
                .a(new DefaultSubscriber<SplashData>() {
                    @Override
                    public void a(SplashData splashData) {
                        if (splashListener != null) {
                            splashListener.onSplash(splashData);
                        }
                    }

                    @Override
                    public void a(Throwable e) {
                        if (splashListener != null) {
                            splashListener.onSplashError();
                        }
                    }
                });
    }

    public void loadApplications(final ApplicationListListener listener) {
        i.c_2.a(new i.m.n<i.c_2<List<AppItem>>>() {
            @Override
            public i.c_2<List<AppItem>> call() {
                return fetchApplications();
            }
        }).b(i.q.a_2.d())
                .a(i.k.b.a_2.b())
                .a(new DefaultSubscriber<List<AppItem>>() {
                    @Override
                    public void a(List<AppItem> items) {
                        if (listener != null) {
                            listener.onApplicationsLoaded(items);
                        }
                    }

                    @Override
                    public void a(Throwable e) {
                        if (listener != null) {
                            listener.onApplicationsError();
                        }
                    }
                });
    }

    /**
     * Removes this application's own entry from the cross reference list
     * and saves the resulting list.
     */
    public class ApplicationFilter implements i.m.o<List<AppInfo>,i.c_2<List<AppInfo>>> {

        public final Context context;

        public ApplicationFilter(Context context) {
            LoggerFactory.getLogger(ApplicationFilter.class);
            this.context = context;
        }

        @Override
        public i.c_2<List<AppInfo>> a(List<AppInfo> items) {

            if (items != null) {
                String basePkgName = getBasePackageName();
                if (basePkgName != null) {
                    for (Iterator<AppInfo> it = items.iterator(); it.hasNext();) {
                        AppInfo app = it.next();

                        if (basePkgName.equals(app.getPackageName())) {
                            it.remove();
                            break;
                        }
                    }
                }
                DevicePrefs.putPersistentString(context,
                        PREF_APPLICATIONS, new g_2().a().a(items));
            }
            return i.c_2.b(items);
        }
    }

    public interface ThemeApi {

        /**
         * Fetches the cross reference information.
         *
         * @param appName the application package name
         * @param country a 2 letter (ISO 3166 ALPHA-2) country code
         */
        @h.q.e_2("{packageName}/crossref/{country}/cross.json")
        i.c_2<k<List<AppInfo>>> getCrossRefs(
                @h.q.p("packageName") String appName,
                @h.q.p("country") String country);

        @h.q.e_2("{packageName}/tutorial/{versionMajor}.{versionMinor}/{country}/tutorial.json")
        i.c_2<k<DeviceImages>> getTutorialConfig(
                @h.q.p("packageName") String appName,
                @h.q.p("country") String country,
                @h.q.p("versionMajor") String versionMajor,
                @h.q.p("versionMinor") String versionMinor);

        @h.q.e_2("{packageName}/tutorial/{versionMajor}.{versionMinor}/{country}/{density}/{filename}")
        @h.q.s
        i.c_2<k<e0>> getTutorialImage(
                @h.q.p("packageName") String appName,
                @h.q.p("country") String country,
                @h.q.p("versionMajor") String versionMajor,
                @h.q.p("versionMinor") String versionMinor,
                @h.q.p("density") String density,
                @h.q.p("filename") String fileName);

        /**
         * Fetches the splash settings
         *
         * @param packageName pakage name
         */
        @h.q.e_2("{packageName}/splash/splash.json")
        i.c_2<k<SplashConfig>> getSplashConfig(
                @h.q.p("packageName") String packageName);

        @h.q.e_2("{packageName}/splash/{splashVersion}/{country}/{density}/{filename}")
        @h.q.s
        i.c_2<k<e0>> getSplashImage(
                @h.q.p("packageName") String packageName,
                @h.q.p("splashVersion") int splashVersion,
                @h.q.p("country") String country,
                @h.q.p("density") String density,
                @h.q.p("filename") String fileName);
    }

    public static String pickBestDensity(Context context, List<String> densities, boolean tablet) {

        WindowManager wm =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        String found = "";

        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);

            double error = Double.MAX_VALUE;
            float density = metrics.density + (tablet ? 1 : 0);

            if (densities != null) {
                for (String name : densities) {

                    double approxDensity = scaleForDensity(name);

                    if (Math.abs(density-approxDensity) < error
                            || (Math.abs(density-approxDensity) == error
                                && approxDensity > density)) {
                        error = Math.abs(density-approxDensity);
                        found = name;
                    }
                }
            }
        }
        return found;
    }

    public static String splashPrefixName(String localPath, String fileName) {
        return "splash_" + localPath + "_" + fileName;
    }

    public static String splashVariantName(String country, String localPath, String fileName) {
        return country + "_" + localPath + "_" + fileName;
    }

    public i.c_2<k<SplashConfig>> fetchSplashConfig() {

        Version version = getAppVersion(mContext);

        if (version != null) {
            return retrofitFrom(this)
                    .a(ThemeApi.class)
                    .getSplashConfig(getBasePackageName());
        }
        return i.c_2.b(new ApiException(-3));
    }

    /**
     * Fetches the tutorial config from the remote web server.
     * @return an observable encapsulating response data
     */
    public i.c_2<k<DeviceImages>> fetchTutorialConfig() {
        Version version = getAppVersion(mContext);

        if (version != null) {
            return retrofitFrom(this)
                    .a(ThemeApi.class)
                    .getTutorialConfig(
                            getBasePackageName(),
                            getCountryCode(),
                            String.valueOf(version.major),
                            String.valueOf(version.minor));
        }
        return i.c_2.b(new ApiException(-3));
    }

    /**
     * Fetches the cross reference config from the remote web server.
     * @return an observable encapsulating response data
     */
    public i.c_2<k<List<AppInfo>>> fetchCrossRefs() {
        Version version = getAppVersion(mContext);
        String country = getCountryCode();

        if (version != null) {
            return retrofitFrom(this)
                    .a(ThemeApi.class)
                    .getCrossRefs(getBasePackageName(),country);
        }
        return i.c_2.b(new ApiException(-3));
    }

    public static String getCountryCode() {
        Locale locale = Locale.getDefault();
        return locale.getCountry().toLowerCase(locale);
    }

    /**
     * Returns the saved list of available applications as {@link AppItem} instances
     *
     *
     * @return a list of {@link AppItem} instances
     */
    public i.c_2<List<AppItem>> fetchApplications() {
        String apps = DevicePrefs.getPersistentString(mContext, PREF_APPLICATIONS).concat(getPlatformSuffix());

        List<AppInfo> infos = null;

        if (apps != null) {
            g_2 codec = new g_2();
            infos = codec.a().a(apps, new c.c.c.z.a_2<ArrayList<AppInfo>>(){}.b());
        }

        if (infos != null) {
            List<AppItem> items = new ArrayList<>(infos.size());

            for (AppInfo app : infos) {
                items.add(new AppItem(mContext, app));
            }
            // Sort the items by ordering ASC
            Collections.sort(items, new Comparator<AppItem>() {
                @Override
                public int compare(AppItem lhs, AppItem rhs) {
                    if (rhs != null && lhs != null) {
                        return lhs.getOrder() - rhs.getOrder();
                    }
                    return -1;
                }
            });
            return i.c_2.b(items);
        }
        return i.c_2.b(new ApiException(-3));
    }

    public i.c_2<SplashData> fetchSplashData() {
        SplashConfig config = readSplashSettings(mContext);
        SplashData data = null;

        if (config != null) {
            String country = selectCountry(config.getCountries());

            if (country != null) {
                // Find an image to display
                int index = DevicePrefs.getPersistentInt(mContext, PREF_SPLASH_INDEX, -1);
                index = (index+1) % config.getImages().size();

                data = ThemeContentRepository.this.loadSplash(
                        country,
                        config.getImages().get(index),
                        config.getOrientations());

                DevicePrefs.putPersistentInt(mContext, PREF_SPLASH_INDEX, index);
            }
        }
        if (data != null) {
            return i.c_2.b(data);
        } else {
            return i.c_2.b(new ApiException(-3));
        }
    }

    /**
     * Returns the country that should be used for splash screen retrieval using {@link #getCountryCode()}
     * if this country exists in the list of provided countries list, else "default" if present.
     *
     * @param countries the list of splash countries
     * @return country name that should be used to generate the splash filename
     */
    public static String selectCountry(List<String> countries) {

        String deviceCountry = getCountryCode();
        String useCountry = null;

        if (countries.contains(deviceCountry)) {
            useCountry = deviceCountry;

        } else if (countries.contains("default")) {
            useCountry = "default";
        }
        return useCountry;
    }

    public i.c_2<List<TutorialData>> fetchTutorialPages() {

        List<ThemeImage> items = getTutorialItems();

        // Sort existing items
        Collections.sort(items, new Comparator<ThemeImage>() {
            @Override
            public int compare(ThemeImage lhs, ThemeImage rhs) {
                return lhs.getOrder() - rhs.getOrder();
            }
        });
        // Check that all items are preloaded

        List<TutorialData> data = new ArrayList<>();
        File folder = getTutorialDir(mContext);
        boolean allFilesExists = true;

        for (ThemeImage item : items) {
            String name = tutorialCacheName(mContext, item);

            final File image = new File(folder, name);
            if (!image.exists()) {
                allFilesExists = false;
                break;
            } else {
                data.add(new TutorialData(
                        "file://" + image.getAbsolutePath(),
                        item.typeCode()));
            }
        }
        if (!allFilesExists) {
            return i.c_2.b(new ApiException(-3));
        } else {
            return i.c_2.b(data);
        }
    }

    public List<ThemeImage> getTutorialItems() {

        DeviceImages images = readTutorialSettings();
        List<ThemeImage> items = null;

        if (images != null) {
            if (WindowUtils.isTablet(mContext)) {
                items = images.getTablet();
            } else {
                items = images.getMobile();
            }
        }
        return (items!=null ? items : new ArrayList<ThemeImage>());
    }

    public DeviceImages readTutorialSettings() {
        String jsonSettings = DevicePrefs.getPersistentString(
                mContext, PREF_TUTORIAL);
        DeviceImages tutorials = null;

        if (jsonSettings != null) {
            g_2 codec = new g_2();
            tutorials = codec.a().a(jsonSettings, DeviceImages.class);
        }
        return tutorials;
    }

    public static SplashConfig readSplashSettings(Context context) {
        String jsonSettings = DevicePrefs.getPersistentString(
                context, PREF_SPLASH);
        SplashConfig settings = null;

        if (jsonSettings != null) {
            g_2 codec = new g_2();
            settings = codec.a().a(jsonSettings, SplashConfig.class);
        }
        return settings;
    }

    /**
     * Loads the cached splash image of the given country and file name
     * for the provided orientations.
     *
     * @return the splash image or <code>null</code> if nothing was found.
     */
    public SplashData loadSplash(String country, String filename, List<String> orientations) {

        final File dir = ensureSplashDir(mContext);
        URI landscape = null;
        URI portrait = null;

        if (orientations.contains("landscape")) {
            File landscapeFile = new File(dir, splashVariantName(country, "landscape", filename));
            if (!landscapeFile.exists()) {
                return null;
            } else {
                landscape = landscapeFile.toURI();
            }
        }

        if (orientations.contains("portrait")) {
            File portraitFile = new File(dir, splashVariantName(country, "portrait", filename));
            if (!portraitFile.exists()) {
                return null;
            } else {
                portrait = portraitFile.toURI();
                if (landscape == null) {
                    // If we only have portrait data we use portrait mode for both.
                    landscape = portrait;
                }
            }
        } else {
            // Without portrait data the landscape image is used for both.
            portrait = landscape;
        }

        return (landscape != null ? new SplashData(portrait.toString(), landscape.toString()) : null);
    }

    public static File getSplashDir(Context context) {
        return ensureSplashDir(context);
    }

    /**
     * Returns the current application's version that is used to
     * load and identify remotly downloadable resources.
     */
    public static Version getAppVersion(Context context) {

        Version version = null;

        try {
            String versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA).versionName;
            if (versionName != null) {
                version = new Version(versionName);
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }
        return version;
    }

    public static synchronized File ensureSplashDir(Context context) {
        File dir = new File(context.getCacheDir(), "splash");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static double scaleForDensity(String tag) {

        double value;

        switch (tag) {
            case "ldpi":
                value = 0.75;
                break;
            case "mdpi":
                value = 1;
                break;
            case "hdpi":
                value = 1.5;
                break;
            case "xhdpi":
                value = 2;
                break;
            case "xxhdpi":
                value = 3;
                break;
            case "xxxhdpi":
                value = 4;
                break;
            default:
                value = 0;
                break;
        }
        return value;
    }

    public static String getDensityName(Context context) {

        WindowManager wm =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();

        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);

            if (metrics.density <= 1) {
                return "mdpi";

            } else if (metrics.density <= 1.5) {
                return "hdpi";

            } else if (metrics.density <= 2) {
                return "xhdpi";

            } else if (metrics.density <=3) {
                return "xxhdpi";

            } else if (metrics.density <=4) {
                return "xxxhdpi";
            }
        }
        // Default density.
        return "xhdpi";
    }
}
