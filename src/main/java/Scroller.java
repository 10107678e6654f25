/**
 * Field-only holder for scroll offset, range and speed (default 10), with mode constants.
 */
public class Scroller {
    int scrollX;
    int scrollY;
    int range;
    int scrollSpeed = 10;
    static final int MODE_NONE = 0;
    static final int MODE_HORIZONTAL = 1;
    static final int MODE_VERTICAL = 2;

    public Scroller(){}
    
}
