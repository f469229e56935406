/*
 * Runs one level of play. isLoaded is polled until true, then startLevel until true, then update
 * and paint run once a frame. update reads the host's keys, drives the player's body, moves shots
 * and tests them against the player or the enemies, moves the enemies and drops those gone, then
 * spawnWaves feeds enemies from the level's wave list and tells the screen when the level is won;
 * lost health is reported from update. Positions are fixed point in 1/256 px, so pixel boxes are
 * shifted left by 8 before the collision tests.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The play: the level's scene, the player's unit, the enemies in waves and the shots.
 */
public final class Game {
	// scenes, player's units and enemy kinds named in levels
	private static final int ALPS = 0, PARALLAX = 1;
	/**
	 * Indices into bodies, the player's two units.
	 */
	private static final int TURRET = 0, WALKER2 = 1;
	private static final int FLYER = 0, WALKER = 1, LAUNCHER = 2, FLYER2 = 3, PLATFORM = 4;
	/**
	 * Each level: its scene, the player's unit, then its waves as pairs of enemy kind and count.
	 */
	public static final int[][] levels = new int[][] {
			{ ALPS, TURRET, FLYER, 6 },
			{ ALPS, TURRET, FLYER, 6, WALKER, 4 },
			{ ALPS, TURRET, WALKER, 6, FLYER, 6 },
			{ PARALLAX, WALKER2, FLYER, 6, PLATFORM, 2, WALKER, 4 },
			{ ALPS, TURRET, LAUNCHER, 3, FLYER, 8, WALKER, 4 },
			{ PARALLAX, WALKER2, FLYER2, 4, FLYER, 8, PLATFORM, 3 },
			{ ALPS, TURRET, WALKER, 8, LAUNCHER, 4, FLYER, 6 },
			{ PARALLAX, WALKER2, FLYER, 8, FLYER2, 5, PLATFORM, 3, WALKER, 4 },
			{ ALPS, TURRET, LAUNCHER, 5, WALKER, 8, FLYER, 8 },
			{ PARALLAX, WALKER2, FLYER2, 6, PLATFORM, 4, FLYER, 8, LAUNCHER, 4 },
			{ ALPS, TURRET, FLYER, 10, WALKER, 8, LAUNCHER, 6 },
			{ PARALLAX, WALKER2, FLYER2, 8, WALKER, 8, PLATFORM, 5, FLYER, 6 },
			{ ALPS, TURRET, LAUNCHER, 8, FLYER, 10, WALKER, 10 },
			{ PARALLAX, WALKER2, FLYER2, 8, FLYER, 10, PLATFORM, 5, WALKER, 8 },
			{ PARALLAX, WALKER2, LAUNCHER, 8, FLYER2, 8, WALKER, 10, FLYER, 10, PLATFORM, 4 } };
	// the design area is 176 x 208 px
	private static final int DESIGN_WIDTH = 176;
	private static final int DESIGN_HEIGHT = 208;
	// ms the player cannot be hit after a hit
	public static final int PHASE_TIME = 1500;
	/**
	 * ms between two enemies of the same wave.
	 */
	private static final int SPAWN_TIME = 1200;
	/**
	 * A kill no more than this many ms after the previous kill counts as a combo.
	 */
	private static final int COMBO_TIME = 1000;
	/**
	 * Points added to score and rushScore for a wave with no escape.
	 */
	private static final int WAVE_BONUS = 100;
	// kinds of this type and above are rare
	private static final int RARE_TYPE = 17;
	/**
	 * scale(20) = 20 * 208 / 176 = 23 with integer division.
	 */
	private static final int PLAYER_SPEED = scale(20);
	private static final int SHOT_FRAMES = 120;
	/**
	 * random and randomSign need this set before they are called.
	 */
	public static Random generator;

	public GameScreen screen;
	private ScreenHost host;
	public Assets assets;
	public Scene scene;
	public Player player;
	/**
	 * Counts update calls; the fire period is measured in these frames.
	 */
	public int frameCounter;
	// the player cannot be hit now
	public boolean phaseOn;
	public int phaseTime;
	public boolean retry;
	public boolean quit;
	public boolean active;
	public int round;
	/**
	 * All reset by resetStats, but startLevel carries rushScore over into the next level.
	 */
	public int score, hits, kills, bonuses, rares, combos, distance, rushScore;
	/**
	 * Enemies, kept in ascending drawLayer order so paint draws lower layers first.
	 */
	public Vector units = new Vector();
	public Vector shots = new Vector();
	public SpriteFrame[] shotFrames;
	private Scene[] scenes;
	private Mobile[] bodies;
	private Mobile[][] prototypes;
	private int loadStep;
	private int startStep;
	private int level;
	private int wave;
	private int spawned;
	private int spawnTime;
	// enemies spawned in the level, of total
	private int progress;
	/**
	 * Sum of all wave counts of the level; the progress bar shows progress / total.
	 */
	private int total;
	// an enemy of this wave got away
	private boolean escaped;
	/**
	 * ms since the level started, the clock for combos.
	 */
	private int time;
	private int lastKill;
	/**
	 * frameCounter at the last shot.
	 */
	private int lastShot;

