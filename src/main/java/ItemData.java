public class ItemData {

    public ItemData() {
    }

    int itemId;
    int level;
    int count;
    String title;
    String description;
    String iconName;
    int price;
    int maxCount;
    int damage;
    int defense;
    int weight;
    int rarity;
}
