/**
 * Plain data record for one item: its identity, stats, pricing, use and forge counts, and an
 * optional status effect.
 */
public class ItemEntry {
	int id;
	String name;
	int[] stats = null;
	String description = "";
	
	int useCount;
	int price;
	boolean shown;
	boolean stone;
	
	int imageId;
	
	int hp = 0;
	int attack = 0;
	int defense = 0;
	int forgeCount;
	
	StatusEffect effect = null;
}
