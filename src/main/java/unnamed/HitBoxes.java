package unnamed;

public final class HitBoxes extends Constants {
	/**
	 * The x, y, width and height of the bars along the top of the play area.
	 */
	public static final int[] HEALTH_BOX = new int[] { 8, 5,
			19, 6 };
	public static final int[] ARMOR_BOX = new int[] { 181, 5,
			19, 6 };
	public static final int[] PROGRESS_BOX = new int[] { 47, 5,
			113, 6 };
}
