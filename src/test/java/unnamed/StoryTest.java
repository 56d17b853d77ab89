/*
 * Plays story mode through GameHarness by pressing keys, tapping the screen and reading or writing
 * game fields by dotted paths, then checks what the game reports. The helpers chain the screens,
 * each reached through waitMode: story() goes from the main menu to the intro pages (mode 14), and
 * playFromIntro() goes through the map (15) and the banner (9) into play (3). drive() steers until
 * play ends, and crash() forces a death through game over (11) to the death results (4). Each test
 * starts its own harness at the main menu, and @After closes it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** Story mode: intro pages, level map, play, results, death and retry, saved progress, the twelve levels and the ending. */
public class StoryTest {

	private GameHarness h = new GameHarness();

	@After
	public void stop() throws Exception {
		h.close();
	}

	/**
	 * Zero-based: level 1 reads as 0, as the map assertions show.
	 */
	private int level() throws Exception {
		return h.getInt("unnamed.GameCore", "level");
	}

	/** A field path from the game screen (GameCanvas2). */
	private Object f(String path) throws Exception {
		// Slot 2 of the state machine is looked up again on every call, so the path is always read
		// from the live game screen.
		return h.get(h.get("unnamed.GameCanvas", "instance.stateMachine.slots.2"), path);
	}

	/**
	 * A null source means the game screen; any numeric field type is read as an int.
	 */
	private int i(Object from, String path) throws Exception {
		return ((Number) (from == null ? f(path) : h.get(from, path))).intValue();
	}

	/**
	 * The mode must match while slot 2 is active, so a matching mode does not count while another
	 * screen is showing.
	 */
	private void waitMode(int m) throws Exception {
		h.await("game state " + m, 15000, () -> h.mode() == m && h.getInt("unnamed.GameCanvas", "instance.stateMachine.activeIndex") == 2);
	}

	/** Main menu: Play, Story; waits for the intro pages. */
	private void story() throws Exception {
		// First FIRE opens the play menu (currentMenu 7); the second FIRE picks Story.
		h.key(GameHarness.FIRE);
		h.await("play menu", 5000, () -> h.getInt("unnamed.MenuScreen", "currentMenu") == 7);
		h.key(GameHarness.FIRE);
		waitMode(14);
	}

	/** From the intro pages: the map, the level picked there, loading, the banner; waits for play. */
	private void playFromIntro() throws Exception {
		h.key(GameHarness.FIRE);
		waitMode(15);
		h.key(53); // 5 = OK (the map takes no d-pad FIRE)
		waitMode(9);
		// FIRE on the banner starts play.
		h.key(GameHarness.FIRE);
		waitMode(3);
	}

