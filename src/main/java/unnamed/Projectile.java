/*
 * Base for entities with fixed-point velocity vx, vy per unit of e. move() adds velocity times e,
 * capping e at 150 so one long frame cannot jump far. It marks the entity dead once it leaves the
 * 208 px square.
 */
package unnamed;

public abstract class Projectile extends Entity {
	public int vx, vy;

	public Projectile(Game game) {
		super(game);
	}

	public Projectile(Projectile r) {
		super(r);
		vx = r.vx;
		vy = r.vy;
	}

	public void reset() {
		super.reset();
	}

	public void move(long e) {
		if (e > 150)
			e = 150;

		setPosition(x + (vx * (int) e), y + (vy * (int) e));

		if (!isOnScreen())
			dead = true;
	}

	/**
	 * On each axis only the side being approached is checked. A zero component checks both sides.
	 */
	public boolean isOnScreen() {
		if (vx < 0) {
			if ((x >> 8) + getFrame().offsetX
					+ width() < 0)
				return false;
		} else if (vx > 0) {
			if ((x >> 8) + getFrame().offsetX > 208)
				return false;
		} else {
			if ((x >> 8) + getFrame().offsetX
					+ width() < 0)
				return false;
			if ((x >> 8) + getFrame().offsetX > 208)
				return false;
		}

		if (vy < 0) {
			if ((y >> 8) + getFrame().offsetY
					+ height() < 0)
				return false;
		} else if (vy > 0) {
			if ((y >> 8) + getFrame().offsetY > 208)
				return false;
		} else {
			if ((y >> 8) + getFrame().offsetY
					+ height() < 0)
				return false;
			if ((y >> 8) + getFrame().offsetY > 208)
				return false;
		}

		return true;
	}
}
