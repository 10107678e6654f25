/**
 * Describes one status effect that a skill or item applies (a type code plus percent, duration and
 * hit-rate values) and turns it into display text and an animation. The type constants are the
 * keys of every switch here: getAnimation lazily loads one shared animation per visual group and
 * caches it in static fields, releaseAnimations frees and clears that cache, and getStatusText and
 * getDescriptionText build text from the instance fields. Because the cache is static, every
 * effect of the same type gets the same Animation object until releaseAnimations runs. After that,
 * the next getAnimation call loads the file again.
 */
public class StatusEffect {

	/**
	 * Defaults to special damage, so an effect whose type is never set takes the special-damage
	 * branch of each text method and gets no animation.
	 */
	int effectType = StatusEffect.TYPE_SPECIAL_DAMAGE;

	/**
	 * Read only by getDescriptionText, and only for special damage and heal. Every other type
	 * takes its amount from percent.
	 */
	int valuePercent;

	/**
	 * The per-turn amount (poison, burn, cure) or the stat change (up/down types) placed into both
	 * texts.
	 */
	int percent;

	/**
	 * Duration in turns. For freeze, 0 replaces the whole text in both text methods with the
	 * current-turn wording.
	 */
	int turns;

	/**
	 * A nonzero value adds a success-rate clause to getDescriptionText. Zero leaves the clause
	 * out.
	 */
	int hitRate;

	boolean active = false;

	/**
	 * Each static animation below stays null until getAnimation first needs it, and goes back to
	 * null in releaseAnimations.
	 */
	static Animation cureAnim = null;

	static Animation sleepAnim = null;

	static Animation poisonAnim = null;

	static Animation fireAnim = null;

	static Animation frozenAnim = null;

	static Animation attackUpAnim = null;

	static Animation defenseUpAnim = null;

	static Animation luckUpAnim = null;

	static Animation attackDownAnim = null;

	static Animation defenseDownAnim = null;

	/**
	 * Shared by crit down and magic defense down. luckUpAnim is likewise shared by crit up and
	 * magic defense up.
	 */
	static Animation luckDownAnim = null;

	static Animation techDownAnim = null;

	static Animation techUpAnim = null;

	static Animation magicDownAnim = null;

	static Animation speedUpAnim = null;

	static Animation speedDownAnim = null;

	/**
	 * The values are the case labels of all three switches. Codes 26 to 32 have no case anywhere
	 * in this class, so they yield no animation and empty text.
	 */
	static final int TYPE_SPECIAL_DAMAGE = 0;

	static final int TYPE_HEAL = 1;

	static final int TYPE_SLEEP = 2;

	static final int TYPE_POISON = 3;

	static final int TYPE_FREEZE = 4;

	static final int TYPE_BURN = 5;

	static final int TYPE_CURE = 6;

	static final int TYPE_CURE_SLEEP = 7;

	static final int TYPE_CURE_POISON = 8;

	static final int TYPE_CURE_FREEZE = 9;

	static final int TYPE_CURE_BURN = 10;

	static final int TYPE_RESIST_SLEEP = 11;

	static final int TYPE_RESIST_POISON = 12;

	static final int TYPE_RESIST_FREEZE = 13;

	static final int TYPE_RESIST_BURN = 14;

	static final int TYPE_POWER_UP = 15;

	static final int TYPE_DEFENSE_UP = 16;

	static final int TYPE_CRIT_UP = 17;

	static final int TYPE_POWER_DOWN = 18;

	static final int TYPE_DEFENSE_DOWN = 19;

	static final int TYPE_CRIT_DOWN = 20;

	static final int TYPE_AGILITY_UP = 21;

	static final int TYPE_AGILITY_DOWN = 22;

	static final int TYPE_TECH_UP = 23;

	static final int TYPE_TECH_DOWN = 24;

	static final int TYPE_SPIRIT_DOWN = 25;

	public static final int TYPE_RESERVED_26 = 26;

	public static final int TYPE_RESERVED_27 = 27;

	public static final int TYPE_RESERVED_28 = 28;

	public static final int TYPE_RESERVED_29 = 29;

	public static final int TYPE_RESERVED_30 = 30;

	public static final int TYPE_RESERVED_31 = 31;

	public static final int TYPE_RESERVED_32 = 32;

	static final int TYPE_MAGIC_DEFENSE_DOWN = 33;

