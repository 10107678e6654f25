/*
 * Command that carries map data for its commandId; each of its ten constructors fills a different
 * subset of the shared fields and leaves the rest at their defaults. Fields are only assigned
 * here, so which ones hold meaning depends on the constructor a caller used.
 */
import java.util.Vector;

public class MapItem extends Command {	//存储信息的item 
		
	int itemId;
	GameState target;
	int posX, posY;
	Vector items = null;
	int[] pathX = null, pathY = null;
	Unit owner = null;
	String text;
	int kind;
	boolean visible = true;
	int width,height;
	
	
	MapItem(int commandId, Unit parent)
	{
		super(commandId);
		owner = parent;
	}
	
	/**
	 * The fourth and fifth arguments are stored in posX and posY, so readers must take graphicID
	 * and faction from those fields.
	 */
	MapItem(int commandID, int[] x, int[] y, int graphicID, int faction)
	{
		super(commandID);
		pathX = x;
		pathY = y;
		posX = graphicID;
		posY = faction;
	}
	
	MapItem(int commandID, String str, int id, int x, int y, int anim)
	{
		super(commandID);
		this.text = str;
		itemId = id;
		posX = x;
		posY = y;
		kind = anim;
	}

	MapItem(int commandID, Vector spr, int x, int y, boolean hidden)
	{
		super(commandID);
		items = spr;
		posX = x;
		posY = y;
		visible = hidden;
	}
	
	MapItem(int i, int id)
	{
		super(i);
		itemId = id;
	}
	
	MapItem(int i, int id,  GameState ne)
	{
		super(i);
		itemId = id;
		target = ne;
	}
	
	MapItem(int id, int x, int y) {
		super(id);
		posX = x;
		posY = y;
	}
	
	MapItem(int id, int itemId, int x, int y)    
	{
		super(id);
		this.itemId = itemId;
		posX = x;
		posY = y;
	}

	MapItem(int commandID, int x, int y, int w, int h) {
		super(commandID);
		posX = x;
		posY = y;
		width = w;
		height = h;
	}
	
	MapItem(int id, int itemId, int x, int y,GameState gs)  
	{
		super(id);
		this.itemId = itemId;
		posX = x;
		posY = y;
		target = gs;
	}
}
