/*
 * Implements the select tool. A press over a shape starts a drag of the part that was hit. The
 * preview step sets up on-screen handles for that part, and the overlay step moves the part to the
 * cursor in world coordinates. drawFinal records whether the press hit something and clears
 * primed. drawPreview builds the handle layout once per drag and sets primed. redrawOverlay
 * applies the move through moveToCursor and ends the drag, and drawExtra reports the release point
 * unless the press just started a drag. The part acted on is read from selectionManager's
 * currentCurve, hitIndex and hitPointIndex, and the layout code lives in the static handleMode,
 * which every instance shares.
 */
package draw4free.tools;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.util.Vector;

/**
*This is the SelectTool class.
*This class performs all the selection work done by the user.
*Coordinates should always be expressed in Canvas instance.
**/
public final class SelectTool extends DrawTool {
    // handle layout shown for the current selection
    private static int handleMode = 2;
    /**
     * Set once drawPreview has run since the last press. It keeps drawPreview from rebuilding
     * handles more than once per drag, and it lets redrawOverlay report a selection drag only
     * after a preview has run.
     */
    private boolean primed = false;
    /**
     * Set by drawFinal when a press starts a drag, so the next drawExtra returns without firing a
     * release; drawExtra clears it again.
     */
    private boolean skipNext = false;

    /**
    *The constructor.
    **/
    public SelectTool() {
    }

    /**
     * Builds a new default arrow cursor on every call, whatever is selected.
     */
    public final Cursor getCursor() {
        return new Cursor(Cursor.DEFAULT_CURSOR);
    }

    /**
    *Respond to click.
    *@see draw4free.tools.DrawTool
    **/
    public final void drawFinal() {
        // Both the selection and the viewport are read below. With either missing, the press is
        // ignored and dragging, primed and skipNext keep their old values.
        if (selection == null || viewport == null) {
            return;
        }

        super.drawFinal();

        // if a shape is under the cursor, start dragging it
        if (SelectionManager.hitTest(selection.getScreenPoint(), viewport)) {
            // A hit starts a drag. createHandleInfo and moveToCursor later read the hit part from
            // selectionManager's currentCurve, hitIndex and hitPointIndex.
            beginDrag();
            dragging = true;
        }
        // otherwise, reset the handle mode
        else {
            // A miss restores handle mode 2, the value the field starts with and the one
            // redrawOverlay sets after a move.
            handleMode = 2;
            dragging = false;
        }

        // skipNext copies dragging, so a press that starts a drag suppresses exactly one following
        // drawExtra. primed is cleared so that the next drawPreview builds handles for this press.
        skipNext = dragging;
        primed = false;
    }

    /**
    *Refresh the screen and show the handles.
    *@see draw4free.tools.DrawTool
    **/
    public final void redrawOverlay() {
        // A pending drag is applied here: moveToCursor moves the hit part onto the cursor.
        // dragging is then cleared so that a second overlay call does not move the part again.
        if (dragging) {
            moveToCursor();
            dragging = false;

            // the hit stays: the handles of the curve node just moved can be grabbed next
            handleMode = 2;

            return;
        }
        
        // With no part being dragged, a drag of the selection is passed to the viewport as its
        // dragRect, but only after a preview has primed the tool; the base overlay is drawn after
        // that.
        if (primed && selection.isDragged()) {
            viewport.fireDrag(selection.dragRect);
            super.redrawOverlay();
        }
    }

