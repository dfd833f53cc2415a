package draw4free.tools;

import draw4free.styling.SelectionStyle;

import java.awt.Graphics2D;

/**
 * Draws arc shapes and their selection decorations.
 */
public final class ArcRenderer extends OutlineRenderer {

	/**
	 * Package-private: only classes in this package create it.
	 */
	ArcRenderer() {
		super("arc");
	}

	/**
	 * Draws an unselected arc in its own style and records its handles.
	 */
	public final void drawArc(Graphics2D g2d, GArc arc, ScreenMapper scr, SelectionManager context, Globals gc, ThemeState te) {
		drawShape(g2d, arc, scr, context, gc, te);
	}

	/**
	 * Draws a selected arc in the selection style, or only its bounds in the
	 * "style" selection mode.
	 */
	public final void drawStyledArc(Graphics2D g2d, GArc arc, ScreenMapper scr, SelectionStyle style, ThemeState te) {
		// Only arc, scr and style are passed on.
		drawStyledShape(g2d, arc, scr, style);
	}

	/**
	 * Adds the screen shape of the arc and its bounds to the shape buffer.
	 */
	protected final void updateArcBounds(GArc arc, ScreenMapper scr) {
		updateShapeBounds(arc, scr);
	}

}
