/*
 * read parses the frame index into entries keyed by id. queue collects ids, and loadAll turns them
 * into SpriteFrames in the same order, creating each image path once and sharing it through the
 * images cache. clear empties the queue and the cache but keeps the entries read so far.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Loads frames by id from a frame index, a resource of elements
 * <frame id="2" image="/sprites/trail.png" x="0" y="0"/>. Frames are queued, then loaded together.
 */
public final class SpriteLoader {
	// id -> { image, x, y }
	private Hashtable entries = new Hashtable();
	// image path -> Image, shared by the frames loaded until clear
	private Hashtable images = new Hashtable();
	private Vector queued = new Vector();

	/**
	 * Reads the frame index at path. False when it cannot be read.
	 */
	public boolean read(String path) {
		try {
			InputStream in = getClass().getResourceAsStream(path);
			if (in == null) {
				throw new IOException("not found");
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) >= 0) {
				bytes.write(b);
			}
			in.close();
			// The resource is read whole into bytes first so it can be decoded as UTF-8 in one
			// step.
			String index = new String(bytes.toByteArray(), "UTF-8");
			int at = 0;
			// Each element must close with "/>" and the search resumes from there. A later element
			// with the same id replaces the earlier one. A missing "/>" makes substring throw, so
			// read returns false, but the entries before it stay.
			while ((at = index.indexOf("<frame ", at)) >= 0) {
				int end = index.indexOf("/>", at);
				String element = index.substring(at, end);
				entries.put(new Integer(Integer.parseInt(attribute(element, "id"))),
						new String[] { attribute(element, "image"), attribute(element, "x"), attribute(element, "y") });
				at = end;
			}
			return true;
		} catch (Exception e) {
			Log.error(new StringBuffer().append("Frame index ").append(path).append(" : ").append(e).toString());
			return false;
		}
	}

	private static String attribute(String element, String name) {
		// Searching for " name=\"" with its leading space avoids matching inside another
		// attribute's name. The value starts name.length() + 3 characters later. Example: for id
		// in "<frame id=\"2\"", the start lands on the 2.
		int start = element.indexOf(new StringBuffer().append(' ').append(name).append("=\"").toString()) + name.length() + 3;
		return element.substring(start, element.indexOf('"', start));
	}

	public void queue(int id) {
		queued.addElement(new Integer(id));
	}

	/**
	 * The queued frames in queue order. The queue is empty afterwards.
	 */
	public SpriteFrame[] loadAll() {
		SpriteFrame[] frames = new SpriteFrame[queued.size()];
		for (int i = 0; i < frames.length; i++) {
			// An id that read never saw gives null here, and the next line throws
			// NullPointerException.
			String[] entry = (String[]) entries.get(queued.elementAt(i));
			Image image = (Image) images.get(entry[0]);
			if (image == null) {
				try {
					image = Image.createImage(entry[0]);
				} catch (IOException e) {
					// A failed image load becomes an unchecked exception, so loadAll does not
					// return and the queue is left as it was.
					throw new RuntimeException(new StringBuffer().append(entry[0]).append(" : ").append(e).toString());
				}
				images.put(entry[0], image);
			}
			frames[i] = new SpriteFrame(image, Integer.parseInt(entry[1]), Integer.parseInt(entry[2]));
		}
		queued.removeAllElements();
		return frames;
	}

	/**
	 * Empties the queue and lets go of the images loaded so far.
	 */
	public void clear() {
		queued.removeAllElements();
		// Frames already returned keep their images; only the cache lets go of them.
		images.clear();
	}
}
