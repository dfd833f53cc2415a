/*
 * Inserts one new vertex into the single selected polygon, polyline or path curve, in two calls on
 * the same tool. drawFinal picks the shape and runs startEdit, which weighs the nearest segment
 * from hitTest against the nearest vertex. It records where the point will go in vertexIndex, sets
 * the closing and dragBezier flags and, for curves, stores split control points, then draws a
 * preview handle. redrawOverlay then calls insertPoint with the current point, which uses that
 * stored state, and switches to the select tool. So drawFinal must run before redrawOverlay, and
 * getMode reports a value taken from the same kind and flags.
 */
package draw4free.dataentry;

import draw4free.frame.DrawControl;
import draw4free.tools.DrawObject;
import draw4free.tools.DrawTool;
import draw4free.tools.GCurve;
import draw4free.tools.GPoint;
import draw4free.tools.GPolygon;
import draw4free.tools.GPolyline;
import draw4free.tools.PathSegment;
import draw4free.tools.SelectionManager;
import draw4free.tools.Tool;

import java.awt.Cursor;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Adds a vertex to an existing polygon, polyline, or curve, next to the segment or vertex
 * nearest to the given point. For a curve, the nearest segment is split using
 * de Casteljau's algorithm and the resulting control points are previewed.
 */
public final class AddPointTool extends DrawTool implements Tool {
  /**
   * Set in drawFinal; null when zero or several objects are selected, in which case insertPoint
   * changes nothing.
   */
  private DrawObject shape;

  /**
   * Holds 6 for a polygon, 7 for a polyline, 12 for a curve and 0 otherwise; it chooses the branch
   * in hitTest, startEdit and getMode.
   */
  int shapeKind;
  /**
   * The sampled point on the curve where the segment was split; insertPoint shifts the inner
   * handles by the offset from here to the final point.
   */
  Point2D pivot;
  /**
   * Insert position: a point index for polygons and polylines, and for curves the path node index
   * the new node takes. A value equal to the size means the closing polygon edge.
   */
  int vertexIndex;
  /**
   * True when the click lies past an end of a polyline or curve, with no neighbour on that side;
   * for curves insertPoint then does nothing.
   */
  boolean closing;
  /**
   * rightCtrl and leftCtrl are the inner handles next to the split point and move with the new
   * point; startCtrl and endCtrl are the outer handles and keep their split positions.
   */
  Point2D rightCtrl;
  Point2D leftCtrl;
  Point2D startCtrl;
  Point2D endCtrl;
  /**
   * Set when a curve click is nearer a vertex than any segment and that vertex has a neighbour;
   * insertPoint then skips the curve.
   */
  boolean dragBezier;

  /**
   * Supplies the target shape before the operation begins.
   *
   * @param shape the shape to which a vertex is being added
   */
  public final void setShape(final DrawObject shape) {
    this.shape = shape;
  }

