/*
 * Builds and scrolls a layered backdrop on a 208-pixel screen. load works in steps across repeated
 * calls, returning false while the superclass load, then the trail, sky and ground images, then
 * each tile set are prepared, and true on the call after the last step. update scrolls three tile
 * rings at different tick rates, recycling each ring's leading tile with a fresh random tile and
 * gap, and runs two timers that decide whether the hazard lane shows the alternate obstacle. paint
 * draws sky, signs, the superclass content, the three rings in order of increasing scroll speed,
 * ground, obstacles and trail.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ParallaxScene extends Scene {
	private int bottomScrollX;
	private int bgScrollX;
	private int midScrollX;
	private int frontScrollX;
	private int obstacleX;
	private int tileWidth;
	private int trailWidth;
	private int minBgWidth;
	private int minMidWidth;
	private int minFrontWidth;
	private Image skyTile;
	private Image cloudTile;
	private Image groundTile;
	private Image obstacleTile;
	private Image obstacleTopTile;
	private Image altObstacleTopTile;
	private Image altObstacleTile;
	private Image signLeftImage;
	private Image signRightImage;
	private Image[] bgTiles;
	private SpriteFrame[] midTiles;
	private SpriteFrame[] frontTiles;
	private int[][] bgLayout;
	private int bgCount;
	private int bgIndex;
	private int[][] midLayout;
	private int midCount;
	private int midIndex;
	private int[] frontLayout;
	private int frontCount;
	private int frontIndex;
	private Image trailImage;
	private int trailOffset;
	private int loadStep;
	private Image sunImage;
	private int hazardLane;
	private boolean phaseOn;
	private boolean laneAlternate;
	private int phaseTimer;
	private int laneTimer;

	public ParallaxScene(Game game) {
		super(game);
		ready = false;
		resourcePath = "/background/parallax.xml";
		loader = new SpriteLoader();
	}

	@Override
	public final boolean load() {
		switch (loadStep) {
			case 0:
				if (!super.load()) {
					// While the superclass load is unfinished, this decrement cancels the
					// increment below, so step 0 repeats on the next call.
					loadStep--;
				}
				break;
			case 1: {
				game.assets.loader.queue(2);
				trailImage = game.assets.loader.loadAll()[0].image;
				trailWidth = trailImage.getWidth();

				loader.queue(11);
				loader.queue(10);
				loader.queue(12);
				loader.queue(14);
				loader.queue(15);
				loader.queue(16);
				loader.queue(13);
				loader.queue(7);
				loader.queue(8);
				loader.queue(26);
				loader.queue(27);
				loader.queue(9);

				SpriteFrame[] frames = loader.loadAll();
				loader.clear();
				skyTile = frames[0].image;
				cloudTile = frames[1].image;
				groundTile = frames[2].image;
				obstacleTile = frames[3].image;
				obstacleTopTile = frames[4].image;
				altObstacleTopTile = frames[5].image;
				altObstacleTile = frames[6].image;
				signLeftImage = frames[7].image;
				signRightImage = frames[8].image;
				trailY = 208 - groundTile.getHeight() / 3;
				bgTiles = new Image[2];
				bgTiles[0] = frames[9].image;
				bgTiles[1] = frames[10].image;
				sunImage = frames[11].image;
				tileWidth = groundTile.getWidth();
				baseY = 208 - groundTile.getHeight();
				minBgWidth = 208;

				for (int i = 0; i < bgTiles.length; i++) {
					if (bgTiles[i].getWidth() < minBgWidth) {
						minBgWidth = bgTiles[i].getWidth();
					}
				}

				// Enough slots of the narrowest width to cover the screen, plus two for the tiles
				// sliding off and on; e.g. a narrowest width of 50 gives 4 + 2 = 6 slots. Each
				// slot holds a tile index and a random gap below minBgWidth.
				bgCount = 208 / minBgWidth + 2;
				bgLayout = new int[bgCount][2];
				bgIndex = 0;

				for (int i = 0; i < bgCount; i++) {
					bgLayout[i][0] = Game.random(bgTiles.length);
					bgLayout[i][1] = Game.random(minBgWidth);
				}
				break;
			}
			case 2: {
				loader.queue(17);
				loader.queue(18);
				loader.queue(19);
				loader.queue(20);
				loader.queue(21);
				loader.queue(22);
				loader.queue(23);
				loader.queue(24);
				loader.queue(25);
				midTiles = loader.loadAll();
				loader.clear();
				minMidWidth = 208;

				for (int i = 0; i < midTiles.length; i++) {
					if (midTiles[i].image.getWidth() < minMidWidth) {
						minMidWidth = midTiles[i].image.getWidth();
					}
				}

				midCount = 208 / minMidWidth + 2;
				midLayout = new int[midCount][2];
				midIndex = 0;

				for (int i = 0; i < midCount; i++) {
					midLayout[i][0] = Game.random(midTiles.length);
					midLayout[i][1] = Game.random(minMidWidth);
				}
				break;
			}
			case 3: {
				loader.queue(0);
				loader.queue(1);
				loader.queue(2);
				loader.queue(3);
				loader.queue(4);
				loader.queue(5);
				loader.queue(6);
				frontTiles = loader.loadAll();
				loader.clear();
				minFrontWidth = 208;

				for (int i = 0; i < frontTiles.length; i++) {
					if (frontTiles[i].image.getWidth() < minFrontWidth) {
						minFrontWidth = frontTiles[i].image.getWidth();
					}
				}

				frontCount = 208 / minFrontWidth + 2;
				frontLayout = new int[frontCount];
				frontIndex = 0;

				for (int i = 0; i < frontCount; i++) {
					frontLayout[i] = Game.random(frontTiles.length);
				}

				// hazardLane starts at 5, 6 or 7, and phaseOn starts true with a random timer
				// below 800 ms.
				hazardLane = 5 + Game.random(3);
				phaseOn = true;
				laneAlternate = false;
				phaseTimer = Game.random(800);
				laneTimer = 0;
				break;
			}
			// After step 3 the next call resets the step to 0 and reports completion, so a later
			// load runs every step again.
			default:
				loadStep = 0;
				return true;
		}

		loadStep++;
		return false;
	}

	@Override
	public final void reset() {
		super.reset();
		bottomScrollX = 0;
		obstacleX = 0;
		bgScrollX = 0;
		midScrollX = 0;
		frontScrollX = 0;
		int edge;

		// Move the trail start up to the player's right edge in steps of 5 pixels.
		if ((edge = (game.player.body.x >> 8) + game.player.body.width()) > trailOffset + 5) {
			// For example, offset 10 and edge 33 give steps 4 and a new offset of 30.
			int steps = (edge - trailOffset) / 5;
			int shift = steps * 5;
			trailOffset += shift;
		}
	}

	@Override
	public final void update(long elapsed, int tick) {
		super.update(elapsed, tick);

		bgScrollX--;
		// Once the leading tile has scrolled fully off, x jumps by its width plus gap to the next
		// tile and the slot is refilled at random; e.g. width 40 and gap 7 turn -40 into 7.
		if (bgScrollX <= -1 * (bgTiles[bgLayout[bgIndex][0]].getWidth())) {
			bgScrollX += bgTiles[bgLayout[bgIndex][0]].getWidth() + bgLayout[bgIndex][1];
			bgLayout[bgIndex][0] = Game.random(bgTiles.length);
			bgLayout[bgIndex][1] = Game.random(minBgWidth);
			if (bgIndex < bgCount - 1) {
				bgIndex++;
			} else {
				bgIndex = 0;
			}
		}

		// midTiles move one pixel every second tick, half the bgTiles rate.
		if (tick % 2 == 0) {
			midScrollX--;
			if (midScrollX <= -1 * (midTiles[midLayout[midIndex][0]].image.getWidth())) {
				midScrollX += midTiles[midLayout[midIndex][0]].image.getWidth() + midLayout[midIndex][1];
				midLayout[midIndex][0] = Game.random(midTiles.length);
				midLayout[midIndex][1] = Game.random(minMidWidth);
				if (midIndex < midCount - 1) {
					midIndex++;
				} else {
					midIndex = 0;
				}
			}
		}

		// frontTiles move one pixel every fourth tick and are laid edge to edge, with no gap.
		if (tick % 4 == 0) {
			frontScrollX--;
			if (frontScrollX <= -1 * (frontTiles[frontLayout[frontIndex]].image.getWidth())) {
				frontScrollX += frontTiles[frontLayout[frontIndex]].image.getWidth();
				frontLayout[frontIndex] = Game.random(frontTiles.length);
				if (frontIndex < frontCount - 1) {
					frontIndex++;
				} else {
					frontIndex = 0;
				}
			}
		}

		// The trail start drifts 2 px left per update; while game.phaseOn is false it is pulled
		// forward to the player's right edge by the same 5-pixel rule as reset.
		trailOffset -= 2;
		int edge;

		if (!game.phaseOn && (edge = (game.player.body.x >> 8) + game.player.body.width()) > trailOffset + 5) {
			int steps = (edge - trailOffset) / 5;
			int shift = steps * 5;
			trailOffset += shift;
		}

		bottomScrollX -= 2;
		// Ground tiles repeat every tileWidth, so wrapping to 0 after one tile width keeps the
		// pattern seamless.
		if (bottomScrollX <= -1 * (tileWidth)) {
			bottomScrollX = 0;
		}

		// While phaseOn is false, laneAlternate flips at random intervals under 800 ms, making the
		// hazard obstacle flicker.
		if (!phaseOn) {
			laneTimer -= elapsed;
			if (laneTimer < 0) {
				laneAlternate = !laneAlternate;
				laneTimer = Game.random(800);
			}
		}

		// phaseOn alternates: an on period lasts under 800 ms with the plain obstacle, an off
		// period lasts under 1600 ms and starts on the alternate one.
		phaseTimer -= elapsed;
		if (phaseTimer <= 0) {
			if (phaseOn) {
				phaseOn = false;
				laneAlternate = true;
				phaseTimer = Game.random(1600);
				laneTimer = Game.random(800);
			} else {
				phaseOn = true;
				laneAlternate = false;
				phaseTimer = Game.random(800);
			}
		}

		obstacleX -= 2;
		// Obstacles are 64 px apart, so after a 64-pixel wrap every lane number drops by one;
		// decrementing hazardLane keeps the same on-screen obstacle marked, and once it passes
		// lane 0 a new lane of 5 to 7 is chosen with phaseOn restarted.
		if (obstacleX <= -64) {
			obstacleX = 0;
			hazardLane--;

			if (hazardLane < 0) {
				hazardLane = 5 + Game.random(3);
				phaseOn = true;
				laneAlternate = false;
				phaseTimer = Game.random(800);
			}
		}
	}

	@Override
	public final void paint(Graphics graphics) {
		graphics.setColor(0x6E00A7);
		// An 88-pixel solid band sits directly above the ground tiles with the cloud row on top of
		// it; the space between the sky strip and the clouds gets a second color.
		int bandY = 208 - groundTile.getHeight() - 88;
		graphics.fillRect(0, bandY, 208, 88);
		int cloudY = bandY - cloudTile.getHeight();

		for (int x = 0; x < 208; x += cloudTile.getWidth()) {
			graphics.drawImage(cloudTile, x, cloudY, Graphics.TOP | Graphics.LEFT);
		}

		graphics.setColor(0x57009C);
		graphics.fillRect(0, skyTile.getHeight(), 208, cloudY - skyTile.getHeight());

		for (int x = 0; x < 208; x += skyTile.getWidth()) {
			graphics.drawImage(skyTile, x, 0, Graphics.TOP | Graphics.LEFT);
		}

		graphics.drawImage(sunImage, 208 - Game.scaleX(24), Game.scaleY(21), Graphics.TOP | Graphics.RIGHT);
		// signX splits the free width into three equal gaps, left, between and right of the signs;
		// e.g. sign widths 60 and 40 give gaps of 36.
		int signX = (208 - signLeftImage.getWidth() - signRightImage.getWidth()) / 3;
		graphics.drawImage(signLeftImage, signX, 208 - groundTile.getHeight() - 88, Graphics.TOP | Graphics.LEFT);
		int signRightX = signX + signLeftImage.getWidth() + signX;
		graphics.drawImage(signRightImage, signRightX, 208 - groundTile.getHeight() - 88, Graphics.TOP | Graphics.LEFT);
		super.paint(graphics);
		// Local copies walk each ring from its current slot without disturbing the scroll state;
		// each loop draws until past the right edge, wrapping the slot index.
		int frontScrollX = this.frontScrollX;
		int frontIndex = this.frontIndex;
		Image tile;

		while (frontScrollX < 208) {
			tile = frontTiles[frontLayout[frontIndex]].image;
			graphics.drawImage(tile, frontScrollX, 208 - groundTile.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
			frontScrollX += tile.getWidth();

			if (frontIndex < frontCount - 1) {
				frontIndex++;
			} else {
				frontIndex = 0;
			}
		}

		int midX = midScrollX;
		int midIndex = this.midIndex;

		while (midX < 208) {
			tile = midTiles[midLayout[midIndex][0]].image;
			graphics.drawImage(tile, midX, 208 - groundTile.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
			midX += tile.getWidth() + midLayout[midIndex][1];

			if (midIndex < midCount - 1) {
				midIndex++;
			} else {
				midIndex = 0;
			}
		}

		int bgScrollX = this.bgScrollX;
		int bgIndex = this.bgIndex;

		while (bgScrollX < 208) {
			tile = bgTiles[bgLayout[bgIndex][0]];
			graphics.drawImage(tile, bgScrollX, 208 - groundTile.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
			bgScrollX += tile.getWidth() + bgLayout[bgIndex][1];

			if (bgIndex < bgCount - 1) {
				bgIndex++;
			} else {
				bgIndex = 0;
			}
		}

		for (int bottomX = bottomScrollX; bottomX < 208; bottomX += tileWidth) {
			graphics.drawImage(groundTile, bottomX, 208, Graphics.BOTTOM | Graphics.LEFT);
		}

		int lane = 0;

		for (int obstacleX = this.obstacleX; obstacleX < 208;) {
			// Only the obstacle whose lane count equals hazardLane gets the alternate images, and
			// only while laneAlternate is set.
			if (laneAlternate && lane == hazardLane) {
				graphics.drawImage(altObstacleTile, obstacleX, 208 - groundTile.getHeight(), Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(altObstacleTopTile, obstacleX + groundTile.getWidth() / 2, 208 - groundTile.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
			} else {
				graphics.drawImage(obstacleTile, obstacleX, 208 - groundTile.getHeight(), Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(obstacleTopTile, obstacleX + groundTile.getWidth() / 2, 208 - groundTile.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
			}

			obstacleX += 64;
			lane++;
		}

		// trailOffset is the right edge of the first trail image. Copies step left by their width
		// plus 2 px until one lies wholly off the left edge.
		int trailX = trailOffset;

		// The trail is drawn right to left from its start offset.
		while (trailX >= -1 * trailWidth) {
			graphics.drawImage(trailImage, trailX, trailY, Graphics.BOTTOM | Graphics.RIGHT);
			trailX = trailX - trailWidth - 2;
		}
	}
}
