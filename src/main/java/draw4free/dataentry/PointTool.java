package draw4free.dataentry;

import draw4free.tools.DrawTool;
import draw4free.tools.GPoint;
import draw4free.tools.Tool;

import java.awt.Cursor;

// Description: Point drawing tool.
//

public final class PointTool extends DrawTool implements Tool {

	/**
	 * Creates a point at the pressed location.
	 */
	public final void drawFinal() {

		// The point is added on the press itself; there is no drag phase.
		double x = selection.getWorldPoint().x;
		double y = selection.getWorldPoint().y;

		// A point with an invalid coordinate is not added.
		if (GPoint.isInvalid(x) || GPoint.isInvalid(y))
			return;

		// a point keeps only a line style
		setKind("line");

		GPoint point = new GPoint(0, getCurrentLayer(), x, y, style);
		getCurrentLayer().addObject(point);
	}

	/** Public utility methods. */

	public final Cursor getCursor() {
		return new Cursor(Cursor.CROSSHAIR_CURSOR);
	}

	public final String getName() {
		return "point";
	}

	public final int getMode() {
		return -1;
	}

}
