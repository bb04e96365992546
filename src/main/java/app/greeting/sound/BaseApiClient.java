/*
 * Adds authentication headers derived from contact records and stored tokens, and runs HTTP
 * requests whose 200 responses are parsed as JSON. The request path runs from execute2 to
 * executeWithRetry, which re-reads and synchronizes sessions, builds headers with addAuthHeaders,
 * sends the request with RequestExecutor, rejects error payloads with checkErrorResponse and
 * passes the result to the callback. Cookies returned by the server go into the application's
 * state holder, which later requests share. A 403 leads to one session resynchronization and a
 * second attempt before the error is rethrown.
 */
package app.greeting.sound;

import org.slf4j.LoggerFactory;

import android.content.Context;

import app.bridge.AppEvents;
import app.data.storage.DatabaseHelper;
import app.data.storage.LineSettingsStore;
import app.error.ApiException;
import app.line.model.ContactRecord;
import app.line.model.Session;
import app.line.model.UserAccount;
import app.line.model.UserAccount.Civility;
import app.net.hotspot.HotspotException;
import app.net.http.HttpRequest;
import app.net.http.HttpResponseReader;
import app.net.http.RequestExecutor;
import app.vvm.error.AuthException;
import app.vvm.error.GeneralException;
import app.vvm.error.LoadException;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;

