/*
 * Carries a numeric code for request and hotspot failures, and getMessage maps each known code to
 * fixed text. A cause is always attached: the given exception, or a generic one naming the code.
 */
package app.net.hotspot;

/**
 * Exception for hotspot login and HTTP request error handling.
 */
public class HotspotException extends Exception {

	/** The exception code. */
	public final int code;

	/**
	 * Builds the exception from an exception code.
	 *
	 * @param code the exception code
	 */
	public HotspotException(int code) {
		// The generated cause names the code, so code 7 gives "HTTPException code : 7".
		this(code, new Exception("HTTPException code : " + code));
	}

	/**
	 * Builds the exception with a code and a base exception's cause.
	 *
	 * @param code the code
	 * @param cause the cause
	 */
	public HotspotException(int code, Exception cause) {
		// The implicit no-argument superclass constructor leaves the cause unset, so this single
		// initCause call succeeds.
		super.initCause(cause);
		this.code = code;
	}

	/**
	 * Returns the exception code.
	 *
	 * @return the exception code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * Returns the exception's message depending on its code.
	 *
	 * @return the exception message
	 */
	@Override
	public String getMessage() {

		String messageStr = "";
		switch (code) {
		case 1:
			messageStr = "General exception";
			break;
		case 2:
			messageStr = "Network preferences could not be set";
			break;
		case 3:
			messageStr = "Maximum number of retries reached. Connection aborted.";
			break;
		case 4:
			messageStr = "Invalid request";
			break;
		case 5:
			messageStr = "Invalid response received";
			break;
		case 6:
			messageStr = "Too many redirects detected. Request aborted";
			break;
		case 7:
			messageStr = "Connection failed";
			break;
		case 8:
			messageStr = "No credentials available for this hotspot";
			break;
		case 9:
			messageStr = "Hotspot authentication failed.";
			break;
		case 10:
			messageStr = "Connection interrupted.";
			break;
		// Unknown codes give an empty message, not null.
		default:
			break;
		}

		return messageStr;
	}
}
