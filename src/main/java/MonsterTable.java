/**
 * Loads a static table of monster image entries from a text file, and serves per-unit lookups from
 * it and from Unit.all. loadMonsters must run before any lookup, since findMonster scans the
 * static array it fills. getMonsterImage resolves a unit's imageId to its entry and builds that
 * entry's Animation only on first use, caching it on the entry for later calls. getDangerLevel and
 * computeStatRanges both work on a copy of the unit's stats from getMonsterStats, so they never
 * modify Unit.all.
 */
public class MonsterTable {

    GameScreen game;

    static NamedImage[] monsters;

    public MonsterTable(GameScreen game) {
        this.game = game;
    }

    static void loadMonsters(GameCanvas canvas) {
        String content = canvas.readText("/option/monsterimg.txt");
        int searchFrom = 0;
        int readIdx = content.indexOf("@count", searchFrom);
        readIdx = content.indexOf("=", readIdx);
        int nextIdx = content.indexOf("\r\n", readIdx);
        int count = Integer.parseInt(content.substring(readIdx + 1, nextIdx));
        monsters = new NamedImage[count];
        int seqIdx = nextIdx;
        for (int i = 0; i < monsters.length; i++) {
            int entryIdx = content.indexOf("@monsterimg", seqIdx);
            int idEq = content.indexOf("@id=", entryIdx);
            int idStart = content.indexOf("=", idEq) + 1;
            int idEnd = content.indexOf("|", idStart);
            int monsterId = Integer.parseInt(content.substring(idStart, idEnd));
            int srcEq = content.indexOf("|@src=", idEnd);
            int srcEqPos = content.indexOf("=", srcEq);
            int srcEnd = content.indexOf("\r\n", srcEqPos + 1);
            String imgSrc = content.substring(srcEqPos + 1, srcEnd);
            // The next entry is searched from this entry's src key onward, so entries are read in
            // file order.
            seqIdx = srcEqPos;
            NamedImage monster = new NamedImage();
            monster.id = monsterId;
            monster.src = imgSrc;
            monsters[i] = monster;
        }
    }

    static NamedImage findMonster(int monsterId) {
        for (int i = 0; i < monsters.length; i++) {
            if (monsters[i].id == monsterId) {
                return monsters[i];
            }
        }
        return null;
    }

    Animation getMonsterImage(int index) {
        Unit unit = Unit.all[index];
        NamedImage monster = findMonster(unit.imageId);
        // The unit's imageId must exist in the table; findMonster returns null otherwise.
        if (monster.image == null) {
            monster.image = new Animation(monster.src);
        }
        return monster.image;
    }

    int[] getMonsterStats(int index) {
        int[] stats = new int[Unit.all[index].stats.length];
        for (int i = 0; i < stats.length; i++) {
            stats[i] = Unit.all[index].stats[i];
        }
        return stats;
    }

    /**
     * Takes the peak of stats from index 2 on. The bands are 60, 80 and 95 (420/7, 560/7, 665/7).
     * A peak of 70 gives 1. A peak of 95 or more, or no positive stat, gives 3.
     */
    int getDangerLevel(int index) {
        int[] stats = getMonsterStats(index);
        int peakStat = 0;
        for (int i = 2; i < stats.length; i++) {
            if (stats[i] > peakStat) {
                peakStat = stats[i];
            }
        }
        if (peakStat > 0 && peakStat < 420 / 7) {
            return 0;
        } else if (peakStat >= 420 / 7 && peakStat < 560 / 7) {
            return 1;
        } else if (peakStat >= 560 / 7 && peakStat < 665 / 7) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Needs at least 8 stats. The low value is base/4, raised to lowFloors. The high value is
     * highBases + (base - minBounds), clamped to 20..80. Example: stat 0 with base 100 gives low
     * 25 and high 20 + 40 = 60.
     */
    int[][] computeStatRanges(int index) {
        int[][] stats = new int[8][2];
        int offset = 50;
        int[] baseStats = getMonsterStats(index);
        int[] minBounds = new int[]{60, 40, 25, 25, 10, 10, 10, 10};
        // per stat: lowest first value and base of the second value
        int[] lowFloors = new int[]{20, 10, 20, 15, 10, 10, 8, 10};
        int[] highBases = new int[]{20, 10, 20, 20, 20, 20, 20, 20};
        int floorVal = 20;
        int ceilVal = 80;
        for (int j = 0; j < 8; j++) {
            int low = baseStats[j] / (2 * 2);
            if (low < lowFloors[j]) {
                low = lowFloors[j];
            }
            stats[j][0] = low;
            int high = highBases[j] + (baseStats[j] - minBounds[j]);
            if (high < floorVal) {
                high = floorVal;
            }
            if (high > ceilVal) {
                high = ceilVal;
            }
            stats[j][1] = high;
        }
        return stats;
    }
}
