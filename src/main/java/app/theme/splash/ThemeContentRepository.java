/*
 * Downloads and caches remotely configured tutorial images, splash screen images and a
 * cross-reference list of applications, then serves them back from local storage. The network
 * loads build RxJava chains: a fetch method returns a Retrofit response observable, and
 * ResponseUnwrapper turns it into the body or an error. Per-feature steps then save the JSON
 * settings into persistent preferences, expand them into single images, and download missing files
 * through FileSaver into cache directories; tutorial loads end by pruning stale files. The read
 * side (loadTutorialPages, loadSplashData, loadApplications) works only from those saved settings
 * and cached files, so it finds nothing until a matching network load has succeeded. Requests use
 * the package name without a ".dev" suffix and, depending on the endpoint, the app's major and
 * minor version and the lower-case device country.
 */
package app.theme.splash;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.push.AlertSettings;
import app.device.identity.DevicePrefs;
import app.error.ApiException;
import com.welvelia.android.vvm.R;
import theme.config.AppInfo;
import theme.config.DeviceImages;
import theme.config.SplashConfig;
import theme.config.ThemeAssetEntry;
import theme.config.ThemeImage;
import app.theme.model.AppItem;
import app.theme.navigation.WindowUtils;
import theme.license.convert.PlainTextConverterFactory;
import app.util.Version;

import com.google.gson.GsonBuilder;

import com.welvelia.android.theme.common.view.data.SplashData;
import com.welvelia.android.theme.common.view.data.TutorialData;

