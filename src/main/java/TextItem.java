/**
 * Command holding a label, optional hint, int value and GameState action, with each constructor
 * filling a subset. setListener stores a PathMover as that action, which requires PathMover to be
 * a GameState.
 */
public  class TextItem extends Command {
	String label = "", hint = "";
	GameState action = null; 
	boolean enabled = true, visible = false;
	int value;
	
	TextItem(int commandId, int value,  String text)
	{
		super(commandId);
		this.label = text;
		this.value = value;
	}
	
	TextItem(int commandId, String text, GameState action)
	{
		super(commandId);
		this.label = text;
		this.action = action;
	}

	TextItem(int commandId, String text, String str, int value)
	{
		super(commandId);
		this.label = text;
		this.hint = str;	
		this.value = value;
	}
	
	void setListener(PathMover gs)
	{
		action = gs;
	}
}
