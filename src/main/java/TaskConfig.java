// Reads a task's fields from what TaskTable.loadTasks stored.
public class TaskConfig {
	GameScreen game;

	public TaskConfig(GameScreen game) {
		this.game = game;
	}

	/**
	 * Each getter looks the task up again, and nothing is cached here.
	 */
	String getName(int id) {
		return TaskTable.findTask(id).name;
	}

	int getSwitch(int id) {
		return TaskTable.findTask(id).switchValue;
	}

	String getIntro(int id) {
		return TaskTable.findTask(id).description;
	}
}
