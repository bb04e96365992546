package app.audio;

import org.slf4j.LoggerFactory;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Thin wrapper around a MediaPlayer.
 */
public class AudioPlayer  {

	public final Context context;
	public MediaPlayer player;

	static {
		LoggerFactory.getLogger(AudioPlayer.class);
	}

	public AudioPlayer(Context context) {
		this.context = context;

		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// Keeps the screen on during playback; this listener is replaced as soon as
				// setOnPreparedListener is called.
				mediaPlayer.setScreenOnWhilePlaying(true);
			}
		});
	}

	/**
	 * Sets the stream type of this player, and the volume control stream
	 * of the activity if the context is one.
	 *
	 * @param streamType
	 */
	public void setStreamType(int streamType) {
		// Once release() has run, player is not set to null, so this guard still passes and the
		// state error is swallowed below.
		if (player != null) {
			// Set stream type on media player
			try {
				player.setAudioStreamType(streamType);
			} catch (IllegalStateException e) {
				//ignore
			}

			// Set stream type on activity if context is activity
			if (context instanceof Activity) {
				((Activity) context).setVolumeControlStream(streamType);
			}
		}
	}

	// Wrapping method for player

	public void setDataSource(File file) throws IllegalArgumentException, IllegalStateException, IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			setDataSource(in.getFD());
		} finally {
			in.close();
		}
	}

	public void setDataSource(FileDescriptor descriptor) throws IllegalArgumentException, IllegalStateException, IOException {
		player.setDataSource(descriptor);
	}

	public int getDuration() {
		return player.getDuration();
	}

	public void start() {
		// We ignore "called in an invalid state" errors
		try {
			player.start();
		} catch (IllegalStateException e) {
			//ignore
		}
	}

	public void pause() {
		// isPlaying throws IllegalStateException on a released player, and that exception is not
		// caught here.
		if (player.isPlaying()) {
			player.pause();
		}
	}

	public void release() {
		if (player != null) {
			player.release();

			// Reset volume control stream from activity if context is activity
			if (context instanceof Activity) {
				((Activity) context).setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
			}
		}
	}

	public void reset() {
		player.reset();
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		player.setOnPreparedListener(listener);
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		player.setOnCompletionListener(listener);
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		player.setOnErrorListener(listener);
	}

	/**
	 * Gets the current playback position in msec
	 *
	 * @return
	 */
	public int getPosition() {
		return player.getCurrentPosition();
	}

	/**
	 * And return false on invalid state
	 *
	 * @return
	 */
	public boolean isPlaying() {
		try {
			// Turns an invalid player state into "not playing" so callers can poll without a try
			// block.
			return player.isPlaying();
		} catch (IllegalStateException ex) {
			return false;
		}
	}

	/**
	 * Ignores invalid state
	 */
	public void prepareAsync() {
		try {
			player.prepareAsync();
		} catch (IllegalStateException ex) {
			//ignore
		}
	}

	public void seekTo(int seek) {
		try {
			player.seekTo(seek);
		} catch (IllegalStateException ex) {
			//ignore
		}
	}
}
