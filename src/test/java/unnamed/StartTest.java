package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;

/** Starting the game: loading bar, splash screens, the sound prompt, the main menu. */
public class StartTest {

	private final GameHarness h = new GameHarness();

	@After
	public void stop() throws Exception {
		h.close();
	}

	/** The bar (0xC88964, row y 282..292 of the 240x320 loading screen) on a frame that is not all one colour. */
	private static boolean loadingBar(BufferedImage img) {
		boolean bar = false, varied = false;
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++) {
				int rgb = img.getRGB(x, y) & 0xFFFFFF;
				bar |= rgb == 0xC88964 && y >= 282 && y <= 292;
				// A frame that is one colour throughout never counts, even when that colour is the
				// bar's, because every pixel is compared with the top-left one.
				varied |= rgb != (img.getRGB(0, 0) & 0xFFFFFF);
			}
		return bar && varied;
	}

	private boolean loading() throws Exception {
		return (Boolean) h.get("unnamed.GameCanvas", "instance.loading");
	}

	@Test
	public void loadsIntoTheSplashScreen() throws Exception {
		AtomicBoolean sawBar = new AtomicBoolean();
		h.onFrame(img -> {
			// Once the bar has been seen, the check short-circuits, so later frames are not
			// scanned pixel by pixel.
			if (!sawBar.get() && loadingBar(img)) sawBar.set(true);
		});
		h.start();
		// Loading must be cleared and at least one frame painted.
		h.await("loading finished", 20000, () -> h.frames() > 0 && !loading());
		assertTrue("a frame showed the loading bar", sawBar.get());
		assertTrue("full-screen canvas", h.fullScreen());
		assertEquals(240, h.getInt("unnamed.GameCore", "screenWidth"));
		assertEquals(320, h.getInt("unnamed.GameCore", "screenHeight"));
		h.await("splash screen active", 5000, () -> h.getInt("unnamed.GameCanvas", "instance.stateMachine.activeIndex") == 0);
		assertEquals(0, h.getInt("unnamed.GameCore", "screenId"));
		h.save("start-splash");
	}

	@Test
	public void soundPromptLeadsToTheMainMenu() throws Exception {
		h.start();
		// client logo (CLIENT-LOGO-ENABLE true) and game splash, 3.6 s each, then the "sound?" prompt
		h.await("sound prompt", 30000, () -> h.getInt("unnamed.SplashScreen", "phase") == 4);
		int shown = h.frames();
		h.await("sound prompt painted", 3000, () -> h.frames() > shown + 10); // ~0.3 s
		h.save("start-sound-prompt");
		h.key(GameHarness.SOFT_RIGHT); // right soft key (29): no sound
		// The phase goes from 4 (the prompt) to 3 (the title splash) once the key is taken.
		h.await("title splash", 5000, () -> h.getInt("unnamed.SplashScreen", "phase") == 3);
		h.await("main menu", 15000, () -> h.getInt("unnamed.GameCanvas", "instance.stateMachine.activeIndex") == 1
				&& h.getInt("unnamed.GameCore", "screenId") == 1);
		// Lets the menu paint before the screenshot.
		Thread.sleep(500);
		h.save("start-menu");
		assertTrue("not destroyed", !h.destroyed());
	}
}
