/*
 * Checks startup and resources: the midlet's screen passing from splash to loading to the menu,
 * reading a language file into Strings.text, and a sound that cannot load. Startup polls the live
 * display and screen state against the wall clock, so that test takes several seconds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartupTest {
	@Test
	public void startShowsSplashLoadingThenTheSoundQuestion() throws Exception {
		GameMidlet midlet = Emulator.midlet();
		midlet.startApp();
		Display display = Display.getDisplay(midlet);
		// Waits up to 100 rounds of 10 ms for the display to get a current screen.
		for (int i = 0; i < 100 && display.getCurrent() == null; i++) {
			Thread.sleep(10);
		}
		GameScreen screen = (GameScreen) ((ScreenHost) display.getCurrent()).screen;
		long start = System.currentTimeMillis();
		long loading = 0;
		// Polls for up to 20 s until state 3, noting the first time state 2, the loading, is seen.
		while (System.currentTimeMillis() < start + 20000 && screen.state != 3) {
			if (loading == 0 && screen.state == 2) {
				loading = System.currentTimeMillis();
			}
			Thread.sleep(2);
		}
		// the logo holds the white splash for 3 s before the loading
		assertTrue(loading - start >= GameScreen.SPLASH_DURATION);
		assertEquals(3, screen.state);
		assertEquals(30, Emulator.view(screen));
		assertEquals(Strings.text[13], screen.mainMenu.list.title);
	}

	@Test
	public void languageFileFillsTheIdsTheGameReads() throws Exception {
		Strings.load("/lang/ru.lng");
		assertEquals("Загрузка...", Strings.text[53]);
		assertEquals("Нажмите любую клавишу", Strings.text[54]);
		assertEquals("Рядовой", Strings.text[94]);
		assertEquals("Полковник", Strings.text[98]);
		assertEquals("Предгорья", Strings.text[282]);
		assertEquals("Последний рубеж", Strings.text[282 + Game.levels.length - 1]);
		// Id 55 is not filled by the file, so it stays null.
		assertNull(Strings.text[55]);
	}

	@Test(expected = IOException.class)
	public void aMissingLanguageFileFails() throws Exception {
		Strings.load("/lang/none.lng");
	}

	@Test
	public void aSoundThatCannotPlayIsLoggedAndSkipped() {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// SoundPlayer writes its warning to System.out, so output is captured here and put back in
		// finally even if a call throws.
		System.setOut(new PrintStream(log));
		try {
			SoundPlayer sound = new SoundPlayer(new String[] { "/sounds/none.wav" }, new String[] { "audio/x-wav" },
					new int[] { 44 });
			sound.prepare(0);
			// After the failed prepare, play, pause, resume and stop must each return without
			// throwing.
			sound.play(0, -1);
			sound.pause();
			sound.resume();
			sound.stop();
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString().startsWith("WARNING: Sound /sounds/none.wav"));
	}
}
