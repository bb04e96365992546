/*
 * Fetches, stores and serves greeting sounds for lines. There are three kinds: built-in sounds
 * unpacked from app resources, per-line sounds downloaded through a legacy JSON request, and
 * purchased sounds fetched through a Retrofit/RxJava endpoint. Audio is kept as AMR files in a
 * "greetings" folder under the cache directory, and checksums and sound records go to database
 * tables through GreetingDao and SoundDao. On the legacy path, downloadSound hands the reply to
 * LinesResponseHandler, which passes each line's sounds to saveLineSounds. On the reactive path,
 * syncPurchases chains GreetingRequestFactory, ResponseUnwrapper and SoundsMerger to build the
 * call, unwrap the reply and store it.
 */
package app.greeting.sound;

import org.slf4j.LoggerFactory;

import android.content.Context;

import app.bridge.AppEvents;
import app.data.storage.DatabaseHelper;
import app.data.storage.GreetingDao;
import app.data.storage.SoundDao;
import app.error.ApiException;
import app.line.model.ContactRecord;
import app.line.model.Session;
import app.net.http.HttpRequest;
import app.net.http.HttpRequester;
import app.net.http.response.LinesResponse;
import app.net.http.response.ResultEnvelope;
import app.net.http.response.SoundEntry;
import app.net.http.response.SoundsResponse;
import app.net.http.response.StatusCode;
import app.net.task.LegacyRequestTask;
import app.notify.MessageNotifier;
import app.strings.StringDecoder;
import app.task.queue.Cancelable;
import app.ui.FileUtils;
import app.util2.BaseHelper;
import app.util2.PatternFileFilter;
import app.vvm.error.GeneralException;
import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.data.model.GreetingData;
import com.welvelia.android.vvm.data.model.SoundData;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GreetingSoundManager extends BaseApiClient {

    /**
     * Built lazily by getRetrofit on first use and reused after that; it stays null until then.
     */
    public Retrofit retrofit = null;
    /**
     * Set once in the static block and used as the prefix for the hand-built legacy download URL.
     */
    public static final String mobilePath;
    /**
     * Base URL for Retrofit; it ends in "/", so relative endpoint paths such as "mobile/..."
     * resolve beneath it.
     */
    public static final String basePath;

    public interface GreetingSoundsApi {
        /**
         * Relative to basePath, so the full URL is basePath followed by
         * mobile/<device>/line/<line>/sounds with both path values filled in.
         */
        @GET("mobile/{middleDeviceId}/line/{mobileLine}/sounds")
        @Headers({"Content-Type: application/json", "Accept: application/json"})
        Observable<Response<ResultEnvelope>> fetchSounds(
                @Path("middleDeviceId") String middleDeviceId,
                @Path("mobileLine") String number,
                @Header("X_CLASS_OF_POPULATION") String population,
                @Header("X_MASTER_LOGIN") String masterLogin,
                @Header("X_SLAVE_LOGIN") String slaveLogins
        );
    }


    /**
     * Combines the device id, the contact list and one primary contact into a single sounds
     * request; syncPurchases uses it as the zip function.
     */
    public class GreetingRequestFactory implements Func3<String, List<ContactRecord>, ContactRecord, Observable<Response<ResultEnvelope>>> {

        public GreetingRequestFactory() {
            LoggerFactory.getLogger(GreetingRequestFactory.class);
        }

        @Override
        public Observable<Response<ResultEnvelope>> call(String deviceId, List<ContactRecord> contacts, ContactRecord primaryContact) {
            // Either input missing fails the stream with ApiException(-3) instead of sending a
            // request.
            if (primaryContact == null || contacts == null) {
                return Observable.error(new ApiException(-3));
            }
            // Sessions are looked up for the whole contact list, and both login headers are
            // derived from the contacts together with those sessions.
            List<Session> allSessions = application.getMailboxSync().getSessions(contacts);
            String masterLogin = BaseApiClient.buildMasterLogin(application, contacts, allSessions);
            String slaveLogins = BaseApiClient.buildSlaveLogins(application, contacts, allSessions);
            // A fresh API proxy is created on each call, but it shares the single cached Retrofit
            // instance.
            GreetingSoundsApi greetingsApi = retrofitOf(GreetingSoundManager.this).create(GreetingSoundsApi.class);
            // The primary contact's display name fills the mobileLine path segment, and the
            // population enum's name() is sent as a header.
            return greetingsApi.fetchSounds(deviceId,
                    primaryContact.getDisplayName(), VvmPreferences.getPopulation(application).name(),
                    masterLogin, slaveLogins);
        }
    }


    /**
     * Turns a Retrofit Response into a one-item Observable, so HTTP failures travel down the
     * stream as errors.
     */
    public class ResponseUnwrapper<T> implements Func1<Response<T>, Observable<T>> {
        @Override
        public Observable<T> call(Response<T> response) {
            try {
                if (response.isSuccessful()) {
                    return Observable.just(response.body());
                } else {
                    // Any non-2xx reply becomes the ApiException returned by buildError, which is
                    // code -3.
                    return Observable.error(GreetingSoundManager.buildErrorOf(GreetingSoundManager.this, response));
                }
            } catch (RuntimeException ex) {
                // A runtime failure while reading the response is wrapped so subscribers only ever
                // receive ApiException here.
                return Observable.error(new ApiException(ex));
            }
        }
    }

    static {
        LoggerFactory.getLogger(GreetingSoundManager.class);
        // Both paths share the same decoded prefix; they differ only in the trailing segment.
        mobilePath = StringDecoder.decode("UMUR2") + "/mobile/";
        basePath = StringDecoder.decode("UMUR2") + "/";
    }

    public GreetingSoundManager(VVMApplication app) {
        super(app);
    }

    /**
     * Asynchronous call to load the list of built in sounds.
     * @param completeCallback Completion callback
     * @param callbackArgs Extra arguments for completion callback
     */
    public Cancelable loadGreetingChoices(int maxAge, int retry, final ActionCallback completeCallback, final Object... callbackArgs) {
        // The task's result is the list of built-in sounds; maxAge and retry are passed straight
        // to the settings executor.
        LegacyRequestTask task = new LegacyRequestTask(completeCallback, callbackArgs) {
            @Override
            public boolean execute() throws ApiException {
                result = getBuiltInSounds(GreetingSoundManager.this);
                return true;
            }
        };
        application.getSettings().execute(task, maxAge, retry);
        // The same task object is returned so the caller can cancel it.
        return task;
    }

    /**
     * Asynchronous call to download the sounds of the given line.
     */
    public Cancelable downloadSound(final long soundId, final String lineId, int maxAge, int retry,
                                           final ActionCallback completeCallback, final Object... callbackArgs) {
        // Runs the synchronous downloadSound overload inside the executor, and its boolean return
        // becomes the task outcome.
        LegacyRequestTask task = new LegacyRequestTask(completeCallback, callbackArgs) {
            @Override
            public boolean execute() throws Exception {
                return GreetingSoundManager.this.downloadSound(soundId, lineId);
            }
        };
        application.getSettings().execute(task, maxAge, retry);
        return task;
    }

    public final Retrofit getRetrofit() {
        if (retrofit == null) {
            // The HTTP client gets the shared listener from BaseHelper before it is built, and
            // Retrofit then adapts calls to RxJava Observables that run on the io scheduler.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            BaseHelper.attachListener(builder);
            OkHttpClient httpClient = builder.build();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(basePath);
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()));
            retrofitBuilder.client(httpClient);
            retrofit = retrofitBuilder.build();
        }
        return retrofit;
    }

    /**
     * The error body is touched but its content is not used; every failure maps to code -3.
     */
    public final ApiException buildError(Response response) {
        response.errorBody();
        return new ApiException(-3);
    }

    /**
     * Request the sounds of the given line and store them locally.
     * @param soundId Sound Id
     * @param lineId Line Id
     * @return always true
     */
    public boolean downloadSound(final long soundId, final String lineId) throws ApiException {
        String deviceId = application.getContactStore().getDeviceId();
        // Example: device "D", line "L" and sound 7 give mobilePath +
        // "D/line/L/sound/7?format=AMR".
        String path = mobilePath + deviceId + "/line/" + lineId + "/sound/" + soundId + "?format=AMR";
        HttpRequest request = new HttpRequest(path);
        request.setMethod(HttpRequester.HttpMethod.GET);
        request.setBody("ws_middle_greeting_sound_get");
        // The reply is parsed by LinesResponseHandler, which writes each line's sounds to disk and
        // the database; this method itself returns true once execute2 returns.
        execute2(request, null, new LinesResponseHandler());
        return true;
    }

    /**
     * Return the local path and the file name for an AMR audio resource
     * @return Audio file locator
     */
    public File getSoundFile(String lineId, long soundId) {
        File dir = ensureGreetingsDir(application);
        // The line id and sound id are joined with no separator: line "12" with sound 345 gives
        // "12345.amr".
        File file = new File(dir, lineId + soundId + ".amr");
        // If the line id contains a path separator, the file would land outside the greetings
        // folder, so such ids are rejected with IllegalArgumentException.
        if (!dir.equals(file.getParentFile())) {
            throw new IllegalArgumentException("Invalid line id: " + lineId);
        }
        return file;
    }

    /**
     * Only builds the path; the folder may not exist yet.
     */
    public static File getGreetingsDir(Context context) {
        File dir = FileUtils.getCacheDirectory(context);
        return new File(dir, "greetings");
    }

    public static File ensureGreetingsDir(Context context) {
        File dir = getGreetingsDir(context);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Copies the sound's file into the cache under the line and sound name, computing its MD5
     * during the copy.
     */
    public void uploadSound(SoundData sound, String lineId, long soundId) {
        String md5 = null;
        try {
            File src = sound.getFile();
            if (src != null) {
                File dst = getSoundFile(lineId, soundId);
                md5 = FileUtils.copyFileWithMd5(src, dst);
            }
        } catch (IOException ex) {
            // Intentionally ignored
        }
        // The alias is stored when present; otherwise the MD5 is stored, which is null if there
        // was no source file or the copy failed.
        new GreetingDao(cacheSession).updateSoundMd5(lineId, soundId, sound.getAlias() != null ? sound.getAlias() : md5);
        // Event 19 carries the line id and the sound id as a string.
        MessageNotifier.getInstance().sendEvent(19, lineId, "" + soundId);
    }

    public static void clearGreetingFiles(Context context) {
        File dir = getGreetingsDir(context);
        // listFiles returns null when the folder is missing, which the null check covers.
        File[] files = dir.listFiles(new PatternFileFilter(".*", ".*"));
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static SoundData.BuiltInSoundData loadBuiltInSound(Context context,
                                                              int resId, int labelResId, int pathResId, String md5) {
        // The given md5 string is stored on the sound object; it is not checked against the file
        // on disk.
        SoundData.BuiltInSoundData sound = new SoundData.BuiltInSoundData(context.getString(labelResId), md5);
        File dstFile = new File(ensureGreetingsDir(context), context.getString(pathResId));
        // The raw resource is copied only when the target file is missing, so an existing file is
        // reused as it is.
        if (!dstFile.exists()) {
            try {
                InputStream resReader = context.getResources().openRawResource(resId);
                BufferedInputStream is = new BufferedInputStream(resReader);
                FileUtils.copyStreamToFile(is, dstFile);
                is.close();
            } catch (IOException ex) {
                // After a failed copy the sound is returned with a null file.
                dstFile = null;
            }
        }
        sound.setFile(dstFile);
        return sound;
    }

    public void attachSoundFile(SoundData.GreetingSoundData sound) {
        // The greeting id and timestamp act as line id and sound id here, so the file name is the
        // greeting id followed by the timestamp plus ".amr".
        File soundFile = getSoundFile(sound.greetingId, sound.timestamp);
        // If no file exists, the sound's current file is left unchanged.
        if (soundFile.exists()) {
            sound.setFile(soundFile);
        }
    }

    /**
     * A null subscriber is replaced with a default ResultSubscriber, so the chain always has a
     * consumer.
     */
    public void syncPurchases(Subscriber<ResultEnvelope> notifier) {
        if (notifier == null) {
            notifier = new RoutingService.ResultSubscriber<>();
        }
        // Supplies the contact list for the zip's second argument and is cached, so it can be
        // replayed for later subscribers.
        Observable shouldRequest = Observable.defer(application.getMessageStore().new Task(0, true)).cache();
        // Each contact from the list is emitted separately; this stream is subscribed twice, once
        // by the zip and once by zipWith below.
        Observable cachedGreetingLines = Observable.defer(application.getMessageStore().new Task(1, false)).flatMap(
                new LineSyncService.ListToObservable());
        // The zip emits only as many items as its shortest source, and the device-id source emits
        // one; the factory therefore runs at most once, pairing with the first contact, and merge
        // flattens the request it returns.
        Observable.merge(
        Observable.zip(
                Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return application.getContactStore().getDeviceId();
                    }
                }).cache(),
                shouldRequest, cachedGreetingLines,
                new GreetingRequestFactory())
        ).flatMap(
                new ResponseUnwrapper<ResultEnvelope>()
        ).zipWith(
                cachedGreetingLines,
                new SoundsMerger()
        ).subscribeOn(
                Schedulers.io()
        ).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(notifier);
    }

    /**
     * Reads the stored sounds for the line on the io scheduler and delivers the list on the main
     * thread.
     */
    public void loadPurchasedSounds(final String lineId, Subscriber<List<SoundData>> notifier) {
        Observable.fromCallable(
                new Callable<List<SoundData>>() {
                    @Override
                    public List<SoundData> call() throws Exception {
                        List<SoundData> sounds = new SoundDao(application.getDatabase()).getSounds(lineId);
                        for (SoundData sd : sounds) {
                            // Each entry is cast to GreetingSoundData, so any other SoundData
                            // subtype in the list would throw ClassCastException.
                            application.getPushRegistrar().attachSoundFile((SoundData.GreetingSoundData) sd);
                        }
                        return sounds;
                    }
                }
        ).subscribeOn(
                Schedulers.io()
        ).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(
                notifier
        );
    }

    public final void saveLineSounds(String lineId, JSONArray sounds) throws GeneralException {
        // Greetings are read before the transaction opens; they are used to notify every greeting
        // that plays an updated sound.
        ArrayList<GreetingData> greetings = new GreetingDao(cacheSession).getGreetingsForLine(lineId);
        cacheSession.beginTransaction();
        try {
            if (sounds != null) {
                for (int idx = 0; idx < sounds.length(); idx++) {
                    JSONObject sound = sounds.getJSONObject(idx);
                    long soundId = sound.optLong("soundId");
                    // The "file" string is written to the sound's AMR path, and the writer's
                    // returned checksum is what gets stored.
                    String md5 = FileUtils.writeStringToFile(sound.optString("file"), getSoundFile(lineId, soundId).getAbsolutePath());
                    new GreetingDao(cacheSession).updateSoundMd5BySoundId(soundId, md5);
                    for (GreetingData greeting : greetings) {
                        if (greeting.getSoundId() == soundId) {
                            // Event 19 is sent once for each greeting whose sound id matches,
                            // using the greeting id.
                            MessageNotifier.getInstance().sendEvent(19, lineId, "" + greeting.getGreetingId());
                        }
                    }
                }
            }
            // When sounds is null, nothing is written and an empty transaction is committed.
            cacheSession.commitTransaction();
        } catch (JSONException ex) {
            // A rollback undoes only the database updates; files written earlier in the loop stay
            // on disk.
            cacheSession.rollbackTransaction();
            throw new GeneralException(-3, ex);
        } catch (IllegalArgumentException ex) {
            // This catches the invalid line id rejection from getSoundFile.
            cacheSession.rollbackTransaction();
            throw new GeneralException(-3, ex);
        }
    }

    /**
     * These static forwarders let the inner classes reach the outer instance's methods.
     */
    public static ArrayList<SoundData> getBuiltInSounds(GreetingSoundManager client) {
        return client.getBuiltInSounds();
    }

    public static ApiException buildErrorOf(GreetingSoundManager client, Response response) {
        return client.buildError(response);
    }

    public static void saveLineSoundsOf(GreetingSoundManager client, String lineId, JSONArray sounds) throws GeneralException {
        client.saveLineSounds(lineId, sounds);
    }

    public static Retrofit retrofitOf(GreetingSoundManager client) {
        return client.getRetrofit();
    }

    public final ArrayList<SoundData> getBuiltInSounds() {
        // Always four entries, in a fixed order: pro, friends, family and hidden numbers.
        ArrayList<SoundData> sounds = new ArrayList<>();
        sounds.add(loadBuiltInSound(application, R.raw.annonce_pro, R.string.greeting_label_pro, R.string.media_path_greeting_pro, "fb5ecfa7a7ab7abcde47a2219ccab186"));
        sounds.add(loadBuiltInSound(application, R.raw.annonce_amis, R.string.greeting_label_friends, R.string.media_path_greeting_friends, "ff48d251532729d1f46fdb38c22996c2"));
        sounds.add(loadBuiltInSound(application, R.raw.annonce_famille, R.string.greeting_label_family, R.string.media_path_greeting_family, "d9ad2b17efec1ce88230c95e9379a0a4"));
        sounds.add(loadBuiltInSound(application, R.raw.annonce_numeros_masques, R.string.greeting_label_unknown, R.string.media_path_greeting_unknown, "e86d83d036ba91471405140ab471645"));
        return sounds;
    }

    /**
     * Handles the legacy download reply by walking result.lines and saving each line's sounds.
     */
    public class LinesResponseHandler implements JsonCallback {

        public LinesResponseHandler() {
            LoggerFactory.getLogger(LinesResponseHandler.class);
        }

        @Override
        public void onResult(JSONObject envelope) throws ApiException {
            JSONObject result = envelope.optJSONObject("result");
            // A missing result or missing lines array ends processing without an error.
            if (result == null) return;
            String lineId;
            JSONArray sounds;
            JSONArray lines = result.optJSONArray("lines");
            if (lines == null) return;
            for (int idx = 0; idx < lines.length(); idx++) {
                JSONObject line = null;
                try {
                    line = lines.getJSONObject(idx);
                } catch (JSONException ex) {
                    // Intentionally ignored
                }
                // Entries that cannot be read as objects are skipped.
                if (line == null) continue;
                lineId = line.optString("lineId");
                if (lineId == null) continue;
                try {
                    sounds = line.optJSONArray("sounds");
                    // A failure for one line is reported as an analytics event, and the loop goes
                    // on to the next line.
                    GreetingSoundManager.saveLineSoundsOf(GreetingSoundManager.this, lineId, sounds);
                } catch (GeneralException ex) {
                    AppEvents.sendDetailed(application, "ws_middle_greeting_sound_get", "error", formatWsError("unknown", lineId));
                }
            }
        }
    }

    /**
     * Used by zipWith to pair the unwrapped reply with a contact, store the reply's sounds, and
     * pass the envelope on unchanged.
     */
    public class SoundsMerger implements Func2 {

        public SoundsMerger() {
            LoggerFactory.getLogger(LinesResponse.class);
        }

        @Override
        public Object call(Object envelopeObs, Object contactObs) {
            ResultEnvelope envelope = ((ResultEnvelope) envelopeObs);
            ContactRecord ci = ((ContactRecord) contactObs);
            storeGreetingLines(envelope, ci);
            return envelope;
        }

        public ResultEnvelope storeGreetingLines(ResultEnvelope envelope, ContactRecord ci) {
            // A null envelope or contact skips storage and returns the input as is.
            if (envelope == null || ci == null) {
                return envelope;
            }
            StatusCode error = envelope.getError();
            LinesResponse result = envelope.getResult();
            if (result != null) {
                List<SoundsResponse> lines = result.getLines();
                if (lines != null) {
                    List<SoundEntry> list;
                    DatabaseHelper dbHelper = application.getDatabase();
                    SoundDao dao = new SoundDao(dbHelper);
                    // All lines are saved in one transaction, so a failure on any line discards
                    // the whole batch.
                    dbHelper.beginTransaction();
                    try {
                        for (SoundsResponse line : lines) {
                            list = line.getSounds();
                            error = line.getError();
                            if (list != null) {
                                for (SoundEntry sound : list) {
                                    dao.saveSound(line.getLineId(), sound);
                                }
                            } else if (error != null) {
                                // An error entry aborts the merge with a NullPointerException
                                error.getCode();
                                throw new NullPointerException();
                            }
                        }
                    } catch (RuntimeException ex) {
                        // After the rollback the exception is rethrown, so the error reaches the
                        // subscriber.
                        dbHelper.rollbackTransaction();
                        throw ex;
                    }
                    dbHelper.commitTransaction();
                    // Event 31 is sent only after a successful commit.
                    MessageNotifier.getInstance().sendEvent(31);
                }
            } else if (error != null) {
                // An error entry aborts the merge with a NullPointerException
                error.getCode();
                throw new NullPointerException();
            }
            // The same envelope is returned whether or not anything was stored.
            return envelope;
        }
    }

}
