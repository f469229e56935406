/*
 * Plain data filled by ItemTable.get: texts holds the message's lines in order, and -1 means no
 * achievement or rank.
 */
package unnamed;

/**
 * A message: its lines, the achievement (0-3) or rank (0-4) it gives, -1 for none, and whether
 * closing it starts a level or resets the game.
 */
public final class ItemInfo {
	public String[] texts;
	public int achievement;
	public int rank;
	public boolean startsLevel;
	public boolean resetsGame;
}
