/*
 * Keeps one media Player per sound, built from the whole file read from the resources and
 * prefetched. It tracks the last sound started so that pause, resume and stop act on it. A sound
 * must be prepared before it is played, and play on an unprepared index does nothing. A failed
 * prepare is logged and leaves the slot empty, so it can be tried again.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one sound at a time. A sound that cannot be prepared or played is logged and skipped.
 */
public final class SoundPlayer {
	private String[] files;
	private String[] types;
	private int[] sizes;
	private Player[] players;
	private Player current;

	public SoundPlayer(String[] files, String[] types, int[] sizes) {
		this.files = files;
		this.types = types;
		this.sizes = sizes;
		players = new Player[files.length];
	}

	public void prepare(int index) {
		// Preparing the same index twice keeps the first player.
		if (players[index] != null) {
			return;
		}
		try {
			// sizes gives the exact byte length. readFully throws if the resource is shorter, and
			// that is caught below.
			byte[] data = new byte[sizes[index]];
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream(files[index]));
			in.readFully(data);
			in.close();
			Player player = Manager.createPlayer(new ByteArrayInputStream(data), types[index]);
			player.prefetch();
			players[index] = player;
		} catch (Exception e) {
			Log.warning(new StringBuffer().append("Sound ").append(files[index]).append(" : ").append(e).toString());
		}
	}

	/**
	 * loops -1 plays the sound until it is stopped, 0 plays it once.
	 */
	public void play(int index, int loops) {
		if (players[index] == null) {
			return;
		}
		try {
			current = players[index];
			// MMAPI counts plays, not repeats: loops 0 gives a count of 1, loops 2 gives 3, and a
			// negative value gives -1, playing without end.
			current.setLoopCount(loops < 0 ? -1 : loops + 1);
			current.start();
		} catch (Exception e) {
			Log.warning(new StringBuffer().append("Sound ").append(files[index]).append(" : ").append(e).toString());
		}
	}

	public void stop() {
		pause();
		if (current != null) {
			try {
				// Rewinding makes the next start of this player begin at the start of the sound.
				current.setMediaTime(0);
			} catch (Exception e) {
				Log.warning(new StringBuffer().append("Sound stop : ").append(e).toString());
			}
		}
		// Cleared so that a later resume does not restart the stopped sound.
		current = null;
	}

	public void pause() {
		if (current != null) {
			try {
				current.stop();
			} catch (Exception e) {
				Log.warning(new StringBuffer().append("Sound pause : ").append(e).toString());
			}
		}
	}

	public void resume() {
		if (current != null) {
			try {
				current.start();
			} catch (Exception e) {
				Log.warning(new StringBuffer().append("Sound resume : ").append(e).toString());
			}
		}
	}
}
