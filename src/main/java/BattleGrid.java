/*
 * Runs one spell effect animation over a set of target units, and offers static lookups of magic
 * data. layoutCells loads the effect script for the id held in row. It builds one EffectCell per
 * script step and layer for each unit, then leaves the grid READY. startRunning must follow before
 * tickCells advances cells or drawCells paints them. While running, tickCells marks each active
 * cell's unit as selected or target on the GameScreen, and falls back to IDLE once every cell is
 * done. The static helpers either build a new MagicConfig per call or scan MagicConfig.magics.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class BattleGrid {

	static final int STANCE_UP = 2;
	static final int STANCE_DOWN = 0;
	static final int STANCE_LEFT = 1;
	static final int STATE_IDLE = 0;
	static final int STATE_RUN = 1;
	static final int STATE_READY = 2;
	static final int STATE_END = 3;
	/**
	 * Magic id whose effect script layoutCells loads through getScript.
	 */
	int row;
	/**
	 * Facing sign; the code reacts only to -1 and 1, and a flipped script swaps those two.
	 */
	int direction;
	/**
	 * Multiplier on the number of cells made per script step for each unit.
	 */
	int layer = 1;

	GameScreen game = null;

	public BattleGrid(GameScreen game, int row, int layer) {
		super();
		this.game = game;
		this.row = row;
		this.layer = layer;
	}

	/**
	 * Frame clock for tickCells, reset to 0 after it passes 1000; cells advance one frame on ticks
	 * divisible by 3.
	 */
	int tick = 0;

	EffectScript script;
	EffectCell[] cells = null;

	/**
	 * Cells are stored unit by unit: the cell for step i of unit j sits at j * count * layer + i,
	 * and delays restart at 0 for each unit. Example: count 2, layer 1, interval 5 and three units
	 * give six cells with delays 0, 5, 0, 5, 0, 5.
	 */
	void layoutCells(int direction, Unit[] units) {
		this.units = units;
		script = new EffectScript(game);
		script.load(getScript(row, game));
		this.direction = direction;
		state = STATE_READY;
		cells = new EffectCell[script.count
				* layer * this.units.length];
		// Only -1 and 1 are swapped; any other direction is kept as given.
		if (script.flipped) {
			if (this.direction == -1) {
				this.direction = 1;
			} else if (this.direction == 1) {
				this.direction = -1;
			}
		}
		for (int j = 0; j < this.units.length; j++) {
			for (int i = 0; i < script.count * layer; i++) {
				EffectCell cell = new EffectCell();
				int interval = script.interval;
				cell.delay = i * interval;
				cell.reversed = script.flipped;
				cell.unit = this.units[j];
				cells[j * script.count * layer + i] = cell;
				// Must run after the script is loaded, since the offset reads script.placement,
				// and after direction is final, since randomTopLeft reads it.
				applyTerrainOffset(cells[j * script.count * layer + i],
						this.units[j]);
				cell = null;
			}
		}
	}

	/**
	 * Places the cell at the unit's pixel origin plus an offset chosen by script.placement; middle
	 * and any unrecognised name add no offset.
	 */
	void applyTerrainOffset(EffectCell cell, Unit unit) {
		int offsetX = 0;
		int offsetY = offsetX;
		int unitPixX = unit.pixX;
		int unitPixY = unit.pixY;
		int unitPixWidth = unit.pixWidth;
		int unitPixHeight = unit.pixHeight;
		if (!script.placement.equals("middle")) {
			if (script.placement.equals("randomall")) {
				offsetX = GraphicsUtil.randomInt(GameScreen.random,
						unitPixWidth);
				// Height is divided before it is multiplied, so a height of 40 gives a bound of 13
				// * 2 = 26.
				offsetY = GraphicsUtil.randomInt(GameScreen.random,
						unitPixHeight / 3 * 2);
			} else if (script.placement.equals("randomTop")) {
				offsetX = GraphicsUtil.randomInt(GameScreen.random,
						unitPixWidth);
				offsetY = 0;
			} else if (script.placement.equals("randomBottom")) {
				offsetX = GraphicsUtil.randomInt(GameScreen.random,
						unitPixWidth);
				offsetY = unitPixHeight
						/ 3 * 2;
			} else if (script.placement.equals("randomMiddle")) {
				offsetX = GraphicsUtil.randomInt(GameScreen.random,
						unitPixWidth);
				offsetY = unitPixHeight / 2;
			} else if (script.placement.equals("randomTopLeft")) {
				// Only a facing of -1 moves the cell to the unit's right edge; otherwise the x
				// offset stays 0.
				if (direction == -1) {
					offsetX = unitPixWidth;
				}
			}
		}
		offsetX += unitPixX;
		offsetY += unitPixY;
		cell.x = offsetX;
		cell.y = offsetY;
	}

	/**
	 * One of the STATE_ constants: READY after layoutCells, RUN after startRunning, IDLE after
	 * resetState or once all cells finish.
	 */
	int state;
	Unit[] units = null;

	static int getMApp(int id, GameScreen game) {
		int mapp = 0;
		mapp = new MagicConfig(game)
				.getMApp(id);
		game = null;
		return mapp;
	}

	void resetState() {
		state = STATE_IDLE;
	}

	void startRunning() {
		state = STATE_RUN;
	}

	/**
	 * Handles every cell in order. Done cells are skipped, and a cell still waiting only has its
	 * delay lowered by one. An active cell reports its unit to the game and may step its frame.
	 */
	void tickCells() {
		tick++;
		if (tick > 1000) {
			tick = 0;
		}
		switch (state) {
			case STATE_IDLE:
				break;
			case STATE_RUN:
				for (int i = 0; i < cells.length; i++) {
					if (cells[i].done) {
						continue;
					}
					if (cells[i].delay > 0) {
						cells[i].delay--;
						continue;
					}
					EffectCell cell = cells[i];
					// The end of the animation is measured with the frame count of sequence 0,
					// while frame bounds come from the cell's own sequence.
					if (cell.frame < Animation.getFrameCount(script.animation,
							0)) {
						Bounds hitBox = Animation.getFrameBounds(
								script.animation, cell.sequence, cell.frame);
						// A frame with a non-empty box shows a hit on the unit unless the cell is
						// reversed; a reversed cell, an empty box or no box shows the effect
						// instead.
						if (hitBox != null && hitBox.width > 0
								&& hitBox.height > 0) {
							if (cell.reversed == false) {
								if (direction == -1) {
									game.selectedUnit = cell.unit;
								} else {
									game.targetUnit = cell.unit;
								}
								Unit.showHit(cell.unit);
							} else {
								if (direction == -1) {
									game.selectedUnit = cell.unit;
								} else {
									game.targetUnit = cell.unit;
								}
								Unit.showEffect(cell.unit);
							}
						} else {
							if (direction == -1) {
								game.selectedUnit = cell.unit;
							} else {
								game.targetUnit = cell.unit;
							}
							Unit.showEffect(cell.unit);
						}
						if (tick % 3 == 0) {
							cell.frame++;
						}
						if (cell.frame >= Animation.getFrameCount(script.animation,
								0)) {
							cell.done = true;
						}
					}
				}
				// With no cells, for example an empty units array, this is true on the first
				// running tick, so the grid goes straight back to IDLE.
				if (allCellsDone()) {
					resetState();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Counts finished cells and compares the total with the array length, so an empty array counts
	 * as all done.
	 */
	boolean allCellsDone() {
		int count = 0;
		for (int i = 0; i < cells.length; i++) {
			if (cells[i].done) {
				count++;
			}
		}
		if (count == cells.length) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Requires a prior layoutCells, since it dereferences both cells and script; tickCells or
	 * drawCells in RUN state then need a new layout.
	 */
	void releaseCells() {
		for (int i = 0; i < cells.length; i++) {
			cells[i] = null;
		}
		cells = null;
		script.release();
		script = null;
	}

	/**
	 * Paints only cells that are past their delay and not finished; READY and IDLE draw nothing,
	 * and the mirror flag comes from GraphicsUtil.isMinusOne on the facing.
	 */
	void drawCells(Graphics graphics) {
		switch (state) {
			case STATE_IDLE:
				break;
			case STATE_RUN:
				for (int i = 0; i < cells.length; i++) {
					if (cells[i].done || cells[i].delay > 0) {
						continue;
					}
					EffectCell cell = cells[i];
					Animation.draw(script.animation,
							graphics, cell.x, cell.y,
							cell.sequence, cell.frame,
							GraphicsUtil.isMinusOne(direction));
					cell = null;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Ids come back in the order of MagicConfig.magics; when no magic has the level the result is
	 * null, not an empty array.
	 */
	static int[] findMagicIds(int level) {
		int[] ids = null;
		Vector vector = new Vector();
		for (int i = 0; i < MagicConfig.magics.length; i++) {
			if (MagicConfig.magics[i].level == level) {
				String s = "" + MagicConfig.magics[i].id;
				vector.addElement(s);
				s = null;
			}
		}
		int size = vector.size();
		if (size > 0) {
			ids = new int[size];
			for (int i = 0; i < size; i++) {
				String s = (String) vector.elementAt(i);
				ids[i] = Integer.parseInt(s);
			}
		}
		return ids;
	}

	/**
	 * Linear search returning the first entry with the id, or null.
	 */
	static MagicData findMagicData(int id) {
		for (int i = 0; i < MagicConfig.magics.length; i++) {
			if (MagicConfig.magics[i].id == id) {
				return MagicConfig.magics[i];
			}
		}
		return null;
	}

	/**
	 * Uses the lookup result directly, so an id missing from MagicConfig.magics throws
	 * NullPointerException.
	 */
	static int getMagicLevel(int id) {
		int level = findMagicData(id).level;
		return level;
	}

	/**
	 * Like the other getters here, builds a fresh MagicConfig per call and returns its answer; the
	 * initial value is always overwritten.
	 */
	static int getUseType(int id, GameScreen game) {
		int type = 0;
		type = new MagicConfig(game)
				.getUseType(id);
		game = null;
		return type;
	}

	static int getFirstValue(int id, GameScreen game) {
		int value = 20;
		value = new MagicConfig(game)
				.getFirstValue(id);
		game = null;
		return value;
	}

	static int getSecondValue(int id, GameScreen game) {
		int value = 0;
		value = new MagicConfig(game)
				.getSecondValue(id);
		game = null;
		return value;
	}

	static int getThirdValue(int id, GameScreen game) {
		int value = 20;
		value = new MagicConfig(game)
				.getThirdValue(id);
		game = null;
		return value;
	}

	static int getMagicCost(int id, GameScreen game) {
		int cost = 0;
		cost = new MagicConfig(game)
				.getMagicCost(id);
		game = null;
		return cost;
	}

	static int getAttack(int id, GameScreen game) {
		int attack = 0;
		attack = new MagicConfig(game)
				.getAttack(id);
		game = null;
		return attack;
	}

	static String getScript(int id, GameScreen game) {
		String script = "";
		script = new MagicConfig(game)
				.getScript(id);
		game = null;
		return script;
	}

	static String getName(int id, GameScreen game) {
		String name = "";
		name = new MagicConfig(game)
				.getName(id);
		game = null;
		return name;
	}

	static String describe(int id, GameScreen game) {
		String desc = "";
		desc = new MagicConfig(game)
				.describe(id);
		game = null;
		return desc;
	}

	/**
	 * The first term is always zero, so the result equals typeIndex.
	 */
	static int getIndexOffset(int typeIndex) {
		return 0 * ItemConfig.maxCount + typeIndex;
	}

}
