/*
 * JUnit tests that drive PathMover and GridPathFinder on a GameScreen with map 1 loaded and two
 * Commands queued. Each test advances a mover with the local tick helper, then checks its
 * position, direction, state, the camera and the task queue.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ActorTest {
	GameScreen game;
	Command first = new Command(1);
	Command second = new Command(2);

	@BeforeClass
	public static void start() {
		Phone.start();
	}

	@Before
	public void stage() {
		game = new GameScreen();
		game.map = new TileMap(game, "/map/1.map", false);
		// first is queued ahead of second, so releasing first makes second the current task.
		game.taskQueue.addElement(first);
		game.taskQueue.addElement(second);
	}

	PathMover mover(int x, int y, int state) {
		return new PathMover(game, x, y, state, 2, 16, 16, 0);
	}

	static void tick(PathMover m, int times) {
		for (int i = 0; i < times; i++) {
			// Bumps the shared animTick2 the same way GameScreen.update does.
			GameScreen.animTick2++;
			PathMover.tick(m);
		}
	}

	@Test
	public void aWandererWalksAndTurnsEveryPeriod() {
		PathMover m = mover(32, 200, 1);
		m.direction = 1;
		m.stepPeriod = 5;
		tick(m, 10);
		// With a step period of 5, after 10 ticks the mover faces left at 27, five pixels short of
		// its start; ten more ticks bring it back to 32 facing right.
		assertEquals(-1, m.direction);
		assertEquals(27, m.posX);
		tick(m, 10);
		assertEquals(1, m.direction);
		assertEquals(32, m.posX);
	}

	@Test
	public void moveToAPointThenBackToThePreviousState() {
		PathMover m = mover(32, 48, 0);
		PathMover.enterMoveToState(m, 80, 48);
		tick(m, 30);
		assertEquals(80, m.posX);
		assertEquals(0, m.state);
	}

	@Test
	public void moveWithCallbackScrollsAndReleasesItsTaskOnArrival() {
		PathMover m = mover(32, 48, 0);
		PathMover.enterMoveWithCallback(m, 32, 160, first, true);
		tick(m, 20);
		// Halfway through, the camera has followed to 80 while the task is still at the head of
		// the queue.
		assertEquals(80, game.cameraY);
		assertSame(first, game.taskQueue.firstElement());
		tick(m, 20);
		assertEquals(160, m.posY);
		assertNull(m.callback);
		// On arrival the callback is cleared, first leaves the queue, and second becomes current.
		assertSame(second, game.currentTask);
		assertEquals(1, game.taskQueue.size());
	}

	@Test
	public void aPauseWaitsItsFramesThenReleases() {
		PathMover m = mover(32, 48, 0);
		PathMover.enterPauseState(m, 5, first);
		tick(m, 5);
		// A 5-frame pause is still in state 4 after five ticks and is released on the sixth.
		assertEquals(4, m.state);
		tick(m, 1);
		assertEquals(0, m.state);
		assertSame(second, game.currentTask);
	}

	@Test
	public void theShinePlaysOnceThenTheStateComesBack() {
		PathMover m = mover(32, 48, 0);
		PathMover.enterShineState(m, first);
		assertEquals(10, m.state);
		tick(m, 4);
		assertNotNull(game.effectAnim);
		tick(m, 6);
		assertEquals(0, m.state);
		assertNull(game.effectAnim);
		assertSame(second, game.currentTask);
	}

	@Test
	public void aSpinTurnsThroughEveryDirection() {
		PathMover m = mover(32, 48, 0);
		PathMover.enterSpinState(m);
		HashSet<Integer> seen = new HashSet<Integer>();
		for (int i = 0; i < 20; i++) {
			tick(m, 1);
			seen.add(m.direction);
		}
		// All four directions appear within 20 ticks, and the mover stays in state 11.
		assertEquals(4, seen.size());
		assertEquals(11, m.state);
	}

	@Test
	public void aUnitMoverShowsItsMonsterAnimation() {
		PathMover m = mover(32, 48, 0);
		m.type = 3;
		m.id = 1;
		m.direction = 0;
		PathMover.selectMoveAnim(m);
		assertSame(new MonsterTable(game).getMonsterImage(1), m.animation);
		assertEquals(PathMover.WALK_UP, m.frameIndex);
	}

	@Test
	public void aFoundPathGoesAroundTheWallAndIsWalkedToItsEnd() {
		PathMover m = mover(32, 64, 0);
		GridPathFinder finder = new GridPathFinder(game, m);
		// A start in column -1 yields null. From (2,4) to (8,4) the path has 12 steps, stored goal
		// first, each adjacent to the next with the last adjacent to the start. Column 6 is
		// avoided from row 2 to row 9.
		assertNull(finder.findPath(-1, 4, 8, 4));
		int[][] path = finder.findPath(2, 4, 8, 4);
		assertEquals(12, path.length);
		assertEquals(9, finder.findPath(1, 1, 1, 10).length);
		assertEquals(8, path[0][0]);
		assertEquals(4, path[0][1]);
		for (int i = 0; i < path.length; i++) {
			assertTrue(path[i][0] != 6 || path[i][1] < 2 || path[i][1] > 9);
			int[] next = i + 1 < path.length ? path[i + 1] : new int[] { 2, 4 };
			assertEquals(1, Math.abs(path[i][0] - next[0]) + Math.abs(path[i][1] - next[1]));
		}
		PathMover.setPathPoints(m, path);
		PathMover.enterMoveToState(m, 32, 64);
		tick(m, 400);
		// Walking the path ends on tile (8,4), which is 128, 64 in pixels with 16-pixel tiles.
		assertEquals(128, m.posX);
		assertEquals(64, m.posY);
		assertEquals(0, m.state);
	}
}
