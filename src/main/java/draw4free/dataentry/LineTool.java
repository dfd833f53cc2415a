package draw4free.dataentry;

import draw4free.tools.DrawTool;
import draw4free.tools.GPoint;
import draw4free.tools.GPolyline;
import draw4free.tools.Tool;

import java.awt.Cursor;

// Description: Line drawing tool.
//

public final class LineTool extends DrawTool implements Tool {

	private double[] xs;
	private double[] ys;
	private boolean ready = true;

	public LineTool() {
		// allocate
		xs = new double[2];
		ys = new double[2];
	}

	/**
	 * Records the start point.
	 */
	public final void drawFinal() {

		// ready keeps the start fixed across repeated calls until the line is finished.
		if (ready) {
			xs[0] = selection.getWorldPoint().x;
			ys[0] = selection.getWorldPoint().y;
			ready = false;
		}

		super.drawFinal();

	}

	/**
	 * Creates the line from the start point to the current point.
	 */
	public final void redrawOverlay() {

		// ready is set before the check, so a line of two equal points is dropped and the next
		// press starts a new line.
		ready = true;
		xs[1] = selection.getWorldPoint().x;
		ys[1] = selection.getWorldPoint().y;

		// a line needs two different points
		if (new GPoint(xs[0], ys[0]).isAt(new GPoint(xs[1], ys[1])))
			return;

		// a line is a polyline of two points
		setKind("polygon");

		GPolyline line = new GPolyline(0, getCurrentLayer(), xs, ys, 2, style);
		getCurrentLayer().addObject(line);
	}

	/** Public utility methods. */

	public final Cursor getCursor() {
		return new Cursor(Cursor.CROSSHAIR_CURSOR);
	}

	public final String getName() {
		return "line";
	}

	public final int getMode() {
		return 3;
	}

}
