package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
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
		Emulator.run(screen, 200);
		Emulator.press(screen, LEFT_SOFT);
		Emulator.press(screen, '7');
		Emulator.run(screen, 1000);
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
		choose(screen, new int[] { SELECT, DOWN, LEFT_SOFT });
		assertEquals(0, screen.gameMode);
		assertTrue(screen.tutorialDone);
		assertEquals(0, Emulator.messageId(screen));

		screen = Emulator.menu();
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
		assertEquals(41, Emulator.messageId(screen));
		assertEquals(5, ((Integer) Emulator.get(screen, "level")).intValue());

		screen = Emulator.menu();
		choose(screen, new int[] { DOWN, DOWN, SELECT, RIGHT_SOFT });
		assertEquals(0, Emulator.view(screen));
	}

	@Test
	public void lostLevelOffersARetryOnlyInTheCampaign() throws Exception {
		GameScreen screen = Emulator.menu();
		choose(screen, new int[] { SELECT, DOWN, SELECT });
		lose(screen);
		assertEquals(Strings.text[20], screen.mainMenu.list.title);
		assertEquals(Strings.text[19], screen.mainMenu.list.get(0).text);
		Emulator.press(screen, SELECT);
		assertEquals(0, Emulator.messageId(screen));
		assertEquals(8, screen.state);

		screen = Emulator.menu();
		choose(screen, new int[] { DOWN, SELECT, SELECT });
		lose(screen);
		assertEquals(1, screen.mainMenu.list.size());
		Emulator.press(screen, SELECT);
		assertEquals(0, Emulator.view(screen));
	}

	@Test
	public void pauseThenContinueReturnsToPlay() throws Exception {
		GameScreen screen = Emulator.menu();
		screen.startGame(1, 0);
		Emulator.run(screen, 200);
		Emulator.press(screen, LEFT_SOFT);
		Emulator.press(screen, '7');
		Emulator.run(screen, 1000);
		assertEquals(4, screen.state);
		Emulator.press(screen, RIGHT_SOFT);
		Emulator.runTo(screen, 29, 2000);
		assertEquals(29, Emulator.view(screen));
		Emulator.press(screen, SELECT);
		Emulator.run(screen, 1000);
		assertEquals(4, screen.state);

		Emulator.press(screen, LEFT_SOFT);
		Emulator.runTo(screen, 29, 2000);
		Emulator.press(screen, DOWN);
		Emulator.press(screen, SELECT);
		assertTrue(screen.game.quit);
		Emulator.runTo(screen, 16, 2000);
		assertEquals(Strings.text[21], screen.mainMenu.list.title);
		assertFalse(screen.game.active);
	}

	@Test
	public void multiLineTextIsItsWidestLineByItsLines() throws Exception {
		Emulator.start();
		Startup.init();
		MultiLineText text = new MultiLineText(new String[] { "ab", "abcdef", "abc" }, Assets.font, 0);
		assertEquals(Assets.font.stringWidth("abcdef"), text.width);
		assertEquals(3 * Assets.font.getHeight(), text.height);
		MultiLineText none = new MultiLineText(null, Assets.font, 0);
		assertEquals(0, none.height);
		assertNull(none.lines);
	}
}
