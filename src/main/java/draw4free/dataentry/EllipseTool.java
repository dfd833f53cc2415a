package draw4free.dataentry;

import draw4free.tools.DrawTool;
import draw4free.tools.GEllipse;
import draw4free.tools.GPoint;
import draw4free.tools.Tool;

import java.awt.Cursor;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

// Description: Ellipse drawing tool.
//

public final class EllipseTool extends DrawTool implements Tool {

	/** Coordinate pairs. */
	private static double[] xs;

	/** Coordinate pairs. */
	private static double[] ys;

	/** Phase flag. */
	private static boolean firstPhase;

	/** Measures the second radius perpendicular to the first axis. */
	private static boolean usePerpendicular = false;

	/*
	 * The ellipse is entered with 3 points: the first two points define one
	 * axis, the third point defines the other radius.
	 */

	double x1, y1, x2, y2, x3, y3, centerX, centerY;

	public EllipseTool() {
		refresh();

	}

	/**
	 * Resets the tool state.
	 */
	public final void refresh() {

		// allocate
		xs = new double[3];
		// The arrays and phase flag are static and shared by every EllipseTool; refresh replaces
		// the arrays and restarts at the first phase.
		ys = new double[3];

		// brand new just the first 2 points
		firstPhase = true;

	}

	/**
	 * Do the work.
	 */
	public final void drawFinal() {

		// prepare start
		if (firstPhase) {
			// Only the press that starts the first axis is stored; presses in the second phase are
			// not recorded.
			xs[0] = selection.getWorldPoint().x;
			ys[0] = selection.getWorldPoint().y;
			resetFirstFlag();
		}
		super.drawFinal();

	}

	/**
	 * The overlay routine.
	 */
	public final void redrawOverlay() {
		// 1st state: 2 point input
		if (firstPhase) {
			// The first release ends the first axis; the ellipse is built on the next release.
			xs[1] = selection.getWorldPoint().x;
			ys[1] = selection.getWorldPoint().y;
			// switch phase
			firstPhase = false;
			// check point coincidence on semi major axis
			if (new GPoint(xs[0], ys[0]).isAt(new GPoint(xs[1], ys[1]))) {
				// Coincident axis points would give a zero first radius, so input restarts from
				// scratch.
				refresh();
				return;
			}
		} else {
			// 2nd state: 3rd point input
			xs[2] = selection.getWorldPoint().x;
			ys[2] = selection.getWorldPoint().y;

			// switch phase
			firstPhase = true;

			x1 = xs[0];
			y1 = ys[0];
			x2 = xs[1];
			y2 = ys[1];
			x3 = xs[2];
			y3 = ys[2];

			// calculate the two radii which define the ellipse
			double r1 = Math.sqrt(Math.pow((x2 - x1), 2)
					+ Math.pow((y2 - y1), 2));
			// r2 is the straight distance from the second point to the third, not measured at
			// right angles to the axis.
			double r2 = Math.sqrt(Math.pow((x3 - x2), 2)
					+ Math.pow((y3 - y2), 2));

			// calculate the center point
			if ((y2 - y1) == 0) {
				if ((x2 - x1) > 0) {
					centerX = x1;
				} else {
					centerX = x2 - r1;
				}
				centerY = y2 + r2;
				// swap the radii
				double tmp = r1;
				r1 = r2;
				r2 = tmp;
			} else if ((x2 - x1) == 0) {
				centerX = x2 - r2;
				if ((y2 - y1) < 0) {
					centerY = y1;
				} else {
					centerY = y2 + r1;
				}
			} else {
				if ((y2 - y1) < 0) {
					// Both differences are nonzero in this branch, so the divisions are finite and
					// centerX is always set.
					centerX = r2 / Math.sqrt(1 + Math.pow(((x2 - x1) / (y2 - y1)),
							2))
							+ 2 * x2 - x1;
				} else if ((y2 - y1) > 0) {
					centerX = -r2 / Math.sqrt(1 + Math.pow(((x2 - x1) / (y2 - y1)),
							2))
							+ 2 * x2 - x1;
				}
				centerY = -((x2 - x1) / (y2 - y1))
						* ((centerX + x1) - 2 * x2)
						+ 2 * y2 - y1;
			}

			// calculate the angle
			double rotateAngle = 0;
			// In degrees and not reduced to 0..360; an axis-parallel first axis matches no case
			// and keeps 0. E.g. x2-x1 = 1, y2-y1 = -1 gives 540 - 45 = 495.
			if (((x2 - x1) < 0) && ((y2 - y1) > 0)) {
				rotateAngle = 360 - Math.toDegrees(Math.atan(Math.abs(x2 - x1)
						/ (y2 - y1)));
			} else if (((x2 - x1) < 0) && ((y2 - y1) < 0)) {
				rotateAngle = 180
						+ Math.toDegrees(Math.atan((x2 - x1) / (y2 - y1)));
			} else if (((x2 - x1) > 0) && ((y2 - y1) < 0)) {
				rotateAngle = 540 - Math.toDegrees(Math.atan((x2 - x1)
						/ Math.abs(y2 - y1)));
			} else if (((x2 - x1) > 0) && ((y2 - y1) > 0)) {
				rotateAngle = 360
						+ Math.toDegrees(Math.atan((x2 - x1) / (y2 - y1)));
			}

			// simple check
			if (!isValidEllipse(centerX, centerY, r1, r2, rotateAngle)) {
				refresh();
				return;
			}

			// set shape type
			setKind("polygon");

			// create the ellipse
			GEllipse ellipse = new GEllipse(0, getCurrentLayer(), centerX, centerY,
					r1, r2, rotateAngle, style);

			// add it to the container
			getCurrentLayer().addObject(ellipse);

		}
	}

