/*
 * Reads the tables Phone.start loaded through their static lookups: items and their types, pools
 * and containers, magic, monsters, tasks, status effects and strings, plus one GraphicsUtil string
 * routine. A single GameScreen, built once, is passed to each lookup that takes one, and no test
 * presses keys or ticks frames.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

// The tables as the program loaded them at its start.
public class TablesTest {
	static GameScreen game;

	@BeforeClass
	public static void start() {
		Phone.start();
		game = new GameScreen();
	}

	@Test
	public void itemQueriesReadTheEntriesAndTheirTypes() {
		assertEquals("青锋剑", ItemConfig.getItemName(null, 2, game));
		assertEquals("金创药", ItemConfig.getItemName(null, 101, game));
		assertEquals("普通的铁剑", ItemConfig.describeItem(null, 1, game));
		assertEquals("剑身泛着青光&带有$施毒效果/，#2/回合,每回合损耗敌人体力#30%/。&成功率为60%。&",
				ItemConfig.describeItem(null, 2, game));
		StatusEffect poison = ItemConfig.getStats(null, 2, game);
		assertEquals(StatusEffect.TYPE_POISON, poison.effectType);
		assertNull(ItemConfig.getStats(null, 1, game));
		// Item 3's values equal monster 2's stats asserted further down.
		assertArrayEquals(new int[] { 40, 20, 90, 85, 10, 5, 5, 5 }, ItemConfig.getValues(3, game));
		assertEquals(30, ItemConfig.getBasePrice(2, game));
		// An item's value is its base price times 40: 30 × 40 = 1200 for item 2.
		assertEquals(30 * 40, ItemConfig.getItemValue(2, game));
		assertEquals(3, ItemConfig.getCount(2, game));
		assertEquals(8, ItemConfig.getMaxCount(3, game));
		assertEquals(StatusEffect.TYPE_HEAL, ItemConfig.getEffect(101, game));
		assertEquals(-1, ItemConfig.getEffect(1, game));
		assertTrue(ItemConfig.isWeapon(1, game) && !ItemConfig.isWeapon(101, game));
		assertTrue(ItemConfig.isUsable(101, game) && !ItemConfig.isUsable(1, game));
		// Id 949 lies in type 2 and cannot be sold; id 3 is not yet unlocked.
		assertTrue(ItemConfig.isSellable(101, game) && !ItemConfig.isSellable(949, game));
		assertTrue(ItemConfig.isUnlocked(1, game) && !ItemConfig.isUnlocked(3, game));
		assertEquals(2, ItemConfig.getTypeIndex(949, game));
		// -1 has a type name of its own beside the type indices.
		assertEquals("所有武器", ItemConfig.getTypeName(-1));
		assertEquals("药品", ItemConfig.getTypeName(1));
		assertArrayEquals(new int[] { 101, 102, 103 }, ItemConfig.getDetailIds(1));
		assertArrayEquals(new int[] { 1 }, ItemConfig.getShopItemIds());
		assertArrayEquals(new int[] { 1, 2 }, ItemConfig.getEnabledIds(0));
		assertEquals(16, ItemConfig.loadImage(102, game).getWidth());
		// release drops the cached icons, so type 1's icon is null afterwards.
		ItemConfig.release();
		assertNull(ItemConfig.types[1].icon);
	}

	/**
	 * An id with no type entry fails as an array index error rather than returning null or -1.
	 */
	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void anItemIdThatIsNotThereFindsNoType() {
		ItemConfig.getItemName(null, 999, game);
	}

	@Test
	public void poolsAndContainersKeepToTheLevelTierCapacityAndUnit() {
		// With 3 as the second argument the pool is ids 1 and 2, with 1 only id 1, so pickRandom
		// with 1 has one choice whatever the random source gives.
		assertArrayEquals(new int[] { 1, 2 }, ItemConfig.getPool(0, 3, game));
		assertArrayEquals(new int[] { 1 }, ItemConfig.getPool(0, 1, game));
		assertEquals(1, ItemConfig.pickRandom(0, 1, GameScreen.random, game));
		// Refreshed from the tables, a type 2 container holds five entries, ids 949-953, and finds
		// none of type 0.
		ItemConfig bag = new ItemConfig(game, 2, 1);
		ItemConfig.refresh(bag, game);
		assertEquals(5, bag.size());
		assertArrayEquals(new int[] { 949, 950, 951, 952, 953 }, ItemConfig.findIds(bag, 2, game));
		assertEquals(0, ItemConfig.findIds(bag, 0, game).length);
		ItemConfig weapons = new ItemConfig(game, 0, 3);
		ItemConfig.refresh(weapons, game);
		assertArrayEquals(new int[] { 1, 2 }, ItemConfig.findIds(weapons, -1, game));
		// Refreshing with Unit.all[0] narrows the type 0 weapons from 1 and 2 to 1 alone.
		ItemConfig.refresh(weapons, game, Unit.all[0]);
		assertArrayEquals(new int[] { 1 }, ItemConfig.findIds(weapons, -1, game));
		ItemLists.lists[0].addElement("1");
		ItemLists.reset();
		assertEquals(0, ItemLists.lists[0].size());
	}

	@Test
	public void magicLookupsAndDescriptions() {
		assertEquals("火球", BattleGrid.getName(1, game));
		assertEquals(15, BattleGrid.getMagicCost(3, game));
		assertEquals(3, BattleGrid.getUseType(2, game));
		// An id with no entry falls back to use type 0, while findMagicIds answers null for level
		// 9.
		assertEquals(0, BattleGrid.getUseType(99, game));
		assertEquals(StatusEffect.TYPE_POISON, BattleGrid.getMApp(3, game));
		assertEquals(20, BattleGrid.getFirstValue(3, game));
		assertEquals(3, BattleGrid.getSecondValue(3, game));
		assertEquals(80, BattleGrid.getThirdValue(3, game));
		assertEquals(10, BattleGrid.getThirdValue(1, game));
		assertEquals(120, BattleGrid.getAttack(1, game));
		assertEquals("/effect/1.txt", BattleGrid.getScript(1, game));
		assertEquals(2, BattleGrid.getMagicLevel(3));
		assertArrayEquals(new int[] { 3, 4 }, BattleGrid.findMagicIds(2));
		assertNull(BattleGrid.findMagicIds(9));
		// describe embeds values from the same entry: magic 1's attack 120 appears as 120% and its
		// third value 10 as 10%; id 50 yields a short fixed text instead.
		assertEquals("以火焰攻击一个敌人&#单体攻击特技/&消耗内力#10/&造成特技伤害，减少敌人体力#120%/&成功率为10%。&",
				BattleGrid.describe(1, game));
		assertEquals("恢复全体同伴&*全体恢复特技/&消耗内力#25/&回复体力$30/%&成功率为10%。&", BattleGrid.describe(2, game));
		assertTrue(BattleGrid.describe(4, game).startsWith("冰封全体敌人&#全体攻击特技/&消耗内力#30/&带有*冰冻效果/"));
		assertEquals("秘笈第2卷", BattleGrid.describe(50, game));
	}

	@Test
	public void monsterImageStatsDangerAndRanges() {
		// Images are cached across tables: monsters 0 and 2 share one Animation, and a second
		// MonsterTable returns that same object.
		MonsterTable table = new MonsterTable(game);
		Animation first = table.getMonsterImage(0);
		assertSame(first, table.getMonsterImage(0));
		assertSame(first, new MonsterTable(game).getMonsterImage(2));
		assertEquals(48, Animation.getFrameBounds(table.getMonsterImage(1), 0, 0).width);
		assertArrayEquals(new int[] { 40, 20, 90, 85, 10, 5, 5, 5 }, table.getMonsterStats(2));
		// Danger rises 0, 1, 2 for monsters 0-2 and is 3 for monster 6.
		assertEquals(0, table.getDangerLevel(0));
		assertEquals(1, table.getDangerLevel(1));
		assertEquals(2, table.getDangerLevel(2));
		assertEquals(3, table.getDangerLevel(6));
		// computeStatRanges gives a [low, high] pair per stat, for monster 2 20-20, 22-80 and
		// 21-80 in the rows checked.
		int[][] ranges = table.computeStatRanges(2);
		assertArrayEquals(new int[] { 20, 20 }, ranges[0]);
		assertArrayEquals(new int[] { 22, 80 }, ranges[2]);
		assertArrayEquals(new int[] { 21, 80 }, ranges[3]);
	}

	@Test
	public void taskNameSwitchIntroAndIds() {
		assertEquals("寻找药草", TaskTable.getTaskName(1, game));
		assertEquals(1, TaskTable.getTaskSwitch(2, game));
		assertEquals("在镜湖边等候故人。", TaskTable.getTaskIntro(2, game));
		assertArrayEquals(new int[] { 1, 2 }, TaskTable.getTaskIds());
		// An unknown task id yields null.
		assertNull(TaskTable.findTask(9));
	}

	@Test(timeout = 5000)
	public void replaceAllGoesOnAfterTheNewText() {
		assertEquals("aa-aa", GraphicsUtil.replaceAll("a-a", "a", "aa"));
	}

	@Test
	public void everyStatusEffectWithAnAnimationLoadsItAndTheTextsRead() {
		int loaded = 0;
		// Of the 35 type numbers 0..34, 18 have an animation; releaseAnimations then clears the
		// cached ones such as sleepAnim.
		for (int type = 0; type <= 34; type++) {
			if (StatusEffect.getAnimation(type) != null) {
				loaded++;
			}
		}
		assertEquals(18, loaded);
		StatusEffect.releaseAnimations();
		assertNull(StatusEffect.sleepAnim);
		StatusEffect burn = new StatusEffect();
		burn.effectType = StatusEffect.TYPE_BURN;
		burn.turns = 2;
		burn.percent = 5;
		// getStatusText fills turns 2 and percent 5 into the burn text.
		assertEquals("燃烧2回合，每回合损耗体力5%", StatusEffect.getStatusText(burn));
		StringTable strings = new StringTable();
		assertEquals("/head/jing.png", strings.getHeadImagePath(1));
		assertEquals("全员速度上升30%", strings.getEffectText(2));
		assertEquals("九方盈", strings.getHeroName(2));
		// A hero index with no name gives an empty string rather than null.
		assertEquals("", strings.getHeroName(3));
	}
}
