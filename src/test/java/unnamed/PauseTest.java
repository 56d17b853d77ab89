/*
 * Plays an endless game and checks the pause menu and the interruptions that pause a running game.
 * The run's distance field is the sign of life: assertFrozen reads it twice 300 ms apart, and
 * assertRunning waits for it to grow. Mode 2 is paused, 3 running and 9 the state a restart waits
 * in until FIRE. page is the pause menu's sub-page: 0 the list, 1 the restart prompt, 2 help and 3
 * the quit prompt.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Test;

/** The pause menu of a running game, and interruptions: the MIDlet paused and resumed, the screen turned. */
public class PauseTest {

	private final GameHarness h = new GameHarness();

	@After
	public void stop() throws Exception {
		h.close();
	}

	private int page() throws Exception {
		return h.getInt("unnamed.GameCanvas2", "currentMenu");
	}

	private int distance() throws Exception {
		return h.getInt("unnamed.GameCanvas", "instance.stateMachine.slots.2.distance");
	}

	/** Taps row i of the pause menu. */
	private void row(int i) throws Exception {
		// x 120 falls inside a row, and slotTops holds the row tops from the last draw.
		h.tap(120, ((int[]) h.get("unnamed.GameCanvas", "slotTops"))[i] + 5);
	}

	/** Taps the dialog button 0 (left, yes) or 1 (right, no). */
	private void button(int i) throws Exception {
		h.tap(((int[]) h.get("unnamed.GameCanvas", "buttonX"))[i] + 10, ((int[]) h.get("unnamed.GameCanvas", "buttonY"))[i] + 10);
	}

	private void assertFrozen() throws Exception {
		int d = distance();
		Thread.sleep(300);
		assertEquals("the game stands still", d, distance());
	}

	private void assertRunning() throws Exception {
		int d = distance();
		h.await("the game runs", 2000, () -> distance() > d);
	}

	@Test
	public void pauseMenuResumesRestartsTogglesSoundHelpsAndQuits() throws Exception {
		h.start();
		h.toMainMenu(false);
		h.startEndless(0);
		// The pause button sits just past the width of portraitImages.1; the +5 puts the tap on
		// it.
		int cornerX = (Integer) h.call(h.get("unnamed.GameCanvas2", "portraitImages.1"), "getWidth") + 5;
		h.tap(cornerX, 5); // the pause button in the top corner
		assertEquals(2, h.mode());
		assertEquals(0, page());
		assertFrozen();
		h.save("pause-menu");
		row(0); // Resume
		assertEquals(3, h.mode());
		assertRunning();

		// The left soft key pauses a running game.
		h.key(GameHarness.SOFT_LEFT);
		assertEquals(2, h.mode());
		// Two DOWN presses move the highlight from Resume to row 2, the sound row.
		h.key(GameHarness.DOWN);
		h.key(GameHarness.DOWN);
		h.key(GameHarness.FIRE); // the highlighted row, Sound: Off -> On
		assertEquals(10, h.getInt("unnamed.GameCore", "soundLabelId"));
		assertTrue((Boolean) h.get("unnamed.GameCanvas", "soundEnabled"));
		row(2); // and Off again
		assertEquals(11, h.getInt("unnamed.GameCore", "soundLabelId"));
		assertEquals(false, h.get("unnamed.GameCanvas", "soundEnabled"));

		row(3); // Help
		assertEquals(2, page());
		Thread.sleep(200);
		h.save("pause-help");
		// A 30-pixel drag upward moves the help text by exactly one line, so the offset becomes
		// -fontHeight.
		h.pointerPress(120, 250); // drag the text up a line
		h.pointerDrag(120, 220);
		h.pointerRelease(120, 220);
		Thread.sleep(100);
		assertEquals(-h.getInt("unnamed.GameCanvas", "instance.scrollText.fontHeight"), h.getInt("unnamed.GameCanvas", "instance.scrollText.scrollOffset"));
		h.key(GameHarness.SOFT_RIGHT);
		assertEquals(0, page());

		row(1); // Restart?
		assertEquals(1, page());
		h.save("pause-restart");
		button(1); // no
		assertEquals(0, page());
		assertEquals(2, h.mode());
		// Answering no keeps the run, so the distance it has covered is still there.
		assertTrue(distance() > 0);
		row(1);
		button(0); // yes
		// A restart resets distance to 0 and hits to 5, then waits in mode 9 until FIRE starts the
		// run.
		h.await("restarted", 5000, () -> h.mode() == 9);
		assertEquals(0, distance());
		assertEquals(5, h.getInt("unnamed.GameCanvas", "instance.stateMachine.slots.2.player.hits"));
		h.key(GameHarness.FIRE);
		assertEquals(3, h.mode());

		h.key(GameHarness.SOFT_LEFT);
		row(4); // Main Menu?
		assertEquals(3, page());
		h.save("pause-quit");
		h.key(GameHarness.SOFT_RIGHT); // no
		assertEquals(0, page());
		// FIRE reopens the quit prompt because the highlight stays on row 4 after No.
		h.key(GameHarness.FIRE); // Main Menu is still highlighted
		assertEquals(3, page());
		button(0); // yes
		h.await("main menu", 3000, () -> h.getInt("unnamed.GameCanvas", "instance.stateMachine.activeIndex") == 1
				&& h.getInt("unnamed.GameCore", "screenId") == 1);
	}

	@Test
	public void interruptionsPauseTheGame() throws Exception {
		h.start();
		h.toMainMenu(false);
		h.startEndless(1);
		Object midlet = h.get("main.GameMIDlet", "instance");
		h.call(midlet, "pauseApp"); // what the emulator's pause does (a call coming in, say)
		assertFrozen();
		// Resuming the MIDlet lands on the pause menu, and the game stays frozen until Resume is
		// chosen.
		h.call(midlet, "startApp");
		h.await("pause menu", 2000, () -> h.mode() == 2 && page() == 0);
		assertFrozen();
		h.key(GameHarness.FIRE); // Resume
		assertEquals(3, h.mode());
		assertRunning();

		h.resize(320, 240); // turned sideways
		h.await("rotate notice", 2000, () -> (Boolean) h.get("unnamed.GameCanvas", "wrongOrientation"));
		assertFrozen();
		BufferedImage img = h.screenshot();
		int white = 0;
		// Outside the band y 91 to 159 every pixel must be black; more than 100 white pixels show
		// that the notice text is drawn.
		for (int y = 0; y < 240; y++)
			for (int x = 0; x < 320 && x < img.getWidth(); x++) {
				int rgb = img.getRGB(x, y) & 0xFFFFFF;
				assertTrue("black and white only", rgb == 0 || y > 90 && y < 160);
				white += rgb == 0xFFFFFF ? 1 : 0;
			}
		assertTrue("the notice is written", white > 100);
		h.save("rotate-notice");
		h.resize(240, 320);
		// Turning back upright clears the notice and leaves the game on the pause menu, not
		// running.
		h.await("pause menu", 2000, () -> h.mode() == 2 && !(Boolean) h.get("unnamed.GameCanvas", "wrongOrientation"));
		row(0);
		assertEquals(3, h.mode());
		assertRunning();
	}
}