import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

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

    static private final String SERVICE_URL = "https://content-cdn.example/ANDROID_FILES/";

    /**
     * Persistent preference keys: tutorial, splash and application lists are stored as Gson JSON,
     * while the splash index holds the position of the splash image shown last, so each
     * loadSplashData call can move to the next one.
     */
    static private final String PREF_TUTORIAL = "tutorial.settings";
    static private final String PREF_SPLASH = "splash.settings";
    static private final String PREF_SPLASH_INDEX = "splash.rotate_index";
    static private final String PREF_APPLICATIONS  = "application.settings";

    /**
     * onTutorials is called only by loadTutorialPages, while onComplete is called only by the
     * download chains in loadTutorials and refreshTutorials; onError is used by all three.
     */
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

    /**
     * When set, this shared client is used by every repository whose Retrofit instance is built
     * afterwards; when left null, each getRetrofit call that builds an instance creates a default
     * OkHttpClient.
     */
    public static OkHttpClient sClient = null;
    /**
     * Built lazily by getRetrofit and reused for all later ThemeApi calls of this instance.
     */
    public Retrofit mRetrofit = null;

    public final Context mContext;

    static {
        LoggerFactory.getLogger(ThemeContentRepository.class);
    }

    public ThemeContentRepository(Context context) {
        mContext = context;
    }

    /**
     * Strips a trailing ".dev" so development builds request the same remote folders as release
     * builds; for example "a.b.dev" becomes "a.b". Other names are returned unchanged, and null
     * stays null.
     */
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
        return AlertSettings.getInstance().shouldUseHms() ? "_huawei" : "";
    }

    /**
     * Runs the full tutorial download on an io thread and reports back on the main thread. The
     * order matters: settings are saved before images are fetched, and toList waits for every
     * download before the pruner runs, so no file still being written is deleted. The doOnError
     * step sits right after the unwrap, so it clears saved tutorial settings only when the fetch
     * or unwrap fails, not when a later step fails.
     */
    public void loadTutorials(final TutorialListener tutorialListener) {

        Observable.defer(new Func0<Observable<Response<DeviceImages>>>() {
            @Override
            public Observable<Response<DeviceImages>> call() {
                return fetchTutorialConfig();
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new ResponseUnwrapper<DeviceImages>())
                .doOnError(new TutorialErrorHandler(mContext))
                .flatMap(new TutorialSettingsSaver(mContext))
                .flatMap(new TutorialSetSelector(mContext))
                .flatMap(new TutorialImageDownloader())
                .toList()
                .flatMap(new TutorialCachePruner(mContext))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<ThemeImage>() {
                    @Override
                    public void onError(Throwable e) {
                        if (tutorialListener != null) {
                            tutorialListener.onError();
                        }
                    }

                    @Override
                    public void onCompleted() {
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
    public static class TutorialCachePruner implements Func1<List<ThemeImage>,Observable<ThemeImage>> {

        public final Context mContext;

        static {
            LoggerFactory.getLogger(TutorialCachePruner.class);
        }

        public TutorialCachePruner(Context ctx) {
            mContext = ctx;
        }

        @Override
        public Observable<ThemeImage> call(List<ThemeImage> items) {

            // Holds the file names that must survive; any other entry in the tutorial directory is
            // removed. When items is null, nothing is kept, so the whole directory is emptied.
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
                return Observable.from(items);
            } else {
                return Observable.empty();
            }
        }
    }

    /**
     * Downloads the provided {@link ThemeImage} arg as a tutorial image.
     */
    public class TutorialImageDownloader implements Func1<ThemeImage, Observable<ThemeImage>> {

        public TutorialImageDownloader() {
            LoggerFactory.getLogger(TutorialImageDownloader.class);
        }

        @Override
        public Observable<ThemeImage> call(ThemeImage item) {

            // A null item, a missing app version or a file that is already cached skips the
            // download and passes the item through unchanged. The cache name is used both as the
            // local file name and as the remote file name segment, so the server must publish
            // files with the "tutorial_tablet_" or "tutorial_mobile_" prefix.
            if (item != null) {

                Version version = getAppVersion(mContext);

                // Get the expected file path.
                String fileName = tutorialCacheName(mContext, item);
                final File dir = getTutorialDir(mContext);
                File file = new File(dir, fileName);

                if (version != null && !file.exists()) {
                    return retrofitFrom(ThemeContentRepository.this)
                            .create(ThemeApi.class)
                            .getTutorialImage(
                                    getBasePackageName(),
                                    getCountryCode(),
                                    String.valueOf(version.major),
                                    String.valueOf(version.minor),
                                    getDensityName(mContext),
                                    tutorialCacheName(mContext, item))
                            .flatMap(new FileSaver<>(item, dir, fileName));
                }
            }
            return Observable.just(item);
        }
    }

    /**
     * Static helper used by the inner classes to reach the outer repository's lazily built
     * Retrofit instance.
     */
    public static Retrofit retrofitFrom(ThemeContentRepository repo) {
        return repo.getRetrofit();
    }

    /**
     * Converter factories are tried in the order they are added, so PlainTextConverterFactory gets
     * the first chance at each type and Gson handles the rest. The call adapter subscribes every
     * ThemeApi call on the io scheduler, so network work never runs on the calling thread. The
     * lazy build is not synchronized.
     */
    public final Retrofit getRetrofit() {
        if (mRetrofit == null) {
            OkHttpClient client = sClient;
            OkHttpClient httpClient = client == null ? new OkHttpClient.Builder().build() : client;
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(SERVICE_URL);
            builder.addConverterFactory(new PlainTextConverterFactory());
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()));
            builder.client(httpClient);
            mRetrofit = builder.build();
        }
        return mRetrofit;
    }

    /**
     * Builds the cache file name from the device form factor and the image name; for example, a
     * phone and image "p1.png" give "tutorial_mobile_p1.png". A tablet and a phone use different
     * names, so one device form never reuses the other's files.
     */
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

    public static class TutorialErrorHandler implements Action1<Throwable> {

        public final Context mContext;

        static {
            LoggerFactory.getLogger(TutorialErrorHandler.class);
        }

        public TutorialErrorHandler(Context ctx) {
            mContext = ctx;
        }

        /**
         * Removes the saved tutorial settings so later page loads do not show a tutorial whose
         * config could not be fetched; the error itself still reaches the subscriber.
         */
        @Override
        public void call(Throwable throwable) {
            DevicePrefs.removePersistentPrefs(mContext, new String[]{PREF_TUTORIAL});
        }
    }

    /**
     * Saves the tutorial settings.
     */
    public static class TutorialSettingsSaver implements Func1<DeviceImages, Observable<DeviceImages>> {

        public final Context mContext;

        static {
            LoggerFactory.getLogger(TutorialSettingsSaver.class);
        }

        public TutorialSettingsSaver(Context ctx) {
            mContext = ctx;
        }

        @Override
        public Observable<DeviceImages> call(DeviceImages deviceImages) {
            // Saves the whole config, both tablet and mobile lists, before any image is
            // downloaded; getTutorialItems later picks the device's list from this JSON.
            DevicePrefs.putPersistentString(mContext, PREF_TUTORIAL, new GsonBuilder().create().toJson(deviceImages));
            return Observable.just(deviceImages);
        }
    }

    public static class TutorialSetSelector implements Func1<DeviceImages, Observable<ThemeImage>> {

        public final Context mContext;

        static {
            LoggerFactory.getLogger(TutorialSetSelector.class);
        }

        public TutorialSetSelector(Context ctx) {
            mContext = ctx;
        }

        /**
         * Emits the tablet or the phone image list from the config, one item at a time; a null
         * config emits nothing, so the chain completes without downloads.
         */
        @Override
        public Observable<ThemeImage> call(DeviceImages deviceImages) {

            if (deviceImages != null) {
                List<ThemeImage> items;

                if (WindowUtils.isTablet(mContext)) {
                    items = deviceImages.getTablet();
                } else {
                    items = deviceImages.getMobile();
                }
                return Observable.from(items);
            } else {
                return Observable.empty();
            }
        }
    }

    /**
     * Runs without a listener: the outcome is visible only through the saved splash settings and
     * the files in the splash cache directory, and errors are dropped by DefaultSubscriber.
     */
    public void loadSplashConfig() {

        Observable.defer(new Func0<Observable<Response<SplashConfig>>>() {
            @Override
            public Observable<Response<SplashConfig>> call() {
                return fetchSplashConfig();
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new ResponseUnwrapper<SplashConfig>())
                .flatMap(new SplashSettingsUpdater(mContext))
                .flatMap(new SplashVariantExpander())
                .flatMap(new SplashImageDownloader())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber());
    }

    public class SplashImageDownloader implements Func1<ThemeAssetEntry, Observable<ThemeAssetEntry>> {

        public SplashImageDownloader() {
            LoggerFactory.getLogger(SplashImageDownloader.class);
        }

        @Override
        public Observable<ThemeAssetEntry> call(ThemeAssetEntry entry) {
            // The remote file name is "splash_" + localPath + "_" + fileName, while the local name
            // starts with imageUrl instead. loadSplash later looks for
            // country_orientation_filename, so the local name must match that pattern. The density
            // folder is chosen by pickBestDensity from the densities the config lists, not by
            // getDensityName.
            if (entry != null) {

                Version version = getAppVersion(mContext);

                // Get the expected file path.
                String fileName = splashPrefixName(entry.localPath, entry.fileName);
                String localFileName = splashVariantName(
                        entry.imageUrl, entry.localPath, entry.fileName);
                final File dir = getSplashDir(mContext);
                File file = new File(dir, localFileName);

                // An image already on disk is not downloaded again. A newer splash version empties
                // the directory first, so a new version always downloads its images again.
                if (version != null && !file.exists()) {
                    return retrofitFrom(ThemeContentRepository.this)
                            .create(ThemeApi.class)
                            .getSplashImage(
                                    getBasePackageName(),
                                    entry.splashConfig.getSplashVersion(),
                                    entry.imageUrl,
                                    pickBestDensity(mContext,
                                            entry.splashConfig.getDensities(),
                                            WindowUtils.isTablet(mContext)),
                                    fileName)
                            .flatMap(new FileSaver<>(entry, dir, localFileName));
                }
            }
            return Observable.just(entry);
        }
    }

    public static class SplashSettingsUpdater
            implements Func1<SplashConfig, Observable<SplashConfig>> {

        public final Context mContext;

        static {
            LoggerFactory.getLogger(SplashSettingsUpdater.class);
        }

        public SplashSettingsUpdater(Context ctx) {
            mContext = ctx;
        }

        @Override
        public Observable<SplashConfig> call(SplashConfig config) {
            // Compares the fetched config with the saved one by splash version. When the new
            // config is null or not newer, the saved config is emitted instead, which may itself
            // be null; the expander then emits nothing for null. This way an unchanged config
            // still expands again and downloads any image missing from the cache.
            SplashConfig oldConfig = readSplashSettings(mContext);

            if (config == null
                    || (oldConfig != null
                        && config.getSplashVersion() <= oldConfig.getSplashVersion())) {
                return Observable.just(oldConfig);
            }
            // A newer splash version resets the rotation index and the cached images.
            DevicePrefs.removePersistentPrefs(mContext, new String[]{PREF_SPLASH_INDEX});
            // The result of deleteChildren is ignored; files that fail to delete stay until a
            // later version clears the directory again.
            deleteChildren(getSplashDir(mContext));

            // An incomplete newer config is not saved, and the old one is removed too, so
            // fetchSplashData finds no config and the splash load ends in an error until a
            // complete version arrives.
            if (config.isComplete()) {
                DevicePrefs.putPersistentString(mContext, PREF_SPLASH, new GsonBuilder().create().toJson(config));
                return Observable.just(config);
            } else {
                DevicePrefs.removePersistentPrefs(mContext, new String[]{PREF_SPLASH});
                return Observable.empty();
            }
        }
    }

    public static class SplashVariantExpander
            implements Func1<SplashConfig, Observable<ThemeAssetEntry>> {

        static {
            LoggerFactory.getLogger(SplashVariantExpander.class);
        }

        @Override
        public Observable<ThemeAssetEntry> call(SplashConfig config) {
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
            return Observable.from(expandedItems);
        }
    }

    /**
     * Writes a streamed response body to a file and then emits the given data whatever the
     * outcome, so one failed download does not stop the other items in the chain.
     */
    public class FileSaver<Data> implements Func1<Response<ResponseBody>,Observable<Data>> {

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
        public Observable<Data> call(Response<ResponseBody> response) {
            // A response that is not successful writes nothing but still emits the data; the
            // caller's item passes on as if it were cached.
            if (response.isSuccessful()) {
                InputStream in = response.body().byteStream();

                File outFile = new File(directory, fileName);

                // Save file locally, failures are ignored.
                try {
                    // The write happens only when the resolved file stays under the target
                    // directory; a name such as "../x" resolves outside and is skipped without an
                    // error.
                    if (isInsideDirectory(outFile)) {
                        copyStream(in, outFile);
                    }

                } catch (IOException ioex) {
                    // Ignored.

                } finally {
                    try {
                        // The stream is closed here because copyStream leaves closing to the
                        // caller.
                        in.close();

                    } catch (IOException ioex2) {
                        // Ignored.
                    }
                }
            }
            return Observable.just(data);
        }

        /**
         * Compares canonical paths so ".." segments and symbolic links are resolved first. The
         * separator is appended to the base so a sibling such as "splash2" does not pass as being
         * inside "splash".
         */
        private boolean isInsideDirectory(File file) throws IOException {
            String base = directory.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
    }

    /**
     * Unwraps the body of an HTTP response, or fails if the response was not successful.
     */
    public static class ResponseUnwrapper<T> implements Func1<Response<T>,Observable<T>> {

        static {
            LoggerFactory.getLogger(ResponseUnwrapper.class);
        }

        @Override
        public Observable<T> call(Response<T> response) {
            // A successful response emits its body, which may be null; downstream steps check for
            // null. Any other status becomes ApiException(-3), and a RuntimeException thrown while
            // reading the response becomes an ApiException that wraps it.
            try
            {
                if (response.isSuccessful()) {
                    return Observable.just(response.body());
                } else {
                    return Observable.error(new ApiException(-3));
                }

            } catch (RuntimeException rtex) {
                return Observable.error(new ApiException(rtex));
            }
        }
    }

    /**
     * Subscriber that ignores all events.
     */
    public static class DefaultSubscriber<T> extends Subscriber<T> {

        static {
            LoggerFactory.getLogger(DefaultSubscriber.class);
        }

        @Override
        public void onNext(T t) {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onCompleted() {

        }
    }

    /**
     * Removes all children using <code>File.delete()</code>.
     * @param d the parent File instance.
     * @return <code>true</code> if all the children were correctly removed.
     */
    static public boolean deleteChildren(File d) {

        boolean success = true;

        // Only direct children are removed: File.delete fails on a non-empty subdirectory, which
        // makes the result false while the loop goes on with the other entries.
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

        // A null stream returns at once and creates no file.
        if (in == null) {
            return;
        }

        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));

        // Copy fully input stream in output.
        int nRead;
        // Copies in 1024-byte chunks until read reports end of stream, then flushes and closes the
        // output file.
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

    /**
     * Static synchronized, so it shares a lock with ensureSplashDir, and concurrent io-thread
     * callers do not race on creating the directory. The result of mkdirs is not checked.
     */
    public static synchronized File ensureTutorialDir(Context context) {
        File dir = new File(context.getCacheDir(), "tutorial");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Needs an installed app version; without one it returns null. The format arguments are passed
     * in the order base URL, base package name, major version, minor version, country, and the
     * string resource must use them in that order.
     */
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

    /**
     * Builds its URL the same way as getLicensingUrl, with the same argument order, but from a
     * different string resource.
     */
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

        // Fetches the cross-reference list, removes this app's own entry and saves the rest;
        // loadApplications reads that saved copy later. Errors are dropped, so a failed fetch
        // leaves the previously saved list in place.
        Observable.defer(new Func0<Observable<Response<List<AppInfo>>>>() {
            @Override
            public Observable<Response<List<AppInfo>>> call() {
                return fetchCrossRefs();
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new ResponseUnwrapper<List<AppInfo>>())
                .flatMap(new ApplicationFilter(mContext))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<AppInfo>>());
    }

    /**
     * Reads only saved settings and cached files, with no network call. The listener gets the
     * pages on the main thread, or onError when the settings list an image that has not been
     * downloaded yet.
     */
    public void loadTutorialPages(final TutorialListener listener) {

        Observable.defer(new Func0<Observable<List<TutorialData>>>() {
            @Override
            public Observable<List<TutorialData>> call() {
                return fetchTutorialPages();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<TutorialData>>() {
                    @Override
                    public void onNext(List<TutorialData> tutorialData) {
                        if (listener != null) {
                            listener.onTutorials(tutorialData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
    }

    /**
     * Runs the same download chain as loadTutorials, but without the main-thread hop and without
     * the error step that clears saved settings. Listener callbacks therefore arrive on whichever
     * thread emits, usually the io thread used by the Retrofit call adapter.
     */
    public void refreshTutorials(final TutorialListener listener) {
        fetchTutorialConfig()
                .flatMap(new ResponseUnwrapper<DeviceImages>())
                .flatMap(new TutorialSettingsSaver(mContext))
                .flatMap(new TutorialSetSelector(mContext))
                .flatMap(new TutorialImageDownloader())
                .toList()
                .flatMap(new TutorialCachePruner(mContext))
                .subscribe(new DefaultSubscriber<ThemeImage>() {
                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onError();
                        }
                    }

                    @Override
                    public void onCompleted() {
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

        // Each call advances the saved rotation index, so calls in a row show the configured
        // images in turn.
        Observable.defer(new Func0<Observable<SplashData>>() {
            @Override
            public Observable<SplashData> call() {
                return fetchSplashData();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<SplashData>() {
                    @Override
                    public void onNext(SplashData splashData) {
                        if (splashListener != null) {
                            splashListener.onSplash(splashData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (splashListener != null) {
                            splashListener.onSplashError();
                        }
                    }
                });
    }

    /**
     * Reads the list saved by loadCrossRefs; before a successful cross-reference load the listener
     * gets onApplicationsError.
     */
    public void loadApplications(final ApplicationListListener listener) {
        Observable.defer(new Func0<Observable<List<AppItem>>>() {
            @Override
            public Observable<List<AppItem>> call() {
                return fetchApplications();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<AppItem>>() {
                    @Override
                    public void onNext(List<AppItem> items) {
                        if (listener != null) {
                            listener.onApplicationsLoaded(items);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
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
    public class ApplicationFilter implements Func1<List<AppInfo>,Observable<List<AppInfo>>> {

        public final Context context;

        public ApplicationFilter(Context context) {
            LoggerFactory.getLogger(ApplicationFilter.class);
            this.context = context;
        }

        @Override
        public Observable<List<AppInfo>> call(List<AppInfo> items) {

            // A null list is neither filtered nor saved and is emitted as null. The loop stops at
            // the first match, so only one entry with this package name is removed.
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
                // Saves the filtered list, not the fetched one, so fetchApplications never lists
                // this app itself unless it appears more than once.
                DevicePrefs.putPersistentString(context,
                        PREF_APPLICATIONS, new GsonBuilder().create().toJson(items));
            }
            return Observable.just(items);
        }
    }

    /**
     * Paths are relative to SERVICE_URL. Every method returns the whole Response so
     * ResponseUnwrapper or FileSaver can check the status; the image calls are marked as streaming
     * so large files are not buffered in memory.
     */
    public interface ThemeApi {

        /**
         * Fetches the cross reference information.
         *
         * @param appName the application package name
         * @param country a 2 letter (ISO 3166 ALPHA-2) country code
         */
        @retrofit2.http.GET("{packageName}/crossref/{country}/cross.json")
        Observable<Response<List<AppInfo>>> getCrossRefs(
                @retrofit2.http.Path("packageName") String appName,
                @retrofit2.http.Path("country") String country);

        @retrofit2.http.GET("{packageName}/tutorial/{versionMajor}.{versionMinor}/{country}/tutorial.json")
        Observable<Response<DeviceImages>> getTutorialConfig(
                @retrofit2.http.Path("packageName") String appName,
                @retrofit2.http.Path("country") String country,
                @retrofit2.http.Path("versionMajor") String versionMajor,
                @retrofit2.http.Path("versionMinor") String versionMinor);

        @retrofit2.http.GET("{packageName}/tutorial/{versionMajor}.{versionMinor}/{country}/{density}/{filename}")
        @retrofit2.http.Streaming
        Observable<Response<ResponseBody>> getTutorialImage(
                @retrofit2.http.Path("packageName") String appName,
                @retrofit2.http.Path("country") String country,
                @retrofit2.http.Path("versionMajor") String versionMajor,
                @retrofit2.http.Path("versionMinor") String versionMinor,
                @retrofit2.http.Path("density") String density,
                @retrofit2.http.Path("filename") String fileName);

        /**
         * Fetches the splash settings
         *
         * @param packageName pakage name
         */
        @retrofit2.http.GET("{packageName}/splash/splash.json")
        Observable<Response<SplashConfig>> getSplashConfig(
                @retrofit2.http.Path("packageName") String packageName);

        @retrofit2.http.GET("{packageName}/splash/{splashVersion}/{country}/{density}/{filename}")
        @retrofit2.http.Streaming
        Observable<Response<ResponseBody>> getSplashImage(
                @retrofit2.http.Path("packageName") String packageName,
                @retrofit2.http.Path("splashVersion") int splashVersion,
                @retrofit2.http.Path("country") String country,
                @retrofit2.http.Path("density") String density,
                @retrofit2.http.Path("filename") String fileName);
    }

    /**
     * Picks the listed density whose scale is closest to the screen's, with tablets scored one
     * step higher. For example, a phone at 2.0 with hdpi, xhdpi and xxhdpi gets errors 0.5, 0 and
     * 1 and picks xhdpi, while a tablet at 2.0 is scored as 3.0 and picks xxhdpi. On a tie the
     * larger density wins: at 2.5, xhdpi and xxhdpi both differ by 0.5, so xxhdpi is chosen. A
     * null list or no WindowManager returns the starting value of found.
     */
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

                    // Unknown tags score as scale 0, so they are chosen only when nothing closer
                    // is listed.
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

    /**
     * Remote file name of a splash image; for example, ("portrait", "a.png") gives
     * "splash_portrait_a.png".
     */
    public static String splashPrefixName(String localPath, String fileName) {
        return "splash_" + localPath + "_" + fileName;
    }

    /**
     * Local file name of a splash variant; for example, ("fr", "portrait", "a.png") gives
     * "fr_portrait_a.png". Both SplashImageDownloader and loadSplash build names through it, so
     * they agree on the pattern.
     */
    public static String splashVariantName(String country, String localPath, String fileName) {
        return country + "_" + localPath + "_" + fileName;
    }

    public Observable<Response<SplashConfig>> fetchSplashConfig() {

        // The version is only checked here, not used in the request: the splash config path holds
        // just the package name.
        Version version = getAppVersion(mContext);

        if (version != null) {
            return retrofitFrom(this)
                    .create(ThemeApi.class)
                    .getSplashConfig(getBasePackageName());
        }
        return Observable.error(new ApiException(-3));
    }

    /**
     * Fetches the tutorial config from the remote web server.
     * @return an observable encapsulating response data
     */
    public Observable<Response<DeviceImages>> fetchTutorialConfig() {
        Version version = getAppVersion(mContext);

        if (version != null) {
            return retrofitFrom(this)
                    .create(ThemeApi.class)
                    .getTutorialConfig(
                            getBasePackageName(),
                            getCountryCode(),
                            String.valueOf(version.major),
                            String.valueOf(version.minor));
        }
        return Observable.error(new ApiException(-3));
    }

    /**
     * Fetches the cross reference config from the remote web server.
     * @return an observable encapsulating response data
     */
    public Observable<Response<List<AppInfo>>> fetchCrossRefs() {
        // The country is read even when the version is missing and the call fails.
        Version version = getAppVersion(mContext);
        String country = getCountryCode();

        if (version != null) {
            return retrofitFrom(this)
                    .create(ThemeApi.class)
                    .getCrossRefs(getBasePackageName(),country);
        }
        return Observable.error(new ApiException(-3));
    }

    /**
     * Lower-cases the default locale's country so it matches the remote folder names, which are
     * checked by selectCountry; for example, a French locale with country FR gives "fr".
     */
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
    public Observable<List<AppItem>> fetchApplications() {
        // Turns the JSON saved by ApplicationFilter into AppItems. With no saved JSON, or JSON
        // that decodes to null, the result is ApiException(-3).
        String apps = DevicePrefs.getPersistentString(mContext, PREF_APPLICATIONS);

        List<AppInfo> infos = null;

        if (apps != null) {
            GsonBuilder codec = new GsonBuilder();
            infos = codec.create().fromJson(apps, new com.google.gson.reflect.TypeToken<ArrayList<AppInfo>>(){}.getType());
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
            return Observable.just(items);
        }
        return Observable.error(new ApiException(-3));
    }

    public Observable<SplashData> fetchSplashData() {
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
        // No saved config, no usable country or missing cached files all give ApiException(-3),
        // which loadSplashData reports as onSplashError.
        if (data != null) {
            return Observable.just(data);
        } else {
            return Observable.error(new ApiException(-3));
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

        // The device country wins over "default"; when neither is listed the result is null and
        // fetchSplashData emits an error.
        if (countries.contains(deviceCountry)) {
            useCountry = deviceCountry;

        } else if (countries.contains("default")) {
            useCountry = "default";
        }
        return useCountry;
    }

    public Observable<List<TutorialData>> fetchTutorialPages() {

        // The list sorted here may be the one held by freshly decoded settings, so sorting it
        // changes no saved data.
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

        // Stops at the first image not yet cached and fails the whole load, so the tutorial is
        // shown either complete or not at all. An empty item list emits an empty page list, not an
        // error.
        for (ThemeImage item : items) {
            String name = tutorialCacheName(mContext, item);

            final File image = new File(folder, name);
            if (!image.exists()) {
                allFilesExists = false;
                break;
            } else {
                // Pages are given as file URIs built from the absolute path of the cached image.
                data.add(new TutorialData(
                        "file://" + image.getAbsolutePath(),
                        item.typeCode()));
            }
        }
        if (!allFilesExists) {
            return Observable.error(new ApiException(-3));
        } else {
            return Observable.just(data);
        }
    }

    /**
     * Never returns null: missing settings or a missing device list give an empty list.
     */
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

    /**
     * Decodes the JSON saved by TutorialSettingsSaver; returns null when nothing is saved.
     */
    public DeviceImages readTutorialSettings() {
        String jsonSettings = DevicePrefs.getPersistentString(
                mContext, PREF_TUTORIAL);
        DeviceImages tutorials = null;

        if (jsonSettings != null) {
            GsonBuilder codec = new GsonBuilder();
            tutorials = codec.create().fromJson(jsonSettings, DeviceImages.class);
        }
        return tutorials;
    }

    /**
     * Static so SplashSettingsUpdater can compare the fetched config with the saved one without a
     * repository instance; returns null when nothing is saved.
     */
    public static SplashConfig readSplashSettings(Context context) {
        String jsonSettings = DevicePrefs.getPersistentString(
                context, PREF_SPLASH);
        SplashConfig settings = null;

        if (jsonSettings != null) {
            GsonBuilder codec = new GsonBuilder();
            settings = codec.create().fromJson(jsonSettings, SplashConfig.class);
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

        // Each listed orientation must have its cached file, or the result is null. When only one
        // orientation is listed, its image is used for both; when neither "landscape" nor
        // "portrait" is listed, both URIs stay null and the result is null.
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

        // Callers treat a null version as not ready and make no network request. The version comes
        // from the installed package's versionName and is null when that name is missing or the
        // package cannot be found.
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

    /**
     * Maps an Android density tag to its scale factor, as used by pickBestDensity; for example,
     * "xhdpi" gives 2. Unknown tags give 0.
     */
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

    /**
     * Rounds the screen density up to the next bucket: 1.0 or less gives mdpi, 2.625 gives xxhdpi.
     * Densities above 4, or no WindowManager, fall back to xhdpi, and ldpi is never returned. This
     * name selects the tutorial image folder.
     */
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
