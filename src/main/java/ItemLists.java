import java.util.Vector;

// The items the player holds, one list for each item type.
public class ItemLists {
	static Vector[] lists = null;

	/**
	 * Empties every list but keeps the vectors. lists must be set first.
	 */
	static void reset() {
		for (int i = 0; i < lists.length; i++) {
			lists[i].removeAllElements();
		}
	}
}
