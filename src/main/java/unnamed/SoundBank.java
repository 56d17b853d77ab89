package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * The UI text table (despite its name): resource 5120 holds UTF-8 text,
 * one line per text id, lines separated by '\n'; an empty line means no text.
 */
public final class SoundBank {

	private String[] texts;

	public SoundBank(DataInputStream stream, int length) {
		byte[] data = new byte[length];
		String all;

		try {
			stream.readFully(data);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed read leaves an empty table, so every getString returns null.
			texts = new String[0];
			return;
		}

		try {
			all = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back on the platform's default encoding.
			all = new String(data);
		}

		// n separators give n + 1 ids. A trailing '\n' adds a last id with no text.
		int count = 1;

		for (int i = all.indexOf('\n'); i >= 0; i = all.indexOf('\n', i + 1)) {
			count++;
		}

		texts = new String[count];
		int start = 0;

		for (int id = 0; id < count; id++) {
			int end = all.indexOf('\n', start);

			if (end < 0) {
				end = all.length();
			}

			// An empty line leaves null, just as an id out of range does.
			if (end > start) {
				texts[id] = all.substring(start, end);
			}

			start = end + 1;
		}
	}

	// The text of id, or null where there is none
	public final String getString(int id) {
		if (id < 0 || id >= texts.length) {
			return null;
		}

		return texts[id];
	}

	// The whole table is read by the constructor; nothing is left to load per id
	public final void load(int id) {
	}
}
