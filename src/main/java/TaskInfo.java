/**
 * Holds one task's id, name, description and switch value; the texts default to empty.
 */
public class TaskInfo {

	int id;
	String name = "";
	String description = "";
	int switchValue;
}
