/*
 * Draws and scrolls a layered mountain backdrop. A sky strip, a solid 40 px band and a ground
 * strip are tiled across the top. Clouds, rock actors, hills, fence, trees and a trail are layered
 * over it, each scrolling at its own rate. load() is called repeatedly until it returns true,
 * building images, tile rings and the rock pool in steps. reset() then places everything, update()
 * advances offsets and rocks once per frame, and paint() draws the layers back to front with the
 * scene's own drawing in the middle.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AlpsBackground extends Scene {
  private static final int[] FRAME_IDS = new int[] { 9, 10,
      11, 12, 13, 14 };
  /**
   * Rock frames, sorted in load() by image area with the largest first. spawnActor picks one by
   * index.
   */
  private SpriteFrame[] frames;
  private ObjectPool pool;
  private Vector actors;

  private Image skyImage;
  private Image groundImage;
  private Image[] cloudImages;
  private Image hillImage;
  private Image hillEdgeImage;
  private Image[] treeImages;
  private Image fenceImage;

  private int groundY, bottomY;
  /**
   * Rings of image choices for the tile slots, each 0 or 1. cloudHead and treeHead mark the slot
   * drawn leftmost.
   */
  private int[] cloudIndex, treeIndex;
  private int cloudCount, treeCount;
  private int cloudHead, treeHead;
  /**
   * Scroll offsets in pixels. Each stays in (-width, 0] of its own tile, so tiling from it starts
   * at or left of x = 0.
   */
  private int treeX, cloudX, fenceX, hillX;
  private int treeWidth, cloudWidth, fenceWidth,
      hillWidth;

  private Image trailImage;
  private int trailWidth;
  private int trailX;

  private int state = 0;

  public AlpsBackground(Game g) {
    super(g);
    resourcePath = "/background/alps.xml";
    loader = new SpriteLoader();
  }

  /**
   * Each call runs one step and returns false. Step 0 repeats until super.load() succeeds, because
   * the decrement cancels the increment below. Step 3 is empty and only costs one more call. After
   * it, the default case resets state and returns true.
   */
  public final boolean load() {
    switch (state) {
    case 0:
      if (!super.load())
        state--;
      break;

    case 1: {
      game.assets.loader.queue(2);
      SpriteFrame[] bg = game.assets.loader.loadAll();
      game.assets.loader.clear();

      trailImage = bg[0].image;
      trailWidth = trailImage.getWidth();

      loader.queue(8);
      loader.queue(7);
      loader.queue(2);
      loader.queue(3);
      loader.queue(6);
      loader.queue(5);
      loader.queue(0);
      loader.queue(1);
      loader.queue(4);

      // Frames return in queue order: l[0] is id 8 (sky), l[1] is id 7 (ground) and l[8] is id 4
      // (fence).
      SpriteFrame[] l = loader.loadAll();
      loader.clear();

      skyImage = l[0].image;
      groundImage = l[1].image;
      cloudImages = new Image[2];
      cloudImages[0] = l[2].image;
      cloudImages[1] = l[3].image;
      cloudWidth = cloudImages[0].getWidth();
      // Covers 208 px, plus one tile scrolling in and one spare. A 64 px cloud gives 208 / 64 = 3,
      // so 5 slots.
      cloudCount = (208 / cloudWidth) + 2;
      cloudIndex = new int[cloudCount];
      hillImage = l[4].image;
      hillEdgeImage = l[5].image;
      hillWidth = hillImage.getWidth();
      treeImages = new Image[2];
      treeImages[0] = l[6].image;
      treeImages[1] = l[7].image;
      treeWidth = treeImages[0].getWidth();
      treeCount = (208 / treeWidth) + 2;
      treeIndex = new int[treeCount];
      fenceImage = l[8].image;
      fenceWidth = fenceImage.getWidth();
      // Bottom of the ground strip: the sky image, the 40 px band, then the ground image. Clouds
      // sit on this line and hills hang below it.
      groundY = skyImage.getHeight() + 40
          + groundImage.getHeight();
      // Trees stand on this line, and hill edge rows fill down to it.
      bottomY = 208 - fenceImage.getHeight();

      for (int i = 0; i < cloudCount; i++) {
        cloudIndex[i] = Game.random(cloudImages.length);
      }

      for (int i = 0; i < treeCount; i++) {
        treeIndex[i] = Game.random(treeImages.length);
      }

      trailY = 208 - (fenceImage.getHeight() / 3);
      baseY = groundY;
      break;
    }

    case 2:
      actors = new Vector();
      for (int i = 0; i < FRAME_IDS.length; i++) {
        loader.queue(FRAME_IDS[i]);
      }

      frames = loader.loadAll();
      loader.clear();

      // Selection sort of the frames by image area, largest first.
      for (int i = 0; i < FRAME_IDS.length - 1; i++) {
        int index = i;
        int area = frames[i].image.getWidth()
            * frames[i].image.getHeight();

        for (int j = i + 1; j < FRAME_IDS.length; j++) {
          int testArea;

          if ((testArea = frames[j].image.getWidth()
              * frames[j].image.getHeight()) > area) {
            index = j;
            area = testArea;
          }
        }

        if (index != i) {
          SpriteFrame temp = frames[i];
          frames[i] = frames[index];
          frames[index] = temp;
        }
      }

      pool = new ObjectPool(12);
      break;

    case 3:
      break;

    default:
      state = 0;
      return true;
    }

    state++;
    return false;
  }

  public final void reset() {
    super.reset();

    treeHead = 0;
    cloudHead = 0;
    treeX = 0;
    fenceX = 0;
    cloudX = 0;
    hillX = 0;

    // Tops the list up to 9 rocks, then moveActors gives each a random x so they start spread
    // across the width.
    while (actors.size() < 9) {
      spawnActor();
    }

    moveActors();

    int p;
    if ((p = (game.player.body.x >> 8)
        + game.player.body.width()) > trailX + 5) {
      int d = p - trailX;
      int m = d / 5;

      // Snaps trailX forward in 5 px steps so the player's right edge ends 0 to 4 px past it. For
      // example, p = 103 and trailX = 90 give m = 2 and trailX = 100.
      trailX += m * 5;
    }
  }

  public final void update(long e, int frameCount) {
    super.update(e, frameCount);

    // i-- keeps the element that slides into slot i from being skipped. The dead rock then goes
    // back to the pool.
    for (int i = 0; i < actors.size(); i++) {
      Rock a = (Rock) actors.elementAt(i);
      a.move(e);

      if (a.dead) {
        actors.removeElementAt(i);
        i--;
        recycle(a);
      }
    }

    if (actors.size() < 9) {
      spawnActor();
    }

    fenceX -= 2;
    if (fenceX <= -1 * fenceWidth) {
      fenceX = 0;
    }

    treeX -= 2;
    if (treeX <= -1 * treeWidth) {
      treeX = 0;
      // The head slot now becomes the rightmost in the ring. It gets a new image that differs from
      // its new left neighbour at slot t.
      int t = treeHead > 0 ? treeHead - 1
          : treeCount - 1;
      treeIndex[treeHead] = treeIndex[t];

      while (treeIndex[treeHead] == treeIndex[t]) {
        treeIndex[treeHead] = Game.random(treeImages.length);
      }

      if (treeHead < treeCount - 1) {
        treeHead++;
      } else {
        treeHead = 0;
      }
    }

    trailX -= 2;

    int p;
    // While game.phaseOn is set, the trail only scrolls and is not pulled toward the player.
    if (!game.phaseOn && (p = (game.player.body.x >> 8)
        + game.player.body.width()) > trailX + 5) {
      int d = p - trailX;
      int m = d / 5;

      trailX += m * 5;
    }

    // Fence, trees and trailX move 2 px per update, hills 1 px every second frame, and clouds 1 px
    // every fourth frame.
    if (frameCount % 2 == 0) {
      hillX--;
      if (hillX <= -hillWidth) {
        hillX = hillX + hillWidth;
      }

      if (frameCount % 4 == 0) {
        cloudX--;
        if (cloudX <= -cloudWidth) {
          cloudX = cloudX + cloudWidth;
          // Same recycling as the trees: the head slot moves to the right end of the ring with an
          // image unlike its neighbour's.
          int t = cloudHead > 0 ? cloudHead - 1
              : cloudCount - 1;
          cloudIndex[cloudHead] = cloudIndex[t];

          while (cloudIndex[cloudHead] == cloudIndex[t]) {
            cloudIndex[cloudHead] = Game
                .random(cloudImages.length);
          }

          if (cloudHead < cloudCount - 1) {
            cloudHead++;
          } else {
            cloudHead = 0;
          }
        }
      }
    }
  }

  public final void paint(Graphics g) {
    int skyHeight = skyImage.getHeight();
    g.setColor(7582961);
    g.fillRect(0, skyHeight, 208, 40);

    for (int i = 0; i < 208; i += skyImage.getWidth()) {
      g.drawImage(skyImage, i, 0, Graphics.TOP | Graphics.LEFT);
      g.drawImage(groundImage, i, skyHeight + 40,
          Graphics.TOP | Graphics.LEFT);
    }

    // Walks the ring from cloudHead and wraps at cloudCount. Starting at cloudX lets the first
    // tile hang partly off the left edge.
    for (int i = cloudX, c = cloudHead; i < 208; i += cloudWidth) {
      g.drawImage(cloudImages[cloudIndex[c]], i, groundY,
          Graphics.BOTTOM | Graphics.LEFT);

      if (c < cloudCount - 1) {
        c++;
      } else {
        c = 0;
      }
    }

    for (int i = 0; i < actors.size(); i++) {
      Rock a = (Rock) actors.elementAt(i);
      a.paint(g);
    }

    for (int i = hillX; i < 208; i += hillWidth) {
      g.drawImage(hillImage, i, groundY,
          Graphics.TOP | Graphics.LEFT);
    }

    int edgeHeight = hillEdgeImage.getHeight();
    // Edge rows repeat from the bottom of the hills down to bottomY and share hillX, so they
    // scroll with the hills.
    for (int i = groundY + hillImage.getHeight(); i < bottomY; i += edgeHeight) {
      for (int j = hillX; j < 208; j += hillWidth) {
        g.drawImage(hillEdgeImage, j, i,
            Graphics.TOP | Graphics.LEFT);
      }
    }

    // The scene's own drawing goes between the hills and the fence, trees and trail, which cover
    // it.
    super.paint(g);

    for (int i = fenceX; i < 208; i += fenceWidth) {
      g.drawImage(fenceImage, i, 208,
          Graphics.BOTTOM | Graphics.LEFT);
    }

    for (int i = treeX, t = treeHead; i < 208; i += treeWidth) {
      g.drawImage(treeImages[treeIndex[t]], i, bottomY,
          Graphics.BOTTOM | Graphics.LEFT);

      if (t < treeCount - 1) {
        t++;
      } else {
        t = 0;
      }
    }

    // trailImage is anchored by its right edge at trailX and repeated leftwards with a 2 px gap
    // until it passes the left edge.
    for (int i = trailX; i >= -1 * trailWidth; i -= trailWidth + 2) {
      g.drawImage(trailImage, i, trailY,
          Graphics.BOTTOM | Graphics.RIGHT);
    }
  }

  private Rock obtainActor() {
    Rock r = null;

    if ((r = (Rock) pool.take()) == null) {
      r = new Rock(game);
      r.reset();
    }

    return r;
  }

  private void recycle(Rock r) {
    if (!pool.release(r)) {
      return;
    }

    r.reset();
  }

  /**
   * With frames sorted largest first, a smaller t means a bigger rock and a larger y. For 6 frames
   * m = 9 / 6 = 1, so y = (5 - t) + random(2), and any y below 3 is redrawn as 3 + random(1). x is
   * t * d plus random(2d), where d is the sky height shifted left 8 bits and divided by the frame
   * count.
   */
  private void spawnActor() {
    int t = Game.random(frames.length);
    Rock a = obtainActor();

    int h = getSkyHeight();
    h = h << 8;
    int d = h / frames.length;
    int x = t * d + Game.random(d << 1);
    int m;
    int y = (m = 9 / frames.length)
        * (frames.length - 1 - t)
        + Game.random(m << 1);
    if (y < 3)
      y = 3 + Game.random(m);
    a.launch(frames[t], x, y * -1);

    // The new rock goes before the last actor whose vx is below its own, or at the end if there is
    // none. List order is paint order.
    int insertAt = actors.size();
    for (int i = 0; i < actors.size(); i++) {
      Rock other = (Rock) actors.elementAt(i);

      if (other.vx < a.vx) {
        insertAt = i;
      }
    }

    actors.insertElementAt(a, insertAt);
  }

  private void moveActors() {
    for (int i = 0; i < actors.size(); i++) {
      Rock a = (Rock) actors.elementAt(i);

      // 53248 is 208 << 8, so each rock gets a random fixed-point x across the drawing width and
      // keeps its y.
      a.setPosition(Game.random(53248), a.y);
    }
  }

  public final int getSkyHeight() {
    return skyImage.getHeight() + 40;
  }
}
