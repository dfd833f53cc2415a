package draw4free.dataentry;

import draw4free.tools.DrawTool;
import draw4free.tools.GPoint;
import draw4free.tools.GPolygon;
import draw4free.tools.Tool;

import java.awt.Cursor;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

// Description: Regular polygon and star drawing tool.
//

public final class PolygonTool extends DrawTool implements Tool {

	/** Number of sides (of points for a star). */
	private static int sides = 5;

	/** Inner radius of a star, in percent of the outer radius. */
	private static int starPercent = 50;

	/** True for a regular polygon, false for a star. */
	private static boolean polygonSelected = true;

	private double[] xs;
	private double[] ys;
	private boolean ready = true;

	public PolygonTool() {
		// allocate
		xs = new double[2];
		ys = new double[2];
	}

	/**
	 * These settings are static, so they apply to every polygon tool and to createPolygonShape
	 * alike.
	 */
	public static void setSides(int n) {
		sides = n;
	}

	public static void setStarPercent(int percent) {
		starPercent = percent;
	}

	public static void setPolygonSelected(boolean polygon) {
		polygonSelected = polygon;
	}

	/**
	 * Records the centre.
	 */
	public final void drawFinal() {

		if (ready) {
			xs[0] = selection.getWorldPoint().x;
			ys[0] = selection.getWorldPoint().y;
			ready = false;
		}

		super.drawFinal();

	}

	/**
	 * Creates the polygon of the centre and the first vertex.
	 */
	public final void redrawOverlay() {

		ready = true;
		xs[1] = selection.getWorldPoint().x;
		ys[1] = selection.getWorldPoint().y;

		// A centre on the first vertex gives no polygon, and the next press sets a new centre.
		if (new GPoint(xs[0], ys[0]).isAt(new GPoint(xs[1], ys[1])))
			return;

		double[][] v = vertices(xs[0], ys[0], xs[1], ys[1]);

		setKind("polygon");

		GPolygon polygon = new GPolygon(0, getCurrentLayer(), v[0], v[1],
				v[0].length, style);
		getCurrentLayer().addObject(polygon);
	}

	/**
	 * Returns the vertices of the regular polygon or star with the given
	 * centre and first vertex.
	 * 
	 * @return the x and the y coordinates
	 */
	private static double[][] vertices(double cx, double cy, double vx,
			double vy) {
		// As a star, sides 5 gives 10 points 36 degrees apart, with the odd ones at starPercent of
		// the radius; 50 halves it.
		int n = polygonSelected ? sides : 2 * sides;
		double r = Math.sqrt(Math.pow(vx - cx, 2) + Math.pow(vy - cy, 2));
		// The first vertex lies on the dragged point.
		double start = Math.atan2(vy - cy, vx - cx);
		double[] x = new double[n];
		double[] y = new double[n];
		for (int i = 0; i < n; i++) {
			// a star alternates outer and inner points
			double ri = (polygonSelected || i % 2 == 0) ? r : r * starPercent
					/ 100.0;
			double angle = start + 2 * Math.PI * i / n;
			x[i] = cx + ri * Math.cos(angle);
			y[i] = cy + ri * Math.sin(angle);
		}
		return new double[][] { x, y };
	}

	/** Public utility methods. */

	public final Cursor getCursor() {
		return new Cursor(Cursor.CROSSHAIR_CURSOR);
	}

	public final String getName() {
		return "polygon";
	}

	public final int getMode() {
		return 6;
	}

	/**
	 * Creates the preview of the polygon.
	 * 
	 * @return the outline through the vertices
	 */
	public static Shape createPolygonShape(double x1, double y1, double x2,
			double y2) {
		// Needs sides of at least 1, as it reads the first vertex.
		double[][] v = vertices(x1, y1, x2, y2);
		GeneralPath path = new GeneralPath();
		// The preview path is kept in float precision.
		path.moveTo((float) v[0][0], (float) v[1][0]);
		for (int i = 1; i < v[0].length; i++) {
			path.lineTo((float) v[0][i], (float) v[1][i]);
		}
		path.closePath();
		return path;
	}

}
