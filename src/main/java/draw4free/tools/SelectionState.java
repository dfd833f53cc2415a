package draw4free.tools;

/**
 * The handles of a curve node being dragged by the select tool: the preview
 * mode, the world points of the preview and their screen coordinates.
 */
public final class SelectionState {

	/** The preview mode (13, 14, 16, 17 or 18); -1 shows no preview. */
	private int mode = -1;

	/** The handle type of the dragged control point. */
	private int handleType;

	/** The world points of the preview, in preview order. */
	private GPoint[] points = new GPoint[0];

	/** The screen coordinates of the points, always 7 pairs. */
	private int[] coords = new int[14];

	/**
	 * Creates an empty state.
	 */
	public SelectionState() {
	}// end SelectionState()

	public void setMode(int m) {
		mode = m;
	}// end setMode(int)

	public int getMode() {
		return mode;
	}// end getMode()

	public void setHandleType(int type) {
		handleType = type;
	}// end setHandleType(int)

	public int getHandleType() {
		return handleType;
	}// end getHandleType()

	/**
	 * Sets the world points of the preview.
	 * 
	 * @param p up to 7 points
	 */
	public void setPoints(GPoint[] p) {
		// The array is stored, not copied. More than 7 points makes updateCoords throw
		// ArrayIndexOutOfBoundsException.
		points = p;
	}// end setPoints(GPoint[])

	/**
	 * Maps the points to the screen.
	 * 
	 * @param mapper the mapper of the viewer
	 */
	public void updateCoords(ScreenMapper mapper) {
		// A fresh array each call leaves an array returned earlier by getCoords untouched. Pairs
		// past the last point stay zero.
		coords = new int[14];
		for (int i = 0; i < points.length; i++) {
			int[] xy = mapper.worldToScreen(points[i]);
			coords[2 * i] = xy[0];
			coords[2 * i + 1] = xy[1];
		}
	}// end updateCoords(ScreenMapper)

	/**
	 * Returns the screen coordinates of the points.
	 * 
	 * @return 14 numbers, x and y of each point, padded with zeros
	 */
	public int[] getCoords() {
		return coords;
	}// end getCoords()

}// end SelectionState
