/*
 * Drives the menus by key presses: the sound question, the three modes from the main menu, the
 * menu after a lost level, pausing, and the records view. Each case starts from a new menu screen
 * from Emulator with an emptied record store. It checks state, view and message ids, with texts
 * compared against Strings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MenuTest {
	/**
	 * Raw key codes sent to keyPressed. ScreenHost maps -6 and -7 to the soft keys and passes the
	 * others to getGameAction.
	 */
	private static final int UP = -1, DOWN = -2, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	private static GameScreen choose(GameScreen screen, int[] keys) {
		for (int i = 0; i < keys.length; i++) {
			Emulator.press(screen, keys[i]);
		}
		return screen;
	}

	/**
	 * Starts a level from its message and plays until its health runs out.
	 */
	private static void lose(GameScreen screen) throws Exception {
		// 200 ms lets the message's loading steps run before the left soft key closes it.
		Emulator.run(screen, 200);
		Emulator.press(screen, LEFT_SOFT);
		loseAgain(screen);
	}

	/**
	 * Starts the loaded level with a key and plays until its health runs out.
	 */
	private static void loseAgain(GameScreen screen) throws Exception {
		Emulator.press(screen, '7');
		Emulator.run(screen, 1000);
		// Setting health to 0 ends the level without playing it out. runTo then waits up to 5 s
		// for view 16, holding fire while in play.
		screen.game.player.health = 0;
		Emulator.runTo(screen, 16, 5000);
	}

	@Test
	public void soundQuestionThenTheMenuStartsEachMode() throws Exception {
		GameScreen screen = Emulator.loaded(Emulator.screen());
		assertEquals(30, Emulator.view(screen));
		Emulator.press(screen, SELECT);
		assertTrue(screen.audioEnabled);
		assertEquals(0, Emulator.view(screen));
		assertEquals(Strings.text[1], screen.mainMenu.list.get(0).text);
		// This sequence picks mode 0 with the tutorial marked done, so the game opens on message 0
		// rather than the tutorial's message 40.
		choose(screen, new int[] { SELECT, DOWN, LEFT_SOFT });
		assertEquals(0, screen.gameMode);
		assertTrue(screen.tutorialDone);
		assertEquals(0, Emulator.messageId(screen));

		screen = Emulator.menu();
		// With lastLevel 7, the second entry's list has 8 entries, and UP from the first picks the
		// one that opens message 7.
		screen.lastLevel = 7;
		choose(screen, new int[] { DOWN, SELECT });
		assertEquals(8, screen.mainMenu.list.size());
		choose(screen, new int[] { UP, SELECT });
		assertEquals(1, screen.gameMode);
		assertEquals(7, Emulator.messageId(screen));

		screen = Emulator.menu();
		screen.lastLevel = 7;
		choose(screen, new int[] { DOWN, DOWN, SELECT });
		assertEquals(2, screen.mainMenu.list.size());
		choose(screen, new int[] { DOWN, SELECT });
		assertEquals(2, screen.gameMode);
		// The third entry's list has two choices. The second sets mode 2 and level 5 and opens
		// message 41.
		assertEquals(41, Emulator.messageId(screen));
		assertEquals(5, ((Integer) Emulator.get(screen, "level")).intValue());

		screen = Emulator.menu();
		// The right soft key backs out of that list to view 0.
		choose(screen, new int[] { DOWN, DOWN, SELECT, RIGHT_SOFT });
		assertEquals(0, Emulator.view(screen));
	}

	@Test
	public void lostLevelOffersARetryOnlyInTheCampaign() throws Exception {
		GameScreen screen = Emulator.menu();
		// Starts a campaign game. After the loss, the menu title is text 20 and its first entry
		// text 19, which leads back to message 0 in state 8.
		choose(screen, new int[] { SELECT, DOWN, SELECT });
		lose(screen);
		assertEquals(Strings.text[20], screen.mainMenu.list.title);
		assertEquals(Strings.text[19], screen.mainMenu.list.get(0).text);
		Emulator.press(screen, SELECT);
		assertEquals(0, Emulator.messageId(screen));
		assertEquals(8, screen.state);

		// level 4 restarts once without view 16, then a second loss shows it
		screen.savedLevel = 4;
		screen.continueGame();
		lose(screen);
		assertTrue(screen.game.retry);
		// On this loss retry is set, and state 10 with view 15 appears instead of view 16.
		assertEquals(10, screen.state);
		assertEquals(15, Emulator.view(screen));
		loseAgain(screen);
		assertEquals(16, Emulator.view(screen));
		assertEquals(Strings.text[19], screen.mainMenu.list.get(0).text);

		screen = Emulator.menu();
		// In the second mode the menu after a loss has one entry, which returns to the main menu.
		choose(screen, new int[] { DOWN, SELECT, SELECT });
		lose(screen);
		assertEquals(1, screen.mainMenu.list.size());
		Emulator.press(screen, SELECT);
		assertEquals(0, Emulator.view(screen));
	}

	@Test
	public void pauseThenContinueReturnsToPlay() throws Exception {
		GameScreen screen = Emulator.menu();
		// Same message and start keys as lose. 1000 ms later the screen is in play, state 4.
		screen.startGame(1, 0);
		Emulator.run(screen, 200);
		Emulator.press(screen, LEFT_SOFT);
		Emulator.press(screen, '7');
		Emulator.run(screen, 1000);
		assertEquals(4, screen.state);
		// The right soft key leads to view 29, where select goes back to play.
		Emulator.press(screen, RIGHT_SOFT);
		Emulator.runTo(screen, 29, 2000);
		assertEquals(29, Emulator.view(screen));
		Emulator.press(screen, SELECT);
		Emulator.run(screen, 1000);
		assertEquals(4, screen.state);

		Emulator.press(screen, LEFT_SOFT);
		Emulator.runTo(screen, 29, 2000);
		// Down and select pick the second entry. That sets game.quit and leads to view 16 with
		// title text 21 and the game no longer active.
		Emulator.press(screen, DOWN);
		Emulator.press(screen, SELECT);
		assertTrue(screen.game.quit);
		Emulator.runTo(screen, 16, 2000);
		assertEquals(Strings.text[21], screen.mainMenu.list.title);
		assertFalse(screen.game.active);
	}

	@Test
	public void recordsShowEveryTableThenReturnToTheMenu() throws Exception {
		GameScreen screen = Emulator.menu();
		// Scores are written straight into the tables so the records view has known lines to look
		// for.
		screen.topScores[0] = 700;
		screen.levelBest[2] = 350;
		screen.rankScores[1][0] = 420;
		choose(screen, new int[] { DOWN, DOWN, DOWN, SELECT });
		assertEquals(32, Emulator.view(screen));
		List lines = Arrays.asList(((MultiLineText) Emulator.get(Emulator.get(screen, "gameView"), "text")).lines);
		// A table's heading line is followed by its entries as "rank. score". A level best shows
		// as the level's name text, a colon and the score.
		assertEquals("1. 700", lines.get(lines.indexOf(Strings.text[31]) + 1));
		assertTrue(lines.contains(Strings.text[284] + ": 350"));
		// Rank tables are headed by text 33 and a range; rankScores[1] is the one headed 6-10.
		assertEquals("1. 420", lines.get(lines.indexOf(Strings.text[33] + " 6-10") + 1));
		Emulator.press(screen, SELECT);
		assertEquals(0, Emulator.view(screen));
	}
}
