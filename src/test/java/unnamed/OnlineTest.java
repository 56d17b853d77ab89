package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Arrays;

import leaderboard.LeaderboardServer;

import org.junit.After;
import org.junit.Test;

/** The online leaderboard (against the stand-in on a free local port) and the upsell link, through the game's screens. */
public class OnlineTest {

	private LeaderboardServer lb;
	private GameHarness h;

	@After
	public void stop() throws Exception {
		if (h != null) h.close();
		if (lb != null) lb.stop();
	}

	/** Starts the stand-in and the game (leaderboard and upsell on, as in the shipped JAD) and goes to the main menu. */
	private void start() throws Exception {
		lb = LeaderboardServer.start(0);
		// Upsell-URL points at the local server, so the platform request can be compared to it.
		h = new GameHarness().leaderboard(lb.url("")).prop("CLIENT-LOGO-ENABLE", "false").prop("Upsell-URL", lb.url("/more"));
		h.start();
		h.toMainMenu(false);
	}

	private int menu() throws Exception {
		return h.getInt("unnamed.MenuScreen", "currentMenu");
	}

	private String status() throws Exception {
		return (String) h.get("unnamed.HighScoreClient", "statusMessage");
	}

	/** "name score" of the first n entries of the board the game fetched. */
	private String board(int n) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(i > 0 ? ", " : "").append(h.get("unnamed.GameCore", "highScores.core.scoreClient.score." + i + ".text")).append(' ')
					.append(h.get("unnamed.GameCore", "highScores.core.scoreClient.score." + i + ".count"));
		return sb.toString();
	}

	/** Taps the on-screen button of soft key 0 (left) or 1 (right) where it was drawn last. */
	private void tapButton(int slot) throws Exception {
		// Waits for a paint of the current screen, since the button positions are those drawn
		// last.
		Thread.sleep(200);
		h.tap(h.getInt("unnamed.GameCanvas", "buttonX." + slot) + 10, h.getInt("unnamed.GameCanvas", "buttonY." + slot) + 10);
	}

	/** Main menu -> High Scores -> Leaderboard (menu 8, item 1). */
	private void openOnlineBoard() throws Exception {
		for (int i = 0; i < 4; i++)
			h.key(GameHarness.DOWN);
		h.key(GameHarness.FIRE);
		assertEquals("High Scores: local or online", 8, menu());
		h.key(GameHarness.DOWN);
		h.key(GameHarness.FIRE);
		assertEquals(6, menu());
	}

	/** From the main menu: a story game ended with score (set as the crash would), "Save", name typed, OK: "submit online?". */
	private void playAndEnterName(int score, String name) throws Exception {
		h.endStoryGameWith(score);
		h.call(h.get("unnamed.GameCore", "highScores.nameField"), "setString", name);
		h.key(GameHarness.SOFT_RIGHT); // OK
		// Mode 10 is the "submit online?" step.
		h.await("submit online?", 5000, () -> h.fullScreen() && h.mode() == 10);
	}

	private void awaitMainMenu() throws Exception {
		h.await("main menu", 3000, () -> h.getInt("unnamed.GameCanvas", "instance.stateMachine.activeIndex") == 1 && menu() == 0);
	}

	@Test
	public void highScoresOnlineShowsTheServersBoard() throws Exception {
		start();
		for (String entry : new String[] {"Amy&score=700", "Zed&score=300", "Kim&score=1200"})
			new URL(lb.url("/lb?ac=SubmitScore&midn=1&gameid=1&name=" + entry)).openStream().close();
		openOnlineBoard();
		assertEquals("YES", status());
		assertEquals("Kim 1200, Amy 700, Zed 300", board(3));
		// Only as many entries as the server returned count, here 3.
		assertEquals(3, h.getInt("unnamed.GameCore", "highScores.core.scoreClient.entryCount"));
		// The board fetch is the last request and carries the player id 1001 fetched first.
		assertEquals("/lb?ac=ScoreBoard&midn=1001&gameid=1", lb.requests.get(lb.requests.size() - 1));
		Thread.sleep(300);
		h.save("online-board");
		h.key(GameHarness.SOFT_RIGHT);
		assertEquals("back to local/online", 8, menu());
	}

	@Test
	public void afterAGameSubmitOnlineOrNot() throws Exception {
		start();
		playAndEnterName(900, "Ann Li");
		h.save("online-submit-prompt");
		tapButton(0); // "Yes"
		h.await("the board", 5000, () -> h.mode() == 8);
		assertEquals("#Ann Li,900#", lb.scoreBoard("1"));
		// Request 0 is the player id fetch, request 1 the submit.
		assertEquals("/lb?ac=SubmitScore&midn=1001&gameid=1&name=Ann%20Li&score=900", lb.requests.get(1));
		assertEquals("Ann Li 900", board(1));
		Thread.sleep(300);
		h.save("online-submitted");
		tapButton(0); // "Back"
		awaitMainMenu();

		// The request count taken now proves that "No" sends nothing. The score is still saved
		// locally.
		int asked = lb.requests.size();
		playAndEnterName(400, "Bo");
		tapButton(1); // "No"
		awaitMainMenu();
		assertEquals("nothing sent", asked, lb.requests.size());
		assertEquals("kept locally", Arrays.asList("Ann Li 900", "Bo 400"), HighScoreTest.saved(h));
	}

	@Test
	public void withTheServerDownConnectionFailsAndTheMenusStillWork() throws Exception {
		start();
		// The port is kept so the server can come back on it and "Retry" reaches it.
		int port = lb.port();
		lb.stop();
		openOnlineBoard();
		assertEquals("Connection Error.", status());
		h.save("online-down");
		h.key(GameHarness.SOFT_RIGHT);
		assertEquals(8, menu());
		h.key(GameHarness.UP);
		h.key(GameHarness.FIRE);
		assertEquals("the local table", 5, menu());
		h.key(GameHarness.SOFT_RIGHT);
		h.key(GameHarness.SOFT_RIGHT);
		assertEquals(0, menu());
		h.key(GameHarness.DOWN);
		// With six items, index 4 moves to 5 and then wraps to 0.
		h.key(GameHarness.DOWN); // from High Scores round to Play

		playAndEnterName(900, "Ann");
		tapButton(0); // "Yes"
		h.await("the board step", 5000, () -> h.mode() == 8);
		assertEquals("Connection Error.", status());
		h.save("online-submit-down");
		lb = LeaderboardServer.start(port);
		tapButton(0); // "Retry"
		h.await("sent this time", 5000, () -> "YES".equals(status()));
		assertEquals("#Ann,900#", lb.scoreBoard("1"));
		tapButton(0); // "Back"
		awaitMainMenu();
	}

	@Test
	public void moreGamesAsksThenHandsTheUrlToThePhone() throws Exception {
		start();
		assertEquals("6 items", 6, h.getInt("unnamed.GameCanvas", "instance.stateMachine.slots.1.menu.rowSlots.0.count"));
		assertEquals("the last is More Games", 20, h.getInt("unnamed.GameCanvas", "instance.stateMachine.slots.1.menu.itemSlots.5.itemId"));
		h.key(GameHarness.UP); // wraps to the last item
		h.key(GameHarness.FIRE);
		assertEquals("asks", 11, menu());
		// FIRE does not answer the upsell question. Only the buttons do.
		h.key(GameHarness.FIRE);
		assertTrue("FIRE does not answer", h.platformRequests().isEmpty());
		h.save("upsell-prompt");
		tapButton(0); // "Yes"
		h.await("URL handed to the phone", 3000, () -> h.platformRequests().equals(Arrays.asList(lb.url("/more"))));
		// The prompt is still up after the URL is handed over. "No" closes it.
		tapButton(1); // "No"
		assertEquals(0, menu());
	}
}
