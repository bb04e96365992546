/*
 * Downloads one message attachment over HTTP into a local file and records progress in a
 * DownloadTask. start() queues the instance, and run() begins downloadWithRetry at attempt 1. That
 * method opens the connection, adds the stored headers and then configureConnection's range,
 * device-id, option and cookie settings, and streams the body through copyStream. Socket failures,
 * including a -1 response code, are retried with growing pauses; other failures set the task
 * status to ERROR. Only an attempt that finishes without an early return or exception reports
 * success and marks the message downloaded.
 */
package app.greeting.sound;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.LoggerFactory;
import app.bridge.AppEvents;
import app.error.ApiException;
import app.data.storage.MessageDao;
import app.net.http.HttpResponseReader;
import app.net.http.HttpRequester;
import app.net.retry.ConnectionException;
import app.net.retry.HttpConnector;
import app.notify.MessageNotifier;
import app.util.exec.ExecutorPool;
import app.util2.DownloadTask;

/**
 * Async file downloader
 */
public class AttachmentDownloader extends BaseApiClient implements Runnable {

	public URL url = null;
	public File targetFile = null;
	/**
	 * Holds the status, the bytes written so far (progress) and, once learned, the total size
	 * stored in its id.
	 */
	public DownloadTask downloadState = null;
	public HttpConnector connectionFactory = null;
	public String messageId = null;

	static {
		LoggerFactory.getLogger(AttachmentDownloader.class);
	}

	public AttachmentDownloader(HttpConnector connectionFactory, File targetFile, URL url, VVMApplication application, String messageId)
	{
		super(application);
		this.connectionFactory = connectionFactory;
		this.url = url;
		this.downloadState = new DownloadTask();
		this.targetFile = targetFile;
		this.application = application;
		this.messageId = messageId;
	}

	/**
	 * Start the downloading task
	 */
	public void start()
	{
		// Hands this Runnable to the executor; the work itself happens in run().
		ExecutorPool.SINGLE_EXECUTOR.execute(this);
	}

