/*
 * Checks the messages around levels: the tutorial and the first briefing, an achievement message
 * that saves its flag, and the rank name substituted into texts. It also checks that every message
 * in the table has all its lines in the Russian strings file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MessageTest {
	private static final int LEFT_SOFT = -6;

	/**
	 * Runs the message's loading steps and closes it.
	 */
	private static void close(GameScreen screen) {
		// 200 ms lets the message load before the left soft key closes it.
		Emulator.run(screen, 200);
		Emulator.press(screen, LEFT_SOFT);
	}

	@Test
	public void tutorialLeadsToAnUnnamedFirstLevelOnce() throws Exception {
		GameScreen screen = Emulator.menu();
		screen.startGame(0, 0);
		assertEquals(40, Emulator.messageId(screen));
		Emulator.run(screen, 200);
		// Message 40 shows in state 9 with view 15 and text 178 as its first line. Closing it
		// moves to state 6 with the tutorial not yet done.
		assertEquals(9, screen.state);
		assertEquals(15, Emulator.view(screen));
		assertEquals(Strings.text[178], screen.selectedItem.texts[0]);
		Emulator.press(screen, LEFT_SOFT);
		assertEquals(6, screen.state);
		assertFalse(screen.tutorialDone);

		// scheduleAction(24, 0) brings up view 24 without playing the tutorial. Closing it marks
		// the tutorial done and leads through view 23 to message 1.
		screen.scheduleAction(24, 0);
		Emulator.runTo(screen, 24, 2000);
		Emulator.press(screen, LEFT_SOFT);
		assertTrue(screen.tutorialDone);
		assertEquals(23, Emulator.view(screen));
		Emulator.press(screen, LEFT_SOFT);
		assertEquals(1, Emulator.messageId(screen));
	}

	@Test
	public void newGameWithoutTutorialOpensWithTheFirstBriefing() throws Exception {
		GameScreen screen = Emulator.menu();
		screen.startNewGame();
		assertEquals(0, Emulator.messageId(screen));
		assertTrue(screen.tutorialDone);
		// Health is lowered before closing, to show that the next level starts again at
		// MAX_HEALTH.
		screen.game.player.health = 3;
		close(screen);
		Emulator.run(screen, 200);
		assertEquals(10, screen.state);
		assertEquals(Player.MAX_HEALTH, screen.game.player.health);
	}

	@Test
	public void closingAnAchievementSavesItsFlag() throws Exception {
		GameScreen screen = Emulator.menu();
		screen.startNewGame();
		// Level 2 with advance opens message 32 ahead of message 2. Closing it saves the flag, so
		// clearing the flag in memory and reloading brings it back.
		Emulator.set(screen, "level", new Integer(2));
		screen.advance();
		assertEquals(32, Emulator.messageId(screen));
		Emulator.run(screen, 200);
		assertNotNull(screen.itemPanel);
		Emulator.press(screen, LEFT_SOFT);
		assertEquals(2, Emulator.messageId(screen));
		boolean[] achieved = (boolean[]) Emulator.get(screen, "achieved");
		achieved[2] = false;
		screen.loadData();
		assertTrue(achieved[2]);
	}

	@Test
	public void rankNameFollowsStarsOnlyInTheCampaign() throws Exception {
		GameScreen screen = Emulator.menu();
		Emulator.set(screen, "stars", new Integer(2));
		screen.gameMode = 0;
		// In mode 0 with 2 stars, every #rank becomes text 96. In mode 2 it becomes text 94
		// whatever the stars.
		assertEquals(Strings.text[96] + " / " + Strings.text[96], screen.substituteRank("#rank / #rank"));
		screen.gameMode = 2;
		assertEquals("<" + Strings.text[94] + ">", screen.substituteRank("<#rank>"));
	}

	@Test
	public void everyMessageHasItsLines() throws Exception {
		Strings.load("/lang/ru.lng");
		// Message ids outside the level range, checked after the level ids 0 to levels.length - 1.
		int[] ids = new int[] { 15, 16, 17, 20, 21, 22, 23, 30, 31, 32, 33, 40, 41, 50 };
		// One loop covers both sets: while i is below levels.length it is a level id, and after
		// that it indexes into ids.
		for (int i = 0; i < Game.levels.length + ids.length; i++) {
			int id = i < Game.levels.length ? i : ids[i - Game.levels.length];
			ItemInfo info = ItemTable.get(id);
			for (int line = 0; line < info.texts.length; line++) {
				assertNotNull("message " + id, info.texts[line]);
			}
		}
	}
}
