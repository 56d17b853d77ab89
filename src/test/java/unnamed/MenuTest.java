/*
 * Walks through the main menu and its submenus by key presses and by pointer taps. Helpers read
 * the open menu, its selected row and each row's item id from the game's state-machine fields, and
 * taps are aimed at the coordinates the canvas stored when it last drew rows and buttons. The key
 * test also checks the splash phases, help scrolling limits, the About text, wrapping at a tiny
 * width and the exit prompt. The tap test answers the sound prompt, toggles sound, resets the
 * saved scores and swipes between the two local tables.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** Start, the main menu, settings, help and about, by keys and by taps. */
public class MenuTest {

	private final GameHarness h = new GameHarness();

	@After
	public void stop() throws Exception {
		h.close();
	}

	private int menu() throws Exception {
		return h.getInt("unnamed.MenuScreen", "currentMenu");
	}

	private int selected() throws Exception {
		// The selection is kept per menu, indexed by the current menu number.
		return h.getInt("unnamed.GameCanvas", "instance.stateMachine.slots.1.menu.rowSlots." + menu() + ".selected");
	}

	private int item(int row) throws Exception {
		// Item ids name the label a row shows, such as 10 for Sound: On and 11 for Sound: Off.
		return h.getInt("unnamed.GameCanvas", "instance.stateMachine.slots.1.menu.itemSlots." + row + ".itemId");
	}

	/** Taps menu row i where the menu drew it. */
	private void tapRow(int i) throws Exception {
		// slotBaseX and slotTops are stored when the rows are drawn, and the +4 offsets put the
		// tap inside the row rather than on its edge.
		h.tap(h.getInt("unnamed.GameCanvas", "slotBaseX") + 4, h.getInt("unnamed.GameCanvas", "slotTops." + i) + 4);
		// The pause gives the game time to handle the tap before the next field read.
		Thread.sleep(150);
	}

	/** Taps the on-screen button of soft key 0 (left, "Yes") or 1 (right, "No") where it was drawn last. */
	private void tapButton(int slot) throws Exception {
		h.tap(h.getInt("unnamed.GameCanvas", "buttonX." + slot) + 20, h.getInt("unnamed.GameCanvas", "buttonY." + slot) + 10);
		Thread.sleep(150);
	}