  /**
   * Returns the nearest distance and the index of that segment's end. For curves it also returns
   * the nearest sample point, its parameter and the cubic. With no usable segment the distance
   * stays infinite and the index is 1.
   */
  private HitResult hitTest(final DrawObject shape, final GPoint origin) {
    double distance = Double.POSITIVE_INFINITY;
    double t = 0;
    int index = 1;
    CubicCurve2D curve = null;
    final Vector<?> points = shape.getPoints();
    final Point2D.Double start = new Point2D.Double();

    // i runs up to size, and at i == size p2 wraps to point 0. A 4-point polygon tests edges 0-1,
    // 1-2, 2-3 and 3-0, and the last is reported as index 4.
    if (this.shapeKind == 6) {
      for (int i = 1; i < points.size() + 1; i++) {
        final GPoint p1 = (GPoint) points.get(i - 1);
        GPoint p2;
        if (i == points.size()) {
          p2 = (GPoint) points.get(0);
        } else {
          p2 = (GPoint) points.get(i);
        }

        final double dist =
            Line2D.ptSegDist(p1.x, p1.y, p2.x, p2.y, origin.x, origin.y);

        // The strict comparison keeps the earlier segment on ties.
        if (dist < distance) {
          distance = dist;
          index = i;
        }
      }
    } else if (this.shapeKind == 7) {
      // A polyline has no wrap edge; with fewer than two points the loop never runs.
      for (int i = 1; i < points.size(); i++) {
        final GPoint p1 = (GPoint) points.get(i - 1);
        final GPoint p2 = (GPoint) points.get(i);

        final double dist =
            Line2D.ptSegDist(p1.x, p1.y, p2.x, p2.y, origin.x, origin.y);

        if (dist < distance) {
          distance = dist;
          index = i;
        }
      }
    } else if (this.shapeKind == 12) {
      final PathSegment[] nodes = ((GCurve) shape).getPathNodes();
      for (int i = 1; i < nodes.length; i++) {
        final int type = nodes[i].getType();
        final GPoint p0 = nodes[i - 1].getAnchor();
        // Skips move and close nodes and nodes whose predecessor has no anchor; i counts path
        // nodes, not points.
        if (type < PathIterator.SEG_LINETO || type > PathIterator.SEG_CUBICTO || p0 == null) {
          continue;
        }
        final GPoint p3 = nodes[i].getAnchor();

        // the segment as a cubic: lines and quads are raised to cubics
        final CubicCurve2D cubic;
        if (type == PathIterator.SEG_CUBICTO) {
          final GPoint c1 = nodes[i].getControl1();
          final GPoint c2 = nodes[i].getControl2();
          cubic = new CubicCurve2D.Double(p0.x, p0.y, c1.x, c1.y, c2.x, c2.y, p3.x, p3.y);
        } else if (type == PathIterator.SEG_QUADTO) {
          final GPoint q = nodes[i].getControl1();
          // Degree elevation puts each control point two-thirds of the way from an end to the quad
          // control, e.g. p0 (0,0), q (3,3), p3 (6,0) gives (2,2) and (4,2).
          cubic = new CubicCurve2D.Double(p0.x, p0.y, p0.x + 2 * (q.x - p0.x) / 3,
              p0.y + 2 * (q.y - p0.y) / 3, p3.x + 2 * (q.x - p3.x) / 3,
              p3.y + 2 * (q.y - p3.y) / 3, p3.x, p3.y);
        } else {
          // Controls at one and two thirds keep the cubic on the straight line with uniform speed,
          // e.g. (0,0) to (3,0) gives (1,0) and (2,0).
          cubic = new CubicCurve2D.Double(p0.x, p0.y, p0.x + (p3.x - p0.x) / 3,
              p0.y + (p3.y - p0.y) / 3, p0.x + 2 * (p3.x - p0.x) / 3,
              p0.y + 2 * (p3.y - p0.y) / 3, p3.x, p3.y);
        }

        // the nearest of 100 steps along the segment
        for (int step = 0; step <= 100; step++) {
          // Samples run from 0 to 1 in steps of 0.01, so the split parameter and the distance are
          // only as precise as that grid.
          final double s = step / 100.0;
          final double u = 1 - s;
          final double x = u * u * u * cubic.getX1() + 3 * u * u * s * cubic.getCtrlX1()
              + 3 * u * s * s * cubic.getCtrlX2() + s * s * s * cubic.getX2();
          final double y = u * u * u * cubic.getY1() + 3 * u * u * s * cubic.getCtrlY1()
              + 3 * u * s * s * cubic.getCtrlY2() + s * s * s * cubic.getY2();
          final double dist = Point2D.distance(x, y, origin.x, origin.y);

          if (dist < distance) {
            distance = dist;
            index = i;
            t = s;
            // start is one reused object overwritten only on improvement, so it ends holding the
            // nearest sample.
            start.setLocation(x, y);
            curve = cubic;
          }
        }
      }
    }
    return new HitResult(this, distance, index, start, t, curve);
  }

  /**
   * Index 0 is taken without a null check; later nulls are skipped and ties keep the earlier
   * index. An empty vector returns 0.
   */
  private static int nearestIndex(final Vector<?> points, final GPoint origin) {
    GPoint closest = null;
    int index = 0;

    for (int i = 0; i < points.size(); i++) {
      if (i == 0) {
        closest = (GPoint) points.get(i);
        index = i;
      } else if (points.get(i) != null) {
        if (((GPoint) points.get(i)).distance(origin) < closest.distance(origin)) {
          closest = (GPoint) points.get(i);
          index = i;
        }
      }
    }
    return index;
  }

