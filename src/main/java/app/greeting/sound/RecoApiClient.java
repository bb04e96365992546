/*
 * Fetches recommendations for each contact produced by a message-store task and stores them in the
 * database. refresh sends each contact through FetchRecoFunc in order with concatMap, unwraps the
 * Retrofit responses with ResponseUnwrapFunc, pairs each result with its contact by zipping, and
 * saves it with SaveRecoResultsFunc. Network work runs on the io scheduler and results reach the
 * subscriber on the Android main thread. The Retrofit instance is built lazily once and reused.
 */
package app.greeting.sound;

import org.slf4j.LoggerFactory;

import app.data.storage.DatabaseHelper;
import app.data.storage.RecommendationStore;
import app.error.ApiException;
import app.line.model.ContactRecord;
import app.net.http.recommendation.Recommendation;
import app.net.http.recommendation.RecommendationList;
import app.strings.StringDecoder;
import app.ui.PhoneNumbers;
import app.util2.BaseHelper;
import app.greeting.sound.LineSyncService.ListToObservable;
import app.greeting.sound.RoutingService.ResultSubscriber;

import com.welvelia.android.vvm.VVMApplication;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import java.util.List;

public class RecoApiClient extends BaseApiClient {

	public Retrofit retrofit = null;

	static {
		LoggerFactory.getLogger(RecoApiClient.class);
	}

	/**
	 * Retrofit requires a base URL that ends with "/", so the slash is appended to the decoded
	 * value.
	 */
	public static final String upsUrl = StringDecoder.decode("UPS") + "/";

	public RecoApiClient(VVMApplication application) {
		super(application);
	}

	public interface RecoService {

		@GET("reco/v1/tel:{tel}/{number}")
		Observable<Response<RecommendationList>> fetchRecoByNumber(
				@Path("tel") String tel,
				@Path("number") int number);
	}

	/**
	 * A successful response emits its body. Any other response, or a RuntimeException while
	 * reading it, becomes an error that ends the stream.
	 */
	public class ResponseUnwrapFunc<T> implements Func1<Response<T>, Observable<T>> {

		@Override
		public Observable<T> call(Response<T> response) {

			try {

				if (response.isSuccessful())
					return Observable.just(response.body());
				else
					return Observable
							.error(toServiceError(response));

			} catch (RuntimeException e) {
				return Observable.error(new ApiException(e));
			}
		}
	}

	/**
	 * Every non-successful response maps to an ApiException with code -3.
	 */
	public final ApiException toServiceError(Response<?> response) {

		// TODO : error handling
		response.errorBody();

		return new ApiException(-3);
	}

	public class FetchRecoFunc implements
			Func1<ContactRecord, Observable<Response<RecommendationList>>> {

		public FetchRecoFunc() {
			LoggerFactory.getLogger(FetchRecoFunc.class);
		}

		@Override
		public Observable<Response<RecommendationList>> call(ContactRecord ma) {

			if (ma != null) {

				// The display name is normalized in mode 2. A null contact or an empty result
				// emits an ApiException(-3), which stops concatMap for any remaining contacts;
				// valid numbers request 8 recommendations.
				String num = PhoneNumbers.normalize(ma.getDisplayName(), 2);

				if (!num.isEmpty())
					return getRetrofit().create(RecoService.class)
							.fetchRecoByNumber(num, 8);

			}

			return Observable
					.error(new ApiException(-3));
		}
	}

	public final Retrofit getRetrofit() {

		// The built instance is cached in the field, so later calls reuse it. The RxJava adapter
		// runs calls on the io scheduler, and the client gets BaseHelper's listener before it is
		// built.
		if (retrofit == null) {
			OkHttpClient.Builder b = new OkHttpClient.Builder();

			BaseHelper.attachListener(b);

			OkHttpClient client = b.build();

			Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
			retrofitBuilder.baseUrl(upsUrl);
			retrofitBuilder.addConverterFactory(GsonConverterFactory
					.create());
			retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory
					.createWithScheduler(Schedulers.io()));
			retrofitBuilder.client(client);

			retrofit = retrofitBuilder.build();
		}

		return retrofit;
	}

	public void refresh(Subscriber<RecommendationList> onResult) {

		if (onResult == null)
			onResult = new ResultSubscriber<>();

		// Because of defer, the task runs again for each subscription, and zipWith subscribes to
		// masters a second time. Zip pairs the nth result with the nth contact, which concatMap's
		// ordering keeps aligned.
		Observable<ContactRecord> masters = Observable.defer(application.getMessageStore()
				.new Task(1, true))
				.flatMap(new ListToObservable());

		Observable<Response<RecommendationList>> recinfo = masters
				.concatMap(new FetchRecoFunc());

		recinfo.flatMap(new ResponseUnwrapFunc<RecommendationList>()).zipWith(masters, new SaveRecoResultsFunc())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(onResult);
	}

	public class SaveRecoResultsFunc implements
			Func2<RecommendationList, ContactRecord, RecommendationList> {

		public SaveRecoResultsFunc() {
			LoggerFactory.getLogger(RecommendationList.class);
		}

		@Override
		public RecommendationList call(RecommendationList reco,
				ContactRecord master) {

			// Null inputs or an empty list leave the stored data untouched. Otherwise, inside one
			// transaction, stored recommendations are cleared before each row is saved under the
			// contact's display name. The list is returned unchanged to the subscriber.
			if (reco != null && master != null) {

				List<Recommendation> recommendations = reco
						.getRecommendations();

				if (!recommendations.isEmpty()) {

					DatabaseHelper db = application.getDatabase();

					RecommendationStore recosTable = new RecommendationStore(db);

					db.beginTransaction3();

					recosTable.clearRecommendations();

					for (Recommendation row : recommendations)
						recosTable.saveRecommendation(master.getDisplayName(),
								row);

					db.commitTransaction();
				}
			}

			return reco;
		}
	}
}
