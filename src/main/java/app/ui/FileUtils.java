/*
 * File helpers that choose a cache directory, encode a file's bytes to text through Base64Codec,
 * decode text back into a file, and copy files or streams. The copy and decode paths also compute
 * an MD5 hex string with MessageDigest and return null when no digest is produced. Errors are
 * reported either as IOException or as GeneralException with code -104 or -3.
 */
package app.ui;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.util2.Base64Codec;

import app.vvm.error.GeneralException;

import app.error.ApiException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
    static {
        LoggerFactory.getLogger(FileUtils.class);
    }

    public static File getCacheDirectory(Context context) {

        final boolean reader;
        final boolean writer;

        String state = Environment.getExternalStorageState();

        writer = Environment.MEDIA_MOUNTED.equals(state);
        reader = writer || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);

        // Only the MEDIA_MOUNTED state selects the external cache, because writer is required as
        // well as reader; read-only or unmounted storage falls back to the internal cache.
        return (reader & writer) ? context.getExternalCacheDir() : context.getCacheDir();
    }


    /**
     * The file is read in chunks of up to 54 bytes, and each chunk's Base64Codec encoding is
     * appended to one builder. A null or missing file raises GeneralException(-104). Any other
     * read error ends the loop silently, and the text encoded so far is returned.
     */
    public static String readFileHex(File file) throws ApiException {
        StringBuilder builder = new StringBuilder();

        if (file == null) {
            throw new GeneralException(-104);
        }

        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            int i;
            byte[] b = new byte[54];
            while ((i = is.read(b)) >= 0) {
                Base64Codec.encode(b, 0, i, builder);
            }
        } catch (FileNotFoundException fnf) {
            throw new GeneralException(-104);
        } catch (IOException ioe) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException closeException) {
                    // ignore
                }
            }
        }
        return builder.toString();
    }

    /**
     * Copy a file to another on local file system and return the destination file MD5
     *
     * @return The destination file MD5 as hex or NULL
     */
    public static String copyFileWithMd5(final File inFile, final File outFile) throws IOException {

        // Opening the output stream would truncate the file before it is read, so equal absolute
        // paths return null without touching the file.
        if (inFile.getAbsolutePath().equals(outFile.getAbsolutePath())) {
            return null;
        }

        OutputStream out = new FileOutputStream(outFile);
        InputStream in = new FileInputStream(inFile);
        int read;
        byte[] buffer = new byte[1024];
        String md5 = null;
        MessageDigest md = null;

        try {
            // If MD5 is unavailable, the copy still runs and the method returns null.
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // ignore
        }

        while ((read = in.read(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, read);

            if (md != null) {
                md.update(buffer, 0, read);
            }
        }

        if (md != null) {
            byte[] md5bytes = md.digest();
            StringBuilder builder = new StringBuilder();
            for (int i=0; i < md5bytes.length; ++i) {
                // Each byte is masked to 0-255 and zero-padded to two hex digits, so 0x0A becomes
                // "0a" and an MD5 gives 32 characters.
                builder.append(String.format("%02x", md5bytes[i] & 0xFF));
            }

            md5 = builder.toString();
        }

        out.flush();
        out.close();
        in.close();

        return md5;
    }

    /**
     * Decodes the given Base64 String into a byte stream, saved into a file
     * whose path is defined by the path argument
     *
     * @return The MD5 of the given string as hex or NULL
     */
    public static String writeStringToFile(String stringMessage, String destinationPath)
            throws GeneralException {
        OutputStream outputStream = null;

        try {
            if (TextUtils.isEmpty(stringMessage) || TextUtils.isEmpty(destinationPath)) {
                return null;
            }

            outputStream = new BufferedOutputStream(new FileOutputStream(destinationPath));

            Base64Codec.decode(stringMessage, outputStream);

            outputStream.flush();
            outputStream.close();

            // Get the MD5 of the given string
            try {
                // The digest covers the Base64 string's bytes in the platform default charset, not
                // the decoded file content.
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(stringMessage.getBytes());
                byte[] mdByte = md.digest();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < mdByte.length; i++) {
                    builder.append(Integer.toHexString(mdByte[i] & 0xFF));
                }
                return builder.toString();
            } catch (NoSuchAlgorithmException e1) {
                // Do nothing
            }
        } catch (IOException ioe) {
            // On a write failure the stream is flushed and closed before code -3 is reported; if
            // that cleanup fails, the close error becomes the cause instead.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException flushException) {
                    throw new GeneralException(-3, flushException);
                }
            }

            throw new GeneralException(-3, ioe);
        }

        return null;
    }

    /**
     * A null stream writes nothing and creates no file. The input is read until read returns 0 or
     * -1 and is left open for the caller to close.
     */
    public static void copyStreamToFile(BufferedInputStream from, File dest) throws IOException {

        if (from == null) {
            return;
        }

        OutputStream output = new BufferedOutputStream(new FileOutputStream(dest));
        int read;
        int buffSize = 1024;
        byte[] buffer = new byte[buffSize];

        while ((read = from.read(buffer, 0, buffer.length)) > 0) {
            output.write(buffer, 0, read);
        }
        output.flush();
        output.close();
    }
}
