/*
 * Drives a GameScreen through the emulator to check how the campaign, single-level and rush modes
 * finish, and that saved data survives a restart. Each test starts from Emulator.menu(), forces
 * game state through public fields or Emulator.set, then calls win and checks the resulting view,
 * message id or score table. Persistence is checked by calling saveData and reading a fresh screen
 * from Emulator.restart passed through Emulator.loaded, so the second screen can only know what
 * was stored.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ModesTest {
	/**
	 * Key codes handed to Emulator.press; every message and view in these tests is dismissed with
	 * LEFT_SOFT.
	 */
	private static final int SELECT = -5, LEFT_SOFT = -6;

	/**
	 * Ends the level the screen is on with the given score, as the game does, and closes view 24.
	 */
	private static void win(GameScreen screen, int score) throws Exception {
		// Both scores get the value, so one helper serves campaign, single-level and rush games
		// alike.
		screen.game.score = score;
		screen.game.rushScore = score;
		screen.scheduleAction(24, 0);
		// Waits at most 2000 for view 24 before the soft key closes it, so the assertions after
		// win see what follows that view.
		Emulator.runTo(screen, 24, 2000);
		Emulator.press(screen, LEFT_SOFT);
	}

	@Test
	public void campaignEndsWithTheTopTableWhenTheTotalEntersIt() throws Exception {
		GameScreen screen = Emulator.menu();
		screen.startNewGame();
		// Jumping to the last level makes this win end the whole campaign rather than move to the
		// next level.
		Emulator.set(screen, "level", new Integer(Game.levels.length - 1));
		Emulator.set(screen, "stars", new Integer(3));
		screen.game.player.hit = true;
		// With 900 already first, a total of 500 must land in place 1, as the assertion below
		// checks.
		screen.topScores[0] = 900;
		win(screen, 500);
		assertEquals(23, Emulator.view(screen));
		Emulator.press(screen, LEFT_SOFT);
		// Messages 17 and then 23 come in turn, each given 200 of running before the key dismisses
		// it.
		assertEquals(17, Emulator.messageId(screen));
		Emulator.run(screen, 200);
		Emulator.press(screen, LEFT_SOFT);
		assertEquals(23, Emulator.messageId(screen));
		Emulator.run(screen, 200);
		Emulator.press(screen, LEFT_SOFT);
		assertEquals(20, Emulator.view(screen));
		assertEquals(500, screen.topScores[1]);
		// A finished campaign leaves savedLevel at -1.
		assertEquals(-1, screen.savedLevel);

		// A single level's best, won first, must not give the campaign's total a place.
		screen = Emulator.menu();
		screen.startGame(1, 0);
		win(screen, 300);
		screen.startNewGame();
		Emulator.set(screen, "level", new Integer(Game.levels.length - 1));
		Emulator.set(screen, "stars", new Integer(4));
		screen.game.player.hit = true;
		// A table full of 900 leaves no place for 500, so the flow ends on view 0 instead of 20
		// and the last entry keeps 900.
		for (int i = 0; i < 10; i++) {
			screen.topScores[i] = 900;
		}
		win(screen, 500);
		Emulator.press(screen, LEFT_SOFT);
		Emulator.run(screen, 200);
		Emulator.press(screen, LEFT_SOFT);
		assertEquals(0, Emulator.view(screen));
		assertEquals(900, screen.topScores[9]);
	}

	@Test
	public void continueResumesTheSavedLevelAfterARestart() throws Exception {
		GameScreen screen = Emulator.menu();
		screen.startNewGame();
		Emulator.set(screen, "level", new Integer(3));
		screen.game.player.health = 7;
		screen.game.player.armor = 2;
		win(screen, 100);
		// Saved only after the win, so the stored state holds the health and armor set above.
		screen.saveData();

		screen = Emulator.loaded(Emulator.restart());
		Emulator.press(screen, SELECT);
		// After a restart the first menu entry reads Strings.text[0], and selecting it opens
		// message 4 with health 7 and armor 2 restored.
		assertEquals(Strings.text[0], screen.mainMenu.list.get(0).text);
		Emulator.press(screen, SELECT);
		assertEquals(4, Emulator.messageId(screen));
		assertEquals(7, screen.game.player.health);
		assertEquals(2, screen.game.player.armor);
	}

	@Test
	public void singleLevelKeepsOnlyABetterScore() throws Exception {
		GameScreen screen = Emulator.menu();
		screen.startGame(1, 0);
		win(screen, 300);
		assertEquals(21, Emulator.view(screen));
		// Zeroing the best and reloading proves the 300 was written to storage and not only kept
		// in memory.
		screen.levelBest[0] = 0;
		screen.loadData();
		assertEquals(300, screen.levelBest[0]);
		screen.startGame(1, 0);
		// An equal score is not better, so this second win ends on view 0 instead of view 21.
		win(screen, 300);
		assertEquals(0, Emulator.view(screen));
	}

	@Test
	public void rushRestartsOnALossAndRanksAWin() throws Exception {
		GameScreen screen = Emulator.menu();
		screen.startGame(2, 1);
		assertEquals(41, Emulator.messageId(screen));
		Emulator.run(screen, 200);
		Emulator.press(screen, LEFT_SOFT);
		// Key '7' is pressed once the opening message is gone; health 0 then ends the try, and the
		// game must come back in round 1 with state 10 instead of leaving the mode.
		Emulator.press(screen, '7');
		Emulator.run(screen, 1000);
		screen.game.player.health = 0;
		Emulator.run(screen, 1000);
		assertEquals(1, screen.game.round);
		assertEquals(10, screen.state);
		// A 900 already first puts the win of 400 in place 1, shown by view 22 and the full table
		// below.
		screen.rankScores[1][0] = 900;
		win(screen, 400);
		assertEquals(22, Emulator.view(screen));
		assertArrayEquals(new int[] { 900, 400, 0, 0, 0, 0, 0, 0, 0, 0 }, screen.rankScores[1]);
		screen.startGame(2, 1);
		// With every rank at 900 the same 400 ranks nowhere and the flow ends on view 0.
		for (int i = 0; i < 10; i++) {
			screen.rankScores[1][i] = 900;
		}
		win(screen, 400);
		assertEquals(0, Emulator.view(screen));
	}

	@Test
	public void savedDataLoadsBackEveryField() throws Exception {
		GameScreen screen = Emulator.menu();
		String[] ints = new String[] { "lastLevel", "savedLevel", "savedHealth", "savedArmor", "score", "hits",
				"kills", "bonusCount", "rareCount", "combo", "distance", "streak", "stars" };
		for (int i = 0; i < ints.length; i++) {
			// Each field gets its own value i + 1, so two fields swapped in saving or loading
			// would fail the check below.
			Emulator.set(screen, ints[i], new Integer(i + 1));
		}
		for (int i = 0; i < 10; i++) {
			// The tables get separate ranges 10, 20, 30, 40 and 50 on, so mixing up two tables
			// also fails.
			screen.topScores[i] = 10 + i;
			screen.rankScores[0][i] = 20 + i;
			screen.rankScores[1][i] = 30 + i;
			screen.rankScores[2][i] = 40 + i;
		}
		for (int i = 0; i < Game.levels.length; i++) {
			screen.levelBest[i] = 50 + i;
		}
		screen.audioEnabled = true;
		screen.tutorialDone = true;
		boolean[] achieved = (boolean[]) Emulator.get(screen, "achieved");
		achieved[1] = true;
		achieved[3] = true;
		screen.saveData();

		GameScreen loaded = Emulator.loaded(Emulator.restart());
		for (int i = 0; i < ints.length; i++) {
			assertEquals(ints[i], new Integer(i + 1), Emulator.get(loaded, ints[i]));
		}
		assertArrayEquals(screen.topScores, loaded.topScores);
		for (int i = 0; i < 3; i++) {
			assertArrayEquals(screen.rankScores[i], loaded.rankScores[i]);
		}
		assertArrayEquals(screen.levelBest, loaded.levelBest);
		assertTrue(loaded.audioEnabled);
		assertTrue(loaded.tutorialDone);
		// gameStarted is not set before saving, yet it must be true on the loaded screen.
		assertTrue(loaded.gameStarted);
		assertTrue(java.util.Arrays.equals(achieved, (boolean[]) Emulator.get(loaded, "achieved")));
	}
}
