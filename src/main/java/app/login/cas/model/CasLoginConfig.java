/*
 * Carries the CAS mode and protocol version that CasTokenProvider uses to pick its client, the mb
 * header and the credential layout.
 */
package app.login.cas.model;

import app.login.cas.CasTokenProvider;

public class CasLoginConfig implements CasTokenProvider.TokenCallback {

	public static final int CAS_MODE_MAIN = 0; // MAIN
	/**
	 * CAS_MODE_DEV and CAS_VERSION_2 share the value 2 but are compared against different fields:
	 * mode and casVersion.
	 */
	public static final int CAS_MODE_DEV = 2; // DEV
	public static final int CAS_VERSION_2 = 2; // CAS V2
	public static final int CAS_VERSION_3 = 3; // CAS V3
	public int mode = CAS_MODE_MAIN;
	public int casVersion = CAS_VERSION_2;


	public CasLoginConfig(final int mode, final int casVersion) {
		this.mode = mode;
		this.casVersion = casVersion;
	}

	public int getMode() {
		return mode;
	}

	public String getLogin() {
		throw null;
	}

	public String getPassword() {
		throw null;
	}

	public int getCasVersion() {
		return casVersion;
	}

}
