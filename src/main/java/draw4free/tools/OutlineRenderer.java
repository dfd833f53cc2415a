package draw4free.tools;

import draw4free.styling.PolygonStyle;
import draw4free.styling.SelectionStyle;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Draws a shape whose screen shape is its outline (arcs and ellipses), and its
 * selection decorations.
 */
abstract class OutlineRenderer extends ShapeContainer {

	/**
	 * The last screen shape built. drawStyledShape relies on updateShapeBounds having set it.
	 */
	private Shape shape;

	/** The kind of shape ShapeClipper clips it as when it reaches far out of the view. */
	private String clipType;

	OutlineRenderer(String clipType) {
		this.clipType = clipType;
	}

	/**
	 * Draws an unselected shape in its own style and records its handles.
	 */
	final void drawShape(Graphics2D g2d, DrawObject obj, ScreenMapper scr, SelectionManager context, Globals gc, ThemeState te) {

		if (isClipped(obj, scr))
			return;

		int ind = obj.getIndex();
		MultiLayer lay = obj.getLayer();
		if (context != null) {
			// A selected shape is left to the selection pass, unless the selection is locked or
			// the mode is "style".
			if (context.isSelected(ind, lay) && !SelectionManager.isLocked() && !SelectionManager.mode.equals("style"))
				return;
		}

		if (te != null)
			if (!te.isVisible(lay))
				return;

		shape = obj.toShape(scr);

		if (!isInView(obj, scr))
			shape = decorateShape(shape, clipType);

		// The style must be a PolygonStyle; any other style throws here.
		PolygonStyle pc = (PolygonStyle)obj.getStyle();

		setAntialiasing(obj, scr, g2d);

		// The fill and the outline are both drawn with the style's alpha.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, pc.getAlpha()));
		if (pc.isFillEnabled()) {
			g2d.setColor(pc.getFillColor());
			g2d.fill(shape);
		}
		// A null line colour means the shape gets no outline.
		if (pc.getLineColor() != null) {
			g2d.setColor(pc.getLineColor());
			g2d.setStroke(pc.getStroke());
			g2d.draw(shape);
		}

		drawVertexLabels(gc, obj, scr);

	}

	/**
	 * Draws a selected shape in the selection style, or only its bounds in the
	 * "style" selection mode.
	 */
	final void drawStyledShape(Graphics2D g2d, DrawObject obj, ScreenMapper scr, SelectionStyle style) {

		// Recorded in the buffer first, so that shapes left out below, clipped or in "style" mode,
		// can still be found.
		updateShapeBounds(obj, scr);

		if (SelectionManager.mode.equals("style")) {
			g2d.setColor(style.getLineColor());
			g2d.setStroke(style.getStroke());
			drawBounds(obj, scr, g2d);
			return;
		}

		if (isClipped(obj, scr))
			return;

		// Only a shape reaching out of the view is replaced by its clipped form.
		if (!isInView(obj, scr))
			shape = decorateShape(shape, clipType);

		g2d.setStroke(style.getStroke());

		setAntialiasing(obj, scr, g2d);

		if (style.isFillEnabled()) {
			g2d.setColor(style.getFillColor());
			g2d.fill(shape);
		}
		if (style.isLineEnabled()) {
			g2d.setColor(style.getLineColor());
			g2d.draw(shape);
		}

		drawHandles(g2d, obj, scr);

	}

	/**
	 * Adds the screen shape and its bounds to the shape buffer.
	 */
	final void updateShapeBounds(DrawObject obj, ScreenMapper scr) {

		shape = obj.toShape(scr);

		ShapeBuffer.appendShape(0.0F, 0.0F, shape);
		// The bounds are the integer pixel box of the screen shape.
		ShapeBuffer.addBounds(new Bounds(shape.getBounds().x, shape.getBounds().y, shape.getBounds().width, shape.getBounds().height));

	}

}