    //Redraws the selected curve.
    public final void drawPreview()
    {
        // Handles are built only on the first preview of a drag. primed stays true until the next
        // drawFinal, so later previews keep what was set.
        if (dragging && !primed) {
            // For every shape type except a curve, createHandleInfo sets handleMode and the handle
            // line or outline itself. Only a curve uses the returned state.
            SelectionState state = createHandleInfo();

            DrawObject gc;
            if ((gc = selectionManager.currentCurve) instanceof GCurve)
            {
                // For a curve the mode comes from the state. updateCoords fills its coordinate
                // array from the state's points through the viewport's ScreenMapper, and the
                // fourteen values go to setCurveHandles as x,y pairs, which is seven points, the
                // size of the mode 18 layout.
                handleMode = state.getMode();
                state.updateCoords(viewport.model);
                int[] coords = state.getCoords();
                super.setCurveHandles(coords[0], coords[1], coords[2],
                                            coords[3], coords[4], coords[5],
                                            coords[6], coords[7], coords[8],
                                            coords[9], coords[10], coords[11],
                                            coords[12], coords[13]);
                // Carries the grabbed control handle's label, which buildCurveHandles stores when
                // a control rather than an anchor was hit.
                handleType = state.getHandleType();
            }
        }

        primed = true;
        super.drawPreview();
    }

    /**
    *Passes the currently selected point to the viewport.
    *@see draw4free.tools.DrawTool
    **/
    public final void drawExtra()
    {
        // One drawExtra after a drag-starting press is swallowed. Clearing skipNext lets the
        // following one fire again.
        if (skipNext) {
            skipNext = false;
            return; // skip recalculating twice
        }
        
        viewport.fireRelease(new GPoint(selection.getWorldPoint()));
    }

    /**
    *Returns the handle mode of the selection tool.
    *@see draw4free.tools.DrawTool
    *@return the handle mode of the selection tool
    **/
    public final int getMode() {
        // Static, so every SelectTool instance reports the same mode.
        return handleMode;
    }

    /**
    *Returns the name of the tool.
    *@return the name of the tool
    **/
    public final String getName() {
        return "select";
    }

