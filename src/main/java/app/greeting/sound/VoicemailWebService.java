/*
 * Sends a phone line's voicemail settings to the server over HTTP and keeps a local cache of them
 * in step. Each public Cancelable method wraps one operation in a LegacyRequestTask and hands it,
 * with its try count and delay, to the settings executor; the task's execute calls the matching
 * synchronous method. The setters build a JSON body and all go through putVoicemailSettings, which
 * PUTs to baseUrl + userId + "/line/" + lineId + "/voiceMail", while getVoicemail GETs the same
 * path. The inner callbacks, given to execute2, write into the VoiceMailDao cache on cacheSession,
 * and several then send a MessageNotifier event. loadSettings reads only that cache.
 */
package app.greeting.sound;

import android.text.TextUtils;

import app.data.storage.VoiceMailDao;
import app.error.ApiException;
import app.line.model.VoiceMailSettings;
import app.line.model.VoiceMailSettings.Feature;
import app.line.model.VoiceMailSettings.PushMailMode;
import app.net.http.HttpRequest;
import app.net.http.HttpRequester.HttpMethod;
import app.net.task.LegacyRequestTask;
import app.notify.MessageNotifier;
import app.strings.StringDecoder;
import app.task.queue.Cancelable;
import app.text.StringUtils;
import app.vvm.error.GeneralException;
import app.vvm.error.LoadException;

import com.welvelia.android.vvm.VVMApplication;

