/**
 * Fixed lookup tables keyed by small indices: hero head-image paths, party-wide stat boost texts
 * and hero names. Any index outside a table yields an empty string.
 */
public class StringTable {

	int type = -1;
	int index = -1;

	public StringTable(int type, int index) {
		this.type = type;
		this.index = index;
	}

	public StringTable() {
	}

	/**
	 * The parameter shadows the index field, so only the argument selects the path.
	 */
	String getHeadImagePath(int index) {
		String path = "";
		switch (index) {
			case 0:
				path = "/head/ling.png";
				break;
			case 1:
				path = "/head/jing.png";
				break;
			case 2:
				path = "/head/ying.png";
				break;
			default: {
			}
			break;
		}
		return path;
	}

	/**
	 * Maps boost types 0 to 7 to texts describing a percentage rise in one stat for the whole
	 * party.
	 */
	String getEffectText(int effectType) {
		String effect = "";
		switch (effectType) {
			case 0:
				effect = "全员物理防御上升20%";
				break;
			case 1:
				effect = "全员智力上升20%";
				break;
			case 2:
				effect = "全员速度上升30%";
				break;
			case 3:
				effect = "全员魔法上升25%";
				break;
			case 4:
				effect = "全员生命上升25%";
				break;
			case 5:
				effect = "全员爆击上升20%";
				break;
			case 6:
				effect = "全员力量上升20%";
				break;
			case 7:
				effect = "全员魔法防御上升20%";
				break;
			default:
				break;
		}
		return effect;
	}

	/**
	 * Uses the same indices 0 to 2 as getHeadImagePath.
	 */
	String getHeroName(int index) {
		String name = "";
		switch (index) {
			case 0:
				name = "墨灵";
				break;
			case 1:
				name = "巫马镜";
				break;
			case 2:
				name = "九方盈";
				break;
		}
		return name;
	}

}
