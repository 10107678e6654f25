/**
 * Reads the magic configuration text into a static MagicData table, and lets instances answer
 * questions about a magic id and build its description string. load must run before any lookup;
 * the getters find records through BattleGrid.findMagicData. Like the item loader, load moves one
 * cursor forward, so each record's fields must follow the order read here.
 */
public class MagicConfig {

	GameScreen game;

	public MagicConfig(GameScreen game){
		
		this.game = game;
		
	}
	
	static MagicData[] magics = null;
	static void load(GameCanvas gameCanvas){
		String str = gameCanvas.readText("/option/magic.txt");
		int idx = 0;
		int idx2 = 0;
		
		idx = str.indexOf("@count=", idx);
		idx = str.indexOf("=", idx);
		// The array length is the @count value up to the line's "\r\n".
		magics = new MagicData[Integer.parseInt(str.substring(idx + 1, str.indexOf("\r\n", idx)))];
		
		int id = 0;
		int value = 0;
		int type = 0;
		int first = 0;
		int second = 0;
		String text = "";
		int attack = 0;
		String name = "";
		int third = 10;
		int equipId = 0;

		for(int i = 0; i < magics.length; i ++){
			
			idx = str.indexOf("@magic", idx);
			
			idx = str.indexOf("|@id=", idx);
			idx = str.indexOf("=", idx);
			id = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
			
			// The @atID value is stored as the record's level.
			idx = str.indexOf("|@atID=", idx);
			idx = str.indexOf("=", idx);
			equipId = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
			
			idx = str.indexOf("|@useType=", idx);
			idx = str.indexOf("=", idx);
			type = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
			
			idx = str.indexOf("|@mApp=", idx);
			idx = str.indexOf("=", idx);
			// The @mApp value becomes mApp, which describe uses as the status effect type.
			value = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
			
			idx = str.indexOf("@attack", idx);
			idx = str.indexOf("=", idx);
			attack = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
			
			// @value holds one to three numbers joined by "&": "30" gives 30, 0, 10; "30&2" gives
			// 30, 2, 10; "30&2&80" gives 30, 2, 80.
			idx = str.indexOf("|@value=", idx);
			idx = str.indexOf("=", idx);
			text = str.substring(idx + 1, str.indexOf("|", idx));
			
			// These locals are shared across loop passes, so they are reset to 0, 0 and 10 before
			// each record is parsed.
			first = 0;
			second = 0;
			third = 10;
			
			// 格式: 数值[&数值[&数值]]
			int amp = text.indexOf("&");
			if(amp != -1){
				first = Integer.parseInt(text.substring(0, amp));
				idx2 = text.indexOf("&", amp + 1);
				
				if(idx2 == -1){
					second = Integer.parseInt(text.substring(amp + 1, text.length()));
				} else {
					second = Integer.parseInt(text.substring(amp + 1, idx2));
					third = Integer.parseInt(text.substring(idx2 + 1, text.length()));
				}
				
			} else {
				first = Integer.parseInt(text);
			}

			idx = str.indexOf("|@name=", idx);
			idx = str.indexOf("=", idx);
			name = str.substring(idx + 1, str.indexOf("|", idx));
			
			idx = str.indexOf("|@script=", idx);
			idx = str.indexOf("=", idx);
			// text is reused for the script once the @value numbers have been parsed from it.
			text = str.substring(idx + 1, str.indexOf("|", idx));
			
			idx = str.indexOf("|@magicCost", idx);
			idx = str.indexOf("=", idx);
			int cost = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
			
			idx = str.indexOf("|@intro=", idx);
			idx = str.indexOf("=", idx);
			// The intro is the last field on the line and ends at "\r\n".
			String intro = str.substring(idx + 1, str.indexOf("\r\n", idx));
			
			MagicData magic = new MagicData();
			
			magic.magicCost = cost;
			magic.name = name;
			magic.attack = attack;
			magic.firstValue = first;
			magic.id = id;
			magic.level = equipId;
			magic.mApp = value;
			magic.useType = type;
			magic.thirdValue = third;
			magic.intro = intro;
			magic.secondValue = second;
			magic.script = text;
			
			magics[i] = magic;
		
		}
		
	}
	
	int getMApp(int id){
		MagicData m = BattleGrid.findMagicData(id);
		int v = m.mApp;
		m = null;
		
		return v;
		
	}
	
	int getMagicCost(int id){
		MagicData m = BattleGrid.findMagicData(id);
		int v = m.magicCost;
		m = null;
		
		return v;
		
	}
	
	int getSecondValue(int id){
		MagicData m = BattleGrid.findMagicData(id);
		return m.secondValue;
		
	}
	
	int getThirdValue(int id){
		MagicData m = BattleGrid.findMagicData(id);
		return m.thirdValue;	
	}
	
	int getAttack(int id){
		MagicData m = BattleGrid.findMagicData(id);
		return m.attack;
	}
	
	int getFirstValue(int id){
		MagicData m = BattleGrid.findMagicData(id);
		return m.firstValue;
	}
	
	String getScript(int id){
		String str = "";
		MagicData m = BattleGrid.findMagicData(id);
		str = m.script;
		m = null;	
		return str;
	}
	
	/**
	 * Unlike the other getters, this one checks for a missing record and returns 0 instead of
	 * reading its fields.
	 */
	int getUseType(int id){
		
		MagicData m = BattleGrid.findMagicData(id);
		if(m == null){
			return 0;
		}
		int t = m.useType;
		m = null;
		
		return t;
	
	}
	
	String describe(int id){
		// Ids 49 to 58 are described by an item name instead, using id + 900; for example 50 looks
		// up item 950 with no ItemConfig passed.
		if(id >= 49 && id <= 58){
			return ItemConfig.getItemName(null, id + 900, game);
		}
		String str = "";
		
		MagicData m = BattleGrid.findMagicData(id);
		str += m.intro + "&";
		
		int n = this.getMagicCost(id);
		
		// The use type is read through BattleGrid.getUseType; values 0 to 3 each add a label, and
		// any other value adds none.
		int t = BattleGrid.getUseType(id, game);
		if(t == 1){
			str += "#全体攻击特技/&";
		} else if(t == 0) {
			str += "#单体攻击特技/&";
		} else if(t == 2){
			str += "$单体恢复特技/&";
		} else if(t == 3){
			str += "*全体恢复特技/&";
		}
		
		str += "消耗内力#" + n + "/";

		// The record's numbers are moved into a StatusEffect so getDescriptionText can format
		// them: secondValue as turns, firstValue as percent, mApp as effectType, thirdValue as
		// hitRate and attack as valuePercent.
		StatusEffect s = new StatusEffect();
		s.turns = m.secondValue;
		s.percent = m.firstValue;
		s.effectType = m.mApp;
		s.hitRate = m.thirdValue;
		s.valuePercent = m.attack;
		
		str += "&" + StatusEffect.getDescriptionText(s);
		s = null;
		
		
		return str;
	}
		
	String getName(int id){
		
		return BattleGrid.findMagicData(id).name;
		
		
	}
	
}