import okhttp3.RequestBody;
import okhttp3.Response;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BaseApiClient {

	public VVMApplication application = null;
	public DatabaseHelper cacheSession;

	static {
		LoggerFactory.getLogger(BaseApiClient.class);
	}

	public BaseApiClient(VVMApplication application) {
		this.application = application;
		this.cacheSession = application.getDatabase();
	}

	/**
	 * Works on the caller's map, or a new one when null. With no contacts, only Accept and
	 * population headers are set. Each M record overwrites X_MASTER_LOGIN, so the last one wins,
	 * and F records are joined with "_#_"; for [F a, M b, F c] the master is b's value and the
	 * slaves are "a~#~..._#_c~#~...". A non-empty list with neither civility throws
	 * GeneralException(-112).
	 */
	public static HashMap<String, String> addAuthHeaders(Context context,
			HashMap<String, String> headers, List<ContactRecord> contacts,
			List<Session> sessions) throws GeneralException {

		if (headers == null)
			headers = new HashMap<String, String>();

		headers.put("Accept", "application/json");
		headers.put("X_CLASS_OF_POPULATION",
				VvmPreferences.getPopulation(context).name());

		if (!(contacts == null || contacts.size() == 0)) {

			boolean master = false, slave = false;
			StringBuilder slaves = new StringBuilder();

			for (ContactRecord record : contacts) {
				if (record.getCivility() == Civility.M) {
					master = true;
					headers.put("X_MASTER_LOGIN",
							buildLoginValue(context, record, sessions));
				}
				if (record.getCivility() == Civility.F) {
					if (slaves.length() != 0)
						slaves.append("_#_");
					slaves.append(buildLoginValue(context, record, sessions));
				}
			}

			if (slaves.length() != 0) {
				headers.put("X_SLAVE_LOGIN", slaves.toString());
				slave = true;
			}

			if (!master && !slave) {
				throw new GeneralException(-112);
			}
		}

		return headers;
	}

	/**
	 * Gives "displayName~#~token", e.g. "X~#~t". The literal NO_TOKEN is used and logged when a
	 * session's user id equals the record's phone number or no token is stored for that number.
	 */
	public static String buildLoginValue(Context context,
			ContactRecord record, List<Session> sessions) {
		boolean tokenOK = false;

		if (sessions != null) {
			for (Session session : sessions) {
				if (session.getUserId().equals(record.getPhoneNumber()))
					tokenOK = true;
			}
		}

		String token = VvmPreferences.getCasToken(context,
				record.getPhoneNumber());

		if (tokenOK || token == null) {

			((VVMApplication) context.getApplicationContext()).getSessionManager2().logFull("app_monitor",
					"app_request_use_no_token", null, record.getDisplayName());

			return record.getDisplayName() + "~#~"
					+ "NO_TOKEN";
		} else {
			return record.getDisplayName() + "~#~"
					+ token;
		}
	}

	/**
	 * Picks only the first M record; gives null for a null or empty list or when no M record
	 * exists.
	 */
	public static String buildMasterLogin(Context context,
			List<ContactRecord> contacts, List<Session> sessions) {

		if (!(contacts == null || contacts.size() == 0)) {
			for (ContactRecord record : contacts) {
				if (record.getCivility() == UserAccount.Civility.M) {
					return buildLoginValue(context, record, sessions);
				}
			}
		}

		return null;
	}

	/**
	 * Uses the same "_#_" joining as the slave header in addAuthHeaders, but gives null instead of
	 * throwing when no F record exists.
	 */
	public static String buildSlaveLogins(Context context,
			List<ContactRecord> contacts, List<Session> sessions) {

		if (!(contacts == null || contacts.size() == 0)) {
			StringBuilder slaves = new StringBuilder();

			for (ContactRecord record : contacts) {
				if (record.getCivility() == Civility.F) {
					if (slaves.length() != 0)
						slaves.append("_#_");
					slaves.append(buildLoginValue(context, record, sessions));
				}
			}

			if (slaves.length() != 0)
				return slaves.toString();
		}

		return null;
	}

	public String formatHttpError(int responseCode) {
		return application.getString(R.string.error_format_http, responseCode);
	}

	public String formatWsError(String contactId, String code) {
		return application.getString(R.string.error_format_ws, contactId, code);
	}

	/**
	 * Uses the mailbox sync's current contacts and their sessions, so it can throw the same -112
	 * error as addAuthHeaders.
	 */
	public HashMap<String, String> buildHeaders(HashMap<String, String> headers) throws ApiException {

		List<ContactRecord> contacts = application.getMailboxSync().getContacts();
		List<Session> sessions = application.getMailboxSync().getSessions(contacts);

		return addAuthHeaders(application, headers, contacts, sessions);
	}

	/**
	 * Checks if response from API is an error result and throws a LoadException
	 * with corresponding description
	 */
	public void checkErrorResponse(JSONObject root, String reqName) throws LoadException {

		// No "error" node means success. Missing fields fall back to 0 for the code and an empty
		// string for the name and text.
		JSONObject errorNode = root.optJSONObject("error");

		if (errorNode != null) {
			int errorCode = errorNode.optInt("code");
			String errorCodeName = errorNode.optString("codeName");
			String errorText = errorNode.optString("text");

			// A null reqName only skips the event; the exception is still thrown.
			if (reqName != null) {

				AppEvents.sendDetailed(application, reqName, "error", formatWsError(errorCode + "", errorCodeName));
			}

			throw new LoadException(errorCode, errorCodeName, errorText);
		}
	}

	/**
	 * Executes an http request and parses the response as a simple json object. Handles received and
	 * stored cookies
	 */
	public boolean execute2(HttpRequest request, RequestBody body,
			JsonCallback callback) throws ApiException {

		return executeWithRetry(request, body, callback, application.getMailboxSync().getContacts());
	}

	public boolean executeWithRetry(HttpRequest request, RequestBody body,
			JsonCallback callback, List<ContactRecord> contacts) throws ApiException {

		// a 403 response triggers a single session refresh and retry
		boolean retried = false;

		// Runs at most twice: only a first 403 leads to another pass, and every other path returns
		// or throws.
		while (true) {
			try {

				if (request.isFollowRedirects() && (contacts == null || contacts.isEmpty())) {

					throw new GeneralException(-113);
				}

				// cookie synchronization
				List<Session> sessions = application.getMailboxSync().getSessions(contacts);

				AuthException aex = null;

				if (!sessions.isEmpty()) {

					try {
						// A LoadException is reported here and then reaches the outer
						// LoadException handler, so a 403 from synchronization also gets the
						// retry. An AuthException is held back and only thrown by the check below.
						application.getMailboxSync().synchronizeSessions(sessions, false);

					} catch (LoadException e) {
						AppEvents.sendDetailed(application, request.getBody(), "error", application.getString(R.string.error_format_app, String.valueOf(e.getErrorCode())));

						throw e;

					} catch (AuthException e) {

						aex = e;
					}
				}

				// Re-read after synchronization so that the session count and headers reflect its
				// result.
				sessions = application.getMailboxSync().getSessions(contacts);

				// When every contact has a session, a held AuthException is rethrown; otherwise
				// the request goes ahead without it.
				if (request.isFollowRedirects() && sessions.size() == (contacts != null ? contacts.size() : 0)) {

					// all contacts are ok from previous operation, but something went wrong

					if (aex != null)
						throw aex;
				}

				HashMap<String, String> headers = request.getHeaders();

				if (headers == null)
					headers = new HashMap<>();

				// The request's own header map receives the auth headers, so a retry overwrites
				// the values from the previous attempt.
				addAuthHeaders(application, headers, contacts, sessions);

				// sends request
				long time = System.currentTimeMillis();

				Response response = RequestExecutor.execute(request.getUrl(), request.getMethod(),
						body, application.getStateHolder(), headers);
				int responseCode = response.code();

				// Only 200 counts as success. Other codes close the response and become a
				// LoadException carrying the HTTP code, which the handler below then sees.
				if (responseCode == 200) {

					String contentType = response.header("Content-type");
					String contentEncoding = response.header("Content-Encoding");// gzip to uncompress response

					JSONObject root = HttpResponseReader.readJson(
							response.body().byteStream(), contentType, contentEncoding);
					// A server error code in the JSON is thrown as a LoadException and goes
					// through the same 403 and 119 handling as HTTP codes.
					checkErrorResponse(root, request.getBody());

					// Elapsed time is reported in whole seconds by integer division: 2500 ms gives
					// "2".
					AppEvents.sendDetailed(application, request.getBody(), "ok", (System.currentTimeMillis() - time) / 1000 + "");

					// appliquer les cookies si existants pour les requetes suivantes
					String cookie = response.header("Set-Cookie");

					if (cookie != null) {
						// Keeps a single Set-Cookie value, which replaces the stored cookie array.
						application.getStateHolder().cookies.set(new String[] { cookie });
					}

					if (callback != null) {
						callback.onResult(root);
					}

					return true;

				} else {
					response.close();
					AppEvents.sendDetailed(application, request.getBody(), "error", formatHttpError(responseCode));

					throw new LoadException(responseCode);
				}

			} catch (HotspotException e) {
				AppEvents.sendDetailed(application, request.getBody(), "error", application.getString(R.string.error_format_net, String.valueOf(e.getCode())));

				// Network failures are reported with their own code and wrapped as
				// GeneralException(-1), so they are never retried.
				throw new GeneralException(-1, e);

			} catch (LoadException e) {

				if (e.getErrorCode() == 403 && !retried) {

					// Sessions are resynchronized only for contacts kept by the line settings
					// filter, and the request is retried only if that reports success.
					boolean casTokensOK = application.getMailboxSync().synchronizeSessions(
							new LineSettingsStore(application).filterByAccounts(contacts), false);

					if (casTokensOK) {
						retried = true;
						continue;
					}
				}

				if (e.getErrorCode() == 119) {

					// Code 119 clears the stored device id before the error is rethrown.
					VvmPreferences.clearVvmDeviceId(application);
				}

				throw e;
			}
		}
	}
}
