/*
 * Builds a circle from two world points. drawFinal records the centre, but only while ready is
 * true. redrawOverlay takes the second point, uses its distance from the centre as the radius, and
 * adds a GCircle to the current layer if the values pass validation.
 */
package draw4free.dataentry;

import draw4free.tools.DrawTool;
import draw4free.tools.GCircle;
import draw4free.tools.GPoint;
import draw4free.tools.Tool;

import java.awt.Cursor;

// Description: Circle drawing tool.
//

public final class CircleTool extends DrawTool implements Tool {

	/**
	 * Index 0 holds the centre and index 1 the point on the rim.
	 */
	private double[] xs;
	private double[] ys;
	private boolean ready = true;

	public CircleTool() {
		// allocate
		xs = new double[2];
		ys = new double[2];
	}

	public final void drawFinal() {

		// only happens when ready
		if (ready) {
			xs[0] = selection.getWorldPoint().x;
			ys[0] = selection.getWorldPoint().y;
			ready = false;
		}

		super.drawFinal();

	}

	public final void redrawOverlay() {

		// Reset before validation, so a rejected circle still lets the next press start a new one.
		ready = true;
		xs[1] = selection.getWorldPoint().x;
		ys[1] = selection.getWorldPoint().y;

		// get radius
		double radius = Math.sqrt(Math.pow((xs[0] - xs[1]), 2)
				+ Math.pow((ys[0] - ys[1]), 2));

		// simple check
		if (!isValidCircle(xs[1], ys[1], radius))
			return;

		// set shape type
		setKind("polygon");

		// make new circle
		GCircle circle = new GCircle(0, getCurrentLayer(), xs[0], ys[0], radius,
				style);
		getCurrentLayer().addObject(circle);
	}

	/**
	 * Check to make sure circle created acceptable.
	 */
	private static boolean isValidCircle(double x, double y, double r) {
		// Zero radius arises when both points coincide, e.g. (3,4) twice.
		if (r == 0)
			return false;
		if (GPoint.isInvalid(r))
			return false;
		if (GPoint.isInvalid(x))
			return false;
		if (GPoint.isInvalid(y))
			return false;
		return true;
	}

	/** Public utility methods. */

	public final Cursor getCursor() {
		return new Cursor(Cursor.CROSSHAIR_CURSOR);
	}

	public final String getName() {
		return "circle";
	}

	public final int getMode() {
		return 1;
	}

}
