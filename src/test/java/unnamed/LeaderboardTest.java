/*
 * Starts a LeaderboardServer on a free port, points the game's HighScoreClient at it with game id
 * 7, and checks fetching a player id, submitting scores and reading the board back, from the
 * client's fields and from the server's stored board and raw requests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import leaderboard.LeaderboardServer;

import org.junit.Test;

/** The game's HighScoreClient against the leaderboard stand-in (stubs/leaderboard). */
public class LeaderboardTest {

	@Test
	public void clientSubmitsAndReadsScores() throws Exception {
		LeaderboardServer lb = LeaderboardServer.start(0);
		try (GameHarness h = new GameHarness().leaderboard(lb.url("")).prop("gameid", "7")) {
			h.start();
			// The score client is created during start-up, so the test waits for it.
			h.await("score client created", 20000, () -> h.get("unnamed.GameCanvas", "instance.game.scoreClient") != null);
			Object hud = h.get("unnamed.GameCanvas", "instance.game.scoreClient");
			h.call(hud, "fetchPlayerId");
			assertEquals("1001", h.get("unnamed.HighScoreClient", "playerId"));
			h.call(hud, "submitScore", "Ann Lee", "1200");
			assertEquals("You are among the top 10 Scoreres.", h.get("unnamed.HighScoreClient", "statusMessage"));
			h.call(hud, "submitScore", "Bob", "900");
			h.call(hud, "submitScore", "Cy", "1500");
			// Submitted in the order 1200, 900, 1500, the server keeps them best first.
			assertEquals("#Cy,1500#Ann Lee,1200#Bob,900#", lb.scoreBoard("7"));
			h.call(hud, "fetchScoreBoard");
			assertEquals("Cy", h.get(hud, "score.0.text"));
			assertEquals(1500, h.get(hud, "score.0.count"));
			assertEquals("Ann Lee", h.get(hud, "score.1.text"));
			assertEquals(900, h.get(hud, "score.2.count"));
			// Request 0 was the player-id fetch; midn carries the fetched id and the space in the
			// name is sent as %20.
			assertEquals("/lb?ac=SubmitScore&midn=1001&gameid=7&name=Ann%20Lee&score=1200", lb.requests.get(1));
		} finally {
			// The try-with-resources closes the harness first, and the server stops even when an
			// assertion fails.
			lb.stop();
		}
	}
}
