package draw4free.tools;

import java.io.Serializable;

/**
 * An axis-aligned box: (x, y) is its minimum corner, it spans x..x+width and
 * y..y+height. A box made with no arguments is empty: it contains nothing and
 * becomes the first box or point included into it.
 */
public class Bounds implements Serializable {

	public double x, y, width, height;

	/**
	 * Creates an empty box: its width is negative until something is included
	 * or its fields are set.
	 */
	public Bounds() {
		// Only a negative width marks the box empty; height is not checked.
		width = -1;
		height = -1;
	}// end Bounds()

	/**
	 * Creates a box.
	 * 
	 * @param x the minimum x
	 * @param y the minimum y
	 * @param width the width, 0 or more
	 * @param height the height, 0 or more
	 */
	public Bounds(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}// end Bounds(double,double,double,double)

	/**
	 * Creates a copy of a box.
	 * 
	 * @param b the box to copy
	 */
	public Bounds(Bounds b) {
		this(b.x, b.y, b.width, b.height);
	}// end Bounds(Bounds)

	/**
	 * Creates a box of size 0 at a point.
	 * 
	 * @param p the point
	 */
	public Bounds(GPoint p) {
		this(p.x, p.y, 0, 0);
	}// end Bounds(GPoint)

	/**
	 * Grows this box to cover another one.
	 * 
	 * @param b the box to cover; null or empty changes nothing
	 */
	public final void include(Bounds b) {
		if (b == null || b.isEmpty())
			return;
		if (isEmpty()) {
			x = b.x;
			y = b.y;
			width = b.width;
			height = b.height;
			return;
		}
		// Far edges are taken before x and y change, since they use the old corner. (0,0,2,2) with
		// (3,-1,1,1) gives (0,-1,4,3).
		double x2 = Math.max(x + width, b.x + b.width);
		double y2 = Math.max(y + height, b.y + b.height);
		x = Math.min(x, b.x);
		y = Math.min(y, b.y);
		width = x2 - x;
		height = y2 - y;
	}// end include(Bounds)

	/**
	 * Grows this box to cover a point.
	 * 
	 * @param px the x of the point
	 * @param py the y of the point
	 */
	public final void include(double px, double py) {
		// A point gives a size 0 box, which is not empty, so an empty box becomes that point.
		include(new Bounds(px, py, 0, 0));
	}// end include(double,double)

	/**
	 * Tells whether a point lies in this box, its edges included.
	 * 
	 * @param p the point
	 * @return true if the point is inside
	 */
	public final boolean contains(GPoint p) {
		// A size 0 box contains its own point.
		return !isEmpty() && x <= p.x && p.x <= x + width && y <= p.y && p.y <= y + height;
	}// end contains(GPoint)

	/**
	 * Tells whether this box and another one overlap or touch.
	 * 
	 * @param b the other box
	 * @return true if they share a point
	 */
	public final boolean intersects(Bounds b) {
		return intersection(b) != null;
	}// end intersects(Bounds)

	/**
	 * Returns the overlap of this box and another one; it has size 0 where they
	 * only touch.
	 * 
	 * @param b the other box
	 * @return a new box, or null if they are apart or one is empty
	 */
	public final Bounds intersection(Bounds b) {
		if (isEmpty() || b.isEmpty())
			return null;
		double x1 = Math.max(x, b.x);
		double y1 = Math.max(y, b.y);
		double x2 = Math.min(x + width, b.x + b.width);
		double y2 = Math.min(y + height, b.y + b.height);
		// Equal edges pass, so touching boxes give size 0: (0,0,2,2) and (2,1,3,3) give (2,1,0,1).
		if (x1 > x2 || y1 > y2)
			return null;
		return new Bounds(x1, y1, x2 - x1, y2 - y1);
	}// end intersection(Bounds)

	/**
	 * Tells whether another box lies wholly inside this one, edges included.
	 * 
	 * @param b the other box
	 * @return true if it is inside
	 */
	public final boolean encloses(Bounds b) {
		return !isEmpty() && !b.isEmpty() && x <= b.x && y <= b.y
				&& b.x + b.width <= x + width && b.y + b.height <= y + height;
	}// end encloses(Bounds)

	/**
	 * Tells whether nothing has been included in this box.
	 * 
	 * @return true if the box is empty
	 */
	private boolean isEmpty() {
		return width < 0;
	}// end isEmpty()

}// end Bounds