	/** Steers toward the lane with the farthest oncoming car (or, with ram, into the nearest one) until play ends. */
	private void drive(boolean ram, long ms) throws Exception {
		// The playfield is treated as four lanes of width fw. held is the direction key currently
		// pressed down, so it can be released when the target changes.
		int fx = i(null, "playfield.x"), fw = i(null, "playfield.width"), held = 0;
		long end = System.currentTimeMillis() + ms;
		while (h.mode() == 3 && System.currentTimeMillis() < end) {
			// c is the player's centre x, and cur is its lane clamped to 0..3, e.g. fx 20, fw 50,
			// c 130 gives 110/50 = lane 2.
			int c = i(null, "player.bounds.x") + i(null, "player.bounds.width") / 2, py = i(null, "player.bounds.y");
			int cur = Math.max(0, Math.min(3, (c - fx) / fw)), best = cur;
			// For each lane, near holds the largest bottom edge of an active enemy not in state 2
			// whose top is above py+20 and whose centre lies within fw-4 of the lane centre. A
			// larger value means a closer car; -1000 means the lane is empty.
			int[] near = new int[4];
			for (int l = 0; l < 4; l++) {
				near[l] = -1000;
				for (Object e : (Object[]) f("enemies"))
					if ((Boolean) h.get(e, "active") && i(e, "state") != 2 && i(e, "bounds.y") < py + 20
							&& Math.abs(i(e, "bounds.x") + i(e, "bounds.width") / 2 - (fx + l * fw + fw / 2)) < fw - 4)
						near[l] = Math.max(near[l], i(e, "bounds.y") + i(e, "bounds.height"));
			}
			for (int l = 0; l < 4; l++) {
				boolean clear = true;
				// A lane counts as reachable only if every lane crossed, other than the current
				// one, has its nearest car bottom above py-90. With ram, every lane is reachable.
				for (int k = Math.min(l, cur); k <= Math.max(l, cur); k++) clear &= k == cur || near[k] < py - 90 || ram;
				// Without ram, a move pays 40 per lane against four times the car distance. For
				// example, near[cur]=200 and near[2]=100 give 400+40 < 800, so lane 2 wins. With
				// ram, the lane with the closest car wins.
				if (clear && (ram ? near[l] > near[best] : near[l] * 4 + Math.abs(l - cur) * 40 < near[best] * 4)) best = l;
			}
			// A 2-pixel dead band around the target keeps the key from flapping between left and
			// right.
			int x = fx + best * fw + fw / 2, want = x < c - 2 ? GameHarness.LEFT : x > c + 2 ? GameHarness.RIGHT : 0;
			if (want != held) {
				if (held != 0) h.key(held, false);
				if (want != 0) h.key(want, true);
				held = want;
			}
			Thread.sleep(30);
		}
		// Releases any held key so the next test step starts with no direction pressed.
		if (held != 0) h.key(held, false);
	}

	/** One hit point left, then into the traffic: the death animation ends in the game-over text. */
	private void crash() throws Exception {
		// With one hit point, a single crash is enough to end the run.
		h.set("unnamed.GameCanvas", "instance.stateMachine.slots.2.player.hits", 1);
		drive(true, 30000);
		waitMode(11);
		// A non-zero footer height is taken to mean the game-over text is drawn.
		assertTrue("game-over text", h.getInt("unnamed.MenuPanel", "footerHeight") > 0);
		h.key(GameHarness.FIRE);
		waitMode(4);
	}

	@Test
	public void firstLevelDrivenToItsGoalThenResultsAndTheNextLevel() throws Exception {
		h.start();
		h.toMainMenu(false);
		story();
		h.key(GameHarness.RIGHT);
		h.key(GameHarness.RIGHT);
		h.key(GameHarness.RIGHT);
		// Three presses of RIGHT from page 0 land on 0 again, so there are exactly three pages.
		assertEquals("three pages, wrapping", 0, h.getInt("unnamed.GameCanvas2", "pageIndex"));
		h.key(GameHarness.LEFT);
		assertEquals(2, h.getInt("unnamed.GameCanvas2", "pageIndex"));
		h.key(GameHarness.FIRE);
		waitMode(15);
		h.key(GameHarness.RIGHT);
		// On a fresh save, RIGHT cannot move the cursor past the first level.
		assertEquals("only level 1 is reached", 0, level());
		h.key(GameHarness.LEFT);
		h.key(53);
		waitMode(9);
		h.save("story-banner");
		h.key(GameHarness.FIRE);
		waitMode(3);
		h.tap(10, 10); // the cheat box does nothing with CHEAT-ENABLED false
		int x = i(null, "player.bounds.x");
		h.key(GameHarness.LEFT, 300);
		assertTrue("left key steers", i(null, "player.bounds.x") < x);
		x = i(null, "player.bounds.x");
		h.tap(200, 250);
		assertTrue("a tap on the right half steers right", i(null, "player.bounds.x") > x);
		// heldKeys reads 0 once the tap is over.
		assertEquals("and its key is let go", 0, i(null, "heldKeys"));
		drive(false, 60000);
		assertEquals("level complete", 13, h.mode());
		assertTrue(i(null, "distance") > 7500);
		h.save("story-level-complete");
		h.key(GameHarness.FIRE);
		waitMode(5);
		int[] lines = (int[]) f("scoreLines");
		int kills = i(null, "smallKills") * 100 + i(null, "bigKills") * 400;
		assertEquals("score carried in", 0, lines[0]);
		// Worked example: 3 collisions give 5000-150 = 4850. For the kill bonus, 2 small kills and
		// 1 big kill give 600.
		assertEquals("time bonus", 5000 - 50 * i(null, "collisionCount"), lines[1]);
		assertEquals("kill bonus", kills, lines[2]);
		assertEquals("total", lines[0] + lines[1] + lines[2], lines[3]);
		h.save("story-results");
		h.key(GameHarness.FIRE);
		waitMode(14);
		assertEquals("next level", 1, level());
		assertEquals("level 2 reached", 1, h.getInt("unnamed.GameCore", "levelReached"));
		assertEquals("score carried to the next level", lines[3], h.getInt("unnamed.GameCore", "lastScore"));
	}

