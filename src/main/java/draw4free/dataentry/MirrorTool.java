package draw4free.dataentry;

import draw4free.tools.DrawTool;
import draw4free.tools.SelectionManager;
import draw4free.tools.ShapeBuffer;
import draw4free.tools.Theme;
import draw4free.tools.Tool;

import java.awt.Cursor;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Vector;

// Description: Mirror tool.
//

public final class MirrorTool extends DrawTool implements Tool {

	/** Coordinate locations. */
	private double xs[];
	private double ys[];

	/** True if it is ready to make a new mirror. */
	private boolean ready = true;

	private static Ellipse2D.Double dot = new Ellipse2D.Double(0, 0, 3, 3);

	/**
	 * Allocates the coordinate arrays.
	 * 
	 */
	public MirrorTool() {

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
		// A release on the press point only rearms the tool; nothing is mirrored.
		if ((xs[1] == xs[0]) && (ys[1] == ys[0])) {
			ready = true; // reset ready to redo
			return;
		}

		// create mirror transform
		AffineTransform transform = new AffineTransform();
		// horizontal reflection with respect to the first point
		transform.translate(xs[0], ys[0]);
		// Translate, scale, translate back maps x to 2*xs[0] - x with y unchanged, e.g. pivot x 10
		// sends 13 to 7.
		transform.scale(-1, 1); // mirror along y axis
		transform.translate(-xs[0], -ys[0]);

		// operate
		for (int i = 0; i < viewport.getShapes().size(); i++) {
			Theme theme = (Theme) viewport.getShapes().get(i);
			// With the selection locked, transformLocked is used instead of transformSelection for
			// every theme.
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
		return new Cursor(Cursor.W_RESIZE_CURSOR);
	}

	/**
	 * Return a string name.
	 */
	public final String getName() {
		return "mirror";
	}

	/**
	 * Return the mode.
	 * 
	 */
	public final int getMode() {
		return 11;
	}

	// creates the mirrored preview shape
	public static Shape createMirrorShape(double xs0, double ys0) {
		// create mirror transform
		AffineTransform transform = new AffineTransform();
		// horizontal reflection with respect to the given point
		transform.translate(xs0, ys0);
		transform.scale(-1, 1); // mirror along y axis
		transform.translate(-xs0, -ys0);

		// The constructor copies the buffered path, so transforming it leaves ShapeBuffer's path
		// unchanged.
		GeneralPath gp = new GeneralPath(ShapeBuffer.getPath());
		gp.transform(transform);

		// add points
		GeneralPath tmp = new GeneralPath();
		Vector points = ShapeBuffer.getPoints();
		for (int i = 0; i < points.size(); i++) {
			Point2D p = (Point2D) points.get(i);
			// The shared dot starts one unit up and left of each point; append copies its current
			// outline, so moving it for the next point leaves earlier markers as they are.
			dot.x = p.getX() - 1.0;
			dot.y = p.getY() - 1.0;
			tmp.append(dot, false);
		}

		gp.append(transform.createTransformedShape(tmp), false);
		return gp;
	}

}
