public class ItemInfo {

	int itemId;
	String name = "";
	String description = "";
	int level;
}