	@Test
	public void deathGameOverResultsRetryYesOrNoAndNameEntry() throws Exception {
		h.start();
		h.toMainMenu(false);
		story();
		playFromIntro();
		crash();
		h.save("story-death-results");
		// The game's totalScore matches the total line of the results.
		assertEquals(i(null, "scoreLines.3"), h.getInt("unnamed.GameCanvas2", "totalScore"));
		h.key(GameHarness.SOFT_RIGHT);
		waitMode(12);
		h.key(GameHarness.SOFT_LEFT); // yes: the intro pages again
		waitMode(14);
		assertEquals(0, h.getInt("unnamed.GameCanvas2", "pageIndex"));
		playFromIntro();
		crash();
		h.key(GameHarness.SOFT_RIGHT);
		waitMode(12);
		h.key(GameHarness.SOFT_RIGHT); // no: the main menu
		h.await("main menu", 5000, () -> h.getInt("unnamed.GameCore", "screenId") == 1);
		Thread.sleep(500);
		story();
		playFromIntro();
		crash();
		h.key(GameHarness.SOFT_LEFT); // save: the score qualifies for the empty table
		waitMode(6);
		h.await("name entry form", 5000, () -> "NAME INPUT".equals(h.call(h.current(), "getTitle")));
		assertEquals(h.getInt("unnamed.GameCanvas2", "totalScore"), h.getInt("unnamed.GameCore", "highScores.score"));
	}