	private static boolean isValidEllipse(double centerX, double centerY,
			double r1, double r2, double angle) {
		// A zero radius or any value GPoint.isInvalid rejects makes the caller restart input.
		if (r1 == 0)
			return false;
		if (GPoint.isInvalid(r1))
			return false;
		if (r2 == 0)
			return false;
		if (GPoint.isInvalid(r2))
			return false;
		if (GPoint.isInvalid(angle))
			return false;
		if (GPoint.isInvalid(centerX))
			return false;
		if (GPoint.isInvalid(centerY))
			return false;
		return true;
	}

	/** ************ public utility methods ************** */

	public final Cursor getCursor() {
		return new Cursor(Cursor.CROSSHAIR_CURSOR);
	}

	public final String getName() {
		return "ellipse";
	}

	public final int getMode() {
		if (firstPhase)
			return 3;
		else
			return 5;
	}

	/**
	 * Builds a preview outline from three points as a rotated Ellipse2D.
	 */
	public static Shape createEllipseShape(double x1, double y1, double x2,
			double y2, double x3, double y3) {
		double rotateAngle = 0.0;
		double centerX = 0;
		double centerY = 0;
		Ellipse2D.Double ellipse = new Ellipse2D.Double();
		AffineTransform affineTransform = new AffineTransform();

		double r1 = Math.sqrt(Math.pow((x2 - x1), 2) + Math.pow((y2 - y1), 2));
		double r2;

		// option 1
		if (!usePerpendicular)
			r2 = Math.sqrt(Math.pow((x3 - x2), 2) + Math.pow((y3 - y2), 2));
		// option 2
		else {
			Line2D refLine = null;
			double refX1 = 0;
			double refY1 = 0;
			// With the perpendicular option, r2 keeps only the part of the second-to-third
			// distance at right angles to the first axis: h is the distance to a line through the
			// second point perpendicular to the axis, e.g. distance 5 and h 3 give r2 4.
			if (x2 == x1) { // perpendicular to x axis
				refX1 = x2 + 1;
				refY1 = y2;
				refLine = new Line2D.Double(x2, y2, x2 + 1, y2);
			} else if (y2 == y1) { // perpendicular to y axis
				refX1 = x2;
				refY1 = y2 + 1;
				refLine = new Line2D.Double(x2, y2, x2, y2 + 1);
			} else { // normal case
				double a = -1 / ((y2 - y1) / (x2 - x1));
				double b = y2 - (a * x2);
				refX1 = x2 + 1;
				refY1 = a * refX1 + b;
				refLine = new Line2D.Double(x2, y2, refX1, refY1);
			}
			// first forming this line
			r2 = Math.sqrt(Math.pow((y3 - y2), 2) + Math.pow((x3 - x2), 2));
			double h = refLine.ptLineDist(x3, y3);
			r2 = Math.sqrt(Math.pow(r2, 2) - Math.pow(h, 2));
		}

		// calculate the center point
		if ((y2 - y1) == 0) {
			if ((x2 - x1) > 0) {
				centerX = x1;
			} else {
				centerX = x2 - r1;
			}
			centerY = y2 - r2;
			// swap the radii
			double swap = r1;
			r1 = r2;
			r2 = swap;
		} else if ((x2 - x1) == 0) {
			centerX = x2 - r2;
			if ((y2 - y1) > 0) {
				centerY = y1;
			} else {
				centerY = y2 - r1;
			}
		} else {
			if ((y2 - y1) > 0) {
				centerX = r2 / Math.sqrt(1 + Math.pow(((x2 - x1) / (y2 - y1)), 2))
						+ 2 * x2 - x1;
			} else if ((y2 - y1) < 0) {
				centerX = -r2 / Math.sqrt(1 + Math.pow(((x2 - x1) / (y2 - y1)), 2))
						+ 2 * x2 - x1;
			}
			centerY = -((x2 - x1) / (y2 - y1)) * ((centerX + x1) - 2 * x2) + 2
					* y2 - y1;
		}

		// calculate the angle
		if (((x2 - x1) < 0) && ((y2 - y1) > 0)) {
			rotateAngle = 180 + Math.toDegrees(Math.atan(Math.abs(x2 - x1)
					/ (y2 - y1)));
		} else if (((x2 - x1) < 0) && ((y2 - y1) < 0)) {
			rotateAngle = 360 - Math.toDegrees(Math.atan((x2 - x1) / (y2 - y1)));
		} else if (((x2 - x1) > 0) && ((y2 - y1) < 0)) {
			rotateAngle = Math.toDegrees(Math.atan((x2 - x1)
					/ Math.abs(y2 - y1)));
		} else if (((x2 - x1) > 0) && ((y2 - y1) > 0)) {
			rotateAngle = 180 - Math.toDegrees(Math.atan((x2 - x1) / (y2 - y1)));
		}

		// Ellipse2D.setFrame takes the top-left corner and size, so the shape spans 2*r2 by 2*r1
		// from (centerX, centerY), and the rotation pivots on that point.
		ellipse.setFrame(centerX, centerY, 2 * r2, 2 * r1);
		affineTransform.setToRotation(Math.toRadians(rotateAngle), centerX,
				centerY);
		return affineTransform.createTransformedShape(ellipse);

	}// *** createEllipseShape() ***
}
