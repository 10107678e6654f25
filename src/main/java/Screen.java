import javax.microedition.lcdui.Graphics;

// What GameCanvas drives: the menu (GameMenu) or the game (GameScreen).
public interface Screen {
	/**
	 * onShow runs after every switch and when the canvas is shown again. onPause runs when the
	 * canvas is hidden.
	 */
	void onShow();

	void onHide();

	void onPause();

	void update();

	void paint(Graphics g);

	void handleKey(int keyCode);

	void onKeyRelease(int keyCode);

	void releaseResources();
}
