/*
 * Wraps a fixed byte array as a request body whose length is the array size and whose whole
 * content is written in a single call.
 */
package app.net.hotspot;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Specific implementation of {@link RequestBody} relying on a byte array.
 */
public class ByteArrayRequestBody extends RequestBody {

	/** The body content as bytes. */
	public byte[] bytes;

	/**
	 * Builds the byte array based request body.
	 *
	 * @param bytes the byte array
	 * @param contentType the content type
	 */
	public ByteArrayRequestBody(byte[] bytes, String contentType) {

		// The array is kept by reference, so later changes to it change what is sent.
		this.bytes = bytes;
		this.contentType = contentType;
	}

	@Override
	public long getLength() {

		return bytes.length;
	}

	@Override
	public void writeTo(DataOutputStream outputStream) {

		try {
			outputStream.write(bytes);
		} catch (IOException ignore) {}
	}
}
