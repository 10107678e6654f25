public class UnitData {
	int id;
	String name;
	int[] stats = null;
	String description = "";
	
	int level;
	int exp;
	boolean boss;
	boolean flying;
	
	int imageId;
	
	int hp = 0;
	int attack = 0;
	int defense = 0;
	int speed;
	
	StatusEffect drop = null;
}
