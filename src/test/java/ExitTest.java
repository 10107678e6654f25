/*
 * Picks menu item 5 to reach state 93 with /exit/1.png, which scrolls up one pixel per frame; the
 * left soft key stops the canvas loop, and after a 300 ms pause the emulator messages show the
 * link.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

// In a JVM of its own: the MIDlet is gone after it.
public class ExitTest {
	@BeforeClass
	public static void start() {
		Phone.start();
	}

	@Test
	public void exitShowsThePictureThenOpensItsLinkAndLeaves() {
		GameMenu menu = Phone.toMainMenu();
		Phone.choose(5);
		assertEquals(93, GameScreen.state);
		assertEquals("/exit/1.png", GameMenu.imageUrls[0]);
		int y = menu.scrollY;
		Phone.frames(1);
		assertEquals(y - 1, menu.scrollY);
		Phone.press(Phone.SOFT_LEFT);
		assertFalse(Phone.canvas.running);
		Phone.pause(300);
		assertTrue(Phone.messages.toString().contains("http://example.com/games"));
	}
}
