import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
	@BeforeClass
	public static void start() {
		Phone.start();
	}

	@Test
	public void startLoadsTablesThenAsksForMusic() {
		assertEquals(0, GameScreen.state);
		assertEquals(3, WorldMap.waypoints.length);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitFor(() -> GameScreen.state == 21);
		assertEquals(true, GameScreen.loaded);
	}
}
