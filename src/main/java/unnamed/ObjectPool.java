/*
 * A fixed-size stack of objects: release pushes until the capacity is reached, and take pops the
 * most recently released one.
 */
package unnamed;

/**
 * Keeps up to capacity objects for reuse.
 */
public final class ObjectPool {
	private Object[] kept;
	private int count;

	public ObjectPool(int capacity) {
		kept = new Object[capacity];
	}

	/**
	 * A kept object, or null when none is kept.
	 */
	public Object take() {
		if (count == 0) {
			return null;
		}
		Object object = kept[--count];
		// Clears the slot so the pool no longer refers to the object it handed out.
		kept[count] = null;
		return object;
	}

	/**
	 * Keeps the object. False when the pool is full.
	 */
	public boolean release(Object object) {
		if (count == kept.length) {
			return false;
		}
		kept[count++] = object;
		return true;
	}
}
