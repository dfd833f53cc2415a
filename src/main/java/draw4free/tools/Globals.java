package draw4free.tools;

import java.util.Vector;

/**
 * Records the screen positions of the vertex handles painted in the last pass
 * of a theme, and which of them lies under the pointer.
 */
public final class Globals {

	/** Index in {@link #handles} of the handle under the pointer; -1 for none. */
	public static int selectedHandle = -1;

	/** The mode of the current tool; -1 while panning or zooming. */
	public static int toolMode;

	/** The handles of the last finished pass: {screen x, screen y, kind}, kind 1 round, 0 square. */
	public int[][] handles = new int[0][];

	/** The handles recorded during the current pass. */
	private int[][] recorded = new int[16][];

	/** The number of handles recorded during the current pass. */
	private int count;

	/** The themes told when the handle under the pointer changes. */
	private Vector listeners = new Vector();

	/**
	 * Adds a theme to be told when the handle under the pointer changes.
	 * 
	 * @param t the theme
	 */
	public final void addListener(Theme t) {
		listeners.addElement(t);
	}// end addListener(Theme)

	/**
	 * Removes a theme.
	 * 
	 * @param t the theme
	 */
	public final void removeListener(Theme t) {
		listeners.removeElement(t);
	}// end removeListener(Theme)

	/**
	 * Starts a paint pass: the handles are recorded anew.
	 */
	public final void beginPaint() {
		// handles keeps the last finished pass until endPaint swaps in the new list.
		count = 0;
	}// end beginPaint()

	/**
	 * Ends a paint pass: the recorded handles become {@link #handles}.
	 */
	public final void endPaint() {
		// The new list replaces the old one whole, so readers see one pass or the other, never a
		// mix.
		int[][] h = new int[count][];
		System.arraycopy(recorded, 0, h, 0, count);
		handles = h;
		// An index past the new list is dropped directly, without telling the themes.
		if (selectedHandle >= count)
			selectedHandle = -1;
	}// end endPaint()

	/**
	 * Records a vertex handle painted at a screen position.
	 * 
	 * @param x the screen x
	 * @param y the screen y
	 * @param label the kind of handle: 1 round, 0 square
	 */
	public final void drawLabel(int x, int y, int label) {
		// The buffer doubles when full: 16, 32, 64 and so on.
		if (count == recorded.length) {
			int[][] r = new int[count * 2][];
			System.arraycopy(recorded, 0, r, 0, count);
			recorded = r;
		}
		recorded[count++] = new int[] { x, y, label };
	}// end drawLabel(int,int,int)

	/**
	 * Finds the handle nearest to a screen point, within the grip size.
	 * 
	 * @param p the screen point {x, y}
	 * @return the index in {@link #handles}, or -1 if none is near
	 */
	public final int findHandle(int[] p) {
		int[][] h = handles;
		int found = -1;
		double best = SelectionManager.tolerance;
		for (int i = 0; i < h.length; i++) {
			double d = Math.hypot(h[i][0] - p[0], h[i][1] - p[1]);
			// With <=, the later of two handles at the same distance wins. A handle exactly at the
			// tolerance still counts.
			if (d <= best) {
				best = d;
				found = i;
			}
		}
		return found;
	}// end findHandle(int[])

	/**
	 * Sets the handle under the pointer; the themes are told when it changes.
	 * 
	 * @param i the index in {@link #handles}, or -1 for none
	 */
	public final void setHitIndex(int i) {
		// No event is sent when the handle is unchanged.
		if (i == selectedHandle)
			return;
		selectedHandle = i;
		IndexEvent ev = new IndexEvent(this, 32);
		Vector snapshot;
		synchronized (this) {
			// Listeners are called on a copy, so one added or removed during the loop does not
			// disturb it.
			snapshot = (Vector) listeners.clone();
		}
		for (int k = 0; k < snapshot.size(); k++)
			((Theme) snapshot.elementAt(k)).onIndexChanged(ev);
	}// end setHitIndex(int)

}// end Globals
