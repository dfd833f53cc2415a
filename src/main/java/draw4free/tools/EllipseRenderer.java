package draw4free.tools;

import draw4free.styling.SelectionStyle;

import java.awt.Graphics2D;

/**
 * Draws ellipse shapes and their selection decorations.
 */
public final class EllipseRenderer extends OutlineRenderer {

	EllipseRenderer() {
		// When an ellipse reaches far out of the view, it is clipped as a "polygon".
		super("polygon");
	}

	/**
	 * Draws an unselected ellipse in its own style and records its handles.
	 */
	public final void drawEllipse(Graphics2D g2d, GEllipse ell, ScreenMapper scr, SelectionManager context, Globals gc, ThemeState te) {
		drawShape(g2d, ell, scr, context, gc, te);
	}

	/**
	 * Draws a selected ellipse in the selection style, or only its bounds in the
	 * "style" selection mode.
	 */
	public final void drawStyledEllipse(Graphics2D g2d, GEllipse ell, ScreenMapper scr, SelectionStyle style, ThemeState te) {
		drawStyledShape(g2d, ell, scr, style);
	}

	/**
	 * Adds the screen shape of the ellipse and its bounds to the shape buffer.
	 */
	protected final void updateEllipseBounds(GEllipse ell, ScreenMapper scr) {
		updateShapeBounds(ell, scr);
	}

}
