/*
 * Holds a title and a growable list of Item objects, read back by index in insertion order.
 */
package unnamed;

import java.util.Vector;

public final class NamedList {
	public String title;
	private Vector items;

	public NamedList(String title) {
		this.title = title;
		items = new Vector();
	}

	public final void add(Item item) {
		items.addElement(item);
	}

	public final int size() {
		return items.size();
	}

	public final Item get(int index) {
		return (Item)items.elementAt(index);
	}
}
