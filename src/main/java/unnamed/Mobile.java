/*
 * A game unit whose position (x, y from Entity) is kept in 1/256 px. Each update moves it by
 * speed, and by vy unless it is fixed, times the elapsed ms. A counter advances sideIndex and
 * toggles extraShown every frameDelay updates. It is painted as a base frame, then Entity's paint,
 * then a body frame chosen by sideIndex, then a head frame. Shots go through its own Mover, and a
 * copied unit gets a new Mover pointing at itself. takeHit counts a unit's first hit in game.hits
 * and reports its death to game.onKill once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A unit: the player's or an enemy. It moves at speed and vy (1/256 px per ms), shoots through its
 * mover and can take hitPoints damage.
 */
public class Mobile extends Entity {
	// dir 0 moves left, dir 1 moves right
	public static final int[] DIRECTIONS = new int[] { -1, 1 };
	// the kind of unit, also its worth: type * 10 points
	public int type;
	public int dir;
	public int speed;
	public int vy;
	public Mover mover;
	public SpriteFrame frame;
	// drawn over the frame, one per animation step
	public SpriteFrame[] bodyStates;
	public SpriteFrame headFrame;
	public SpriteFrame baseFrame;
	public int hitPoints;
	// px trimmed off each side of the frame for hits
	public int hitInset;
	// units of a lower layer are drawn first
	public int drawLayer;
	// a fixed unit does not move vertically
	public boolean fixed;
	// what the unit's shots take
	public int damage;
	// updates per animation step, and steps before it starts over
	public int frameDelay;
	public int frameCount;
	public int sideIndex;
	// an extra frame shown on every other animation step
	public boolean extraEnabled;
	public boolean extraShown;
	private int frameTimer;
	// hit at least once
	private boolean struck;

	public Mobile(Game game, int type, int dir) {
		super(game);
		this.type = type;
		this.dir = dir;
		mover = new Mover(game, this);
		damage = 1;
		frameDelay = 2;
		frameCount = 2;
	}

	/**
	 * Copies the set-up, and the frame arrays are shared by reference. hitPoints, struck and the
	 * animation counters are not copied.
	 */
	public Mobile(Mobile other) {
		super(other);
		type = other.type;
		dir = other.dir;
		speed = other.speed;
		vy = other.vy;
		mover = new Mover(other.mover, this);
		frame = other.frame;
		bodyStates = other.bodyStates;
		headFrame = other.headFrame;
		baseFrame = other.baseFrame;
		hitInset = other.hitInset;
		drawLayer = other.drawLayer;
		fixed = other.fixed;
		damage = other.damage;
		frameDelay = other.frameDelay;
		frameCount = other.frameCount;
		extraEnabled = other.extraEnabled;
	}

	public SpriteFrame getFrame() {
		return frame;
	}

	/**
	 * Puts the unit off screen on the side it enters from, its centre d px from the area's centre,
	 * y px from the top.
	 */
	public void place(int d, int y) {
		// Example: with a centre of 104, dir 0 and d 120, this gives 224, past the right edge of
		// the 208 px area.
		int centre = game.getCenterX() - DIRECTIONS[dir] * d;
		// Subtracting the frame's offset and half the width puts the frame's middle on centre.
		// Because << binds looser than -, the whole difference is converted to 1/256 px.
		setPosition(centre - getFrame().offsetX - width() / 2 << 8, y << 8);
	}

	public void reset() {
		super.reset();
		hitPoints = 1;
		struck = false;
		frameTimer = 0;
		sideIndex = 0;
		extraShown = false;
	}

	public void update(long elapsed) {
		// speed is in 1/256 px per ms, so speed 64 over a 40 ms update adds 2560 units, which is
		// 10 px.
		x += speed * (int) elapsed;
		if (!fixed) {
			y += vy * (int) elapsed;
		}

		// The timer counts updates, not ms. With frameDelay 2 and frameCount 2, sideIndex goes 0,
		// 1, 0, 1, changing every second update.
		if (++frameTimer >= frameDelay) {
			frameTimer = 0;
			sideIndex = (sideIndex + 1) % frameCount;
			// extraShown flips on each step while extraEnabled is set, and stays false otherwise.
			extraShown = extraEnabled && !extraShown;
		}
	}

	public void paint(Graphics g) {
		draw(g, baseFrame);
		super.paint(g);
		if (bodyStates != null) {
			// The modulo keeps the index in range when bodyStates has fewer entries than
			// frameCount.
			draw(g, bodyStates[sideIndex % bodyStates.length]);
		}
		draw(g, headFrame);
	}

	public void fire() {
		mover.fire(0);
	}

	/**
	 * Takes a hit of damage; the unit is dead once hitPoints is spent.
	 */
	public void takeHit(int damage) {
		// struck makes game.hits count units hit, so several hits on one unit add only one.
		if (!struck) {
			struck = true;
			game.hits++;
		}
		hitPoints -= damage;
		// The dead check makes onKill run once, even if hits keep coming after hitPoints falls to
		// zero or below.
		if (hitPoints <= 0 && !dead) {
			dead = true;
			game.onKill(this);
		}
	}

	/**
	 * True when the box (1/256 px) overlaps the unit's frame less hitInset px on each side.
	 */
	public boolean overlaps(int boxX, int boxY, int boxWidth, int boxHeight) {
		SpriteFrame f = getFrame();
		int left = x + (f.offsetX + hitInset << 8);
		int top = y + (f.offsetY + hitInset << 8);
		// Example: width 20 and hitInset 3 give a box 14 px wide, starting 3 px in from the
		// frame's offset.
		int right = left + (width() - 2 * hitInset << 8);
		int bottom = top + (height() - 2 * hitInset << 8);
		// The comparisons are strict, so boxes that only share an edge do not overlap.
		return boxX < right && boxX + boxWidth > left && boxY < bottom && boxY + boxHeight > top;
	}
}
