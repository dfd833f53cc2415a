/*
 * Represents a chain of world-coordinate points held in two parallel arrays, xs and ys, of which
 * the first pointCount entries are in use. Adding, inserting and removing points replace the
 * arrays and then refresh the inherited bounds, either by extending them with addToBounds or by
 * rebuilding them with recalculate. The area comes from the trapezoid sum in computeArea, and
 * areaValid tells computeInertia whether the stored value can be reused. Hit testing checks the
 * bounds first and then counts ray crossings, while toPolygon and the shape methods turn the
 * points into an AWT Polygon.
 */
package draw4free.tools;

import draw4free.styling.PolygonStyle;
import draw4free.styling.Style;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Vector;

public class GPolyline extends DrawObject {

	/**
	 * Index i of xs and ys together form point i, and only indices below pointCount are
	 * meaningful.
	 */
	public double[] xs;
	public double[] ys;

	/**
	 * Number of point (0..pointCount-1)
	 */
	public int pointCount;

	/**
	 * Area of the pollyline
	 */
	private double area;

	/**
	 * Indicates whether the stored area is up to date
	 */
	private boolean areaValid;

	/**
	 *  Indicates whether this polyline polygone is closed or not
	 */
	private boolean closed;

	/**
	 * Builds an empty polyline with index 0 and no layer, so pointCount and the area are both 0.
	 */
	public GPolyline() {
		this(0, null, new GPoint[0]);
		setBounds(new Bounds());
	}

	/**
	 * Copies the first pointCount entries of x and y, which must hold at least that many, so later
	 * edits to the caller's arrays do not reach this object. The style is kept as a copy only when
	 * it is a PolygonStyle.
	 */
	public GPolyline(int index, MultiLayer layer, double x0, double y0, double[] x, double[] y,
			int pointCount,
			Style style) {
		this.index = index;
		this.layer = layer;
		this.xs = new double[pointCount];
		this.ys = new double[pointCount];
		this.pointCount = pointCount;
		if (style instanceof PolygonStyle) {
			this.style = ((PolygonStyle) style).copy();
		}
		System.arraycopy(x, 0, this.xs, 0, pointCount);
		System.arraycopy(y, 0, this.ys, 0, pointCount);
		setBounds(new Bounds());
		for (int i = 0; i < pointCount; i++) {
			addToBounds(x[i], y[i]);
		}
		// The bounds must be complete before this call, because computeArea offsets every
		// coordinate by the bounds origin.
		area = computeArea();
		// Inertia is computed only when x0 or y0 equals Integer.MAX_VALUE, which is what the
		// six-argument constructor passes.
		if (x0 != Integer.MAX_VALUE && y0 != Integer.MAX_VALUE) {
		}
		else {
			computeInertia();
		}

	}
	public GPolyline(int index, MultiLayer layer, double[] x, double[] y,
			int pointCount,
			Style style) {
		this(index,layer,Integer.MAX_VALUE, Integer.MAX_VALUE, x, y, pointCount, style);
	}

	public GPolyline(int index, MultiLayer layer, GPoint[] listPoints) {
		this.index = index;
		this.layer = layer;

		// create the x and y coordinates
		this.xs = new double[listPoints.length];
		this.ys = new double[listPoints.length];
		this.pointCount = listPoints.length;

		// translate the bounds of the layer
		setBounds(new Bounds());
		for (int i = 0; i < pointCount; i++) {
			xs[i] = listPoints[i].x;
			ys[i] = listPoints[i].y;

			// update the bounds
			addToBounds(xs[i], ys[i]);

		}

		//	Compute the area of the contained polygone.
		this.area = computeArea();

		//compute the inertia of the polygone
		computeInertia();

	}

