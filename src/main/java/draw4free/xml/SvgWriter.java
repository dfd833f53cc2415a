package draw4free.xml;

import draw4free.frame.DrawControl;
import draw4free.styling.LineStyle;
import draw4free.styling.PolygonStyle;
import draw4free.styling.Style;
import draw4free.styling.TextStyle;
import draw4free.tools.PathSegment;
import draw4free.tools.GArc;
import draw4free.tools.GCircle;
import draw4free.tools.GCurve;
import draw4free.tools.GEllipse;
import draw4free.tools.GGroup;
import draw4free.tools.GPoint;
import draw4free.tools.GPolygon;
import draw4free.tools.GPolyline;
import draw4free.tools.GText;
import draw4free.tools.MultiLayer;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.awt.geom.PathIterator;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Converts the drawing contents to SVG XML.
 */
public final class SvgWriter extends XmlWriter {

    /**
     * Scene minimum y for converting Draw4Free y values to output values.
     */
    private double minY;

    /**
     * Scene height for converting Draw4Free y values to output values.
     */
    private double height;

    /**
     * Collects text elements found while building the path of a joined group.
     */
    StringBuffer textBuffer;

    /**
     * See {@link draw4free.xml.XmlWriter#header()}.
     */
    @Override
    protected final String header() {
        StringBuffer buffer = new StringBuffer();
        Hashtable<String, Double> options = (Hashtable<String, Double>) DrawControl.settings.get("options");
        // All four bounds must be present in the options. A missing key returns null, and unboxing
        // it throws a NullPointerException.
        double x_min = options.get("x_min");
        double x_max = options.get("x_max");
        double y_min = options.get("y_min");
        double y_max = options.get("y_max");
        buffer.append("<svg");
        buffer.append(" x=\"" + x_min + "\"");
        // minY and height are kept here for flipY, and every element method depends on them.
        this.minY=y_min;
        buffer.append(" y=\"" + y_min + "\"");
        // Width and height are the spans of the bounds, e.g. x_min 0 and x_max 800 give width
        // 800.0.
        buffer.append(" width=\"" + (x_max - x_min) + "\"");
        this.height=(y_max - y_min);
        buffer.append(" height=\"" + (y_max - y_min) + "\"");
        buffer.append(">\n");
        return buffer.toString();
    }

    /**
     * See {@link draw4free.xml.XmlWriter#footer()}.
     */
    @Override
    protected final String footer() {
        return "</svg>\n";
    }

    /**
     * See {@link draw4free.xml.XmlWriter#layerStart(MultiLayer)}.
     */
    @Override
    protected final String layerStart(MultiLayer layer) {
        StringBuffer buffer = new StringBuffer();
        // A null layer name makes escapeXml return null, which string concatenation writes as
        // "null".
        buffer.append("<g id=\"layer " + escapeXml(layer.getLayerName()) + "\">" + "\n");
        return buffer.toString();
    }

    /**
     * See {@link draw4free.xml.XmlWriter#layerEnd()}.
     */
    @Override
    protected final String layerEnd() {
        return "</g>\n";
    }

