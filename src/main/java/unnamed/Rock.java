/*
 * A projectile that takes its frame and speed at launch, so the same object can be launched again
 * with another frame.
 */
package unnamed;

/**
 * A sky object that drifts in from the right edge.
 */
public final class Rock extends Projectile {
	private SpriteFrame frame;

	public Rock(Game game) {
		super(game);
	}

	/**
	 * Starts the rock at the right edge at height y (1/256 px), moving at vx.
	 */
	public void launch(SpriteFrame frame, int y, int vx) {
		this.frame = frame;
		this.vx = vx;
		vy = 0;
		// 208 px is the drawn width Screen sets, so the rock starts at the right edge. y is
		// already in 1/256 px, and only x is converted here.
		setPosition(208 << 8, y);
	}

	public SpriteFrame getFrame() {
		return frame;
	}
}
