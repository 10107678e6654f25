/*
 * Holds one item category: its code, flags, icon file and entries. findEntryByCode scans the
 * entries in order and returns null when no entry has that id.
 */
import javax.microedition.lcdui.Image;

public class ItemType
{


	public ItemType()
	{
		imageFile = null;
		icon = null;
	}

	ItemEntry findEntryByCode(int code)
	{
		for(int i = 0; i < entries.length; i++)
		{
			if(entries[i].id == code)
			{
				return entries[i];
			}
		}

		return null;
	}

	int code; 
	String name;
	boolean usable; 
	boolean sellable; 
	boolean weapon; 
	int imageId; 
	ItemEntry entries[];
	boolean shopShown;
	boolean droppable; 
	String imageFile; 
	Image icon; 
}
