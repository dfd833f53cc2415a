package draw4free.dataentry;

import draw4free.tools.DrawTool;
import draw4free.tools.GArc;
import draw4free.tools.GPoint;
import draw4free.tools.Tool;
import draw4free.tools.ViewerPanel;

import java.awt.Cursor;
import java.awt.geom.Arc2D;

// Description: Arc drawing tool.
//

public final class ArcTool extends DrawTool implements Tool {

	/** Coordinates of the start, middle and end points. */
	private double[] xs;
	private double[] ys;

	/** Phase flag. */
	private boolean firstPhase;

	/*
	 * The arc is entered with 3 points: press and release give the start and
	 * a middle point, the next release gives the end.
	 */

	public ArcTool() {
		refresh();
	}

	/**
	 * Resets the tool state.
	 */
	public final void refresh() {
		xs = new double[3];
		ys = new double[3];
		firstPhase = true;
	}

	/**
	 * A newly chosen arc tool starts a new arc.
	 */
	public final void setTarget(ViewerPanel panel) {
		super.setTarget(panel);
		refresh();
	}

	/**
	 * Records the start point.
	 */
	public final void drawFinal() {
		// Only the first press of an arc sets its start; a press in the second phase changes
		// nothing.
		if (firstPhase) {
			xs[0] = selection.getWorldPoint().x;
			ys[0] = selection.getWorldPoint().y;
		}
		super.drawFinal();
	}

	/**
	 * Records the middle point, or the end point and creates the arc.
	 */
	public final void redrawOverlay() {
		// 1st state: start and middle point
		if (firstPhase) {
			xs[1] = selection.getWorldPoint().x;
			ys[1] = selection.getWorldPoint().y;
			// A middle point on the start point starts the arc over.
			if (new GPoint(xs[0], ys[0]).isAt(new GPoint(xs[1], ys[1]))) {
				refresh();
				return;
			}
			firstPhase = false;
			return;
		}

		// 2nd state: end point
		xs[2] = selection.getWorldPoint().x;
		ys[2] = selection.getWorldPoint().y;
		// The phase is reset before the checks, so a failed arc also starts over with a new start
		// point.
		firstPhase = true;

		Arc2D a = ArcGeometry.arcThroughPoints(xs[0], ys[0], xs[1], ys[1],
				xs[2], ys[2]);
		// Points on one line give no arc, and nothing is added.
		if (a == null || a.getWidth() == 0)
			return;

		setKind("polygon");

		GArc arc = new GArc(0, getCurrentLayer(), a.getCenterX(), a.getCenterY(), a
				.getWidth() / 2, a.getAngleStart(), a.getAngleExtent(), style);
		getCurrentLayer().addObject(arc);
	}

	/** Public utility methods. */

	public final Cursor getCursor() {
		return new Cursor(Cursor.CROSSHAIR_CURSOR);
	}

	public final String getName() {
		return "arc";
	}

	/**
	 * 3 while the start and middle are entered, 4 while the end is.
	 */
	public final int getMode() {
		if (firstPhase)
			return 3;
		else
			return 4;
	}

}
