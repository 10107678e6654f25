/*
 * Reads the item configuration text into a static table of ItemType records, each holding its
 * ItemEntry rows, and answers item queries for the rest of the game. loadItems must run before any
 * method that reads types, and it also replaces GameScreen.layerLists and ItemLists.lists with one
 * empty Vector per type. Parsing moves one cursor forward through the text, so the fields of each
 * record must appear in the order they are read. Most static queries build a fresh ItemDataSource
 * from the GameScreen and return its answer. An instance holds an item Vector plus a type id, a
 * tier and a capacity.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ItemConfig{

	GameScreen game;
	
	/**
	 * Per-instance list whose element count size() reports.
	 */
	Vector			items= new Vector();
	
	
	/**
	 * Filled by loadItems in file order; lookups such as getTypeName and getDetailIds index it by
	 * position, not by ItemType.code.
	 */
	static ItemType[] types = null;
	static String imgPath;//物品图片路径
	static void loadItems(GameCanvas gameCanvas){
		String str = gameCanvas.readText("/option/itemType.txt");
		int idx = 0;
		int idx2 = 0;
		
		// The count is the text between "=" and the next "\r\n", so lines must end in "\r\n"; for
		// example "@count=3\r\n" creates three ItemType slots.
		idx = str.indexOf("=", str.indexOf("@count", idx));
		int count = Integer.parseInt(str.substring(idx + 1, str.indexOf("\r\n", idx)));
		types = new ItemType[count];
		// Both lists are sized to the type count and each slot gets a new empty Vector, so a
		// second load discards whatever the old lists held.
		GameScreen.layerLists = new Vector[types.length];
		ItemLists.lists = new Vector[types.length];
		for(int i = 0; i < GameScreen.layerLists.length; i ++){
			GameScreen.layerLists[i] = new Vector();
			ItemLists.lists[i] = new Vector();
		}
		
		idx = str.indexOf("=", str.indexOf("@imgPath", idx));
		imgPath = str.substring(idx + 1, str.indexOf("\r\n", idx));
		
		idx = str.indexOf("=", str.indexOf("@onePrice", idx));

        // idx3 marks the end of the @onePrice line, and the first type search below starts from
        // there.
        int idx3 = str.indexOf("\r\n", idx);
		onePrice = Integer.parseInt(str.substring(idx + 1, idx3));
		
		for(int i = 0; i < types.length; i ++){
			// Each type block is found from idx3, which by then is the end of the last line read:
			// the @onePrice line for the first type, then the intro line of the previous type's
			// last entry.
			idx = str.indexOf("@itemType|", idx3);
			
			idx = str.indexOf("=", str.indexOf("@id", idx));
			
			// A field's value runs from just after its "=" up to the next "|".
			int id = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
			
			String is = "";
			boolean isU;
			idx = str.indexOf("=", str.indexOf("@isU=", idx));
			is = str.substring(idx + 1, str.indexOf("|", idx));
			
			// Only the exact text "true" gives true; any other value, including a typo, gives
			// false. isE and isW below follow the same rule.
			if(is.equals("false")){
				isU = false;
			} else if(is.equals("true")){
				isU = true;
			} else {
				isU = false;
			}
			
			boolean isE;
			
			idx = str.indexOf("=", str.indexOf("@isE=", idx));
			is = str.substring(idx + 1, str.indexOf("|", idx));
			
			if(is.equals("false")){
				isE = false;
			} else if(is.equals("true")){
				isE = true;
			} else {
				isE = false;
			}
			
			boolean isW;
			idx = str.indexOf("=", str.indexOf("@isW=", idx));
			is = str.substring(idx + 1, str.indexOf("|", idx));
			
			if(is.equals("false")){
				isW = false;
			} else if(is.equals("true")){
				isW = true;
			} else {
				isW = false;
			}

			// isDrop starts false and only "true" changes it.
			boolean isDrop = false;
			idx = str.indexOf("=", str.indexOf("@isDrop=", idx));
			is = str.substring(idx + 1, str.indexOf("|", idx));
			
			if(is.equals("true")){
				isDrop = true;
			} 
			
			// isShow starts true, so any value other than "false" leaves the type shown in the
			// shop.
			boolean isShow = true;
			idx = str.indexOf("=", str.indexOf("@isShopShow=", idx));
			is = str.substring(idx + 1, str.indexOf("|", idx));
			
			if(is.equals("false")){
				isShow = false;
			} else if(is.equals("true")){
				isShow = true;
			} 
			
			idx = str.indexOf("=", str.indexOf("@imgID=", idx));
			
			int imgId = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
			
			// The leading "|" in the key requires it to come right after a field separator.
			idx = str.indexOf("=", str.indexOf("|@name=", idx));
			
			String name = str.substring(idx + 1, str.indexOf("|", idx));
			
			idx = str.indexOf("=", str.indexOf("|@imgPath=", idx));
			
			String filename = str.substring(idx + 1, str.indexOf("|", idx));

			// itemCount is the last field on the type line, so it ends at "\r\n" instead of "|";
			// it fixes how many entry blocks are read for this type.
			idx = str.indexOf("=", str.indexOf("|@itemCount", idx));

            idx3 = str.indexOf("\r\n", idx);
			int amount = Integer.parseInt(str.substring(idx + 1, idx3));
			
			// The file flags map as isE to sellable, isW to weapon, isU to usable and isDrop to
			// droppable.
			types[i] = new ItemType();
			types[i].code = id;//类别编号
			types[i].imageFile = filename;
			types[i].sellable = isE;
			types[i].name = name;
			types[i].imageId = imgId;
			types[i].weapon = isW;//是否为武器
			types[i].entries = new ItemEntry[amount];
			types[i].shopShown = isShow;
			types[i].usable = isU;
			types[i].droppable = isDrop;
			
			for(int j = 0; j < types[i].entries.length; j ++){
				// Each entry search starts from the current cursor, so entry blocks must follow
				// their type line in order.
				idx = str.indexOf("@itemDetail|", idx);
				idx = str.indexOf("@id=", idx);
				idx = str.indexOf("=", idx);
				int subId = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
				
				String isShow2;
				boolean isShown = true;
				// isShown stays true unless the value is exactly "false".
				idx = str.indexOf("=", str.indexOf("|@isShow=", idx));
				isShow2 = str.substring(idx + 1, str.indexOf("|", idx));
				
				if(isShow2.equals("true")){
					isShown = true;
				} else if(isShow2.equals("false")){
					isShown = false;
				}
				String isStone;
				
				boolean stone = false;
				idx = str.indexOf("=", str.indexOf("|@isStone=", idx));
				isStone = str.substring(idx + 1, str.indexOf("|", idx));
				
				if(isStone.equals("true")){
					stone = true;
				} 
				
				// duanCount becomes the entry's forgeCount.
				idx = str.indexOf("=", str.indexOf("|@duanCount=", idx));
				int duanCount = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
				
				idx = str.indexOf("=", str.indexOf("@att=", idx));
				
				idx2 = 0;
				String stsStr = str.substring(idx + 1, str.indexOf("|", idx));
				// @att must hold eight comma-separated integers; each piece ends at the next
				// comma, or at the string's end for the last one. For example "5,0,0,0,0,0,0,9"
				// gives stats[0] = 5 and stats[7] = 9.
				int[] stats = new int[8];
				int from = 0;
				idx2 = 0;
				for(int k = 0; k < stats.length; k ++){
					idx2 = stsStr.indexOf(",", from);
					if(idx2 == -1){
						idx2 = stsStr.length();
					}

					String subStr = stsStr.substring(from, idx2);
					from = idx2 + 1;
					
					stats[k] = Integer.parseInt(subStr);
					subStr = null;
				}
				
				stsStr = null;
				
				idx = str.indexOf("=", str.indexOf("|@magic=", idx));
				
				String s = str.substring(idx + 1, str.indexOf("|", idx));
				StatusEffect effect = null;
				// An empty @magic value leaves the entry with no effect.
				if(s == null || s.equals("")){
					effect = null;
				} else {
					from = 0;
					idx3 = 0;
					Vector vec = new Vector();
					// The value is split on "&", and the text after the last "&" is added as the
					// final piece.
					while((idx3 = s.indexOf("&", from)) != -1){
						String subStr = s.substring(from, idx3);
						vec.addElement(subStr);
						from = idx3 + 1;
						subStr = null;
					}
					vec.addElement(s.substring(from, s.length()));
					
					effect = new StatusEffect();
					int sum = 4;
					
					int sz = vec.size();
					// Up to four numbers fill effectType, percent, turns and hitRate in that
					// order; missing ones stay 0 and extra ones are ignored. For example "3&50&2"
					// gives 3, 50, 2 and 0.
					for(int a = 0; a < sum; a ++){
						int num = 0;
						if(a < sz){
							String sNumber = (String)vec.elementAt(a);
							num = Integer.parseInt(sNumber);
						}
						
						switch(a){
						case 0:
							effect.effectType = num;//状态
							break;
						case 1:
							effect.percent = num;//概率
							break;
						case 2:
							effect.turns = num;//回合
							break;
						case 3:
							effect.hitRate = num;
							break;
						}
						
					}
					vec = null;
				}	
				
				idx = str.indexOf("=", str.indexOf("@useCount", idx));
				int useCount = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
				
				idx = str.indexOf("=", str.indexOf("|@imgID=", idx));
				int imgId2 = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
				
				// The @r, @g and @b fields hold the entry's hp, attack and defense.
				idx = str.indexOf("=", str.indexOf("@r=", idx));
				int hp = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
				
				idx = str.indexOf("=", str.indexOf("@g=", idx));
				int attack = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
				
				idx = str.indexOf("=", str.indexOf("@b=", idx));
				int defense = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
				
				idx = str.indexOf("=", str.indexOf("@price=", idx));
				int price = Integer.parseInt(str.substring(idx + 1, str.indexOf("|", idx)));
				
				idx = str.indexOf("=", str.indexOf("@name=", idx));
				String entryName = str.substring(idx + 1, str.indexOf("|", idx));
				
				idx = str.indexOf("=", str.indexOf("@intro=", idx));

                // The intro is the last field of the entry line, so idx3 ends up just past it and
                // the next type search starts from there.
                idx3 = str.indexOf("\r\n", idx);
				String intro = str.substring(idx + 1, idx3);

				types[i].entries[j] = new ItemEntry();
				types[i].entries[j].id = subId;
				types[i].entries[j].hp = hp;
				types[i].entries[j].attack = attack;
				types[i].entries[j].defense = defense;
				types[i].entries[j].forgeCount = duanCount;
				types[i].entries[j].stats = stats;
				types[i].entries[j].name = entryName;
				types[i].entries[j].stone = stone;
				types[i].entries[j].description = intro;
				types[i].entries[j].effect = effect;
				types[i].entries[j].useCount = useCount;
				types[i].entries[j].price = price;
				types[i].entries[j].imageId = imgId2;
				types[i].entries[j].shown = isShown;
				
			}
			
		}


	}
	
	static int onePrice = 40;//道具单价
	static int maxCount = 100;
	static String getItemName(ItemConfig is, int id, GameScreen game){
		String n = new ItemDataSource(game).getItemName(is, id);
		is = null;
		return n;
	}

	static boolean isWeapon(int id, GameScreen game){
		
		// The item id is first mapped to a position in types, because types is ordered by file
		// position, not by id.
		return types[getTypeIndex(id, game)].weapon;
	}
	
	static Image loadImage(int id, GameScreen game){
		Image i = new ItemDataSource(game).loadImage(id);
		game = null;
		return i;
	}
	
	/**
	 * Does nothing before loadItems. Otherwise it drops every type's icon and asks for a garbage
	 * collection; the parsed data stays.
	 */
	static void release(){
		if(types == null){
			return;
		}
		for(int i = 0; i < types.length; i ++){
			types[i].icon = null;
		}
		System.gc();
	}
	
	static int getMaxCount(int id, GameScreen game){

		int v = new ItemDataSource(game).getMaxCount(id);
		game = null;
		return v;
	}
	
	static int getCount(int id, GameScreen game){
		int v = new ItemDataSource(game).getCount(id);
		game = null;
		return v;
	}
	
	static int getBasePrice(int id, GameScreen game){
		int v = new ItemDataSource(game).getBasePrice(id);
		game = null;
		return v;
	}
	
	static int getEffect(int id, GameScreen game){
		int v = new ItemDataSource(game).getEffect(id);
		game = null;
		return v;
	}
	
	public final static int CAT_WEAPON = 0;
	public final static int CAT_ARMOR = 1;
	public final static int CAT_HELMET = 2;
	public final static int CAT_SHIELD = 3;
	public final static int CAT_BOOTS = 4;

	static boolean isUsable(int id, GameScreen game){
		boolean b = new ItemDataSource(game).isUsable(id);
		game = null;
		return b;
	}
	
	int size(){
		return items.size();
	}

	
	static void refresh(ItemConfig is, GameScreen game){
		
		new ItemDataSource(game).refresh(is, game);
		is = null;
	}
	
	static void refresh(ItemConfig is, GameScreen game, Unit u){
		new ItemDataSource(game).refreshForUnit(is, game, u);

		
		is = null;
		u = null;
	}
	
	static boolean isSellable(int id, GameScreen game){
		boolean b = new ItemDataSource(game).isSellable(id);
		game = null;
		return b;
	}
	
	int typeId;
	int tier;
	int capacity;
	/**
	 * Capacity grows with tier; for example tier 3 gives 5 * 3 = 15.
	 */
	public ItemConfig(GameScreen game, int typeId, int tier){
		super();
		this.game = game;
		this.typeId = typeId;
		this.tier = tier;
		capacity = 5 * tier;
	}

	
	public static final int TYPE_NONE = 0;
	public static final int TYPE_ATTACK = 1;
	public static final int TYPE_HEAL = 1;
	public static final int TYPE_SPECIAL = 2;
	public static final int TYPE_BUFF = 4;
	public static final int TYPE_CHARM = 5;
	public static final int TYPE_SCROLL = 3;
	public static final int TYPE_GEM = 6;
	public static final int TYPE_MATERIAL = 7;
	
	static int getItemValue(int id, GameScreen game){
		int v = new ItemDataSource(game).getItemValue(id);
		game = null;
		return v;
	}

	static int[] findIds(ItemConfig is, int tileType, GameScreen game){
		int[] ids = new ItemDataSource(game).findIds(is, tileType);
		is = null;
		game = null;
		return ids;
	}


	
	static int[] getValues(int id, GameScreen game){
		int[] i = new ItemDataSource(game).getValues(id);
		game = null;
		return i;

	}
	
	static String describeItem(ItemConfig is, int id, GameScreen game){
		
		String str = new ItemDataSource(game).describeItem(is, id);
		is = null;
		game = null;
		return str;
	}
	
	static StatusEffect getStats(ItemConfig is, int itemId, GameScreen game){
		
		StatusEffect s = new ItemDataSource(game).getStats(is, itemId);
		is = null;
		game = null;
		return s;

	}
	
	/**
	 * Builds the pool for the type and level, then takes the id at the index
	 * GraphicsUtil.randomInt returns for the pool's length.
	 */
	static int pickRandom(int type, int level, Random r, GameScreen game){
		int[] ids = getPool(type, level, game);
		int id = ids[GraphicsUtil.randomInt(r, ids.length)];
		ids = null;
		game = null;
		return id;
	}
	
	static int[] getPool(int type, int level, GameScreen game){
		int[] i = new ItemDataSource(game).getPool(type, level);
		game = null;
		return i;
	}
	
	static boolean isUnlocked(int id, GameScreen game){
		boolean b = new ItemDataSource(game).isUnlocked(id);
		game = null;
		return b;
	}
	
	static int getTypeIndex(int id, GameScreen game){
		int i = new ItemDataSource(game).getTypeIndex(id);
		game = null;
		return i;
	}
	
	static String getTypeName(int id){
		// -1 returns a fixed "all" label; any other value is a position in types.
		if(id == -1){
			return "所有武器";
		} else {
			return types[id].name;
		}
	}
	
	static int[] getDetailIds(int idx){
		// Returns the entry ids of the type at position idx, in file order.
		int[] subs = new int[types[idx].entries.length];
	    for(int i = 0; i < subs.length; i ++){
	    	subs[i] = types[idx].entries[i].id;
	    }
	    return subs;
	}
	
	static int[] getShopItemIds(){
		Vector vec = new Vector();
		for(int i = 0; i < types.length; i ++){
			// Keeps the codes of types that are marked sellable and are not weapons, in file
			// order.
			if(types[i].sellable && !types[i].weapon){
				// Codes are collected as strings and parsed back into ints below.
				vec.addElement(types[i].code + "");
			}
		}
		
		int[] values = new int[vec.size()];
		for(int i = 0; i < values.length; i ++){
			String s = (String)vec.elementAt(i);
			values[i] = Integer.parseInt(s);
		}
		vec = null;
		
		return values;
	}

	static int[] getEnabledIds(int idx){
		
		Vector vec = new Vector();
		for(int i = 0; i < types[idx].entries.length; i ++){
			// Only entries whose shown flag is true are returned, in file order.
			if(types[idx].entries[i].shown){
				vec.addElement(types[idx].entries[i].id + "");
			}
		}
		int[] ids = new int[vec.size()];
		for(int i = 0; i < ids.length; i ++){
			String s = (String)vec.elementAt(i);
			ids[i] = Integer.parseInt(s);
		}
		vec = null;
		
	    return ids;
	}

}