	/**
	 * Grows both arrays by one and appends the point, extending the bounds without a rebuild; the
	 * area is only marked stale.
	 */
	public final void addPoint(double x, double y) {
		double xtemp[];
		double ytemp[];
		if (pointCount > 0) {
			xtemp = this.xs;
			ytemp = this.ys;
			this.xs = new double[pointCount + 1];
			this.ys = new double[pointCount + 1];
			System.arraycopy(xtemp, 0, this.xs, 0, pointCount);
			System.arraycopy(ytemp, 0, this.ys, 0, pointCount);
		} else {
			xs = new double[1];
			ys = new double[1];
		}
		pointCount++;
		xs[pointCount - 1] = x;
		ys[pointCount - 1] = y;
		addToBounds(x, y);
		areaValid = false;
	}
	public final void insertPoint(double x, double y, int pos) {
		// Out-of-range positions are clamped rather than rejected: with pointCount 3, pos -2
		// inserts at the front and pos 7 appends at index 3.
		if (pos <= 0) {
			pos = 0;
		}
		if (pos >= pointCount) {
			pos = pointCount;
		}
		this.xs = insertAt(this.xs, pos, x);
		this.ys = insertAt(this.ys, pos, y);
		pointCount++;
		addToBounds(x, y);
		areaValid = false;
	}

	/**
	 * Clamps pos into the existing indices, so with pointCount 3 a pos of 7 removes index 2. The
	 * bounds are rebuilt because a removal can shrink them, which addToBounds alone cannot do.
	 */
	public final void removePoint(int pos) {
		if (pos <= 0) {
			pos = 0;
		}
		if (pos >= pointCount) {
			pos = pointCount - 1;
		}
		this.xs = removeAt(this.xs, pos);
		this.ys = removeAt(this.ys, pos);
		pointCount--;
		recalculate();
		areaValid = false;
	}

	public final Polygon toPolygon() {
		int[] xtemp = new int[pointCount];
		int[] ytemp = new int[pointCount];
		for (int i = 0; i < pointCount; i++) {
			xtemp[i] = toInt(xs[i]);
			ytemp[i] = toInt(ys[i]);
		}
		return new Polygon(xtemp, ytemp, pointCount);
	}
	/**
	 * Clamps to the int range; values inside it are truncated toward zero, so 2.7 gives 2 and -2.7
	 * gives -2.
	 */
	protected static int toInt(double d) {
		if (d >= Integer.MAX_VALUE) {
			return Integer.MAX_VALUE;
		}
		if (d <= Integer.MIN_VALUE) {
			return Integer.MIN_VALUE;
		}
		return (int) d;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}


	/**
	 * Returns the live array, so writes through it change this polyline without refreshing the
	 * bounds or the area.
	 */
	public double[] getX() {
		return xs;
	}

	public double[] getY() {
		return ys;
	}

	/**
	 * pointCount becomes the shorter array's length: 5 x values with 3 y values leave 3 points.
	 */
	public void setX(double[] xs) {
		this.xs = xs;
		pointCount = Math.min(xs.length, ys.length);
		recalculate();
	}

	public void setY(double[] ys) {
		this.ys = ys;
		pointCount = Math.min(xs.length, ys.length);
		recalculate();
	}

	public double getX(int ix) {
		return this.xs[ix];
	}

	public double getY(int iy) {
		return this.ys[iy];
	}

	/**
	 * Writes in place; recalculate must be called afterwards for the bounds to match.
	 */
	public void setX(int ix, double x) {
		this.xs[ix] = x;
	}

	public void setY(int iy, double y) {
		this.ys[iy] = y;
	}
	public boolean getClosed() {
		if (closed == true) {
			return true;
		}
		else {
			return false;
		}
	}

	public void setClosed(boolean closed) {
		this.closed = closed;

	}

	/**
	 * Return a vector that contains all the corners of the Polyline
	 */
	public final Vector getPoints() {
		// Builds fresh GPoint objects on each call, so the returned Vector can be changed freely.
		Vector v = new Vector(pointCount);
		for (int i = 0; i < pointCount; i++) {
			v.addElement(new GPoint(xs[i], ys[i]));
		}
		return v;
	}

	public final Vector getControlPoints() {
		Vector v = new Vector(pointCount);
		for (int i = 0; i < pointCount; i++) {
			v.addElement(new GPoint(xs[i], ys[i]));
		}
		return v;
	}

	public final Vector getHandles() {
		Vector v = new Vector(pointCount);
		for (int i = 0; i < pointCount; i++) {
			v.addElement(new GPoint(xs[i], ys[i]));
		}
		return v;
	}

	public final GPoint getStart() {
		if (this.getX().length > 0 && this.getY().length > 0) {
			return new GPoint(getX(0), getY(0));
		}
		else {
			return null;
		}
	}

