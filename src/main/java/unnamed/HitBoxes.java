package unnamed;

public final class HitBoxes extends Constants {
	/**
	 * Four values per box. The second and fourth are the same in all three poses.
	 */
	public static final int[] STAND_BOX = new int[] { 8, 5,
			19, 6 };
	public static final int[] DUCK_BOX = new int[] { 181, 5,
			19, 6 };
	public static final int[] JUMP_BOX = new int[] { 47, 5,
			113, 6 };
}
