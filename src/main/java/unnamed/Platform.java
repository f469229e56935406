/*
 * Scrolls a column-shaped hazard one pixel left on every other frame, damaging the player on
 * overlap while game.phaseOn is false, and paints a tile repeated from under its body down to a
 * line just above the bottom of the 208-pixel screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Platform extends Mobile {
	private SpriteFrame bodyFrame;
	private SpriteFrame tileFrame;

	public Platform(Game owner) {
		super(owner, 12, 0);
		game.assets.loader.queue(33);
		game.assets.loader.queue(34);
		SpriteFrame[] frames = game.assets.loader.loadAll();
		bodyFrame = frames[0];
		tileFrame = frames[1];
		frameDelay = 3;
		frameCount = 4;
	}

	public Platform(Platform other) {
		super(other);
		bodyFrame = other.bodyFrame;
		tileFrame = other.tileFrame;
	}

	public final void reset() {
		super.reset();
		place(game.scene.baseY - game.player.body.height() / 2, game.player.body.height());
		damage = 5;
		speed = 0;
		vy = 0;
	}

	public final void update(long elapsed) {
		super.update(elapsed);
		// Positions are fixed-point with 8 fractional bits: 256 is one pixel.
		if (game.frameCounter % 2 == 0) {
			setPosition(x - 256, y);
		}

		if (!game.phaseOn) {
			int boxW = width() << 8;
			int boxH = height() << 8;

			// On overlap the player is hit for 4 and this object calls takeHit with its damage, 5
			// after reset.
			if (game.player.collides(x, y, boxW, boxH)) {
				game.player.hit(4);
				takeHit(damage);
			}
		}
	}

	public final void paint(Graphics graphics) {
		super.paint(graphics);
		int y = this.y >> 8;
		int x = this.x >> 8;
		int tileY = y + height();
		int tileX = x + (width() / 2 - tileFrame.image.getWidth() / 2 - 1);
		// The clip keeps the tiles inside the column, so a last tile that overruns the stop line
		// is cut off; the full-screen clip is restored after the loop.
		graphics.setClip(tileX, tileY, tileFrame.image.getWidth(), 208 - Game.scaleY(5) - tileY);

		for (; tileY < 208 - Game.scaleY(5);
			tileY += tileFrame.image.getHeight()) {
			graphics.drawImage(tileFrame.image, tileX + tileFrame.offsetX, tileY + tileFrame.offsetY, Graphics.TOP | Graphics.LEFT);
		}

		graphics.setClip(0, 0, 208, 208);
	}

	public final SpriteFrame getFrame() {
		return bodyFrame;
	}
}
