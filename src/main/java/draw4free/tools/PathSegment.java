package draw4free.tools;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.Serializable;

/**
 * One node of a curve's path. The types are those of
 * {@link java.awt.geom.PathIterator}: 0 move, 1 line, 2 quad, 3 cubic, 4 close.
 * The coordinate slots follow PathIterator too: a move or line keeps its anchor
 * in (x1,y1); a quad its control in (x1,y1) and its anchor in (x2,y2); a cubic
 * its controls in (x1,y1) and (x2,y2) and its anchor in (x3,y3). The controls
 * belong to the segment coming into the anchor: control1 lies by the previous
 * anchor, control2 by this one.
 */
public class PathSegment implements Serializable {

	/** The segment type, 0 to 4. */
	public int type;

	/**
	 * Slots the type does not use stay 0.
	 */
	private double x1, y1, x2, y2, x3, y3;

	/**
	 * Creates a segment.
	 * 
	 * @param type the type, 0 to 4
	 * @param c the coordinates, x1, y1, x2, y2, x3, y3, as many as the type uses
	 */
	private PathSegment(int type, double[] c) {
		this.type = type;
		// Shorter arrays are padded with zeros. More than six values throws.
		double[] s = new double[6];
		System.arraycopy(c, 0, s, 0, c.length);
		x1 = s[0];
		y1 = s[1];
		x2 = s[2];
		y2 = s[3];
		x3 = s[4];
		y3 = s[5];
	}// end PathSegment(int,double[])

	/**
	 * Returns a segment starting a new subpath at a point.
	 */
	public static PathSegment moveTo(GPoint p) {
		return new PathSegment(PathIterator.SEG_MOVETO, new double[] { p.x, p.y });
	}// end moveTo(GPoint)

	/**
	 * Returns a straight segment to a point.
	 */
	public static PathSegment lineTo(GPoint p) {
		return new PathSegment(PathIterator.SEG_LINETO, new double[] { p.x, p.y });
	}// end lineTo(GPoint)

	/**
	 * Returns a cubic segment to a point.
	 * 
	 * @param c1 the control by the previous anchor
	 * @param c2 the control by the new anchor
	 * @param p the new anchor
	 */
	public static PathSegment curveTo(GPoint c1, GPoint c2, GPoint p) {
		return new PathSegment(PathIterator.SEG_CUBICTO, new double[] { c1.x, c1.y, c2.x, c2.y, p.x, p.y });
	}// end curveTo(GPoint,GPoint,GPoint)

	/**
	 * Returns a segment closing the subpath.
	 */
	public static PathSegment closeSegment() {
		return new PathSegment(PathIterator.SEG_CLOSE, new double[0]);
	}// end closeSegment()

	public int getType() {
		return type;
	}// end getType()

	public double getX1() {
		return x1;
	}// end getX1()

	public double getY1() {
		return y1;
	}// end getY1()

	public double getX2() {
		return x2;
	}// end getX2()

	public double getY2() {
		return y2;
	}// end getY2()

	public double getX3() {
		return x3;
	}// end getX3()

	public double getY3() {
		return y3;
	}// end getY3()

	/**
	 * Returns the end point of the segment.
	 * 
	 * @return a new point, or null for a close segment
	 */
	public GPoint getAnchor() {
		switch (type) {
		case PathIterator.SEG_MOVETO:
		case PathIterator.SEG_LINETO:
			return new GPoint(x1, y1);
		case PathIterator.SEG_QUADTO:
			return new GPoint(x2, y2);
		case PathIterator.SEG_CUBICTO:
			return new GPoint(x3, y3);
		default:
			// Also null for any type above 3.
			return null;
		}
	}// end getAnchor()

	/**
	 * Moves the end point of the segment.
	 * 
	 * @param p the new end point
	 */
	public void setAnchor(GPoint p) {
		switch (type) {
		case PathIterator.SEG_MOVETO:
		case PathIterator.SEG_LINETO:
			x1 = p.x;
			y1 = p.y;
			break;
		case PathIterator.SEG_QUADTO:
			x2 = p.x;
			y2 = p.y;
			break;
		case PathIterator.SEG_CUBICTO:
			x3 = p.x;
			y3 = p.y;
			break;
		default:
			break;
		}
	}// end setAnchor(GPoint)

