/*
 * Base for level backgrounds. load reads the scene's frame index once, update adds the scroll
 * distance, and reset and paint do nothing at this level.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A level's scrolling background. Subclasses load in steps, the first of which is this one.
 */
public abstract class Scene {
	public Game game;
	public SpriteLoader loader;
	// the scene's frame index
	public String resourcePath;
	// true once the index is read
	public boolean ready;
	// the trail line and the ground line, in px
	public int trailY;
	public int baseY;

	public Scene(Game game) {
		this.game = game;
	}

	/**
	 * Reads resourcePath into loader. True once it is read.
	 */
	public boolean load() {
		// After a successful read, ready stops the index being read again. A failed read is tried
		// again on the next call.
		if (!ready) {
			ready = loader.read(resourcePath);
		}
		return ready;
	}

	public void reset() {
	}

	/**
	 * The ground of every scene scrolls 2 px an update: that is the distance travelled.
	 */
	public void update(long elapsed, int frameCount) {
		// Adds 2 on every call, whatever the elapsed time is.
		game.distance += 2;
	}

	public void paint(Graphics g) {
	}
}
