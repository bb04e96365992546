/*
 * Obtains an authentication token from a CAS web service through Retrofit, choosing between two
 * lazily built clients by the configured mode. requestToken checks the inputs, builds the
 * Authorization and secret headers from the CAS version and config, and makes a blocking call.
 * Every failure becomes a LoginException and is also reported through AppEvents under a tag that
 * depends on mode and version. HTTP errors other than 401 are parsed by handleErrorResponse, which
 * maps the service's error code through errorCodes.
 */
package app.login.cas;

import org.slf4j.LoggerFactory;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.auth.token.api.TokenRequester;
import app.bridge.AppEvents;
import app.login.cas.model.CasLoginConfig;
import app.login.errors.LoginException;
import app.strings.StringDecoder;
import app.util2.BaseHelper;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.data.controller.dalrera.data.CreateToken;
import com.welvelia.android.vvm.data.controller.dalrera.data.CreateTokenResponse;

import okhttp3.ResponseBody;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.HashMap;

/**
 * Token requester by CAS
 *
 */
public class CasTokenProvider implements TokenRequester {

	static {
		LoggerFactory.getLogger(CasTokenProvider.class);
	}

	/**
	 * Maps the service's error code strings to LoginException codes. Unlisted codes fall back to
	 * -54, the same value used here for authentication and technical errors. -50 matches the code
	 * that requestToken uses for an empty login or password.
	 */
	public static final HashMap<String, Integer> errorCodes = new HashMap<String, Integer>() {{
		put("ACCOUNT_LOCKED_EXCEPTION", -51);
		put("BAD_CREDENTIALS_EXCEPTION", -50);
		put("AUTHENTICATION_EXCEPTION", -54);
		put("TECHNICAL_EXCEPTION", -54);
	}};
	public final Context context;
	public final OkHttpClient.Builder clientBuilder;
	public final CasLoginConfig config;
	public Retrofit ceRetrofit = null;
	public Retrofit cveRetrofit = null;

	public CasTokenProvider(final Context context,
							final CasLoginConfig config,
							final OkHttpClient.Builder clientBuilder) {
		this.context = context.getApplicationContext();
		this.clientBuilder = clientBuilder;
		this.config = config;
		// For CAS version 3 the constructor rejects a config without its own login or password;
		// encryptCredentials sends that pair in the Authorization header.
		if (config.getCasVersion() == 3) {
			if (config.getLogin() == null) {
				throw new IllegalArgumentException("Secret login is needed for Cas v3");
			}
			if (config.getPassword() == null) {
				throw new IllegalArgumentException("Secret pwd is needed for Cas v3");
			}
		}
	}

	/**
	 * Builds the client once and caches it in ceRetrofit. A supplied clientBuilder is used and
	 * gets the listener attached; otherwise a fresh builder is created. The base URL comes from
	 * StringDecoder.
	 */
	public final Retrofit getCeRetrofit() {
		if (ceRetrofit == null) {
			final OkHttpClient.Builder builder = (clientBuilder != null) ? clientBuilder
					: new OkHttpClient.Builder();
			BaseHelper.attachListener(builder);

			final String mainEndpoint =
					StringDecoder.decode("CE");

			ceRetrofit = new Retrofit.Builder()
					.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
					.baseUrl(mainEndpoint)
					.client(builder.build())
					.build();
		}

		return ceRetrofit;
	}

	/**
	 * Same lazy construction as getCeRetrofit, cached in cveRetrofit, and used for any mode other
	 * than CAS_MODE_MAIN.
	 */
	public final Retrofit getCveRetrofit() {
		if (cveRetrofit == null) {
			final OkHttpClient.Builder builder = (clientBuilder != null) ? clientBuilder
					: new OkHttpClient.Builder();
			BaseHelper.attachListener(builder);

			final String mainEndpoint =
					StringDecoder.decode("CVE");

			cveRetrofit = new Retrofit.Builder()
					.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
					.baseUrl(mainEndpoint)
					.client(builder.build())
					.build();
		}

		return cveRetrofit;
	}

	public String formatWsError(final Application application,
								final String code,
								final String message) {
		return application.getString(R.string.error_format_ws, code, message);
	}

