/*
 * Sprite that fires three shots once it has moved far enough on screen. It then fires three more
 * once it reaches the far side. update() steps through the phases, and phase 4 has no case, so no
 * further shots follow.
 */
package unnamed;

public final class Launcher extends Mobile {
  private int timer;
  private int phase;
  private int count;
  private static final int SPEED = Game.scale(30);

  public Launcher(Game g, int dir) {
    super(g, 17, dir);

    if (dir == 0)
      game.assets.loader.queue(105);
    else
      game.assets.loader.queue(106);

    frame = game.assets.loader.loadAll()[0];

    mover.period = 6;
    mover.shotSpeed = Game.scaleOffset(21);
    mover.setPosition((width() / 2) << 8, (height() / 2) << 8);
    mover.shotDirection = 3;
    mover.shotKind = 4;

    speed = SPEED * DIRECTIONS[dir];
  }

  public Launcher(Launcher s) {
    super(s);
  }

  public final void reset() {
    super.reset();
    place(game.screen.width - (game.screen.width / 2)
        - Game.scaleOffset(10), Game.scaleOffset(20));
    hitPoints = 2;
    timer = 0;
    phase = 0;
  }

  public final void update(long e) {
    super.update(e);

    switch (phase) {
    case 0:
      // dir 0 waits until x in pixels is at most 208 - width / 2. dir 1 waits until x is at least
      // -width / 2.
      if (dir == 0) {
        if ((x >> 8) <= 208 - width() / 2) {
          // Starting the timer at 50 fires the first shot on the next update. Later shots wait
          // until e has added up to 50 again.
          timer = 50;
          count = 0;
          phase++;
          return;
        }
      } else {
        if ((x >> 8) >= -1 * width() / 2) {
          timer = 50;
          count = 0;
          phase++;
          return;
        }
      }
      break;

    case 1:
      timer += e;

      if (timer >= 50) {
        fire();

        timer = 0;
        count++;
        if (count >= 3) {
          phase++;
          return;
        }
      }
      break;

    case 2:
      if (dir == 0) {
        if ((x >> 8) <= 0) {
          timer = 50;
          count = 0;
          phase++;
          return;
        }
      } else {
        if ((x >> 8) >= 208 - width()) {
          timer = 50;
          count = 0;
          phase++;
          return;
        }
      }
      break;

    case 3:
      timer += e;

      if (timer >= 50) {
        fire();

        timer = 0;
        count++;
        if (count >= 3)
          phase++;
      }
      break;
    }
  }
}
