/*
 * Turns a GGroup into drawing calls and into composite screen paths. drawGroup walks the children
 * in order and hands each to the renderer for its type, recursing into nested groups. buildShape
 * produces two paths per group: a filtered one that is returned for drawing and an unfiltered
 * shadow that is written into the static ShapeBuffer together with its pixel bounds, so every call
 * adds to that shared buffer. Joined groups are chained into a single outline by buildJoinedShape,
 * which uses the group's reversal flags. drawStyledGroup picks between a bounds frame and the
 * built shape from the static SelectionManager.mode.
 */
package draw4free.tools;

import draw4free.styling.SelectionStyle;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

/**
 * The per-type renderers and the helpers isClipped, isInView, decorateShape and drawBounds used
 * here are not declared in this class and come through ShapeContainer.
 */
public final class GroupRenderer extends ShapeContainer {
    /**
     * Draws every child of the group with the renderer matching its type, unless the group is
     * clipped for the given screen mapper. Nested groups are drawn recursively.
     */
    public static void drawGroup(Graphics2D g, GGroup group, ScreenMapper screen_mapper, Marker l, SelectionManager selection_mngr, Globals gl, ThemeState ts) {
        // The clip test is made once for the whole group, so when it hits, no child is drawn,
        // whatever its own position.
        if (isClipped(group, screen_mapper)) {
            return;
        }
        // Children are drawn in list order, so a later child paints over an earlier one.
        for (int k = 0; k < group.getChildren().size(); k++) {
            DrawObject o;
            DrawObject obj = o = (DrawObject) group.getChildren().get(k);
            if (obj instanceof GCircle) {
                circleRenderer.drawCircle(g, (GCircle) o, screen_mapper, selection_mngr, gl, ts);
            } else

                if (obj instanceof GPoint) {
                    pointRenderer.drawPoint(g, (GPoint) o, screen_mapper, selection_mngr, gl, ts);
                } else

                    if (obj instanceof GArc) {
                        arcRenderer.drawArc(g, (GArc) o, screen_mapper, selection_mngr, gl, ts);
                    } else

                        if (obj instanceof GEllipse) {
                            ellipseRenderer.drawEllipse(g, (GEllipse) o, screen_mapper, selection_mngr, gl, ts);
                        } else

                            if (obj instanceof GPolygon) {
                                polygonRenderer.renderPolygon(g, (GPolygon) o, screen_mapper, selection_mngr, gl, ts);
                            } else

                                if ((obj instanceof GPolyline) || (obj instanceof LineShape)) {
                                    polylineRenderer.drawPolyline(g, (GPolyline) o, screen_mapper, selection_mngr, gl, ts);
                                } else

                                    if (obj instanceof GText) {
                                        textRenderer.drawText(g, (GText) o, screen_mapper, selection_mngr, gl, ts);
                                    } else

                                        if (obj instanceof GCurve) {
                                            CurveRenderer.drawCurve(g, (GCurve) o, screen_mapper, selection_mngr, ts);
                                        } else if (obj instanceof GGroup) {
                                            // A nested group runs its own clip test in this call;
                                            // the Marker argument is used only to pass it down
                                            // here.
                                            GroupRenderer.drawGroup(g, (GGroup) o, screen_mapper, l, selection_mngr, gl, ts);
                                        }
        }
    }

    /**
     * Returns null for a clipped group, the shape itself when the group is in view, and a
     * decorated shape of the given type otherwise.
     */
    private static Shape filterShape(GGroup group, ScreenMapper sm, Shape polyl, String type) {
        Shape filtered_shape;
        // Clipping is checked before the in-view test, so a clipped group yields null even if it
        // is also in view.
        if (isClipped(group, sm)) {
            filtered_shape = null;
        } else if (isInView(group, sm)) {
            filtered_shape = polyl;
        } else {
            filtered_shape = decorateShape(polyl, type);
            ;
        }
        return filtered_shape;
    }

