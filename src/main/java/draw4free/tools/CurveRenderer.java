/*
 * Draws curve shapes in two ways. drawCurve paints a curve that is not being shown as selected,
 * using its own PolygonStyle for fill and line. drawCurveStyled paints the selected curve in a
 * SelectionStyle. When that curve is SelectionManager.currentCurve, it also adds tangent lines
 * from buildCurveHighlight and square handles for the node at SelectionManager.hitIndex. The
 * styled path first records the curve's screen shape and integer bounds into ShapeBuffer through
 * updateCurveBounds. Shapes that are not fully in view go through decorateShape before they are
 * drawn.
 */
package draw4free.tools;

import draw4free.styling.PolygonStyle;
import draw4free.styling.SelectionStyle;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Draws curve shapes together with the handles of the selected curve node.
 */
public final class CurveRenderer extends ShapeContainer implements Layer {

	
    /**
     * Builds the tangent lines of the node at SelectionManager.hitIndex as two-point polylines in
     * screen coordinates. It returns an empty path when the index is negative or past the last
     * node. The lines come from up to two groups. The first joins the current anchor to the next
     * node's first control and the next anchor to its second control. The second is the node's own
     * control lines, where a move node borrows them from the end of its closed section.
     */
    private static Shape buildCurveHighlight(GCurve curv, ScreenMapper scr) {
        
        GeneralPath h = new GeneralPath();
        
        // The index is read from static selection state, so it may be stale for this curve. With 3
        // nodes, an index of 3 fails the check below and yields an empty path.
        int ind = SelectionManager.hitIndex;
        if (ind < 0)
            return h;
        if (ind > curv.getPathNodes().length - 1)
            return h;
        
        // A result of -1 means there is no following node, and this block is skipped.
        int next = curv.findNextIndex(ind);
        if (next != -1) {
            
            if (curv.getPathNodes()[next].hasControls()) {
                
                PathSegment n1 = ((curv.getPathNodes()[ind])).toScreen(scr);
                PathSegment n2 = ((curv.getPathNodes()[next])).toScreen(scr);
                
                // Each tangent is a two-point Polygon built from coordinates truncated to int, so
                // subpixel positions are lost.
                int[] xPoints = {  (int)n1.getAnchor().x,  (int)n2.getControl1().x};
                int[] yPoints = {  (int)n1.getAnchor().y,  (int)n2.getControl1().y};
                
                Shape q = decorateShape(new Polygon(xPoints, yPoints, 2), "polyline");
                h.append(q, false);
                
                int[] xPoints2 = {  (int)n2.getAnchor().x,  (int)n2.getControl2().x};
                int[] yPoints2 = {  (int)n2.getAnchor().y,  (int)n2.getControl2().y};

                Shape q2 = decorateShape(new Polygon(xPoints2, yPoints2, 2), "polyline");
                h.append(q2, false);
                
            }
            
        }
   
        // A move node starts a section. Its handles are drawn only when the section is closed, its
        // end anchor coincides with the move anchor, and the end node has controls. Any failed
        // check returns what has been built so far.
        if (curv.isMoveNode(ind)) {
            
            int segmentEnd = curv.findSegmentEnd(ind);
            if (segmentEnd == -1)
                return h;
                
            if (!curv.getPathNodes(segmentEnd).getAnchor().isAt(curv.getPathNodes(ind).getAnchor()))
                return h;
            if (!curv.isClosedSection(ind))
                return h;
            if (!curv.getPathNodes()[segmentEnd].hasControls())
                return h;
            
            int previousOfEnd = curv.findPreviousIndex(segmentEnd);
                
            // The end node stands in for the move node, because in a closed section both share one
            // anchor.
            PathSegment n1 = ((curv.getPathNodes()[segmentEnd])).toScreen(scr);
        
            
            int[] xPoints = {  (int)n1.getAnchor().x,  (int)n1.getControl2().x};
            int[] yPoints = {  (int)n1.getAnchor().y,  (int)n1.getControl2().y};
            
            Shape q = decorateShape(new Polygon(xPoints, yPoints, 2), "polyline");
            h.append(q, false);
            
            // The incoming tangent runs from the previous node's anchor to the end node's first
            // control. It is omitted when there is no previous node.
            if (previousOfEnd != -1) {
                PathSegment n2 = ((curv.getPathNodes()[previousOfEnd])).toScreen(scr);
            
                int[] xPoints2 = {  (int)n2.getAnchor().x,  (int)n1.getControl1().x};
                int[] yPoints2 = {  (int)n2.getAnchor().y,  (int)n1.getControl1().y};
                
                Shape q2 = decorateShape(new Polygon(xPoints2, yPoints2, 2), "polyline");
                h.append(q2, false);

            }
            
        }
        
        else if (!curv.getPathNodes()[ind].hasControls())
            return h;
            
        else {
            // An ordinary node with controls shows its second control line and a line from the
            // previous anchor to its first control.
            PathSegment n1 = ((curv.getPathNodes()[ind])).toScreen(scr);
        
            
            int[] xPoints = {  (int)n1.getAnchor().x,  (int)n1.getControl2().x};
            int[] yPoints = {  (int)n1.getAnchor().y,  (int)n1.getControl2().y};
            
            Shape q = decorateShape(new Polygon(xPoints, yPoints, 2), "polyline");
            h.append(q, false);
            
            int previous = curv.findPreviousIndex(ind);
            if (previous != -1) {
                PathSegment n2 = ((curv.getPathNodes()[previous])).toScreen(scr);
            
                int[] xPoints2 = {  (int)n2.getAnchor().x,  (int)n1.getControl1().x};
                int[] yPoints2 = {  (int)n2.getAnchor().y,  (int)n1.getControl1().y};
                
                Shape q2 = decorateShape(new Polygon(xPoints2, yPoints2, 2), "polyline");
                h.append(q2, false);

            }
            
        }
        
        return h;
        
    }
    
