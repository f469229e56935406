/*
 * Checks the scenes: loading that takes several calls of load(), the parallax ring of background
 * slots, and where AlpsBackground inserts a new rock. Scenes come from a loaded emulator game;
 * private fields are read and changed through Emulator.get, and the private spawnActor is called
 * by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Test;

public class SceneTest {
	/**
	 * Counts load() calls, the last one that returns true included; a scene that never reports
	 * done would keep this loop running forever.
	 */
	private static int loadSteps(Scene scene) {
		int steps = 1;
		while (!scene.load()) {
			steps++;
		}
		return steps;
	}

	@Test
	public void scenesLoadStepByStepFromTheShippedIndexes() throws Exception {
		Game game = Emulator.loaded(Emulator.screen()).game;
		Scene alps = new AlpsBackground(game);
		assertEquals(5, loadSteps(alps));
		assertEquals(208 - 12 / 3, alps.trailY);
		assertEquals(40 + 40 + 8, alps.baseY);
		// the steps start over for a later load
		assertEquals(5, loadSteps(alps));
		Scene parallax = new ParallaxScene(game);
		assertEquals(5, loadSteps(parallax));
		assertEquals(208 - 16 / 3, parallax.trailY);
		assertEquals(208 - 16, parallax.baseY);
	}

	@Test
	public void parallaxRingRerandomisesTheSlotThatLeftTheScreen() throws Exception {
		GameScreen screen = Emulator.loaded(Emulator.screen());
		Game game = screen.game;
		// startLevel is called twice before the level's scene is used.
		game.startLevel(3);
		game.startLevel(3);
		Scene scene = game.scene;
		int[][] layout = (int[][]) Emulator.get(scene, "bgLayout");
		// Slot 0 gets width 0 and slot 1 the mark 999, so the switch to slot 1 shows up in
		// bgScrollX.
		layout[0][0] = 0;
		layout[0][1] = 999;
		int width = 12;
		// Ticks 1 to 11 must leave bgIndex at 0; only the twelfth call, with tick equal to width,
		// moves the ring on.
		for (int tick = 1; tick < width; tick++) {
			scene.update(40, tick);
		}
		assertEquals(0, ((Integer) Emulator.get(scene, "bgIndex")).intValue());
		scene.update(40, width);
		assertEquals(1, ((Integer) Emulator.get(scene, "bgIndex")).intValue());
		assertEquals(999, ((Integer) Emulator.get(scene, "bgScrollX")).intValue());
		// The slot that left the screen gets a new random width below minBgWidth in place of 999.
		assertTrue(layout[0][1] < ((Integer) Emulator.get(scene, "minBgWidth")).intValue());
	}

	@Test
	public void alpsPutsANewRockBeforeTheLastSlowerOne() throws Exception {
		Game game = Emulator.loaded(Emulator.screen()).game;
		game.startLevel(0);
		game.startLevel(0);
		Vector actors = (Vector) Emulator.get(game.scene, "actors");
		Method spawn = AlpsBackground.class.getDeclaredMethod("spawnActor");
		spawn.setAccessible(true);
		// new rocks drift left at 3 to 6 / 256 px per ms
		for (int i = 0; i < actors.size(); i++) {
			((Rock) actors.elementAt(i)).vx = -100;
		}
		Rock last = (Rock) actors.lastElement();
		spawn.invoke(game.scene);
		assertSame(last, actors.lastElement());
		assertTrue(((Rock) actors.elementAt(actors.size() - 2)).vx > -100);
		for (int i = 0; i < actors.size(); i++) {
			((Rock) actors.elementAt(i)).vx = 100;
		}
		spawn.invoke(game.scene);
		assertTrue(((Rock) actors.lastElement()).vx < 0);
		assertEquals(208 << 8, ((Rock) actors.lastElement()).x);
	}
}
