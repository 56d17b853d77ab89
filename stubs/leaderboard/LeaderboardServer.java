/*
 * LeaderboardServer: a stand-in for the game's online leaderboard server.
 * The real server is not part of this project and is not rebuilt; this plain HTTP server answers the three
 * requests HighScoreClient makes, keeping scores in memory only (they are lost when it stops):
 *   midnURL (any request without ac=)                  -> "MIDN <player-id>"  (the client keeps the text after the first space)
 *   leaderboardURL?ac=SubmitScore&midn=&gameid=&name=&score= -> "YES" if the score is now in that game's top 10, else "NO"
 *   leaderboardURL?ac=ScoreBoard&midn=&gameid=         -> "#name,score#name,score#...#", best first, at most 10 entries
 * Run: java -cp target/classes leaderboard.LeaderboardServer [port]   (default 8765; listens on 127.0.0.1 only)
 * Tests: LeaderboardServer s = LeaderboardServer.start(0); ... s.url("/lb") ...; s.stop();
 */
package leaderboard;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LeaderboardServer implements HttpHandler {

	/** The client reads at most this many bytes of a ScoreBoard answer. */
	private static final int BOARD_BYTES = 256;

	private final HttpServer http;
	/** gameid -> submitted [name, score] pairs, best score first (equal scores: earlier first). */
	private final Map<String, List<String[]>> boards = new HashMap<String, List<String[]>>();
	private int nextPlayer = 1001;
	/** Every request URI received (path and query), in order; for tests. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private LeaderboardServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port). */
	public static LeaderboardServer start(int port) throws IOException {
		return new LeaderboardServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Absolute URL of a path on this server, e.g. url("/lb"). */
	public String url(String path) {
		return "http://127.0.0.1:" + port() + path;
	}

	public void stop() {
		http.stop(0);
	}

	/** The board of a game as the client would get it. */
	public synchronized String scoreBoard(String gameid) {
		List<String[]> board = boards.get(gameid);
		int n = board == null ? 0 : Math.min(10, board.size());
		while (true) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < n; i++)
				sb.append('#').append(board.get(i)[0]).append(',').append(board.get(i)[1]);
			String body = sb.append('#').toString(); // "#" alone: an empty board
			if (n == 0 || utf8(body).length <= BOARD_BYTES)
				return body;
			n--;
		}
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		requests.add(ex.getRequestURI().toString());
		Map<String, String> p = new HashMap<String, String>();
		if (query != null)
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		String ac = p.get("ac");
		String gameid = String.valueOf(p.get("gameid"));
		int status = 200;
		String body;
		if (ac == null) {
			body = "MIDN " + nextPlayer++;
		} else if (ac.equals("ScoreBoard")) {
			body = scoreBoard(gameid);
		} else if (ac.equals("SubmitScore") && p.get("name") != null && p.get("score") != null
				&& p.get("score").trim().matches("-?\\d{1,18}")) {
			String name = p.get("name").replace('#', ' ').replace(',', ' ').trim();
			long score = Long.parseLong(p.get("score").trim());
			List<String[]> board = boards.get(gameid);
			if (board == null)
				boards.put(gameid, board = new ArrayList<String[]>());
			int rank = 0;
			while (rank < board.size() && Long.parseLong(board.get(rank)[1]) >= score)
				rank++;
			board.add(rank, new String[] {name, Long.toString(score)});
			body = rank < 10 ? "YES" : "NO";
		} else {
			status = 400;
			body = "NO";
		}
		byte[] bytes = utf8(body);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		LeaderboardServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Leaderboard stand-in (not the real server; scores kept in memory) on " + s.url("/")
				+ "  midnURL: any path, leaderboardURL: any path with ?ac=SubmitScore|ScoreBoard");
	}
}
