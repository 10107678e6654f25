public class MagicConfig {

	GameScreen game;

	public MagicConfig(GameScreen game){
		
		this.game = game;
		
	}
	
	static ItemData[] magics = null;
	static void load(GameCanvas gameCanvas){
		String str = gameCanvas.readText("/option/magic.txt");
		int idx = 0;
		int idx2 = 0;
		
		idx = str.indexOf("@count=", idx);
		idx = str.indexOf("=", idx);
		magics = new ItemData[Integer.parseInt(str.substring(idx + 1, str.indexOf("\r\n", idx)))];
		
		int id = 0;
		int value = 0;
		int type = 0;
		int turns = 0;
		int percent = 0;
		String text = "";
		int expensive = 0;
		String name = "";
		int use = 10;
		int equipId = 0;

		for(int i = 0; i < magics.length; i ++){
			
			idx = str.indexOf("@magic", idx);
			
			idx = str.indexOf("|@id=", idx);
			idx = str.indexOf("=", idx);
			id = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
			
			idx = str.indexOf("|@atID=", idx);
			idx = str.indexOf("=", idx);
			equipId = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
			
			idx = str.indexOf("|@useType=", idx);
			idx = str.indexOf("=", idx);
			type = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
			
			idx = str.indexOf("|@mApp=", idx);
			idx = str.indexOf("=", idx);
			value = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
			
			idx = str.indexOf("@attack", idx);
			idx = str.indexOf("=", idx);
			expensive = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
			
			idx = str.indexOf("|@value=", idx);
			idx = str.indexOf("=", idx);
			text = str.substring(idx + 1, str.indexOf("|", idx));
			
			turns = 0;
			percent = 0;
			use = 10;
			
			// 格式: 数值[&数值[&数值]]
			int amp = text.indexOf("&");
			if(amp != -1){
				turns = Integer.parseInt(text.substring(0, amp));
				idx2 = text.indexOf("&", amp + 1);
				
				if(idx2 == -1){
					percent = Integer.parseInt(text.substring(amp + 1, text.length()));
				} else {
					percent = Integer.parseInt(text.substring(amp + 1, idx2));
					use = Integer.parseInt(text.substring(idx2 + 1, text.length()));
				}
				
			} else {
				turns = Integer.parseInt(text);
			}

			idx = str.indexOf("|@name=", idx);
			idx = str.indexOf("=", idx);
			name = str.substring(idx + 1, str.indexOf("|", idx));
			
			idx = str.indexOf("|@script=", idx);
			idx = str.indexOf("=", idx);
			text = str.substring(idx + 1, str.indexOf("|", idx));
			
			idx = str.indexOf("|@magicCost", idx);
			idx = str.indexOf("=", idx);
			int power = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
			
			idx = str.indexOf("|@intro=", idx);
			idx = str.indexOf("=", idx);
			String intro = str.substring(idx + 1, str.indexOf("\r\n", idx));
			
			ItemData magic = new ItemData();
			
			magic.damage = power;
			magic.description = name;
			magic.count = expensive;
			magic.defense = turns;
			magic.itemId = id;
			magic.level = equipId;
			magic.maxCount = value;
			magic.price = type;
			magic.rarity = use;
			magic.title = intro;
			magic.weight = percent;
			magic.iconName = text;
			
			magics[i] = magic;
		
		}
		
	}
	
	int getMApp(int id){
		ItemData m = BattleGrid.findMagicData(id);
		int v = m.maxCount;
		m = null;
		
		return v;
		
	}
	
	int getMagicCost(int id){
		ItemData m = BattleGrid.findMagicData(id);
		int v = m.damage;
		m = null;
		
		return v;
		
	}
	
	int getSecondValue(int id){
		ItemData m = BattleGrid.findMagicData(id);
		return m.weight;
		
	}
	
	int getThirdValue(int id){
		ItemData m = BattleGrid.findMagicData(id);
		return m.rarity;	
	}
	
	int getAttack(int id){
		ItemData m = BattleGrid.findMagicData(id);
		return m.count;
	}
	
	int getFirstValue(int id){
		ItemData m = BattleGrid.findMagicData(id);
		return m.defense;
	}
	
	String getScript(int id){
		String str = "";
		ItemData m = BattleGrid.findMagicData(id);
		str = m.iconName;
		m = null;	
		return str;
	}
	
	int getUseType(int id){
		
		ItemData m = BattleGrid.findMagicData(id);
		if(m == null){
			return 0;
		}
		int t = m.price;
		m = null;
		
		return t;
	
	}
	
	String describe(int id){
		if(id >= 49 && id <= 58){
			return ItemConfig.getItemName((ItemConfig)null, id + 900, game);
		}
		String str = "";
		
		ItemData m = BattleGrid.findMagicData(id);
		str += m.title + "&";
		
		int n = this.getMagicCost(id);
		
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

		StatusEffect s = new StatusEffect();
		s.turns = m.weight;
		s.percent = m.defense;
		s.effectType = m.maxCount;
		s.hitRate = m.rarity;
		s.valuePercent = m.count;
		
		str += "&" + StatusEffect.getDescriptionText(s);
		s = null;
		
		
		return str;
	}
		
	String getName(int id){
		
		String str = "";
		return BattleGrid.findMagicData(id).description;
		
		
	}
	
}
