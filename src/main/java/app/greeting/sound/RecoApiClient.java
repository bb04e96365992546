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

import com.welvelia.android.vvm.VVMApplication;

import e.y;

import java.util.List;

/**
 * Fetches recommendations for M contacts and replaces the stored recommendation rows with the
 * result.
 */
public class RecoApiClient extends BaseApiClient {

	public h.l retrofit = null;

	static {
		LoggerFactory.getLogger(RecoApiClient.class);
	}

	public static final String upsUrl = StringDecoder.decode("UPS") + "/";

	public RecoApiClient(VVMApplication application) {
		super(application);
	}

	public interface RecoService {

		@h.q.e_2("reco/v1/tel:{tel}/{number}")
		i.c_2<h.k<RecommendationList>> fetchRecoByNumber(
				@h.q.p("tel") String tel,
				@h.q.p("number") int number);
	}

	/**
	 * Turns a response into its body when d() holds, and into an error otherwise.
	 * RuntimeExceptions are wrapped in ApiException.
	 */
	public class ResponseUnwrapFunc<T> implements i.m.o<h.k<T>, i.c_2<T>> {

		@Override
		public i.c_2<T> a(h.k<T> response) {

			try {

				if (response.d())
					return i.c_2.b(response.a());
				else
					return i.c_2
							.b(toServiceError(response));

			} catch (RuntimeException e) {
				return i.c_2.b(new ApiException(e));
			}
		}
	}

	/**
	 * Every unsuccessful response maps to the same code, -3.
	 */
	public final ApiException toServiceError(h.k<?> response) {

		// TODO : error handling
		response.b();

		return new ApiException(-3);
	}

	public class FetchRecoFunc implements
			i.m.o<ContactRecord, i.c_2<h.k<RecommendationList>>> {

		public FetchRecoFunc() {
			LoggerFactory.getLogger(FetchRecoFunc.class);
		}

		@Override
		public i.c_2<h.k<RecommendationList>> a(ContactRecord ma) {

			// A null contact, or a display name that normalizes to an empty string, yields
			// ApiException(-3) and no request.
			if (ma != null) {

				String num = PhoneNumbers.normalize(ma.getDisplayName(), 2);

				if (!num.isEmpty())
					return getRetrofit().a(RecoService.class)
							.fetchRecoByNumber(num, 8);

			}

			return i.c_2
					.b(new ApiException(-3));
		}
	}

	/**
	 * Built lazily on the first call and then reused. The check is unsynchronized, so concurrent
	 * first calls may each build one.
	 */
	public final h.l getRetrofit() {

		if (retrofit == null) {
			y.b_2 b = new y.b_2();

			BaseHelper.attachListener(b);

			y client = b.a();

			h.l.b_2 retrofitBuilder = new h.l.b_2();
			retrofitBuilder.a(upsUrl);
			retrofitBuilder.a(h.p.a.a_2
					.a());
			retrofitBuilder.a(h.o.a.e_2
					.a(i.q.a_2.d()));
			retrofitBuilder.a(client);

			retrofit = retrofitBuilder.a();
		}

		return retrofit;
	}

	public void fetchRecoInfo(i.i_2<RecommendationList> onResult) {

		if (onResult == null)
			onResult = new ResultSubscriber<>();

		// Each contact from the loader is emitted on its own, and each one leads to a separate
		// fetch.
		i.c_2<ContactRecord> masters = i.c_2.a(application.getMessageStore()
				.new ContactListLoader(1, true))
				.c(new ListToObservable<>());

		i.c_2<h.k<RecommendationList>> recinfo = masters
				.c(new FetchRecoFunc());

		// The unwrapped results are combined with the contact stream, so each result is saved
		// against a contact's display name.
		recinfo.c(new ResponseUnwrapFunc<>()).a(masters, new SaveRecoResultsFunc())
				.b(i.q.a_2.d())
				.a(i.k.b.a_2.b())
				.a(onResult);
	}

	public class SaveRecoResultsFunc implements
			i.m.p<RecommendationList, ContactRecord, RecommendationList> {

		public SaveRecoResultsFunc() {
			LoggerFactory.getLogger(RecommendationList.class);
		}

		@Override
		public RecommendationList a(RecommendationList reco,
				ContactRecord master) {

			if (reco != null && master != null) {

				List<Recommendation> recommendations = reco
						.getRecommendations();

				// An empty list leaves the stored rows untouched. Otherwise all rows are cleared
				// first, so after the commit only the latest master's results remain.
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
