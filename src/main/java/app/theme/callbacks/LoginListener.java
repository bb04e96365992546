/*
 * Listener receiving uid, psw and sc strings, or an integer error code.
 */
package app.theme.callbacks;

public interface LoginListener extends BaseListener {
	void onCredentials(String uid, String psw, String sc);
	void onError(int errorCode);
}
