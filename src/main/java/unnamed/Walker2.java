/*
 * Draws a sprite kept inside the 208-pixel screen width that alternates two body frames at a rate
 * set by its horizontal speed. While game.player.active is set it cycles three bubble frames above
 * its head, or shows an alert frame for 300 ms when alert is set. setPose picks one of three pose
 * frames, which also sets the mover's shot direction and anchor point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Walker2 extends Mobile {
	private int bodyVariant;
	private int idleTime;
	private SpriteFrame[] bodyStates;
	private SpriteFrame[] poseFrames;
	private SpriteFrame walkFrame;
	private SpriteFrame extraFrame;
	private SpriteFrame[] bubbleFrames;
	private SpriteFrame alertFrame;
	private int bubbleIndex;
	public int animTimer;
	public boolean alert;
	private int bodyOffsetY;
	public int pose;

	public Walker2(Game owner) {
		super(owner, 4, 1);
		game.assets.loader.queue(76);
		game.assets.loader.queue(77);
		game.assets.loader.queue(78);
		game.assets.loader.queue(79);
		game.assets.loader.queue(74);
		game.assets.loader.queue(75);
		game.assets.loader.queue(84);
		game.assets.loader.queue(85);
		game.assets.loader.queue(80);
		game.assets.loader.queue(81);
		game.assets.loader.queue(82);
		game.assets.loader.queue(83);
		SpriteFrame[] frames = game.assets.loader.loadAll();
		poseFrames = new SpriteFrame[3];
		poseFrames[0] = frames[0];
		poseFrames[1] = frames[1];
		poseFrames[2] = frames[2];
		headFrame = frames[3];
		bodyStates = new SpriteFrame[2];
		bodyStates[0] = frames[4];
		bodyStates[1] = frames[5];
		walkFrame = frames[6];
		extraFrame = frames[7];
		baseFrame = walkFrame;
		bubbleFrames = new SpriteFrame[3];
		bubbleFrames[0] = frames[8];
		bubbleFrames[1] = frames[9];
		bubbleFrames[2] = frames[10];
		alertFrame = frames[11];
		mover.period = 3;
		mover.shotSpeed = Game.scaleY(30);
		mover.shotKind = 1;
		setBodyVariant(0);
		baseFrame = walkFrame;
		frameDelay = 4;
		frameCount = 1;
		extraEnabled = true;
	}

	public final void reset() {
		super.reset();
		bubbleIndex = 0;
		animTimer = 0;
		alert = false;
		setPose(2);
		setBodyVariant(0);
		idleTime = 0;
		// 26624 is 104 in fixed point, half of 208; y puts the bottom of the walk frame on the
		// view's bottom edge.
		setPosition(26624, game.viewHeight() - baseFrame.image.getHeight() - baseFrame.offsetY << 8);
		speed = 0;
		vy = 0;
	}

	public final void update(long elapsed) {
		super.update(elapsed);
		// Clamp so the frame stays on screen: at x 0 on the left, and with offsetX plus image
		// width ending at 208 on the right.
		if (x < 0) {
			setPosition(0, y);
		}

		if ((x >> 8) + frame.offsetX + frame.image.getWidth() > 208) {
			setPosition(208 - frame.image.getWidth() - frame.offsetX << 8, y);
		}

		// Swap body frames faster when moving right and slower when moving left.
		idleTime += elapsed;
		int limit = 300;
		if (speed > 0) {
			limit = 150;
		}

		if (speed < 0) {
			limit = 450;
		}

		// With speed 0 the frames swap every 300 ms; time past the limit is dropped because
		// idleTime resets to 0.
		if (idleTime >= limit) {
			setBodyVariant(1 - bodyVariant);
			idleTime = 0;
		}

		if (game.player.active) {
			animTimer += elapsed;
			// An alert is shown for 300 ms and then cleared without advancing the bubble;
			// otherwise the bubble advances every 50 ms and wraps from the last frame to 0.
			if (alert && animTimer >= 300 || !alert && animTimer >= 50) {
				if (alert) {
					alert = false;
				} else if (bubbleIndex < bubbleFrames.length - 1) {
					bubbleIndex++;
				} else {
					bubbleIndex = 0;
				}
				animTimer = 0;
			}
		}

	}

	public final void paint(Graphics graphics) {
		super.paint(graphics);
		int x = this.x >> 8;
		int y = this.y >> 8;
		graphics.drawImage(poseFrames[pose].image, x + poseFrames[pose].offsetX, y + poseFrames[pose].offsetY + bodyOffsetY, Graphics.TOP | Graphics.LEFT);
		if (extraShown) {
			graphics.drawImage(extraFrame.image, x + extraFrame.offsetX, y + extraFrame.offsetY, Graphics.TOP | Graphics.LEFT);
		}

		if (game.player.active) {
			// The bubble is centred over the body frame, its bottom 2 px below the bottom of
			// headFrame.
			int headX = (this.x >> 8) + frame.offsetX + frame.image.getWidth() / 2;
			int headY = (this.y >> 8) + headFrame.offsetY + headFrame.image.getHeight() + 2;
			if (alert) {
				graphics.drawImage(alertFrame.image, headX, headY, Graphics.BOTTOM | Graphics.HCENTER);
				return;
			}

			graphics.drawImage(bubbleFrames[bubbleIndex].image, headX, headY, Graphics.BOTTOM | Graphics.HCENTER);
		}

	}

	/**
	 * The pose also becomes mover.shotDirection, and the mover point is realigned to the pose frame.
	 */
	public final void setPose(int pose) {
		this.pose = pose;
		mover.shotDirection = this.pose;
		alignBody();
	}

	/**
	 * Mover point in fixed point: pose 0 is left edge at half height, pose 1 is right edge at half
	 * height, and pose 2 is horizontal centre at the top. Other poses use the frame offset only.
	 */
	private void alignBody() {
		int x = poseFrames[pose].offsetX << 8;
		int y = poseFrames[pose].offsetY << 8;
		// For example, a 10 by 20 frame at offset (2, 3) gives pose 0 the point (2, 13) and pose 1
		// the point (12, 13) in pixels.
		switch (pose) {
			case 0:
				y += poseFrames[pose].image.getHeight() << 8 >> 1;
				break;
			case 1:
				x += poseFrames[pose].image.getWidth() << 8;
				y += poseFrames[pose].image.getHeight() << 8 >> 1;
				break;
			case 2:
				x += poseFrames[pose].image.getWidth() << 8 >> 1;
			default:
				break;
		}

		mover.setPosition(x, y);
	}

	private void setBodyVariant(int bodyVariant) {
		this.bodyVariant = bodyVariant;
		frame = bodyStates[this.bodyVariant];
		if (this.bodyVariant == 0) {
			// While body frame 0 shows, paint shifts the pose frame down by the height difference
			// of the two body frames, e.g. heights 24 and 20 give 4 px.
			bodyOffsetY = bodyStates[1].image.getHeight() - bodyStates[0].image.getHeight();
		} else {
			bodyOffsetY = 0;
		}

	}
}
