package draw4free.tools;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Class for storing render information for a shape.
 *
 */
public final class ShapeBuffer {

	/**
	 * All buffer state is static and shared by every caller.
	 */
	private static GeneralPath pathBuffer = new GeneralPath();

	private static Vector pointBuffer = new Vector();

	private static Bounds currentBounds;

	/**
	 * Appends the given shape to the path buffer.
	 * 
	 * @param x			the x coordinate
	 * @param y			the y coordinate
	 * @param shape   	the shape to render
	 */
	public static void appendShape(float x, float y, Shape shape) {
		// moveTo together with connect false starts each shape as its own subpath, so no segment
		// joins it to the shape before.
		pathBuffer.moveTo(x, y);
		pathBuffer.append(shape, false);
	}// end appendShape(float,float,Shape)

	/**
	 * Adds the point to the current buffer.
	 * 
	 * @param x the x coordinate
	 * @param y the y coordinate
	 */
	public static void addPoint(int x, int y) {
		pointBuffer.add(new Point2D.Float(x, y));
	}// end addPoint(int,int)

	/**
	 * Returns the currently populated Points Buffer,
	 * so that its coordinates can be collected.
	 * 
	 * @return the points buffer
	 */
	public static Vector getPoints() {
		// This is the live vector, so reset also empties what callers are holding.
		return pointBuffer;
	}// end getPoints()

	/**
	 * Reset the buffer.
	 */
	public static void reset() {
		pathBuffer.reset();
		pointBuffer.clear();
		// currentBounds is null until the first reset, so addBounds needs a reset first.
		setCurrentBounds(new Bounds());
	}// end reset()

	/**
	 * Returns the current path.
	 * 
	 * @return the current GeneralPath object
	 */
	public static GeneralPath getPath() {
		return pathBuffer;
	}// end getPath()

	/**
	 * Adds the specified rectangle to the drawable region of the buffer. 
	 * 
	 * @param bb the rectangle to add
	 */
	protected static void addBounds(Bounds bb) {
		currentBounds.include(bb);
	}// end addBounds(Bounds)

	/**
	 * Sets the bounds of the current buffer.
	 * 
	 * @param b the boundaries
	 */
	private static void setCurrentBounds(Bounds b) {
		currentBounds = b;
	}// end setCurrentBounds(Bounds)

	/**
	 * Returns the bounds of the current buffer.
	 * 
	 * @return the current bound area
	 */
	public static Bounds getCurrentBounds() {
		return currentBounds;
	}// end getCurrentBounds()

	private static Shape currentShape;

	/**
	 * Sets the current shape.
	 * 
	 * @param s the shape to set as the current
	 */
	public static void setCurrentShape(Shape s) {
		currentShape = s;
	}// end setCurrentShape(Shape)

	/**
	 * Gets the current shape.
	 * 
	 * @return the current shape
	 */
	public static Shape getCurrentShape() {
		return currentShape;
	}// end getCurrentShape()

}// end ShapeBuffer