    /**
    *Creates a SelectionState object.
    *The type of state object created depends on the selected object.
    *@return the current selection state
    **/
    private SelectionState createHandleInfo()
    {
        // This state is filled only for a curve. For every other type the handles are set directly
        // on the tool, and this empty state is returned.
        SelectionState state = new SelectionState();
        ScreenMapper c = viewport.model;
        DrawObject gc;
        if ((gc = selectionManager.currentCurve) instanceof GCircle)
        {
            // Hit index 0 is the circle's centre, and the whole outline becomes the highlight
            // shape (mode 8). Any other index is the rim, shown in mode 1 with a handle line that
            // starts at the centre's screen position and has 0,0 as its second end.
            if (selectionManager.hitIndex == 0)
            {
                handleMode = 8;
                shapeBuffer.setCurrentShape(gc.toShape(c));
            }
            else
            {
                handleMode = 1;
                GCircle gci = (GCircle)gc;
                int[] xy = c.worldToScreen(gci.getCenter());
                int x1 = xy[0];
                int y1 = xy[1];
                super.setHandleLine(x1, y1, 0, 0);
            }

        }
        else if (gc instanceof GEllipse)
        {
            GEllipse ge = (GEllipse)gc;
            // Index 0 moves the whole ellipse. Indices 1 and 3 draw a handle line between control
            // points 2 and 0, and indices 2 and 4 draw one between control points 1 and 0. Any
            // other index keeps mode 5 but sets no line.
            if (selectionManager.hitIndex == 0)
            {
                handleMode = 8;
                shapeBuffer.setCurrentShape(gc.toShape(c));
            }
            else
            {
                handleMode = 5;
                Vector v = ge.getControlPoints();
                int x1;
                int y1;
                int x2;
                int y2;

                if (selectionManager.hitIndex == 1 ||
                    selectionManager.hitIndex == 3)
                {
                    GPoint p = (GPoint)v.get(2);
                    int[] xy = c.worldToScreen(p);
                    x1 = xy[0];
                    y1 = xy[1];
                    p = (GPoint)v.get(0);
                    xy = c.worldToScreen(p);
                    x2 = xy[0];
                    y2 = xy[1];
                    super.setHandleLine(x1, y1, x2, y2);
                }
                else if (selectionManager.hitIndex == 4 ||
                    selectionManager.hitIndex == 2)
                {
                    GPoint p = (GPoint)v.get(1);
                    int[] xy = c.worldToScreen(p);
                    x1 = xy[0];
                    y1 = xy[1];
                    p = (GPoint)v.get(0);
                    xy = c.worldToScreen(p);
                    x2 = xy[0];
                    y2 = xy[1];
                    super.setHandleLine(x1, y1, x2, y2);
                }
            }
        }
        else if (gc instanceof GPolygon)
        {
            // Polygon vertices wrap around, and the handle line joins the two neighbours of the
            // hit vertex. With four vertices, hit 0 links vertices 3 and 1, and hit 3 links
            // vertices 2 and 0.
            handleMode = 13;
            GPolygon gpg = (GPolygon)gc;
            Vector v = gpg.getControlPoints();
            GPoint prevPoint;
            GPoint nextPoint;
            int hit = selectionManager.hitIndex;

            if (hit == 0) {
                prevPoint = (GPoint) v.get(v.size()-1);
            }
            else {
                prevPoint = (GPoint) v.get(hit-1);
            }

            if (hit == v.size()-1) {
                nextPoint = (GPoint) v.get(0);
            }
            else {
                nextPoint = (GPoint) v.get(hit+1);
            }

            int[] prevXy = c.worldToScreen(prevPoint.getX(), prevPoint.getY());
            int ax = prevXy[0];
            int ay = prevXy[1];
            int[] nextXy = c.worldToScreen(nextPoint.getX(), nextPoint.getY());
            int bx = nextXy[0];
            int by = nextXy[1];
            super.setHandleLine(ax, ay, bx, by);
        }
        else if (gc instanceof GPolyline)
        {
            GPolyline gpl = (GPolyline)gc;
            Vector v = gpl.getControlPoints();
            int hit = selectionManager.hitIndex;
            // A polyline does not wrap. An end point (mode 14) gets a line from its single
            // neighbour: with five points, hit 4 uses point 3 and hit 0 uses point 1. With a
            // single point both tests below fail and no line is set.
            if (hit == 0 || hit == v.size()-1)
            {
                handleMode = 14;
                if (hit != 0) {
                    GPoint p = (GPoint) v.get(hit-1);
                    int[] xy = c.worldToScreen(p.getX(), p.getY());
                    super.setHandleLine(xy[0], xy[1], 0, 0);
                }
                else if (hit != v.size()-1) {
                    GPoint p = (GPoint) v.get(hit+1);
                    int[] xy = c.worldToScreen(p.getX(), p.getY());
                    super.setHandleLine(xy[0], xy[1], 0, 0);
                }
            }
            else
            {
                // An inner point joins points hit-1 and hit+1, just as a polygon vertex does.
                handleMode = 13;
                GPoint prevPoint = (GPoint) v.get(hit-1);
                GPoint nextPoint = (GPoint) v.get(hit+1);
                int[] prevXy = c.worldToScreen(prevPoint.getX(), prevPoint.getY());
                int ax = prevXy[0];
                int ay = prevXy[1];
                int[] nextXy = c.worldToScreen(nextPoint.getX(), nextPoint.getY());
                int bx = nextXy[0];
                int by = nextXy[1];
                super.setHandleLine(ax, ay, bx, by);
            }
        }
        else if (gc instanceof GArc)
        {
            // For hit 0, 1 or 2 the handle line joins the two arc control points that were not
            // hit. For example, hit 1 gives a line from point 0 to point 2.
            handleMode = 4;
            GArc ga = (GArc)gc;
            Vector v = ga.getControlPoints();
            int x1;
            int y1;
            int x2;
            int y2;

            if (selectionManager.hitIndex == 0)
            {
                GPoint p2 = (GPoint)v.get(2);
                int[] xy = c.worldToScreen(p2);
                x1 = xy[0];
                y1 = xy[1];
                p2 = (GPoint)v.get(1);
                int[] xy2 = c.worldToScreen(p2);
                x2 = xy2[0];
                y2 = xy2[1];
                super.setHandleLine(x1, y1, x2, y2);
            }
            else if (selectionManager.hitIndex == 1)
            {
                GPoint p = (GPoint)v.get(0);
                int[] xy = c.worldToScreen(p);
                x1 = xy[0];
                y1 = xy[1];
                p = (GPoint)v.get(2);
                int[] xy2 = c.worldToScreen(p);
                x2 = xy2[0];
                y2 = xy2[1];
                super.setHandleLine(x1, y1, x2, y2);
            }
            else if (selectionManager.hitIndex == 2)
            {
                GPoint p = (GPoint)v.get(0);
                int[] xy = c.worldToScreen(p);
                x1 = xy[0];
                y1 = xy[1];
                p = (GPoint)v.get(1);
                int[] xy2 = c.worldToScreen(p);
                x2 = xy2[0];
                y2 = xy2[1];
                super.setHandleLine(x1, y1, x2, y2);
            }
        }
        else if (gc instanceof GCurve)
            state = buildCurveHandles((GCurve)gc, selectionManager.hitIndex,
                                            selectionManager.hitPointIndex);

        else if (gc instanceof GPoint)
        {
            // A lone point, like a hit on a circle's or ellipse's centre, is shown as its outline
            // in mode 8.
            handleMode = 8;
            shapeBuffer.setCurrentShape(gc.toShape(viewport.model));
        }
        
        else if (gc instanceof GText)
        {
            handleMode = 8;

            GText gt = (GText)gc;
            // The text outline is built against a Graphics2D taken from the viewport, and that
            // context is disposed once the shape exists.
            Graphics2D gd = (Graphics2D)viewport.getGraphics();
            shapeBuffer.setCurrentShape(gt.toShapeOn(c, gd));
            gd.dispose();
        }

        return state;
    }

