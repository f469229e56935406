/*
 * Shows one picture from the panel index in a black box. isLoaded must return true before fitTo or
 * paint, as they use the loaded picture and its size. The box starts as the image plus 2 px on
 * each side; fitTo then sets the height and caps the width. update toggles the border between
 * yellow and green every 300 ms.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The picture of an achievement in a box beside the message's dialog. Its border flashes.
 */
public class ItemPanel {
	public static final String PANELS = "/ui/panels.xml";
	// achievement pictures are ids 10-13 of the panel index
	private static final int PICTURES = 10;
	private int pictureId;
	private SpriteFrame picture;
	private int x;
	private int y;
	public int width;
	public int height;
	private int time;
	private boolean lit;

	public ItemPanel(int achievement) {
		// Achievement 2 gives picture id 12.
		pictureId = PICTURES + achievement;
	}

	/**
	 * Loads the picture on the first call. True once it is loaded.
	 */
	public boolean isLoaded() {
		if (picture == null) {
			SpriteLoader loader = new SpriteLoader();
			if (loader.read(PANELS)) {
				loader.queue(pictureId);
				// Only one id was queued, so the first frame is the picture.
				picture = loader.loadAll()[0];
				width = picture.image.getWidth() + 4;
				height = picture.image.getHeight() + 4;
			}
		}
		return picture != null;
	}

	/**
	 * Sizes the box to the given height, no wider than a third of the given width.
	 */
	public void fitTo(int width, int height) {
		this.height = height;
		// A 207 px wide area caps the box at 69 px.
		if (this.width > width / 3) {
			this.width = width / 3;
		}
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void update(long delta) {
		time += delta;
		if (time >= 300) {
			time = 0;
			lit = !lit;
		}
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(x, y, width, height);
		// The clip keeps an image wider than a narrowed box inside it; the full 208 x 208 clip is
		// set back afterwards.
		g.setClip(x, y, width, height);
		g.drawImage(picture.image, x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.setClip(0, 0, 208, 208);
		g.setColor(lit ? 0xFFFF00 : 0x00FF00);
		g.drawRect(x, y, width - 1, height - 1);
	}
}
