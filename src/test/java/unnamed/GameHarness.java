package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.FileRecordStoreManager;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.log.Logger;
import org.microemu.log.LoggingEvent;

/**
 * Runs a MIDlet in MicroEmulator 2.0.4 in-process and headless, as
 * {@code java -cp microemulator.jar org.microemu.app.Headless --resizableDevice 240 320 --appclasspath target/classes
 * --propertiesjad game.jad main.GameMIDlet} would: resizable 240x320 device (a full-screen Canvas is 240x320),
 * app properties from a JAD written here, MIDlet classes and resources from target/classes (through
 * MicroEmulator's instrumenting MIDlet class loader), record stores as files in a directory ({@link #rms}).
 * Every harness loads MicroEmulator in a class loader of its own (the microemulator jar and {@link Emu} over the
 * platform class loader), so the test class path's API stub jars (midpapi20/cldcapi11) stay out and each start has
 * fresh statics: several harnesses may run one after another in one JVM.
 * Key codes (MicroEmulator's device keys, as Canvas.keyPressed gets them): '0'..'9' = 48..57, '*' 42, '#' 35,
 * {@link #UP} -1, {@link #DOWN} -2, {@link #LEFT} -3, {@link #RIGHT} -4, {@link #FIRE} -5 (select),
 * {@link #SOFT_LEFT} -6, {@link #SOFT_RIGHT} -7, {@link #CLEAR} -8 (raw key codes when the Canvas is full screen; otherwise
 * a soft key holding a Command fires the Command instead). A release reaches the Canvas 50 ms late (the
 * device has repeat events, like the emulator's window).
 */
public final class GameHarness implements AutoCloseable {

	/**
	 * MicroEmulator device key codes, as listed in the class comment.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8;
	public static final Path CLASSES = Paths.get("target", "classes");

	/** JAD properties; defaults as in the shipped JAD, leaderboard URLs pointing at a closed local port. */
	public final Map<String, String> props = new LinkedHashMap<>();
	private String midlet = "main.GameMIDlet";
	private Path classes = CLASSES, rms, jad;
	private BiFunction<String, Object[], Object> emu;
	private ClassLoader midletLoader;
	private Consumer<BufferedImage> hook;

	public GameHarness() {
		prop("MIDlet-Name", "Game").prop("MIDlet-Vendor", "Developer").prop("MIDlet-Version", "1.0.0");
		prop("MIDlet-1", "Game,,main.GameMIDlet").prop("MicroEdition-Profile", "MIDP-2.0");
		prop("MicroEdition-Configuration", "CLDC-1.1").prop("CLIENT-LOGO-ENABLE", "true").prop("CHEAT-ENABLED", "false");
		// Loopback port 9, so upsell and leaderboard requests never leave the machine.
		prop("Wap-Type", "2").prop("Upsell-Enabled", "true").prop("Upsell-URL", "http://127.0.0.1:9/more");
		leaderboard("http://127.0.0.1:9").prop("LEADERBOARD-ENABLE", "true").prop("gameid", "1");
	}

	/** Sets (or with null removes) a JAD property. Call before {@link #start()}. */
	public GameHarness prop(String key, String value) {
		if (value == null) props.remove(key); else props.put(key, value);
		return this;
	}

	/** Points LEADERBOARD-URL/leaderboardURL at base + "/lb" and midnURL at base + "/lb/midn" (as target/game.jad does). */
	public GameHarness leaderboard(String base) {
		return prop("LEADERBOARD-URL", base + "/lb").prop("leaderboardURL", base + "/lb").prop("midnURL", base + "/lb/midn");
	}

	/** Another MIDlet class and class directory (default main.GameMIDlet from target/classes). */
	public GameHarness midlet(String className, Path classDir) {
		midlet = className;
		classes = classDir;
		return this;
	}

	/** Record store directory: pass the {@link #rmsDir()} of an earlier run to keep its records. Default: a new empty target/rms*. */
	public GameHarness rms(Path dir) {
		rms = dir;
		return this;
	}

	public Path rmsDir() {
		return rms;
	}

