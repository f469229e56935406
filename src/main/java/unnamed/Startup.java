/*
 * Sets the shared small bold font and seeds Game's random generator from the clock, so each run
 * gets a different sequence.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;

/**
 * The static set-up the loading needs first.
 */
public final class Startup {
	public static void init() {
		Assets.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		Game.generator = new Random(System.currentTimeMillis());
	}
}