	@Test
	public void cheatRunsTheTwelveLevelsWithSavedProgressToTheEnding() throws Exception {
		h.prop("CHEAT-ENABLED", "true").start();
		h.toMainMenu(false);
		story();
		playFromIntro();
		h.tap(10, 10); // the top-left HUD box: level complete
		waitMode(13);
		h.key(GameHarness.FIRE);
		waitMode(5);
		h.key(GameHarness.FIRE);
		waitMode(14);
		// Closing and restarting on the same record store directory means levelReached comes from
		// saved data, not from memory.
		h.close();
		h = new GameHarness().rms(h.rmsDir()).prop("CHEAT-ENABLED", "true").start(); // progress from the record store
		h.toMainMenu(false);
		story();
		h.key(GameHarness.FIRE);
		waitMode(15);
		assertEquals("the map starts at the level reached", 1, level());
		h.key(GameHarness.RIGHT);
		assertEquals(1, level());
		h.key(GameHarness.LEFT);
		assertEquals(0, level());
		h.key(GameHarness.RIGHT);
		h.key(GameHarness.RIGHT);
		assertEquals("not past the level reached", 1, level());
		// Indexed by zero-based level; each entry holds the bullet width and height seen in that
		// level.
		int[][] shot = new int[12][];
		for (int lvl = 1; lvl < 12; lvl++) {
			// Before the last level, the cursor goes left and back right, and the assertion checks
			// that it lands on index 11 again.
			if (lvl == 11) {
				h.key(GameHarness.LEFT);
				h.key(GameHarness.RIGHT);
			}
			assertEquals(lvl, level());
			if (lvl == 1) { // a tap on the marker of a reached level picks it
				// Entry 1 of the marker positions is the second level's marker; the tap lands 2 px
				// inside its corner.
				int[] at = ((int[][]) h.get("unnamed.LayoutMetrics", "positions"))[1];
				h.tap(at[0] + 2, at[1] + 2);
			} else
				h.key(53);
			waitMode(9);
			h.key(GameHarness.FIRE);
			waitMode(3);
			int frames = h.frames();
			Thread.sleep(1500);
			assertTrue("level " + (lvl + 1) + " plays and draws", i(null, "distance") > 0 && h.frames() > frames + 10);
			h.save("story-level-" + (lvl + 1));
			shot[lvl] = new int[] {i(null, "bulletWidth"), i(null, "bulletHeight")};
			h.tap(10, 10);
			waitMode(13);
			h.key(GameHarness.FIRE);
			// After the last level, FIRE leads to the ending, not to the results and map, so the
			// loop stops here.
			if (lvl == 11) break;
			waitMode(5);
			h.key(GameHarness.FIRE);
			waitMode(14);
			h.key(GameHarness.FIRE);
			waitMode(15);
		}
		// width*1000+height packs both bullet sizes into one number, e.g. 6x12 gives 6012.
		assertEquals("boss shots (levels 8, 12)", shot[7][0] * 1000 + shot[7][1], shot[11][0] * 1000 + shot[11][1]);
		assertNotEquals("other shots (levels 7, 9)", shot[7][0] * 1000 + shot[7][1], shot[6][0] * 1000 + shot[6][1]);
		assertEquals(shot[6][0] * 1000 + shot[6][1], shot[8][0] * 1000 + shot[8][1]);
		h.await("the ending", 5000, () -> h.getInt("unnamed.GameCore", "screenId") == 3);
		Thread.sleep(1000);
		h.save("story-ending");
		// Row 0 of the score table is filled below with TextState rows scoring 900000 and down.
		Object[][] table = (Object[][]) h.get("unnamed.GameCore", "highScores.scoreTable");
		for (int n = 0; n < table[0].length; n++) { // a full story table the final score does not reach
			Object row = h.type("unnamed.TextState").getConstructor().newInstance();
			row.getClass().getField("text").set(row, "ACE");
			row.getClass().getField("count").set(row, 900000 - n);
			table[0][n] = row;
		}
		h.key(GameHarness.FIRE);
		waitMode(5);
		h.save("story-final-results");
		h.key(GameHarness.FIRE);
		h.await("main menu", 5000, () -> h.getInt("unnamed.GameCore", "screenId") == 1);
		// Finishing the story resets levelReached to 0.
		assertEquals("a finished story starts over", 0, h.getInt("unnamed.GameCore", "levelReached"));
	}

	/** A player's shot (ItemSlot) at x,y, 4 px square, standing still. */
	private Object shot(int x, int y) throws Exception {
		// The shot's data bounds are set to 4x4 at x,y and are not given any motion.
		Object s = h.type("unnamed.ItemSlot").getConstructor().newInstance();
		h.call(h.get(s, "data"), "setBounds", x, y, 4, 4);
		return s;
	}

	/** Drops a pickup (1 shield, 2 ammo, 3 coin) just above the player, as a killed enemy does. */
	private void drop(int kind) throws Exception {
		// The effect's area copies the player's bounds moved 20 px up. Its sprite draws from
		// itemTiles, and it joins the live effects vector.
		Object fx = h.type("unnamed.Effect").getConstructor().newInstance();
		fx.getClass().getField("kind").set(fx, (byte) kind);
		Object area = h.get(fx, "area"), sprite = h.get(fx, "sprite");
		for (String n : new String[] {"x", "y", "width", "height"})
			area.getClass().getField(n).set(area, i(null, "player.bounds." + n) - (n.equals("y") ? 20 : 0));
		sprite.getClass().getField("model").set(sprite, f("itemTiles"));
		((Vector) f("effects")).addElement(fx);
	}

