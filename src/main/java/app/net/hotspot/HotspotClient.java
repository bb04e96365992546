/*
 * Sends HTTP requests on Android, first applying a ConnectionPolicy that may switch WiFi on or off
 * and may refuse to proceed yet. The sendRequest methods wrap a byte array into a body and hand it
 * to executeRequest, which makes up to five attempts with two-second pauses, rewrites the URL per
 * the policy, sets headers, sends a GET or POST and follows 301 and 302 itself by recursion.
 * Failures surface as HotspotException codes. loadBitmap uses the same path to decode an image.
 * The system managers are resolved once in the constructor and are null without a context.
 */
package app.net.hotspot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * Hotspot HTTP client for android devices.
 */
public class HotspotClient {

	/** The android context for system services. */
	public final Context context;

	/** The Wifi manager to manage the wifi interface. */
	public final WifiManager wifiManager;

	/** The connectivity manager for the different connections. */
	public final ConnectivityManager connectivityManager;

	/** The telephony manager for the network states. */
	public final TelephonyManager telephonyManager;

	/** The default connection policy. */
	public ConnectionPolicy defaultPolicy;

	/** The network to open connections on, if set. */
	public Network network;

	/** The connect timeout. */
	public int connectTimeout = 2000;

	/** The read timeout. */
	public int readTimeout = 10000;

	/** Will send carrier specific headers if true. */
	public static boolean carrierHeaders = false;

	/** Allows to add a custom header to the request. */
	public Map<String, String> requestHeaders;

	/** The hotspot login username. */
	public String username = null;

	/** The hotspot password. */
	public String password = null;

	/** The user agent for the client. */
	public String userAgent = null;

	/**
	 * HotspotClient constructor with default timeouts.
	 *
	 * @param defaultContext the default context
	 */
	public HotspotClient(Context defaultContext) {

		// Delegates with the same values as the field initializers: 2000 ms to connect and 10000
		// ms to read.
		this(defaultContext, 2000, 10000);
	}

	/**
	 * HotspotClient constructor.
	 *
	 * @param defaultContext the default context
	 * @param connectTimeout the connect timeout
	 * @param readTimeout the read timeout
	 */
	public HotspotClient(Context defaultContext, int connectTimeout, int readTimeout) {

		context = defaultContext;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;

		// Without a context all three managers stay null, and applyNetworkPolicy returns the
		// policy unchanged before it would use them.
		if (context == null)
		{
			wifiManager = null;
			connectivityManager = null;
			telephonyManager = null;
		}
		else
		{
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			wifiManager.isWifiEnabled();
		}

		// The all-false policy used whenever a request passes a null policy.
		defaultPolicy = new ConnectionPolicy();
	}

	/**
	 * Reads as a string from a reader.
	 *
	 * @param reader the reader
	 * @param charSet the char set
	 * @return the string
	 */
	public static String readText(Reader reader, String charSet) {
		String text = "";

		BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(reader, 8 * 1024);
			StringBuilder sb = new StringBuilder();
			String line;

			// Each line gets a trailing newline, so input "a\r\nb" yields "a\nb\n" with line
			// endings normalised.
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
				sb.append('\n');
			}

