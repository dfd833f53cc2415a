package draw4free.dataentry;

import java.awt.geom.Arc2D;

/**
 * Geometry of the arc through three points.
 */
public final class ArcGeometry {

	/**
	 * Returns the arc that starts at the first point, passes through the
	 * second and ends at the third. Angles are in degrees, measured
	 * counter-clockwise with y pointing up; the extent is negative for a
	 * clockwise arc. The frame is the bounding square of the circle, so only
	 * the centre, the width and the angles are meaningful.
	 * 
	 * @return the arc, or null if the points are on one line
	 */
	public static Arc2D arcThroughPoints(double x1, double y1, double x2,
			double y2, double x3, double y3) {

		// d is zero exactly when the points are on one line, which includes two equal points.
		// Nearly collinear points give a very large circle.
		double d = 2 * (x1 * (y2 - y3) + x2 * (y3 - y1) + x3 * (y1 - y2));
		if (d == 0) {
			return null;
		}

		// circumcentre
		double s1 = x1 * x1 + y1 * y1;
		double s2 = x2 * x2 + y2 * y2;
		double s3 = x3 * x3 + y3 * y3;
		double cx = (s1 * (y2 - y3) + s2 * (y3 - y1) + s3 * (y1 - y2)) / d;
		double cy = (s1 * (x3 - x2) + s2 * (x1 - x3) + s3 * (x2 - x1)) / d;
		double r = Math.sqrt((x1 - cx) * (x1 - cx) + (y1 - cy) * (y1 - cy));

		double a1 = Math.toDegrees(Math.atan2(y1 - cy, x1 - cx));
		double a2 = Math.toDegrees(Math.atan2(y2 - cy, x2 - cx));
		double a3 = Math.toDegrees(Math.atan2(y3 - cy, x3 - cx));

		// counter-clockwise sweep, unless the middle point is not on it
		double extent = normalize(a3 - a1);
		// From a1 = 0 to a3 = 180, the counter-clockwise extent is 180. A middle point at 90 lies
		// within it; one at 270 does not, which gives -180.
		if (normalize(a2 - a1) > extent) {
			extent = extent - 360;
		}

		return new Arc2D.Double(cx - r, cy - r, 2 * r, 2 * r, a1, extent,
				Arc2D.OPEN);
	}// end arcThroughPoints

	/**
	 * Returns the angle in [0, 360).
	 */
	private static double normalize(double angle) {
		// % keeps the sign of its left side, so -30 stays -30 and the added 360 makes it 330.
		return ((angle % 360) + 360) % 360;
	}// end normalize(double)

}// end ArcGeometry
