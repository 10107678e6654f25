// 角色属性
public final class PlayerStats {
    public byte rank;//阶
    public byte level;// 等级
    public byte element;//属性
    public short magic;// 魔法伤害
    public short attack;// 物理伤害
    public short defense;//物理防御
    public short speed;// 速度
    public short luck; // 幸运

}