	public final GPoint getEnd() {
		int ipx = getX().length - 1;
		int ipy = getY().length - 1;
		// Needs both arrays exactly pointCount long and at least two points; a single point gives
		// ipx 0 and therefore null.
		if (pointCount - 1 == ipx && pointCount - 1 == ipy && ipx > 0 ) {
			return new GPoint(getX(pointCount - 1), getY(pointCount - 1));
		}
		else {
			return null;
		}
	}

	/**
	 * Equal means the same index and the same multiset of vertices in any order; style, layer and
	 * the closed flag are not compared.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof GPolyline) {
			GPolyline gPolyline = (GPolyline) obj;
			if (gPolyline.getIndex() != this.getIndex()) {
				return false;
			}
		}
		else {
			return false;
		}
		GPolyline other = (GPolyline) obj;
		return this.samePoints(other);
	}

	/**
	 * Each point of this polyline is paired with a remaining point of the other, and every match
	 * is removed so a duplicate pairs only once. {A,A,B} against {A,B,B} finds 2 matches out of 3,
	 * so the result is false.
	 */
	public final boolean samePoints(GPolyline other) {
		if (other == null) {
			return false;
		}
		int cpt = 0;
		Vector listePoint = getPoints();
		Vector temp = other.getPoints();
		if (listePoint.size() != temp.size()) {
			return false;
		}
		for (int i = 0; i < listePoint.size(); i++) {
			Object obj = listePoint.elementAt(i);
			for (int j = 0; j < temp.size(); j++) {
				if (obj.equals(temp.elementAt(j))) {
					cpt++;
					temp.removeElementAt(j);
					break;
				}

			}
		}
		if (cpt == listePoint.size()) {
			return true;
		}
		else {
			return false;
		}

	}


	/**
	 * Calculate the area of the Polyline
	 */
	protected final double computeArea() {
		// Sums the x step times the mean y for each consecutive pair of points, which gives a
		// signed area under the open chain; fewer than two points give 0. With bounds origin
		// (0,0), the points (0,0),(4,2),(6,2) give 4*1 + 2*2 = 8.
		double area = 0, xadjust, yadjust;
		Bounds dim = this.getBounds();
		xadjust = 0 - dim.x;
		yadjust = 0 - dim.y;
		for (int i = 0; i < pointCount - 1; i++) {
			area = area + (this.xs[i + 1] + xadjust - (this.xs[i] + xadjust))
					* ((this.ys[i + 1] + yadjust + (this.ys[i] + yadjust)) / 2); //Trapezoide Rule
		}
		// Only the flag is set here; callers must store the returned value into area themselves.
		areaValid = true;
		return area;
	}

	/**
	 * Recomputes the area if needed and walks the segments relative to the bounds origin;
	 * no result is kept
	 */
	protected final void computeInertia() {
		double x1 = 0, x2 = 0, y1 = 0, y2 = 0;
		double xadjust, yadjust;
		Bounds dim = this.getBounds();
		xadjust = 0 - dim.x;
		yadjust = 0 - dim.y;
		if (!areaValid) {
			this.area = computeArea();
		}
		// A zero area, which includes any polyline with fewer than two points, skips the segment
		// walk.
		if (this.area == 0.0) {
			return;
		}
		else {
			for (int i = 0; i < pointCount - 1; i++) {
				x1 = (this.xs[i] + xadjust);
				x2 = (this.xs[i + 1] + xadjust);
				y1 = (this.ys[i] + yadjust);
				y2 = (this.ys[i + 1] + yadjust);
				java.lang.Math.pow(x1, 2);
				java.lang.Math.pow(x2, 2);
				java.lang.Math.pow(y1, 2);
				java.lang.Math.pow(y2, 2);
			}
		}

	}

