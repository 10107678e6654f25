/**
 * Command that only stores a frame, delay, count and looping flag, all set by its constructor.
 */
public class DelayedAction extends Command {
	int frame, delay, count;	
	boolean looping = false;
	
	DelayedAction(int commandId, int frame,  int delay, int count, boolean looping)
	{
		super(commandId);
		this.frame = frame;
		this.delay = delay;
		this.count = count;
		this.looping = looping;
	}
}
