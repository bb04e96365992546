/*
 * Runs two background jobs with RxJava and reports them through callbacks on the Android main
 * thread. loadLicensesAsync runs queryLicenses against a SyncStore on the io scheduler and passes
 * the resulting ChangeRecord list to a LicenseListCallback, while loadLicenseHtml builds an HTML
 * page from theme resources and hands it to a LicenseHtmlCallback. A null list, an empty page or a
 * failure goes to the callback's error method, and a null callback is tolerated by skipping
 * delivery.
 */
package app.theme.splash;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import app.error.ApiException;
import session.sync.SyncStore;
import session.sync.model.ChangeRecord;
import com.welvelia.android.vvm.R;
import app.alert.ResourceIds;
import app.alert.StringIds;
import app.theme.navigation.WindowUtils;

import org.slf4j.LoggerFactory;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class LicenseLoader {

    public final Context context;

    static {
        LoggerFactory.getLogger(LicenseLoader.class);
    }

    public LicenseLoader(Context context) {
        this.context = context;
    }

    public String buildLicenseHtml() {
        // One text size, read as an integer resource, is reused for all four CSS rules.
        String textSize = String.valueOf(context.getResources().getInteger(ResourceIds.theme_help_assistance_css_text_size));
        String h1Color = WindowUtils.toHexColor(ContextCompat.getColor(context, R.color.theme_color_normal_h1));
        String h2Color = WindowUtils.toHexColor(ContextCompat.getColor(context, R.color.theme_color_normal_h2));
        String paragraphColor = WindowUtils.toHexColor(ContextCompat.getColor(context, R.color.theme_color_text));
        String listColor = WindowUtils.toHexColor(ContextCompat.getColor(context, R.color.theme_color_text));
        // The style template must take its format arguments as color and size pairs in this order:
        // h1, h2, paragraph, list; paragraph and list share the text color.
        String style = context.getString(StringIds.theme_html_style_google, h1Color, textSize, h2Color, textSize, paragraphColor, textSize, listColor, textSize);
        String body = context.getString(StringIds.theme_html_body_google, context.getString(StringIds.theme_google_play_services_license_header), "");
        // Nests the style and body in the root template to give the whole page.
        return context.getString(StringIds.theme_html_root, style, body);
    }

    public List<ChangeRecord> queryLicenses(SyncStore store, List<ChangeRecord> decoratedRecords) throws ApiException {
        // A false result from removeChanges aborts with ApiException(-3) before the store is read;
        // otherwise the store's current change list is returned.
        if (!store.removeChanges(decoratedRecords)) {
            throw new ApiException(-3);
        }
        return store.getChanges().changes;
    }

    public void loadLicensesAsync(final SyncStore store, final List<ChangeRecord> decoratedRecords,
                                  final LicenseListCallback callback) {

        ThemeContentRepository.DefaultSubscriber subscriber = new ThemeContentRepository.DefaultSubscriber<List<ChangeRecord>>() {
            @Override
            public void onNext(List<ChangeRecord> changeRecords) {
                if (callback != null) {
                    if (changeRecords != null){
                        callback.onSuccess(changeRecords);
                    } else {
                        callback.onError();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError();
                }
            }
        };

        // defer postpones the query to subscription time so it runs on the io thread chosen by
        // subscribeOn; an ApiException becomes an error signal, which reaches callback.onError on
        // the main thread.
        Observable.defer(new Func0<Observable<List<ChangeRecord>>>() {
            @Override
            public Observable<List<ChangeRecord>> call() {
                List<ChangeRecord> values = null;
                try {
                    values = queryLicenses(store, decoratedRecords);
                    return Observable.just(values);
                } catch (ApiException e) {
                    return Observable.error(e);
                }
            }
           }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void loadLicenseHtml(final LicenseHtmlCallback callback) {

        ThemeContentRepository.DefaultSubscriber<String> subscriber = new ThemeContentRepository.DefaultSubscriber<String>() {
            @Override
            public void onNext(String html) {
                if (callback != null) {
                    // TextUtils.isEmpty is true for null as well as zero length, so both go to
                    // onHtmlError.
                    if (!TextUtils.isEmpty(html)) {
                        callback.onHtmlLoaded(html);
                    } else {
                        callback.onHtmlError();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onHtmlError();
                }
            }
        };

        Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                return Observable.just(buildLicenseHtml());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Both methods are called on the main thread by loadLicenseHtml.
     */
    public interface LicenseHtmlCallback {
        void onHtmlLoaded(String html);
        void onHtmlError();
    }

    /**
     * Both methods are called on the main thread by loadLicensesAsync.
     */
    public interface LicenseListCallback {
        void onSuccess(List<ChangeRecord> licenses);
        void onError();
    }
}