	/**
	 * Paints one curve with its own style. It returns early for a curve that is clipped, that is
	 * selected while nothing is locked and the mode is not "style", or whose layer the ThemeState
	 * hides. A null SelectionManager or ThemeState skips the matching check.
	 */
	public static void drawCurve(Graphics2D g2d, GCurve curv, ScreenMapper scr, SelectionManager context, ThemeState te) {
	
		if (isClipped(curv, scr))
			return;
		
		int ind = curv.getIndex();
		MultiLayer lay = curv.getLayer();
		if (context != null) {
			if (context.isSelected(ind, lay) && !context.isLocked() && !context.mode.equals("style"))
				return;
		}

		if (te != null)
			if (!te.isVisible(lay))
				return;
		

		// The cast requires the curve's style to be a PolygonStyle; any other style type throws
		// ClassCastException here.
		PolygonStyle pc = (draw4free.styling.PolygonStyle)curv.getStyle();

		Stroke style = pc.getStroke();
				
			
			
		Shape aShape = curv.toShape(scr);
			
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// The alpha composite stays set on g2d after the method returns, so later drawing on the
		// same context inherits it.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, pc.getAlpha())); 
		// A curve fully in view is drawn as is. Otherwise the shape is decorated first: as
		// "polygon" for fills and closed curves, and as "curve" for open outlines.
		if (isInView(curv, scr)) {
			
			if (pc.isFillEnabled()) {
				
				g2d.setColor(pc.getFillColor());
				g2d.fill(aShape);
				
			}
			// A null line color means no outline at all.
			if(pc.getLineColor() != null) {
				g2d.setColor(pc.getLineColor());
				g2d.setStroke(style);
				if (curv.getClosed()) {
					g2d.draw(aShape);
				}
				else 
				g2d.draw(aShape);
				
			}
		
		}
		else {
			
			if (pc.isFillEnabled()) {
				Shape shape = decorateShape(aShape, "polygon");
				g2d.setColor(pc.getFillColor());
				g2d.fill(shape);
				
			}
			if(pc.getLineColor() != null) {
				g2d.setColor(pc.getLineColor());
				g2d.setStroke(style);
				if (curv.getClosed()) {
					
					g2d.draw(decorateShape(aShape, "polygon"));
				}
				else
					g2d.draw(decorateShape(aShape, "curve"));
				
			}
		
		}
		
	}

