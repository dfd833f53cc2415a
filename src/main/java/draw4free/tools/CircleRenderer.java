/*
 * Draws circles on screen in two ways: in their own style when not selected, or in the shared
 * selection style with handles when selected. Both paths convert the circle to a screen shape
 * through the mapper and keep it in the shape field. The selected path also appends that shape and
 * its pixel bounds to ShapeBuffer. In the style selection mode a selected circle shows only its
 * bounds, outlined.
 */
package draw4free.tools;

import draw4free.styling.PolygonStyle;
import draw4free.styling.SelectionStyle;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Draws circle shapes and their selection decorations.
 */
public final class CircleRenderer extends ShapeContainer {

	private Shape shape;

	public static int endpointRadius = 10;

	
	public final void drawCircle(Graphics2D g2d, GCircle circ, ScreenMapper scr, SelectionManager context, Globals gc, ThemeState te) {

		if (isClipped(circ, scr))
			return;
		
		int ind = circ.getIndex();
		MultiLayer lay = circ.getLayer();
		if (context != null) {
			// A selected circle is skipped here and left to drawCircleStyled, unless selection is
			// locked or the mode is style.
			if (context.isSelected(ind, lay) && !SelectionManager.isLocked() && !context.mode.equals("style"))
				return;
		}

		// A null theme state draws every layer; otherwise layers it reports hidden are not drawn.
		if (te != null)
			if (!te.isVisible(lay))
				return;
	
		shape = circ.toShape(scr);


		if (!isInView( circ, scr)) 
			shape = decorateShape(shape, "polygon");

		// This cast needs a PolygonStyle or a subclass; any other Style throws ClassCastException.
		PolygonStyle pc = (draw4free.styling.PolygonStyle)circ.getStyle();
		Stroke style = pc.getStroke();

		setAntialiasing(circ, scr, g2d);
		
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, pc.getAlpha())); 
		// The fill is painted before the line so the outline stays on top, and a null colour skips
		// that part.
		if (pc.getFillColor() != null) {
			g2d.setColor(pc.getFillColor());
			g2d.fill(shape);
		}
		if(pc.getLineColor() != null) {
			g2d.setColor(pc.getLineColor());
			g2d.setStroke(style);
			g2d.draw(shape);
		}
		
		drawVertexLabels(gc, circ, scr);
		
	}

	public final void drawCircleStyled(Graphics2D g2d, GCircle circ, ScreenMapper scr, SelectionStyle style, ThemeState te) {

		// In the style mode, the bounds are drawn even when the circle is clipped, because this
		// branch returns before the clip test.
		if (SelectionManager.mode.equals("style")) {
			drawCircleWithStyle(g2d, circ, scr, style);
			return;
		}

		// This sets shape and records it before the clip test, so a clipped selected circle still
		// goes into ShapeBuffer.
		updateCircleBounds(circ, scr);

		if (isClipped(circ, scr))
			return;

		if (!isInView( circ, scr))
			shape = decorateShape(shape, "polygon");

		g2d.setStroke(style.getStroke());
		
		setAntialiasing(circ, scr, g2d);
		
		if (style.isFillEnabled()) {
			g2d.setColor(style.getFillColor());
			g2d.fill(shape);
		}
		if(style.isLineEnabled()) {
			g2d.setColor(style.getLineColor());
			g2d.draw(shape);
		}
		
		drawHandles(g2d, circ, scr);
		
	}

	
	protected final void updateCircleBounds(GCircle circ, ScreenMapper scr) {
	
		shape = circ.toShape(scr);
		
		ShapeBuffer.appendShape(0.0F, 0.0F, shape);
		// getBounds gives the integer pixel rectangle enclosing the shape, and it is computed anew
		// for each of the four reads.
		ShapeBuffer.addBounds( new Bounds(shape.getBounds().x, shape.getBounds().y, shape.getBounds().width, shape.getBounds().height));

	}

	private void drawCircleWithStyle(Graphics2D g2d, GCircle circ, ScreenMapper scr, SelectionStyle style) {

		updateCircleBounds(circ, scr);

		g2d.setColor(style.getLineColor());
		g2d.setStroke(style.getStroke());
		drawBounds(circ, scr, g2d);
		
	}


}