    /**
    *Calculates the distance of a point from an ellipse's center,
    *measured along the axis of the selected handle.
    *This method is used to resize an ellipse.
    *@param result the selected point
    *@param gell the ellipse
    *@return the distance of the point from the ellipse's center
    **/
    private static double distanceToEllipse(GPoint result, GEllipse gell)
    {
        // A missing point counts as zero distance, which adjustEllipse treats as no change.
        if (result == null) {
            return 0;
        }
        
        double xEnd = result.x;
        double yEnd = result.y;
        double xBegin = gell.getHandlePoint().x;
        double yBegin = gell.getHandlePoint().y;
        GPoint site = (GPoint)gell.getControlPoints().
                                                        get(selectionManager.hitIndex);

        // The axis runs from the ellipse's handle point through the hit control point. The
        // straight distance to the cursor and the cursor's distance from that infinite line form a
        // right triangle, so the remaining side is the projection along the axis. With the handle
        // point at (0,0), the site at (10,0) and the cursor at (3,4), d is 5, the line distance is
        // 4 and the result is 3.
        Line2D l = new Line2D.Double(xBegin, yBegin, site.getX(), site.getY());
        double d = Math.sqrt(Math.pow(yBegin-yEnd, 2) +
                                        Math.pow(xBegin-xEnd, 2));
        double lineDist = l.ptLineDist(xEnd, yEnd);
        // The square root never gives a negative value, so a cursor on the far side of the handle
        // point also yields a positive length.
        d = Math.sqrt(Math.pow(d, 2) -
                                    Math.pow(lineDist, 2));
        return d;
    }

    /**
    *Resizes the ellipse.
    *@param result the selected point
    *@param gell the ellipse
    *@return true when the coordinates have changed.
    **/
    private boolean adjustEllipse(GPoint result, GEllipse gell)
    {
        double d = distanceToEllipse(result, gell);

        // Zero means there is no cursor point or the cursor lies on the handle point. The ellipse
        // is left as it is, and returning false keeps moveToCursor from calling updateShape.
        if (d == 0.0) {
            return false;
        }
        if (selectionManager.hitIndex == 1 || selectionManager.hitIndex == 3)
        {
            // At angle 0 with A = 10 and d = 6, dx is 4, so the centre's y drops by 4 and A
            // becomes 6.
            double dx = gell.getA() - d;
            double x1 = gell.getX() + dx*Math.sin(Math.toRadians(-gell.getAngle()));
            double y1 = gell.getY() - dx*Math.cos(Math.toRadians(gell.getAngle()));
            gell.setA(d);
            gell.setX(x1);
            gell.setY(y1);
        }
        else
        if (selectionManager.hitIndex == 4 || selectionManager.hitIndex == 2)
        {
            // At angle 0 with B = 8 and d = 5, dy is 3, so the centre's x grows by 3 and B becomes
            // 5.
            double dy = gell.getB() - d;
            double x1 = gell.getX() + dy*Math.cos(Math
                                    .toRadians(gell.getAngle()));
            double y1 = gell.getY() + dy*Math.sin(Math
                                    .toRadians(-gell.getAngle()));
            gell.setB(d);
            gell.setX(x1);
            gell.setY(y1);
        }
        // Any non-zero distance returns true, even when the hit index matches neither axis pair
        // and nothing was changed.
        return true;
    }

