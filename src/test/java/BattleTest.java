/*
 * Exercises the battle pieces directly rather than through key presses: a BattleGrid lays effect
 * cells over two hand-built units and is ticked and drawn frame by frame until it goes idle, then
 * placement rules, the Projectile step loop and MusicPlayer track choice are checked on their own.
 * Phone.start boots the game once so the tables the grid reads are loaded, and fighters gives each
 * test a fresh GameScreen and fresh units.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class BattleTest {
	/**
	 * One 240x320 off-screen graphics context shared by every test; drawing into it runs the draw
	 * paths, and nothing reads its pixels back.
	 */
	static Graphics g;
	GameScreen game;
	Unit[] units;

	@BeforeClass
	public static void start() {
		// Projectile and MusicPlayer take Phone.canvas, which exists only after the game has
		// loaded.
		Phone.start();
		g = Image.createImage(240, 320).getGraphics();
	}

	@Before
	public void fighters() {
		game = new GameScreen();
		// The placement test relies on units[0] spanning x 20..60 and y 100..160.
		units = new Unit[] { unit(20), unit(120) };
	}

	static Unit unit(int x) {
		Unit u = new Unit();
		u.pixX = x;
		u.pixY = 100;
		u.pixWidth = 40;
		u.pixHeight = 60;
		return u;
	}

	/**
	 * Frames always tick before they draw, and the frames < 500 check turns a script that never
	 * ends into a failure instead of a hang; the count lets a caller check that the effect took
	 * time.
	 */
	int run(BattleGrid grid) {
		grid.startRunning();
		int frames = 0;
		while (grid.state != BattleGrid.STATE_IDLE) {
			grid.tickCells();
			grid.drawCells(g);
			frames++;
			assertTrue(frames < 500);
		}
		return frames;
	}

	@Test
	public void aMagicEffectRunsOverEveryUnitHitsThemAndEnds() {
		BattleGrid grid = new BattleGrid(game, 1, 1);
		grid.layoutCells(1, units);
		assertEquals(BattleGrid.STATE_READY, grid.state);
		// Script 1 over two units makes four cells: cell 2 sits at units[1]'s position (120, 100)
		// and cell 1 starts 3 frames late.
		assertEquals(4, grid.cells.length);
		assertEquals(3, grid.cells[1].delay);
		assertEquals(120, grid.cells[2].x);
		assertEquals(100, grid.cells[2].y);
		assertTrue(run(grid) > 9);
		for (int i = 0; i < grid.cells.length; i++) {
			assertTrue(grid.cells[i].done);
		}
		// Afterwards both units are hit and units[0] also carries the effect; the last unit
		// becomes targetUnit and selectedUnit is cleared.
		assertTrue(units[0].hit && units[0].effect && units[1].hit);
		assertSame(units[1], game.targetUnit);
		assertNull(game.selectedUnit);
		grid.releaseCells();
		assertNull(grid.script);
	}

	@Test
	public void aFlippedScriptRunsTheOtherWayAndOnlyShowsItsEffect() {
		// Script 2 runs with direction -1 and six cells; it marks both units with the effect but
		// hits neither, and leaves units[1] as selectedUnit.
		BattleGrid grid = new BattleGrid(game, 2, 1);
		grid.layoutCells(1, units);
		assertEquals(-1, grid.direction);
		assertEquals(6, grid.cells.length);
		run(grid);
		assertFalse(units[0].hit || units[1].hit);
		assertTrue(units[0].effect && units[1].effect);
		assertSame(units[1], game.selectedUnit);
	}

	@Test
	public void eachPlacementPutsTheCellWhereItsNameSays() {
		BattleGrid grid = new BattleGrid(game, 1, 1);
		grid.layoutCells(-1, units);
		Unit u = units[0];
		EffectCell cell = grid.cells[0];
		String[] placements = { "middle", "randomTop", "randomBottom", "randomMiddle", "randomTopLeft", "randomall" };
		// -1 means y is only checked to fall in 100..140, the top two thirds of a 60-high unit
		// starting at y 100.
		int[] ys = { 100, 100, 140, 130, 100, -1 };
		for (int i = 0; i < placements.length; i++) {
			grid.script.placement = placements[i];
			grid.applyTerrainOffset(cell, u);
			assertTrue(placements[i], cell.x >= 20 && cell.x <= 60);
			if (ys[i] != -1) {
				assertEquals(placements[i], ys[i], cell.y);
			} else {
				assertTrue(cell.y >= 100 && cell.y < 140);
			}
		}
		// With the direction layoutCells(-1, …) left, randomTopLeft puts x on the unit's right
		// edge, 20 + 40 = 60; with direction 1 it lands on the left edge, 20.
		grid.script.placement = "randomTopLeft";
		grid.applyTerrainOffset(cell, u);
		assertEquals(60, cell.x);
		grid.direction = 1;
		grid.applyTerrainOffset(cell, u);
		assertEquals(20, cell.x);
	}

	@Test
	public void eachProjectileStepsToItsEndAndDraws() {
		// Each type starts at the very point passed to step, yet must take more than 5 and under
		// 200 steps before step returns true.
		for (int type = 0; type <= 2; type++) {
			Projectile p = new Projectile(Phone.canvas, type);
			p.posX = 120;
			p.posY = 10;
			p.speed = 6;
			p.size = 8;
			int steps = 0;
			while (!p.step(120, 10)) {
				p.draw(g, 120, 10);
				assertTrue(++steps < 200);
			}
			assertTrue(steps > 5);
		}
	}

	@Test
	public void musicPicksItsTrackOnlyWhenOnAndStops() {
		MusicPlayer music = new MusicPlayer(Phone.canvas);
		// With music off, play leaves currentPlay at -1; with it on, play(2) picks track 2, a
		// later play(-1) keeps it, and stop clears the player.
		GameScreen.musicOn = false;
		music.play(2);
		assertEquals(-1, music.currentPlay);
		GameScreen.musicOn = true;
		music.play(2);
		assertEquals(2, music.currentPlay);
		music.play(-1);
		assertEquals(2, music.currentPlay);
		music.stop();
		assertNull(music.player);
		// A Player proxy whose methods all return null is installed so the test can see
		// selectTrack(1) put a different player in its place.
		Player old = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] { Player.class },
				(proxy, method, args) -> null);
		music.player = old;
		music.selectTrack(1);
		assertNotSame(old, music.player);
		music.stop();
		assertNull(music.player);
	}
}