	/**
	 * Read the file from network and write it in file
	 * @param inputStream to the network
	 * @param destinationFile where to write
	 * @param state the state of the downloading
	 * @throws IOException
	 */
	public final void copyStream(InputStream inputStream, File destinationFile, DownloadTask state) throws IOException
	{
		OutputStream outputStream = null;
		try {
			byte[] buf = new byte[8092];
			int len;
			outputStream = new FileOutputStream(destinationFile);
			// The status is checked before every read, so any status other than DOWNLOADING stops
			// the copy after the current chunk. Progress grows by the bytes written; for example,
			// reads of 8092, 8092 and 100 bytes add 16284. The input stream is left for the caller
			// to close.
			while ((state.getStatus() == DownloadTask.DownloadStatus.DOWNLOADING) && (len = inputStream.read(buf)) != -1) {
				int id = state.getId();
				int progress = state.getProgress();
				outputStream.write(buf, 0, len);
				state.setId(id);
				state.setProgress(progress + len);
			}
		} finally {
			// Close failures are swallowed, so they never replace an exception thrown by the copy.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	/**
	 * Initialise the HTTP connection
	 * @param conn the connection
	 * @throws ConnectionException
	 * @throws ApiException
	 */
	public final void configureConnection(HttpURLConnection conn) throws ConnectionException, ApiException {
		HttpResponseReader.RequestOptions options = new HttpResponseReader.RequestOptions(50000, 50000, "identity");

		String deviceId = application.getContactStore().getDeviceIdentifier();
		// The range starts at the bytes already counted, so progress 0 gives "bytes=0-". A retry
		// resets progress to 0 before reconnecting, so every retry asks for the whole body.
		conn.setRequestProperty("Range", "bytes=" + downloadState.getProgress() + "-");
		conn.setRequestProperty("X-Device-Identifier", deviceId);
		HttpRequester.applyOptions(conn, options);

		HttpRequester.applyCookies(conn, application.getStateHolder().cookies.get());
	}

	public final void markFailed()
	{
		// Only the status changes; progress, id and the file on disk are left as they are.
		downloadState.setStatus(DownloadTask.DownloadStatus.ERROR);
	}

	/**
	 * Download with retrying on socket errors (up to 3 attempts with increasing delay)
	 * @param currentTry the current try number
	 */
	public void downloadWithRetry(int currentTry)
	{
		final long startTime = System.currentTimeMillis();

		HttpURLConnection conn = null;
		InputStream inputFileStream = null;
		try
		{
			conn = connectionFactory.open(url);

			HttpRequester.applyHeaders(conn, application.getStateHolder().headers.get());

			// Add ident headers
			configureConnection(conn);

			// Do the actual request
			conn.connect();

			// Any status outside 200–299 is reported. HttpURLConnection returns -1 when the reply
			// is not valid HTTP, and that code becomes a SocketException so it goes through the
			// retry branch; any other code fails at once.
			if (conn.getResponseCode() / 100 != 2)
			{
				AppEvents.sendDetailed(application, "ws_middle_message_file_get", "error", formatHttpError(conn.getResponseCode()));
				if (conn.getResponseCode() == -1)
				{
					throw new SocketException("Response Code == -1");
				}
				else
				{
					markFailed();
					return;
				}
			}
			else
			{
				int contentSize = conn.getContentLength();
				// getContentLength gives -1 when the size is unknown, so the total is read from
				// Content-Range instead. For example, "bytes 0-99/1234" gives 1234. When neither
				// source has it, the download fails with -111.
				if (contentSize <= 0)
				{
					// We can't get the content size using the standard method, so we try with the range header
					boolean contentSizeNotSet = true;
					String rangeHeader = conn.getHeaderField("Content-Range");
					if (rangeHeader != null)
					{
						Matcher matcher = Pattern.compile("(\\d+)-(\\d+)/(\\d+)").matcher(rangeHeader);
						if (matcher.find())
						{
							contentSize = Integer.parseInt(matcher.group(3));
							contentSizeNotSet = false;
						}
					}

					if (contentSizeNotSet)
					{
						AppEvents.sendDetailed(application, "ws_middle_message_file_get", "error", formatWsError("-111", null));
						markFailed();
						return;
					}
				}

				// If we did not find the content size yet, we set it
				if (downloadState.getId() == -1)
				{
					// An id of -1 means no size is recorded yet; the first attempt that learns the
					// size keeps it for later attempts.
					downloadState.setId(contentSize);
				}
				// Every attempt restarts the file from empty, matching the progress reset done
				// before a retry.
				if (targetFile.exists())
				{
					targetFile.delete();
				}
				if (!(targetFile.getParentFile().exists()))
				{
					targetFile.getParentFile().mkdirs();
				}
				targetFile.createNewFile();

				inputFileStream = conn.getInputStream();
				copyStream(inputFileStream, targetFile, downloadState);

				// If copyStream stopped because the status changed, the task is not marked
				// COMPLETE and no file is attached.
				if (downloadState.getStatus() == DownloadTask.DownloadStatus.DOWNLOADING)
				{
					downloadState.setStatus(DownloadTask.DownloadStatus.COMPLETE);
					downloadState.attachFile(targetFile);
				}

			} // End ELSE

		}
		catch (SocketException e)
		{
			// Attempt 1 waits 1 s and attempt 2 waits 2 s, so at most 3 attempts run. The retry
			// runs inside this catch, so this attempt's stream and connection are closed only
			// after the nested attempts return.
			if (currentTry < 3)
			{
				try
				{
					Thread.sleep(currentTry * 1000);
				}
				catch (InterruptedException ignore)
				{
				}

				downloadState.setProgress(0);
				downloadWithRetry(currentTry + 1);
			}
			else
			{
				AppEvents.sendDetailed(application, "ws_middle_message_file_get", "error", application.getString(R.string.error_format_net, e.getMessage()));
				markFailed();
			}
			// Returning keeps a retried or failed attempt from reaching the success report below;
			// a nested attempt that succeeds sends that report itself.
			return;
		}
		catch (ApiException e)
		{
			// Fails without sending any event.
			markFailed();
			return;
		}
		catch (Exception e)
		{
			// Any other error, including file creation or a non-socket I/O failure, is reported
			// once and fails without a retry.
			AppEvents.sendDetailed(application, "ws_middle_message_file_get", "error", application.getString(R.string.error_format_net, e.getMessage()));
			markFailed();
			return;
		}
		finally
		{
			if (inputFileStream != null)
			{
				try
				{
					inputFileStream.close();
				}
				catch (Exception ignore)
				{
				}
			}
			if (conn != null)
			{
				try
				{
					// The connection goes back through the same factory that opened it.
					connectionFactory.close(conn);
				}
				catch (Exception ignore)
				{
				}
			}
		}

		// Elapsed time is sent in whole seconds by integer division, so 4500 ms gives "4". After
		// that, the message is marked downloaded in the cache and listeners are notified.
		AppEvents.sendDetailed(application, "ws_middle_message_file_get", "ok", "" + (System.currentTimeMillis() - startTime) / 1000);

		// Sync model update
		new MessageDao(cacheSession).markDownloaded(messageId);
		MessageNotifier.getInstance().sendEvent(18, messageId);
	}

	@Override
	public void run()
	{
		// Starts the attempt count at 1, so the pause schedule in downloadWithRetry applies.
		downloadWithRetry(1);
	}

}