    /**
     * Returns a two-element array: index 0 is the drawable path, built from the filtered children;
     * index 1 is the shadow path, holding every child unfiltered. Both use non-zero winding, and
     * each child is appended as a separate subpath (connect false).
     */
    private static Shape[] buildShapes(GGroup group, ScreenMapper sm, Graphics2D graphics) {
        Shape filtered_shape;
        GeneralPath shape = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        GeneralPath sh = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        System.currentTimeMillis();
        for (int k = 0; k < group.getChildren().size(); k++) {
            DrawObject o;
            DrawObject obj = o = (DrawObject) group.getChildren().get(k);
            // For circles the filtered shape replaces the raw one, and a null result from a
            // clipped group adds nothing to index 0 while the shadow still gets the circle.
            if (obj instanceof GCircle) {
                Shape polyl = o.toShape(sm);
                sh.append(polyl, false);
                filtered_shape = filterShape(group, sm, polyl, "polygon");
                if (filtered_shape != null) {
                    shape.append(filtered_shape, false);
                }
            } else if (obj instanceof GPolygon) {
                // the filtered result is not used; the unfiltered shape is appended
                Shape polyl = o.toShape(sm);
                sh.append(polyl, false);
                filterShape(group, sm, polyl, "polygon");
                shape.append(polyl, false);
            } else if (obj instanceof GEllipse) {
                Shape polyl = o.toShape(sm);
                sh.append(polyl, false);
                filterShape(group, sm, polyl, "polygon");
                shape.append(polyl, false);
            } else if (obj instanceof GArc) {
                Shape polyl = o.toShape(sm);
                sh.append(polyl, false);
                filterShape(group, sm, polyl, "polygon");
                shape.append(polyl, false);
            } else if (obj instanceof GPoint) {
                Shape polyl = o.toShape(sm);
                sh.append(polyl, false);
                filterShape(group, sm, polyl, "polygon");
                shape.append(polyl, false);
            } else if (obj instanceof GText) {
                // Text is the only leaf type here whose shape is built against the caller's
                // graphics context rather than the screen mapper alone.
                Shape text = ((GText) o).toShapeOn(sm, graphics);
                sh.append(text, false);
                filterShape(group, sm, text, "polygon");
                shape.append(text, false);
            } else if (obj instanceof GGroup) {
                // A joined sub-group becomes one outline that is decorated as a polygon; a plain
                // sub-group recurses and its two paths are merged slot by slot into this group's
                // two paths.
                if (((GGroup) o).getJoin()) {
                    Shape joined = buildJoinedShape((GGroup) o, sm, graphics);
                    sh.append(joined, false);
                    shape.append(decorateShape(joined, "polygon"), false);
                } else {
                    Shape[] shapes = buildShapes((GGroup) o, sm, graphics);
                    sh.append(shapes[1], false);
                    shape.append(shapes[0], false);
                }
            } else if (obj instanceof GPolyline) {
                // The polyline is mapped to screen coordinates and turned into an integer Polygon;
                // the path starts at vertex 0, so at least one vertex is expected. With points p0,
                // p1, p2 the path is moveTo p0, lineTo p1, lineTo p2 and stays open.
                GPolyline polyl = sm.transformPolyline((GPolyline) o);
                Polygon polyg = polyl.toPolygon();
                GeneralPath pth;
                (pth = new GeneralPath()).moveTo(polyg.xpoints[0], polyg.ypoints[0]);
                for (int p = 1; p < polyg.npoints; p++) {
                    pth.lineTo(polyg.xpoints[p], polyg.ypoints[p]);
                }
                sh.append(pth, false);
                // When the group is in view the raw path is used; otherwise the Polygon, not the
                // path, is filtered with the "polyline" type, and a null result adds nothing.
                if (isInView(group, sm)) {
                    shape.append(pth, false);
                } else {
                    filtered_shape = filterShape(group, sm, polyg, "polyline");
                    if (filtered_shape != null) {
                        shape.append(filtered_shape, false);
                    }
                }
            } else if (obj instanceof GCurve) {
                Shape curve = o.toShape(sm);
                sh.append(curve, false);
                filtered_shape = filterShape(group, sm, curve, "curve");
                if (filtered_shape != null) {
                    shape.append(filtered_shape, false);
                }
            }
        }
        // Callers rely on this order: buildShape takes index 0 to draw and index 1 as the shadow.
        return new Shape[] { shape, sh };
    }

