package draw4free.tools;

import draw4free.styling.PolygonStyle;
import draw4free.styling.SelectionStyle;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Draws arc shapes and their selection decorations.
 */
public final class ArcRenderer extends ShapeContainer {

	private Shape shape;

	/**
	 * Draws an unselected arc in its own style and records its handles.
	 */
	public final void drawArc(Graphics2D g2d, GArc arc, ScreenMapper scr, SelectionManager context, Globals gc, ThemeState te) {

		if (isClipped(arc, scr))
			return;

		int ind = arc.getIndex();
		MultiLayer lay = arc.getLayer();
		if (context != null) {
			if (context.isSelected(ind, lay) && !SelectionManager.isLocked() && !SelectionManager.mode.equals("style"))
				return;
		}

		if (te != null)
			if (!te.isVisible(lay))
				return;

		shape = arc.toShape(scr);

		if (!isInView(arc, scr))
			shape = decorateShape(shape, "arc");

		PolygonStyle pc = (PolygonStyle)arc.getStyle2();

		setAntialiasing(arc, scr, g2d);

		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, pc.getAlpha()));
		if (pc.isFillEnabled()) {
			g2d.setColor(pc.getFillColor());
			g2d.fill(shape);
		}
		if (pc.getLineColor() != null) {
			g2d.setColor(pc.getLineColor());
			g2d.setStroke(pc.getStroke());
			g2d.draw(shape);
		}

		drawVertexLabels(gc, arc, scr);

	}

	/**
	 * Draws a selected arc in the selection style, or only its bounds in the
	 * "style" selection mode.
	 */
	public final void drawStyledArc(Graphics2D g2d, GArc arc, ScreenMapper scr, SelectionStyle style, ThemeState te) {

		if (SelectionManager.mode.equals("style")) {
			drawArcWithStyle(g2d, arc, scr, style);
			return;
		}

		updateArcBounds(arc, scr);

		if (isClipped(arc, scr))
			return;

		if (!isInView(arc, scr))
			shape = decorateShape(shape, "arc");

		g2d.setStroke(style.getStroke());

		setAntialiasing(arc, scr, g2d);

		if (style.isFillEnabled()) {
			g2d.setColor(style.getFillColor());
			g2d.fill(shape);
		}
		if (style.isLineEnabled()) {
			g2d.setColor(style.getLineColor());
			g2d.draw(shape);
		}

		drawHandles(g2d, arc, scr);

	}

	/**
	 * Adds the screen shape of the arc and its bounds to the shape buffer.
	 */
	protected final void updateArcBounds(GArc arc, ScreenMapper scr) {

		shape = arc.toShape(scr);

		ShapeBuffer.appendShape(0.0F, 0.0F, shape);
		ShapeBuffer.addBounds(new Bounds(shape.getBounds().x, shape.getBounds().y, shape.getBounds().width, shape.getBounds().height));

	}

	private void drawArcWithStyle(Graphics2D g2d, GArc arc, ScreenMapper scr, SelectionStyle style) {

		updateArcBounds(arc, scr);

		g2d.setColor(style.getLineColor());
		g2d.setStroke(style.getStroke());
		drawBounds(arc, scr, g2d);

	}

}