	public Game(GameScreen screen, ScreenHost host) {
		this.screen = screen;
		this.host = host;
		player = new Player(this);
	}

	public static int random(int n) {
		return generator.nextInt(n);
	}

	public static int randomSign() {
		return generator.nextInt(2) == 0 ? -1 : 1;
	}

	// speeds along the ground
	public static int scale(int value) {
		return scaleX(value);
	}

	// entry offsets and shot speeds
	public static int scaleOffset(int value) {
		return scaleY(value);
	}

	public static int scaleX(int value) {
		// Scales a design-width value to 208 px, e.g. 176 becomes 208 and 88 becomes 104.
		return value * 208 / DESIGN_WIDTH;
	}

	public static int scaleY(int value) {
		// With DESIGN_HEIGHT 208 this returns value unchanged as long as value * 208 fits in an
		// int.
		return value * 208 / DESIGN_HEIGHT;
	}

	public int getCenterX() {
		return screen.width / 2;
	}

	/**
	 * The height of the view above the scene's ground line.
	 */
	public int viewHeight() {
		return scene.baseY;
	}

	/**
	 * Loads one step a call: the sprite set, the units and the scenes. True when all is loaded.
	 */
	public boolean isLoaded() {
		// Each call does one step and returns false, so the caller can draw between steps; from
		// step 6 on it returns true.
		switch (loadStep) {
			case 0:
				assets = new Assets();
				break;
			case 1:
				// The four shot frames are sprite ids 120 to 123.
				for (int i = 0; i < 4; i++) {
					assets.loader.queue(SHOT_FRAMES + i);
				}
				shotFrames = assets.loader.loadAll();
				bodies = new Mobile[] { new Turret(this), new Walker2(this) };
				break;
			case 2:
				prototypes = new Mobile[5][];
				prototypes[FLYER] = new Mobile[] { new Flyer(this, 0), new Flyer(this, 1) };
				prototypes[WALKER] = new Mobile[] { new Walker(this, 0), new Walker(this, 1) };
				prototypes[LAUNCHER] = new Mobile[] { new Launcher(this, 0), new Launcher(this, 1) };
				prototypes[FLYER2] = new Mobile[] { new Flyer2(this, 0), new Flyer2(this, 1) };
				prototypes[PLATFORM] = new Mobile[] { new Platform(this) };
				break;
			case 3:
				scenes = new Scene[] { new AlpsBackground(this), new ParallaxScene(this) };
				break;
			case 4:
			case 5:
				// A scene may need several calls to load; loadStep only moves on once load returns
				// true.
				if (!scenes[loadStep - 4].load()) {
					return false;
				}
				break;
			default:
				return true;
		}
		loadStep++;
		return false;
	}

	/**
	 * Sets up the level in two steps. True once it is ready to play.
	 */
	public boolean startLevel(int level) {
		// The first call sets up the level and returns false; the second resets the scene,
		// activates the player and returns true, and clears startStep for the next level.
		if (startStep == 0) {
			this.level = level;
			scene = scenes[levels[level][0]];
			player.body = bodies[levels[level][1]];
			units.removeAllElements();
			shots.removeAllElements();
			// resetStats clears rushScore too, so it is saved and restored to run across the
			// levels of a rush.
			int rush = rushScore;
			resetStats();
			rushScore = rush;
			// a level never starts with the player out of health
			if (player.health <= 0) {
				reset();
			}
			player.hit = false;
			phaseOn = false;
			quit = false;
			active = true;
			wave = 0;
			spawned = 0;
			spawnTime = 0;
			escaped = false;
			progress = 0;
			total = 0;
			// Wave counts sit at indices 3, 5, 7 and so on; { ALPS, TURRET, FLYER, 6, WALKER, 4 }
			// gives total 10.
			for (int i = 3; i < levels[level].length; i += 2) {
				total += levels[level][i];
			}
			time = 0;
			// Set so that no first kill is a combo: a kill at time 0 gives 0 - (-1001) = 1001,
			// above 1000.
			lastKill = -COMBO_TIME - 1;
			player.body.reset();
			startStep++;
			return false;
		}
		scene.reset();
		player.active = true;
		startStep = 0;
		return true;
	}

