/**
 * Holds a static table of tasks parsed from a text file, plus per-instance progress for one task
 * id whose updated and rewarded flags start false. loadTasks must run before findTask or
 * getTaskIds, which read the static array. Name, switch and intro lookups do not use that array;
 * each call builds a new TaskConfig and asks it.
 */
public class TaskTable {
	static TaskInfo[] tasks = null;
	GameScreen game;

	public TaskTable(GameScreen game, int id) {
		this.game = game;
		this.id = id;
		this.updated = false;
		this.rewarded = false;
	}

	int id = -1;
	boolean updated = false;
	boolean rewarded = false;

	static String getTaskName(int id, GameScreen game) {
		return new TaskConfig(game)
				.getName(id);
	}

	static int getTaskSwitch(int id, GameScreen game) {
		int sw = new TaskConfig(game).getSwitch(id);
		return sw;
	}

	static void loadTasks(GameCanvas canvas) {
		String content = canvas.readText("/option/task.txt");
		int searchFrom = 0;
		int readIdx = content.indexOf("@count", searchFrom);
		readIdx = content.indexOf("=", readIdx);
		int nextIdx = content.indexOf("\r\n", readIdx);
		int count = Integer.parseInt(content.substring(readIdx + 1, nextIdx));
		tasks = new TaskInfo[count];
		int seqIdx = nextIdx;
		for (int i = 0; i < tasks.length; i++) {
			int taskEq = content.indexOf("@task|", seqIdx);
			int idEq = content.indexOf("@id=", taskEq);
			int idEqPos = content.indexOf("=", idEq);
			int idEnd = content.indexOf("|", idEqPos + 1);
			int taskId = Integer.parseInt(content.substring(idEqPos + 1, idEnd));
			int swEq = content.indexOf("@sw=", idEqPos);
			int swEqPos = content.indexOf("=", swEq);
			int swEnd = content.indexOf("|", swEqPos + 1);
			int swVal = Integer.parseInt(content.substring(swEqPos + 1, swEnd));
			int nameEq = content.indexOf("@name=", swEqPos);
			int nameEqPos = content.indexOf("=", nameEq);
			int nameEnd = content.indexOf("|", nameEqPos + 1);
			String taskName = content.substring(nameEqPos + 1, nameEnd);
			int introEq = content.indexOf("@intro=", nameEqPos);
			int introEqPos = content.indexOf("=", introEq);
			int introEnd = content.indexOf("\r\n", introEqPos + 1);
			String intro = content.substring(introEqPos + 1, introEnd);
			// The next entry is searched from the end of this intro, keeping entries in file
			// order.
			seqIdx = introEnd;
			TaskInfo info = new TaskInfo();
			info.id = taskId;
			info.switchValue = swVal;
			info.name = taskName;
			info.description = intro;
			tasks[i] = info;
		}
	}

	static String getTaskIntro(int id, GameScreen game) {
		String intro = new TaskConfig(game)
				.getIntro(id);
		return intro;
	}

	/**
	 * Linear search returning the first task with the id, or null.
	 */
	static TaskInfo findTask(int id) {
		for (int i = 0; i < tasks.length; i++) {
			if (tasks[i].id == id) {
				return tasks[i];
			}
		}
		return null;
	}

	/**
	 * Ids come back in file order; a count of 0 gives an empty array.
	 */
	static int[] getTaskIds() {
		int[] ids = new int[tasks.length];
		for (int i = 0; i < tasks.length; i++) {
			ids[i] = tasks[i].id;
		}
		return ids;
	}

}
