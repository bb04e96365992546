/*
 * Holds the flags and optional secrets that decide which radio a request may use, whether its URL
 * is upgraded to HTTPS and which credentials go with it. A new instance has every flag false and
 * null secrets, which gives a plain GET with no authentication. HotspotClient reads the flags
 * through these getters while applying network rules and building each request.
 */
package app.net.hotspot;

import android.net.NetworkInfo;

/**
 * Connection policy. Empty policy is a GET with no authentication.
 */
public class ConnectionPolicy {

	/** The login added to the URL query when secrets are used with HTTPS. */
	public String login = null;

	/** The password of this connection. */
	public String password = null;

	/** Forbid 3G / GPRS. */
	public boolean forbidUmts = false;

	/** If 3G / GPRS is available, try to use it. */
	public boolean forceUmtsIfAvailable = false;

	/** Forbid WiFi. */
	public boolean forbidWifi = false;

	/** If WiFi is available, try to use it. */
	public boolean forceWifiIfAvailable = false;

	/** If radio network, check if data over radio is available. */
	public boolean assertUmtsIfRadioNetwork = false;

	/** If WiFi is available, will force HTTPS. */
	public boolean forceHttpsOverWifi = false;

	/** HTTPS is mandatory. */
	public boolean httpsRequired = false;

	/** If request is over HTTPS, login and password will be added. */
	public boolean useSecretsWithHttps = false;

	/** Basic authentication uses app's credentials. */
	public boolean useAppSecrets = false;

	/**
	 * Gets the login.
	 *
	 * @return the login
	 */
	public String getLogin() {
		// HotspotClient URL-encodes this into the query as the login parameter when the URL is
		// upgraded and secrets are used with HTTPS.
		return login;
	}

	/**
	 * Checks if is allowed on.
	 *
	 * @param wifiInfo the wi-fi info
	 * @return true, if is allowed on
	 */
	public boolean isAllowedOn(NetworkInfo wifiInfo) {
		// Decides whether the first request's URL is switched to HTTPS: always when HTTPS is
		// required, otherwise only when HTTPS over WiFi is forced and the given WiFi info reports
		// a connection.
		if (isHttpsRequired())
		{
			return true;
		}
		else if (isForceHttpsOverWifi())
		{
			return wifiInfo.isConnected();
		}
		else
		{
			return false;
		}
	}

	/**
	 * Gets the password.
	 *
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Checks if is assert umts if radio network.
	 *
	 * @return true, if is assert umts if radio network
	 */
	public boolean isAssertUmtsIfRadioNetwork() {
		// When set, the client refuses to proceed while a connected mobile link is EDGE or GPRS,
		// and waits to retry.
		return assertUmtsIfRadioNetwork;
	}

	/**
	 * Checks if is forbid umts.
	 *
	 * @return true, if is forbid umts
	 */
	public boolean isForbidUmts() {
		// HotspotClient checks forbidding WiFi before forbidding mobile data, so with both set
		// only the WiFi rule takes effect.
		return forbidUmts;
	}

	/**
	 * Checks if is forbid wifi.
	 *
	 * @return true, if is forbid wifi
	 */
	public boolean isForbidWifi() {
		return forbidWifi;
	}

	/**
	 * Checks if is force https over wifi.
	 *
	 * @return true, if is force https over wifi
	 */
	public boolean isForceHttpsOverWifi() {
		return forceHttpsOverWifi;
	}

	/**
	 * Checks if is force umts if available.
	 *
	 * @return true, if is force umts if available
	 */
	public boolean isForceUmtsIfAvailable() {
		// Checked only when neither forbid flag is set; WiFi is disconnected only when mobile is
		// available and is neither EDGE nor GPRS.
		return forceUmtsIfAvailable;
	}

	/**
	 * Checks if is force wifi if available.
	 *
	 * @return true, if is force wifi if available
	 */
	public boolean isForceWifiIfAvailable() {
		return forceWifiIfAvailable;
	}

	/**
	 * Checks if is https required.
	 *
	 * @return true, if is https required
	 */
	public boolean isHttpsRequired() {
		return httpsRequired;
	}

	/**
	 * Checks if is use app secrets.
	 *
	 * @return true, if is use app secrets
	 */
	public boolean isUseAppSecrets() {
		return useAppSecrets;
	}

	/**
	 * Checks if is use secrets with https.
	 *
	 * @return true, if is use secrets with https
	 */
	public boolean isUseSecretsWithHttps() {
		return useSecretsWithHttps;
	}

	/**
	 * Returns a string representation of this policy.
	 */
	@Override
	public String toString() {
		// Lists every flag but never the login or password.
		return "forbidUmts = " + forbidUmts
				+ ", forceUmtsIfAvailable = " + forceUmtsIfAvailable
				+ ", forbidWifi = " + forbidWifi
				+ ", forceWifiIfAvailable = " + forceWifiIfAvailable
				+ ", assertUmtsIfRadioNetwork = " + assertUmtsIfRadioNetwork
				+ ", forceHttpsOverWifi = " + forceHttpsOverWifi
				+ ", httpsRequired = " + httpsRequired
				+ ", useUseSecretsWithHttps = " + useSecretsWithHttps
				+ ", useAppSecrets = " + useAppSecrets;
	}
}
