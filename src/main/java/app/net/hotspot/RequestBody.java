/*
 * Abstract body used by HotspotClient: its length and content type decide whether a POST is sent,
 * and writeTo streams the bytes.
 */
package app.net.hotspot;

import java.io.DataOutputStream;

/**
 * Hold the content description of a HTTP request body.
 */
public abstract class RequestBody {

	/** The MIME content type. */
	public String contentType;

	/**
	 * Returns the current length of the body content in bytes.
	 *
	 * @return the length in bytes
	 */
	public abstract long getLength();

	/**
	 * Returns the MIME content type of this body.
	 *
	 * @return the content type
	 */
	public String getContentType() {

		// A null type makes the client send a GET without the body.
		return contentType;
	}

	/**
	 * Will be called in order to write the content to the specified {@link DataOutputStream}.
	 *
	 * @param outputStream the {@link DataOutputStream} where this object must write
	 */
	public abstract void writeTo(DataOutputStream outputStream);
}
