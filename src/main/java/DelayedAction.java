public class DelayedAction extends Command {
	int frame, delay, count;	
	boolean looping = false;
	
	DelayedAction(int commandId, int chance,  int rarity, int index, boolean looping)
	{
		super(commandId);
		this.frame = chance;
		this.delay = rarity;
		this.count = index;
		this.looping = looping;
	}
}
