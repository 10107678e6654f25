/*
 * Drives the main menu by keys: the sound prompt, wrapping selection, the new-game intro scroll,
 * Continue with no save, options, help and about, the end-text screen and the extra buy item. Each
 * test starts from Phone.toMainMenu, and most check that leaving a screen brings state back to 21,
 * the state toMainMenu sets up.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
	@BeforeClass
	public static void start() {
		Phone.start();
	}

	@Test
	public void startLoadsEveryTableThenTheSoundPromptOpensTheMenuEitherWay() {
		// Phone.start already waited for loading, so each table must be filled before any menu
		// appears.
		assertNotNull(ItemConfig.types);
		assertNotNull(MagicConfig.magics);
		assertNotNull(MonsterTable.monsters);
		assertNotNull(TaskTable.tasks);
		assertNotNull(TileMap.mapNames);
		assertEquals(3, WorldMap.waypoints.length);
		assertEquals(1, GameMenu.imageUrls.length);
		GameMenu menu = Phone.toMainMenu();
		// Both keys leave the sound prompt for state 21: the left soft key turns music on, FIRE
		// turns it off.
		menu.goToSoundPrompt();
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(21, GameScreen.state);
		assertTrue(GameScreen.musicOn);
		menu.goToSoundPrompt();
		Phone.press(Phone.FIRE);
		assertEquals(21, GameScreen.state);
		assertFalse(GameScreen.musicOn);
	}

	@Test
	public void menuItemsCycleBothWays() {
		GameMenu menu = Phone.toMainMenu();
		// UP from item 0 wraps to the last of six, 5, and RIGHT from there wraps forward to 0.
		Phone.press(Phone.UP);
		assertEquals(5, menu.selectedIndex);
		Phone.press(Phone.RIGHT);
		assertEquals(0, menu.selectedIndex);
	}

	@Test
	public void newGameScrollsTheIntroAndFireStartsTheGame() {
		GameMenu menu = Phone.toMainMenu();
		Phone.choose(0);
		assertEquals(77, GameScreen.state);
		// Past 20 frames, scrollOffset falls by exactly 1 per frame.
		Phone.frames(20);
		int offset = menu.scrollOffset;
		Phone.frames(1);
		assertEquals(offset - 1, menu.scrollOffset);
		assertEquals("天", GameMenu.scrollLines[0].substring(0, 1));
		Phone.press(Phone.FIRE);
		Phone.frames(2);
		assertTrue(Phone.canvas.screen instanceof GameScreen);
		assertEquals(72, GameScreen.state);
	}

	@Test
	public void continueWithoutRecordSaysSoAndCloses() throws Exception {
		// A missing store throws and the exception is ignored, so Continue finds no record whether
		// or not one existed.
		try {
			RecordStore.deleteRecordStore(GameCanvas.recordPrefix + "Game");
		} catch (Exception e) {
		}
		Phone.toMainMenu();
		Phone.choose(1);
		assertEquals(7, GameScreen.state);
		assertEquals("当前无记录", GameScreen.pendingText);
		Phone.press(Phone.FIRE);
		assertEquals(21, GameScreen.state);
	}

	@Test
	public void optionsToggleMusicAndGoBack() {
		Phone.toMainMenu();
		boolean music = GameScreen.musicOn;
		Phone.choose(2);
		assertEquals(80, GameScreen.state);
		Phone.press(Phone.FIRE);
		assertEquals(!music, GameScreen.musicOn);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(21, GameScreen.state);
	}

	@Test
	public void helpAndAboutShowTheirTextScrollAndGoBack() {
		Phone.toMainMenu();
		Phone.choose(3);
		assertEquals(78, GameScreen.state);
		assertTrue(GameMenu.scrollLines.length > 1);
		Phone.press(Phone.DOWN);
		assertEquals(1, GameMenu.scrollIndex);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		assertEquals(GameMenu.scrollLines.length - 1, GameMenu.scrollIndex);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(21, GameScreen.state);
		Phone.choose(4);
		assertEquals(79, GameScreen.state);
		assertTrue(GameScreen.pendingText.startsWith("游戏名称"));
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(21, GameScreen.state);
	}

	@Test
	public void theTextScreenScrollsThePendingTextThenOpensTheMainMenu() {
		GameMenu menu = Phone.toMainMenu();
		// startCreditsFade turns pendingText into scroll lines and, left to run, must reach state
		// 21 within framesUntil's 3000 frames.
		GameScreen.pendingText = "剧终";
		menu.startCreditsFade();
		Phone.frames(12);
		assertEquals("剧终", GameMenu.scrollLines[0]);
		Phone.framesUntil(() -> GameScreen.state == 21);
	}

	@Test
	public void buyItemShowsWithTheShopPropertiesAndOpensTheLink() {
		// Both fields are read when toMainMenu builds the menu; skipIntro is reset at once so
		// later menus are plain, and the buy URL adds a seventh item at index 6.
		GameCanvas.skipIntro = true;
		GameCanvas.buyUrl = "http://example.com/buy";
		GameMenu menu = Phone.toMainMenu();
		GameCanvas.skipIntro = false;
		assertEquals(7, menu.itemCount);
		Phone.press(Phone.UP);
		assertEquals(6, menu.selectedIndex);
		Phone.press(Phone.FIRE);
		Phone.pause(300);
		assertTrue(Phone.messages.toString().contains("http://example.com/buy"));
	}
}
