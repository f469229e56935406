package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * States: 0 picks a target x, 1 flies until past it, and 2 hovers and fires two random sideways
 * shots before accelerating again. State 3 has no case, so after that only movement runs.
 */
public final class Flyer2 extends Mobile {
	private int state;
	private int targetX;
	private int stateTime;
	private int bounceCount;

	private static final int maxSpeed = Game.scaleX(15);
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
		frame = frames[0];
		bodyStates[0] = frames[1];
		bodyStates[1] = frames[2];
		sideFrames[0] = frames[3];
		sideFrames[1] = frames[4];
		mover.period = 10;
		mover.shotSpeed = Game.scaleY(18);
		mover.setPosition(width() / 2 << 8, height() * 3 / 2 << 8);
		mover.shotKind = 4;
		mover.shotDirection = 3;
	}

	public Flyer2(Flyer2 other) {
		super(other);
		sideFrames = other.sideFrames;
	}

	public final void reset() {
		super.reset();
		place(game.getCenterX() + Game.scaleY(60), Game.scaleY(12));
		hitPoints = 3;
		state = 0;
		stateTime = 0;
		bounceCount = 0;
		phase = 1;
		speed = maxSpeed * DIRECTIONS[dir];
	}

	public final void update(long elapsed) {
		super.update(elapsed);
		accelerate();

		switch (state) {
			case 0:
				// The target pixel lies between width() and 208 - width(). It is converted to
				// fixed point and then offset by maxSpeed * 40 toward the side chosen by dir.
				targetX = width() + Game.random(208 - width() * 2);
				targetX <<= 8;
				if (dir == 0) {
					targetX += maxSpeed * 40;
				} else {
					targetX -= maxSpeed * 40;
				}

				state++;
				return;
			case 1:
				if (dir == 1) {
					if (x + mover.x + (maxSpeed >> 8) > targetX) {
						stateTime = 0;
						bounceCount = 0;
						phase = 2;
						state++;
						return;
					}
				} else if (x + mover.x - (maxSpeed >> 8) < targetX) {
					stateTime = 0;
					bounceCount = 0;
					phase = 2;
					state++;
					return;
				}
				break;
			case 2:
				stateTime += elapsed;
				// A shot waits for both 800 ms and the deceleration in phase 2 to bring speed to
				// 0.
				if (stateTime >= 800 && speed == 0) {
					stateTime = 0;
					mover.fire(-1 * mover.shotSpeed + Game.random(mover.shotSpeed * 2));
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
	 * Phase 0 holds speed. Phase 1 accelerates toward ±maxSpeed and phase 2 decelerates toward 0.
	 * Both clamp to their limit instead of overshooting, then switch to 0.
	 */
	private void accelerate() {
		int dir;
		switch (phase) {
			case 0:
				return;
			case 1:
				dir = DIRECTIONS[this.dir];
				speed += accel * dir;
				if (speed * dir >= maxSpeed) {
					speed = maxSpeed * dir;
					phase = 0;
					return;
				}
				break;
			case 2:
				dir = DIRECTIONS[this.dir];
				speed -= decel * dir;
				if (dir * speed <= 0) {
					speed = 0;
					phase = 0;
					return;
				}
				break;
		}

	}

	public final void paint(Graphics graphics) {
		super.paint(graphics);
		SpriteFrame frame = sideFrames[sideIndex];
		int x = this.x >> 8;
		int y = this.y >> 8;
		graphics.drawImage(frame.image, x + frame.offsetX, y + frame.offsetY, Graphics.TOP | Graphics.LEFT);
	}

	static {
		accel = Game.scaleX(5);
		decel = Game.scaleX(5);
	}
}