	/**
	 * Performs a blocking network call, so it must not be called on the UI thread.
	 */
	@Override
	public String requestToken(final String login,
							   final String pwd) throws LoginException {

		// The password is checked before the login; if either is null or empty, the call fails
		// with code -50 before any network call.
		if (TextUtils.isEmpty(pwd)) {
			throw new LoginException(-50,
					"");
		} else if (TextUtils.isEmpty(login)) {
			throw new LoginException(-50,
					"");
		} else {
			// Manage VIP mode/Dev Env
			final int mode = config.getMode();
			final int casVersion = config.getCasVersion();
			// if VIP, request cveTokenRetrofit
			final Retrofit retrofit = (mode != CasLoginConfig.CAS_MODE_MAIN) ? getCveRetrofit() :
					getCeRetrofit();

			// Any mode other than CAS_MODE_MAIN selects the _vip tag resource, which, like the
			// other tag, is formatted with the CAS version.
			final int resId = (mode != CasLoginConfig.CAS_MODE_MAIN) ? R.string.dalrera_account_sfr_tag_create_token_vip : R.string.dalrera_account_sfr_tag_create_token;
			final String tagCreateToken = context.getString(resId, casVersion);

			final Application application = (Application) context.getApplicationContext();

			try {
				String secret;
				// In version 3 the user's own login and password go in the secret header, while
				// Authorization carries the configured pair. In version 2 Authorization carries
				// the user's pair and secret stays null.
				if (casVersion == CasLoginConfig.CAS_VERSION_3) {
					secret = Credentials.basic(login, pwd);
				} else {
					secret = null;
				}

				final retrofit2.Call<CreateTokenResponse> call;
				// Retrofit leaves out headers whose value is null, so the mb header is sent only
				// in CAS_MODE_DEV. The path version is written as, for example, "3.0" for version
				// 3.
				call = retrofit.create(CasTokenService.class).createToken(
						encryptCredentials(login, pwd, casVersion),
						secret,
						mode == CasLoginConfig.CAS_MODE_DEV ? Boolean.TRUE : null,
						casVersion + ".0",
						1296000L);

				final Response<CreateTokenResponse> response = call.execute();

				// A success returns the token only when body, createToken and token are all
				// present. An empty token is reported as error -1 and a missing body or
				// createToken as -2; both are thrown as -54.
				if (response.isSuccessful()) {
					// Request success
					final CreateTokenResponse createTokenResponse = response.body();

					if (createTokenResponse != null) {
						// extract CreateToken object
						final CreateToken createToken = createTokenResponse.getCreateToken();
						if (createToken != null) {
							final String token = createToken.getToken();
							if (TextUtils.isEmpty(token)) {
								AppEvents.sendDetailed(application, tagCreateToken, "error", application.getString(R.string.error_format_app, "-1"));
								throw new LoginException(-54, "");
							}
							// success
							AppEvents.sendDetailed(application, tagCreateToken, "ok", null);
							return token;
						}
					}

					// technical error detected
					AppEvents.sendDetailed(application, tagCreateToken, "error", application.getString(R.string.error_format_app, "-2"));
					throw new LoginException(-54, "");

				} else if (response.code() == 401) {
					// Unauthorized, thus no error body but full available info
					final String code = "" + response.code();
					AppEvents.sendDetailed(application, tagCreateToken, "error", formatWsError(application, code, null));
					throw new LoginException(-54,
							"");
				} else {
					// check errors
					handleErrorResponse(retrofit, response, application, tagCreateToken);
				}

			} catch (final IOException e) {
				// Network failures end up here, as does any IOException thrown while
				// handleErrorResponse converts the error body; both become code -54.
				AppEvents.sendDetailed(application, tagCreateToken, "error", application.getString(R.string.error_format_net, e.getClass().getName()));
				// Service is down or network is down.
				throw new LoginException(-54, "");
			}
		}

		// Unreachable: handleErrorResponse always throws
		return null;
	}

	/**
	 * For version 3, the configured login and password are encoded as HTTP Basic credentials when
	 * both are set. Otherwise, and for every other version, the caller's login and password are
	 * used.
	 */
	public final String encryptCredentials(final String login,
										   final String pwd,
										   final int casVersion) {
		if (casVersion == CasLoginConfig.CAS_VERSION_3) {
			final String login1 = config.getLogin();
			final String password1 = config.getPassword();
			if (login1 != null && password1 != null) {
				return Credentials.basic(login1, password1);
			}
		}
		return Credentials.basic(login, pwd);
	}

	/**
	 * Always throws. An error body with an error code gives that code's mapped value, or -54 if
	 * the code is unmapped, together with the service's message. A body without a code is reported
	 * as -4 and thrown as -54. A missing error body reports the HTTP status and throws -54.
	 */
	public final void handleErrorResponse(final Retrofit retrofit,
										  final Response<CreateTokenResponse> response,
										  final Application application,
										  final String tagCreateToken) throws LoginException, IOException {
		final ResponseBody errorBody = response.errorBody();
		if (errorBody != null) {
			final CreateTokenResponse errorResponse =
					(CreateTokenResponse) retrofit.responseBodyConverter(CreateTokenResponse.class, new Annotation[0]).convert(errorBody);

			if (errorResponse != null) {
				final CreateToken errorResponseExp = errorResponse.getCreateToken();
				if (errorResponseExp != null) {
					final String errorResponseExpMessage = errorResponseExp.getErrorCode();
					if (errorResponseExpMessage != null) {
						// code & message errors
						AppEvents.sendDetailed(application, tagCreateToken, "error", formatWsError(application, errorResponseExpMessage, null));
						final String message = errorResponseExp.getErrorMessage();

						final Integer code = errorCodes.get(errorResponseExpMessage);
						if (code != null) {
							throw new LoginException(code, message);
						} else {
							throw new LoginException(-54, message);
						}
					}
				}
			}
			// technical error detected. Error code unknown
			AppEvents.sendDetailed(application, tagCreateToken, "error", application.getString(R.string.error_format_app, "-4"));
			throw new LoginException(-54, "");

		} else {
			AppEvents.sendDetailed(application, tagCreateToken, "error", application.getString(R.string.error_format_http, response.code()));
			throw new LoginException(-54, "");
		}

	}

	/**
	 * Marker interface implemented by CAS login configurations
	 *
	 */
	public interface TokenCallback {

	}

}
