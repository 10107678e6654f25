/**
 * Field-only record: index, name, dimensions, tile size, cell array and pair table.
 */
public class LevelData {

 
    int index;
    String name;
    int width;
    int height;
    int tileSize;
    int cells[] = null;
    int pairs[][] = null;
}
