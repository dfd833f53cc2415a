package draw4free.tools;

import draw4free.styling.PolygonStyle;
import draw4free.styling.SelectionStyle;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Draws ellipse shapes and their selection decorations.
 */
public final class EllipseRenderer extends ShapeContainer {

	private Shape shape;

	/**
	 * Draws an unselected ellipse in its own style and records its handles.
	 */
	public final void drawEllipse(Graphics2D g2d, GEllipse ell, ScreenMapper scr, SelectionManager context, Globals gc, ThemeState te) {

		if (isClipped(ell, scr))
			return;

		int ind = ell.getIndex();
		MultiLayer lay = ell.getLayer();
		if (context != null) {
			if (context.isSelected(ind, lay) && !SelectionManager.isLocked() && !SelectionManager.mode.equals("style"))
				return;
		}

		if (te != null)
			if (!te.isVisible(lay))
				return;

		shape = ell.toShape(scr);

		if (!isInView(ell, scr))
			shape = decorateShape(shape, "polygon");

		PolygonStyle pc = (PolygonStyle)ell.getStyle2();

		setAntialiasing(ell, scr, g2d);

		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, pc.getAlpha()));
		if (pc.getFillColor() != null) {
			g2d.setColor(pc.getFillColor());
			g2d.fill(shape);
		}
		if (pc.getLineColor() != null) {
			g2d.setColor(pc.getLineColor());
			g2d.setStroke(pc.getStroke());
			g2d.draw(shape);
		}

		drawVertexLabels(gc, ell, scr);

	}

	/**
	 * Draws a selected ellipse in the selection style, or only its bounds in
	 * the "style" selection mode.
	 */
	public final void drawStyledEllipse(Graphics2D g2d, GEllipse ell, ScreenMapper scr, SelectionStyle style, ThemeState te) {

		if (SelectionManager.mode.equals("style")) {
			drawEllipseWithStyle(g2d, ell, scr, style);
			return;
		}

		updateEllipseBounds(ell, scr);

		if (isClipped(ell, scr))
			return;

		if (!isInView(ell, scr))
			shape = decorateShape(shape, "polygon");

		g2d.setStroke(style.getStroke());

		setAntialiasing(ell, scr, g2d);

		if (style.isFillEnabled()) {
			g2d.setColor(style.getFillColor());
			g2d.fill(shape);
		}
		if (style.isLineEnabled()) {
			g2d.setColor(style.getLineColor());
			g2d.draw(shape);
		}

		drawHandles(g2d, ell, scr);

	}

	/**
	 * Adds the screen shape of the ellipse and its bounds to the shape buffer.
	 */
	protected final void updateEllipseBounds(GEllipse ell, ScreenMapper scr) {

		shape = ell.toShape(scr);

		ShapeBuffer.appendShape(0.0F, 0.0F, shape);
		ShapeBuffer.addBounds(new Bounds(shape.getBounds().x, shape.getBounds().y, shape.getBounds().width, shape.getBounds().height));

	}

	private void drawEllipseWithStyle(Graphics2D g2d, GEllipse ell, ScreenMapper scr, SelectionStyle style) {

		updateEllipseBounds(ell, scr);

		g2d.setColor(style.getLineColor());
		g2d.setStroke(style.getStroke());
		drawBounds(ell, scr, g2d);

	}

}
