// A magic's effect, read from the file its @script= names: how many copies (@count=),
// frames between them (@interval=), whether it runs the other way (@flipped=),
// where it is put on a unit (@placement=) and its animation (@ani=).
public class EffectScript {
	GameScreen game;
	int count;
	int interval;
	boolean flipped;
	String placement;
	Animation animation;

	public EffectScript(GameScreen game) {
		this.game = game;
	}

	void load(String path) {
		String text = GameCanvas.readText(path);
		// A missing key, a missing "\r\n" or a value that is not a number makes load throw.
		count = Integer.parseInt(value(text, "@count="));
		interval = Integer.parseInt(value(text, "@interval="));
		// Only the exact text "true" turns flipping on.
		flipped = value(text, "@flipped=").equals("true");
		placement = value(text, "@placement=");
		animation = new Animation(value(text, "@ani="));
	}

	static String value(String text, String key) {
		int idx = text.indexOf("=", text.indexOf(key, 0));
		return text.substring(idx + 1, text.indexOf("\r\n", idx));
	}

	/**
	 * The image is dropped first, then the animation, so load must run again before this script is
	 * used.
	 */
	void release() {
		Animation.release(animation);
		animation = null;
	}
}
