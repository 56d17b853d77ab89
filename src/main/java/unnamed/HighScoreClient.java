/*
 * Talks to a leaderboard server over HTTP, taking the base URLs and the game id from application
 * properties. fetchPlayerId stores the server-issued id in the static playerId, which submitScore
 * and fetchScoreBoard send as midn, so it is called first. Outcomes go to the static
 * statusMessage, and board rows land in score. Each request keeps its connection and stream in
 * conn and receive and clears them when done. Calls block until the server answers.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import main.GameMIDlet;

public final class HighScoreClient {

	public String result = null;
	public String[] entries = null;
	public TextState[] score = new TextState[HighScoreScreen.maxEntries];
	public static String statusMessage = "";
	public int entryCount;
	public InputStream receive = null;
	public HttpConnection conn = null;
	public String action = null;
	public String lastError;
	public static String playerId;

	private static final String HEX = "0123456789ABCDEF";

	/**
	 * Fills every score slot with a TextState up front, so fetchScoreBoard can write into the
	 * slots directly.
	 */
	public HighScoreClient(GameCore core) {
		for (byte i = 0; i < HighScoreScreen.maxEntries; i++)
			this.score[i] = new TextState();
	}

	/** Percent-encodes a value for use in a query string. */
	private static String encodeParam(String value) {
		// Keeps ASCII letters, digits, '-', '_' and '.', and writes every other UTF-8 byte as %
		// plus two upper-case hex digits, so a space becomes %20. A null value stays null, which
		// StringBuffer appends as the text null.
		if (value == null) return null;
		byte[] bytes;
		try {
			bytes = value.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			bytes = value.getBytes();
		}
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			int c = bytes[i] & 0xFF;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.')
				out.append((char) c);
			else
				out.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 0xF));
		}
		return out.toString();
	}

	/** Submit a score to server on defined game id **/
	public final void submitScore(String name, String score) {
		String method = "SubmitScore";
		this.action = method;
		String midn = HighScoreClient.playerId;
		String gameid = GameMIDlet.instance.getAppProperty("gameid");
		String url = GameMIDlet.instance.getAppProperty("leaderboardURL");
		url = new StringBuffer(String.valueOf(url)).append("?ac=").append(method).append("&midn=").append(midn)
				.append("&gameid=").append(gameid).append("&name=").append(encodeParam(name)).append("&score=").append(encodeParam(score))
				.toString();
		try {
			// A base URL without a scheme is treated as plain HTTP.
			if (!url.startsWith("http://") && !url.startsWith("https://"))
				url = new StringBuffer("http://").append(url).toString();
			this.conn = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
			System.out.println(new StringBuffer("httpConnect done ").append(this.conn).toString());

		}
		catch (Exception e) {
			this.lastError = e.getMessage();
			System.out.println(e);
			e.printStackTrace();
			return;
		}
		try {
			System.out.println(new StringBuffer("conn.getResponseCode() ")
					.append(this.conn.getResponseMessage()).toString());
			// Only an HTTP 200 reply is read; any other code reports failure.
			if (this.conn.getResponseCode() == HttpConnection.HTTP_OK) {
				this.receive = this.conn.openInputStream();
				int read = 0;
				int bufferSize = 128;
				byte[] buffer = new byte[128];
				// Reads at most 128 bytes and stops early at end of stream.
				while (read < bufferSize) {
					int inputBytes;
					if ((inputBytes = this.receive.read(buffer, read, bufferSize - read)) < 0) {
						break;
					}
					read += inputBytes;
				}
				this.receive.close();
				// Any reply that does not contain NO counts as a place in the top ten.
				if (new String(buffer, 0, read).indexOf("NO") == -1)
					statusMessage = "You are among the top 10 Scoreres.";
				else {
					statusMessage = "You are not among the top 10 Scoreres.";
				}
			}
			else {
				this.lastError = "Response Not ok";
				statusMessage = "Connection failed, Please try again later.";
			}
			this.conn.close();
		}
		catch (IOException e) {
			statusMessage = "Connection failed. Please try again later.";
		}
		finally {
			// Releases the stream and the connection and nulls both fields.
			try {
				if (this.receive != null) {
					this.receive.close();
					this.receive = null;
				}
			}
			catch (IOException e) {
				this.lastError = e.getMessage();
			}
			try {
				if (this.conn != null) {
					this.conn.close();
					this.conn = null;
				}
			}
			catch (IOException e) {
			}
		}
	}

	public final void fetchPlayerId() {
		String url = GameMIDlet.instance.getAppProperty("midnURL");
		try {
			if (!url.startsWith("http://") && !url.startsWith("https://"))
				url = new StringBuffer("http://").append(url).toString();
			this.conn = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
			this.lastError = "conn created";
		}
		catch (Exception e) {
			statusMessage = "Connection Error.";
			return;
		}
		try {
			this.conn.getResponseCode();
			this.receive = this.conn.openInputStream();
			int readLen = 0;
			int length = 128;
			byte[] data = new byte[length];
			byte nextByte;
			// Reads byte by byte until end of stream or 128 bytes. Each value is cast to byte, so
			// a data byte of 0xFF also reads as -1 and ends the loop. lastError collects each byte
			// read as a trace.
			nextByte = (byte) this.receive.read();
			for (data[0] = nextByte; nextByte != -1 && readLen < length;) {
				data[readLen] = nextByte;
				readLen++;
				nextByte = (byte) this.receive.read();
				this.lastError = new StringBuffer(String.valueOf(this.lastError)).append(nextByte).toString();
			}
			this.receive.close();
			String outData;
			if ((!(outData = new String(data, 0, readLen)).equals("")) && (outData.length() > 0)) {
				playerId = outData;
				// Keeps the text after the first space, trimmed: a reply of "OK 1234 " yields
				// 1234. With no space, indexOf gives -1, so the whole reply is kept.
				outData = outData.substring(outData.indexOf(' ') + 1, outData.length());
				outData = outData.trim();
				playerId = outData;
			}
			else {
				playerId = "";
			}
		}
		catch (IOException e) {
			statusMessage = "Connection Error.";
		}
		catch (Exception e) {
			statusMessage = "Connection Error.";
		}
		finally {
			closeConnection();
		}
	}

	/** Closes the reply stream and the connection of the last request. */
	private void closeConnection() {
		try {
			if (this.receive != null)
				this.receive.close();
		}
		catch (IOException e) {
		}
		try {
			if (this.conn != null)
				this.conn.close();
		}
		catch (IOException e) {
		}
		this.receive = null;
		this.conn = null;
	}

	public final void fetchScoreBoard() {
		String method = "ScoreBoard";
		this.action = method;
		this.lastError = "getting midn n gameid";
		String gameid = GameMIDlet.instance.getAppProperty("gameid");
		this.lastError = "midn n gameid set";
		String url = GameMIDlet.instance.getAppProperty("leaderboardURL");
		url = new StringBuffer(String.valueOf(url)).append("?ac=").append(method).append("&midn=").append(HighScoreClient.playerId)
				.append("&gameid=").append(gameid).toString();
		System.out.println(new StringBuffer("url...").append(url).toString());
		try {
			if (!url.startsWith("http://") && !url.startsWith("https://"))
				url = new StringBuffer("http://").append(url).toString();
			this.conn = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
			this.lastError = "conn created";
		}
		catch (Exception e) {
			statusMessage = "Connection Error.";

			return;
		}
		try {
			this.conn.getResponseCode();
			this.receive = this.conn.openInputStream();
			int readLen = 0;
			int length = 256;
			byte[] data = new byte[length];
			byte nextByte;
			nextByte = (byte) this.receive.read();
			// Uses the same byte-wise read as fetchPlayerId, capped at 256 bytes.
			for (data[0] = nextByte; nextByte != -1 && readLen < length;) {
				data[readLen] = nextByte;
				readLen++;
				nextByte = (byte) this.receive.read();
				this.lastError = new StringBuffer(String.valueOf(this.lastError)).append(nextByte).toString();
			}
			this.receive.close();
			String outData = new String(data, 0, readLen);
			statusMessage = "";
			try {
				statusMessage = parseScores(outData);
			}
			catch (Exception e) {
				statusMessage = "Connection Error.";
			}
			finally {
				// result mirrors the final status, which is YES for a parsed reply.
				this.result = statusMessage;
			}
		}
		catch (IOException e) {
			statusMessage = "Connection Error.";

		}
		catch (Exception e) {
			statusMessage = "Connection Error.";
		}
		finally {
			closeConnection();
		}
		// Rows are filled only when parsing produced entries and reported YES.
		if (this.entries == null)
			return;
		if (this.result.equals("YES")) {
			int count = this.entries.length;
			if (count >= HighScoreScreen.maxEntries) {
				count = HighScoreScreen.maxEntries;
			}
			try {
				for (int i = 0; i < count; i++) {
					String entry;
					// The entries array can hold fewer rows than its ten slots, and the first
					// empty slot ends the filling.
					if ((entry = this.entries[i]) == null)
						return;
					// Each row has the form name,score: "Ann,120" gives the text Ann and the count
					// 120. A space before the comma makes the number part start with the comma, so
					// parsing fails and the catch below reports an error.
					this.score[i].text = entry.substring(0, entry.indexOf(",")).trim();
					this.score[i].count = Integer.parseInt(entry.substring(this.score[i].text.length() + 1, entry.length()).trim());
				}
			}
			catch (RuntimeException e) { // an entry that is not "name,score"
				statusMessage = "Connection Error.";
			}
		}
	}

	/**
	 * Splits the reply on '#'. Text before the first '#' is skipped, and each later '#'-terminated
	 * field, trimmed, becomes an entry; text after the last '#' is dropped. "X#Ann,120#Bob,90#"
	 * gives the entries Ann,120 and Bob,90 and an entryCount of 2. Any non-empty reply returns
	 * YES, even one without '#', which fills no entries. An empty reply returns NO and leaves
	 * entries null.
	 */
	private String parseScores(String highScoresString) {
		String resultStatus = null;
		int idx = 0;
		int prev = 0;
		int counter = 0;
		this.result = null;
		this.entries = null;

		String data = highScoresString;
		prev = highScoresString.indexOf("#") + 1;
		int len = data.length();
		this.entryCount = 0;
		if (len > 0) {
			try {
				this.entries = new String[10];
				for (counter = 0; (counter < len) && (data.indexOf('#', prev) != -1); counter++) {
					idx = data.indexOf('#', prev);
					this.entries[counter] = data.substring(prev, idx).trim();
					data = new StringBuffer(String.valueOf(data)).append(this.entries[counter]).toString();
					prev = idx + 1;
					this.entryCount += 1;
				}

				resultStatus = "YES";
				return resultStatus;
			}
			catch (Exception ex) {
				this.entries[counter] = data.substring(prev).trim();
				resultStatus = "YES";
				return resultStatus;
			}
		}

		else {
			resultStatus = "NO";
			return resultStatus;
		}
	}
	
	

}