	/**
	 * New game: full health and armor.
	 */
	public void reset() {
		player.health = Player.MAX_HEALTH;
		player.armor = Player.MAX_ARMOR;
	}

	public void resetStats() {
		score = 0;
		hits = 0;
		kills = 0;
		bonuses = 0;
		rares = 0;
		combos = 0;
		distance = 0;
		rushScore = 0;
	}

	public void update(long elapsed) {
		frameCounter++;
		time += elapsed;
		// takePressed hands over the new presses; each one is seen by one caller only.
		int pressed = host.takePressed();
		// Either soft key pauses, and the rest of the frame is skipped.
		if ((pressed & (Constants.KEY_SOFT_LEFT | Constants.KEY_SOFT_RIGHT)) != 0) {
			screen.pause();
			return;
		}
		if (phaseOn) {
			phaseTime -= elapsed;
			if (phaseTime <= 0) {
				phaseOn = false;
			}
		}

		// Held keys plus new presses, so a tap shorter than a frame still moves or fires.
		int keys = host.keys | pressed;
		Mobile body = player.body;
		body.speed = 0;
		// Left wins when both directions are held.
		if ((keys & Constants.KEY_LEFT) != 0) {
			body.speed = -PLAYER_SPEED;
		} else if ((keys & Constants.KEY_RIGHT) != 0) {
			body.speed = PLAYER_SPEED;
		}
		if ((pressed & Constants.KEY_AIM_LEFT) != 0) {
			aim(0);
		} else if ((pressed & Constants.KEY_AIM_RIGHT) != 0) {
			aim(1);
		} else if ((pressed & Constants.KEY_UP) != 0) {
			aim(2);
		}
		// Fire is limited to one shot per mover.period frames while the key is held.
		if ((keys & Constants.KEY_FIRE) != 0 && frameCounter - lastShot >= body.mover.period) {
			body.fire();
			lastShot = frameCounter;
		}
		body.update(elapsed);
		scene.update(elapsed, frameCounter);

		for (int i = 0; i < shots.size(); i++) {
			Shot shot = (Shot) shots.elementAt(i);
			shot.move(elapsed);
			SpriteFrame f = shot.getFrame();
			// The shot's box in 1/256 px: an offsetX of -3 moves it by -768.
			int boxX = shot.x + (f.offsetX << 8);
			int boxY = shot.y + (f.offsetY << 8);
			int boxWidth = shot.width() << 8;
			int boxHeight = shot.height() << 8;
			if (shot.hostile) {
				if (!phaseOn && player.collides(boxX, boxY, boxWidth, boxHeight)) {
					player.hit(shot.damage);
					shot.dead = true;
				}
			} else {
				// The loop stops at the first unit hit, so a shot damages one unit at most.
				for (int j = 0; j < units.size() && !shot.dead; j++) {
					Mobile unit = (Mobile) units.elementAt(j);
					if (!unit.dead && unit.overlaps(boxX, boxY, boxWidth, boxHeight)) {
						unit.takeHit(shot.damage);
						shot.dead = true;
					}
				}
			}
			if (shot.dead) {
				// i-- keeps the next shot, now at index i, from being skipped.
				shots.removeElementAt(i--);
			}
		}

		for (int i = 0; i < units.size(); i++) {
			Mobile unit = (Mobile) units.elementAt(i);
			unit.update(elapsed);
			// The unit's left edge in whole pixels.
			int left = (unit.x >> 8) + unit.getFrame().offsetX;
			// a unit that has crossed the area and left it on its far side got away
			if (!unit.dead && (unit.dir == 1 ? left > 208 : left + unit.width() < 0)) {
				unit.dead = true;
				escaped = true;
			}
			if (unit.dead) {
				units.removeElementAt(i--);
			}
		}

		// Health is checked after all moves and hits, and the lost level returns before any
		// spawning.
		if (player.health <= 0) {
			player.active = false;
			screen.onLevelLost();
			return;
		}
		spawnWaves(elapsed);
	}

