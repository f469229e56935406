/*
 * A loop thread updates the screen with the ms since the last update, then repaints, waits for the
 * paint, and sleeps out the rest of each 40 ms frame. Update and paint both lock the host, so they
 * never overlap. Key events take the same lock, so key bits change only between updates. Key codes
 * become Constants bits: keys holds what is down now, and pressed keeps presses until takePressed
 * clears them.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Full-screen canvas that updates and repaints its screen every FRAME_TIME ms and keeps the key
 * state as Constants key bits.
 */
public final class ScreenHost extends Canvas implements Runnable {
	public static final int FRAME_TIME = 40;
	public MIDlet midlet;
	public Screen screen;
	// keys held now
	public int keys;
	// keys pressed since they were last taken
	private int pressed;

	public ScreenHost(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
	}

	/**
	 * screen must be set before this, because the loop calls it straight away.
	 */
	public void start() {
		new Thread(this).start();
	}

	public void run() {
		long last = System.currentTimeMillis();
		while (true) {
			long now = System.currentTimeMillis();
			synchronized (this) {
				// The first update gets an elapsed time close to 0 ms, since last is read just
				// before the loop.
				screen.update(now - last);
			}
			last = now;
			repaint();
			// serviceRepaints waits for paint to finish, so drawing is counted in the frame's
			// time.
			serviceRepaints();
			long spent = System.currentTimeMillis() - now;
			// Example: 25 ms spent means a 15 ms sleep. A frame over 40 ms starts the next at
			// once, and that update gets the longer elapsed time.
			if (spent < FRAME_TIME) {
				try {
					Thread.sleep(FRAME_TIME - spent);
				} catch (InterruptedException e) {
					// An interrupt during the sleep ends the loop for good.
					return;
				}
			}
		}
	}

	protected void paint(Graphics g) {
		synchronized (this) {
			screen.paint(g);
		}
	}

	/**
	 * True once after a key press.
	 */
	public boolean isKeyPressed() {
		// Takes and clears every pressed bit, so a later takePressed sees none of them.
		return takePressed() != 0;
	}

	/**
	 * The keys pressed since the last call.
	 */
	public synchronized int takePressed() {
		int keys = pressed;
		pressed = 0;
		return keys;
	}

	protected synchronized void keyPressed(int keyCode) {
		int bit = keyBit(keyCode);
		keys |= bit;
		// pressed keeps the bit after release, so a tap that starts and ends between two updates
		// is not lost.
		pressed |= bit;
	}

	protected synchronized void keyReleased(int keyCode) {
		keys &= ~keyBit(keyCode);
	}

	/**
	 * Numeric keys are matched first and keep their own meanings. Other codes go through the
	 * device's game actions, and anything unmatched becomes KEY_OTHER.
	 */
	private int keyBit(int keyCode) {
		// -6 and -7 are the soft keys; 1 and 3 aim left and right.
		switch (keyCode) {
			case -6:
				return Constants.KEY_SOFT_LEFT;
			case -7:
				return Constants.KEY_SOFT_RIGHT;
			case KEY_NUM1:
				return Constants.KEY_AIM_LEFT;
			case KEY_NUM3:
				return Constants.KEY_AIM_RIGHT;
			case KEY_NUM2:
				return Constants.KEY_UP;
			case KEY_NUM8:
				return Constants.KEY_DOWN;
			case KEY_NUM4:
				return Constants.KEY_LEFT;
			case KEY_NUM6:
				return Constants.KEY_RIGHT;
			case KEY_NUM5:
				return Constants.KEY_FIRE;
		}
		int action;
		try {
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return Constants.KEY_OTHER;
		}
		switch (action) {
			case UP:
				return Constants.KEY_UP;
			case DOWN:
				return Constants.KEY_DOWN;
			case LEFT:
				return Constants.KEY_LEFT;
			case RIGHT:
				return Constants.KEY_RIGHT;
			case FIRE:
				return Constants.KEY_FIRE;
			default:
				return Constants.KEY_OTHER;
		}
	}

	protected void hideNotify() {
		screen.pause();
	}

	protected void showNotify() {
		screen.resume();
	}
}
