package draw4free.dataentry;

import draw4free.tools.Bounds;
import draw4free.tools.DrawObject;
import draw4free.tools.DrawTool;
import draw4free.tools.GCurve;
import draw4free.tools.GPoint;
import draw4free.tools.GPolygon;
import draw4free.tools.GPolyline;
import draw4free.tools.LayerEvent;
import draw4free.tools.SelectionManager;
import draw4free.tools.ShapeContainer;
import draw4free.tools.Tool;

import java.awt.Cursor;
import java.util.Vector;

// Description: Delete Point tool.
//

public final class DeletePointTool extends DrawTool implements Tool {

	/** Drag points. */
	private GPoint pressPoint = null;
	private GPoint releasePoint = null;

	/** The object whose points are deleted. */
	private DrawObject target;

	public final void setShape(DrawObject obj) {
		target = obj;
	}

	/**
	 * Save the press point.
	 */
	public final void drawFinal() {

		// the object edited is the single selected one
		DrawObject[] selected = SelectionManager.getCurves();
		// Only a single selected object is edited; with none or several selected the target is
		// null and the release does nothing.
		setShape(selected != null && selected.length == 1 ? selected[0] : null);

		// save start point
		pressPoint = new GPoint(selection.getWorldPoint().x,
				selection.getWorldPoint().y);

		super.drawFinal();
	}

	/**
	 * Do the overlay work.
	 */
	public final void redrawOverlay() {

		// flag
		boolean singleOperation = false;

		if (target == null)
			return;

		releasePoint = new GPoint(selection.getWorldPoint().x,
				selection.getWorldPoint().y);

		// single click
		if (pressPoint.isAt(releasePoint)) {
			// Press and release on the same spot counts as a click and picks with a handle-sized
			// square; otherwise the dragged rectangle is used.
			singleOperation = true;
		}

		// pick up area
		Bounds pickArea = null;
		if (singleOperation) {
			// The corner is half a handle left of and below the click on screen, e.g. handleSize 8
			// moves it 4 pixels each way, and the side is the handle size in world units.
			double[] corner = viewport.model.screenToWorld(
					selection.getScreenPoint()[0]
							- ShapeContainer.handleSize / 2,
					selection.getScreenPoint()[1]
							+ ShapeContainer.handleSize / 2);

			double cornerLength = viewport.model
					.pixelLengthToWorld(ShapeContainer.handleSize);

			pickArea = new Bounds(corner[0], corner[1], cornerLength,
					cornerLength);
		} else {
			pickArea = new Bounds(pressPoint);
			pickArea.include(releasePoint.x, releasePoint.y);
		}

		// look for the bounds
		Vector points = target.getPoints();
		// At most one point is removed per release; the break below stops after the first hit.
		for (int i = 0; i < points.size(); i++) {
			GPoint p = null;
			if ((p = (GPoint) points.get(i)) != null)
				if (pickArea.contains(p)) {

					// A deletion that would leave too few points returns before the layer refresh
					// below.
					if (target instanceof GPolygon) {
						// keep at least three points
						if (points.size() <= 3)
							return;
						((GPolygon) target).removePoint(i);
					} else if (target instanceof GPolyline) {
						// keep at least two points
						if (points.size() <= 2)
							return;
						((GPolyline) target).removePoint(i);
					} else if (target instanceof GCurve) {
						// keep at least two points
						if (points.size() <= 2)
							return;
						((GCurve) target).removeNode(i, true);
					}
					break;
				}
		}

		// Also runs when nothing was inside the pick area.
		target.getLayer().refresh(true);
		target.getLayer().onLayerEvent(new LayerEvent(target.getLayer(), 2));
		updateCanvas();
	}

	/** Public utility methods. */

	public final Cursor getCursor() {
		return new Cursor(Cursor.CROSSHAIR_CURSOR);
	}

	/**
	 * Return a string name.
	 */
	public final String getName() {
		return "delete_point";
	}

	/**
	 * Return the mode.
	 * 
	 */
	public final int getMode() {
		return 2;
	}
}
