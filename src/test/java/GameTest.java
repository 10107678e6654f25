/*
 * Plays the opening of a new game through key presses: the world map after the intro, moving its
 * cursor between places, entering the open one, walking the hero on the tile map and resuming from
 * the save. All tests share the one game Phone started, so each rebuilds its state from the main
 * menu instead of relying on an earlier test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {
	@BeforeClass
	public static void start() {
		Phone.start();
	}

	/**
	 * Twelve intro frames, FIRE to skip the rest, then 2 frames for the game screen to replace the
	 * menu, which leaves state 72.
	 */
	static void newGame() {
		Phone.toMainMenu();
		Phone.choose(0);
		Phone.frames(12);
		Phone.press(Phone.FIRE);
		Phone.frames(2);
	}

	/**
	 * Confirms world 0, selected at the start, and returns the screen now on the tile map.
	 */
	static GameScreen newGameOnStage() {
		newGame();
		Phone.press(Phone.FIRE);
		Phone.press(Phone.SOFT_LEFT);
		return (GameScreen) Phone.canvas.screen;
	}

	@Test
	public void travelModeNamesPlacesRefusesLockedOnesAndEntersTheOpenOne() {
		newGame();
		GameScreen game = (GameScreen) Phone.canvas.screen;
		assertEquals(72, GameScreen.state);
		assertEquals(WorldMap.MODE_VIEW, WorldMap.mode);
		assertEquals(0, WorldMap.selectedWorld);
		// Right then down past y 150 brings world 1 under the cursor; it is locked, so FIRE only
		// shows a message in state 7 and a second FIRE returns to 72.
		Phone.holdUntil(Phone.RIGHT, () -> WorldMap.instance.playerX >= 200);
		assertEquals(1, game.hero.direction);
		Phone.holdUntil(Phone.DOWN, () -> WorldMap.instance.playerY >= 150);
		assertEquals(1, WorldMap.selectedWorld);
		Phone.press(Phone.FIRE);
		assertEquals(7, GameScreen.state);
		assertEquals("落霞山暂时不能进入！", GameScreen.pendingText);
		Phone.press(Phone.FIRE);
		assertEquals(72, GameScreen.state);
		// Back at world 0, FIRE asks in state 8 and the left soft key enters, dropping the
		// WorldMap instance and placing the hero at (32, 48) facing 2 with the place name in the
		// status line.
		Phone.holdUntil(Phone.LEFT, () -> WorldMap.instance.playerX <= 60);
		Phone.holdUntil(Phone.UP, () -> WorldMap.instance.playerY <= 80);
		Phone.press(Phone.FIRE);
		assertEquals(8, GameScreen.state);
		assertEquals("是否前往 青石村 ?", GameScreen.pendingText);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(GameScreen.STATE_MAP, GameScreen.state);
		assertNull(WorldMap.instance);
		assertEquals(20, game.map.columns);
		assertEquals(32, game.hero.posX);
		assertEquals(48, game.hero.posY);
		assertEquals(2, game.hero.direction);
		assertEquals("青石村", game.statusText);
		assertTrue(game.statusTicks > 0);
	}

	@Test
	public void lookModeMovesOnlyTheCursorAndAnyOtherKeyReturnsToTheStage() {
		GameScreen game = newGameOnStage();
		// In MODE_PLAYER, RIGHT moves the cursor 2 pixels while savedX keeps its start; '1'
		// returns to the stage with the hero unmoved, but in view mode '1' stays on the map.
		Phone.press('0');
		assertEquals(72, GameScreen.state);
		assertEquals(WorldMap.MODE_PLAYER, WorldMap.mode);
		int x = WorldMap.instance.playerX;
		Phone.press(Phone.RIGHT);
		assertEquals(x + 2, WorldMap.instance.playerX);
		assertEquals(x, WorldMap.instance.savedX);
		Phone.press('1');
		assertEquals(GameScreen.STATE_MAP, GameScreen.state);
		assertEquals(32, game.hero.posX);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(72, GameScreen.state);
		assertEquals(WorldMap.MODE_VIEW, WorldMap.mode);
		Phone.press('1');
		assertEquals(72, GameScreen.state);
	}

	@Test
	public void theHeroStopsAtWallTilesAndTheMapsEdgeWithTheCameraOnIt() {
		GameScreen game = newGameOnStage();
		// However long the keys stay down, the hero stops at x 80, at y 0, and at 16 above the
		// map's bottom, with the camera clamped so the map's bottom meets the screen's.
		Phone.hold(Phone.RIGHT, 40);
		assertEquals(80, game.hero.posX);
		Phone.hold(Phone.UP, 40);
		assertEquals(0, game.hero.posY);
		assertEquals(0, game.cameraY);
		Phone.hold(Phone.DOWN, 250);
		assertEquals(game.map.mapHeight - 16, game.hero.posY);
		assertEquals(game.map.mapHeight - GameScreen.canvas.getHeight(), game.cameraY);
	}

	@Test
	public void enteringAPlaceSavesItAndContinueResumesThere() {
		GameScreen played = newGameOnStage();
		// Walking down saves nothing: a new GameScreen resumes at y 48, where the place was
		// entered, with only world 0 of the first two unlocked.
		Phone.hold(Phone.DOWN, 10);
		Phone.toMainMenu();
		Phone.choose(1);
		GameScreen game = (GameScreen) Phone.canvas.screen;
		assertNotSame(played, game);
		assertEquals(GameScreen.STATE_MAP, GameScreen.state);
		assertEquals(0, game.currentStage);
		assertEquals(48, game.hero.posY);
		assertTrue(GameScreen.worldUnlocked[0] && !GameScreen.worldUnlocked[1]);
		Phone.hold(Phone.DOWN, 5);
		assertTrue(game.hero.posY > 48);
	}
}