    /**
     * Builds one even-odd path: arcs and polylines are chained end to end into an outline, and
     * every other child is gathered into sh and appended afterwards as separate subpaths.
     */
    private static Shape buildJoinedShape(GGroup group, ScreenMapper sm, Graphics2D graphics) {
        GeneralPath shape = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        GeneralPath sh = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        // Stays true until the first arc or polyline; that first piece opens the outline with
        // moveTo and each later one is joined to it with lineTo.
        boolean profilegroup = true;
        // GeneralPath replaces a moveTo that directly follows another moveTo, so the first chained
        // piece's moveTo overrides this origin point.
        shape.moveTo(0.0F, 0.0F);
        System.currentTimeMillis();
        for (int k = 0; k < group.getChildren().size(); k++) {
            DrawObject o;
            DrawObject obj = o = (DrawObject) group.getChildren().get(k);
            // Closed children (circle, polygon, ellipse, point, text and nested groups) never join
            // the outline; they only go into sh.
            if (obj instanceof GCircle) {
                Shape circle = o.toShape(sm);
                sh.append(circle, false);
            } else if (obj instanceof GPolygon) {
                Shape polygon = o.toShape(sm);
                sh.append(polygon, false);
            } else if (obj instanceof GEllipse) {
                Shape ellipse = o.toShape(sm);
                sh.append(ellipse, false);
            } else if (obj instanceof GArc) {
                GArc a;
                // The arc centre is mapped to pixels and the radius scaled, and the arc's frame is
                // the square centre ± r; for example, centre (100, 50) with r = 20 gives a frame
                // at (80, 30) of size 40 x 40.
                int[] sc = sm.worldToScreen((a = (GArc) o).getX(), a.getY());
                int r = sm.worldLengthToPixels(((GArc) o).getRadius());
                double start_angle = a.getStartAngle();
                double arc_angle = a.getArcAngle();
                Arc2D.Double arc = new Arc2D.Double();
                if (profilegroup) {
                    arc.setArc(sc[0] - r, sc[1] - r, 2 * r, 2 * r, start_angle, arc_angle, Arc2D.OPEN);
                    profilegroup = false;
                    shape.moveTo((float) arc.getStartPoint().getX(), (float) arc.getStartPoint().getY());
                    shape.append(arc, false);
                } else if (((Boolean) group.getReversals().get(k)).booleanValue()) {
                    arc.setArc(sc[0] - r, sc[1] - r, 2 * r, 2 * r, start_angle, arc_angle, Arc2D.OPEN);
                    shape.lineTo((float) arc.getStartPoint().getX(), (float) arc.getStartPoint().getY());
                    // A lineTo to the arc's start followed by an append with connect true keeps
                    // the outline one continuous subpath.
                    shape.append(arc, true);
                } else {
                    // A false entry runs the arc backwards: start 30 with extent 90 becomes start
                    // 120 with extent -90, so drawing begins at the arc's stored end.
                    arc.setArc(sc[0] - r, sc[1] - r, 2 * r, 2 * r, start_angle + arc_angle, -arc_angle, Arc2D.OPEN);
                    shape.lineTo((float) arc.getStartPoint().getX(), (float) arc.getStartPoint().getY());
                    shape.append(arc, true);
                }
            } else if (obj instanceof GPoint) {
                Shape point = o.toShape(sm);
                sh.append(point, false);
            } else if (obj instanceof GText) {
                Shape text = ((GText) o).toShapeOn(sm, graphics);
                sh.append(text, false);
            } else if (obj instanceof GGroup) {
                // A nested group inside a joined group is always built joined, whatever its own
                // join flag, and it lands in sh rather than in the chained outline.
                Shape joined = buildJoinedShape((GGroup) o, sm, graphics);
                sh.append(joined, false);
            } else if (obj instanceof GPolyline) {
                GPolyline polyl = sm.transformPolyline((GPolyline) o);
                Polygon polyg = polyl.toPolygon();
                if (profilegroup) {
                    shape.moveTo(polyg.xpoints[0], polyg.ypoints[0]);
                    profilegroup = false;
                    for (int p = 1; p < polyg.npoints; p++) {
                        shape.lineTo(polyg.xpoints[p], polyg.ypoints[p]);
                    }
                } else if (((Boolean) group.getReversals().get(k)).booleanValue()) {
                    // With a true flag the vertices are followed from first to last, so the
                    // piece's first point is linked by a straight line to the previous end.
                    for (int p = 0; p < polyg.npoints; p++) {
                        shape.lineTo(polyg.xpoints[p], polyg.ypoints[p]);
                    }
                } else {
                    // With a false flag the vertices are followed backwards, e.g. p2, p1, p0, so
                    // the piece's last point joins the previous end.
                    for (int p = polyg.npoints - 1; p >= 0; p--) {
                        shape.lineTo(polyg.xpoints[p], polyg.ypoints[p]);
                    }
                }
            }
        }
        if (group.getClosed()) {
            // closePath links the last chained point back to the most recent moveTo, which is the
            // start of the first chained piece.
            shape.closePath();
        }
        // The separate shapes are appended only after closing, so they play no part in the closing
        // line.
        shape.append(sh, false);
        return shape;
    }

