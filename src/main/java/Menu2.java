import javax.microedition.lcdui.Image;

public class Menu2
{


	public Menu2()
	{
		caption = null;
		icon = null;
	}

	UnitData findEntryByCode(int code)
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
	String label;
	boolean visible; 
	boolean enabled; 
	boolean selected; 
	int itemCount; 
	UnitData entries[];
	boolean locked;
	boolean hidden; 
	String caption; 
	Image icon; 
}
