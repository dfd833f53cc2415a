package draw4free.dataentry;

import draw4free.tools.DrawTool;
import draw4free.tools.GCurve;
import draw4free.tools.GPoint;
import draw4free.tools.PathSegment;
import draw4free.tools.Tool;
import draw4free.tools.ScreenMapper;

import java.awt.Cursor;
import java.awt.Shape;
import java.awt.geom.CubicCurve2D;

// Description: Curve drawing tool.
//

public final class CurveTool extends DrawTool implements Tool {

	/** The start point. */
	GPoint startPoint;

	/** The current point. */
	GPoint currentPoint;

	/** The first click point. */
	GPoint firstClickPoint;

	/** The offset point. */
	GPoint offsetPoint;

	/** The pointer point. */
	GPoint pointerPoint;

	/** True while waiting for the first click of a new curve. */
	private static boolean awaitingFirstClick;

	/** True until the curve has been created. */
	private static boolean curveNotCreated;

	/** The curve being drawn. */
	private GCurve curve;

	public CurveTool() {
		refresh();
	}

	/**
	 * Resets the tool state.
	 */
	public final void refresh() {
		// Both flags are static, so this reset applies to every CurveTool instance.
		awaitingFirstClick = true;
		curveNotCreated = true;
	}

	/**
	 * Records the pressed point.
	 */
	public final void drawFinal() {

		// start point for new curve
		if (awaitingFirstClick) {

			// The first press of a new curve becomes the moveTo point of the path.
			startPoint = new GPoint(selection.getWorldPoint());
			resetFirstFlag();

		} else {
			// Once a segment exists, the last end point and pointer become the next segment's
			// start and first control point, so segments join end to end.
			if (!curveNotCreated) {

				// the previous end point becomes the new start point
				startPoint = currentPoint;
				firstClickPoint = pointerPoint;

				// preview the last segment in screen coordinates
				if (viewport != null) {
					// Skipped without a viewport; the handle line is only a screen preview.
					ScreenMapper mapper = viewport.model;
					int[] p0 = mapper.worldToScreen(currentPoint);
					int[] cp1 = mapper.worldToScreen(firstClickPoint);
					setHandleLine(p0[0], p0[1], cp1[0], cp1[1]);
				}

				// cycle the first-time flag
				resetFirstFlag();
			}
			currentPoint = new GPoint(selection.getWorldPoint());
		}
		super.drawFinal();
	}

	/**
	 * The overlay drawing routine.
	 */
	public final void redrawOverlay() {

		// first click only stores the point
		if (awaitingFirstClick) {
			// The first release only records the first control point; no shape is made until the
			// next release.
			firstClickPoint = new GPoint(selection.getWorldPoint());
			awaitingFirstClick = false;
			resetFirstFlag();
			return;
		}

		// the pointer point is rotated with respect to currentPoint
		// to get the second control point
		pointerPoint = new GPoint(selection.getWorldPoint());
		offsetPoint = pointerPoint.rotate(currentPoint);

		if (curveNotCreated) {
			// before making a new curve, set shape kind as polygon
			setKind("polygon");
			PathSegment moveTo = PathSegment.moveTo(startPoint);
			curve = new GCurve(0, getCurrentLayer(), new PathSegment[] { moveTo }
					, style);
			curveNotCreated = false;
		} else {
			// Removed here and added back below, so the layer holds the curve once, with its new
			// node.
			getCurrentLayer().removeObject(curve, true);
		}

		PathSegment newNode = null;
		if (startPoint != null) {
			// When both control points sit on their end points the cubic has no bend, so a
			// straight lineTo is stored instead.
			if (startPoint.isAt(firstClickPoint)
					&& currentPoint.isAt(offsetPoint)) {
				// this is a line segment
				newNode = PathSegment.lineTo(currentPoint);
			} else {
				newNode = PathSegment.curveTo(firstClickPoint, offsetPoint,
						currentPoint);
			}
		}

		if (newNode != null) {
			curve.addNode(newNode);
		}

		// reload
		getCurrentLayer().addObject(curve);
	}

	/**
	 * Cursor shape for curve.
	 * 
	 */
	public final Cursor getCursor() {
		return new Cursor(Cursor.CROSSHAIR_CURSOR);
	}

	/**
	 * String identifier for curve tool.
	 * 
	 */
	public final String getName() {
		return "curve";
	}

	/**
	 * Return the mode.
	 * 
	 */
	public final int getMode() {
		// A different mode is reported while waiting for the first click of a new curve.
		if (awaitingFirstClick)
			return 15;
		return 12;
	}

	/**
	 * Creates a cubic curve shape.
	 * 
	 */
	public static Shape createCurveShape(double x1, double y1, double x2,
			double y2, double x3, double y3, double x4, double y4) {
		return new CubicCurve2D.Double(x1, y1, x2, y2, x3, y3, x4, y4);
	}
}