    /**
     * Paints a selected curve in the selection style. In "style" mode only its bounds are
     * outlined.
     */
    public final void drawCurveStyled(Graphics2D g2d, GCurve c, ScreenMapper scr, SelectionStyle style, ThemeState te) {

		if (SelectionManager.mode.equals("style")) {
			drawCurveWithStyle(g2d, c, scr, style);
			return;
		}

		// Bounds are recorded into ShapeBuffer before the clip test, so a clipped curve still
		// contributes its shape and bounds.
		Shape aShape = updateCurveBounds(c, scr);

		if (isClipped(c, scr))
			return;

		if (!isInView(c, scr))
			aShape = decorateShape(aShape, "curve");

		// The curve and its highlight lines are merged into one path so a single draw call strokes
		// them with the same color and stroke.
		GeneralPath path = new GeneralPath();
		path.append(aShape, false);
		
		DrawObject ob = SelectionManager.currentCurve;
		// Only the curve matching currentCurve by both index and layer gets tangent lines and
		// control-point handles.
		if (ob != null && ob.getIndex() == c.getIndex() && ob.getLayer().equals(c.getLayer())) {
		    
		    path.append(buildCurveHighlight(c, scr), false);

            Rectangle2D handleBox = new Rectangle();
            
            if (SelectionManager.hitIndex != -1) {
                Vector u =  c.listControlPoints(SelectionManager.hitIndex);
                for (int zz = 0; zz < u.size(); zz++) {
                    
                    GPoint q = ((GPoint)u.get(zz));
                    if (q != null) {
                        int[] coords = scr.worldToScreen(q);

                        // Centres a square on the control point. With handleSize 6 and the point
                        // at (100, 40), the box is (97, 37, 6, 6). Integer halving puts odd sizes
                        // one pixel up and left.
                        handleBox.setRect(coords[0] - handleSize / 2, coords[1] - handleSize / 2, handleSize, handleSize);
                        
                        // Handles are filled with whatever color g2d already holds, because the
                        // line color is set only afterwards.
                        g2d.fill(handleBox);
                        
                    }
                    
                }
                
            }
            
		}
			
			Stroke stroke = style.getStroke();
					
			g2d.setStroke(stroke);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
			// With a null line color, neither the curve nor its highlight lines are stroked, but
			// handles still appear.
			if(style.getLineColor() != null) {
				g2d.setColor(style.getLineColor());
				g2d.setStroke(stroke);
				g2d.draw(path);
			}
		
			drawHandles(g2d, c, scr);
		
		
	}

    /**
     * Converts the curve to screen space and appends it to ShapeBuffer at offset (0, 0) along with
     * its integer bounding box. The shape is returned so callers avoid converting twice.
     */
    protected static Shape updateCurveBounds(GCurve c, ScreenMapper scr) {
	
		Shape aShape = c.toShape(scr);
		
		ShapeBuffer.appendShape(0.0F, 0.0F, aShape);
			ShapeBuffer.addBounds( new Bounds(aShape.getBounds().x, aShape.getBounds().y, aShape.getBounds().width, aShape.getBounds().height));
		
			return aShape;

	}

    /**
     * "Style" mode rendering: records the curve's bounds, then outlines only its bounding area in
     * the selection line color and stroke.
     */
    private void drawCurveWithStyle(Graphics2D g2d, GCurve curv, ScreenMapper scr, SelectionStyle style) {

		updateCurveBounds(curv, scr);
			
		g2d.setColor(style.getLineColor());
		g2d.setStroke(style.getStroke());
		drawBounds(curv, scr, g2d);
		
	}


}
