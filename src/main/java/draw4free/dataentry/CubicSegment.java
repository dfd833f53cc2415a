package draw4free.dataentry;

import java.awt.geom.Point2D;

/**
 * A cubic Bezier segment given by its start point, two control points and end point.
 */
public final class CubicSegment {

  public Point2D.Double start;
  public Point2D.Double ctrl1;
  public Point2D.Double ctrl2;
  public Point2D.Double end;

  /** Constructs a default segment with all points at the origin. */
  public CubicSegment(final AddPointTool tool) {
    this.start = new Point2D.Double();
    this.ctrl1 = new Point2D.Double();
    this.ctrl2 = new Point2D.Double();
    this.end = new Point2D.Double();
  }

  /**
   * Constructs a cubic Bezier segment from the eight coordinate components.
   *
   * @param sx start point x (P0)
   * @param sy start point y
   * @param c1x control-point-1 x (P1)
   * @param c1y control-point-1 y
   * @param c2x control-point-2 x (P2)
   * @param c2y control-point-2 y
   * @param ex end point x (P3)
   * @param ey end point y
   */
  public CubicSegment(final AddPointTool tool, final double sx, final double sy,
      final double c1x, final double c1y, final double c2x, final double c2y,
      final double ex, final double ey) {
    this.start = new Point2D.Double(sx, sy);
    this.ctrl1 = new Point2D.Double(c1x, c1y);
    this.ctrl2 = new Point2D.Double(c2x, c2y);
    this.end = new Point2D.Double(ex, ey);
  }

  /**
   * Splits this cubic Bezier segment at parameter {@code t} using de Casteljau's
   * algorithm. The left half is written to {@code leftSegment} and the right half to
   * {@code rightSegment}.
   *
   * <p>De Casteljau repeatedly interpolates between consecutive control points:</p>
   * <pre>
   *   A0 = P0,  A1 = P1,  A2 = P2,  A3 = P3
   *   A01 = (1-t)*A0 + t*A1,  A12 = (1-t)*A1 + t*A2,  A23 = (1-t)*A2 + t*A3
   *   B0  = (1-t)*A01 + t*A12,  B1  = (1-t)*A12 + t*A23
   *   M   = (1-t)*B0  + t*B1     &larr; split point on the curve
   * </pre>
   *
   * <p>The new control points for the two halves are:</p>
   * <pre>
   *   Left  : P0,  A01, B0,  M
   *   Right : M,   B1,  A23, P3
   * </pre>
   */
  public final void subdivide(final double t, final CubicSegment leftSegment,
      final CubicSegment rightSegment) {

    // Either target alone may be null and is then skipped; with both null nothing is computed.
    if (leftSegment == null && rightSegment == null) {
      return;
    }

    final double ax = this.start.x;
    final double bx = this.ctrl1.x;
    final double cx = this.ctrl2.x;
    final double dx = this.end.x;

    final double ay = this.start.y;
    final double by = this.ctrl1.y;
    final double cy = this.ctrl2.y;
    final double dy = this.end.y;

    // t is expected in [0,1]. At t=0 the left half collapses to P0 and the right half is the whole
    // curve.
    final double s = 1.0 - t;

    // Level 1 - interpolate between P0P1, P1P2, P2P3.
    final double a01x = s * ax + t * bx;
    final double a12x = s * bx + t * cx;
    final double a23x = s * cx + t * dx;

    final double a01y = s * ay + t * by;
    final double a12y = s * by + t * cy;
    final double a23y = s * cy + t * dy;

    // Level 2 - interpolate between (A01,A12) and (A12,A23).
    final double b0x = s * a01x + t * a12x;
    final double b1x = s * a12x + t * a23x;

    final double b0y = s * a01y + t * a12y;
    final double b1y = s * a12y + t * a23y;

    // Level 3 - the split point M on the curve.
    final double mx = s * b0x + t * b1x;
    final double my = s * b0y + t * b1y;

    // Every input is read into locals before any write, so this segment may itself be passed as
    // either target.
    if (leftSegment != null) {
      leftSegment.start.x = ax;
      leftSegment.start.y = ay;
      leftSegment.ctrl1.x = a01x;
      leftSegment.ctrl1.y = a01y;
      leftSegment.ctrl2.x = b0x;
      leftSegment.ctrl2.y = b0y;
      leftSegment.end.x = mx;
      leftSegment.end.y = my;
    }

    if (rightSegment != null) {
      rightSegment.start.x = mx;
      rightSegment.start.y = my;
      rightSegment.ctrl1.x = b1x;
      rightSegment.ctrl1.y = b1y;
      rightSegment.ctrl2.x = a23x;
      rightSegment.ctrl2.y = a23y;
      rightSegment.end.x = dx;
      rightSegment.end.y = dy;
    }
  }
} // end of CubicSegment
