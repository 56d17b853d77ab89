/*
 * Drives the game through a GameHarness to check the local high-score flow: the name form after a
 * story game, the rejection of an empty or listed name, the story and endless tables in memory,
 * and record 1 of the record store. The harness reads and writes game fields and calls game
 * methods by dotted path strings, so every check works on live game state. The first test restarts
 * the game on the same record-store directory to show the table outlives the run. The second calls
 * insertScore, saveScores and loadScores directly to check ordering, eviction and the save/load
 * round trip. MenuTest and OnlineTest reuse the static saved helper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Name entry after a game, the two local score tables, and the record they are saved in. */
public class HighScoreTest {

	private GameHarness h = new GameHarness();

	@After
	public void stop() throws Exception {
		h.close();
	}

	/** "name score" of each entry of record 1 of the record store, story table then endless; empty entries left out. */
	static List<String> saved(GameHarness h) throws Exception {
		// The parse below must follow the game's write order: a byte, an int, then 18 entries of
		// unsigned-short length, that many chars and an int score.
		byte[] r = (byte[]) h.call("unnamed.Painter", "loadRecord", 1);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(r));
		in.readByte(); // highest level reached
		in.readInt(); // last level's score
		List<String> out = new ArrayList<>();
		// 18 is two tables of 9 slots, story first; an empty slot still carries a zero length and
		// a score, and both must be read to keep the stream aligned.
		for (int i = 0; i < 18; i++) {
			char[] name = new char[in.readUnsignedShort()];
			for (int c = 0; c < name.length; c++)
				name[c] = in.readChar();
			int score = in.readInt();
			// A zero-length name marks an empty slot; its score has already been consumed and is
			// dropped here.
			if (name.length > 0) out.add(new String(name) + " " + score);
		}
		return out;
	}

	/** "name score" of each entry of table mode (0 story, 1 endless) in memory. */
	private List<String> table(int mode) throws Exception {
		List<String> out = new ArrayList<>();
		// A null slot is empty; text and count hold the entry's name and score.
		for (int i = 0; i < 9; i++)
			if (h.get("unnamed.GameCore", "highScores.scoreTable." + mode + "." + i) != null)
				out.add(h.get("unnamed.GameCore", "highScores.scoreTable." + mode + "." + i + ".text") + " "
						+ h.get("unnamed.GameCore", "highScores.scoreTable." + mode + "." + i + ".count"));
		return out;
	}

	private Object title() throws Exception {
		// The title tells the screens apart: " " is the notice for a refused name, "NAME INPUT" is
		// the name form.
		return h.call(h.current(), "getTitle");
	}

	private void typeAndOk(String name) throws Exception {
		h.call(h.get("unnamed.GameCore", "highScores.nameField"), "setString", name);
		h.key(GameHarness.SOFT_RIGHT); // OK
	}

	@Test
	public void nameEntryThenTheTablesAfterARestart() throws Exception {
		h.prop("CLIENT-LOGO-ENABLE", "false").prop("LEADERBOARD-ENABLE", "false").start();
		h.toMainMenu(false);
		h.endStoryGameWith(700);
		h.save("name-form");
		// Cancel discards the score, so the menu returns to 0 with nothing in the story table.
		h.key(GameHarness.SOFT_LEFT); // Cancel
		h.await("back in the menu", 5000, () -> h.fullScreen() && h.getInt("unnamed.GameCanvas", "instance.stateMachine.activeIndex") == 1);
		assertEquals(0, h.getInt("unnamed.MenuScreen", "currentMenu"));
		assertEquals("nothing saved", Arrays.asList(), table(0));

		h.endStoryGameWith(700);
		// An empty name brings the " " notice, and the right soft key dismisses it back to the
		// form.
		typeAndOk("");
		h.await("notice for an empty name", 3000, () -> " ".equals(title()));
		h.key(GameHarness.SOFT_RIGHT);
		h.await("name form again", 3000, () -> "NAME INPUT".equals(title()));
		// Refused because the name check ignores case; isKnownName("root") is asserted true below.
		typeAndOk("Root");
		h.await("notice for a banned name", 3000, () -> " ".equals(title()));
		h.key(GameHarness.SOFT_RIGHT);
		h.await("name form again", 3000, () -> "NAME INPUT".equals(title()));
		typeAndOk("Ace");
		// Menu 5 is the local table screen.
		h.await("the table", 5000, () -> h.fullScreen() && h.getInt("unnamed.MenuScreen", "currentMenu") == 5
				&& h.getInt("unnamed.GameCanvas", "instance.stateMachine.activeIndex") == 1);
		assertEquals(Arrays.asList("Ace 700"), table(0));
		// The record already holds the entry here, before any exit or restart.
		assertEquals(Arrays.asList("Ace 700"), saved(h));
		Thread.sleep(300);
		h.save("name-table");
		h.key(GameHarness.SOFT_RIGHT);
		assertEquals("back to the main menu", 0, h.getInt("unnamed.MenuScreen", "currentMenu"));
		h.close();

		// h.rmsDir() is evaluated on the old, closed harness before the assignment, so the new
		// game opens the same record store.
		h = new GameHarness().rms(h.rmsDir());
		h.prop("CLIENT-LOGO-ENABLE", "false").prop("LEADERBOARD-ENABLE", "false").start();
		h.toMainMenu(false);
		// Four DOWN presses from the first item land on High Scores.
		for (int i = 0; i < 4; i++)
			h.key(GameHarness.DOWN); // to High Scores
		h.key(GameHarness.FIRE);
		assertEquals(5, h.getInt("unnamed.MenuScreen", "currentMenu"));
		// Forcing story mode makes the check independent of which table the screen opened on.
		h.set("unnamed.GameCore", "playMode", (byte) 0);
		assertEquals("kept over the restart", Arrays.asList("Ace 700"), table(0));
		h.key(GameHarness.RIGHT);
		assertEquals("endless table", 1, h.getInt("unnamed.GameCore", "playMode"));
		assertEquals("empty: the 'No scores yet' message", Arrays.asList(), table(1));
		Thread.sleep(300);
		h.save("scores-endless-empty");
		h.key(GameHarness.LEFT);
		assertEquals("story table", 0, h.getInt("unnamed.GameCore", "playMode"));
	}

	@Test
	public void insertionSortingSaveLoadAndTheNameCheck() throws Exception {
		h.start(); // leaderboard on: insertScore only moves the game to the "submit online?" step
		// Inserting only after start-up loading has finished means the inserts land in the tables
		// loadScores filled.
		h.await("score tables loaded", 20000, () -> !(Boolean) h.get("unnamed.GameCanvas", "instance.loading"));
		Object t = h.get("unnamed.GameCore", "highScores");
		// Nine scores fill all nine slots in mixed order, so each must be placed by value: 350
		// lands between 400 and 100.
		int[] scores = {50, 400, 100, 350, 300, 20, 90, 70, 60};
		for (int i = 0; i < scores.length; i++) {
			assertTrue((Boolean) h.call(t, "canInsert", scores[i], 0));
			// insertScore takes the name from enteredName, so it is set before each call; Pn
			// records that the score was the n-th inserted.
			h.set("unnamed.GameCore", "highScores.enteredName", "P" + i);
			h.call(t, "insertScore", scores[i], 0);
		}
		assertEquals("best first", Arrays.asList("P1 400", "P3 350", "P4 300", "P2 100",
				"P6 90", "P7 70", "P8 60", "P0 50", "P5 20"), table(0));
		// With the table full, a score must be strictly above the last entry, 20: 10 and 20 are
		// refused, 21 is accepted.
		assertFalse("full: below the last", (Boolean) h.call(t, "canInsert", 10, 0));
		assertFalse("full: equal to the last", (Boolean) h.call(t, "canInsert", 20, 0));
		assertTrue("full: above the last", (Boolean) h.call(t, "canInsert", 21, 0));
		h.set("unnamed.GameCore", "highScores.enteredName", "Top");
		// 500 goes to the top and pushes every entry down a slot, so P5 20 falls off the end.
		h.call(t, "insertScore", 500, 0);
		assertEquals("the last one drops out", Arrays.asList("Top 500", "P1 400", "P3 350", "P4 300", "P2 100", "P6 90",
				"P7 70", "P8 60", "P0 50"), table(0));
		assertEquals("the endless table is apart", Arrays.asList(), table(1));
		// enteredName is still "Top", so this endless entry reads "Top 5" while the story table
		// stays as it is.
		h.call(t, "insertScore", 5, 1);

		// These are the two header values that saved skips.
		h.set("unnamed.GameCore", "levelReached", (byte) 7);
		h.set("unnamed.GameCore", "lastScore", 1234);
		h.call(t, "saveScores");
		List<String> story = table(0), endless = table(1);
		// A fresh 2 by 9 array holds only nulls, so whatever table() reads after loadScores can
		// only have come from the record.
		h.set("unnamed.GameCore", "highScores.scoreTable", Array.newInstance(h.type("unnamed.TextState"), 2, 9));
		h.set("unnamed.GameCore", "levelReached", (byte) 0);
		h.set("unnamed.GameCore", "lastScore", 0);
		h.call(t, "loadScores");
		assertEquals(story, table(0));
		// Checked against a literal so that two empty endless tables could not pass the round
		// trip.
		assertEquals(Arrays.asList("Top 5"), endless);
		assertEquals(endless, table(1));
		assertEquals("highest level reached", 7, h.getInt("unnamed.GameCore", "levelReached"));
		assertEquals("last level's score", 1234, h.getInt("unnamed.GameCore", "lastScore"));

		// Matching ignores case but takes the whole name: "roots" and "adm" pass while "root" is
		// refused.
		for (String banned : new String[] {"ADMIN", "system", "Null", "root"})
			assertTrue(banned, (Boolean) h.call("unnamed.HighScoreScreen", "isKnownName", banned));
		for (String ok : new String[] {"Ace", "roots", "adm"})
			assertFalse(ok, (Boolean) h.call("unnamed.HighScoreScreen", "isKnownName", ok));
	}
}