import org.slf4j.LoggerFactory;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoicemailWebService extends BaseApiClient {
	static {
		LoggerFactory.getLogger(VoicemailWebService.class);
	}

	/**
	 * Root of every URL built here; each request appends the current user id, "/line/", the line
	 * id and "/voiceMail".
	 */
	public static final String baseUrl = StringDecoder.decode("UMUR2")+"/mobile/";
	
	public VoicemailWebService(VVMApplication app) {
		super(app);
	}
	
	/**
	 * The returned Cancelable is the task itself, so the caller can cancel it; nbTries and delay
	 * go to the settings executor unchanged. The fetched settings reach the cache through
	 * GetVoicemailCallback, not through the task's result.
	 */
	public Cancelable getVoicemailTask(final String lineId, int nbTries, int delay, ActionCallback cb, Object... args) {
		LegacyRequestTask task = new LegacyRequestTask(cb, args) {
			@Override
			public boolean execute() throws Exception {
				return getVoicemail(lineId);
			}
		};
		application.getSettings().execute(task, nbTries, delay);
		return task;
	}
	
	public Cancelable subscribeOption(final String lineId, final Feature type, int nbTries, int delay, ActionCallback cb, Object... args) {
		LegacyRequestTask task = new LegacyRequestTask(cb, args) {
			@Override
			public boolean execute() throws Exception {
				return postVoicemail(lineId, type);
			}
		};
		application.getSettings().execute(task, nbTries, delay);
		return task;
	}
	
	/**
	 * Same task pattern as the other update methods: the task's outcome is whatever setPushMail
	 * returns, and any exception it throws is left to LegacyRequestTask and the executor.
	 */
	public Cancelable updateEmailForward(final String lineId, final PushMailMode pushMailNotificationState, final String pushMailEmailAddress, int nbTries, int delay, ActionCallback cb, Object... args) {
		LegacyRequestTask task = new LegacyRequestTask(cb, args) {
			@Override
			public boolean execute() throws Exception {
				return setPushMail(lineId, pushMailNotificationState, pushMailEmailAddress);
			}
		};
		application.getSettings().execute(task, nbTries, delay);
		return task;
	}

	public Cancelable updateEmailAddresses(final String lineId, final List<String> emailToArchive, int nbTries, int delay, ActionCallback cb, Object... args) {
		LegacyRequestTask task = new LegacyRequestTask(cb, args) {
			@Override
			public boolean execute() throws Exception {
				return setArchiveAddresses(lineId, emailToArchive);
			}
		};
		application.getSettings().execute(task, nbTries, delay);
		return task;
	}
	
	public Cancelable updateFilter(final String lineId, final boolean callScreeningState, int nbTries, int delay, ActionCallback cb, Object... args) {
		LegacyRequestTask task = new LegacyRequestTask(cb, args) {
			@Override
			public boolean execute() throws Exception {
				return setCallScreening(lineId, callScreeningState);
			}
		};
		application.getSettings().execute(task, nbTries, delay);
		return task;
	}
	
	public Cancelable saveCodeOption(final String lineId, final boolean secretCodeState, final String secretCode, int nbTries, int delay, ActionCallback cb, Object... args) {
		LegacyRequestTask task = new LegacyRequestTask(cb, args) {
			@Override
			public boolean execute() throws Exception {
				return setSecretCode(lineId, secretCodeState, secretCode);
			}
		};
		application.getSettings().execute(task, nbTries, delay);
		return task;
	}
	
	public Cancelable saveNotificationOptions(final String lineId, final boolean smsNotificationState, final boolean smsWarningState, int nbTries, int delay, ActionCallback cb, Object... args) {
		LegacyRequestTask task = new LegacyRequestTask(cb, args) {
			@Override
			public boolean execute() throws Exception {
				return setSmsNotification(lineId, smsNotificationState, smsWarningState);
			}
		};
		application.getSettings().execute(task, nbTries, delay);
		return task;
	}
	
	/**
	 * Flattens a JSON-style address list into a comma-separated string. Example: [ , "a", , "b"]
	 * loses its brackets and quotes to give " , a, , b"; the leading-comma pattern strips " , ",
	 * and splitting "a, , b" on a comma plus any following commas or spaces gives a and b, which
	 * StringUtils.join gets with ",", giving "a,b". Null or empty input is returned as is.
	 */
	public final String normalizeAddressList(String rawList) {
		// Remove brackets and quotes when needed
		if (!TextUtils.isEmpty(rawList)) {
			rawList = rawList.replaceAll("\\[", "");
			rawList = rawList.replaceAll("\\]", "");
			rawList = rawList.replaceAll("\"", "");
			rawList = rawList.replaceAll("\"", "");
			rawList = rawList.replaceAll("^( *, *)+", "");
			// Stripping can leave nothing, as with "[]", so the split is skipped. A trailing
			// comma, as in "a,", yields no empty last piece because String.split drops trailing
			// empty strings.
			if (!TextUtils.isEmpty(rawList)) {
				rawList = StringUtils.join(rawList.split("\\s*,[,\\s]*"), ",");
			}
		}
		return rawList;
	}
	
	/**
	 * POSTs an empty JSON object, with the Feature in the product query parameter through its
	 * string form. A null callback means no cache update follows; the method returns true unless
	 * execute2 throws.
	 */
	public boolean postVoicemail(String lineId, Feature type) throws ApiException {
		// An empty or null line id is rejected before any request is built, as in getVoicemail and
		// putVoicemailSettings.
		if (TextUtils.isEmpty(lineId)) {
			throw new GeneralException(-109);
		}		
		
		String currentUserId = application.getContactStore().getUserId();
		String url = baseUrl + currentUserId
				+ "/line/" + lineId + "/voiceMail?product=" + type;
		HttpRequest request = new HttpRequest(url);
		request.setMethod(HttpMethod.POST);
		request.setBody("ws_middle_voicemail_post");
		String mediaType = "application/json";
        RequestBody body = RequestBody.create(MediaType.parse(mediaType), "{}");
		
		execute2(request, body, (JsonCallback) null);

		return true;
	}
	
	public boolean setPushMail(String lineId, PushMailMode pushMailNotificationState, String pushMailEmailAddress) throws ApiException {
		if (TextUtils.isEmpty(lineId)) {
			throw new GeneralException(-109);
		}		
		
		JSONObject body = new JSONObject();
		try {
			// The enum is stored as an object in the JSONObject. With org.json, putting a null
			// address removes the key, so the body then carries only the notification state.
			body.put("pushMailNotificationState", pushMailNotificationState);
			body.put("pushMailEmailAddress", pushMailEmailAddress);
		} catch (JSONException e) {
			throw new LoadException(-3);
		}
		
		// The same body object goes to PushMailCallback, so the cache receives exactly the values
		// that were sent.
		return putVoicemailSettings(lineId, body, new PushMailCallback(lineId, body));
	}
	
	/**
	 * No line id check here; putVoicemailSettings performs it before any request.
	 */
	public boolean setArchiveAddresses(String lineId, List<String> list) throws ApiException {
		JSONObject body = new JSONObject();
		JSONArray addresses = new JSONArray(list);
		try {
			body.put("emailAddressToArchive", addresses);
		} catch (JSONException e) {
			throw new LoadException(-3);
		}
		
		return putVoicemailSettings(lineId, body, new ArchiveCallback(lineId, body));
	}

	/**
	 * Shared PUT path for every setter: data is serialised with toString into a JSON request body
	 * and the callback is passed to execute2. A null callback, as from setSecretCode, leaves the
	 * cache untouched. Returns true whenever execute2 does not throw.
	 */
	public final boolean putVoicemailSettings(String lineId, JSONObject data, JsonCallback callback) throws ApiException {
		if (TextUtils.isEmpty(lineId)) {
			throw new GeneralException(-109);
		}		
		
		String currentUserId = application.getContactStore().getUserId();
		String url = baseUrl + currentUserId
				+ "/line/" + lineId + "/voiceMail";
		HttpRequest request = new HttpRequest(url);
		request.setMethod(HttpMethod.PUT);
		request.setBody("ws_middle_voicemail_put");
		String mediaType = "application/json";
        RequestBody body = RequestBody.create(MediaType.parse(mediaType), data.toString());
		
		execute2(request, body, callback);

		return true;
	}
	
	public boolean setCallScreening(String lineId, boolean enabled) throws ApiException {
		JSONObject body = new JSONObject();
		try {
			body.put("callScreeningState", enabled);
		} catch (JSONException e) {
			throw new LoadException(-3);
		}
		
		return putVoicemailSettings(lineId, body, new CallScreeningCallback(lineId, body));
	}

	public boolean setSecretCode(String lineId, boolean enabled, String secretCode) throws ApiException {
		JSONObject body = new JSONObject();
		try {
			body.put("secretCodeState", enabled);
			body.put("secretCode", secretCode);
		} catch (JSONException e) {
			throw new LoadException(-3);
		}
		
		// No callback is passed, so the cached secret code state is not updated after this PUT.
		return putVoicemailSettings(lineId, body, null);
	}
	
	/**
	 * Turns the two flags into two server states that are never both true. enabled takes priority:
	 * (true, true) and (true, false) send SMS true and icon false, (false, true) sends false and
	 * true, and (false, false) turns both off.
	 */
	public final boolean setSmsNotification(String lineId, boolean enabled, boolean statusBar) throws ApiException {
		JSONObject body = new JSONObject();
		try {
			if (enabled) {
				body.put("smsNotificationState", true);
				body.put("smsIconNotificationState", false);
			} else if (statusBar) {
				body.put("smsNotificationState", false);
				body.put("smsIconNotificationState", true);
			} else {
				body.put("smsNotificationState", false);
				body.put("smsIconNotificationState", false);
			}
		} catch (JSONException e) {
			throw new LoadException(-3);
		}
		
		return putVoicemailSettings(lineId, body, new SmsNotificationCallback(lineId, body));
	}
	
	/**
	 * The task stores the cached settings in its result field and always reports success. The call
	 * inside resolves to the one-argument loadSettings, so it reads the cache rather than
	 * recursing into this method.
	 */
	public Cancelable loadSettings(final String lineId, int nbTries, int delay, ActionCallback cb, Object... args) {
		LegacyRequestTask task = new LegacyRequestTask(cb, args) {
			@Override
			public boolean execute() throws Exception {
				result = loadSettings(lineId);
				return true;
			}
		};
		application.getSettings().execute(task, nbTries, delay);
		return task;
	}

	/**
	 * The same cached settings load, for the notification settings screen.
	 */
	public Cancelable fetchOptions(String lineId, int nbTries, int delay, ActionCallback cb, Object... args) {
		return loadSettings(lineId, nbTries, delay, cb, args);
	}

	/**
	 * The same cached settings load, for the call screening filter screen.
	 */
	public Cancelable requestFilter(String lineId, int nbTries, int delay, ActionCallback cb, Object... args) {
		return loadSettings(lineId, nbTries, delay, cb, args);
	}

	/**
	 * Same task pattern; enabled is captured without final, which compiles because it is never
	 * reassigned.
	 */
	public Cancelable updateRecordingMode(final String lineId, boolean enabled, int nbTries, int delay, ActionCallback cb, Object... args) {
		LegacyRequestTask task = new LegacyRequestTask(cb, args) {
			@Override
			public boolean execute() throws Exception {
				return setMediaBoxRecord(lineId, enabled);
			}
		};
		application.getSettings().execute(task, nbTries, delay);
		return task;
	}

	/**
	 * GETs the line's settings with no request body; the cache is replaced by
	 * GetVoicemailCallback, and true is returned as soon as execute2 returns.
	 */
	public boolean getVoicemail(String lineId) throws ApiException {
		if (TextUtils.isEmpty(lineId)) {
			throw new GeneralException(-109);
		}		
		
		String currentUserId = application.getContactStore().getUserId();
		String url = baseUrl + currentUserId + "/line/" + lineId + "/voiceMail";
		HttpRequest request = new HttpRequest(url);
		request.setMethod(HttpMethod.GET);
		request.setBody("ws_middle_voicemail_get");
		
		// Retrieve response
		execute2(request, null, new GetVoicemailCallback(lineId));

		return true;
	}
	public boolean setMediaBoxRecord(String lineId, boolean enabled) throws ApiException {
		JSONObject body = new JSONObject();
		try {
			body.put("mediaBoxRecordState", enabled);
		} catch (JSONException e) {
			throw new LoadException(-3);
		}
		
		return putVoicemailSettings(lineId, body, new MediaBoxRecordCallback(lineId, body));
	}
	
	/**
	 * Reads only the local cache through a new VoiceMailDao; no network call is made, so the
	 * values reflect the last successful getVoicemail or setter callback.
	 */
	public VoiceMailSettings loadSettings(String lineId) {
		return new VoiceMailDao(cacheSession).loadVoiceMail(lineId);
	}
	
	public class GetVoicemailCallback implements JsonCallback {
		public final String lineId;

		public GetVoicemailCallback(String lineId) {
			this.lineId = lineId;
		}
		
		@Override
		public void onResult(JSONObject result) throws ApiException {
			// Cache data
			result = result.optJSONObject("result");
			// A response without a "result" object is ignored and the cached row stays as it was.
			if (result != null) {
				try {
					// If emailAddressToArchive arrives as a JSON array, optString yields its JSON
					// text, such as ["a","b"], which normalizeAddressList turns into a,b before
					// caching; a missing key yields an empty string, which stays empty.
					String emailsArchived = result.optString("emailAddressToArchive");
					result.put("emailAddressToArchive", normalizeAddressList(emailsArchived));
					
					VoiceMailDao dao = new VoiceMailDao(cacheSession);
					
					// Delete then insert inside one transaction, so the old row is replaced as a
					// single unit; the JSON edit is done before the transaction begins, and event
					// 13 is sent only after the commit.
					cacheSession.beginTransaction();
					dao.deleteVoiceMail(lineId);
					dao.insertVoiceMail(lineId, result);
					cacheSession.commitTransaction();
					MessageNotifier.getInstance().sendEvent(13);
				} catch (JSONException e) {
					throw new LoadException(-3);
				}
			}
		}
	}
	
	/**
	 * The server response is ignored; the cache is updated from the request body, so it reflects
	 * what was sent once execute2 calls back.
	 */
	public class PushMailCallback implements JsonCallback {
		public final String lineId;
		public final JSONObject body;

		public PushMailCallback(String lineId, JSONObject body) {
			this.body = body;
			this.lineId = lineId;
		}
		
		@Override
		public void onResult(JSONObject value) throws ApiException {
			new VoiceMailDao(cacheSession).updatePushMailSettings(lineId, body);
		}
	}
	
	/**
	 * Like PushMailCallback, caches the sent archive address array and sends no event.
	 */
	public class ArchiveCallback implements JsonCallback {
		public final String lineId;
		public final JSONObject body;

		public ArchiveCallback(String lineId, JSONObject body) {
			this.body = body;
			this.lineId = lineId;
		}
		
		@Override
		public void onResult(JSONObject value) throws ApiException {
			new VoiceMailDao(cacheSession).updateEmailAddressToArchive(lineId, body);
		}
	}
	
	public class SmsNotificationCallback implements JsonCallback {
		public final String lineId;
		public final JSONObject body;
		
		public SmsNotificationCallback(String lineId, JSONObject body) {
			this.body = body;
			this.lineId = lineId;
		}
		
		@Override
		public void onResult(JSONObject value) throws ApiException {
			new VoiceMailDao(cacheSession).updateSmsSettings(lineId, body);
			// The event follows the cache write, so a listener that reads the cache on receiving
			// it sees the new SMS flags.
			MessageNotifier.getInstance().sendEvent(15);
		}
	}
	
	public class CallScreeningCallback implements JsonCallback {
		public final String lineId;
		public final JSONObject body;
		
		public CallScreeningCallback(String lineId, JSONObject body) {
			this.body = body;
			this.lineId = lineId;
		}
		
		@Override
		public void onResult(JSONObject value) throws ApiException {
			new VoiceMailDao(cacheSession).updateCallScreeningState(lineId, body);
			// Same order as the SMS callback: cache the sent screening state first, then notify.
			MessageNotifier.getInstance().sendEvent(16);
		}
	}
	
	public class MediaBoxRecordCallback implements JsonCallback {
		public final String lineId;
		public final JSONObject body;
		
		public MediaBoxRecordCallback(String lineId, JSONObject body) {
			this.body = body;
			this.lineId = lineId;
		}
		
		@Override
		public void onResult(JSONObject value) throws ApiException {
			new VoiceMailDao(cacheSession).updateMediaBoxRecordState(lineId, body);
			// Same order again: the recording state is cached before event 17 is sent.
			MessageNotifier.getInstance().sendEvent(17);
		}
	}
}
