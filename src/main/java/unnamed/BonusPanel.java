/*
 * Shows a rank picture in the achievement box by giving ItemPanel a shifted achievement number.
 */
package unnamed;

/**
 * The picture of a rank beside the message's dialog.
 */
public final class BonusPanel extends ItemPanel {
	/**
	 * ItemPanel adds its own 10, so rank 3 becomes 10 + 13 = picture id 23.
	 */
	public BonusPanel(int rank) {
		// rank pictures are ids 20-24 of the panel index, ten after the achievement pictures
		super(10 + rank);
	}
}