    /**
     * Moves one control handle of a curve onto the cursor. The label of the grabbed entry in
     * listControlPoints(index) picks the path node and which of its two controls to move. A
     * translation by the cursor minus the handle's position is then given to transformHandle.
     */
    private void moveCurveHandle(GCurve gcur, int index, int handleIndex)
    {
       if (gcur == null || selection == null) return;
       Vector v = gcur.listControlPoints(index);
       GPoint point;
       int node;
       // Labels 0 and 1 name controls 1 and 2 of node index, labels 2 and 3 name those of node
       // index+1, and labels 6 and 7 name those of the node found by findSegmentEnd. type is
       // rewritten to 0 or 1, so transformHandle only learns which of the two controls to move.
       int type = ((GPoint)v.get(handleIndex)).getLabel();
       if (type == 1)// control point
       {
          point = gcur.getPathNodes(index).getControl2();
          node = index;
          type = 1;
       }
       else
       if (type == 0)
       {
          point = gcur.getPathNodes(index).getControl1();
          node = index;
          type = 0;
       }
       else
       if (type == 3)
       {
          point = gcur.getPathNodes(index+1).getControl2();
          node = index+1;
          type = 1;
       }
       else
       if (type == 2)
       {
          point = gcur.getPathNodes(index+1).getControl1();
          node = index+1;
          type = 0;
       }
       else
       if (type == 7)
       {
          node = gcur.findSegmentEnd(index);
          point = gcur.getPathNodes(node).getControl2();
          type = 1;
       }
       else
       if (type == 6)
       {
          node = gcur.findSegmentEnd(index);
          point = gcur.getPathNodes(node).getControl1();
          type = 0;
       }
       else
       {
          System.out.println("This should never happen, handle info cannot be " + type);
          return;
       }

       // The offset is the cursor minus the handle, so the handle lands on the cursor. A handle at
       // (5,5) with the cursor at (8,1) moves by (3,-4).
       double dx = (selection.getWorldPoint().x - point.getX());
       double dy = (selection.getWorldPoint().y - point.getY());
       AffineTransform at = new AffineTransform();
       at.setToTranslation(dx, dy);
       gcur.transformHandle(at, node, type);
       return;
    }