  /**
   * Wraps around the ends and returns whichever neighbour forms the nearer edge with index.
   * vertexIndex becomes index for the left edge and index + 1 for the right; with 5 points and
   * index 0, left is 4 and right is 1.
   */
  private int chooseClosedNeighbor(final Vector<?> points, final GPoint origin,
      final int index) {

    final int last = points.size() - 1;
    final int left = index == 0 ? last : index - 1;
    final int right = index == last ? 0 : index + 1;
    final int neighbor;

    final GPoint p1 = (GPoint) points.get(left);
    final GPoint p2 = (GPoint) points.get(right);
    final GPoint p3 = (GPoint) points.get(index);

    final double leftDist =
        Line2D.ptSegDist(p1.x, p1.y, p3.x, p3.y, origin.x, origin.y);
    final double rightDist =
        Line2D.ptSegDist(p2.x, p2.y, p3.x, p3.y, origin.x, origin.y);

    // On equal segment distances the infinite-line distances decide, and left wins when its line
    // is at least as far.
    if (leftDist < rightDist) {
      neighbor = left;
      this.vertexIndex = index;
    } else if (!(leftDist > rightDist)
        && Line2D.ptLineDist(p1.x, p1.y, p3.x, p3.y, origin.x,
            origin.y) >= Line2D.ptLineDist(p2.x, p2.y, p3.x, p3.y, origin.x, origin.y)) {
      neighbor = left;
      this.vertexIndex = index;
    } else {
      neighbor = right;
      this.vertexIndex = index + 1;
    }
    return neighbor;
  }

  /**
   * Like chooseClosedNeighbor but without wrapping; -1 marks a missing side and is returned when
   * the click falls outside an end.
   */
  private int chooseOpenNeighbor(final Vector<?> points, final GPoint origin,
      final int index) {

    final int last = points.size() - 1;
    final int left = index == 0 ? -1 : index - 1;
    final int right = index == last ? -1 : index + 1;
    final int neighbor;

    if (left != -1 && right != -1) {
      final GPoint p1 = (GPoint) points.get(left);
      final GPoint p2 = (GPoint) points.get(right);
      final GPoint p3 = (GPoint) points.get(index);

      final double leftDist =
          Line2D.ptSegDist(p1.x, p1.y, p3.x, p3.y, origin.x, origin.y);
      final double rightDist =
          Line2D.ptSegDist(p2.x, p2.y, p3.x, p3.y, origin.x, origin.y);

      if (leftDist < rightDist) {
        neighbor = left;
        this.vertexIndex = index;
      } else if (!(leftDist > rightDist)
          && Line2D.ptLineDist(p1.x, p1.y, p3.x, p3.y, origin.x,
              origin.y) >= Line2D.ptLineDist(p2.x, p2.y, p3.x, p3.y, origin.x, origin.y)) {
        neighbor = left;
        this.vertexIndex = index;
      } else {
        neighbor = right;
        this.vertexIndex = index + 1;
      }
    } else {
      // At an end vertex the choice compares the distance to the single neighbour vertex with the
      // distance to the end vertex itself.
      if (left != -1) {
        final GPoint p1 = (GPoint) points.get(left);
        final GPoint p3 = (GPoint) points.get(index);

        final double leftDist = origin.distance(p1);
        final double rightDist = origin.distance(p3);

        if (leftDist < rightDist) {
          neighbor = left;
          this.vertexIndex = index - 1;
        } else {
          // Past the last point: no neighbour, and vertexIndex is one past the end.
          neighbor = -1;
          this.vertexIndex = index + 1;
        }
      } else {
        final GPoint p1 = (GPoint) points.get(right);
        final GPoint p3 = (GPoint) points.get(index);

        final double leftDist = origin.distance(p1);
        final double rightDist = origin.distance(p3);

        if (leftDist < rightDist) {
          neighbor = right;
          this.vertexIndex = index + 1;
        } else {
          // Before the first point: no neighbour, and vertexIndex 0 puts the point first.
          neighbor = -1;
          this.vertexIndex = index;
        }
      }
    }
    return neighbor;
  }

