package draw4free.tools;

import draw4free.styling.Style;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.Vector;

/**
 * The base of every drawing object: its level in its layer, the layer that
 * owns it, its style and its bounds in world coordinates (y pointing up).
 */
public abstract class DrawObject {

	/** The z-order level in the layer. */
	protected int index;

	/** The layer owning the object. */
	protected MultiLayer layer;

	/** The style the object is drawn with. */
	protected Style style;

	/** The bounds in world coordinates. */
	private Bounds bounds;

	/** True while the object is absorbed into a group: it is then not drawn, saved or counted on its own. */
	private boolean grouped;

	public int getIndex() {
		return index;
	}// end getIndex()

	public void setIndex(int index) {
		this.index = index;
	}// end setIndex(int)

	public MultiLayer getLayer() {
		return layer;
	}// end getLayer()

	public void setLayer(MultiLayer layer) {
		this.layer = layer;
	}// end setLayer(MultiLayer)

	public Style getStyle() {
		return style;
	}// end getStyle()

	public Bounds getBounds() {
		return bounds;
	}// end getBounds()

	public void setBounds(Bounds bounds) {
		this.bounds = bounds;
	}// end setBounds(Bounds)

	public boolean isGrouped() {
		return grouped;
	}// end isGrouped()

	public void setGrouped(boolean grouped) {
		this.grouped = grouped;
	}// end setGrouped(boolean)

	/**
	 * Extends the bounds of this object to include a point.
	 * 
	 * @param x the world x
	 * @param y the world y
	 */
	protected void addToBounds(double x, double y) {
		// bounds is null until set or first extended; the first point then gives a size 0 box.
		if (bounds == null)
			bounds = new Bounds();
		bounds.include(x, y);
	}// end addToBounds(double,double)

	/**
	 * Returns a copy of an array with a value inserted.
	 * 
	 * @param a the array
	 * @param pos the position of the new value
	 * @param v the value
	 * @return a new array, one longer
	 */
	protected static double[] insertAt(double[] a, int pos, double v) {
		// pos runs from 0 to a.length, else arraycopy throws. {1,2,3} with 9 at 1 gives {1,9,2,3}.
		double[] r = new double[a.length + 1];
		System.arraycopy(a, 0, r, 0, pos);
		r[pos] = v;
		System.arraycopy(a, pos, r, pos + 1, a.length - pos);
		return r;
	}// end insertAt(double[],int,double)

	/**
	 * Returns a copy of an array without one value.
	 * 
	 * @param a the array
	 * @param pos the position of the value to leave out
	 * @return a new array, one shorter
	 */
	protected static double[] removeAt(double[] a, int pos) {
		// pos runs from 0 to a.length - 1; an empty array throws NegativeArraySizeException.
		// {1,9,2,3} without position 1 gives {1,2,3}.
		double[] r = new double[a.length - 1];
		System.arraycopy(a, 0, r, 0, pos);
		System.arraycopy(a, pos + 1, r, pos, a.length - pos - 1);
		return r;
	}// end removeAt(double[],int)

	/**
	 * Returns the rotation of a transform.
	 * 
	 * @param at the transform
	 * @return the angle in degrees, counter-clockwise in world coordinates
	 */
	protected static double getRotation(AffineTransform at) {
		// A 90 degree rotation has shearY 1 and scaleX 0, giving 90. Exact for a rotation with a
		// positive uniform scale; with a mirror, shear or unequal scale the result is not the
		// rotation alone.
		return Math.toDegrees(Math.atan2(at.getShearY(), at.getScaleX()));
	}// end getRotation(AffineTransform)

	/**
	 * Mirrors a shape across a horizontal line, turning a shape built with y
	 * pointing down into world coordinates.
	 * 
	 * @param s the shape
	 * @param y0 the y of the line
	 * @return the mirrored shape
	 */
	protected static Shape outlineWithOffset(Shape s, double y0) {
		// Maps (x, y) to (x, 2*y0 - y): with y0 5, y 2 becomes 8, and points on the line stay put.
		return new AffineTransform(1, 0, 0, -1, 0, 2 * y0).createTransformedShape(s);
	}// end outlineWithOffset(Shape,double)

	/**
	 * Transforms the object in place.
	 * 
	 * @param at the transform
	 * @return the transformed object
	 */
	public abstract DrawObject transform(AffineTransform at);

	/**
	 * Returns a copy of the object.
	 * 
	 * @return the copy
	 */
	public abstract DrawObject copy();

	/** Returns the defining points, as GPoints. */
	public abstract Vector getPoints();

	/** Returns the points that selection handles are drawn at, as GPoints. */
	public abstract Vector getControlPoints();

	/** Returns the vertex handles, as GPoints labelled with their kind. */
	public abstract Vector getHandles();

	/** Returns the point the object starts at. */
	public abstract GPoint getStart();

	/** Returns the point the object ends at. */
	public abstract GPoint getEnd();

	/**
	 * Returns the outline of the object in screen coordinates.
	 * 
	 * @param mapper the mapping from world to screen
	 * @return the shape
	 */
	public abstract Shape toShape(ScreenMapper mapper);

	/**
	 * Tells whether a world point lies on or inside the object.
	 * 
	 * @param p the point
	 * @return true if it does
	 */
	public abstract boolean contains(GPoint p);

	/** Recomputes the bounds from the geometry. */
	public abstract void recalculate();

	/** Tells whether the outline is closed. */
	public abstract boolean getClosed();

	/**
	 * Returns the outline of the object in world coordinates.
	 * 
	 * @return the shape
	 */
	public abstract Shape getShape();

}// end DrawObject
