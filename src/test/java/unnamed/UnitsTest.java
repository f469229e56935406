/*
 * Checks single units against a loaded emulator game: the player's armor and health, when a
 * projectile counts as on screen, and how Walker, Launcher, Flyer2 and Platform act. level builds
 * a game and repeats startLevel until it returns true; run advances one unit in steps of 40, so
 * 20000 means 500 updates. New shots are counted in game.shots, and positions are written in 8-bit
 * fixed point.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class UnitsTest {
	private static Game level(int level) throws Exception {
		Game game = Emulator.loaded(Emulator.screen()).game;
		// startLevel returns false while its work is unfinished, so it is called until it reports
		// done.
		while (!game.startLevel(level)) {
			// steps
		}
		return game;
	}

	private static void run(Mobile unit, int ms) {
		for (int t = 0; t < ms; t += 40) {
			unit.update(40);
		}
	}

	@Test
	public void aLevelIsPlayedToItsEnd() throws Exception {
		GameScreen screen = Emulator.menu();
		screen.startNewGame();
		Emulator.run(screen, 200);
		// -6 is the left soft key, which dismisses the opening message; after it the screen must
		// be in state 10.
		Emulator.press(screen, -6);
		Emulator.run(screen, 200);
		assertEquals(10, screen.state);
		Emulator.press(screen, '7');
		// The level is left to play itself after key '7', for at most 60000, until view 24 shows.
		Emulator.runTo(screen, 24, 60000);
		assertEquals(24, Emulator.view(screen));
		assertFalse(screen.game.player.active);
		assertTrue(screen.game.distance > 0);
		Emulator.press(screen, -6);
		assertEquals(23, Emulator.view(screen));
		assertEquals(1, screen.lastLevel);
	}

	@Test
	public void armorTakesAHitBeforeHealth() throws Exception {
		Game game = level(0);
		game.player.hit(4);
		assertEquals(2, game.player.armor);
		assertEquals(Player.MAX_HEALTH, game.player.health);
		assertTrue(game.player.hit);
		assertTrue(game.phaseOn);
		// The second hit of 4 finds only 2 armor: armor takes 2 and drops to 0, health takes the
		// other 2.
		game.player.hit(4);
		assertEquals(0, game.player.armor);
		assertEquals(Player.MAX_HEALTH - 2, game.player.health);
	}

	@Test
	public void projectileLeavesTheScreenOnlyPastTheEdgeItMovesTo() throws Exception {
		Emulator.start();
		Rock rock = new Rock(level(0));
		rock.launch(new SpriteFrame(Image.createImage(10, 10), 0, 0), 0, -1);
		// A 10 by 10 frame is off screen only when it lies wholly past an edge and moves away from
		// the screen or stands still; for example x -11 moving right still counts as on screen.
		int[][] cases = new int[][] {
				// x, y, vx, vy, on screen
				{ -11, 50, -1, 0, 0 }, { -10, 50, -1, 0, 1 }, { 209, 50, -1, 0, 1 },
				{ 209, 50, 1, 0, 0 }, { 208, 50, 1, 0, 1 }, { -11, 50, 1, 0, 1 },
				{ -11, 50, 0, 0, 0 }, { 209, 50, 0, 0, 0 }, { 100, 50, 0, 0, 1 },
				{ 100, -11, 0, -1, 0 }, { 100, -10, 0, -1, 1 }, { 100, 209, 0, 1, 0 },
				{ 100, 208, 0, 1, 1 }, { 100, -11, 0, 0, 0 }, { 100, 209, 0, 0, 0 } };
		for (int i = 0; i < cases.length; i++) {
			int[] c = cases[i];
			// Coordinates go in as 8-bit fixed point, hence the shift.
			rock.setPosition(c[0] << 8, c[1] << 8);
			rock.vx = c[2];
			rock.vy = c[3];
			assertEquals("case " + i, c[4] == 1, rock.isOnScreen());
		}
	}

	@Test
	public void walkerTurnsBackWhenHitOnItsSecondLegOnly() throws Exception {
		Game game = level(0);
		Walker walker = new Walker(new Walker(game, 1));
		walker.reset();
		walker.hitPoints = 10;
		// A hit on leg 0 leaves dir at 1.
		walker.takeHit(1);
		assertEquals(1, walker.dir);
		Emulator.set(walker, "legIndex", new Integer(1));
		// A hit on leg 1 turns the walker to dir 0 and resets legIndex to 0, so the next hit lands
		// on leg 0 and keeps dir 0.
		walker.takeHit(1);
		assertEquals(0, walker.dir);
		assertEquals(0, ((Integer) Emulator.get(walker, "legIndex")).intValue());
		walker.takeHit(1);
		assertEquals(0, walker.dir);
	}

	@Test
	public void launcherFiresSixShots() throws Exception {
		Game game = level(0);
		Launcher launcher = new Launcher(new Launcher(game, 0));
		launcher.reset();
		run(launcher, 20000);
		// 500 updates produce exactly six shots, and they are marked hostile.
		assertEquals(6, game.shots.size());
		assertTrue(((Shot) game.shots.elementAt(0)).hostile);
	}

	@Test
	public void flyer2FiresTwoSidewaysShots() throws Exception {
		Game game = level(5);
		Flyer2 flyer = new Flyer2(new Flyer2(game, 1));
		flyer.reset();
		run(flyer, 20000);
		assertEquals(2, game.shots.size());
		for (int i = 0; i < 2; i++) {
			Shot shot = (Shot) game.shots.elementAt(i);
			// Each shot moves at shotSpeed in y and never faster than that in x.
			assertEquals(flyer.mover.shotSpeed, shot.vy);
			assertTrue(Math.abs(shot.vx) <= flyer.mover.shotSpeed);
		}
	}

	@Test
	public void platformCostsThePlayerFourOnce() throws Exception {
		Game game = level(3);
		Platform platform = new Platform(new Platform(game));
		platform.reset();
		Mobile body = game.player.body;
		// Placing the platform at the player's body x makes the next update touch the player.
		platform.setPosition(body.x, platform.y);
		platform.update(40);
		assertEquals(Player.MAX_ARMOR - 4, game.player.armor);
		assertTrue(platform.dead);
		// The platform is dead after its first hit, so a second update must not cost armor or
		// health again.
		platform.update(40);
		assertEquals(Player.MAX_ARMOR - 4, game.player.armor);
		assertEquals(Player.MAX_HEALTH, game.player.health);
	}
}
