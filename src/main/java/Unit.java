import java.util.Vector;

// A fighter: the catalogue entry it comes from (image id, 8 stats), its box on the battle
// screen, and the marks the battle's drawing reads (hit, effect).
public class Unit {
	static Unit[] all = null;
	int imageId;
	int[] stats;
	int pixX;
	int pixY;
	int pixWidth;
	int pixHeight;
	boolean hit;
	boolean effect;

	// one unit for each catalogue entry, in the order the item types list them
	static void fill(ItemType[] types) {
		// Units follow type order, then entry order, so an index into all follows the catalogue
		// flattened.
		Vector v = new Vector();
		for (int i = 0; i < types.length; i++) {
			for (int j = 0; j < types[i].entries.length; j++) {
				Unit u = new Unit();
				u.imageId = types[i].entries[j].imageId;
				// The stats array is shared with the entry, so changing one changes the other.
				u.stats = types[i].entries[j].stats;
				v.addElement(u);
			}
		}
		all = new Unit[v.size()];
		v.copyInto(all);
	}

	static void showHit(Unit u) {
		u.hit = true;
	}

	static void showEffect(Unit u) {
		u.effect = true;
	}

	static Animation getUnitAnimation(int id, GameScreen game) {
		// A new MonsterTable is made on every call.
		return new MonsterTable(game).getMonsterImage(id);
	}
}