  private int shapeKind() {
    final int shapeKind;
    if (this.shape instanceof GPolygon) {
      shapeKind = 6;
    } else if (this.shape instanceof GPolyline) {
      shapeKind = 7;
    } else if (this.shape instanceof GCurve) {
      shapeKind = 12;
    } else {
      shapeKind = 0;
    }
    return shapeKind;
  }

  /** Picks where the new point goes and previews the affected segment. */
  public final void drawFinal() {

    // the shape edited is the single selected one
    final DrawObject[] selected = SelectionManager.getCurves();
    // Any count other than one yields a null shape.
    setShape(selected != null && selected.length == 1 ? selected[0] : null);
    this.shapeKind = shapeKind();
    if (this.shape != null) {
      startEdit(new GPoint(this.selection.getWorldPoint().x, this.selection.getWorldPoint().y));
    }

    // Runs whether or not a shape was found.
    super.drawFinal();
  }// end of drawFinal

  /** Inserts the new point at the current position and returns to mouse mode. */
  public final void redrawOverlay() {

    // Depends on vertexIndex, the flags and the control points that startEdit left.
    insertPoint(new GPoint(this.selection.getWorldPoint().x, this.selection.getWorldPoint().y));

    // One insertion per activation; the select tool takes over afterwards.
    DrawControl.getInstance().selectTool("select");

    updateCanvas();

  }// end of redrawOverlay