    /**
     * See {@link draw4free.xml.XmlWriter#circleToXml(GCircle)}.
     */
    @Override
    protected final String circleToXml(GCircle circle) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<circle");
        buffer.append(" cx=\"" + circle.getX() + "\"");
        buffer.append(" cy=\"" + flipY(circle.getY()) + "\"");
        buffer.append(" r=\"" + circle.getRadius() + "\"");
        buffer.append(styleAttribute(circle.getStyle()));
        buffer.append("/>\n");
        return buffer.toString();
    }

    /**
     * See {@link draw4free.xml.XmlWriter#pointToXml(GPoint)}.
     */
    @Override
    protected final String pointToXml(GPoint point) {
        StringBuffer buffer = new StringBuffer();
        // A point is written as a zero-length line. It only shows with a round or square line cap.
        buffer.append("<line");
        buffer.append(" x1=\"" + point.getX() + "\"");
        buffer.append(" y1=\"" + flipY(point.getY()) + "\"");
        buffer.append(" x2=\"" + point.getX() + "\"");
        buffer.append(" y2=\"" + flipY(point.getY()) + "\"");
        buffer.append(styleAttribute(point.getStyle()));
        buffer.append("/>\n");
        return buffer.toString();
    }

    /**
     * See {@link draw4free.xml.XmlWriter#arcToXml(GArc)}.
     */
    @Override
    protected final String arcToXml(GArc arc) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<path");
        buffer.append(styleAttribute(arc.getStyle()));
        buffer.append(" d=\"");
        buffer.append(arcPath(arc, true));
        buffer.append("\"");
        buffer.append("/>\n");
        return buffer.toString();
    }

    /**
     * See {@link draw4free.xml.XmlWriter#ellipseToXml(GEllipse)}.
     */
    @Override
    protected final String ellipseToXml(GEllipse ellipse) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<ellipse");
        // The rotation centre is the flipped handle point, the same point written as cx and cy.
        buffer.append(ellipseTransformAttr(ellipse));
        buffer.append(styleAttribute(ellipse.getStyle()));
        buffer.append(" cx=\"" + ellipse.getHandlePoint().getX() + "\"");
        buffer.append(" cy=\"" + flipY(ellipse.getHandlePoint().getY()) + "\"");
        buffer.append(" rx=\"" + ellipse.getB() + "\"");
        buffer.append(" ry=\"" + ellipse.getA() + "\"");
        buffer.append("/>\n");
        return buffer.toString();
    }

    /**
     * Gets transform attribute for an ellipse.
     * @param ellipse
     * @return adjusted to new y-axis system.
     */
    private String ellipseTransformAttr(GEllipse ellipse) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(" transform=\"");
        buffer.append("rotate(");
        buffer.append(ellipse.getAngle());
        buffer.append("," + ellipse.getHandlePoint().getX());
        buffer.append("," + flipY(ellipse.getHandlePoint().getY()) + "");
        buffer.append(")\"");
        return buffer.toString();
    }

    /**
     * See {@link draw4free.xml.XmlWriter#polygonToXml(GPolygon)}.
     */
    @Override
    protected final String polygonToXml(GPolygon polygon) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<polygon");
        buffer.append(styleAttribute(polygon.getStyle()));
        buffer.append(" points=\"");
        for (int i = 0; i < polygon.xs.length; i++) {
            if (i != 0) {
                buffer.append(" ");
            }
            buffer.append(polygon.xs[i] + "," + flipY(polygon.ys[i]));
        }
        buffer.append("\"");
        buffer.append("/>\n");
        return buffer.toString();
    }

    /**
     * See {@link draw4free.xml.XmlWriter#polylineToXml(GPolyline)}.
     */
    @Override
    protected final String polylineToXml(GPolyline polyline) {
        if (polyline == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        // SVG has a closed polyline as a polygon; its class tells it from a GPolygon
        buffer.append(polyline.getClosed() ? "<polygon class=\"polyline\"" : "<polyline");
        buffer.append(styleAttribute(polyline.getStyle()));
        buffer.append(" points=\"");
        for (int i = 0; i < polyline.xs.length; i++) {
            if (i != 0) {
                buffer.append(" ");
            }
            buffer.append(polyline.xs[i] + "," + flipY(polyline.ys[i]));
        }
        buffer.append("\"");
        buffer.append("/>\n");
        return buffer.toString();
    }

    /**
     * See {@link draw4free.xml.XmlWriter#curveToXml(GCurve)}.
     */
    @Override
    protected final String curveToXml(GCurve curve) {
        if (curve == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("<path");
        buffer.append(styleAttribute(curve.getStyle()));
        buffer.append(" d=\"");
        PathSegment pathNode;
        for (int i = 0; i < curve.getPathNodes().length; i++) {
            pathNode = curve.getPathNodes(i);
            // Each PathIterator segment type maps to one SVG command, and any other type writes
            // nothing. Quad and cubic segments list their control points before the anchor, as SVG
            // expects.
            switch (pathNode.getType()) {
                case PathIterator.SEG_MOVETO -> {
                    buffer.append(" M");
                    buffer.append(" " + pathNode.getAnchor().x + " " + flipY(pathNode.getAnchor().y));
                }
                case PathIterator.SEG_LINETO -> {
                    buffer.append(" L");
                    buffer.append(" " + pathNode.getAnchor().x + " " + flipY(pathNode.getAnchor().y));
                }
                case PathIterator.SEG_QUADTO -> {
                    buffer.append(" Q");
                    buffer.append(" " + pathNode.getControl1().x + " "
                            + flipY(pathNode.getControl1().y));
                    buffer.append(" " + pathNode.getAnchor().x + " "
                            + flipY(pathNode.getAnchor().y));
                }
                case PathIterator.SEG_CUBICTO -> {
                    buffer.append(" C");
                    buffer.append(" " + pathNode.getControl1().x + " "
                            + flipY(pathNode.getControl1().y));
                    buffer.append(" " + pathNode.getControl2().x + " "
                            + flipY(pathNode.getControl2().y));
                    buffer.append(" " + pathNode.getAnchor().x + " "
                            + flipY(pathNode.getAnchor().y));
                }
                case PathIterator.SEG_CLOSE -> {
                    buffer.append(" Z");
                }
            }
        }
        buffer.append("\"");
        buffer.append("/>\n");
        return buffer.toString();
    }

    /**
     * See {@link draw4free.xml.XmlWriter#textToXml(GText)}.
     */
    @Override
    protected final String textToXml(GText text) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<text");
        buffer.append(styleAttribute(text.getStyle()));
        buffer.append(" x=\"");
        buffer.append(text.getX());
        buffer.append("\" y=\"");
        buffer.append(flipY(text.getY()));
        buffer.append("\">");
        // Lines are joined with a newline inside one text element. With default SVG whitespace
        // handling, that shows as a space, not a line break.
        for (int n=0;n<text.getText().length;n++){
        if (n>0) buffer.append("\n");
        buffer.append(escapeXml(text.getText()[n]));
        }
        buffer.append("</text>\n");
        return buffer.toString();
    }

    /**
     * Converts every child of a group to its own element.
     * @param group
     * @return child elements in xml format.
     */
    private StringBuffer groupContent(GGroup group) {
        StringBuffer buffer = new StringBuffer("");
        for (int i = 0; i < group.getChildren().size(); i++) {
            Object child = group.getChildren().get(i);
            // Children of other types are left out. A nested group is written with its own join
            // flag.
            if (child instanceof GCircle) {
                buffer.append(circleToXml((GCircle) child));
            } else if (child instanceof GPoint) {
                buffer.append(pointToXml((GPoint) child));
            } else if (child instanceof GArc) {
                buffer.append(arcToXml((GArc) child));
            } else if (child instanceof GEllipse) {
                buffer.append(ellipseToXml((GEllipse) child));
            } else if (child instanceof GPolygon) {
                buffer.append(polygonToXml((GPolygon) child));
            } else if (child instanceof GPolyline) {
                buffer.append(polylineToXml((GPolyline) child));
            } else if (child instanceof GCurve) {
                buffer.append(curveToXml((GCurve) child));
            } else if (child instanceof GText) {
                buffer.append(textToXml((GText) child));
            } else if (child instanceof GGroup) {
                buffer.append(groupToXml((GGroup) child, ((GGroup) child).getJoin()));
            }
        }
        return buffer;
    }

    /**
     * See {@link draw4free.xml.XmlWriter#groupToXml(GGroup, boolean)}.
     * @param group
     * @param join
     * @return Group element in xml format. 
     */
    @Override
    protected final String groupToXml(GGroup group, boolean join) {
        // a nested group sets textBuffer to its own texts
        StringBuffer texts = textBuffer = new StringBuffer();
        StringBuffer buffer = new StringBuffer();
        buffer.append("<g ");
        String style = styleAttribute(group.getStyle());
        // A non-joined group has its fill removed, so children whose style sets no fill, such as
        // lines, do not inherit it through the g element. A joined group keeps its fill, because
        // its single path has no style of its own and takes the group's.
        if (!join && !style.equals("")) {
            style = noFill(style);
        }
        buffer.append(style);
        buffer.append(">" + "\n");
        if (join) {
            buffer.append("<path d=\"" + groupPathData(group, true) + "\">" + "\n");
            buffer.append("</path>");
        } else {
            buffer.append(groupContent(group));
        }
        // Only a joined group collects text here; otherwise groupContent writes text children in
        // place. The text follows the path, so it is drawn on top of it.
        if (texts.length()>0) {
            buffer.append(texts+"\n");
        }
        buffer.append("</g>\n");
        return buffer.toString();
    }



    /**
     * Builds the joined path data of all children of a group; text children
     * are collected in textBuffer instead.
     * @param group
     * @param join true if the first path part starts with a move-to.
     * @return path data.
     */
    private StringBuffer groupPathData(GGroup group, boolean join) {
        StringBuffer buffer = new StringBuffer("");
        // first stays true only until the first arc, polyline or curve. Pieces after that are
        // linked to the previous piece instead of opening a new subpath, so the group forms one
        // contour that can be filled.
        boolean first=join;
        // last is 1 while an outline is open and still needs a Z. Circles, polylines and curves
        // set it, and a nested group resets it.
        int last = 0;
        for (int i = 0; i < group.getChildren().size(); i++) {
            Object child = group.getChildren().get(i);
            if (child instanceof GCircle) {
                last = 1;
                buffer.append(circlePathData((GCircle) child));
            } else if (child instanceof GPoint) {
                buffer.append(pointPathData((GPoint) child));
            } else if (child instanceof GArc) {
                // The reversals list runs parallel to the children, so it must hold a Boolean at
                // every index where an arc or polyline sits. A null there throws on unboxing.
                boolean reversal = (Boolean) group.getReversals().get(i);
                buffer.append(arcPathData((GArc) child, first, reversal, true));
                first = false;
            } else if (child instanceof GEllipse) {
                buffer.append(ellipsePathData((GEllipse) child));
            } else if (child instanceof GPolygon) {
                buffer.append(polygonPathData((GPolygon) child));
            } else if (child instanceof GPolyline) {
                last = 1;
                boolean reversal = (Boolean) group.getReversals().get(i);
                buffer.append(polylinePathData((GPolyline) child, first, reversal, true));
                first = false;
            } else if (child instanceof GCurve) {
                last = 1;
                // A curve adds no path data here, but it still counts as a started piece.
                buffer.append(emptyPath());
                first = false;
            } else if (child instanceof GText) {
		        // Text cannot be part of path data, so it is written as its own element and placed
		        // after the path by groupToXml.
		        textBuffer.append(textToXml((GText) child));
            } else if (child instanceof GGroup) {
                // The nested group opens its own subpath with a move-to, so the open outline is
                // closed first.
                if (last != 0) {
                    buffer.append(" Z");
                }
                last = 0;
                // Nested groups are always merged into the same path data, whatever their own join
                // flag, and their text goes into the same textBuffer.
                buffer.append(groupPathData((GGroup) child, true));
            }
        }
        // Closes the last open outline. Polygons already end in Z on their own.
        if (last != 0) {
            buffer.append(" Z");
        }
        return buffer;
    }

    /**
     * Gets the path data for a point.
     */
    private String pointPathData(GPoint point) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(" M " + point.getX() + " " + flipY(point.getY()));
        buffer.append(" L " + point.getX() + " " + flipY(point.getY()));
        return buffer.toString();
    }

    /**
     * Gets the path data for an arc inside a joined path.
     */
    private String arcPathData(GArc arc, boolean first, boolean reversal, boolean join) {
        StringBuffer buffer = new StringBuffer();
        if (first) {
            // The first piece opens the subpath with a move-to, in the direction given by
            // reversal.
            buffer.append(arcPath(arc, reversal));
        } else if (reversal) {
            if (join) {
                // A quadratic whose control point equals its end point is a straight segment. So "
                // Q x y x y" draws a line from the end of the previous piece to the start of this
                // arc without breaking the subpath.
                buffer.append(" Q " + arc.getStart().getX() + " " + flipY(arc.getStart().getY()));
                buffer.append(" " + arc.getStart().getX() + " " + flipY(arc.getStart().getY()));
                buffer.append(arcCommand(arc, reversal));
            } else {
                buffer.append(arcPath(arc, reversal));
            }
        } else {
            if (join) {
                buffer.append(" Q " + arc.getEnd().getX() + " " + flipY(arc.getEnd().getY()));
                buffer.append(" " + arc.getEnd().getX() + " " + flipY(arc.getEnd().getY()));
                buffer.append(arcCommand(arc, reversal));
            } else {
                buffer.append(arcPath(arc, reversal));
            }
        }
        return buffer.toString();
    }

    /**
     * Gets the move-to and arc command for an arc.
     */
    private String arcPath(GArc arc, boolean reversal) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(arcMoveTo(arc, reversal));
        buffer.append(arcCommand(arc, reversal));
        return buffer.toString();
    }

    /**
     * Gets the move-to command to the start or end of an arc.
     */
    private String arcMoveTo(GArc arc, boolean reversal) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("M ");
        // With reversal the arc runs from its start to its end. Without it, the arc runs from its
        // end back to its start, and arcCommand targets the other end.
        if (reversal) {
            buffer.append(arc.getStart().getX() + " " + flipY(arc.getStart().getY()));
        } else {
            buffer.append(arc.getEnd().getX() + " " + flipY(arc.getEnd().getY()));
        }
        return buffer.toString();
    }

    /**
     * Gets the arc command to the other end of an arc.
     */
    private String arcCommand(GArc arc, boolean reversal) {
        if (arc == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(" A ");
        buffer.append(arc.getRadius() + "," + arc.getRadius());
        buffer.append(" 0");// rotation
        // The large-arc flag is set for 180 degrees or more in either direction, e.g. -270 gives 1
        // and 90 gives 0.
        if (Math.abs(arc.getArcAngle()) >= 180.0) {// large arc
            buffer.append(" 1");
        } else {
            buffer.append(" 0");
        }
        if (reversal) {// sweep; a negative arc angle turns clockwise
            // e.g. radius 5 and angle -90 with reversal give " A 5.0,5.0 0 0,1 " followed by the
            // end point. Without reversal the arc is walked backwards, so the sweep flag is
            // inverted.
            buffer.append(arc.getArcAngle() < 0 ? ",1 " : ",0 ");
            buffer.append(arc.getEnd().getX() + " " + flipY(arc.getEnd().getY()));
        } else {
            buffer.append(arc.getArcAngle() < 0 ? ",0 " : ",1 ");
            buffer.append(arc.getStart().getX() + " " + flipY(arc.getStart().getY()));
        }
        return buffer.toString();
    }


    /**
     * Gets the path data for a circle as two half arcs.
     */
    private String circlePathData(GCircle circle) {
        // An SVG arc whose two ends coincide is not drawn. So the circle is written as two half
        // arcs, from the leftmost point to the rightmost point and back. Centre (10,20) with
        // radius 5 gives " M 5.0,... A5.0,5.0 0 1,0 15.0,..." and a second arc back to 5.0.
        StringBuffer buffer = new StringBuffer();
        buffer.append(" M ");
        buffer.append(
                (circle.getX() - circle.getRadius()) + "," + flipY(circle.getY()));
        buffer.append(" A");
        buffer.append(circle.getRadius() + "," + circle.getRadius());
        buffer.append(" 0");
        buffer.append(" 1");
        buffer.append(",0 ");
        buffer.append(
                (circle.getX() + circle.getRadius()) + "," + flipY(circle.getY()));
        buffer.append(" A");
        buffer.append(circle.getRadius() + "," + circle.getRadius());
        buffer.append(" 0");// rotation
        buffer.append(" 1");// large arc
        buffer.append(",0 ");// sweep
        buffer.append(
                (circle.getX() - circle.getRadius()) + "," + flipY(circle.getY()));
        return buffer.toString();
    }

    /**
     * Gets the path data for an ellipse as two half arcs.
     */
    private String ellipsePathData(GEllipse ellipse) {
        if (ellipse == null) {
            return "";
        }
        Vector<GPoint> controlPoints = ellipse.getControlPoints();
        // Control points 4 and 2 are used as the ends of the two half arcs. The vector needs at
        // least five entries, or get throws.
        GPoint start = controlPoints.get(4);
        GPoint end = controlPoints.get(2);
        StringBuffer buffer = new StringBuffer();
        buffer.append(" M ");
        buffer.append(start.getX() + "," + flipY(start.getY()));
        buffer.append(" A");
        buffer.append(ellipse.getB() + "," + ellipse.getA());
        // The ellipse angle is used as the arc's x-axis rotation, with radii B and A in the same
        // order as ellipseToXml.
        buffer.append(" " + ellipse.getAngle());
        buffer.append(" 1");
        buffer.append(",0 ");
        buffer.append(end.getX() + "," + flipY(end.getY()));
        buffer.append(" A");
        buffer.append(ellipse.getB() + "," + ellipse.getA());
        buffer.append(" " + ellipse.getAngle());
        buffer.append(" 1");
        buffer.append(",0 ");
        buffer.append(start.getX() + "," + flipY(start.getY()));
        return buffer.toString();
    }

    /**
     * Gets the closed path data for a polygon.
     */
    private String polygonPathData(GPolygon polygon) {
        StringBuffer buffer = new StringBuffer();
        // A polygon needs at least one point, since xs[0] throws on an empty array. The start
        // point is repeated before Z, so the path returns to it explicitly.
        buffer.append(" M " + polygon.xs[0] + " " + flipY(polygon.ys[0]));
        for (int i = 1; i < polygon.xs.length; i++) {
            buffer.append(" L " + polygon.xs[i] + " " + flipY(polygon.ys[i]));
        }
        buffer.append(" L " + polygon.xs[0] + " " + flipY(polygon.ys[0]) + " Z");
        return buffer.toString();
    }

    /**
     * Gets the path data for a polyline inside a joined path, reversed if needed.
     */
    private String polylinePathData(GPolyline polyline, boolean first, boolean reversal,
                                    boolean join) {
        StringBuffer buffer = new StringBuffer();
        // The first piece is always written in stored order, whatever reversal says.
        if (first) {
            buffer.append(" M " + polyline.xs[0] + " " + flipY(polyline.ys[0]));
            for (int i = 1; i < polyline.xs.length; i++) {
                buffer.append(" L " + polyline.xs[i] + " " + flipY(polyline.ys[i]));
            }
        } else if (reversal) {
            if (join) {
                // As in arcPathData, the doubled point makes a straight link from the previous
                // piece's end to this piece's first point.
                buffer.append(" Q " + polyline.xs[0] + " " + flipY(polyline.ys[0]));
                buffer.append(" " + polyline.xs[0] + " " + flipY(polyline.ys[0]));
            } else {
                // Without join the piece starts a separate subpath instead.
                buffer.append(" M " + polyline.xs[0] + " " + flipY(polyline.ys[0]));
            }
            for (int i = 1; i < polyline.xs.length; i++) {
                buffer.append(" L " + polyline.xs[i] + " " + flipY(polyline.ys[i]));
            }
        } else {
            if (join) {
                buffer.append(" Q " + polyline.xs[polyline.xs.length - 1] + " "
                        + flipY(polyline.ys[polyline.xs.length - 1]));
                buffer.append(" " + polyline.xs[polyline.xs.length - 1] + " "
                        + flipY(polyline.ys[polyline.xs.length - 1]));
            } else {
                buffer.append(" M " + polyline.xs[polyline.xs.length - 1] + " "
                        + flipY(polyline.ys[polyline.xs.length - 1]));
            }
            for (int i = polyline.xs.length - 2; i >= 0; i--) {
                buffer.append(" L " + polyline.xs[i] + " " + flipY(polyline.ys[i]));
            }
        }
        return buffer.toString();
    }



    /**
     * Gets an empty path.
     * @return an empty string.
     */
    private static String emptyPath() {
        return "";
    }

    /**
     * Gets the stroke style.
     * @param style in Draw4Free format.
     * @return style in svg format.
     */
    private String strokeStyle(Style style) {
        if (style == null) {
            return "";
        }
        // Without a stroke no stroke properties are written at all, not even the colour, so the
        // shape falls back to the SVG defaults.
        if (style.getStroke() == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(strokeColorCss(style));
        buffer.append(strokeWidthCss(style.getStroke()));
        buffer.append(strokeLinecapCss(style.getStroke()));
        buffer.append(strokeLinejoinCss(style.getStroke()));
        buffer.append(strokeMiterlimitCss(style.getStroke()));
        buffer.append(strokeDasharrayCss(style.getStroke()));
        return buffer.toString();
    }

    /**
     * Gets the style attribute.
     * @param style in Draw4Free format.
     * @return style attribute in svg format.
     */
    private String styleAttribute(Style style) {
        if (style == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(" style=\"");
        // PolygonStyle is tested before LineStyle, so a style that is both gets fill and stroke.
        // Any other style type gives no style attribute at all.
        if (style instanceof PolygonStyle) {
            buffer.append(polygonStyleCss((PolygonStyle) style));
        } else if (style instanceof LineStyle) {
            buffer.append(strokeStyle(style));
        } else if (style instanceof TextStyle) {
            buffer.append(textStyleCss((TextStyle) style));
        } else {
            return "";
        }
        buffer.append("\"");
        return buffer.toString();
    }

    /**
     * Gets the polygon style in svg format.
     * @param style in Draw4Free format.
     * @return polygon style in svg format.
     */
    private String polygonStyleCss(PolygonStyle style) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(fillCss(style));
        buffer.append(strokeStyle(style));
        return buffer.toString();
    }

    /**
     * Gets the text style in svg format.
     * @param style in Draw4Free format.
     * @return text style in svg format.
     */
    private String textStyleCss(TextStyle style) {
        StringBuffer buffer = new StringBuffer();
        // The fresh PolygonStyle carries only the fill colour. A null fill colour gives "fill:
        // none;", and then only a stroke, if any, shows the glyphs.
        PolygonStyle fill = new PolygonStyle();// the glyphs are filled with the fill colour
        fill.setFillColor(style.getFillColor());
        buffer.append(fillCss(fill));
        buffer.append(textStrokeCss(style));
        buffer.append(fontFamilyCss(style));
        buffer.append(fontWeightCss(style));
        buffer.append(fontStyleCss(style));
        buffer.append(fontSizeCss(style));
        return buffer.toString();
    }

    /**
     * Gets the text stroke style in svg format.
     * @param style in Draw4Free format.
     * @return text stroke style in svg format.
     */
    private String textStrokeCss(Style style) {
        if (style == null) {
            return "";
        }
        if (style.getStroke() == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(strokeColorCss(style));
        buffer.append(strokeWidthCss(style.getStroke()));
        buffer.append(strokeLinecapCss(style.getStroke()));
        buffer.append(strokeLinejoinCss(style.getStroke()));
        buffer.append(strokeMiterlimitCss(style.getStroke()));
        buffer.append(strokeDasharrayCss(style.getStroke()));
        return buffer.toString();
    }


    /**
     * Gets the font family style in svg format.
     * @param style in Draw4Free format.
     * @return family style in svg format.
     */
    private static String fontFamilyCss(TextStyle style) {
        StringBuffer buffer = new StringBuffer();
        if (style.getFont() == null) {
            buffer.append("");
        } else {
            buffer.append(" font-family: ");
            buffer.append(style.getFont().getFamily());
            buffer.append(";");
        }
        return buffer.toString();
    }

    /**
     * Adds the font size style in svg format.
     * @param style in Draw4Free format.
     * @return size style in svg format.
     */
    private static String fontSizeCss(TextStyle style) {
        StringBuffer buffer = new StringBuffer();
        if (style.getFont() == null) {
            buffer.append("");
        } else {
            buffer.append(" font-size: ");
            // The size comes from the style height, not from the font, and is written without a
            // unit. It is still left out when no font is set.
            buffer.append(style.getHeight());
            buffer.append(";");
        }
        return buffer.toString();
    }

    /**
     * Gets the font style in svg format.
     * @param style in Draw4Free format.
     * @return font style in svg format.
     */
    private static String fontStyleCss(TextStyle style) {
        StringBuffer buffer = new StringBuffer();
        if (style.getFont() == null) {
            buffer.append("");
        } else {
            buffer.append(" font-style: ");
            if (style.getFont().isItalic()) {
                buffer.append("italic");
            } else {
                buffer.append("normal");
            }
            buffer.append(";");
        }
        return buffer.toString();
    }

    /**
     * Adds the font weight style in svg format.
     * @param style in Draw4Free format.
     * @return weight style in svg format.
     */
    private static String fontWeightCss(TextStyle style) {
        StringBuffer buffer = new StringBuffer();
        if (style == null || style.getFont() == null) {
            buffer.append("");
        } else {
            buffer.append(" font-weight: ");
            if (style.getFont().isBold()) {
                buffer.append("bold");
            } else {
                buffer.append("normal");
            }
            buffer.append(";");
        }
        return buffer.toString();
    }

    /**
     * Adds the fill style in svg format.
     * @param style in Draw4Free format.
     * @return fill style in svg format.
     */
    private static String fillCss(PolygonStyle style) {
        StringBuffer buffer = new StringBuffer();
        if (style.getFillColor() == null) {
            buffer.append(" fill: none;");
        } else {
            // The even-odd rule is only written together with a fill colour. In a joined group
            // path, it makes overlapping subpaths cut holes instead of adding up.
            buffer.append(" fill-rule: evenodd;");
            buffer.append(" fill: rgb(");
            // Only red, green and blue are written; the colour's alpha is dropped.
            buffer.append(style.getFillColor().getRed());
            buffer.append(",");
            buffer.append(style.getFillColor().getGreen());
            buffer.append(",");
            buffer.append(style.getFillColor().getBlue());
            buffer.append(");");
        }
        return buffer.toString();
    }

    /**
     * Adds the strokeColor style in svg format.
     * @param style in Draw4Free format.
     * @return strokeColor style in svg format.
     */
    private static String strokeColorCss(Style style) {
        StringBuffer buffer = new StringBuffer();
        if (style.getLineColor() == null) {
            buffer.append(" stroke: none;");
        } else {
            buffer.append(" stroke: rgb(");
            buffer.append(style.getLineColor().getRed());
            buffer.append(",");
            buffer.append(style.getLineColor().getGreen());
            buffer.append(",");
            buffer.append(style.getLineColor().getBlue());
            buffer.append(");");
        }
        return buffer.toString();
    }

    /**
     * Adds the strokeWidth style in svg format.
     * @param stroke in Draw4Free format.
     * @return strokeWidth style in svg format.
     */
    private static String strokeWidthCss(Stroke stroke) {
        // Width, cap, join, miter limit and dashes only come from a BasicStroke. Any other Stroke
        // yields just the stroke colour.
        if (stroke == null || !(stroke instanceof BasicStroke)) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(" stroke-width: ");
        buffer.append(((BasicStroke) stroke).getLineWidth());
        buffer.append(";");
        return buffer.toString();
    }

    /**
     * Adds the strokeLineCap style in svg format.
     * @param stroke in Draw4Free format.
     * @return strokeLineCap style in svg format.
     */
    private static String strokeLinecapCss(Stroke stroke) {
        if (stroke == null || !(stroke instanceof BasicStroke)) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(" stroke-linecap: ");
        // BasicStroke only allows these three caps, so one of them always matches.
        if (((BasicStroke) stroke).getEndCap() == BasicStroke.CAP_BUTT) {
            buffer.append("butt");
        } else if (((BasicStroke) stroke).getEndCap() == BasicStroke.CAP_ROUND) {
            buffer.append("round");
        } else if (((BasicStroke) stroke).getEndCap() == BasicStroke.CAP_SQUARE) {
            buffer.append("square");
        }
        buffer.append(";");
        return buffer.toString();
    }

    /**
     * Adds the strokeLineJoin style in svg format.
     * @param stroke in Draw4Free format.
     * @return strokeLineJoin style in svg format.
     */
    private static String strokeLinejoinCss(Stroke stroke) {
        if (stroke == null || !(stroke instanceof BasicStroke)) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(" stroke-linejoin: ");
        // BasicStroke only allows these three joins, so one of them always matches.
        if (((BasicStroke) stroke).getLineJoin() == BasicStroke.JOIN_MITER) {
            buffer.append("miter");
        } else if (((BasicStroke) stroke).getLineJoin() == BasicStroke.JOIN_ROUND) {
            buffer.append("round");
        } else if (((BasicStroke) stroke).getLineJoin() == BasicStroke.JOIN_BEVEL) {
            buffer.append("bevel");
        }
        buffer.append(";");
        return buffer.toString();
    }

    /**
     * Adds the strokeMiterLimit style in svg format.
     * @param stroke in Draw4Free format.
     * @return strokeMiterLimit style in svg format.
     */
    private static String strokeMiterlimitCss(Stroke stroke) {
        if (stroke == null || !(stroke instanceof BasicStroke)) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(" stroke-miterlimit: ");
        buffer.append(((BasicStroke) stroke).getMiterLimit());
        buffer.append(";");
        return buffer.toString();
    }

    /**
     * Adds the strokeDashArray style in svg format.
     * @param stroke in Draw4Free format.
     * @return strokeDashArray style in svg format.
     */
    private static String strokeDasharrayCss(Stroke stroke) {
        if (stroke == null || !(stroke instanceof BasicStroke)) {
            return "";
        }
        // Without a dash array the stroke stays solid. Otherwise the dash lengths are written as a
        // comma list, e.g. {4, 2} gives "4.0,2.0".
        if (((BasicStroke) stroke).getDashArray() == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(" stroke-dasharray: ");
        for (int i = 0; i < ((BasicStroke) stroke).getDashArray().length; i++) {
            if (i != 0) {
                buffer.append(",");
            }
            buffer.append(((BasicStroke) stroke).getDashArray()[i]);
        }
        buffer.append(";");
        return buffer.toString();
    }

    /**
     * Replaces a fill declaration in a style by "fill: none".
     * @param style
     * @return adjusted style.
     */
	private static String noFill(String style) {
		int from;
		String fill = "fill:";
		String nofill = "fill: none";
		// "fill:" does not match "fill-rule:", so the even-odd rule written by fillCss is kept.
		// E.g. " fill-rule: evenodd; fill: rgb(1,2,3); stroke: none;" becomes " fill-rule:
		// evenodd; fill: none; stroke: none;". A style that already says "fill: none;" comes back
		// unchanged.
		if ( (from=style.indexOf(fill))<0) return style;
		String before = style.substring(0,from);
		// The declaration is replaced up to, but not including, its semicolon. Every css builder
		// here ends each declaration with one.
		from=style.indexOf(";",from);
		String after = style.substring(from);
		return before+nofill+after;
	}

    /**
     * Escapes xml special characters.
     * @param s raw text, may be null.
     * @return escaped text, or null if s is null.
     */
	private static String escapeXml(String s) {
		if (s == null) return null;
		// & is replaced first, so the ampersands of the entities added afterwards are not escaped
		// again: "a<b&c" becomes "a&lt;b&amp;c". Single quotes are left alone, because every
		// attribute here is written in double quotes.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

    /**
     * Flips y axis.
     * @param y in y base
     * @return y in adjusted base
     */
	private double flipY(double y){
		// Maps a Draw4Free y, which grows upwards, to an SVG y, which grows downwards, inside the
		// same y_min..y_max band. With y_min -50 and y_max 50, minY is -50 and height is 100, so y
		// 30 becomes -50 + 100 - 30 = 20, and y_min itself becomes y_max. minY and height are only
		// set in header(), so header() must run before any element is written.
		return minY+height-y;
	}
}
