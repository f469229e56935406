/*
 * A projectile whose frame is chosen by kind from game.shotFrames, and whose hostile flag and
 * damage are fixed when it is made.
 */
package unnamed;

/**
 * A shot fired by a unit's Mover. Hostile shots hit the player, the others hit enemies.
 */
public final class Shot extends Projectile {
	private SpriteFrame frame;
	public boolean hostile;
	public int damage;

	public Shot(Game game, int kind, boolean hostile, int damage) {
		super(game);
		// kind counts from 1, so kind 1 takes shotFrames[0]. A kind outside 1 to shotFrames.length
		// throws here.
		frame = game.shotFrames[kind - 1];
		this.hostile = hostile;
		this.damage = damage;
	}

	public SpriteFrame getFrame() {
		return frame;
	}
}
