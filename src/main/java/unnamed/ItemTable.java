/*
 * Turns a message id into an ItemInfo. Ids from 0 up to the level count are briefings of three
 * lines starting at 100 + 3 * id; other ids are looked up in MESSAGES. The row's line range is
 * then copied out of Strings.text.
 */
package unnamed;

/**
 * The messages by id. Their lines are consecutive Strings ids.
 */
public final class ItemTable {
	// each level's briefing: lines from 100 + 3 * level
	private static final int BRIEFINGS = 100;
	/**
	 * Other messages: id, first line, line count, achievement, rank, starts a level, resets the game.
	 */
	private static final int[][] MESSAGES = new int[][] {
			{ 15, 145, 3, -1, -1, 0, 0 },
			{ 16, 148, 3, -1, -1, 0, 0 },
			{ 17, 151, 3, -1, -1, 0, 0 },
			{ 20, 154, 3, -1, 1, 0, 0 },
			{ 21, 157, 3, -1, 2, 0, 0 },
			{ 22, 160, 3, -1, 3, 0, 0 },
			{ 23, 163, 3, -1, 4, 0, 0 },
			{ 30, 166, 3, 0, -1, 0, 0 },
			{ 31, 169, 3, 1, -1, 0, 0 },
			{ 32, 172, 3, 2, -1, 0, 0 },
			{ 33, 175, 3, 3, -1, 0, 0 },
			{ 40, 178, 7, -1, -1, 1, 1 },
			{ 41, 185, 3, -1, -1, 1, 1 },
			{ 50, 188, 2, -1, -1, 0, 0 } };

	/**
	 * A new ItemInfo for the message, or null for an unknown id. Level 0's briefing starts a new
	 * game.
	 */
	public static ItemInfo get(int id) {
		int[] row = null;
		// Game.levels has 15 rows, so ids 0 to 14 are briefings and id 15 is looked up in
		// MESSAGES.
		if (id >= 0 && id < Game.levels.length) {
			row = new int[] { id, BRIEFINGS + 3 * id, 3, -1, -1, 1, id == 0 ? 1 : 0 };
		}
		// The row == null test stops at the first match and skips the search for briefings.
		for (int i = 0; row == null && i < MESSAGES.length; i++) {
			if (MESSAGES[i][0] == id) {
				row = MESSAGES[i];
			}
		}
		if (row == null) {
			return null;
		}
		ItemInfo info = new ItemInfo();
		info.texts = new String[row[2]];
		for (int i = 0; i < row[2]; i++) {
			info.texts[i] = Strings.text[row[1] + i];
		}
		info.achievement = row[3];
		info.rank = row[4];
		info.startsLevel = row[5] == 1;
		info.resetsGame = row[6] == 1;
		return info;
	}
}
