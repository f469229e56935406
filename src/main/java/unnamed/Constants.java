/*
 * One bit per key, so several keys can sit in one int and be tested with a mask, as in keys &
 * KEY_FIRE.
 */
package unnamed;

/**
 * Key bits: ScreenHost keeps the keys held in keys and the new presses until they are taken.
 */
public class Constants {
	public static final int KEY_UP = 1;
	public static final int KEY_DOWN = 2;
	public static final int KEY_LEFT = 4;
	public static final int KEY_RIGHT = 8;
	public static final int KEY_FIRE = 16;
	public static final int KEY_SOFT_LEFT = 32;
	public static final int KEY_SOFT_RIGHT = 64;
	public static final int KEY_AIM_LEFT = 128;
	public static final int KEY_AIM_RIGHT = 256;
	public static final int KEY_OTHER = 512;
}
