/*
 * Makes a Shot for its owner, hostile unless the owner is the player's body. It places the shot at
 * the owner's position plus this gun's (x, y) offset and adds it to game.shots. A copied unit gets
 * a Mover with the same settings but its own owner.
 */
package unnamed;

/**
 * A unit's gun: fires shots from a point (x, y) off the unit's anchor, in 1/256 px.
 */
public final class Mover {
	private Game game;
	private Mobile owner;
	// updates between shots while fire is held
	public int period;
	// 1/256 px per ms
	public int shotSpeed;
	// 0 left, 1 right, 2 up, 3 down
	public int shotDirection;
	// 1 to 4
	public int shotKind;
	public int x;
	public int y;

	public Mover(Game game, Mobile owner) {
		this.game = game;
		this.owner = owner;
	}

	public Mover(Mover other, Mobile owner) {
		this(other.game, owner);
		period = other.period;
		shotSpeed = other.shotSpeed;
		shotDirection = other.shotDirection;
		shotKind = other.shotKind;
		x = other.x;
		y = other.y;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Fires a shot along shotDirection at shotSpeed, moving sideways at v.
	 */
	public void fire(int v) {
		// The owner's damage is fixed into the shot at the moment it is fired.
		Shot shot = new Shot(game, shotKind, owner != game.player.body, owner.damage);
		shot.vx = v;
		shot.vy = v;
		// Directions 0 and 1 set vx and leave vy at v. Directions 2 and 3 set vy and leave vx at
		// v. Example: shotDirection 3, shotSpeed 100 and v 0 give vx 0 and vy 100.
		if (shotDirection < 2) {
			shot.vx = shotDirection == 0 ? -shotSpeed : shotSpeed;
		} else {
			shot.vy = shotDirection == 2 ? -shotSpeed : shotSpeed;
		}
		shot.setPosition(owner.x + x, owner.y + y);
		game.shots.addElement(shot);
	}
}
