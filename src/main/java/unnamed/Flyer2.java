package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * States: 0 picks a target x, 1 flies until past it, and 2 hovers with two random body bounces
 * before accelerating again. State 3 has no case, so after that only movement runs.
 */
public final class Flyer2 extends Enemy {
	private int state;
	private int targetX;
	private int stateTime;
	private int bounceCount;

	private static final int maxHeight = Game.scaleX(15);
	/**
	 * Filled in by the static block at the end of the class.
	 */
	private static final int accel;
	private static final int decel;
	private int phase;
	private SpriteFrame[] sideFrames;

	public Flyer2(Game owner, int variant) {
		super(owner, 20, variant);
		bodyStates = new SpriteFrame[2];
		sideFrames = new SpriteFrame[2];
		if (variant == 0) {
			game.assets.loader.queue(107);
			game.assets.loader.queue(110);
			game.assets.loader.queue(111);
			game.assets.loader.queue(108);
			game.assets.loader.queue(109);
		} else {
			game.assets.loader.queue(112);
			game.assets.loader.queue(115);
			game.assets.loader.queue(116);
			game.assets.loader.queue(113);
			game.assets.loader.queue(114);
		}

		SpriteFrame[] frames = game.assets.loader.loadAll();
		bodyFrame = frames[0];
		bodyStates[0] = frames[1];
		bodyStates[1] = frames[2];
		sideFrames[0] = frames[3];
		sideFrames[1] = frames[4];
		body.speed = 10;
		body.range = Game.scaleY(18);
		body.setPosition(width() / 2 << 8, height() * 3 / 2 << 8);
		body.step = 4;
		body.mode = 3;
	}

	public Flyer2(Flyer2 other) {
		super(other);
		sideFrames = other.sideFrames;
	}

	public final void reset() {
		super.reset();
		setPosition(game.startX() + Game.scaleY(60), Game.scaleY(12));
		animRate = 3;
		state = 0;
		stateTime = 0;
		bounceCount = 0;
		phase = 1;
		velX = maxHeight * dirSigns[facing];
	}

	public final void update(long elapsed) {
		super.update(elapsed);
		moveVertically();

		switch (state) {
			case 0:
				// The target pixel lies between width() and 208 - width(). It is converted to
				// fixed point and then offset by maxHeight * 40 toward the side chosen by facing.
				targetX = width() + Game.random(208 - width() * 2);
				targetX <<= 8;
				if (facing == 0) {
					targetX += maxHeight * 40;
				} else {
					targetX -= maxHeight * 40;
				}

				state++;
				return;
			case 1:
				if (facing == 1) {
					if (posX + body.offset + (maxHeight >> 8) > targetX) {
						stateTime = 0;
						bounceCount = 0;
						phase = 2;
						state++;
						return;
					}
				} else if (posX + body.offset - (maxHeight >> 8) < targetX) {
					stateTime = 0;
					bounceCount = 0;
					phase = 2;
					state++;
					return;
				}
				break;
			case 2:
				stateTime += elapsed;
				// A bounce waits for both 800 ms and the deceleration in phase 2 to bring velX to
				// 0.
				if (stateTime >= 800 && velX == 0) {
					stateTime = 0;
					body.setVelocity(-1 * body.range + Game.random(body.range * 2));
					bounceCount++;

					if (bounceCount >= 2) {
						phase = 1;
						state++;
					}
				}
				break;
		}
	}

	/**
	 * Phase 0 holds velX. Phase 1 accelerates toward ±maxHeight and phase 2 decelerates toward 0.
	 * Both clamp to their limit instead of overshooting, then switch to 0.
	 */
	private void moveVertically() {
		int dir;
		switch (phase) {
			case 0:
				return;
			case 1:
				dir = dirSigns[facing];
				velX += accel * dir;
				if (velX * dir >= maxHeight) {
					velX = maxHeight * dir;
					phase = 0;
					return;
				}
				break;
			case 2:
				dir = dirSigns[facing];
				velX -= decel * dir;
				if (dir * velX <= 0) {
					velX = 0;
					phase = 0;
					return;
				}
				break;
		}

	}

	public final void render(Graphics graphics) {
		super.render(graphics);
		SpriteFrame frame = sideFrames[sideIndex];
		int x = posX >> 8;
		int y = posY >> 8;
		graphics.drawImage(frame.image, x + frame.offsetX, y + frame.offsetY, Graphics.TOP | Graphics.LEFT);
	}

	static {
		accel = Game.scaleX(5);
		decel = Game.scaleX(5);
	}
}
