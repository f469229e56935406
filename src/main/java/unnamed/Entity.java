/*
 * Base of everything drawn in the play area: it keeps the game, a fixed-point anchor and a dead
 * flag. Subclasses supply the current frame, which sets both the drawn image and the size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something placed in the play area. x and y are its anchor in 1/256 px; its frame is drawn at the
 * frame's offset from it.
 */
public abstract class Entity {
	public Game game;
	public int x;
	public int y;
	public boolean dead;

	public Entity(Game game) {
		this.game = game;
	}

	/**
	 * Copies the game, position and dead flag from another entity.
	 */
	public Entity(Entity other) {
		game = other.game;
		x = other.x;
		y = other.y;
		dead = other.dead;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public abstract SpriteFrame getFrame();

	/**
	 * Width and height follow the current frame, so they change whenever getFrame returns another
	 * one.
	 */
	public int width() {
		return getFrame().image.getWidth();
	}

	public int height() {
		return getFrame().image.getHeight();
	}

	public void reset() {
		dead = false;
	}

	public void paint(Graphics g) {
		draw(g, getFrame());
	}

	protected void draw(Graphics g, SpriteFrame frame) {
		if (frame != null) {
			// x >> 8 turns 1/256 px into whole pixels; x = 2560 with offsetX -3 draws at 7 px.
			g.drawImage(frame.image, (x >> 8) + frame.offsetX, (y >> 8) + frame.offsetY, Graphics.TOP | Graphics.LEFT);
		}
	}
}
