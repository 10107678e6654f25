/**
 * Holds one magic's id, level, attack, texts, script name and numeric values.
 */
public class MagicData {

    public MagicData() {
    }

    int id;
    int level;
    int attack;
    String intro;
    String name;
    String script;
    int useType;
    int mApp;
    int magicCost;
    int firstValue;
    int secondValue;
    int thirdValue;
}
