// Base of the script items: what an actor hands back to the task queue when its move or pause ends.
public class Command {
	/**
	 * Set once here. The task queue removes commands by identity, not by this id.
	 */
	int commandId;

	Command(int commandId) {
		this.commandId = commandId;
	}
}
