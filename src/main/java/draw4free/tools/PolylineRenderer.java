package draw4free.tools;

import draw4free.styling.PolygonStyle;
import draw4free.styling.SelectionStyle;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Draws polyline shapes and their selection decorations. An open polyline is
 * drawn as an open path; only a closed one is drawn and filled as a polygon.
 */
public final class PolylineRenderer extends ShapeContainer {

	/**
	 * The last screen shape built. drawStyledPolyline fills and draws what updatePolylineBounds
	 * left here.
	 */
	private Shape shape;

	/**
	 * Draws an unselected polyline in its own style and records its handles.
	 */
	public final void drawPolyline(Graphics2D g2d, GPolyline poly, ScreenMapper scr, SelectionManager context, Globals gc, ThemeState te) {

		if (isClipped(poly, scr))
			return;

		int ind = poly.getIndex();
		MultiLayer lay = poly.getLayer();
		if (context != null) {
			if (context.isSelected(ind, lay) && !SelectionManager.isLocked() && !SelectionManager.mode.equals("style"))
				return;
		}

		if (te != null)
			if (!te.isVisible(lay))
				return;

		shape = toPath(poly, scr);

		PolygonStyle pc = (PolygonStyle)poly.getStyle();

		setAntialiasing(poly, scr, g2d);

		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, pc.getAlpha()));
		// Graphics2D.fill would close an open path, so only a closed polyline is filled.
		if (poly.getClosed() && pc.isFillEnabled()) {
			g2d.setColor(pc.getFillColor());
			g2d.fill(shape);
		}
		if (pc.getLineColor() != null) {
			g2d.setColor(pc.getLineColor());
			g2d.setStroke(pc.getStroke());
			g2d.draw(shape);
		}

		drawVertexLabels(gc, poly, scr);

	}

	/**
	 * Draws a selected polyline in the selection style, or only its bounds in
	 * the "style" selection mode.
	 */
	public final void drawStyledPolyline(Graphics2D g2d, GPolyline poly, ScreenMapper scr, SelectionStyle style, ThemeState te) {

		// In "style" mode only the bounds are drawn, after the polyline is recorded in the buffer.
		if (SelectionManager.mode.equals("style")) {
			drawPolylineWithStyle(g2d, poly, scr, style);
			return;
		}

		// Sets shape to the polygon or the open path, and records it even when it is then clipped.
		updatePolylineBounds(poly, scr);

		if (isClipped(poly, scr))
			return;

		// A polyline reaching out of the view is drawn by its clipped sides, open or closed.
		if (!isInView(poly, scr))
			shape = decorateShape(poly.toShape(scr), "polyline");

		g2d.setStroke(style.getStroke());

		setAntialiasing(poly, scr, g2d);

		if (poly.getClosed() && style.isFillEnabled()) {
			g2d.setColor(style.getFillColor());
			g2d.fill(shape);
		}
		if (style.isLineEnabled()) {
			g2d.setColor(style.getLineColor());
			g2d.draw(shape);
		}

		drawHandles(g2d, poly, scr);

	}

	/**
	 * Adds the screen path of the polyline and its bounds to the shape buffer.
	 */
	protected final void updatePolylineBounds(GPolyline poly, ScreenMapper scr) {

		// toShape must return a Polygon; any other shape throws here.
		Polygon polyg = (Polygon)poly.toShape(scr);
		shape = poly.getClosed() ? polyg : openPath(polyg);

		ShapeBuffer.appendShape(0.0F, 0.0F, shape);
		ShapeBuffer.addBounds(new Bounds(shape.getBounds().x, shape.getBounds().y, shape.getBounds().width, shape.getBounds().height));

	}

	/**
	 * Returns the screen shape to draw: the clipped sides when the polyline
	 * reaches far out of the view, else the polygon when it is closed, else
	 * the open path through its vertices.
	 */
	private static Shape toPath(GPolyline poly, ScreenMapper scr) {

		Polygon polyg = (Polygon)poly.toShape(scr);

		// A polyline not fully in view is clipped whether it is closed or not.
		if (!isInView(poly, scr))
			return decorateShape(polyg, "polyline");

		if (poly.getClosed())
			return polyg;

		return openPath(polyg);

	}

	private static GeneralPath openPath(Polygon polyg) {

		GeneralPath pth = new GeneralPath();
		// Expects at least one vertex. The path is never closed, so the last side is left out.
		pth.moveTo(polyg.xpoints[0], polyg.ypoints[0]);
		for (int p = 1; p < polyg.npoints; p++) {
			pth.lineTo(polyg.xpoints[p], polyg.ypoints[p]);
		}
		return pth;

	}

	private void drawPolylineWithStyle(Graphics2D g2d, GPolyline poly, ScreenMapper scr, SelectionStyle style) {

		updatePolylineBounds(poly, scr);

		g2d.setColor(style.getLineColor());
		g2d.setStroke(style.getStroke());
		drawBounds(poly, scr, g2d);

	}

}
