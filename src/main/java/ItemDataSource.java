import java.util.Vector;

import javax.microedition.lcdui.Image;

// Answers ItemConfig's queries from the item types and entries that ItemConfig.loadItems stored.
public class ItemDataSource {
	GameScreen game;

	public ItemDataSource(GameScreen game) {
		this.game = game;
	}

	/**
	 * Gives the first type holding an entry with this id, or -1 when none does.
	 */
	int getTypeIndex(int id) {
		for (int i = 0; i < ItemConfig.types.length; i++) {
			if (ItemConfig.types[i].findEntryByCode(id) != null) {
				return i;
			}
		}
		return -1;
	}

	ItemEntry find(int id) {
		// An unknown id gives index -1 here and throws. Every getter below needs an id that
		// exists.
		return ItemConfig.types[getTypeIndex(id)].findEntryByCode(id);
	}

	String getItemName(ItemConfig is, int id) {
		return find(id).name;
	}

	String describeItem(ItemConfig is, int id) {
		ItemEntry e = find(id);
		if (e.effect == null) {
			return e.description;
		}
		// The effect text is joined to the description with "&".
		return e.description + "&" + StatusEffect.getDescriptionText(e.effect);
	}

	StatusEffect getStats(ItemConfig is, int id) {
		return find(id).effect;
	}

	int[] getValues(int id) {
		return find(id).stats;
	}

	int getBasePrice(int id) {
		return find(id).price;
	}

	int getItemValue(int id) {
		// The price is scaled by ItemConfig.onePrice.
		return find(id).price * ItemConfig.onePrice;
	}

	int getCount(int id) {
		return find(id).useCount;
	}

	int getMaxCount(int id) {
		return find(id).forgeCount;
	}

	int getEffect(int id) {
		StatusEffect s = find(id).effect;
		// -1 when the entry has no effect.
		return s == null ? -1 : s.effectType;
	}

	boolean isUsable(int id) {
		return ItemConfig.types[getTypeIndex(id)].usable;
	}

	boolean isSellable(int id) {
		return ItemConfig.types[getTypeIndex(id)].sellable;
	}

	boolean isUnlocked(int id) {
		return find(id).shown;
	}

	// shown entries of type index type whose uses are at most level
	int[] getPool(int type, int level) {
		Vector vec = new Vector();
		ItemEntry[] entries = ItemConfig.types[type].entries;
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].shown && entries[i].useCount <= level) {
				// Ids travel as strings in the vector, and toIds parses them back.
				vec.addElement(entries[i].id + "");
			}
		}
		return toIds(vec);
	}

	// ids held in the container whose type has the code typeCode (-1: all)
	int[] findIds(ItemConfig is, int typeCode) {
		Vector vec = new Vector();
		for (int i = 0; i < is.items.size(); i++) {
			String s = (String) is.items.elementAt(i);
			// typeCode is matched against the type's code field, not its index.
			if (typeCode == -1 || ItemConfig.types[getTypeIndex(Integer.parseInt(s))].code == typeCode) {
				vec.addElement(s);
			}
		}
		return toIds(vec);
	}

	static int[] toIds(Vector vec) {
		int[] ids = new int[vec.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = Integer.parseInt((String) vec.elementAt(i));
		}
		return ids;
	}

	Image loadImage(int id) {
		ItemType type = ItemConfig.types[getTypeIndex(id)];
		// The icon is stored on the type, so all its entries share one image.
		type.icon = GraphicsUtil.loadImage(type.icon, ItemConfig.imgPath + type.imageFile);
		return type.icon;
	}

	// fills the container with the shown entries of its type that its tier allows, up to its capacity
	void refresh(ItemConfig is, GameScreen game) {
		refreshForUnit(is, game, null);
	}

	// the same, kept to the entries drawn with the unit's image when a unit is given
	void refreshForUnit(ItemConfig is, GameScreen game, Unit u) {
		is.items.removeAllElements();
		for (int i = 0; i < ItemConfig.types.length; i++) {
			// Matched on code, so several types with the same code all add entries.
			if (ItemConfig.types[i].code != is.typeId) {
				continue;
			}
			ItemEntry[] entries = ItemConfig.types[i].entries;
			// Filling stops at capacity, so later entries and types can be left out.
			for (int j = 0; j < entries.length && is.items.size() < is.capacity; j++) {
				// useCount is compared to the tier. The image filter applies only when a unit is
				// given.
				if (entries[j].shown && entries[j].useCount <= is.tier && (u == null || entries[j].imageId == u.imageId)) {
					is.items.addElement(entries[j].id + "");
				}
			}
		}
	}
}