	private void spawnWaves(long elapsed) {
		if (!player.active) {
			return;
		}
		int[] data = levels[level];
		// Wave w has its kind at 2 + 2w and count at 3 + 2w; for level 0, of length 4, wave 1
		// gives index 4, which is not below 4, so the level is won.
		if (2 + wave * 2 < data.length) {
			spawnTime += elapsed;
			// One enemy per SPAWN_TIME until the wave's count is reached; the wave then ends only
			// when no unit is left.
			if (spawned < data[3 + wave * 2] && spawnTime >= SPAWN_TIME) {
				spawn(data[2 + wave * 2]);
				spawnTime = 0;
			} else if (spawned == data[3 + wave * 2] && units.isEmpty()) {
				// a wave with no enemy got away earns the bonus
				if (!escaped) {
					bonuses++;
					score += WAVE_BONUS;
					rushScore += WAVE_BONUS;
				}
				// The next wave waits a full SPAWN_TIME, as spawnTime was reset by the last spawn.
				wave++;
				spawned = 0;
				escaped = false;
			}
		} else {
			// Clearing active makes spawnWaves return early from now on, so the jingle and the
			// scheduled action happen once.
			player.active = false;
			screen.playJingle();
			screen.scheduleAction(24, level);
		}
	}

	private void spawn(int kind) {
		Mobile[] kinds = prototypes[kind];
		// Variants alternate: with two prototypes even spawns copy variant 0 and odd spawns
		// variant 1; Platform has one variant.
		Mobile prototype = kinds[spawned % kinds.length];
		Mobile unit;
		switch (kind) {
			case FLYER:
				unit = new Flyer((Flyer) prototype);
				break;
			case WALKER:
				unit = new Walker((Walker) prototype);
				break;
			case LAUNCHER:
				unit = new Launcher((Launcher) prototype);
				break;
			case FLYER2:
				unit = new Flyer2((Flyer2) prototype);
				break;
			default:
				unit = new Platform((Platform) prototype);
				break;
		}
		unit.reset();
		int at = units.size();
		// Walks back past units of a higher layer, so the new unit goes after all units of its own
		// layer and the order stays sorted.
		while (at > 0 && ((Mobile) units.elementAt(at - 1)).drawLayer > unit.drawLayer) {
			at--;
		}
		units.insertElementAt(unit, at);
		spawned++;
		progress++;
	}

	private void aim(int aim) {
		// The body always comes from bodies, so it is a Turret or a Walker2; both take the same 0,
		// 1, 2 codes.
		if (player.body instanceof Turret) {
			((Turret) player.body).setAim(aim);
		} else {
			((Walker2) player.body).setPose(aim);
		}
	}

	/**
	 * Counts a destroyed enemy: its points, a combo when it follows the last kill closely, and a
	 * rare kind.
	 */
	public void onKill(Mobile unit) {
		kills++;
		// Points are type * 10; type 17 gives 170 and also counts as rare.
		score += unit.type * 10;
		rushScore += unit.type * 10;
		if (unit.type >= RARE_TYPE) {
			rares++;
		}
		// Compares against the previous kill's time, then moves lastKill on.
		if (time - lastKill <= COMBO_TIME) {
			combos++;
		}
		lastKill = time;
	}

	public void paint(Graphics g) {
		scene.paint(g);
		for (int i = 0; i < units.size(); i++) {
			((Mobile) units.elementAt(i)).paint(g);
		}
		// the player's unit blinks while it cannot be hit
		if (!phaseOn || frameCounter % 2 == 0) {
			player.body.paint(g);
		}
		for (int i = 0; i < shots.size(); i++) {
			((Shot) shots.elementAt(i)).paint(g);
		}
		paintBox(g, HitBoxes.HEALTH_BOX, player.health, Player.MAX_HEALTH, 0xFF0000);
		paintBox(g, HitBoxes.ARMOR_BOX, player.armor, Player.MAX_ARMOR, 0x0080FF);
		paintBox(g, HitBoxes.PROGRESS_BOX, progress, total, 0x00FF00);
	}

	/**
	 * box holds x, y, width and height.
	 */
	private void paintBox(Graphics g, int[] box, int value, int max, int color) {
		g.setColor(0);
		g.fillRect(box[0], box[1], box[2], box[3]);
		g.setColor(color);
		// The bar fills value / max of the width: width 50 with 30 of 100 fills 15 px.
		g.fillRect(box[0], box[1], box[2] * value / max, box[3]);
		g.setColor(0xFFFFFF);
		// The white border sits 1 px outside the box.
		g.drawRect(box[0] - 1, box[1] - 1, box[2] + 1, box[3] + 1);
	}
}
