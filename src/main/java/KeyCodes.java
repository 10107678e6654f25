// J2ME实机按键码定义
public class KeyCodes {
	/**
	 * Negative values are the device key codes for the soft, clear, menu, centre and direction
	 * keys.
	 */
	public static final int KEY_SOFT_LEFT = -6;	// 左软键
	public static final int KEY_SOFT_RIGHT = -7;	// 右软键
	public static final int KEY_BACK = -10;	// 清除键
	public static final int KEY_MENU = -11;	// 菜单键
	public static final int KEY_FIRE = -5;	// 中心键（确定）
	public static final int KEY_UP = -1;	// 上
	public static final int KEY_DOWN = -2;	// 下
	public static final int KEY_LEFT = -3;	// 左
	public static final int KEY_RIGHT = -4;	// 右

	// 数字键
	static final int KEY_5 = 53;
	/**
	 * Digit keys use their character codes, from 48 for 0 up to 57 for 9; KEY_5 is declared above
	 * them.
	 */
	static final int KEY_0 = 48;
	static final int KEY_1 = 49;
	static final int KEY_2 = 50;
	static final int KEY_3 = 51;
	static final int KEY_4 = 52;

	static final int KEY_6 = 54;
	static final int KEY_7 = 55;
	static final int KEY_8 = 56;
	static final int KEY_9 = 57;

	/**
	 * Same value as KEY_0, written in hex, so a test against either matches the same key.
	 */
	static final int KEY_0_ALIAS = 0x30;   // 0
}
