/*
 * Sprite that walks two legs and stops to fire twice after each. Phase 1 walks until the muzzle x
 * passes targetX. Phase 2 waits for speed 0 and fires two shots 600 apart, then phase 1 runs for
 * the second leg's target. After that leg it stays in phase 3. accelerate() ramps speed each
 * update: speedState 1 speeds up, 2 slows down, 0 holds.
 */
package unnamed;

public final class Walker extends Mobile {
  private SpriteFrame frame;
  private int phase;
  private int targetX;
  private int timer;
  private int cycles;
  private static final int MAX_SPEED = Game
      .scale(9);
  private static final int ACCEL = Game
      .scale(2);
  private static final int DECEL = Game
      .scale(1);
  private int speedState;
  private int legIndex;
  private boolean turning;

  public Walker(Game g, int dir) {
    super(g, 8, dir);
    game.assets.loader.queue(88);
    frame = game.assets.loader.loadAll()[0];

    mover.period = 16;
    mover.shotSpeed = Game.scaleOffset(18);
    mover.setPosition(width() / 2 << 8, height() << 8);
    mover.shotDirection = 3;
    mover.shotKind = 2;

    hitInset = 2;
    drawLayer = 4;
  }

  public Walker(Walker s) {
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
    hitPoints = 4;
    phase = 0;
    timer = 0;
    cycles = 0;
    // Speed starts at full, so the first accelerate() call overshoots, clamps back to MAX_SPEED
    // and sets speedState to 0.
    speedState = 1;
    speed = MAX_SPEED * DIRECTIONS[dir];
    legIndex = 0;
    phase = 0;
    turning = false;
  }

  public final void update(long e) {
    super.update(e);
    accelerate();

    switch (phase) {
    case 0:
      chooseSide(legIndex);
      phase = 1;
      break;

    case 1:
      if (dir == 1) {
        if (x + mover.x + (MAX_SPEED >> 8) > targetX) {
          timer = 0;
          cycles = 0;
          speedState = 2;
          phase = 2;
          // Reaching the target ends a turn started in takeHit by restoring the original direction.
          if (turning) {
            if (dir == 0) {
              dir = 1;
            } else {
              dir = 0;
            }
            turning = false;
          }
          return;
        }
      } else {
        if (x + mover.x - (MAX_SPEED >> 8) < targetX) {
          timer = 0;
          cycles = 0;
          speedState = 2;
          phase = 2;
          if (turning) {
            if (dir == 0) {
              dir = 1;
            } else {
              dir = 0;
            }
            turning = false;
          }
          return;
        }
      }
      break;

    case 2:
      timer += e;

      // The timer keeps counting while the walker slows. The first shot therefore fires as soon as
      // speed hits 0 if 600 has already passed.
      if (timer >= 600 && speed == 0) {
        timer = 0;
        fire();
        cycles++;
        if (cycles >= 2) {
          speedState = 1;
          if (legIndex == 0) {
            legIndex++;
            chooseSide(legIndex);
            phase = 1;
            return;
          } else {
            // Phase 3 has no case, so update() does nothing beyond the base update and
            // accelerate().
            phase = 3;
          }
        }
      }
      break;
    }
  }

  public final void takeHit(int damage) {
    super.takeHit(damage);

    // A hit on the second leg sends the walker back toward the first side with its direction
    // reversed. The turning flag keeps this from repeating until that target is reached.
    if (!turning && !dead && legIndex > 0) {
      legIndex--;
      chooseSide(legIndex);
      phase = 1;
      speedState = 1;
      if (dir == 0) {
        dir = 1;
      } else {
        dir = 0;
      }
      turning = true;
    }
  }

  private void accelerate() {
    int ds;

    switch (speedState) {
    case 0:
      break;

    case 1:
      // ds is the direction factor, and speed * ds is compared as a magnitude. With ACCEL 2 and
      // MAX_SPEED 9 in the same units, speed goes 0, 2, 4, 6, 8, then 10 clamped to 9.
      ds = DIRECTIONS[dir];
      speed += ACCEL * ds;

      if (speed * ds >= MAX_SPEED) {
        speed = MAX_SPEED * ds;
        speedState = 0;
      }
      break;

    case 2:
      ds = DIRECTIONS[dir];
      speed -= DECEL * ds;

      if (speed * ds <= 0) {
        speed = 0;
        speedState = 0;
      }
      break;
    }
  }

  /**
   * The target is for the muzzle, so it stays d px from 0 and d2 px from 208. With dir 1, leg 0
   * lands from d up toward 104 and leg 1 from 208 - d2 down toward 104; dir 0 swaps them. For
   * example, width 20 gives d = 10 and a leg 0, dir 1 target of 10 + random(94) px.
   */
  private void chooseSide(int index) {
    if (index == 0) {
      int d = mover.x >> 8;
      int d2 = width() - d;

      if (dir == 1) {
        targetX = d + Game.random(104 - d);
      } else {
        targetX = 208 - d2
            - Game.random(104 - d2);
      }
      targetX = targetX << 8;
    } else if (index == 1) {
      int d = mover.x >> 8;
      int d2 = width() - d;

      if (dir == 1) {
        targetX = 208 - d2
            - Game.random(104 - d2);
      } else {
        targetX = d + Game.random(104 - d);
      }
      targetX = targetX << 8;
    }
  }

}
