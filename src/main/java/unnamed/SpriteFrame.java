/*
 * Pairs an image with the px offset at which owners draw it and measure hits from it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An image drawn at an offset in px from its owner's anchor.
 */
public final class SpriteFrame {
	public Image image;
	public int offsetX;
	public int offsetY;

	public SpriteFrame(Image image, int offsetX, int offsetY) {
		this.image = image;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
}
