/*
 * Plays one local audio file at a time through an AudioPlayer routed by the application's
 * CallAudioController, toggling between play and stop when the same file is requested again. The
 * flags playRequested and prepared drive a cycle: play builds a player, sets its source and
 * requests a route; route callbacks call resume or restart, where restart prepares the player
 * asynchronously; PreparedListener then sets prepared and calls play again, which reuses the route
 * and starts playback. releasePlayer clears both flags and the route, and stop, completion and
 * errors also uncheck the Checkable tied to the file.
 */
package app.audio;

import org.slf4j.LoggerFactory;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.Checkable;
import android.widget.Toast;

import c.e.a.k.dialogs.ThemedToast;

import com.welvelia.android.vvm.R;
import com.welvelia.android.vvm.VVMApplication;
import com.welvelia.android.vvm.service.VVMWidgetService;

import java.io.File;

/**
 * An audio player for local playback. Either reuse an existing route,
 * or request a new one.
 *
 */
public class PlaybackController implements CallAudioController.RouteListener {
	public Context context;

	public File file;

	public AudioPlayer player;

	public Handler handler;
	public Checkable checkable;

	/**
	 * True while playback is wanted; PreparedListener starts playing only when it is still set.
	 */
	public boolean playRequested;
	/**
	 * True once the current player reported onPrepared; reset by releasePlayer.
	 */
	public boolean prepared;

	public CallAudioController audioController;

	static {
		LoggerFactory.getLogger(PlaybackController.class);
	}

	public PlaybackController(Context context) {
		playRequested = false;
		prepared = false;
		file = null;

		this.context = context;
		// The cast requires the application object to be a VVMApplication.
		audioController = ((VVMApplication) this.context.getApplicationContext()).getVoicemailPlayer();
	}

	public AudioPlayer getPlayer() {
		return player;
	}

	@Override
	public void onRouteChanged(CallAudioController.RouteHandler routeHandler, boolean batteryEfficient) {
		// A battery-efficient route rebuilds the player through resume; otherwise restart keeps a
		// player that is already prepared.
		if (batteryEfficient) {
			resume();

		} else {
			restart();
		}
	}

	public void resume() {
		// Acts only when playback is wanted or running; releasePlayer clears playRequested, but
		// play sets it again.
		if (playRequested || (player != null && player.isPlaying())) {

			// Release current player
			if (player != null) {
				releasePlayer();
			}

			// And play new one
			play();
		}
	}

	/**
	 * Restart player (reinit player)
	 */
	public final void restart() {
		if (playRequested) {
			if (player != null) {
				// Already prepared: nothing to do
				if (prepared) {
					return;
				}
				try {
					// Once preparation finishes, PreparedListener calls play, which starts
					// playback.
					player.prepareAsync();
					return;
				} catch (IllegalStateException ex) {
					// Error ... player is really wrong ...
					releasePlayer();
				}
			}
			// With no usable player, play builds a new one from the current file.
			play();
		}
	}

	public void stop() {
		releasePlayer();

		if (checkable != null) {
			checkable.setChecked(false);
		}
	}

	/**
	 * Toggles playback of the given file. When another file was set before,
	 * the new one is played after a short delay.
	 *
	 * @throws IllegalStateException
	 * @param newFile
	 * @param checkable
	 */
	public void playFile(File newFile, Checkable checkable) throws IllegalStateException {
		synchronized (lock) {
			if (handler == null) {
				handler = new Handler();
			}

			// Cancels a delayed play still pending from an earlier file switch.
			handler.removeCallbacks(stopRunnable);

			// Example: while A plays, playFile(B) stops A and unchecks its checkable, then stores
			// B and plays it 200 ms later.
			if (file != null && !file.getAbsolutePath().equals(newFile.getAbsolutePath())) {
				// If we currently play, stop before changing media
				if (playRequested) {
					playRequested = false;
					stop();
				}

				// Set media and checkable to play
				file = newFile;
				this.checkable = checkable;
				playRequested = true;
				handler.postDelayed(stopRunnable, 200);
			} else {
				// New media
				file = newFile;

				// New checkable
				this.checkable = checkable;

				// Same file or first file: each call toggles between stop and play.
				if (playRequested) {
					playRequested = false;
					stop();
				} else {
					playRequested = true;
					play();
				}
			}
		}
	}


	public final Object lock = new Object();
	/**
	 * Despite its name, it starts playback of the current file.
	 */
	public final Runnable stopRunnable = new Runnable() {
		@Override
		public void run() {
			play();
		}
	};

	public final Runnable startRunnable = new Runnable() {
		@Override
		public void run() {
			if (player != null) {
				player.start();
			}
		}
	};


	public void play() throws IllegalStateException {
		playRequested = true;

		// Without a prepared player, a new one is built and routed; preparation is left to the
		// route callbacks.
		if (!prepared) {
			player = new AudioPlayer(context);
			player.setOnPreparedListener(new PreparedListener());
			player.setOnCompletionListener(new CompletionListener());
			player.setOnErrorListener(new PlayerErrorListener());

			// With no file, the player is left without a source and playRequested stays true.
			if (file == null) {
				return;
			}
			// the widget's player stops when the app plays
			VVMWidgetService.startWidgetService(context,
					new Intent(context, VVMWidgetService.class).setAction("com.welvelia.android.vvm.widget_stop_play"));

			try {
				player.setDataSource(file);
				// Any failure setting the source or requesting the route unchecks the checkable
				// and releases the player.
				audioController.requestRoute(player, this, false, false);

			} catch (Exception ignore) {
				playRequested = false;
				checkable.setChecked(false);

				// Release in case of error
				releasePlayer();
			}
		} else {
			// A prepared player reuses the route and starts right away.
			audioController.requestRoute(player, this, false, false);
			startRunnable.run();
		}
	}

	public class PlayerErrorListener implements MediaPlayer.OnErrorListener {

		@Override
		public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
			// we consume error

			releasePlayer();
			ThemedToast.makeText(context, R.string.vvm_player_error_play, Toast.LENGTH_LONG).show();

			checkable.setChecked(false);
			playRequested = false;
			// Returning true marks the error as handled, so MediaPlayer does not also call the
			// completion listener.
			return true;
		}
	}

	public class CompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {


			playRequested = false;
			checkable.setChecked(false);

			releasePlayer();
		}
	}

	public class PreparedListener implements MediaPlayer.OnPreparedListener {

		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			prepared = true;

			// play, now seeing prepared as true, requests the route and starts the player.
			if (playRequested) {
				play();
			}
		}
	}

	public void releasePlayer() {
		audioController.requestRoute(null, null, false, false);

		playRequested = false;
		prepared = false;

		if (player != null) {
			// Listeners are detached before release so the released player cannot call back into
			// this controller.
			player.setOnCompletionListener(null);
			player.setOnErrorListener(null);
			player.setOnPreparedListener(null);
			player.release();
			player = null;
		}
	}

	@Override
	public void onRouteReleased() {
		// When the route goes away, playback is rebuilt if it was still wanted or running.
		resume();
	}
}
