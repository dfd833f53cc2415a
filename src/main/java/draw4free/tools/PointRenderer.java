/*
 * Draws point shapes. drawPoint paints an unselected point in its LineStyle and then draws vertex
 * labels. drawPointStyled paints a selected point in a SelectionStyle and adds handles. The
 * instance field shape is shared between methods: drawPoint sets it itself, while drawPointStyled
 * relies on updatePointBounds having set it first. updatePointBounds also records the point's
 * anchor and bounds into ShapeBuffer.
 */
package draw4free.tools;

import draw4free.styling.LineStyle;
import draw4free.styling.SelectionStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

/**
 * Draws point shapes and their selection decorations.
 */
public final class PointRenderer extends ShapeContainer {

	private Shape shape;
	
	protected static int pointRadius = 1;

	/**
	 * Static and reused for every call, so all renderer instances share and overwrite it.
	 */
	private static Ellipse2D.Double handleBounds = new Ellipse2D.Double();

	public PointRenderer() {
		super(true);
	}

	public final void drawPoint(Graphics2D g2d, GPoint poi, ScreenMapper scr, SelectionManager context, Globals gc, ThemeState te) {
		
		// A null intersection with the visible world means the point is off screen.
		if (poi.getBounds().intersection(scr.getWorld()) == null)
			return;

		// The shape is computed before the selection and visibility checks, so shape changes even
		// when nothing is drawn.
		shape = poi.toShape(scr);

		int ind = poi.getIndex();
		MultiLayer lay = poi.getLayer();

		if (context != null) {
			if (context.isSelected(ind, lay) && !SelectionManager.isLocked() && !context.mode.equals("style")) 
					return;
		}
		if (te != null)
			if (!te.isVisible(lay))
				return;

		LineStyle pc = (draw4free.styling.LineStyle)poi.getStyle();
		Stroke style = pc.getStroke();
		
		setAntialiasing(poi, scr, g2d);

		if(pc.getLineColor() != null) {
			g2d.setStroke(style);
			g2d.setColor(pc.getLineColor());
			g2d.draw(shape);
		}
		
		drawVertexLabels(gc, poi, scr);
		
	}

	public final void drawPointStyled(Graphics2D g2d, GPoint poi, ScreenMapper scr, SelectionStyle style, ThemeState te) {
		
		if (SelectionManager.mode.equals("style")) {
			drawPointWithStyle(g2d, poi, scr, style);
			return;
		}

		// Must run before the fill and draw below, because it sets the shape they use.
		updatePointBounds(poi, scr);

		if (isClipped(poi, scr))
			return;
		
		if (style.isFillEnabled()) {
			g2d.setColor(style.getFillColor());
			g2d.fill(shape);
		}
		if(style.isLineEnabled()) {
			g2d.setColor(style.getLineColor());
			g2d.draw(shape);
		}
		
		drawHandles(g2d, poi, scr);
		
	}

	
	protected final void updatePointBounds(GPoint poi, ScreenMapper scr) {
	
		shape = poi.toShape(scr);
		handleBounds.setFrame(shape.getBounds2D());

		// Records the bottom-centre of the bounds. For bounds (10, 20, 6, 4) this is (13, 24).
		ShapeBuffer.addPoint((int)(handleBounds.x + handleBounds.width/2.0), (int)(handleBounds.y + handleBounds.height) );			
		ShapeBuffer.addBounds(new Bounds(handleBounds.getBounds().x, handleBounds.getBounds().y, handleBounds.getBounds().width, handleBounds.getBounds().height));
		
	}



	/**
	 * "Style" mode rendering: records bounds and outlines only the point's bounding area.
	 */
	private void drawPointWithStyle(Graphics2D g2d, GPoint poi, ScreenMapper scr, SelectionStyle style) {

		updatePointBounds(poi, scr);

		g2d.setColor(style.getLineColor());
		g2d.setStroke(style.getStroke());
		drawBounds(poi, scr, g2d);
		
	}


}
