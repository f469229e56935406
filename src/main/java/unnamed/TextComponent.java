/*
 * Base for drawn text. It holds the font and colour, and subclasses set width and height and paint
 * at a point using a Graphics anchor.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text drawn in one font and colour; width and height are its size in px.
 */
public abstract class TextComponent {
	public Font font;
	public int color;
	public int width;
	public int height;

	public TextComponent(Font font, int color) {
		this.font = font;
		this.color = color;
	}

	public abstract void paint(Graphics graphics, int x, int y, int anchor);
}