    /**
     * Applies a finished drag to the hit part of currentCurve, with one rule per shape type, and
     * then refreshes the shared selection state.
     */
    private void moveToCursor() {
        DrawObject gc = selectionManager.currentCurve;

        // if moving the center of a circle, change its position
        if (gc instanceof GCircle)
        {
            if (selectionManager.hitIndex == 0) {
                ((GCircle) gc).setCenter(selection.getWorldPoint().x,
                        selection.getWorldPoint().y);
            }
            else {
                // The rim was dragged, so the new radius is the cursor's distance from the centre:
                // centre (0,0) and cursor (3,4) give radius 5. A zero distance returns at once,
                // which also skips updateSelectionState.
                double x = selection.getWorldPoint().x;
                double y = selection.getWorldPoint().y;
                double a = ((GCircle) gc).getCenter().x;
                double b = ((GCircle) gc).getCenter().y;
                double d = Math.sqrt( Math.pow(b-y, 2) + Math.pow(a-x, 2));
                if (d == 0){
                    return;
                }
                ((GCircle) gc).setRadius(d);
            }
        }
        else if (gc instanceof GEllipse)
        {
            if (selectionManager.hitIndex == 0) {
                ((GEllipse) gc).moveTo(selection.getWorldPoint().x,
                    selection.getWorldPoint().y);
            }
            else
            {
                // updateShape runs only when adjustEllipse has changed the axes.
                if (adjustEllipse(selection.getWorldPoint(), (GEllipse)gc)) {
                    ((GEllipse) gc).updateShape();
                }
            }
        }
        else if (gc instanceof GPolygon)
        {
            ((GPolygon)gc).setX(selectionManager.hitIndex, selection.getWorldPoint().x);
            ((GPolygon)gc).setY(selectionManager.hitIndex, selection.getWorldPoint().y);
            ((GPolygon)gc).recalculate();
        }
                
        else if (gc instanceof GPolyline)
        {
            ((GPolyline)gc).setX(selectionManager.hitIndex, selection.getWorldPoint().x);
            ((GPolyline)gc).setY(selectionManager.hitIndex, selection.getWorldPoint().y);
            ((GPolyline)gc).recalculate();
        }

        else if (gc instanceof GCurve)
        {
            int index = selectionManager.hitIndex;
            int handleIndex = selectionManager.hitPointIndex;
            // A hitPointIndex of -1 means the anchor itself was grabbed. Its node is translated by
            // the cursor minus the anchor, so the anchor lands on the cursor.
            if (handleIndex == -1)
            {
                double dx = selection.getWorldPoint().x-((GCurve)gc).getPathNodes(index).getAnchor().getX();
                double dy = selection.getWorldPoint().y-((GCurve)gc).getPathNodes(index).getAnchor().getY();
                AffineTransform at = new AffineTransform();
                at.setToTranslation(dx, dy);
                ((GCurve)gc).transformNode(at, index);
                ((GCurve)gc).recalculate();
            }
            else
            {
                // A grabbed control handle is moved by moveCurveHandle, and the curve is
                // recalculated as it is in the anchor case.
                moveCurveHandle((GCurve)gc, index, handleIndex);
                ((GCurve)gc).recalculate();
            }
        }
        else if (gc instanceof GArc)
        {
            Vector v = ((GArc)gc).getControlPoints();

            // The hit arc control point is replaced by the cursor while the other two are kept,
            // and the arc is refitted through all three.
            if (selectionManager.hitIndex == 0) {
                fitArc((GArc)gc, selection.getWorldPoint().x, selection.getWorldPoint().y,
                ((GPoint)v.get(1)).getX(), ((GPoint)v.get(1)).getY(),
                ((GPoint)v.get(2)).getX(), ((GPoint)v.get(2)).getY());
            }
            else if (selectionManager.hitIndex == 1) {
                fitArc((GArc)gc, ((GPoint)v.get(0)).getX(), ((GPoint)v.get(0)).getY(),
                selection.getWorldPoint().x, selection.getWorldPoint().y,
                ((GPoint)v.get(2)).getX(), ((GPoint)v.get(2)).getY());
            }
            else if (selectionManager.hitIndex == 2) {
                fitArc((GArc)gc, ((GPoint)v.get(0)).getX(), ((GPoint)v.get(0)).getY(),
                ((GPoint)v.get(1)).getX(), ((GPoint)v.get(1)).getY(),
                selection.getWorldPoint().x, selection.getWorldPoint().y);
            }
            
        }
        else if (gc instanceof GPoint)
        {
            ((GPoint)gc).setLocation(selection.getWorldPoint().x, selection.getWorldPoint().y);
        }
        else if (gc instanceof GText)
        {
            ((GText)gc).setOrigin(selection.getWorldPoint().x, selection.getWorldPoint().y);
            ((GText)gc).recalculate();
        }

        // Runs after every move except a zero-radius circle, the only case that returns early.
        DrawTool.updateSelectionState();
    }

