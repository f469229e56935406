/*
 * A plain holder; GameView fills action and arg and dispatches on them in choose.
 */
package unnamed;

/**
 * A menu entry: its text and what choosing it does, with an argument.
 */
public final class Item {
	public String text;
	public int action;
	public int arg;

	public Item(String text, int action, int arg) {
		this.text = text;
		this.action = action;
		this.arg = arg;
	}
}
