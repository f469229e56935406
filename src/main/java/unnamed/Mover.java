package unnamed;

/**
 * A unit's gun: fires shots from a point (x, y) off the unit's anchor, in 1/256 px.
 */
public final class Mover {
	private Game game;
	private Mobile owner;
	// updates between shots while fire is held
	public int period;
	// shot speed, 1/256 px per ms
	public int duration;
	// shot direction: 0 left, 1 right, 2 up, 3 down
	public int frame;
	// shot kind, 1 to 4
	public int step;
	public int x;
	public int y;

	public Mover(Game game, Mobile owner) {
		this.game = game;
		this.owner = owner;
	}

	public Mover(Mover other, Mobile owner) {
		this(other.game, owner);
		period = other.period;
		duration = other.duration;
		frame = other.frame;
		step = other.step;
		x = other.x;
		y = other.y;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Fires a shot along frame at duration, moving sideways at v.
	 */
	public void setVelocity(int v) {
		Shot shot = new Shot(game, step, owner != game.player.body, owner.damage);
		shot.vx = v;
		shot.vy = v;
		if (frame < 2) {
			shot.vx = frame == 0 ? -duration : duration;
		} else {
			shot.vy = frame == 2 ? -duration : duration;
		}
		shot.setPosition(owner.x + x, owner.y + y);
		game.shots.addElement(shot);
	}
}