	@Test
	public void shieldTakesTheHitsPickupsApplyFiveCoinsEndLevelThreeAShotHitsOnce() throws Exception {
		h.start();
		h.toMainMenu(false);
		// The map opens at the level reached, so playFromIntro starts level index 2.
		h.set("unnamed.GameCore", "levelReached", (byte) 2); // levels 1-3 reached
		story();
		playFromIntro();
		assertEquals(2, level());
		assertEquals("no shield at the start", 0, i(null, "player.bursts"));
		for (int n = 0; n < 3; n++) drop(1);
		h.await("shield picked up", 3000, () -> i(null, "player.bursts") == 5); // +2 each, at most 5
		// The first enemy is moved onto the player's position and marked on screen, so the next
		// update collides with it.
		Object car = ((Object[]) f("enemies"))[0];
		int hp = i(null, "player.hits"), hits = i(null, "collisionCount"), damage = i(car, "bursts");
		for (String n : new String[] {"x", "y"}) car.getClass().getField("bounds").get(car).getClass().getField(n)
				.set(h.get(car, "bounds"), i(null, "player.bounds." + n));
		car.getClass().getField("onScreen").set(car, true);
		h.await("crash", 3000, () -> i(null, "collisionCount") > hits);
		// The car's bursts value is taken off the shield.
		assertEquals("the shield takes the hit", 5 - damage, i(null, "player.bursts"));
		assertEquals("not the hit points", hp, i(null, "player.hits"));
		assertEquals("the car is wrecked by ramming", 1, i(car, "killedBy"));
		// 22 shots plus 6 would exceed the cap, so this checks the clamp to 24.
		h.set("unnamed.GameCanvas", "instance.stateMachine.slots.2.player.shotsLeft", 22);
		drop(2);
		h.await("ammo picked up", 3000, () -> i(null, "player.shotsLeft") >= 23); // +6 (firing only takes away)
		assertTrue("at most 24 shots", i(null, "player.shotsLeft") <= 24);
		for (int n = 0; n < 5; n++) drop(3);
		waitMode(13);
		// Five coins end level 3, and each coin adds 100 to bonusScore.
		assertEquals("five coins: the goal of level 3", 5, i(null, "coinCount"));
		assertEquals(500, i(null, "bonusScore"));
		Object[] cars = (Object[]) f("enemies"); // the game stands still now: the test takes a step of its own
		for (Object c : cars) {
			// Every car sits at 100,100 with size 20x20, active and in state 0. The shot at
			// 105,105 overlaps them all, and the one at 0,300 overlaps none.
			h.call(h.get(c, "bounds"), "setBounds", 100, 100, 20, 20);
			c.getClass().getField("active").set(c, true);
			c.getClass().getField("state").set(c, (byte) 0);
		}
		Vector mine = (Vector) f("player.bullets");
		Object miss = shot(0, 300), hit = shot(105, 105);
		mine.removeAllElements();
		mine.addElement(miss);
		mine.addElement(hit); // on two cars at once
		// Calls the bullet update directly, since the game no longer steps on its own.
		h.call(h.get("unnamed.GameCanvas", "instance.stateMachine.slots.2"), "updateHalfBullets");
		assertEquals("only the shot that hit is gone", Arrays.asList(miss), new ArrayList<Object>(mine));
		Class<?> lanes = h.type("unnamed.ByteVector"); // the free-lane lists
		Object free = lanes.getConstructor().newInstance(), taken = lanes.getConstructor().newInstance(),
				small = lanes.getConstructor(int.class).newInstance(2);
		for (Object v : new Object[] {free, taken, small})
			for (int lane : new int[] {2, 4, 3})
				h.call(v, "add", (byte) lane);
		// removeAt(2) turns [2, 4, 3] into [2, 4]. small is built with the int constructor, so
		// equality is checked on contents across two differently built lists.
		h.call(free, "removeAt", 2);
		h.call(small, "removeAt", 2);
		assertNotEquals("[2, 4] is not [2, 4, 3]", free, taken);
		assertEquals("[2, 4] in lists of two sizes", free, small);
	}
}
