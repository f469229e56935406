/*
 * Draws the speaker box of the message screen. isLoaded must have returned true before paint,
 * because paint reads the frames and height it sets; update flips between the two frames every 200
 * ms.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The top box of the message screen: the speaker, whose two frames alternate while it talks.
 */
public final class DialogPanel {
	private SpriteFrame[] frames;
	private int frame;
	private int time;
	private int x;
	private int y;
	public int width;
	public int height;

	/**
	 * Loads the speaker's frames on the first call. True once they are loaded.
	 */
	public boolean isLoaded() {
		if (frames == null) {
			SpriteLoader loader = new SpriteLoader();
			if (loader.read(ItemPanel.PANELS)) {
				loader.queue(0);
				loader.queue(1);
				frames = loader.loadAll();
				// The width is fixed; only the height follows the first frame's image, with 2 px
				// of margin above and below.
				width = 207;
				height = frames[0].image.getHeight() + 4;
			}
		}
		return frames != null;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void update(long delta) {
		time += delta;
		if (time >= 200) {
			time = 0;
			// 1 - frame toggles between frames 0 and 1.
			frame = 1 - frame;
		}
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(x, y, width, height);
		// The frame sits 2 px inside the box, moved by its own offset.
		g.drawImage(frames[frame].image, x + 2 + frames[frame].offsetX, y + 2 + frames[frame].offsetY, Graphics.TOP | Graphics.LEFT);
		g.setColor(0x00FF00);
		g.drawRect(x, y, width - 1, height - 1);
	}
}