	static final int TYPE_MAGIC_DEFENSE_UP = 34;

	/**
	 * Returns the cached animation for a type and loads it from its resource file only on the
	 * first call after startup or after releaseAnimations. For example, two calls with TYPE_SLEEP
	 * load the file once and return the same object twice.
	 */
	static Animation getAnimation(int effectType) {
		Animation anim;

		// Special damage, heal, the specific cure types, the resist types and the reserved codes
		// have no case and return null, so callers must handle a null animation.
		switch (effectType) {
		case TYPE_SLEEP:
			if (sleepAnim == null)
				sleepAnim = new Animation("/state/sleep.ani");
			anim = sleepAnim;
			break;
		case TYPE_POISON:
			if (poisonAnim == null)
				poisonAnim = new Animation("/state/zhongdu.ani");
			anim = poisonAnim;
			break;
		case TYPE_FREEZE:
			if (frozenAnim == null)
				frozenAnim = new Animation("/state/bingdong.ani");
			anim = frozenAnim;
			break;
		case TYPE_BURN:
			if (fireAnim == null)
				fireAnim = new Animation("/state/fire.ani");
			anim = fireAnim;
			break;
		case TYPE_CURE:
			if (cureAnim == null)
				cureAnim = new Animation("/state/cure.ani");
			anim = cureAnim;
			break;
		case TYPE_POWER_UP:
			if (attackUpAnim == null)
				attackUpAnim = new Animation("/state/powerup.ani");
			anim = attackUpAnim;
			break;
		case TYPE_DEFENSE_UP:
			if (defenseUpAnim == null)
				defenseUpAnim = new Animation("/state/defendup.ani");
			anim = defenseUpAnim;
			break;
		case TYPE_POWER_DOWN:
			if (attackDownAnim == null)
				attackDownAnim = new Animation("/state/powerdown.ani");
			anim = attackDownAnim;
			break;
		case TYPE_DEFENSE_DOWN:
			if (defenseDownAnim == null)
				defenseDownAnim = new Animation("/state/defenddown.ani");
			anim = defenseDownAnim;
			break;
		// Crit up and magic defense up fall through to one case, so they show the same animation.
		case TYPE_CRIT_UP:
		case TYPE_MAGIC_DEFENSE_UP:
			if (luckUpAnim == null)
				luckUpAnim = new Animation("/state/luckup.ani");
			anim = luckUpAnim;
			break;
		case TYPE_CRIT_DOWN:
		case TYPE_MAGIC_DEFENSE_DOWN:
			if (luckDownAnim == null)
				luckDownAnim = new Animation("/state/luckdown.ani");
			anim = luckDownAnim;
			break;
		case TYPE_SPIRIT_DOWN:
			if (magicDownAnim == null)
				magicDownAnim = new Animation("/state/magicdown.ani");
			anim = magicDownAnim;
			break;
		case TYPE_TECH_DOWN:
			if (techDownAnim == null)
				techDownAnim = new Animation("/state/tecdown.ani");
			anim = techDownAnim;
			break;
		case TYPE_TECH_UP:
			if (techUpAnim == null)
				techUpAnim = new Animation("/state/tecup.ani");
			anim = techUpAnim;
			break;
		case TYPE_AGILITY_UP:
			if (speedUpAnim == null)
				speedUpAnim = new Animation("/state/speedup.ani");
			anim = speedUpAnim;
			break;
		case TYPE_AGILITY_DOWN:
			if (speedDownAnim == null)
				speedDownAnim = new Animation("/state/speeddown.ani");
			anim = speedDownAnim;
			break;
		default:
			anim = null;
		}
		return anim;
	}
	
