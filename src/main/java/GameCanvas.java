/*
 * Runs the game on its own thread. run first loads every table while the loading state repaints a
 * progress bar, then calls tick about every 60 ms. Key events arrive on the UI thread and are only
 * queued here; tick drains the queues into the current Screen, so screens receive keys on the loop
 * thread. A screen switch is asked for by setting pendingState and pendingArg, and it happens
 * during the next tick, before update.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The game's canvas: loads the tables behind the loading screen, then runs the loop
// (keys, screen.update, repaint) and switches screens when pendingState asks.
public class GameCanvas extends Canvas implements Runnable {
	static Font font;
	static boolean skipIntro = false;
	static String buyUrl;
	static String recordPrefix = "rpg";
	GameMIDlet midlet;
	Screen screen;
	// -1 none; 0 new game, 1 the menu at pendingArg, 10 continue
	int pendingState = -1;
	int pendingArg;
	boolean running = true;
	/**
	 * Queues filled by keyPressed and keyReleased and emptied in order by tick.
	 */
	Vector pressed = new Vector();
	Vector released = new Vector();

	public GameCanvas(GameMIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		skipIntro = "true".equals(midlet.getAppProperty("skipIntro"));
		buyUrl = midlet.getAppProperty("buyUrl");
	}

	/**
	 * Any exception, including a missing resource, is printed and yields an empty string. Callers
	 * that parse the result then fail on that empty text.
	 */
	static String readText(String name) {
		try {
			InputStream is = GameCanvas.class.getResourceAsStream(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			is.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			System.out.println("text " + name + ": " + e);
			return "";
		}
	}

	void load() {
		// GameScreen.canvas must be set before the first updateProgress, which repaints through
		// it. The progress steps add up to 90 and the final call resets the bar to 0.
		GameScreen.canvas = this;
		GameScreen.state = 15;
		GameMenu menu = GameMenu.getInstance(this);
		screen = menu;
		GameScreen.soundManager = MusicPlayer.getInstance(this);
		GameScreen.scrollImage = GraphicsUtil.loadImage(null, "/ui/scroll.png");
		GameScreen.cursorImage = GraphicsUtil.loadImage(null, "/ui/cursor.png");
		GameScreen.arrowImage = GraphicsUtil.loadImage(null, "/ui/arrow2.png");
		GameScreen.updateProgress(10, false);
		ItemConfig.loadItems(this);
		// Unit.fill reads ItemConfig.types, so items must load first.
		Unit.fill(ItemConfig.types);
		GameScreen.updateProgress(15, false);
		MagicConfig.load(this);
		GameScreen.updateProgress(15, false);
		MonsterTable.loadMonsters(this);
		GameScreen.updateProgress(15, false);
		TaskTable.loadTasks(this);
		GameScreen.updateProgress(15, false);
		TileMap.loadMapData(this);
		GameScreen.updateProgress(10, false);
		WorldMap.loadWaypoints(this);
		GameScreen.updateProgress(10, false);
		GameMenu.parseExitUrl(this);
		GameScreen.updateProgress(10, true);
		menu.goToSoundPrompt();
	}

	public void run() {
		load();
		while (running) {
			long start = System.currentTimeMillis();
			tick();
			// Sleeps whatever remains of the 60 ms budget, with a minimum of 1 ms. A 45 ms tick
			// sleeps 15 ms; a 70 ms tick sleeps 1 ms.
			long left = 60 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(left > 0 ? left : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	// one frame: the keys pressed since the last one, a screen switch if asked, update, paint
	void tick() {
		while (pressed.size() > 0) {
			int key = ((Integer) pressed.elementAt(0)).intValue();
			pressed.removeElementAt(0);
			screen.handleKey(key);
		}
		while (released.size() > 0) {
			int key = ((Integer) released.elementAt(0)).intValue();
			released.removeElementAt(0);
			screen.onKeyRelease(key);
		}
		// exitGame, called from a key handler, stops the frame here before update and paint.
		if (!running) {
			return;
		}
		if (pendingState != -1) {
			resetScreen();
		}
		screen.update();
		repaint();
		serviceRepaints();
	}

	void resetScreen() {
		// pendingState is cleared first so the request is carried out once.
		int next = pendingState;
		pendingState = -1;
		screen.onHide();
		screen.releaseResources();
		if (next == 1) {
			GameMenu menu = GameMenu.getInstance(this);
			screen = menu;
			// pendingArg 21 enters the main menu; any other value becomes the shared
			// GameScreen.state.
			if (pendingArg == 21) {
				menu.enterMainMenu();
			} else {
				GameScreen.state = pendingArg;
			}
		} else {
			// Every request other than 1 builds a fresh GameScreen, and only 0 starts a new game
			// on it.
			GameScreen game = new GameScreen();
			screen = game;
			if (next == 0) {
				game.newGame();
			}
		}
		screen.onShow();
	}

	void exitGame() {
		running = false;
		GameScreen.soundManager.stop();
		midlet.notifyDestroyed();
	}

	protected void paint(Graphics g) {
		if (screen != null) {
			screen.paint(g);
		}
	}

	protected void keyPressed(int keyCode) {
		pressed.addElement(new Integer(keyCode));
	}

	protected void keyReleased(int keyCode) {
		released.addElement(new Integer(keyCode));
	}

	protected void showNotify() {
		if (screen != null) {
			screen.onShow();
		}
	}

	protected void hideNotify() {
		if (screen != null) {
			screen.onPause();
		}
	}
}
