package draw4free.dataentry;

import draw4free.tools.DrawTool;
import draw4free.tools.SelectionManager;
import draw4free.tools.ShapeBuffer;
import draw4free.tools.Theme;
import draw4free.tools.Tool;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.net.URL;
import java.util.Vector;

// Description: Rotate tool.
//

public final class RotateTool extends DrawTool implements Tool {

	/** Coordinate locations. */
	private double xs[];
	private double ys[];

	/** Rotate tool cursor. */
	private Cursor rotateCursor;

	/** True if it is ready to make a new rotation. */
	private boolean ready = true;

	private static Ellipse2D.Double dot = new Ellipse2D.Double(0, 0, 3, 3);

	/**
	 * Allocates the coordinate arrays.
	 * 
	 */
	public RotateTool() {
		// allocate
		xs = new double[2];
		ys = new double[2];

	}

	/**
	 * Acknowledge the click.
	 */
	public final void drawFinal() {

		if (ready) {
			// The pivot is fixed by the first press; later presses before a release keep it.
			xs[0] = selection.getWorldPoint().x;
			ys[0] = selection.getWorldPoint().y;
			ready = false;
		}
		resetFirstFlag();
		super.drawFinal();

	}

	/**
	 * Do the work.
	 */
	public final void redrawOverlay() {
		xs[1] = selection.getWorldPoint().x;
		ys[1] = selection.getWorldPoint().y;
		// A release on the press point only rearms the tool; nothing is rotated.
		if ((xs[1] == xs[0]) && (ys[1] == ys[0])) {
			ready = true; // reset ready to redo
			return;
		}

		// calculate how much the themes need to be rotated
		double angle = Math.atan2((xs[0] - xs[1]), (ys[0] - ys[1]));

		// create the Transform
		AffineTransform transform = new AffineTransform();
		// Rotates about the pivot, so the pivot itself stays in place.
		transform.setToRotation(angle, xs[0], ys[0]);
		for (int i = 0; i < viewport.getShapes().size(); i++) {
			Theme theme = (Theme) viewport.getShapes().get(i);
			if (SelectionManager.isLocked()) {
				theme.transformLocked(transform);
			} else {
				theme.transformSelection(transform);
			}
		}

		// redraw
		updateCanvas();

		ready = true; // reset ready to redo

	}

	/** Public utility methods. */

	public final Cursor getCursor() {

		// Set custom cursor image.
		Toolkit toolkit = Toolkit.getDefaultToolkit();

		try {
			// check for cursor support
			Dimension d = toolkit.getBestCursorSize(32, 32);
			// A zero best size means custom cursors are not supported; any failure here falls back
			// to the default cursor.
			if ((d.getWidth() == 0.0) || (d.getHeight() == 0.0)) {
				throw new RuntimeException("not supporting custom cursor");
			}

			// Get image
			URL imageURL = getClass().getResource("cursor/rotate_cursor.png");
			Image image = toolkit.getImage(imageURL);

			// Create the custom cursor.
			rotateCursor = toolkit.createCustomCursor(image, new Point(10, 11),
					"ROTATE_CURSOR");
		} catch (Exception e) {
			rotateCursor = Cursor.getDefaultCursor();
		}

		// return valid cursor
		return rotateCursor;
	}

	/**
	 * Return a string name.
	 */
	public final String getName() {
		return "rotate";
	}

	/**
	 * Return the mode.
	 * 
	 */
	public final int getMode() {
		return 9;
	}

	// creates the rotated preview shape
	public static Shape createRotateShape(double xs0, double ys0, double xs1,
			double ys1) {
		// create the Transform
		double angle = Math.atan2((xs1 - xs0), (ys1 - ys0));
		// Rotation about the first point by atan2 of the x then y differences, e.g. (0,0) and
		// (0,5) give angle 0.
		AffineTransform transform = AffineTransform.getRotateInstance(angle,
				xs0, ys0);

		// The constructor copies the buffered path, so transforming it leaves ShapeBuffer's path
		// unchanged.
		GeneralPath gp = new GeneralPath(ShapeBuffer.getPath());
		gp.transform(transform);

		// add points
		GeneralPath tmp = new GeneralPath();
		Vector points = ShapeBuffer.getPoints();
		for (int i = 0; i < points.size(); i++) {
			Point2D p = (Point2D) points.get(i);
			// The shared dot starts one unit up and left of each point; append copies its outline,
			// so moving it again leaves earlier markers as they are.
			dot.x = p.getX() - 1.0;
			dot.y = p.getY() - 1.0;
			tmp.append(dot, false);
		}

		gp.append(transform.createTransformedShape(tmp), false);

		return gp;
	}
}
