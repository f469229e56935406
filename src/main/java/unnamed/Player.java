/*
 * Tracks the player's health and armor across a level's hits, with collision tests passed to the
 * body unit.
 */
package unnamed;

/**
 * The player's state in a level. body is the unit the level gives the player.
 */
public final class Player {
	public static final int MAX_HEALTH = 12;
	public static final int MAX_ARMOR = 6;
	private static final int SHAKE_TIME = 600;
	private Game game;
	public int health;
	public int armor;
	// hit in this level
	public boolean hit;
	// playing a level
	public boolean active;
	public Mobile body;

	public Player(Game game) {
		this.game = game;
		health = MAX_HEALTH;
		armor = MAX_ARMOR;
	}

	/**
	 * True when the box (1/256 px) touches the player's unit.
	 */
	public boolean collides(int x, int y, int width, int height) {
		return body.overlaps(x, y, width, height);
	}

	/**
	 * Armor takes the damage first, health the rest. The player cannot be hit again for a while.
	 */
	public void hit(int damage) {
		hit = true;
		// Example: armor 2 and damage 5 leave armor at -3, so health loses 3 and armor is set to
		// 0.
		armor -= damage;
		if (armor < 0) {
			health += armor;
			armor = 0;
		}
		// Health is held at zero rather than going negative.
		if (health < 0) {
			health = 0;
		}
		if (body instanceof Walker2) {
			((Walker2) body).alert = true;
		}
		game.screen.shake(SHAKE_TIME);
		// Every hit sets phaseOn and restarts phaseTime on Game, even when one is already running.
		game.phaseOn = true;
		game.phaseTime = Game.PHASE_TIME;
	}
}
