/*
 * Sprite that crosses the screen and fires twice. update() picks a target x in the half it reaches
 * first and fires when the muzzle x (x + mover.x) passes it. It then picks a target in the other
 * half, fires on passing that too, and idles in phase 3.
 */
package unnamed;

public final class Flyer extends Mobile {

  private SpriteFrame frame;
  private int phase;
  private int targetX;

  public Flyer(Game g, int dir) {
    super(g, 7, dir);
    if (dir == 1)
      game.assets.loader.queue(54);
    else
      game.assets.loader.queue(53);

    frame = game.assets.loader.loadAll()[0];

    // The muzzle sits at the bottom centre of the frame, in 8-bit fixed point.
    mover.setPosition(width() / 2 << 8, height() << 8);
    speed = Game.scale(10 * DIRECTIONS[dir]);
    mover.period = 12;
    mover.shotSpeed = Game.scaleOffset(12);
    mover.shotKind = 3;
    mover.shotDirection = 3;

    hitInset = 3;
    drawLayer = 4;
  }

  public Flyer(Flyer s) {
    super(s);
    frame = s.frame;
  }

  public final SpriteFrame getFrame() {
    return frame;
  }

  public final void reset() {
    super.reset();
    place(game.getCenterX() + Game.scaleOffset(10),
        Game.scaleOffset(24));
    hitPoints = 3;
    phase = 0;
  }

  public final void update(long e) {
    super.update(e);

    switch (phase) {
    // Phase 0 only chooses the first target. With speed > 0 it is drawn below 104 px, otherwise
    // from 104 up, then shifted to fixed point.
    case 0:
      if (speed > 0)
        targetX = (Game.random(104));
      else
        targetX = 104 + (Game.random(104));
      targetX = targetX << 8;
      phase++;
      break;

    case 1:
      if (speed > 0) {
        if (x + mover.x > targetX) {
          fire();
          targetX = 104 + (Game.random(104));
          targetX = targetX << 8;
          phase++;
          return;
        }
      } else {
        if (x + mover.x < targetX) {
          fire();
          targetX = (Game.random(104));
          targetX = targetX << 8;
          phase++;
          return;
        }
      }
      break;

    case 2:
      if (speed > 0) {
        if (x + mover.x > targetX) {
          fire();
          phase++;
          return;
        }
      } else {
        if (x + mover.x < targetX) {
          fire();
          phase++;
          return;
        }
      }
      break;

    case 3:
      break;
    }
  }
}