	@Test
	public void startWithSoundThenEveryMainMenuJobByKeys() throws Exception {
		h.start();
		h.await("client logo", 20000, () -> !(Boolean) h.get("unnamed.GameCanvas", "instance.loading"));
		// Phase 2 is the client logo, 1 the game logo and 4 the sound prompt.
		assertEquals("client logo first (CLIENT-LOGO-ENABLE true)", 2, h.getInt("unnamed.SplashScreen", "phase"));
		h.await("game logo", 6000, () -> h.getInt("unnamed.SplashScreen", "phase") == 1);
		h.toMainMenu(true);
		assertTrue("sound on", (Boolean) h.get("unnamed.GameCanvas", "soundEnabled"));
		assertTrue("the player plays", (Boolean) h.get("unnamed.GameCanvas", "instance.soundPlayer.enabled"));
		assertEquals("Sound: On", 10, h.getInt("unnamed.GameCore", "soundLabelId"));

		assertEquals(0, selected());
		h.key(GameHarness.UP);
		// The last index is the main menu's row count minus one.
		assertEquals("up from the top wraps to the last item", h.getInt("unnamed.GameCanvas",
				"instance.stateMachine.slots.1.menu.rowSlots.0.count") - 1, selected());
		h.key(GameHarness.DOWN);
		assertEquals("down from the last wraps to the top", 0, selected());
		h.key(GameHarness.DOWN);
		// After the wrap back to 0, one DOWN selects row 1, Options.
		h.key(GameHarness.FIRE);
		assertEquals("FIRE opens the selected item, Options", 1, menu());
		h.key(GameHarness.SOFT_RIGHT);
		assertEquals("back", 0, menu());
		h.key(GameHarness.DOWN);
		h.key(GameHarness.FIRE);
		assertEquals("Help", 2, menu());
		assertTrue("the help is longer than the page", (Boolean) h.get("unnamed.ScrollText", "canScrollDown"));
		int line = h.getInt("unnamed.GameCanvas", "instance.scrollText.fontHeight");
		// Each DOWN moves the offset one fontHeight further negative, up to maxScroll lines; with
		// fontHeight 12 and maxScroll 10 the floor is -120.
		int end = -line * h.getInt("unnamed.GameCanvas", "instance.scrollText.maxScroll");
		h.key(GameHarness.DOWN);
		h.key(GameHarness.DOWN);
		assertEquals(-2 * line, h.getInt("unnamed.GameCanvas", "instance.scrollText.scrollOffset"));
		// Twenty presses are more than the scroll can take, so the offset must sit at the floor.
		for (int i = 0; i < 20; i++)
			h.key(GameHarness.DOWN, 60);
		assertEquals("stops at the end", end, h.getInt("unnamed.GameCanvas", "instance.scrollText.scrollOffset"));
		assertFalse((Boolean) h.get("unnamed.ScrollText", "canScrollDown"));
		h.key(GameHarness.UP);
		assertEquals(end + line, h.getInt("unnamed.GameCanvas", "instance.scrollText.scrollOffset"));
		h.key(GameHarness.SOFT_RIGHT);
		h.key(GameHarness.DOWN);
		h.key(GameHarness.SOFT_LEFT);
		assertEquals("left soft key opens the selected item, About", 3, menu());
		String about = (String) h.get("unnamed.GameCanvas", "instance.scrollText.wrapped.text");
		assertTrue(about, about.contains("Version 1.0.0"));
		Object narrow = h.type("unnamed.WrappedText").getConstructors()[0].newInstance((Object) null);
		int[] lines = {-1};
		// A daemon thread joined with a timeout lets a wrap that never returns fail the assertion,
		// with lines[0] still -1, instead of hanging the run.
		Thread wrapping = new Thread(() -> { // a width under one letter's: a letter a line, not a hang
			try {
				lines[0] = (Integer) h.call(narrow, "wrap", h.get("unnamed.GameCanvas", "font"), "About", 1);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		wrapping.setDaemon(true);
		wrapping.start();
		wrapping.join(5000);
		// At width 1 each of the five letters of "About" takes its own line.
		assertEquals(5, lines[0]);
		assertNull("a glyph map with nothing in it", h.call(h.type("unnamed.IntHashMap").getConstructor().newInstance(), "get", 65));
		h.key(GameHarness.SOFT_RIGHT);

		// CLEAR on the main menu opens the exit prompt, menu 4; the right soft key answers no and
		// the left answers yes.
		h.key(GameHarness.CLEAR);
		assertEquals("exit asks", 4, menu());
		h.key(GameHarness.SOFT_RIGHT);
		assertEquals("no: back to the menu", 0, menu());
		assertFalse(h.destroyed());
		h.key(GameHarness.CLEAR);
		h.key(GameHarness.SOFT_LEFT);
		h.await("MIDlet ended", 3000, h::destroyed);
	}

	@Test
	public void byTaps() throws Exception {
		h.prop("CLIENT-LOGO-ENABLE", "false").start();
		h.await("sound prompt", 30000, () -> h.getInt("unnamed.SplashScreen", "phase") == 4);
		// A right soft key of 3 shows the prompt has been painted, so buttonX and buttonY hold its
		// button positions.
		h.await("sound prompt painted", 3000, () -> h.getInt("unnamed.GameCore", "rightSoftKey") == 3);
		tapButton(1); // "No"
		assertFalse("silent", (Boolean) h.get("unnamed.GameCanvas", "soundEnabled"));
		h.await("main menu", 10000, () -> h.getInt("unnamed.GameCanvas", "instance.stateMachine.activeIndex") == 1);
		Thread.sleep(300);
		// a score in each table, saved, so that "Reset Scores" is open
		Object table = h.get("unnamed.GameCore", "highScores");
		// Both inserts below take this name, which is why both saved entries read Bob.
		h.set("unnamed.GameCore", "highScores.enteredName", "Bob");
		h.call(table, "insertScore", 300, 0);
		h.call(table, "insertScore", 200, 1);
		h.set("unnamed.GameCore", "layoutMode", (byte) 0);

		tapRow(1);
		assertEquals("Options", 1, menu());
		assertEquals("Sound: Off", 11, item(0));
		tapRow(0);
		assertEquals("Sound: On", 10, item(0));
		assertTrue((Boolean) h.get("unnamed.GameCanvas", "soundEnabled"));
		tapRow(0);
		assertEquals("Sound: Off", 11, item(0));
		assertFalse((Boolean) h.get("unnamed.GameCanvas", "soundEnabled"));

		tapRow(1);
		// Menu 9 asks before clearing; No returns to Options and leaves both saved entries in
		// place.
		assertEquals("clear scores?", 9, menu());
		tapButton(1); // "No"
		assertEquals(1, menu());
		assertEquals(Arrays.asList("Bob 300", "Bob 200"), HighScoreTest.saved(h));
		tapRow(1);
		h.save("menu-reset");
		tapButton(0); // "Yes"
		assertEquals(1, menu());
		assertEquals("both tables cleared in the record store", Arrays.asList(), HighScoreTest.saved(h));
		// Once both tables are empty, hasScores is false.
		assertFalse("Reset Scores is locked again", (Boolean) h.call(table, "hasScores"));
		h.key(GameHarness.SOFT_RIGHT);

		tapRow(4);
		assertEquals("High Scores (menu 8: local or online)", 8, menu());
		tapRow(0);
		assertEquals("the local table", 5, menu());
		int mode = h.getInt("unnamed.GameCore", "playMode");
		// A 100-pixel drag to the right toggles the table, so the result is 1 - mode whichever
		// table was showing first.
		h.pointerPress(60, 200);
		h.pointerDrag(100, 200);
		h.pointerDrag(160, 200);
		h.pointerRelease(160, 200);
		Thread.sleep(200);
		assertEquals("a swipe turns to the other table (the dots)", 1 - mode, h.getInt("unnamed.GameCore", "playMode"));
	}
}
