package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/** Endless mode: the three roads, steering, the difficulty steps, death and the results. */
public class EndlessTest {

	private final GameHarness h = new GameHarness();

	@After
	public void stop() throws Exception {
		h.close();
	}

	/** A field of the game screen (GameCanvas2). */
	private int game(String path) throws Exception {
		// Slot 2 of the state machine is the game screen.
		return h.getInt("unnamed.GameCanvas", "instance.stateMachine.slots.2." + path);
	}

	private void setGame(String path, Object value) throws Exception {
		h.set("unnamed.GameCanvas", "instance.stateMachine.slots.2." + path, value);
	}

	/** The colour most pixels of column x have: the road surface at x 50. */
	private static int commonColour(BufferedImage img, int x) {
		Map<Integer, Integer> n = new HashMap<>();
		// Alpha is masked off, so only RGB is counted.
		for (int y = 0; y < img.getHeight(); y++) n.merge(img.getRGB(x, y) & 0xFFFFFF, 1, Integer::sum);
		return n.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey();
	}

	private void quitToMenu() throws Exception {
		h.key(GameHarness.SOFT_LEFT); // pause menu
		h.key(GameHarness.UP); // wraps to the last row, Main Menu
		h.key(GameHarness.FIRE);
		h.key(GameHarness.SOFT_LEFT); // yes
		h.await("main menu", 5000, () -> h.getInt("unnamed.GameCore", "screenId") == 1);
	}

	@Test
	public void eachRoadDrivesAndDeathShowsTheDistance() throws Exception {
		h.start();
		h.toMainMenu(false);
		int[] surface = new int[3];
		for (int road = 0; road < 3; road++) {
			h.startEndless(road);
			assertEquals(road, game("gameMode"));
			int d = game("distance");
			Thread.sleep(800);
			assertTrue("the road scrolls", game("distance") > d);
			h.save("endless-road" + road);
			// Column 50 lies on the road surface. The three roads must differ there, as checked
			// after the loop.
			surface[road] = commonColour(h.screenshot(), 50);
			if (road == 0) {
				// steering: hold a touch on the left half, drag it to the right half and let go there; then the 6 key
				int x = game("player.bounds.x");
				// x 30 is in the left half of the 240-wide screen.
				h.pointerPress(30, 200);
				Thread.sleep(300);
				assertTrue("a touch on the left steers left", game("player.bounds.x") < x);
				h.pointerDrag(120, 200);
				h.pointerDrag(200, 200);
				h.pointerRelease(200, 200);
				// Waits for the release to arrive; after that the position must hold still for 200
				// ms.
				Thread.sleep(150);
				x = game("player.bounds.x");
				Thread.sleep(200);
				assertEquals("letting go stops the steering", x, game("player.bounds.x"));
				h.pointerPress(200, 200);
				Thread.sleep(300);
				h.pointerRelease(200, 200);
				Thread.sleep(100);
				assertTrue("a touch on the right steers right", game("player.bounds.x") > x);
				x = game("player.bounds.x");
				// Key 54 is '6', held 200 ms.
				h.key(54, 200);
				assertTrue("the 6 key steers right", game("player.bounds.x") > x);
			}
			// The last road stays in play for the game-over check below.
			if (road < 2) quitToMenu();
		}
		assertNotEquals(surface[0], surface[1]);
		assertNotEquals(surface[1], surface[2]);
		assertNotEquals(surface[0], surface[2]);

		setGame("player.hits", 1); // one more crash ends the drive
		setGame("player.bursts", 0);
		h.await("game over", 30000, () -> h.mode() == 11);
		int distance = game("distance");
		assertTrue(distance > 0);
		String text = (String) h.get("unnamed.GameCanvas", "uiScreen.text");
		// The game-over text must show the distance as a whole number, with no other digits.
		assertTrue(text, text.matches("\\D*\\b" + distance + "\\b\\D*"));
		Thread.sleep(200);
		h.save("endless-game-over");
		h.tap(120, 160);
		h.await("results", 3000, () -> h.mode() == 4);
		int[] lines = (int[]) h.get("unnamed.GameCanvas", "instance.stateMachine.slots.2.scoreLines");
		// The third result line is the sum of the first two, and it becomes the total score.
		assertEquals(Arrays.toString(lines), lines[0] + lines[1], lines[2]);
		assertEquals(lines[2], h.getInt("unnamed.GameCanvas2", "totalScore"));
		Thread.sleep(200);
		h.save("endless-results");
	}

	@Test
	public void difficultyStepsUpWithDistance() throws Exception {
		h.start();
		h.toMainMenu(false);
		h.startEndless(2); // Highway: top speed 7, then 7, then 9
		setGame("player.hits", 1000); // keeps the car on the road while the test waits
		assertEquals(0, h.getInt("unnamed.GameCore", "endlessStage"));
		assertEquals(7, game("topSpeed"));
		assertEquals("no pickups on the road yet", 0, game("shieldInterval"));

		// Just past 8000, so the first step comes on the next update; 24001 does the same for the
		// second step.
		setGame("distance", 8001);
		h.await("first step", 2000, () -> h.getInt("unnamed.GameCore", "endlessStage") == 1);
		assertEquals(7, game("topSpeed"));
		assertEquals(1400, game("shieldInterval"));
		assertEquals(1100, game("ammoInterval"));

		setGame("distance", 24001);
		h.await("second step", 2000, () -> h.getInt("unnamed.GameCore", "endlessStage") == 2);
		assertEquals(9, game("topSpeed"));
		assertEquals(1100, game("shieldInterval"));
		h.await("top speed 9", 10000, () -> game("player.speedY") == 9);
		// every car that comes on from now is one of the last step's kinds 1, 3, 4, 5
		h.await("all cars of the last step", 30000, () -> {
			// '0' + kind is the kind's digit, so only kinds 1, 3, 4 and 5 pass. A kind of 10 or
			// more gives a non-digit and never matches.
			for (int i = 0; i < 4; i++)
				if ("1345".indexOf('0' + game("enemies." + i + ".kind")) < 0) return false;
			return true;
		});
		// The MIDlet must still be running and must not have exited.
		assertFalse(h.destroyed());
		h.save("endless-step2");
	}
}