	/**
	 * Casts a ray from pt toward increasing x and counts the segments it crosses; an odd count
	 * means inside. No segment closes the last point back to the first. For
	 * (0,0),(2,0),(2,2),(0,2),(0,0) and pt (1,1), only the segment at x=2 is crossed, so the
	 * result is true.
	 */
	public final boolean contains(GPoint pt) {
		if (pt == null) {
			return false;
		}
		int i, N, crossings, rising;
		if (!this.getBounds().contains(pt)) {
			return false;
		} else {
			crossings = 0;
			rising = 0;
			N = pointCount - 1;
			i = 0;
			while (i < N) {
				// Skipping a segment whose end y equals pt.y counts a shared vertex at most once.
				// It also excludes horizontal segments at pt.y, so the slope below never divides
				// by zero.
				if (pt.y == this.ys[i + 1]) {
				} else if (pt.y > java.lang.Math.max(this.ys[i], this.ys[i + 1])) {
				} else if (pt.y < java.lang.Math.min(this.ys[i], this.ys[i + 1])) {
				}
				else if (this.xs[i] < pt.x && this.xs[i + 1] < pt.x) {
				}
				else {
					// With both ends at or right of pt, the segment must cross the ray within its
					// y range.
					if (this.xs[i] >= pt.x && this.xs[i + 1] >= pt.x) {
						crossings = crossings + 1;
					}
					else {
						double a = 0, b = 0, x;
						// Both branches give the same slope a, the x change per unit y, because
						// negating both differences keeps the quotient; x is the line's crossing
						// at pt.y.
						if (this.xs[i] > this.xs[i + 1]) {
							a = (this.xs[i] - this.xs[i + 1]) / (this.ys[i] - this.ys[i + 1]);
							b = this.xs[i] - a * this.ys[i];
						} else {
							a = (this.xs[i + 1] - this.xs[i]) / (this.ys[i + 1] - this.ys[i]);
							b = this.xs[i] - a * this.ys[i];
						}
						x = a * pt.y + b;
						if (x > java.lang.Math.max(this.xs[i], this.xs[i + 1])) {
						}
						else if (x < java.lang.Math.min(this.xs[i], this.xs[i + 1])) {
						}
						else if (x >= pt.x) {
							crossings = crossings + 1;
						}
						else {
						}
					}
				}
				i = i + 1;
			}
			// Zero is already even, so this returns true only for odd counts.
			if (crossings == 0 || crossings % 2 != 1) {
				return false;
			}
			return true;
		}
	}

	public String toString() {
		if (pointCount == 2) {
			return "Line";
		} else {
			return "Polyline";
		}
	}
	/**
	 * Because getX and getY return the live arrays, the loop overwrites them before setCoordinates
	 * copies them into new ones; a null transform changes nothing.
	 */
	public final DrawObject transform(AffineTransform tform) {

		if (tform == null) {
			return this;
		}
		double[] px = getX();
		double[] py = getY();
		for (int i = 0;i < px.length;i++) {
			Point2D p = new Point2D.Double(px[i], py[i]);
			Point2D q = new Point2D.Double();
			q = tform.transform(p, q);
			px[i] = q.getX();
			py[i] = q.getY();
		}
		//Use the canlculate coordinate
		setCoordinates(px, py);
		tform.getType();
		return this;
	}

	/**
	 * The length of x becomes pointCount, so y must be at least that long.
	 */
	private void setCoordinates(double[] x, double[] y) {
		this.xs = new double[x.length];
		this.ys = new double[x.length];
		this.pointCount = x.length;
		System.arraycopy(x, 0, this.xs, 0, pointCount);
		System.arraycopy(y, 0, this.ys, 0, pointCount);
		// translate bounds for this layer
		setBounds(new Bounds());
		for (int i = 0; i < pointCount; i++) {
			addToBounds(x[i], y[i]);
		}
		computeInertia();
	}


	public final void recalculate() {
		setBounds(new Bounds());
		for (int i = 0; i < pointCount; i++) {
			addToBounds(xs[i], ys[i]);
		}
	}

	public final Style getStyle() {
		return style;
	}

	public final DrawObject copy() {
		// The constructor copies the arrays, so the copy shares no point storage with this
		// polyline.
		return new GPolyline(getIndex(), getLayer(), getX(), getY(), pointCount, getStyle());
	}

	/**
	 * Returns null for a null mapper; otherwise it converts the polyline returned by
	 * mapper.transformPolyline.
	 */
	public final Shape toShape(ScreenMapper mapper) {
		if (mapper == null) {
			return null;
		}
		return mapper.transformPolyline(this).toPolygon();
	}


	/**
	 * Returns the polyline as a Polygon shape.
	 */
	public final Shape getShape() {
		return toPolygon();
	}

}
