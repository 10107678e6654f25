/**
 * Bundles a GameScreen, three integer codes (kind, savedState, mode), an ItemConfig and a
 * position, all set once by the constructor.
 */
public class Placement
{

    Placement(GameScreen g, int kind, int savedState, int mode, ItemConfig anim, int x, int y)
    {
        posX = -1;
        posY = -1;
        game = g;
        this.kind = kind;
        this.savedState = savedState;
        this.mode = mode;
        this.anim = anim;
        posX = x;
        posY = y;
    }

    GameScreen game;
    int kind;
    int savedState;
    int mode;
    ItemConfig anim;
    int posX;
    int posY;
}
