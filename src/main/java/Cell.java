/**
 * Field-only holder for a row and column byte pair plus a short value.
 */
public final class Cell
{
    public Cell()
    {
    }

    public byte row;
    public byte col;
    public short value;
}
