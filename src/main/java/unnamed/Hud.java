/*
 * Draws the menu area's frame and animates a black cover over it for TRANSITION_TIME ms. update
 * moves time on until the transition is done; paint works out how many rows are covered and splits
 * them into a band from the top edge and a band from the bottom edge. startTransition closes the
 * area and startGameTransition opens it; x and y stay 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The 208 x 208 menu area: a black field in a green frame that blinks while loading. Its
 * transitions close it over the screen from the top and bottom edges, or open it off the game.
 */
public final class Hud {
	private static final int TRANSITION_TIME = 400;
	private int x;
	private int y;
	private int width;
	private int height;
	public boolean transitionDone;
	public boolean ready;
	public boolean loadingBlink;
	// true while the HUD opens off the game, false while it closes
	private boolean opening;
	private int time;

	public Hud(GameScreen screen) {
		width = screen.width;
		height = screen.width;
		transitionDone = true;
		ready = true;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void startTransition() {
		opening = false;
		time = 0;
		transitionDone = false;
	}

	public void startGameTransition() {
		opening = true;
		time = 0;
		transitionDone = false;
	}

	public void update(long delta) {
		if (!transitionDone) {
			time += delta;
			if (time >= TRANSITION_TIME) {
				time = TRANSITION_TIME;
				transitionDone = true;
			}
		}
	}

	public void paint(Graphics g) {
		// the rows of the area that the HUD covers
		int covered = height * time / TRANSITION_TIME;
		// Closing with height 208 at time 100 covers 208 * 100 / 400 = 52 rows; opening at the
		// same time covers 208 - 52 = 156.
		if (transitionDone && !opening) {
			covered = height;
		} else if (opening) {
			covered = height - covered;
		}
		// The top band gets half, rounded down, and the bottom band the rest: 53 rows give 26 on
		// top and 27 below.
		int top = covered / 2;
		g.setColor(0);
		g.fillRect(x, y, width, top);
		g.fillRect(x, y + height - (covered - top), width, covered - top);
		// The double frame is drawn only when the area is fully covered; it is dim green while
		// loadingBlink is set and ready is not.
		if (covered == height) {
			g.setColor(ready || !loadingBlink ? 0x00FF00 : 0x006000);
			g.drawRect(x, y, width - 1, height - 1);
			g.drawRect(x + 1, y + 1, width - 3, height - 3);
		}
	}
}
