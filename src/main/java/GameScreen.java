/*
 * Runs the playing side of the game. A state number, kept in statics shared with the menu, chooses
 * what update, handleKey and paint do. On the stage map the hero PathMover walks while a direction
 * key is held, the camera follows it, and tiles are drawn in one pass before the hero and one
 * after. Message and question boxes store the state beneath them in messageReturnState, paint over
 * it and return to it when closed. Loading a stage writes a single-record save, which loadGameInit
 * reads back in the same field order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// The game: the world map (state 72), the stage map the hero walks (STATE_MAP), the message
// boxes (7, 8) and the loading screen (15); its statics are shared with the menu.
public class GameScreen implements Screen {
	static final int STATE_MAP = 2;
	static int state;
	static GameCanvas canvas;
	static Random random = new Random();
	static boolean musicOn;
	static MusicPlayer soundManager;
	/**
	 * Wraps to 0 once it passes 1000.
	 */
	static int animTick2;
	static int level;
	static int returnState;
	static String pendingText;
	static boolean[] worldUnlocked;
	static boolean confirmPending;
	static Vector[] layerLists;
	static Image scrollImage;
	static Image cursorImage;
	static Image arrowImage;
	static int progress;
	static int messageReturnState;
	static String messageTitle;
	static int shownChars;

	TileMap map;
	PathMover hero;
	int cursorX;
	int cursorY;
	int cameraX;
	int cameraY;
	int currentStage;
	String statusText;
	int statusTicks;
	boolean active;
	int actionCount;
	int heldKey;
	Image imageFront;
	Animation effectAnim;
	Hashtable sprites;
	GameState currentTarget;
	Unit selectedUnit;
	Unit targetUnit;
	Vector taskQueue = new Vector();
	Command currentTask;

	public GameScreen() {
		hero = new PathMover(this, 0, 0, 0, 2, 16, 16, 0);
		imageFront = GraphicsUtil.loadImage(null, "/ui/front.png");
	}

	static void updateProgress(int step, boolean done) {
		// repaint plus serviceRepaints forces a paint at once, because loading runs on the loop
		// thread and no tick paints in the meantime.
		progress = done ? 0 : progress + step;
		canvas.repaint();
		canvas.serviceRepaints();
	}

	static void drawLoadingScreen(Graphics g) {
		int w = canvas.getWidth(), h = canvas.getHeight();
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
		g.setColor(0xFFFFFF);
		g.drawString("载入中...", w >> 1, (h >> 1) - 20, Graphics.TOP | Graphics.HCENTER);
		g.drawRect(20, h >> 1, w - 40, 8);
		// The bar is clamped at 100%. On a 240-pixel-wide screen the bar is 200 pixels, so
		// progress 55 fills 110.
		g.fillRect(20, h >> 1, (w - 40) * (progress > 100 ? 100 : progress) / 100, 8);
	}

	// a panel filled from the first colour down to the second (-1: that channel stays), framed when asked
	static void drawFramedPanel(Graphics g, int x, int y, int w, int h, int r1, int g1, int b1, int r2, int g2, int b2,
			int border, int arc, boolean framed, boolean shadow, int anchor) {
		// The caller's colour is saved and restored at the end.
		int color = g.getColor();
		r2 = r2 == -1 ? r1 : r2;
		g2 = g2 == -1 ? g1 : g2;
		b2 = b2 == -1 ? b1 : b2;
		for (int i = 0; i < h; i++) {
			// Each row interpolates between the two colours. For blue going from 100 to 200 over
			// h=40, row 20 gets 150 and the last row gets 197, so the end colour itself is never
			// reached.
			g.setColor(r1 + (r2 - r1) * i / h, g1 + (g2 - g1) * i / h, b1 + (b2 - b1) * i / h);
			g.drawLine(x, y + i, x + w - 1, y + i);
		}
		if (framed) {
			g.setColor(0xFFFFFF);
			// Draws border nested rounded rectangles, each inset by one more pixel.
			for (int i = 0; i < border; i++) {
				g.drawRoundRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i, arc, arc);
			}
		}
		g.setColor(color);
	}

	static void drawCornerButtons(Graphics g, boolean left, boolean right) {
		int color = g.getColor();
		int y = canvas.getHeight() - GameCanvas.font.getHeight();
		if (left) {
			GraphicsUtil.drawOutlinedText(g, "确定", 0, y, 0xFFFFFF, 0x000000, 0);
		}
		if (right) {
			GraphicsUtil.drawOutlinedText(g, "返回", canvas.getWidth() - GameCanvas.font.stringWidth("返回"), y, 0xFFFFFF, 0x000000, 0);
		}
		g.setColor(color);
	}

	// a message box (state 7) closed by fire or a soft key
	static void showMessageNow(String text, String title) {
		pendingText = text;
		messageTitle = title;
		messageReturnState = state;
		state = 7;
	}

	// a question (state 8) whose text comes in a character at a time; yes sets confirmPending
	static void showMessage(String text) {
		pendingText = text;
		messageTitle = null;
		shownChars = 0;
		messageReturnState = state;
		state = 8;
	}

	static void clearPendingState(int keyCode) {
		if (keyCode == KeyCodes.KEY_FIRE || keyCode == KeyCodes.KEY_SOFT_LEFT || keyCode == KeyCodes.KEY_SOFT_RIGHT || keyCode == KeyCodes.KEY_5) {
			pendingText = null;
			state = messageReturnState;
		}
	}

	static void checkScreenBlack() {
		// State 7 shows the whole text from the first update onward.
		shownChars = pendingText.length();
	}

	static void advanceText() {
		if (shownChars < pendingText.length()) {
			shownChars++;
		}
	}

	static void drawMessageBox(Graphics g) {
		int lineHeight = GameCanvas.font.getHeight();
		String text = pendingText.substring(0, Math.min(shownChars, pendingText.length()));
		// The wrap width of 120 is the 140-pixel box minus a 10-pixel margin on each side. A
		// question starts with no characters shown and therefore no lines.
		String[] lines = text.length() > 0 ? GraphicsUtil.wrapText(text, 120, canvas) : new String[0];
		int rows = lines.length + (messageTitle != null ? 1 : 0);
		// Adds 8 pixels of padding above and below; three rows of 16-pixel text give 64.
		int h = rows * lineHeight + 16;
		// Because shift binds more loosely than minus, this computes (width - 140) >> 1. A
		// 240-pixel screen gives 50.
		int x = canvas.getWidth() - 140 >> 1;
		int y = canvas.getHeight() - h >> 1;
		drawFramedPanel(g, x, y, 140, h, 0, 0, 100, -1, -1, 200, 2, 2, true, false, 0);
		int row = 0;
		if (messageTitle != null) {
			GraphicsUtil.drawColoredText(canvas, g, messageTitle, x + 10, y + 8, 0);
			row++;
		}
		for (int i = 0; i < lines.length; i++, row++) {
			GraphicsUtil.drawColoredText(canvas, g, lines[i], x + 10, y + 8 + row * lineHeight, 0);
		}
		if (state == 8) {
			int by = canvas.getHeight() - lineHeight;
			g.setColor(0x000000);
			g.fillRect(0, by, canvas.getWidth(), lineHeight);
			GraphicsUtil.drawOutlinedText(g, "是", 0, by, 0xFFFFFF, 0x000000, 0);
			GraphicsUtil.drawOutlinedText(g, "否", canvas.getWidth() - GameCanvas.font.stringWidth("否"), by, 0xFFFFFF, 0x000000, 0);
		} else {
			drawCornerButtons(g, true, false);
		}
	}

	static int snapToTileX(int x) {
		// Integer division snaps down to a tile edge: with 16-pixel tiles, 37 becomes 32. Negative
		// values round toward zero, so -5 becomes 0.
		return x / TileMap.tileWidth * TileMap.tileWidth;
	}

	static int snapToTileY(int y) {
		return y / TileMap.tileHeight * TileMap.tileHeight;
	}

	/**
	 * Assumes the current screen is a GameScreen.
	 */
	static void resumeGame() {
		((GameScreen) canvas.screen).active = true;
	}

	void newGame() {
		// A new game unlocks only the first waypoint and opens the world map in view mode,
		// returning to STATE_MAP.
		worldUnlocked = new boolean[WorldMap.waypoints.length];
		worldUnlocked[0] = true;
		WorldMap.open(this, 0, 0, WorldMap.MODE_VIEW, -1, STATE_MAP);
	}

	// the stage of a place: its map file, the hero at (x, y) facing dir; the record is written here
	void loadMap(int stageId, int x, int y, int dir) {
		// State 15 is in force while the TileMap is built, so any repaint shows the loading
		// screen. The previous state is restored afterwards.
		int saved = state;
		state = 15;
		if (map != null) {
			map.dispose();
		}
		map = new TileMap(this, "/map/" + stageId + ".map", true);
		updateProgress(0, true);
		state = saved;
		cursorX = x;
		cursorY = y;
		hero.direction = dir;
		PathMover.selectIdleAnim(hero);
		// The name comes from currentStage, so currentStage must be set before calling. Every
		// stage load then rewrites the save.
		statusText = WorldMap.waypoints[currentStage].name;
		saveGame();
	}

	void saveGame() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// Record layout: stage, x, y, direction, level, waypoint count, then one boolean per
			// waypoint. loadGameInit reads the fields in this exact order.
			out.writeInt(currentStage);
			out.writeInt(cursorX);
			out.writeInt(cursorY);
			out.writeInt(hero.direction);
			out.writeInt(level);
			out.writeInt(worldUnlocked.length);
			for (int i = 0; i < worldUnlocked.length; i++) {
				out.writeBoolean(worldUnlocked[i]);
			}
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(GameCanvas.recordPrefix + "Game", true);
			// Only one record is kept: the first record id enumerated is overwritten.
			if (rs.getNumRecords() > 0) {
				rs.setRecord(rs.enumerateRecords(null, null, false).nextRecordId(), data, 0, data.length);
			} else {
				rs.addRecord(data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println("save: " + e);
		}
	}

	void loadGameInit() {
		try {
			RecordStore rs = RecordStore.openRecordStore(GameCanvas.recordPrefix + "Game", true);
			DataInputStream in;
			try {
				in = new DataInputStream(new ByteArrayInputStream(rs.enumerateRecords(null, null, false).nextRecord()));
			} finally {
				rs.closeRecordStore();
			}
			currentStage = in.readInt();
			int x = in.readInt();
			int y = in.readInt();
			int dir = in.readInt();
			level = in.readInt();
			worldUnlocked = new boolean[in.readInt()];
			for (int i = 0; i < worldUnlocked.length; i++) {
				worldUnlocked[i] = in.readBoolean();
			}
			// Set before loadMap, which saves and restores the state, so the game ends up on
			// STATE_MAP. A missing record throws, and the exception is caught below.
			state = STATE_MAP;
			loadMap(WorldMap.waypoints[currentStage].sId, x, y, dir);
			// loadMap only sets the cursor, so the hero is moved onto it here.
			hero.posX = cursorX;
			hero.posY = cursorY;
			active = true;
			renderMap(false);
		} catch (Exception e) {
			System.out.println("load: " + e);
		}
	}

	/**
	 * Caches one Animation per actor id, loaded from /role/<id>.ani the first time and reused
	 * until releaseSprites.
	 */
	Animation getSpriteAnimation(GameState actor) {
		if (sprites == null) {
			sprites = new Hashtable();
		}
		Integer key = new Integer(actor.id);
		if (sprites.get(key) == null) {
			sprites.put(key, new Animation("/role/" + actor.id + ".ani"));
		}
		return (Animation) sprites.get(key);
	}

	void releaseSprites() {
		sprites = null;
	}

	void releaseOverlay(boolean tiles) {
		if (tiles && map != null) {
			map.releaseImages();
		}
	}

	Animation getShineAni() {
		if (effectAnim == null) {
			effectAnim = new Animation("/shine.ani");
		}
		return effectAnim;
	}

	// the task queue: a callback leaves it when its actor is done, then the next one is current
	void releaseTask(Command task) {
		taskQueue.removeElement(task);
	}

	void updateQueue() {
		// The current task is the head of the queue, or null when the queue is empty.
		currentTask = taskQueue.isEmpty() ? null : (Command) taskQueue.firstElement();
	}

	// 0 when the box fits on tiles whose mapValue is 0 inside the map, 1 when not
	int canPlaceAt(int x, int y, int w, int h, GameState actor) {
		// Returns 1 if the box has a negative coordinate, runs past the map, or touches a nonzero
		// tile index on any layer. With 16-pixel tiles, x=20 and w=16 checks columns 1 and 2.
		if (x < 0 || y < 0) {
			return 1;
		}
		for (int col = x / TileMap.tileWidth; col <= (x + w - 1) / TileMap.tileWidth; col++) {
			for (int row = y / TileMap.tileHeight; row <= (y + h - 1) / TileMap.tileHeight; row++) {
				if (col >= map.columns || row >= map.rows) {
					return 1;
				}
				for (int i = 0; i < map.layers.length; i++) {
					if (map.getTileIndex(map.layers[i][col][row]) != 0) {
						return 1;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * -1 moves left, 1 right, 0 up, and anything else down. The probed box is frame 0 of the
	 * sequence named by frameIndex.
	 */
	int checkMove(int dir, int steps, int x, int y, PathMover mover) {
		if (dir == -1) {
			x -= steps;
		} else if (dir == 1) {
			x += steps;
		} else if (dir == 0) {
			y -= steps;
		} else {
			y += steps;
		}
		Bounds b = Animation.getFrameBounds(mover.animation, mover.frameIndex, 0);
		return canPlaceAt(x + b.offsetX, y + b.offsetY, b.width, b.height, mover);
	}

	boolean isInsideMap(int x, int y) {
		// The whole tile at (x, y) must lie inside the map.
		return x >= 0 && y >= 0 && x + TileMap.tileWidth <= map.mapWidth && y + TileMap.tileHeight <= map.mapHeight;
	}

	boolean isInRange(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// Strict overlap, so touching edges do not count: (0,0,16,16) and (16,0,16,16) give false.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	void scrollLeft(int steps) {
		moveCamera(-steps, 0);
	}

	void scrollRight(int steps) {
		moveCamera(steps, 0);
	}

	void scrollUp(int steps) {
		moveCamera(0, -steps);
	}

	void scrollDown(int steps) {
		moveCamera(0, steps);
	}

	void moveCamera(int dx, int dy) {
		// Clamps to the upper limit first and then to 0, so a map smaller than the screen keeps
		// the camera at 0. A 320-pixel map on a 240-pixel screen allows 0..80.
		cameraX = Math.max(0, Math.min(cameraX + dx, map.mapWidth - canvas.getWidth()));
		cameraY = Math.max(0, Math.min(cameraY + dy, map.mapHeight - canvas.getHeight()));
	}

	// puts the camera back on the hero unless asked to keep it
	void renderMap(boolean keepCamera) {
		if (!keepCamera) {
			cameraX = 0;
			cameraY = 0;
			// Centres the 16-pixel hero. A hero at x=200 on a 240-pixel screen asks for 88, which
			// a 320-pixel map clamps to 80.
			moveCamera(hero.posX + 8 - canvas.getWidth() / 2, hero.posY + 8 - canvas.getHeight() / 2);
		}
	}

	void queueMessage(String text) {
		statusText = text;
		// Shown for 40 updates, counted down in update.
		statusTicks = 40;
	}

	// the key the world map has acted on is not repeated
	void onTick(int keyCode) {
		if (heldKey == keyCode) {
			heldKey = 0;
		}
	}

	boolean checkEvolve() {
		return actionCount <= 1000;
	}

	void clearEvolve() {
		actionCount = 0;
	}

	/**
	 * 9 means the key is not a direction; the other values follow GameState's direction
	 * convention.
	 */
	static int directionOf(int keyCode) {
		switch (keyCode) {
		case KeyCodes.KEY_UP:
		case KeyCodes.KEY_2:
			return 0;
		case KeyCodes.KEY_DOWN:
		case KeyCodes.KEY_8:
			return 2;
		case KeyCodes.KEY_LEFT:
		case KeyCodes.KEY_4:
			return -1;
		case KeyCodes.KEY_RIGHT:
		case KeyCodes.KEY_6:
			return 1;
		default:
			return 9;
		}
	}

	public void handleKey(int keyCode) {
		// update keeps acting on heldKey until onKeyRelease clears it, which gives key repeat.
		heldKey = keyCode;
		switch (state) {
		case 7:
			clearPendingState(keyCode);
			break;
		case 8:
			// Yes sets confirmPending, returns to the state beneath and replays the same key there
			// so that state acts on it.
			if (keyCode == KeyCodes.KEY_SOFT_LEFT || keyCode == KeyCodes.KEY_FIRE || keyCode == KeyCodes.KEY_5) {
				confirmPending = true;
				state = messageReturnState;
				handleKey(keyCode);
			} else if (keyCode == KeyCodes.KEY_SOFT_RIGHT) {
				state = messageReturnState;
			}
			break;
		case 72:
			WorldMap.instance.handleKey(keyCode);
			break;
		case STATE_MAP:
			if (keyCode == KeyCodes.KEY_SOFT_LEFT) {
				// The left soft key opens the world map in view mode at the current stage; 0 opens
				// it in player mode.
				WorldMap.open(this, currentStage, 0, WorldMap.MODE_VIEW, -1, STATE_MAP);
			} else if (keyCode == KeyCodes.KEY_0) {
				WorldMap.open(this, currentStage, 0, WorldMap.MODE_PLAYER, -1, STATE_MAP);
			}
			break;
		default:
			break;
		}
	}

	public void onKeyRelease(int keyCode) {
		if (heldKey == keyCode) {
			heldKey = 0;
		}
	}

	public void update() {
		animTick2++;
		if (animTick2 > 1000) {
			animTick2 = 0;
		}
		switch (state) {
		case 7:
			checkScreenBlack();
			break;
		case 8:
			advanceText();
			break;
		case 72:
			// A held direction key is sent to the world map again on every update.
			if (directionOf(heldKey) != 9) {
				WorldMap.instance.handleKey(heldKey);
			}
			WorldMap.instance.update();
			break;
		case STATE_MAP:
			if (active) {
				// The hero walks while a direction is held and otherwise shows its idle animation.
				// The camera is recentred on it every update.
				if (directionOf(heldKey) != 9) {
					hero.direction = directionOf(heldKey);
					PathMover.tryMove(hero, hero.speed);
				} else {
					PathMover.selectIdleAnim(hero);
				}
				PathMover.tick(hero);
				renderMap(false);
			}
			break;
		default:
			break;
		}
		if (statusTicks > 0) {
			statusTicks--;
		}
	}

	public void paint(Graphics g) {
		// Under a box, the state beneath is painted first and the box is drawn on top.
		int shown = state == 7 || state == 8 ? messageReturnState : state;
		switch (shown) {
		case 15:
			drawLoadingScreen(g);
			break;
		case 72:
			WorldMap.instance.render(g);
			break;
		case STATE_MAP:
			drawStage(g);
			break;
		default:
			break;
		}
		if (state == 7 || state == 8) {
			drawMessageBox(g);
		}
	}

	void drawStage(Graphics g) {
		int w = canvas.getWidth(), h = canvas.getHeight();
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
		// Only tiles from the camera's top-left tile up to the screen edge or the map edge are
		// drawn.
		int col0 = cameraX / TileMap.tileWidth, row0 = cameraY / TileMap.tileHeight;
		for (int col = col0; col < map.columns && col * TileMap.tileWidth < cameraX + w; col++) {
			for (int row = row0; row < map.rows && row * TileMap.tileHeight < cameraY + h; row++) {
				map.drawLayers(g, col * TileMap.tileWidth - cameraX, row * TileMap.tileHeight - cameraY, col, row);
			}
		}
		// The hero is drawn between the two tile passes, so cells drawn in the second pass come
		// after it.
		Animation.draw(getSpriteAnimation(hero), g, hero.posX - cameraX, hero.posY - cameraY, hero.frameIndex,
				hero.frame, GraphicsUtil.isMinusOne(hero.direction));
		for (int col = col0; col < map.columns && col * TileMap.tileWidth < cameraX + w; col++) {
			for (int row = row0; row < map.rows && row * TileMap.tileHeight < cameraY + h; row++) {
				map.drawCell(g, col * TileMap.tileWidth - cameraX, row * TileMap.tileHeight - cameraY, col, row);
			}
		}
		if (statusTicks > 0) {
			// The status panel is centred near the top, with 10 pixels of padding on each side of
			// the text.
			int tw = GameCanvas.font.stringWidth(statusText) + 20;
			drawFramedPanel(g, w - tw >> 1, 10, tw, GameCanvas.font.getHeight() + 10, 0, 0, 100, -1, -1, 200, 2, 2, true, false, 0);
			GraphicsUtil.drawColoredText(canvas, g, statusText, (w - tw >> 1) + 10, 15, 0);
		}
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onPause() {
	}

	/**
	 * GameCanvas calls this after onHide when switching screens; it drops the map, the sprite
	 * cache and the world map's images.
	 */
	public void releaseResources() {
		if (map != null) {
			map.dispose();
		}
		releaseSprites();
		if (WorldMap.instance != null) {
			WorldMap.instance.releaseImages();
		}
	}
}
