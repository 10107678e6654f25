// 地图图块
public final class Tile {
    /**
     * Flags and the set id fit in a byte. Sizes, id and source positions fit in a short, up to
     * 32767.
     */
    public byte flipX;//水平翻转
    public byte setId;// 图块集
    public byte flipY;//垂直翻转
    public short width;// 宽
    public short id;// 编号
    public short srcX;//源图x
    public short srcY;// 源图y
    public short height; // 高

}
