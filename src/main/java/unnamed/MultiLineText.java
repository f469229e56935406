/*
 * Measures and draws stacked text lines in one font and color, one font height apart; a null array
 * leaves the size untouched and paint draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MultiLineText extends TextComponent {
	public String[] lines;

	public MultiLineText(String[] lines, Font font, int color) {
		super(font, color);
		this.lines = lines;
		if (this.lines != null) {
			height = this.font.getHeight() * this.lines.length;

			for (int index = 0; index < this.lines.length; index++) {
				int stringWidth;
				// Width only grows to the widest line; an empty array leaves width unchanged and
				// sets height to 0.
				if ((stringWidth = this.font.stringWidth(this.lines[index])) > width) {
					width = stringWidth;
				}
			}

		}
	}

	public final void paint(Graphics graphics, int x, int y, int anchor) {
		if (lines != null) {
			graphics.setFont(font);
			graphics.setColor(color);
			int index = 0;
			int lineY = y;
			int lineHeight = font.getHeight();

			while (index < lines.length) {
				graphics.drawString(lines[index], x, lineY, anchor);
				index++;
				lineY += lineHeight;
			}
		}
	}
}
