package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas base of GameCanvas: owns the game loop thread, turns
 * hardware keys and pointer events into game input, and tracks the
 * application state (1 hidden, 2 shown, 3 exit, 5 foreground with audio).
 * Also holds the static drawing and record-store helpers.
 */
public abstract class Painter extends Canvas implements Runnable {

	// Game loop period in ms; the game moves per frame
	private static final int PERIOD = 33;
	private static final String STORE_NAME = "save";

	/**
	 * The last Painter constructed; the static helpers and other classes reach the canvas through
	 * it.
	 */
	public static Painter screen;

	public MIDlet midlet;
	public int originX;
	public int originY;
	public int screenWidth;
	public int screenHeight;

	private int state;
	private Thread loop;
	private final Object lock = new Object();

	// Translated key events: code for a press, -code for a release
	private final int[] keyQueue = new int[16];
	private int keyRead;
	private int keyCount;

	public static int readPosition;
	public static byte[] readBuffer;
	public static int writePosition;
	public static byte[] writeBuffer;

	public Painter(MIDlet midlet) {
		this.midlet = midlet;
		screen = this;
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		PointerQueue.init();
	}

	// Called once per loop tick on the game thread
	public abstract void update();

	public void onStateChanged(int newState) {
		if (newState == 3) {
			midlet.notifyDestroyed();
		}
	}

	public void setMode(int newState) {
		synchronized (lock) {
			// State 3 (exit) is final. Later modes are ignored, so onStateChanged(3) and
			// notifyDestroyed run only once.
			if (state == 3) {
				return;
			}

			state = newState;
			onStateChanged(newState);
		}
	}

	public void run() {
		while (true) {
			long start = System.currentTimeMillis();

			// update runs under the same lock as setMode, so a mode change from the UI thread
			// never lands mid-tick. The loop ends only when state is 3.
			synchronized (lock) {
				if (state == 3) {
					break;
				}

				update();
			}

			repaint();
			// This waits until paint has run, so paint time counts inside the 33 ms period.
			serviceRepaints();
			// Sleeps what is left of the period, and at least 1 ms. For example, a 10 ms frame
			// sleeps 23 ms and a 40 ms frame sleeps 1 ms.
			long wait = PERIOD - (System.currentTimeMillis() - start);

			try {
				Thread.sleep(wait < 1 ? 1 : wait);
			} catch (InterruptedException e) {
			}
		}
	}

	public void showNotify() {
		// State 5 means already in the foreground, so a repeated showNotify skips the reset.
		// Otherwise the state passes through 2 before 5, so onStateChanged sees both.
		if (state != 5) {
			resetLayout();
			setMode(2);
			setMode(5);
		}

		// The thread is made only once. After exit run has returned, and loop stays set, so the
		// thread is not restarted.
		if (loop == null) {
			loop = new Thread(this);
			loop.start();
		}
	}

	public void hideNotify() {
		if (state != 1) {
			setMode(1);
			// Held touches are released so that none stays pressed while hidden.
			PointerQueue.releaseAllPressed();
		}
	}

	protected void sizeChanged(int w, int h) {
		screenWidth = w;
		screenHeight = h;
		PointerQueue.refreshRegion();
	}

	// Drops input queued before an interruption
	public void clearInput() {
		synchronized (keyQueue) {
			keyCount = 0;
		}

		PointerQueue.reset();
	}

	// Re-reads the screen size into the touch region and drops pending input
	public void resetLayout() {
		screenWidth = getWidth();
		screenHeight = getHeight();
		PointerQueue.refreshRegion();
		clearInput();
	}

	// Dispatches the queued key events to the active screen
	public void processInput() {
		while (true) {
			int code;

			synchronized (keyQueue) {
				if (keyCount == 0) {
					return;
				}

				code = keyQueue[keyRead];
				// Ring buffer: the write slot is keyRead + keyCount, modulo 16.
				keyRead = (keyRead + 1) % keyQueue.length;
				keyCount--;
			}

			if (code > 0) {
				Screen.viewManager.pressKey(code);
			} else {
				Screen.viewManager.releaseKey(-code);
			}
		}
	}

	private void queueKey(int code) {
		synchronized (keyQueue) {
			// Unmapped keys give 0 and are dropped, for both press and release (-0 is 0). The
			// event is also dropped when 16 are already waiting.
			if (code != 0 && keyCount < keyQueue.length) {
				keyQueue[(keyRead + keyCount) % keyQueue.length] = code;
				keyCount++;
			}
		}
	}

	// Hardware key code -> game key code (0 = not used)
	private int translateKey(int keyCode) {
		// Digits map to 16..25. For example, KEY_NUM5 (53) gives 53 - 48 + 16 = 21.
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return keyCode - KEY_NUM0 + 16;
		}

		switch (keyCode) {
			// These raw codes are checked before getGameAction, so they win over any game action
			// the device gives them.
			case -6:
				return 27;
			case -7:
				return 29;
			case -8:
				return 15;
		}

		switch (getGameAction(keyCode)) {
			case UP:
				return 1;
			case DOWN:
				return 6;
			case LEFT:
				return 2;
			case RIGHT:
				return 5;
			case FIRE:
				// as the 5 key: the menus and the level select take only 21 as select
				return 21;
		}

