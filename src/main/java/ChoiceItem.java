/**
 * Command that only stores a title, option strings, an int array and a GameState given at
 * construction.
 */
public class ChoiceItem extends Command {
	String title = "";
	String[] options = null;	
	int[] optionValues;
	GameState onSelect = null;
	
	ChoiceItem(int commandId, String title,	String[] strings, GameState gs, int[] values)
	{
		super(commandId);
		this.title = title;
		this.options = strings;
		this.onSelect = gs;
		this.optionValues = values;
	}
}
