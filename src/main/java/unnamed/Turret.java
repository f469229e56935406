/*
 * Wheeled gun built from a body frame (returned by getFrame), a gun frame chosen by aimIndex, and
 * two wheel frames that alternate every update. setAim sets the gun frame and the mover's shot
 * direction, then moves the muzzle onto the matching edge of that frame. update() keeps the body
 * within the left, right and top bounds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Turret extends Mobile {
  private SpriteFrame body;
  private SpriteFrame[] gunFrames;
  private SpriteFrame[] wheelFrames;
  private int wheelFrame;
  public int aimIndex;

  public Turret(Game g) {
    super(g, 6, 1);
    game.assets.loader.queue(59);
    game.assets.loader.queue(60);
    game.assets.loader.queue(61);
    game.assets.loader.queue(62);
    game.assets.loader.queue(63);
    game.assets.loader.queue(64);

    SpriteFrame[] frames = game.assets.loader.loadAll();
    body = frames[0];
    gunFrames = new SpriteFrame[3];
    gunFrames[0] = frames[1];
    gunFrames[1] = frames[2];
    gunFrames[2] = frames[3];
    wheelFrames = new SpriteFrame[2];
    wheelFrames[0] = frames[4];
    wheelFrames[1] = frames[5];

    mover = new Mover(game, this);
    mover.period = 11;
    mover.shotSpeed = Game.scaleOffset(30);
    mover.shotKind = 1;

    hitInset = 4;
    drawLayer = 4;
    fixed = true;
  }

  public final void reset() {
    super.reset();
    // Starts at pixel (104, 156), aimed with gun frame 2.
    setPosition(104 << 8, 156 << 8);
    wheelFrame = 0;
    setAim(2);
    speed = 0;
    vy = 0;
  }

  public final void update(long elapsed) {
    super.update(elapsed);
    wheelFrame = 1 - wheelFrame;

    if (x < 0) {
      setPosition(0, y);
    }

    // If the body's right edge passes 208, x is moved so the edge ends at 208. The subtraction
    // binds before << 8.
    if (((x >> 8) + body.offsetX)
        + body.image.getWidth() > 208) {
      setPosition(208 - body.image.getWidth()
          - body.offsetX << 8, y);
    }

    if (y < 0) {
      setPosition(x, 0);
    }
  }

  public final void paint(Graphics g) {
    super.paint(g);

    int px = x >> 8;
    int py = y >> 8;

    // Gun and wheel parts are drawn over whatever super.paint drew, at offsets from the body
    // position.
    g.drawImage(gunFrames[aimIndex].image, px
        + gunFrames[aimIndex].offsetX, py
        + gunFrames[aimIndex].offsetY,
        Graphics.TOP | Graphics.LEFT);
    g.drawImage(wheelFrames[wheelFrame].image, px
        + wheelFrames[wheelFrame].offsetX, py
        + wheelFrames[wheelFrame].offsetY,
        Graphics.TOP | Graphics.LEFT);
  }

  public final SpriteFrame getFrame() {
    return body;
  }

  public final void setAim(int aim) {
    aimIndex = aim;
    mover.shotDirection = aimIndex;
    applyAim();
  }

  private void applyAim() {
    int offx = gunFrames[aimIndex].offsetX << 8;
    int offy = gunFrames[aimIndex].offsetY << 8;

    // Muzzle per aim: 0 is the middle of the gun frame's left edge, 1 the middle of its right
    // edge, 2 the centre of its top edge.
    switch (aimIndex) {
    case 0:
      offy += ((gunFrames[aimIndex].image.getHeight() << 8) >> 1);
      break;

    case 1:
      offx += (gunFrames[aimIndex].image.getWidth() << 8);
      offy += ((gunFrames[aimIndex].image.getHeight() << 8) >> 1);
      break;

    case 2:
      offx += ((gunFrames[aimIndex].image.getWidth() << 8) >> 1);
      break;
    }

    mover.setPosition(offx, offy);
  }

  /**
   * Centre of the wheel frame currently shown, in fixed point, so it follows the alternating
   * frames.
   */
  public final int getCenterX() {
    return x
        + ((wheelFrames[wheelFrame].offsetX + (wheelFrames[wheelFrame].image
            .getWidth() >> 1)) << 8);
  }

  public final int getCenterY() {
    return y
        + ((wheelFrames[wheelFrame].offsetY + (wheelFrames[wheelFrame].image
            .getHeight() >> 1)) << 8);
  }
}