    private static void fitArc(GArc ga, double x1, double y1, double x2, double y2,
                                                                double x3, double y3)
    {
          // A null result or a zero width leaves the arc with its old geometry and skips
          // recalculate.
          Arc2D fitted = draw4free.dataentry.ArcGeometry.arcThroughPoints(x1, y1, x2, y2, x3, y3);
          if (fitted == null) return;
          if (fitted.getWidth() == 0.0) return;
          // Half the fitted width is passed as the radius, so a fitted width of 20 sets a radius
          // of 10; the centre, start angle and extent come straight from the fitted arc.
          ga.setGeometry(fitted.getCenterX(), fitted.getCenterY(), fitted.getWidth()/2.0, fitted.getAngleStart(),
                                                                            fitted.getAngleExtent());
          ga.recalculate();
    }

    /*
    *Builds the handle state for a curve: anchor handles when
    *handleIndex is -1, otherwise the selected control handle.
    */
    private static SelectionState buildCurveHandles(GCurve gcur, int index, int handleIndex)
    {
        // Uses no tool fields: the caller takes the mode from the returned state. A null curve, an
        // out-of-range index or a null anchor returns an empty state.
        SelectionState state = new SelectionState();

        // if there is no selected object...
        if (gcur == null) {
            return state;
        }

        GPoint current;
        GPoint prev;
        GPoint next;
        Vector anchors;
        Vector prevHandles = new Vector(0);
        Vector nextHandles = new Vector(0);

        if (handleIndex == -1) // handles = anchors
        {
            int j = index;
            anchors = gcur.getControlPoints();
            
            if (j < 0 || j > anchors.size()-1) {
                return state;
            }

            prev = gcur.getPreviousAnchor(j);
            current = (GPoint)anchors.get(j);
            next = gcur.getNextAnchor(j);

            if (current == null) {
                return state;
            }

            // Each existing neighbour adds exactly two points, the two controls of the segment
            // joining it to current. A missing first control is replaced by an anchor (prev here,
            // current for the segment to next), and a missing second control by current here and
            // by next for the segment to next.
            if (prev != null)
            {
                GPoint handle = gcur.getPathNodes(j).getControl1();
                if (handle != null) {
                    prevHandles.add(handle);
                }
                else {
                    int end = gcur.findSegmentEnd(j);

                    // If this node has no control of its own, a closed section whose end node sits
                    // at the same place as this anchor lends the end node's control instead.
                    if (end != -1 &&
                        gcur.getPathNodes()[end].getAnchor().
                          isAt(gcur.getPathNodes()[j].getAnchor())
                        && gcur.isClosedSection(j))
                    {
                        prevHandles.add(gcur.getPathNodes(end).getControl1());
                    }
                    else {
                        prevHandles.add(prev);
                    }
                }

                 handle = gcur.getPathNodes(j).getControl2();

                if (handle != null) {
                    prevHandles.add(handle);
                }
                else {
                    int end = gcur.findSegmentEnd(j);

                    if (end != -1 &&
                        gcur.getPathNodes()[end].getAnchor().
                          isAt(gcur.getPathNodes()[j].getAnchor())
                               && gcur.isClosedSection(j))
                    {
                        prevHandles.add(gcur.getPathNodes(end).getControl2());
                    }
                    else {
                        prevHandles.add(current);
                    }
                }
            }

            if (next != null)
            {
                // The segment to next belongs to node j+1, so its controls are read from that node
                // rather than from node j.
                GPoint handle = gcur.getPathNodes(j+1).getControl1();
                if (handle == null) {
                    nextHandles.add(current);
                }
                else {
                    nextHandles.add(handle);
                }

                handle = gcur.getPathNodes(j+1).getControl2();

                if (handle == null) {
                    nextHandles.add(next);
                }
                else {
                    nextHandles.add(handle);
                }
            }

            int handleTotal;
            // Since each neighbour adds two points, the total is 0, 2 or 4. A total of 2 is an end
            // anchor, shown in mode 17 as the four points of its one segment. A total of 4 is an
            // inner anchor, shown in mode 18 as seven points covering both segments around
            // current.
            if ((handleTotal = prevHandles.size() + nextHandles.size()) == 0) // one point selected (anchor)
            {
                if (prev == null && next == null) {
                    System.out.println("SelectTool: by curve must always be at least two points.");
                }
                else
                if (prev == null)
                {
                    state.setMode(14);
                    state.setPoints(new GPoint[]{next});
                }
                else
                if (next == null)
                {
                    state.setMode(14);
                    state.setPoints(new GPoint[]{prev});
                }
                else
                {
                    state.setMode(13);
                    state.setPoints(new GPoint[]{prev, next});
                }
            }
            else if (handleTotal == 2) // two points selected (handle)
            {
                if (prev == null && next == null) {
                    System.out.println("SelectTool: by curve must always be at least two points.");
                }
                else
                if (prev == null)
                {
                    state.setMode(17);
                    state.setPoints(new GPoint[]{current,
                                                 (GPoint)nextHandles.get(0),
                                                 (GPoint)nextHandles.get(1), next});
                }
                else
                if (next == null)
                {
                    state.setMode(17);
                    state.setPoints(new GPoint[]{prev,
                                                 (GPoint)prevHandles.get(0),
                                                 (GPoint)prevHandles.get(1), current});
                }
                else
                {
                    state.setMode(18);
                    state.setPoints(new GPoint[] {
                                         prev, (GPoint)prevHandles.get(0),
                                         (GPoint)prevHandles.get(1),
                                         current,
                                         (GPoint)nextHandles.get(0),
                                         (GPoint)nextHandles.get(1), next} );
                }
            }
            else if (handleTotal == 4) // four points selected (handle)
            {
                state.setMode(18);
                state.setPoints(new GPoint[]{prev, (GPoint)prevHandles.get(0),
                                             (GPoint)prevHandles.get(1), current,
                                             (GPoint)nextHandles.get(0),
                                             (GPoint)nextHandles.get(1), next} );
            }
            else {
                System.out.println("SelectTool: unexpected number of handle points");
            }
        }
        else // handles != anchor
        {
            // A grabbed control handle (mode 16) shows its single segment as the four points
            // start, control 1, control 2 and end. The grabbed handle's slot holds a 0,0
            // placeholder, and the other slot holds the segment's opposite control.
            prev = gcur.getPreviousAnchor(index);
            current = (GPoint)gcur.getControlPoints().get(index);
            next = gcur.getNextAnchor(index);

            Vector handles = gcur.listControlPoints(index);
            state.setMode(16);
            // The label picks the segment the same way moveCurveHandle does. Labels 0 and 1 pick
            // the segment from prev into node index, 2 and 3 the one from current into node
            // index+1, and 6 and 7 use the node found by findSegmentEnd. Any other label leaves
            // the points unset.
            int type = ((GPoint)handles.get(handleIndex)).getLabel();
            state.setHandleType(type);
            if (type == 1) // control point
            {
                state.setPoints(new GPoint[] {prev, gcur.getPathNodes(index).getControl1(),
                                              new GPoint(0,0), current} );
            }
            else
            if (type == 0)
            {
                state.setPoints(new GPoint[] {prev, new GPoint(0,0),
                                              gcur.getPathNodes(index).getControl2(), current} );
            }
            else
            if (type == 3)
            {
                state.setPoints(new GPoint[] {current, gcur.getPathNodes(index+1).getControl1(),
                                              new GPoint(0,0), next} );
            }
            else
            if (type == 2)
            {
                state.setPoints(new GPoint[] {current, new GPoint(0,0),
                                              gcur.getPathNodes(index+1).getControl2(), next} );
            }
            else
            if (type == 7)
            {
                int end = gcur.findSegmentEnd(index);
                state.setPoints(new GPoint[] {prev,
                                              gcur.getPathNodes(end).getControl1(),
                                              new GPoint(0,0), current} );
            }
            else
            if (type == 6)
            {
                int end = gcur.findSegmentEnd(index);
                state.setPoints(new GPoint[] {prev, new GPoint(0,0),
                                              gcur.getPathNodes(end).getControl2(), current} );
            }
        }
        return state;
    }

}//eof