		return 0;
	}

	protected void keyPressed(int keyCode) {
		queueKey(translateKey(keyCode));
	}

	protected void keyReleased(int keyCode) {
		queueKey(-translateKey(keyCode));
	}

	protected void pointerPressed(int x, int y) {
		// Kind 1 is press, 2 drag and 3 release, each stamped with the event time.
		PointerQueue.postEvent((byte) 0, x, y, (byte) 1, System.currentTimeMillis());
	}

	protected void pointerDragged(int x, int y) {
		PointerQueue.postEvent((byte) 0, x, y, (byte) 2, System.currentTimeMillis());
	}

	protected void pointerReleased(int x, int y) {
		PointerQueue.postEvent((byte) 0, x, y, (byte) 3, System.currentTimeMillis());
	}

	// Text of id from the UI text table
	public String getString(int id) {
		return GameCanvas.soundBank.getString(id);
	}

	// The text table behind getString is read whole by ImageLoader.loadPack(resId); nothing more to load
	public void loadSounds(int resId) {
	}

	public boolean platformRequest(String url) throws ConnectionNotFoundException {
		return midlet.platformRequest(url);
	}

	public static void appendNumber(StringBuffer sb, int n) {
		sb.append(n);
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
		g.drawImage(img, x, y, anchor);
	}

	public static void fillRect(Graphics g, int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public static void drawRect(Graphics g, int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	public static void fillRoundRect(Graphics g, int x, int y, int w, int h, int arcW, int arcH) {
		g.fillRoundRect(x, y, w, h, arcW, arcH);
	}

	public static void drawRoundRect(Graphics g, int x, int y, int w, int h, int arcW, int arcH) {
		g.drawRoundRect(x, y, w, h, arcW, arcH);
	}

	public static void copyRegion(Image src, int[] rgb, int offset, int scan, int x, int y, int w, int h) {
		src.getRGB(rgb, offset, scan, x, y, w, h);
	}

	public static void drawPixels(Graphics g, int[] rgb, int offset, int scan, int x, int y, int w, int h, boolean alpha) {
		g.drawRGB(rgb, offset, scan, x, y, w, h, alpha);
	}

	// Record recId of the save store, or null when the store or record is missing
	public static byte[] loadRecord(int recId) {
		RecordStore store = null;

		try {
			// Opened with false, so a missing store is not created: the open throws, and null
			// comes back.
			store = RecordStore.openRecordStore(STORE_NAME, false);
			return store.getRecord(recId);
		} catch (Exception e) {
			return null;
		} finally {
			// Closed even when getRecord throws.
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception e) {
				}
			}
		}
	}

	// Writes the first writePosition bytes of data as record recId
	public static void saveRecord(int recId, byte[] data) {
		RecordStore store = null;

		try {
			store = RecordStore.openRecordStore(STORE_NAME, true);

			// Ids at or past getNextRecordID do not exist yet. The data is then added and takes
			// the next id, which can differ from recId.
			if (recId < store.getNextRecordID()) {
				// writePosition must hold the length written through writeByte, writeInt and
				// writeString.
				store.setRecord(recId, data, 0, writePosition);
			} else {
				store.addRecord(data, 0, writePosition);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (Exception e) {
				}
			}
		}
	}

	public static byte readByte() {
		return readBuffer[readPosition++];
	}

	/**
	 * Big-endian. For example, bytes 01 02 03 04 read as 0x01020304.
	 */
	public static int readInt() {
		int v = 0;

		for (int i = 0; i < 4; i++) {
			// The & 0xff stops a negative byte from sign-extending over the bytes already read.
			v = v << 8 | readBuffer[readPosition++] & 0xff;
		}

		return v;
	}

	// A u16 length, then the chars as u16 each; never null
	public static String readString() {
		// Big-endian u16 length. For example, 00 02 followed by four bytes is a two-char string.
		int length = (readBuffer[readPosition++] & 0xff) << 8 | readBuffer[readPosition++] & 0xff;
		char[] chars = new char[length];

		for (int i = 0; i < length; i++) {
			chars[i] = (char) ((readBuffer[readPosition++] & 0xff) << 8 | readBuffer[readPosition++] & 0xff);
		}

		return new String(chars);
	}

	public static void writeByte(byte v) {
		writeBuffer[writePosition++] = v;
	}

	/**
	 * Big-endian, high byte first, matching readInt.
	 */
	public static void writeInt(int v) {
		for (int i = 24; i >= 0; i -= 8) {
			writeBuffer[writePosition++] = (byte) (v >> i);
		}
	}

	// null is written as ""
	public static void writeString(String s) {
		if (s == null) {
			s = "";
		}

		int length = s.length();
		// The length must fit in 16 bits (at most 65535 chars) for readString to read it back.
		writeBuffer[writePosition++] = (byte) (length >> 8);
		writeBuffer[writePosition++] = (byte) length;

		for (int i = 0; i < length; i++) {
			char c = s.charAt(i);
			writeBuffer[writePosition++] = (byte) (c >> 8);
			writeBuffer[writePosition++] = (byte) c;
		}
	}
}
