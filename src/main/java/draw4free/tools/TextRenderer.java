package draw4free.tools;

import draw4free.styling.SelectionStyle;
import draw4free.styling.TextStyle;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * outline holds the last shape built. drawStyledText reads it after buildOutline, so the two must
 * run in that order.
 */
public final class TextRenderer extends ShapeContainer {
	private Shape outline;
	
	public TextRenderer() {
		super(true);
	}

	public final void drawText(Graphics2D g, GText text, ScreenMapper v, 
			SelectionManager m, Globals globals, ThemeState state) {
		System.currentTimeMillis();
		// Check intersection
		if (text.getBounds().intersection(v.getWorld())==null) return;
		// Cache dereferences
		int index = text.getIndex();
		MultiLayer layer = text.getLayer();
		// If selected, draw by the styling renderer unless editing style
		if (m != null && m.isSelected(index,layer) && 
				!SelectionManager.isLocked()
				&& !SelectionManager.mode.equals("style")) {
			return;
		}
		// Only draw the shape if its layer is visible
		if (state==null || state.isVisible(layer)) {
		// Build the outline vector
			outline = text.toShapeOn(v, g);
		// Bound the shape with the view window
			if(!isInView(text, v)) {
				outline = decorateShape(outline, "polygon");
			}
		// set styling options and draw shape
			TextStyle st = (TextStyle)text.getStyle();
			Stroke stroke = st.getStroke();
			setAntialiasing(text,v,g);
		// Set transparency
			g.setComposite(AlphaComposite.getInstance
					(AlphaComposite.SRC_OVER,st.getAlpha()));
			if (st.getFillColor()!=null) {
				g.setColor(st.getFillColor());
				g.fill(outline);
			}
			if (st.getLineColor()!=null) {
				g.setColor(st.getLineColor());
				g.setStroke(stroke);
				g.draw(outline);
			}
			drawVertexLabels(globals,text,v);
		}
	}

	public final void drawStyledText(Graphics2D g, GText text, ScreenMapper v, 
			SelectionStyle st, ThemeState state) {
		if (SelectionManager.mode.equals("style")) {
			drawOutlined(g,text,v,st);
			return;
		}
		// Built before the clip test, so ShapeBuffer receives the outline even for off-view text.
		buildOutline(text, v, g);
		if (isClipped(text, v)) return;
		// Bound the shape with the view window
		if(!isInView(text, v)) {
			outline = decorateShape(outline, "polygon");
		}
		setAntialiasing(text,v,g);	
		// draw the selection fill
		if (st.isFillEnabled()) {
			g.setColor(st.getFillColor());
			g.fill(outline);
		}
		// draw the selection line
		if (st.isLineEnabled()) {
			g.setColor(st.getLineColor());
			g.fill(outline);
		}
		// draw the handles
		drawHandles(g,text,v);	
	}

	protected final void buildOutline(GText text, ScreenMapper v, Graphics2D g) {
		outline = text.toShapeOn(v, g);
		// Records the outline and its integer pixel bounds in ShapeBuffer.
		ShapeBuffer.appendShape(0.0F, 0.0F, outline);
		ShapeBuffer.addBounds(new Bounds(outline.getBounds().x,
				outline.getBounds().y, outline.getBounds().width,
				outline.getBounds().height));
	}

	private void drawOutlined(Graphics2D g, GText text, ScreenMapper v,
			SelectionStyle st) {
		buildOutline(text,v,g);
		g.setColor(st.getLineColor());
		g.setStroke(st.getStroke());
		drawBounds(text,v, g);
	}
}
