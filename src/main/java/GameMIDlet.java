import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The start: creates the game canvas, shows it and runs its loop.
public class GameMIDlet extends MIDlet {
	GameCanvas canvas;

	protected void startApp() {
		// startApp runs again after a pause, so the canvas and its thread are made only on the
		// first call.
		if (canvas == null) {
			canvas = new GameCanvas(this);
			new Thread(canvas).start();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