	/** Deletes every record store of this harness (stop the MIDlet first). */
	public void wipeRms() throws IOException {
		try (Stream<Path> s = Files.walk(rms)) {
			// Reverse order deletes files before the directories that hold them. The rms directory
			// itself is kept.
			s.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(rms)).forEach(p -> p.toFile().delete());
		}
	}

	/** Writes the JAD and starts the MIDlet (startApp runs on the calling thread). */
	@SuppressWarnings("unchecked")
	public GameHarness start() throws Exception {
		// Set before AWT initialises, so images and ImageIO work without a display.
		System.setProperty("java.awt.headless", "true");
		// Each harness gets a new empty directory under target unless rms(...) was given.
		if (rms == null) rms = Files.createTempDirectory(Files.createDirectories(Paths.get("target")), "rms");
		jad = Files.createTempFile("game", ".jad");
		StringBuilder sb = new StringBuilder();
		props.forEach((k, v) -> sb.append(k).append(": ").append(v).append('\n'));
		Files.write(jad, sb.toString().getBytes("UTF-8"));
		// The microemulator jar is found through the test class path, then loaded anew together
		// with this class's location. The parent is the platform loader, so the API stub jars and
		// old statics stay out.
		URL meJar = getClass().getClassLoader().loadClass("org.microemu.app.Common").getProtectionDomain().getCodeSource().getLocation();
		URL mine = GameHarness.class.getProtectionDomain().getCodeSource().getLocation();
		ClassLoader loader = new URLClassLoader(new URL[] {meJar, mine}, ClassLoader.getSystemClassLoader().getParent());
		// Emu comes from the new loader, so the harness may only talk to it through BiFunction and
		// JDK types.
		emu = (BiFunction<String, Object[], Object>) loader.loadClass("unnamed.GameHarness$Emu").getConstructor().newInstance();
		// A hook set before start is passed on now.
		bridge("onFrame", hook);
		// Returns the MIDlet's class loader, which type() uses to reach the game's statics.
		midletLoader = (ClassLoader) bridge("start", jad.toString(), classes.toAbsolutePath().toString(), midlet, rms.toString());
		return this;
	}

	private Object bridge(String op, Object... args) {
		return emu.apply(op, args);
	}

	/** Presses (true) or releases (false) a device key, as the emulator window does. */
	public void key(int code, boolean press) {
		bridge("key", code, press);
	}

	/** Press, hold holdMs, release, then wait 100 ms so the release has arrived. */
	public void key(int code, long holdMs) throws InterruptedException {
		key(code, true);
		Thread.sleep(holdMs);
		key(code, false);
		// The 100 ms covers the release that reaches the Canvas 50 ms late.
		Thread.sleep(100);
	}

	/** One keystroke held 150 ms. */
	public void key(int code) throws InterruptedException {
		key(code, 150);
	}

	public void pointerPress(int x, int y) {
		bridge("pointer", 0, x, y);
	}

	public void pointerRelease(int x, int y) {
		bridge("pointer", 1, x, y);
	}

	public void pointerDrag(int x, int y) {
		bridge("pointer", 2, x, y);
	}

	/** Touch at x,y (canvas coordinates), held 150 ms. */
	public void tap(int x, int y) throws InterruptedException {
		pointerPress(x, y);
		Thread.sleep(150);
		pointerRelease(x, y);
		Thread.sleep(100);
	}

	/** The MIDlet's class loader (MicroEmulator's), where the game's classes live. */
	public ClassLoader loader() {
		return midletLoader;
	}

	public Class<?> type(String className) throws ClassNotFoundException {
		// Initialised in the MIDlet's loader. The same name in the test loader would be another
		// class with other statics.
		return Class.forName(className, true, midletLoader);
	}

	/**
	 * A static field of the game, or a dotted path from it through fields and array indexes
	 * ("instance.stateMachine.activeIndex", "instance.game.scoreClient.score.0.text"); null if a step is null.
	 */
	public Object get(String className, String path) throws Exception {
		return walk(null, type(className), path);
	}

	/** A field path (as in {@link #get(String, String)}) from an object of the game. */
	public Object get(Object from, String path) throws Exception {
		return walk(from, from.getClass(), path);
	}

	private static Object walk(Object o, Class<?> c, String path) throws Exception {
		for (String name : path.split("\\.")) {
			// An index step applies only once o is a non-null array. The first step of a static
			// path is always a field.
			o = o != null && c.isArray() ? Array.get(o, Integer.parseInt(name)) : field(c, name).get(o);
			// A null step ends the walk with null instead of throwing.
			if (o == null) break;
			// The runtime class is used, so fields declared in subclasses are found.
			c = o.getClass();
		}
		return o;
	}

	public int getInt(String className, String path) throws Exception {
		// A path that ends at null or at a non-number throws.
		return ((Number) get(className, path)).intValue();
	}

	/** Sets a static field (path like {@link #get}; the last name is the field set). */
	public void set(String className, String path, Object value) throws Exception {
		int dot = path.lastIndexOf('.');
		// The owner is the path without its last name. A single name sets a static field of
		// className.
		Object owner = dot < 0 ? null : get(className, path.substring(0, dot));
		Class<?> c = owner == null ? type(className) : owner.getClass();
		field(c, path.substring(dot + 1)).set(owner, value);
	}

	/**
	 * Calls a method of the game on the calling thread: on target, or a static one when target is a class name.
	 * The method is found by name and argument count; exceptions it throws are rethrown.
	 */
	public Object call(Object target, String method, Object... args) throws Exception {
		Class<?> c = target instanceof String ? type((String) target) : target.getClass();
		// The first match by name and argument count wins, searching subclass before superclass.
		// Overloads with the same count are not told apart.
		for (Class<?> k = c; k != null; k = k.getSuperclass())
			for (Method m : k.getDeclaredMethods())
				if (m.getName().equals(method) && m.getParameterCount() == args.length) {
					m.setAccessible(true);
					try {
						return m.invoke(target instanceof String ? null : target, args);
					} catch (InvocationTargetException e) {
						// Unwrapped so that the game's own exception reaches the test. An Error
						// stays wrapped.
						throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
					}
				}
		throw new NoSuchMethodException(c.getName() + "." + method);
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		// Superclasses are searched too, and private fields are made accessible.
		for (Class<?> k = c; k != null; k = k.getSuperclass())
			for (Field f : k.getDeclaredFields())
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f;
				}
		throw new NoSuchFieldException(c.getName() + "." + name);
	}

	/** A condition that may throw (e.g. a {@link #get} inside). */
	public interface Check {
		boolean test() throws Exception;
	}

	/** Polls every 20 ms until the condition holds; false after timeoutMs. Exceptions count as "not yet". */
	public boolean waitFor(Check cond, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			try {
				if (cond.test()) return true;
			} catch (Exception e) {
				// not ready yet
			}
			// The condition runs at least once, even with a timeout of 0, and once more after the
			// deadline.
			if (System.currentTimeMillis() > end) return false;
			Thread.sleep(20);
		}
	}

	/** Like {@link #waitFor} but fails with what, saving a screenshot to target/screenshots/fail-*.png. */
	public void await(String what, long timeoutMs, Check cond) throws Exception {
		if (!waitFor(cond, timeoutMs)) {
			// Runs of non-word characters become '_' so the file name stays valid.
			Path png = save("fail-" + what.replaceAll("\\W+", "_"));
			throw new AssertionError("timed out (" + timeoutMs + " ms) waiting for: " + what + "; screen: " + png);
		}
	}

	/** After {@link #start()}: answers the "sound?" prompt (left soft key yes, right no), skips the title with FIRE, waits for the main menu. */
	public void toMainMenu(boolean sound) throws Exception {
		// Phase 4 is the sound prompt and phase 3 the title.
		await("sound prompt", 30000, () -> getInt("unnamed.SplashScreen", "phase") == 4);
		key(sound ? SOFT_LEFT : SOFT_RIGHT);
		await("title", 5000, () -> getInt("unnamed.SplashScreen", "phase") == 3);
		key(FIRE);
		// All three must hold: the menu screen in slot 1, screen 1, and no submenu shown.
		await("main menu", 5000, () -> getInt("unnamed.GameCanvas", "instance.stateMachine.activeIndex") == 1
				&& getInt("unnamed.GameCore", "screenId") == 1 && getInt("unnamed.GameCore", "shownMenu") == 0);
	}

	/** From the main menu with the keys: Play, Endless Mode, road (0 Desert, 1 City, 2 Highway), the intro and the banner; waits for play. */
	public void startEndless(int road) throws Exception {
		key(FIRE);
		await("play menu", 5000, () -> getInt("unnamed.MenuScreen", "currentMenu") == 7);
		key(DOWN);
		key(FIRE);
		await("endless menu", 5000, () -> getInt("unnamed.MenuScreen", "currentMenu") == 10);
		// The roads are the rows of the endless menu, in order, starting at the top.
		for (int i = 0; i < road; i++) key(DOWN);
		key(FIRE);
		// The intro (14) and the banner (9) each need FIRE to pass. Play (3) needs none.
		for (int mode : new int[] {14, 9, 3}) {
			await("game state " + mode, 15000, () -> getInt("unnamed.GameCore", "layoutMode") == mode
					&& getInt("unnamed.GameCanvas", "instance.stateMachine.activeIndex") == 2);
			if (mode != 3) key(FIRE);
		}
	}

	/** GameCore.layoutMode, the game screen's state. */
	public int mode() throws Exception {
		return getInt("unnamed.GameCore", "layoutMode");
	}

	/** From the main menu: Play, Story, through the intro and the level select into level 1; then the game ends with score. */
	public void endStoryGameWith(int score) throws Exception {
		key(FIRE);
		key(FIRE);
		await("intro", 5000, () -> mode() == 14);
		key(FIRE);
		key(FIRE);
		await("level banner", 10000, () -> mode() == 9);
		key(FIRE);
		await("playing", 5000, () -> mode() == 3);
		set("unnamed.GameCanvas2", "totalScore", score); // as if the player had crashed with this score
		set("unnamed.GameCore", "layoutMode", (byte) 4);
		// The byte cast above is needed, because Field.set does not narrow an Integer into a byte
		// field.
		Thread.sleep(200);
		key(FIRE); // "Save"
		await("name form", 5000, () -> "NAME INPUT".equals(call(current(), "getTitle")));
	}

	/** The last whole frame MicroEmulator painted (240x320; a copy taken right after painting), or null before the first. */
	public BufferedImage screenshot() {
		return (BufferedImage) bridge("screenshot");
	}

	/** Saves the last frame as target/screenshots/name.png and returns its path. */
	public Path save(String name) throws IOException {
		Path p = Paths.get("target", "screenshots", name + ".png");
		Files.createDirectories(p.getParent());
		BufferedImage img = screenshot();
		// Before the first frame no file is written, but the path is still returned.
		if (img != null) ImageIO.write(img, "png", p.toFile());
		return p;
	}

	/** Frames MicroEmulator painted so far (about 30 a second while the game repaints; not all show something new). */
	public int frames() {
		return (Integer) bridge("frames");
	}

	/** Called on the emulator's paint thread with a copy of each new frame (null to stop); may be set before start(). */
	public void onFrame(Consumer<BufferedImage> hook) {
		this.hook = hook;
		// Before start the hook is only stored; start passes it on.
		if (emu != null) bridge("onFrame", hook);
	}

	/** The current Displayable (the game's Canvas, or MicroEmulator's launcher List after notifyDestroyed). */
	public Object current() {
		return bridge("current");
	}

	/** Whether the current Displayable is a Canvas in full-screen mode. */
	public boolean fullScreen() {
		return (Boolean) bridge("fullScreen");
	}

	/** Resizes the device display to w x h and tells the Canvas (sizeChanged), as the emulator window's Resize button does. */
	public void resize(int w, int h) {
		bridge("resize", w, h);
	}

	/** Whether the MIDlet called notifyDestroyed(). */
	public boolean destroyed() {
		return (Boolean) bridge("destroyed");
	}

	/** URLs passed to MIDlet.platformRequest, in order (the request returns false, as in Headless). */
	@SuppressWarnings("unchecked")
	public List<String> platformRequests() {
		return (List<String>) bridge("requests");
	}

	/** Destroys the MIDlet (destroyApp(true) unless it already called notifyDestroyed) and stops the emulator's threads. */
	@Override
	public void close() throws IOException {
		if (emu != null) bridge("close");
		emu = null;
		if (jad != null) Files.deleteIfExists(jad);
	}

	/**
	 * The emulator side: loaded by the harness's own class loader together with MicroEmulator, it talks to
	 * GameHarness through JDK types only. Must not use GameHarness's members.
	 */
	public static final class Emu implements BiFunction<String, Object[], Object> {
		/**
		 * A display component with no window, which keeps the emulator headless.
		 */
		private final NoUiDisplayComponent screen = new NoUiDisplayComponent();
		/**
		 * Copy-on-write, because the MIDlet thread adds while the test thread reads.
		 */
		private final List<String> requests = new CopyOnWriteArrayList<>();
		/**
		 * These are volatile because emulator threads write them and the test thread reads them.
		 */
		private volatile boolean destroyed;
		private volatile int frames;
		private volatile BufferedImage last;
		private volatile Consumer<BufferedImage> onFrame;
		private final EmulatorContext context = new EmulatorContext() {
			private final InputMethod input = new J2SEInputMethod();
			private final DeviceDisplay display = new J2SEDeviceDisplay(this);
			private final FontManager fonts = new J2SEFontManager();

			public org.microemu.DisplayComponent getDisplayComponent() {
				return screen;
			}

			public InputMethod getDeviceInputMethod() {
				return input;
			}

			public DeviceDisplay getDeviceDisplay() {
				return display;
			}

			public FontManager getDeviceFontManager() {
				return fonts;
			}

			public java.io.InputStream getResourceAsStream(String name) {
				// Resources come from the running MIDlet's class, so they resolve in its loader,
				// over target/classes.
				return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
			}

			public boolean platformRequest(String url) {
				requests.add(url);
				// Returns false as Headless does; no request is carried out.
				return false;
			}
		};

		@SuppressWarnings("unchecked")
		@Override
		public Object apply(String op, Object[] a) {
			switch (op) {
			// Arguments arrive as JDK types only; the File is built here.
			case "start": return start((String) a[0], (String) a[1], (String) a[2], new File((String) a[3]));
			case "key": key((Integer) a[0], (Boolean) a[1]); return null;
			case "pointer": pointer((Integer) a[0], (Integer) a[1], (Integer) a[2]); return null;
			case "screenshot": return last;
			case "frames": return frames;
			case "onFrame": onFrame = (Consumer<BufferedImage>) a[0]; return null;
			case "current": return display() == null ? null : display().getCurrent();
			case "fullScreen": return display() != null && display().getCurrent() instanceof Canvas && display().isFullScreenMode();
			case "destroyed": return destroyed;
			case "requests": return requests;
			// The Canvas is told through sizeChanged, as the Resize button does.
			case "resize":
				((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, (Integer) a[0], (Integer) a[1]));
				display().sizeChanged();
				return null;
			case "close": close(); return null;
			default: throw new IllegalArgumentException(op);
			}
		}

		private ClassLoader start(String jad, String classes, String midletClass, File rms) {
			Logger.removeAllAppenders(); // keep warnings, errors and exceptions (a MIDlet thread's dies at debug level)
			Logger.addAppender(ev -> {
				// Warnings, errors and any throwable are kept. The "Loading MIDlet class" messages
				// are left out.
				if ((ev.getLevel() >= LoggingEvent.WARN || ev.getThrowable() != null) && !String.valueOf(ev.getMessage()).startsWith("Loading MIDlet class")) {
					System.err.println("[microemu] " + ev.getMessage());
					if (ev.getThrowable() != null) ev.getThrowable().printStackTrace();
				}
			});
			screen.addDisplayRepaintListener(image -> {
				// Each frame is a copy, so screenshot() and the hook get an image of their own.
				BufferedImage frame = copy((J2SEMutableImage) image);
				last = frame;
				frames++;
				// Read once, so an onFrame(null) from another thread cannot null the hook between
				// the check and the call.
				Consumer<BufferedImage> hook = onFrame;
				if (hook != null) hook.accept(frame);
			});
			Common common = new Common(context) {
				@Override
				public void notifyDestroyed(MIDletContext c) {
					// Set before super, so destroyed is true even if super throws.
					destroyed = true;
					super.notifyDestroyed(c);
				}
			};
			// Record stores go to the rms directory instead of the emulator's default suite
			// folder.
			common.setRecordStoreManager(new FileRecordStoreManager() {
				@Override
				protected File getSuiteFolder() {
					return rms;
				}
			});
			// The same arguments as the Headless command line in the class comment.
			List<String> params = new ArrayList<>(Arrays.asList("--resizableDevice", "240", "320", "--appclasspath", classes,
					"--propertiesjad", jad, midletClass));
			common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
					J2SEDevice.class);
			common.initMIDlet(true);
			MIDlet m = MIDletBridge.getCurrentMIDlet();
			// A failed start leaves no MIDlet, or another class. That would fail later in obscure
			// ways, so it fails here.
			if (m == null || !m.getClass().getName().equals(midletClass))
				throw new IllegalStateException("MIDlet " + midletClass + " did not start (see the log above)");
			return m.getClass().getClassLoader();
		}

		private static DisplayAccess display() {
			MIDletAccess ma = MIDletBridge.getMIDletAccess();
			return ma == null ? null : ma.getDisplayAccess();
		}

		private static void key(int code, boolean press) {
			J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
			for (Object o : DeviceFactory.getDevice().getButtons()) {
				J2SEButton b = (J2SEButton) o;
				// A key with a skin button goes through the input method, which brings repeat and
				// the late release.
				if (b.getKeyCode() == code) {
					if (press) input.buttonPressed(b, '\0'); else input.buttonReleased(b, '\0');
					return;
				}
			}
			if (code < 0) { // a device key the skin has no button for, e.g. -8 CLEAR (Backspace in the emulator's window)
				if (press) display().keyPressed(code); else display().keyReleased(code);
				return;
			}
			// A positive code with no button is sent as that character; for example, 54 becomes
			// '6'.
			if (press) input.buttonPressed(null, (char) code); else input.buttonReleased(null, (char) code);
		}

		private static void pointer(int kind, int x, int y) {
			J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
			// Kind 0 is press, 1 release, and any other kind a drag.
			if (kind == 0) input.pointerPressed(x, y);
			else if (kind == 1) input.pointerReleased(x, y);
			else input.pointerDragged(x, y);
		}

		private static BufferedImage copy(J2SEMutableImage image) {
			if (image == null) return null;
			java.awt.Image src = image.getImage();
			// TYPE_INT_RGB drops alpha, so pixels compare as plain RGB.
			BufferedImage out = new BufferedImage(src.getWidth(null), src.getHeight(null), BufferedImage.TYPE_INT_RGB);
			out.getGraphics().drawImage(src, 0, 0, null);
			return out;
		}

		private void close() {
			try {
				MIDletAccess ma = MIDletBridge.getMIDletAccess();
				// Skipped when no MIDlet is left, for example after notifyDestroyed.
				if (ma != null) ma.destroyApp(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			InputMethod input = DeviceFactory.getDevice().getInputMethod();
			input.dispose();
			try { // dispose() leaves the key-release timer thread running
				// The private field is looked up by name. If it is missing, the error is only
				// printed and close goes on.
				Field timer = J2SEInputMethod.class.getDeclaredField("keyReleasedDelayTimer");
				timer.setAccessible(true);
				((java.util.Timer) timer.get(input)).cancel();
			} catch (ReflectiveOperationException e) {
				e.printStackTrace();
			}
		}
	}
}
