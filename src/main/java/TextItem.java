public  class TextItem extends Command {
	String label = "", hint = "";
	GameState action = null; 
	boolean enabled = true, visible = false;
	int value;
	
	TextItem(int commandId, int chance,  String text)
	{
		super(commandId);
		this.label = text;
		this.value = chance;
	}
	
	TextItem(int commandId, String text, GameState action)
	{
		super(commandId);
		this.label = text;
		this.action = action;
	}

	TextItem(int commandId, String text, String str, int chance)
	{
		super(commandId);
		this.label = text;
		this.hint = str;	
		this.value = chance;
	}
	
	void setListener(PathMover gs)
	{
		action = gs;
	}
}
