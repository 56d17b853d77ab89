package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The sound player: slot n plays the sound bound to it. One sound plays at a
 * time; a machine without audio stays silent instead of failing.
 */
public final class KeyBindings {

	private byte[][] sounds;
	private int[] loops;
	private Player[] players;
	/**
	 * False until setEnabled(true), so play does nothing before that.
	 */
	private boolean enabled;

	public KeyBindings(Painter owner, int slots) {
		sounds = new byte[slots][];
		loops = new int[slots];
		players = new Player[slots];
	}

	public final boolean hasSound(int slot) {
		return sounds[slot] != null;
	}

	// Reads resource resId now (the pack may be flushed afterwards); loopCount -1 loops forever
	public final void bind(int slot, int resId, int loopCount, int x) {
		sounds[slot] = ImageLoader.loadBytes(resId);
		loops[slot] = loopCount;
		players[slot] = create(slot);
	}

	private Player create(int slot) {
		byte[] data = sounds[slot];
		String type = null;

		// Only MIDI (MThd) and WAV (RIFF) headers get a player. Other data, or fewer than four
		// bytes, leaves the slot silent.
		if (data.length >= 4) {
			if (data[0] == 'M' && data[1] == 'T' && data[2] == 'h' && data[3] == 'd') {
				type = "audio/midi";
			} else if (data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F') {
				type = "audio/x-wav";
			}
		}

		if (type == null) {
			return null;
		}

		try {
			Player player = Manager.createPlayer(new ByteArrayInputStream(data), type);
			player.realize();
			player.prefetch();
			return player;
		} catch (Throwable t) {
			return null;
		}
	}

	// Stops whatever plays and starts slot from the beginning
	public final void play(int slot) {
		if (!enabled) {
			return;
		}

		// One sound at a time: every started player is stopped first.
		stopAll();

		try {
			// A player that ran to its end may have closed itself
			if (players[slot] == null || players[slot].getState() == Player.CLOSED) {
				players[slot] = create(slot);
			}

			Player player = players[slot];

			if (player != null) {
				// Rewinds, since a stopped player would otherwise resume where it stopped.
				player.setMediaTime(0);

				// A player's loop count is 1 unless set, so it is only set for other counts.
				if (loops[slot] != 1) {
					player.setLoopCount(loops[slot]);
				}

				player.start();
			}
		} catch (Throwable t) {
		}
	}

	public final boolean isPlaying(int slot) {
		return players[slot] != null && players[slot].getState() == Player.STARTED;
	}

	// Stops every sound
	public final void stopAll() {
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null) {
				try {
					if (players[i].getState() == Player.STARTED) {
						players[i].stop();
					}
				} catch (Throwable t) {
				}
			}
		}
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