	/**
	 * Releases each loaded animation and nulls its field, which makes the next getAnimation call
	 * reload it. Fields that are already null are skipped, so calling this twice does no harm.
	 */
	static void releaseAnimations(){
		if (frozenAnim!=null) 
			Animation.release(frozenAnim);
		if (sleepAnim!=null) 
			Animation.release(sleepAnim);
		frozenAnim = null;
		sleepAnim = null;
		if (poisonAnim!=null) 
			Animation.release(poisonAnim);
		poisonAnim = null;
		if (fireAnim!=null) 
			Animation.release(fireAnim);
		fireAnim = null;
		if (cureAnim!=null) 
			Animation.release(cureAnim);
		cureAnim = null;
		if (attackUpAnim!=null) 
			Animation.release(attackUpAnim);
		attackUpAnim = null;
		if (defenseUpAnim!=null) 
			Animation.release(defenseUpAnim);
		defenseUpAnim = null;
		if (attackDownAnim!=null) 
			Animation.release(attackDownAnim);
		attackDownAnim = null;
		if (defenseDownAnim!=null) 
			Animation.release(defenseDownAnim);
		defenseDownAnim = null;
		if (luckUpAnim!=null) 
			Animation.release(luckUpAnim);
		luckUpAnim = null;
		if (luckDownAnim!=null) 
			Animation.release(luckDownAnim);
		luckDownAnim = null;
		if (techDownAnim!=null) 
			Animation.release(techDownAnim);
		techDownAnim = null;
		if (techUpAnim!=null) 
			Animation.release(techUpAnim);
		techUpAnim = null;
		if (speedUpAnim!=null) 
			Animation.release(speedUpAnim);
		speedUpAnim = null;
		if (speedDownAnim!=null) 
			Animation.release(speedDownAnim);
		speedDownAnim = null;
		if (magicDownAnim!=null) 
			Animation.release(magicDownAnim);
		magicDownAnim = null;
	}	

	/**
	 * Builds a short status line from percent and turns. Types with no case (special damage, the
	 * resist types, the reserved codes) return the empty string.
	 */
	static String getStatusText(StatusEffect statusEffect) {
		String result = "";

		switch (statusEffect.effectType) {
		case TYPE_SPECIAL_DAMAGE:
			break;
		case TYPE_HEAL:
			result = "回复体力" + statusEffect.percent + "%";
			break;
		case TYPE_SLEEP:
			result = "催眠" + statusEffect.turns + "回合不可行动";
			break;
		case TYPE_POISON:
			result = "中毒" + statusEffect.turns + "回合，" + "每回合损耗体力"
					+ statusEffect.percent + "%";
			break;
		case TYPE_FREEZE:
			result = "冰冻" + statusEffect.turns + "回合不可行动";
			// With 0 turns the freeze text is replaced by the current-turn-only wording rather
			// than showing a zero count.
			if (statusEffect.turns == 0)
				result = "当前回合不可行动";
			break;
		case TYPE_BURN:
			result = "燃烧" + statusEffect.turns + "回合，" + "每回合损耗体力"
					+ statusEffect.percent + "%";
			break;
		case TYPE_CURE:
			result = "恢复体力" + statusEffect.turns + "回合，每回合恢复体力"
					+ statusEffect.percent + "%";
			break;
		case TYPE_CURE_SLEEP:
			result = "解除睡眠";
			break;
		case TYPE_CURE_POISON:
			result = "解除中毒";
			break;
		case TYPE_CURE_FREEZE:
			result = "解除冰冻";
			break;
		case TYPE_CURE_BURN:
			result = "解除燃烧";
			break;
		case TYPE_POWER_UP:
			result = "增加力量" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合";
			break;
		case TYPE_DEFENSE_UP:
			result = "增加防御" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合";
			break;
		case TYPE_CRIT_UP:
			result = "增加爆击" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合";
			break;
		case TYPE_POWER_DOWN:
			result = "降低力量" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合";
			break;
		case TYPE_DEFENSE_DOWN:
			result = "降低防御" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合";
			break;
		case TYPE_CRIT_DOWN:
			result = "降低爆击" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合";
			break;
		case TYPE_MAGIC_DEFENSE_DOWN:
			result = "降低法术防御" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合";
			break;
		case TYPE_MAGIC_DEFENSE_UP:
			result = "增加法术防御" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合";
			break;
		case TYPE_AGILITY_UP:
			result = "增加敏捷" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合";
			break;
		case TYPE_AGILITY_DOWN:
			result = "降低敏捷" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合";
			break;
		case TYPE_TECH_UP:
			result = "增加技术" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合";
			break;
		case TYPE_TECH_DOWN:
			result = "降低技术" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合";
			break;
		case TYPE_SPIRIT_DOWN:
			result = "降低精神力" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合";
			break;
		}

		return result;
	}