			// Assigned only after the whole input is read, so an IOException partway returns the
			// empty string and drops the partial text.
			text = sb.toString();
		} catch (IOException e) {
		} finally {
			try {
				if (bufferedReader != null) {
					// Closing the BufferedReader also closes the reader that was passed in.
					bufferedReader.close();
				}
			} catch (IOException e) {
			}
		}

		return text;
	}

	/**
	 * Loads an image from the given URL.
	 *
	 * @param url the url
	 * @param outWidth the output Width
	 * @param outHeight the output Height
	 * @return the bitmap
	 * @throws HotspotException the hotspot exception
	 */
	public Bitmap loadBitmap(String url, int outWidth, int outHeight) throws HotspotException {

		Bitmap image = null;
		HttpURLConnection request;

		InputStream inputStream = null;
		BufferedInputStream bufferedStream = null;

		// The empty policy bypasses defaultPolicy, so no radio rule, HTTPS upgrade or secret
		// applies to image downloads.
		try {
			// Execute the request with an empty policy
			request = sendRequestWithPolicy(url, null, null, 0, "identity", new ConnectionPolicy());

			// A null connection yields a null bitmap rather than an exception.
			if (null == request) {
				return image;
			}

			// Any other status returns null without reading the response body.
			if (request.getResponseCode() == HttpURLConnection.HTTP_OK
					|| request.getResponseCode() == HttpURLConnection.HTTP_CREATED) {

				inputStream = request.getInputStream();

				bufferedStream = new BufferedInputStream(inputStream, 8 * 1024);

				BitmapFactory.Options options = new BitmapFactory.Options();
				// Non-positive sizes leave the options at their defaults.
				if (outWidth > 0) {
					options.outWidth = outWidth;
				}
				if (outHeight > 0) {
					options.outHeight = outHeight;
				}

				options.outMimeType = request.getContentType();
				final int contentLength = request.getContentLength();
				// With a known length the body is read into one array before decoding; with no
				// Content-Length (-1) the stream is decoded directly through SkipInputStream.
				if (contentLength > 0) {
					byte[] pictureData = new byte[contentLength];

					int totalRead = 0;
					int read;
					// Read until the buffer is full or the stream ends
					do {
						// Each read starts at the fill offset and asks only for the remaining
						// space: with 1000 bytes expected and 600 read, the next call asks for 400
						// at offset 600.
						read = bufferedStream.read(pictureData, totalRead, contentLength - totalRead);

						totalRead += read;
					} while (totalRead < contentLength && read >= 0);

					image = BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length, options);
				} else {

					image = BitmapFactory.decodeStream(new SkipInputStream(bufferedStream), null, options);
				}
			}

		} catch (IOException e) {
			// Both IO failures and running out of memory on a large image map to code 1.
			throw new HotspotException(1);
		} catch (OutOfMemoryError e) {
			throw new HotspotException(1);
		} finally {
			try {
				// Closing the buffered stream also closes the stream it wraps, so the second close
				// repeats it.
				if (bufferedStream != null) {
					bufferedStream.close();
				}

				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
			}
		}

		return image;
	}

	/**
	 * Apply network policy.
	 *
	 * @param policy the policy
	 * @return the applied policy, or null if the policy could not be applied yet
	 * @throws HotspotException the hotspot exception
	 */
	public ConnectionPolicy applyNetworkPolicy(ConnectionPolicy policy) throws HotspotException {

		// A null policy falls back to defaultPolicy, read at call time, so changing that field
		// affects later requests.
		ConnectionPolicy compiledPolicy = policy;
		if (compiledPolicy == null) {
			compiledPolicy = defaultPolicy;
		}

		// No context means no managers, so nothing is checked or changed.
		if (context == null) {
			return compiledPolicy;
		}

		// On devices without mobile data this info may be null, which the branches below test for.
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		int networkType = telephonyManager.getNetworkType();

		/*
		 * FORBID HAS PRIORITY OVER FORCE
		 */

		if (compiledPolicy.isForbidWifi()) {
			// Turns WiFi off, then returns null while WiFi still reports connecting, so the caller
			// waits and calls again until it has gone down.
			if (wifiManager.isWifiEnabled()) {
				wifiManager.disconnect();
				wifiManager.setWifiEnabled(false);
			}

			if (wifiInfo.isConnectedOrConnecting()) {
				return null;
			}
		} else if (compiledPolicy.isForbidUmts()) {
			// Forbidding mobile only brings WiFi up and reconnects it; it cannot turn mobile off,
			// so it returns null while mobile is still up.
			if (!wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(true);
			}

			if (!wifiInfo.isConnectedOrConnecting()) {
				wifiManager.reconnect();
			}

			if (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) {
				return null;
			}
		}

		else if (compiledPolicy.isForceUmtsIfAvailable()) {

			// Mobile counts as unusable when absent, unavailable, EDGE or GPRS; then WiFi is
			// brought up as a fallback, otherwise WiFi is disconnected so traffic goes over
			// mobile.
			if (mobileInfo == null || !mobileInfo.isAvailable() || networkType == TelephonyManager.NETWORK_TYPE_EDGE
					|| networkType == TelephonyManager.NETWORK_TYPE_GPRS) {
				if (!wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(true);
				}

				if (!wifiInfo.isConnectedOrConnecting()) {
					wifiManager.reconnect();
				}
			} else {
				wifiManager.disconnect();
			}
		} else if (compiledPolicy.isForceWifiIfAvailable()) {
			// Same WiFi bring-up as the fallback above, with no condition on mobile.
			if (!wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(true);
			}

			if (!wifiInfo.isConnectedOrConnecting()) {
				wifiManager.reconnect();
			}
		}

		/*
		 * ENSURE ASSERTION STEP
		 */

		if (compiledPolicy.isAssertUmtsIfRadioNetwork() && mobileInfo != null && mobileInfo.isConnected()
				&& (networkType == TelephonyManager.NETWORK_TYPE_EDGE || networkType == TelephonyManager.NETWORK_TYPE_GPRS)) {
			// A connected EDGE or GPRS link is refused whichever radio branch ran, so the caller
			// retries later.
			return null;
		}

		// A non-null result means the caller may send now.
		return compiledPolicy;
	}

	/**
	 * Executes the given HTTP request, retrying if needed. Returns the resulting
	 * HttpURLConnection to the caller in order to read results.
	 *
	 * @param url the url
	 * @param body the body
	 * @param acceptEncoding the accept encoding
	 * @param cookie the cookie
	 * @param policy the policy
	 * @param nbRedirect the nb redirect
	 * @return the http url connection
	 * @throws HotspotException the hotspot exception
	 */
	public HttpURLConnection executeRequest(final String url, RequestBody body, final String acceptEncoding,
			final String cookie, ConnectionPolicy policy, final int nbRedirect) throws HotspotException {

		// The first request plus up to ten followed redirects are allowed; an eleventh redirect
		// fails with code 6.
		if (nbRedirect > 10) {
			throw new HotspotException(6);
		}

		// Only URLs starting with "http" pass, which covers both http and https; anything else
		// fails with code 4.
		if (null == url || !url.startsWith("http")) {
			throw new HotspotException(4);
		}

		HttpURLConnection urlConnection = null;
		// The counter is tested and then decremented, so the body runs five times with trial 4, 3,
		// 2, 1, 0; trial > 0 means another attempt remains.
		for (int trial = 5; trial-- > 0; urlConnection = null) {

			DataOutputStream wr = null;

			try {

				ConnectionPolicy appliedPolicy = applyNetworkPolicy(policy);

				// Null means the network is not ready: wait two seconds and try again, or fail
				// with code 2 on the last pass.
				if (appliedPolicy == null) {

					if (trial > 0) {

						try {
							Thread.sleep(2000);
							continue;
						} catch (InterruptedException e) {
							throw new HotspotException(10);
						}
					}

					throw new HotspotException(2);
				}

				// Sets the correct scheme
				String urlString = url;
				NetworkInfo wifiInfo = (connectivityManager != null)
						? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;

				// The scheme upgrade and query secrets apply only to the first request, so
				// redirect locations are used as given.
				if (appliedPolicy.isAllowedOn(wifiInfo) && nbRedirect == 0) {
					urlString = urlString.replaceFirst("http:", "https:");

					if ((appliedPolicy.isUseSecretsWithHttps())) {
						urlString += (urlString.indexOf('?') >= 0) ? "&" : "?";
						urlString += "login=" + URLEncoder.encode(appliedPolicy.getLogin(), "UTF-8");
						urlString += "&password=" + URLEncoder.encode(appliedPolicy.getPassword(), "UTF-8");
					}
				}

				// Only spaces are escaped; callers must encode other characters themselves.
				urlString = urlString.replace(" ", "%20");
				URL urlObject = new URL(urlString);

				// Use network object if possible
				if ((network != null) && (Build.VERSION.SDK_INT >= 21)) {
					urlConnection = (HttpURLConnection) network.openConnection(urlObject);
				} else {
					urlConnection = (HttpURLConnection) urlObject.openConnection();
				}

				urlConnection.setConnectTimeout(connectTimeout);
				urlConnection.setReadTimeout(readTimeout);

				// Redirects the connection does not follow itself come back as 301 or 302 and
				// reach the check below.
				urlConnection.setInstanceFollowRedirects(true);

				// Custom headers go first, so a Cookie, Authorization or User-agent set below
				// replaces one of the same name, while Accept-Encoding is appended to.
				if (requestHeaders != null) {
					for (String header : requestHeaders.keySet()) {
						urlConnection.setRequestProperty(header, requestHeaders.get(header));
					}

				}

				if (acceptEncoding != null) {
					// A custom "gzip" plus acceptEncoding "identity" gives "gzip,identity".
					String curReqField = urlConnection.getRequestProperty("Accept-Encoding");
					if (curReqField != null) {
						curReqField += "," + acceptEncoding;
						urlConnection.setRequestProperty("Accept-Encoding", curReqField);
					} else {
						urlConnection.setRequestProperty("Accept-Encoding", acceptEncoding);
					}
				}

				if (cookie != null) {
					urlConnection.setRequestProperty("Cookie", cookie);
				}

				// Basic auth sends the base64 of this client's "username:password", not the
				// policy's login and password.
				if (appliedPolicy.isUseAppSecrets() && (username != null) && (password != null)) {

					// HTTP Basic Auth
					urlConnection.setRequestProperty("Authorization",
							"Basic " + Base64Encoder.encode((username + ":" + password).getBytes()));
				}

				if (userAgent != null) {

					urlConnection.setRequestProperty("User-agent", userAgent);
				}

				if (carrierHeaders) {
					urlConnection.setRequestProperty("Apn", "sl2sfr");
					urlConnection.setRequestProperty("x-up-calling-line-id", "33600000000");
					urlConnection.setRequestProperty("x-nokia-bearer", "UMTS");
				}

				// A body is sent only with a content type and a positive length; otherwise the
				// request is a GET and the body is dropped.
				if (body != null && body.getContentType() != null && body.getLength() > 0) {
					urlConnection.setRequestMethod("POST");
					urlConnection.setRequestProperty("Content-Type", body.getContentType());
					urlConnection.setRequestProperty("Content-Length", Long.toString(body.getLength()));
					urlConnection.setUseCaches(false);
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);

					// Opening the output stream connects; the body is written and flushed before
					// the response code is read.
					wr = new DataOutputStream(urlConnection.getOutputStream());
					body.writeTo(wr);
					wr.flush();
				} else {

					urlConnection.setRequestMethod("GET");

					urlConnection.setUseCaches(false);
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(false);

					urlConnection.connect();
				}

				// Each follow reuses the caller's policy unless app secrets must be dropped for
				// the new location; returning ends this call's retry loop.
				if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
						|| urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {

					String redirectedUrl = urlConnection.getHeaderField("Location");

					if (null != redirectedUrl) {
						ConnectionPolicy redirectPolicy = policy;
						if (appliedPolicy.isUseAppSecrets() && !keepsCredentials(urlObject, redirectedUrl)) {
							redirectPolicy = withoutAppSecrets(appliedPolicy);
						}
						// The same body and cookie go to the new location, so a POST stays a POST.
						return executeRequest(redirectedUrl, body, acceptEncoding, cookie, redirectPolicy, nbRedirect + 1);
					}

					// A redirect without Location fails with code 5 and is not retried, since
					// HotspotException is not an IOException.
					throw new HotspotException(5);
				}

				// -1 means no valid HTTP response; raising an IOException sends it through the
				// retry path.
				if (urlConnection.getResponseCode() == -1) {
					throw new IOException("Socket not opened");
				}

				return urlConnection;

			} catch (UnknownHostException e) {

				// handleRetry sleeps and lets the loop continue, or on the last pass throws code 7
				// wrapping this exception.
				handleRetry(e, "UnknownHostException error in HTTP request: ", trial > 0);

			} catch (SocketException e) {

				handleRetry(e, "Network error in HTTP request: ", trial > 0);

			} catch (IOException e) {

				handleRetry(e, "IO Error in HTTP request: ", trial > 0);
			} finally {
				try {
					// Runs on every pass, including the one that returns, so the body stream is
					// always closed; close errors are ignored.
					if (wr != null) {
						wr.close();
					}
				} catch (Exception e) {
				}
			}
		}

		// Not reached: the last attempt either returns or throws
		return urlConnection;
	}

	/**
	 * Tells whether the app's credentials may follow a redirect: the host must stay
	 * the same and an HTTPS request must not move to plain HTTP.
	 *
	 * @param from the url that was requested
	 * @param location the redirect location
	 * @return true if the credentials may be sent to the location
	 */
	private static boolean keepsCredentials(URL from, String location) {
		try {
			URL to = new URL(from, location);
			return from.getHost().equalsIgnoreCase(to.getHost())
					&& (!"https".equalsIgnoreCase(from.getProtocol()) || "https".equalsIgnoreCase(to.getProtocol()));
		} catch (MalformedURLException e) {
			// An unparseable location drops the credentials.
			return false;
		}
	}

	/**
	 * Returns a copy of the given policy which does not use the app's credentials.
	 *
	 * @param policy the policy to copy
	 * @return the copy
	 */
	private static ConnectionPolicy withoutAppSecrets(ConnectionPolicy policy) {
		// Copies every field but clears useAppSecrets, leaving the caller's policy unchanged.
		ConnectionPolicy copy = new ConnectionPolicy();
		copy.login = policy.login;
		copy.password = policy.password;
		copy.forbidUmts = policy.forbidUmts;
		copy.forceUmtsIfAvailable = policy.forceUmtsIfAvailable;
		copy.forbidWifi = policy.forbidWifi;
		copy.forceWifiIfAvailable = policy.forceWifiIfAvailable;
		copy.assertUmtsIfRadioNetwork = policy.assertUmtsIfRadioNetwork;
		copy.forceHttpsOverWifi = policy.forceHttpsOverWifi;
		copy.httpsRequired = policy.httpsRequired;
		copy.useSecretsWithHttps = policy.useSecretsWithHttps;
		copy.useAppSecrets = false;
		return copy;
	}

	/**
	 * Sends any sort of HTTP request.
	 *
	 * @param urlString the url string
	 * @param contentType the content type
	 * @param body the body
	 * @param redirectCount the redirect count
	 * @param acceptEncoding the accept encoding
	 * @return the http url connection
	 * @throws HotspotException the hotspot exception
	 */
	public HttpURLConnection sendRequest(String urlString, String contentType, byte[] body, int redirectCount,
			String acceptEncoding) throws HotspotException {

		// Passing null selects defaultPolicy.
		return sendRequestWithPolicy(urlString, contentType, body, redirectCount, acceptEncoding, null);
	}

	/**
	 * Send Request with a specified {@link ConnectionPolicy}.
	 *
	 * @param urlString the url string
	 * @param contentType the content type
	 * @param body the body
	 * @param redirectCount the redirect count
	 * @param acceptEncoding the accept encoding
	 * @param policy the policy
	 * @return the http url connection
	 * @throws HotspotException the hotspot exception
	 */
	public HttpURLConnection sendRequestWithPolicy(String urlString, String contentType, byte[] body, int redirectCount,
			String acceptEncoding, ConnectionPolicy policy) throws HotspotException {

		// Sends no cookie.
		return sendRequestWithCookie(urlString, contentType, body, redirectCount, acceptEncoding, null, policy);
	}

	/**
	 * Builds the request by preparing the different parts that need to be send through the
	 * request and execute it.
	 *
	 * @param urlString the url string
	 * @param contentType the content type
	 * @param body the body
	 * @param redirectCount ignored, the request always starts with no redirect
	 * @param acceptEncoding the accept encoding
	 * @param cookie the cookie
	 * @param policy the policy
	 * @return the http url connection
	 * @throws HotspotException the hotspot exception
	 */
	public HttpURLConnection sendRequestWithCookie(String urlString, String contentType, byte[] body, int redirectCount,
			String acceptEncoding, String cookie, ConnectionPolicy policy) throws HotspotException {

		/*
		 * DATA STUFF
		 */

		RequestBody requestBody = null;
		// A null or empty array means no body, so the request becomes a GET; the redirect count is
		// not passed on and the request starts at depth 0.
		if (body != null && body.length > 0) {
			requestBody = new ByteArrayRequestBody(body, contentType);
		}

		return executeRequest(urlString, requestBody, acceptEncoding, cookie, policy, 0);
	}

	/**
	 * Handles incoming errors and tries to wait some time before trying to reconnect.
	 * In case no retry can be done, throws a HotspotException with the "Connection failed"
	 * code and the original exception as cause.
	 *
	 * @param e the exception originally thrown
	 * @param message a description of the failure
	 * @param canRetry if true, do a retry
	 * @throws HotspotException the hotspot exception
	 */
	public void handleRetry(IOException e, String message, boolean canRetry) throws HotspotException {

		// Every pause is two seconds, so a request that fails all five passes sleeps about eight
		// seconds in total before giving up.
		if (canRetry) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				// Interruption stops retrying with code 10.
				throw new HotspotException(10);
			}
		} else {
			throw new HotspotException(7, e);
		}
	}

	/**
	 * Sets the request headers.
	 *
	 * @param headers the new request headers
	 */
	public void setRequestHeaders(Map<String, String> headers) {
		// A null map is ignored, so this cannot clear the headers.
		if (headers != null) {
			requestHeaders = headers;
		}
	}

	/**
	 * A simple FilterInputStream which has a special behaviour in the
	 * skip(...) method. Force the skip to occurs inside a loop by doing
	 * implementation of method skip.
	 *
	 */
	public static class SkipInputStream extends FilterInputStream {

		/**
		 * Builds a skip stream.
		 *
		 * @param in the wrapped stream
		 */
		public SkipInputStream(InputStream in) {
			super(in);
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.io.FilterInputStream#skip(long)
		 */
		@Override
		public long skip(long n) throws IOException {

			// Loops until n bytes are skipped or the stream ends. When the wrapped skip returns 0,
			// one byte is read to tell a stall from the end: -1 stops, otherwise that byte counts.
			// For skip(10) with wrapped skips of 4, then 0 plus a read byte, then 5, the total is
			// 10.
			long m = 0L;
			while (m < n) {
				long _m = in.skip(n - m);
				if (_m == 0L) {
					// test if EOF
					if (read() < 0) {
						break;
					}
					_m = 1L;
				}
				m += _m;
			}
			// Less than n only at end of stream.
			return m;
		}
	}
}
