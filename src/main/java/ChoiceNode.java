/*
 * A Command that carries a Vector of choice items and the GameState that receives them, under its
 * command id.
 */
import java.util.Vector;

public class ChoiceNode extends Command {
	Vector items = null;
	GameState listener = null;

	ChoiceNode(int commandId, Vector items, GameState listener) {
		super(commandId);
		this.items = items;
		this.listener = listener;
	}

}