	/**
	 * Builds the longer skill description. The '#', '$', '*' and '/' characters are kept verbatim
	 * in the strings for whatever renders this text, and the method always appends trailing '&'
	 * markers.
	 */
	static String getDescriptionText(StatusEffect statusEffect) {
		String result = "";
		switch (statusEffect.effectType) {
		case TYPE_SPECIAL_DAMAGE:
			// Special damage and heal use valuePercent, not percent. For example, valuePercent 150
			// gives the damage sentence ending in "#150%/".
			result = "造成特技伤害，减少敌人体力#" + statusEffect.valuePercent
					+ "%/";
			break;
		case TYPE_HEAL:
			result = "回复体力$" + statusEffect.valuePercent + "/%";
			break;
		case TYPE_SLEEP:
			result = "带有$催眠效果/" + ",敌人#" + statusEffect.turns
					+ "/回合不可行动,被攻击后复原。";
			break;
		case TYPE_POISON:
			result = "带有$施毒效果/，#" + statusEffect.turns + "/回合,每回合损耗敌人体力#"
					+ statusEffect.percent + "%/。";
			break;
		case TYPE_FREEZE:
			result = "带有*冰冻效果/，敌人#" + statusEffect.turns
					+ "/回合不可行动。";
			// Same zero-turn override as in getStatusText.
			if (statusEffect.turns == 0)
				result = "当前回合不可行动";
			break;
		case TYPE_BURN:
			result = "带有#燃烧效果/,每回合损耗敌人体力#"
					+ statusEffect.percent + "%/。";
			break;
		case TYPE_CURE:
			result = "带有$体力回复效果/,#"
					+ statusEffect.turns + "/回合,每回合回复体力#"
					+ statusEffect.percent + "%/";
			break;
		case TYPE_CURE_SLEEP:
			result = "$解除睡眠效果。" + "/";
			break;
		case TYPE_CURE_POISON:
			result = "$解除中毒效果。" + "/";
			break;
		case TYPE_CURE_FREEZE:
			result = "$解除冰冻效果。" + "/";
			break;
		case TYPE_CURE_BURN:
			result = "$解除燃烧效果。" + "/";
			break;
		// The resist types have text here but none in getStatusText.
		case TYPE_RESIST_SLEEP:
			result = "$抗睡眠状态。" + "/";
			break;
		case TYPE_RESIST_POISON:
			result = "$抗中毒状态。" + "/";
			break;
		case TYPE_RESIST_FREEZE:
			result = "$抗冰冻状态。" + "/";
			break;
		case TYPE_RESIST_BURN:
			result = "$抗燃烧状态。" + "/";
			break;
		case TYPE_POWER_UP:
			result = "*增加力量" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合。" + "/";
			break;
		case TYPE_DEFENSE_UP:
			result = "*增加防御力" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合。" + "/";
			break;
		case TYPE_CRIT_UP:
			result = "*增加爆击" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合。" + "/";
			break;
		case TYPE_POWER_DOWN:
			result = "*降低力量" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合。" + "/";
			break;
		case TYPE_DEFENSE_DOWN:
			result = "*降低防御力" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合。" + "/";
			break;
		case TYPE_CRIT_DOWN:
			result = "*降低爆击" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合。" + "/";
			break;
		case TYPE_MAGIC_DEFENSE_DOWN:
			result = "*降低法术防御力" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合。" + "/";
			break;
		case TYPE_MAGIC_DEFENSE_UP:
			result = "*增加法术防御力" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合。" + "/";
			break;
		case TYPE_AGILITY_UP:
			result = "*增加敏捷" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合。" + "/";
			break;
		case TYPE_AGILITY_DOWN:
			result = "*降低敏捷" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合。" + "/";
			break;
		case TYPE_TECH_UP:
			result = "*增加技术" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合。" + "/";
			break;
		case TYPE_TECH_DOWN:
			result = "*降低技术" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合。" + "/";
			break;
		case TYPE_SPIRIT_DOWN:
			result = "*降低精神力" + statusEffect.percent + "%," + statusEffect.turns
					+ "回合。" + "/";
			break;
		}

		// For example, hitRate 30 appends "&成功率为30%。", and the final "&" below is then added after
		// it.
		if (statusEffect.hitRate != 0) {
			result += "&成功率为" + statusEffect.hitRate + "%。";
		}

		// Appended in every case, including for types with no case whose text is otherwise empty.
		result += "&";

		return result;
	}

}
