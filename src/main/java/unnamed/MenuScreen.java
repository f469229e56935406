/*
 * Holds the list GameView gives it and the selected entry, moves the selection on key bits, and
 * draws the title over a window of rows that follows the selection. The selection wraps at both
 * ends.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A list of items under its title, moved through with up and down.
 */
public final class MenuScreen {
	public NamedList list;
	// 1 centres the entries, 0 puts them at the left
	private int type;
	// the selected entry
	private int state;

	public void setType(int type) {
		this.type = type;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Moves the selection with up and down. Returns the entry chosen with fire or the left soft key,
	 * else null.
	 */
	public Item update(int keys) {
		if ((keys & Constants.KEY_UP) != 0) {
			// Adding size before taking 1 keeps the result non-negative: state 0 with 4 entries
			// goes to 3.
			state = (state + list.size() - 1) % list.size();
		}
		if ((keys & Constants.KEY_DOWN) != 0) {
			state = (state + 1) % list.size();
		}
		if ((keys & (Constants.KEY_FIRE | Constants.KEY_SOFT_LEFT)) != 0) {
			return list.get(state);
		}
		return null;
	}

	public void paint(Graphics g, int x, int y, int width, int height) {
		Font font = Assets.font;
		int lineHeight = font.getHeight() + 2;
		g.setFont(font);
		g.setColor(0x00FF00);
		g.drawString(list.title, x + width / 2, y, Graphics.HCENTER | Graphics.TOP);
		y += lineHeight + 4;
		// Rows that fit under the title: height 180 with 16 px rows gives (180 - 20) / 16 = 10.
		int rows = (height - lineHeight - 4) / lineHeight;
		// scrolls so that the selected entry is the last row shown
		int first = state < rows ? 0 : state - rows + 1;
		int textX = type == 1 ? x + width / 2 : x + 6;
		int anchor = type == 1 ? Graphics.HCENTER | Graphics.TOP : Graphics.LEFT | Graphics.TOP;
		// With 10 rows and state 12 the window starts at entry 3 and shows entries 3 to 12.
		for (int i = first; i < list.size() && i < first + rows; i++) {
			if (i == state) {
				g.setColor(0x00FF00);
				// The selected entry is a green bar with black text; the others are green text.
				g.fillRect(x + 4, y, width - 8, lineHeight);
				g.setColor(0);
			} else {
				g.setColor(0x00FF00);
			}
			g.drawString(list.get(i).text, textX, y + 1, anchor);
			y += lineHeight;
		}
	}
}
