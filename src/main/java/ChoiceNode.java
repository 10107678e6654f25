import java.util.Vector;

public class ChoiceNode extends Command {
	Vector items = null;
	GameState listener = null;

	ChoiceNode(int nextStage, Vector items, GameState listener) {
		super(nextStage);
		this.items = items;
		this.listener = listener;
	}

}