	/**
	 * Returns the control by the previous anchor.
	 * 
	 * @return a new point, or null for a segment without controls
	 */
	public GPoint getControl1() {
		// A quad's single control sits in (x1,y1), so it is returned here.
		if (type == PathIterator.SEG_QUADTO || type == PathIterator.SEG_CUBICTO)
			return new GPoint(x1, y1);
		return null;
	}// end getControl1()

	/**
	 * Moves the control by the previous anchor.
	 */
	public void setControl1(GPoint p) {
		if (type == PathIterator.SEG_QUADTO || type == PathIterator.SEG_CUBICTO) {
			x1 = p.x;
			y1 = p.y;
		}
	}// end setControl1(GPoint)

	/**
	 * Returns the control by this segment's anchor.
	 * 
	 * @return a new point, or null for a segment that is not cubic
	 */
	public GPoint getControl2() {
		// Only a cubic has a second control; a quad keeps its anchor in (x2,y2).
		if (type == PathIterator.SEG_CUBICTO)
			return new GPoint(x2, y2);
		return null;
	}// end getControl2()

	/**
	 * Moves the control by this segment's anchor.
	 */
	public void setControl2(GPoint p) {
		if (type == PathIterator.SEG_CUBICTO) {
			x2 = p.x;
			y2 = p.y;
		}
	}// end setControl2(GPoint)

	/**
	 * Tells whether the segment has two controls, that is, whether it is cubic.
	 */
	public boolean hasControls() {
		return type == PathIterator.SEG_CUBICTO;
	}// end hasControls()

	/**
	 * Transforms every point of the segment in place.
	 * 
	 * @param at the transform
	 */
	public void transform(AffineTransform at) {
		// All three pairs are transformed, unused ones too. After a translate by (5,5), a line's
		// getX2 and getY2 read 5 and 5.
		double[] c = { x1, y1, x2, y2, x3, y3 };
		at.transform(c, 0, c, 0, 3);
		x1 = c[0];
		y1 = c[1];
		x2 = c[2];
		y2 = c[3];
		x3 = c[4];
		y3 = c[5];
	}// end transform(AffineTransform)

	/**
	 * Returns a copy of the segment.
	 */
	public PathSegment copy() {
		// The unused slots are copied as they stand.
		return new PathSegment(type, new double[] { x1, y1, x2, y2, x3, y3 });
	}// end copy()

	/**
	 * Returns the segment in screen coordinates.
	 * 
	 * @param m the mapping from world to screen
	 * @return a new segment of the same type
	 */
	public PathSegment toScreen(ScreenMapper m) {
		// All three pairs are mapped; the screen values are whole pixels.
		int[] a = m.worldToScreen(x1, y1);
		int[] b = m.worldToScreen(x2, y2);
		int[] c = m.worldToScreen(x3, y3);
		return new PathSegment(type, new double[] { a[0], a[1], b[0], b[1], c[0], c[1] });
	}// end toScreen(ScreenMapper)

	/**
	 * Adds the segment to a path.
	 * 
	 * @param p the path
	 */
	public void appendTo(GeneralPath p) {
		switch (type) {
		case PathIterator.SEG_MOVETO:
			// GeneralPath stores floats, so coordinates keep only about seven significant digits.
			p.moveTo((float) x1, (float) y1);
			break;
		case PathIterator.SEG_LINETO:
			p.lineTo((float) x1, (float) y1);
			break;
		case PathIterator.SEG_QUADTO:
			p.quadTo((float) x1, (float) y1, (float) x2, (float) y2);
			break;
		case PathIterator.SEG_CUBICTO:
			p.curveTo((float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3);
			break;
		default:
			// Any type other than 0 to 3 closes the subpath.
			p.closePath();
			break;
		}
	}// end appendTo(GeneralPath)

}// end PathSegment