    /**
     * Draws styled group. If the selection manager's mode is "style" the group's bounds are
     * stroked, otherwise the group's shape is drawn with the style's stroke and, when outlined,
     * its line color.
     */
    public final void drawStyledGroup(Graphics2D g, GGroup group, ScreenMapper screen_mapper, SelectionStyle style, ThemeState ts) {
        // The mode is a static field, so this switch applies to every styled group at once; in
        // "style" mode only the bounds frame is drawn.
        if (SelectionManager.mode.equals("style")) {
            strokeGroup(g, group, screen_mapper, style);
            return;
        } else {
            // Building the shape also writes the group's shadow and bounds into ShapeBuffer.
            Shape polyline = buildShape(group, screen_mapper, g);
            g.setStroke(style.getStroke());
            ;
            // The stroke is set even when lines are off; nothing is filled here, so with lines
            // disabled the group draws nothing.
            if (style.isLineEnabled()) {
                g.setColor(style.getLineColor());
                ;
                g.draw(polyline);
            }
        }
    }

    /**
     * Returns the filtered path (index 0) for drawing and records the unfiltered shadow in
     * ShapeBuffer at offset (0, 0), together with its enclosing integer pixel rectangle from
     * getBounds().
     */
    protected static Shape buildShape(GGroup group, ScreenMapper screen_mapper, Graphics2D graphics) {
        Shape filtered_shape = null;
        Shape[] shapes = buildShapes(group, screen_mapper, graphics);
        Shape shape = shapes[0];
        Shape shadow_shape = shapes[1];
        ShapeBuffer.appendShape(0.0F, 0.0F, shadow_shape);
        ShapeBuffer.addBounds(new Bounds(shadow_shape.getBounds().x, shadow_shape.getBounds().y, shadow_shape.getBounds().width, shadow_shape.getBounds().height));
        return shape;
    }

    /**
     * Builds the group's shapes into the shape buffer, then draws the group's bounds with the
     * style's line color and stroke.
     */
    private void strokeGroup(Graphics2D g, GGroup group, ScreenMapper screen_mapper, SelectionStyle style) {
        // Called for its side effect of recording the group's shadow and bounds in ShapeBuffer
        // before the frame is drawn.
        Shape polyline = buildShape(group, screen_mapper, g);
        g.setColor(style.getLineColor());
        g.setStroke(style.getStroke());
        // Colour and stroke are set first so that the frame drawn by drawBounds uses the style's
        // line colour and stroke.
        drawBounds(group, screen_mapper, g);
    }
}