  private void startEdit(final GPoint origin) {

    this.shapeKind = shapeKind();
    // For shapeKind 0 hitTest returns an infinite distance and none of the branches below runs.
    final HitResult result = hitTest(this.shape, origin);
    final boolean nearSegment;

    final Vector<?> points = this.shape.getPoints();
    final int index = nearestIndex(points, origin);

    // For polygons and polylines a segment is never farther than its own end vertex, so the vertex
    // branch is taken only on a tie, when the nearest point of the nearest segment is the vertex.
    if (result.distance < ((GPoint) points.get(index)).distance(origin)) {
      nearSegment = true;
    } else {
      nearSegment = false;
    }

    if (this.shapeKind == 6) {
      final int from;
      final int to;

      if (nearSegment) {
        from = result.index - 1;
        // result.index equal to the size marks the wrap edge, whose end is point 0.
        if (result.index >= points.size()) {
          to = 0;
        } else {
          to = result.index;
        }

        this.vertexIndex = result.index;
      } else {
        from = index;
        to = chooseClosedNeighbor(points, origin, index);
      }
      final int[] a = this.viewport.model.worldToScreen((GPoint) points.get(from));
      final int[] b = this.viewport.model.worldToScreen((GPoint) points.get(to));
      super.setHandleLine(a[0], a[1], b[0], b[1]);
    } else if (this.shapeKind == 7) {
      final int from;
      final int to;

      if (nearSegment) {
        from = result.index - 1;
        to = result.index;

        this.vertexIndex = result.index;
      } else {
        from = index;
        to = chooseOpenNeighbor(points, origin, index);
      }

      // No neighbour: the handle line goes to the screen origin, and closing changes getMode's
      // result.
      if (to == -1) {
        final int[] a = this.viewport.model.worldToScreen((GPoint) points.get(from));
        super.setHandleLine(a[0], a[1], 0, 0);
        this.closing = true;
      } else {
        final int[] a = this.viewport.model.worldToScreen((GPoint) points.get(from));
        final int[] b = this.viewport.model.worldToScreen((GPoint) points.get(to));
        super.setHandleLine(a[0], a[1], b[0], b[1]);
        this.closing = false;
      }
    } else if (this.shapeKind == 12) {
      this.closing = false;
      this.dragBezier = false;

      if (nearSegment) {
        final CubicSegment segment = new CubicSegment(this, result.curve.getP1().getX(),
            result.curve.getP1().getY(), result.curve.getCtrlP1().getX(),
            result.curve.getCtrlP1().getY(), result.curve.getCtrlP2().getX(),
            result.curve.getCtrlP2().getY(), result.curve.getP2().getX(),
            result.curve.getP2().getY());

        final CubicSegment leftPart = new CubicSegment(this);
        final CubicSegment rightPart = new CubicSegment(this);

        // Splits at the sampled parameter; leftPart ends and rightPart starts at the split point.
        segment.subdivide(result.param, leftPart, rightPart);

        final Point2D leftCtrl1 = new Point2D.Double(leftPart.ctrl1.getX(), leftPart.ctrl1.getY());
        final Point2D leftCtrl2 = new Point2D.Double(leftPart.ctrl2.getX(), leftPart.ctrl2.getY());
        final Point2D splitPoint = new Point2D.Double(leftPart.end.getX(), leftPart.end.getY());
        final Point2D rightCtrl1 = new Point2D.Double(rightPart.ctrl1.getX(), rightPart.ctrl1.getY());
        final Point2D rightCtrl2 = new Point2D.Double(rightPart.ctrl2.getX(), rightPart.ctrl2.getY());
        this.startCtrl = new Point2D.Double(leftCtrl1.getX(), leftCtrl1.getY());
        this.endCtrl = new Point2D.Double(rightCtrl2.getX(), rightCtrl2.getY());

        this.leftCtrl = new Point2D.Double(leftCtrl2.getX(), leftCtrl2.getY());
        this.rightCtrl = new Point2D.Double(rightCtrl1.getX(), rightCtrl1.getY());

        // result.point and splitPoint come from the same parameter and Bernstein formula, so they
        // match up to rounding.
        this.pivot = result.point;
        // Here origin is the click, so the preview shows the split point and inner handles moved
        // onto it.
        final AffineTransform transform =
            AffineTransform.getTranslateInstance(origin.x - result.point.getX(),
                origin.y - result.point.getY());

        // transform(src, dst) with one object updates these local copies in place; the fields are
        // separate objects and stay at the split.
        final Point2D pt2 = transform.transform(leftCtrl2, leftCtrl2);
        final Point2D pt3 = transform.transform(splitPoint, splitPoint);
        final Point2D pt4 = transform.transform(rightCtrl1, rightCtrl1);

        // Seven handles, in order: segment start, outer left control, moved inner controls around
        // the moved split point, outer right control and segment end.
        if (this.viewport != null) {
          super.setCurveHandles(
              this.viewport.model
                  .worldToScreen(new GPoint(leftPart.start.getX(), leftPart.start.getY()))[0],
              this.viewport.model
                  .worldToScreen(new GPoint(leftPart.start.getX(), leftPart.start.getY()))[1],
              this.viewport.model
                  .worldToScreen(new GPoint(leftPart.ctrl1.getX(), leftPart.ctrl1.getY()))[0],
              this.viewport.model
                  .worldToScreen(new GPoint(leftPart.ctrl1.getX(), leftPart.ctrl1.getY()))[1],
              this.viewport.model.worldToScreen(new GPoint(pt2.getX(), pt2.getY()))[0],
              this.viewport.model.worldToScreen(new GPoint(pt2.getX(), pt2.getY()))[1],
              this.viewport.model.worldToScreen(new GPoint(pt3.getX(), pt3.getY()))[0],
              this.viewport.model.worldToScreen(new GPoint(pt3.getX(), pt3.getY()))[1],
              this.viewport.model.worldToScreen(new GPoint(pt4.getX(), pt4.getY()))[0],
              this.viewport.model.worldToScreen(new GPoint(pt4.getX(), pt4.getY()))[1],
              this.viewport.model
                  .worldToScreen(new GPoint(rightPart.ctrl2.getX(), rightPart.ctrl2.getY()))[0],
              this.viewport.model
                  .worldToScreen(new GPoint(rightPart.ctrl2.getX(), rightPart.ctrl2.getY()))[1],
              this.viewport.model
                  .worldToScreen(new GPoint(rightPart.end.getX(), rightPart.end.getY()))[0],
              this.viewport.model
                  .worldToScreen(new GPoint(rightPart.end.getX(), rightPart.end.getY()))[1]);
        }
        // The index of the segment's end node, so the new node takes that slot.
        this.vertexIndex = result.index;
      } else {
        // The open-neighbour rule is used here, with no wrap-around.
        final int neighbor = chooseOpenNeighbor(points, origin, index);

        if (neighbor == -1) {
          this.closing = true;
          // Marks the end vertex being extended; the early return leaves dragBezier false.
          if (index == 0) {
            SelectionManager.hitIndex = 0;
          }
          if (index == this.shape.getPoints().size() - 1) {
            SelectionManager.hitIndex = this.shape.getPoints().size() - 1;
          }
          return;
        }

        this.dragBezier = true;
      }
    }
  }

