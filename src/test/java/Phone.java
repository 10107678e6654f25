import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

// Starts the game once in MicroEmulator's headless host (records in memory), lets it load,
// stops its loop and plays it frame by frame: the keys and GameCanvas.tick.
class Phone {
	/**
	 * Key codes go straight to keyPressed; the arrows, fire and soft keys are negative.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	static GameCanvas canvas;
	static Vector<String> messages = new Vector<String>();

	static synchronized GameCanvas start() {
		if (canvas == null) {
			Message.addListener((level, title, text, e) -> messages.add(text));
			Headless.main(new String[] { "--quiet", "--usesystemclassloader", "GameMIDlet" });
			// Waits up to 20 seconds for loading to reach state 0.
			long end = System.currentTimeMillis() + 20000;
			while (GameScreen.canvas == null || GameScreen.state != 0) {
				assertTrue("the game did not load", System.currentTimeMillis() < end);
				pause(20);
			}
			canvas = GameScreen.canvas;
			// Stops the game's own loop, waits for it to notice, then sets the flag back so the
			// game still counts as running; from here on, frames come only from tick.
			canvas.running = false;
			pause(300);
			canvas.running = true;
		}
		return canvas;
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			canvas.tick();
		}
	}

	static void framesUntil(BooleanSupplier condition) {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue("not reached", i < 3000);
			frames(1);
		}
	}

	static void press(int key) {
		// Released before the frame, so the frame sees a single press.
		canvas.keyPressed(key);
		canvas.keyReleased(key);
		frames(1);
	}

	static void hold(int key, int frameCount) {
		// The key stays down across all the frames.
		canvas.keyPressed(key);
		frames(frameCount);
		canvas.keyReleased(key);
		frames(1);
	}

	static void holdUntil(int key, BooleanSupplier condition) {
		canvas.keyPressed(key);
		framesUntil(condition);
		canvas.keyReleased(key);
		frames(1);
	}

	// back to the main menu through pendingState 1 (behind the loading screen), its slide-in skipped by a key
	static GameMenu toMainMenu() {
		GameScreen.state = 15;
		canvas.pendingState = 1;
		canvas.pendingArg = 21;
		frames(1);
		// Key 0 skips the menu's slide-in.
		press(0);
		return (GameMenu) canvas.screen;
	}

	static void choose(int item) {
		// Only DOWN is pressed and the menu wraps, so an index beyond its items loops forever.
		while (GameMenu.instance.selectedIndex != item) {
			press(DOWN);
		}
		press(FIRE);
	}

	static void pause(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
