import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

// Starts the game once in MicroEmulator's headless host (records in memory) and presses its keys.
class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	static GameCanvas canvas;

	static synchronized GameCanvas start() {
		if (canvas == null) {
			Headless.main(new String[] { "--quiet", "--usesystemclassloader", "GameMIDlet" });
			waitFor(() -> GameScreen.canvas != null && GameScreen.state == 0);
			canvas = GameScreen.canvas;
		}
		return canvas;
	}

	static void press(int key) {
		canvas.keyPressed(key);
		canvas.keyReleased(key);
		pause(200);
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			pause(20);
		}
	}

	static void pause(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