  private void insertPoint(final GPoint origin) {

    if (this.shape instanceof GPolygon) {
      ((GPolygon) this.shape).insertPoint(origin.x, origin.y, this.vertexIndex);
    } else if (this.shape instanceof GPolyline) {
      ((GPolyline) this.shape).insertPoint(origin.x, origin.y, this.vertexIndex);
    } else if (this.shape instanceof GCurve) {
      // Only a segment split prepared by startEdit leads to an insertion in a curve.
      if (this.dragBezier) {
        return;
      }

      if (this.closing) {
        return;
      }

      // Move the control handles by the offset from the pivot.
      final AffineTransform transform =
          AffineTransform.getTranslateInstance(origin.x - this.pivot.getX(),
              origin.y - this.pivot.getY());

      // Updates the fields in place, so leftCtrl and rightCtrl keep the shifted values.
      this.leftCtrl = transform.transform(this.leftCtrl, this.leftCtrl);
      this.rightCtrl = transform.transform(this.rightCtrl, this.rightCtrl);

      // Split the segment: a new node ends at the point, the old node keeps its end.
      final GCurve curve = (GCurve) this.shape;
      final PathSegment[] old = curve.getPathNodes();
      final PathSegment[] nodes = new PathSegment[old.length + 1];
      final GPoint anchor = new GPoint(origin.x, origin.y);
      // Example: 4 old nodes with vertexIndex 2 copy nodes 0 and 1, fill slots 2 and 3, then move
      // old node 3 to slot 4.
      System.arraycopy(old, 0, nodes, 0, this.vertexIndex);
      // A line splits into a new line to the anchor, followed by the old node, which still runs to
      // its own anchor.
      if (old[this.vertexIndex].getType() == PathIterator.SEG_LINETO) {
        nodes[this.vertexIndex] = PathSegment.lineTo(anchor);
        nodes[this.vertexIndex + 1] = old[this.vertexIndex];
      } else {
        // A quad or cubic becomes two cubics built from the stored split handles.
        nodes[this.vertexIndex] = PathSegment.curveTo(
            new GPoint(this.startCtrl.getX(), this.startCtrl.getY()),
            new GPoint(this.leftCtrl.getX(), this.leftCtrl.getY()), anchor);
        nodes[this.vertexIndex + 1] = PathSegment.curveTo(
            new GPoint(this.rightCtrl.getX(), this.rightCtrl.getY()),
            new GPoint(this.endCtrl.getX(), this.endCtrl.getY()),
            old[this.vertexIndex].getAnchor());
      }
      System.arraycopy(old, this.vertexIndex + 1, nodes, this.vertexIndex + 2,
          old.length - this.vertexIndex - 1);
      curve.setPathNodes(nodes);
      curve.recalculate();
    }
  }

  /** Returns the crosshair cursor for the add-point mode. */
  public final Cursor getCursor() {
    return new Cursor(Cursor.CROSSHAIR_CURSOR);
  }// end of getCursor

  /** Returns the tool name. */
  public final String getName() {
    return "add_point";
  }// end of getName

  /** Returns a shape-specific canvas mode for the add-point operation. */
  public final int getMode() {
    final int mode;

    // A polygon always gives 13; a polyline gives 14 only when closing; a curve gives -1, 17 or 18
    // by dragBezier then closing; any other kind gives 2.
    if (this.shapeKind == 6) {
      mode = 13;
    } else if (this.shapeKind == 7) {
      if (this.closing) {
        mode = 14;
      } else {
        mode = 13;
      }
    } else if (this.shapeKind == 12) {
      if (this.dragBezier) {
        mode = -1;
      } else if (this.closing) {
        mode = 17;
      } else {
        mode = 18;
      }
    } else {
      mode = 2;
    }

    return mode;
  } // end of getMode
} // end of AddPointTool
