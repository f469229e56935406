/*
 * Holds the shared resources: a static font, the sound table as three arrays read at the same
 * index (path, MIME type, length), and an instance whose constructor reads the sprite index so
 * callers can queue frame ids on loader and load them.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The font, the sound files and the game's sprite set.
 */
public final class Assets {
	public static final String SPRITES = "/sprites/game.xml";
	public static Font font;
	// 0-2 level music, 3 menu tune, 4 achievement, 5 rank, 6 jingle
	public static final String[] soundFiles = { "/sounds/level0.mid", "/sounds/level1.mid", "/sounds/level2.mid",
			"/sounds/menu.mid", "/sounds/achievement.wav", "/sounds/rank.wav", "/sounds/jingle.wav" };
	public static final String[] soundTypes = { "audio/midi", "audio/midi", "audio/midi", "audio/midi",
			"audio/x-wav", "audio/x-wav", "audio/x-wav" };
	// the files' lengths in bytes
	public static final int[] soundSizes = { 34, 34, 34, 34, 1644, 1644, 1644 };
	public SpriteLoader loader;

	public Assets() {
		loader = new SpriteLoader();
		loader.read(SPRITES);
	}
}
