/*
 * The interface the ScreenHost drives: update and paint from its loop, and pause and resume when
 * the canvas is hidden and shown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen run by the host: updated with the elapsed milliseconds and painted at a steady rate.
 */
public abstract class Screen {
	public ScreenHost host;
	// the drawn area is 208 px square
	public int width;

	public Screen(ScreenHost host) {
		this.host = host;
		width = 208;
	}

	public abstract void update(long elapsed);

	public abstract void paint(Graphics g);

	public abstract void pause();

	public abstract void resume();
}
