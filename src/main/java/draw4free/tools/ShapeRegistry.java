package draw4free.tools;

import java.util.Vector;

/**
 * The ordered list of the themes a viewer panel paints.
 */
public final class ShapeRegistry {

	/** The entries in paint order, the bottom one first. */
	private Vector entries = new Vector();

	/**
	 * Registers a theme. Entries of a lower mode are painted first; entries of
	 * the same mode in the order they were added.
	 * 
	 * @param t the theme
	 * @param mode the paint weight
	 * @param enabled whether the theme is shown
	 */
	public final synchronized void add(Theme t, int mode, boolean enabled) {
		int i = 0;
		// Skips every entry whose mode is not above the new one, so the new entry goes after equal
		// modes. Modes [1,2,2,3] plus a 2 insert at index 3.
		while (i < entries.size() && ((ShapeEntry)entries.elementAt(i)).getMode() <= mode)
			i++;
		entries.insertElementAt(new ShapeEntry(t, mode, enabled), i);
	}

	/**
	 * Removes the entry of the given theme.
	 */
	public final synchronized void remove(Theme t) {
		ShapeEntry e = find(t);
		if (e != null)
			entries.removeElement(e);
	}

	/**
	 * Returns the entries in paint order, the bottom one first.
	 */
	public final synchronized ShapeEntry[] getEntries() {
		// Returns a copy, so callers can iterate without holding the lock.
		return (ShapeEntry[])entries.toArray(new ShapeEntry[entries.size()]);
	}

	/**
	 * Returns whether the theme is registered and shown.
	 */
	public final synchronized boolean isVisible(Theme t) {
		ShapeEntry e = find(t);
		return e != null && e.isEnabled();
	}

	private ShapeEntry find(Theme t) {
		for (int i = 0; i < entries.size(); i++) {
			// Compares by identity and takes the first match. add accepts duplicates, so remove
			// drops only the first.
			if (((ShapeEntry)entries.elementAt(i)).getTheme() == t)
				return (ShapeEntry)entries.elementAt(i);
		}
		return null;
	}

}
