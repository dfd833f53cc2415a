package draw4free.dataentry;

import java.awt.geom.CubicCurve2D;
import java.awt.geom.Point2D;

/**
 * Result of a proximity hit-test on a shape: the distance to the nearest segment, the
 * index of that segment's end vertex, and optional point, parameter and curve data.
 */
final class HitResult {

  /**
   * Index of the vertex ending the nearest segment; it equals the point count for a polygon's
   * closing edge.
   */
  int index = 0;
  Point2D point;
  double distance = Double.POSITIVE_INFINITY;
  /**
   * Set only for curves: the sampled parameter in [0,1] and the cubic hit. curve is null for
   * polygons and polylines.
   */
  double param;
  CubicCurve2D curve;

  private HitResult(final AddPointTool tool, final double distance, final int index) {
    this.distance = distance;
    this.index = index;
  }

  public HitResult(final AddPointTool tool, final double distance, final int index,
      final Point2D point, final double param, final CubicCurve2D curve) {
    this(tool, distance, index);
    this.point = point;
    this.param = param;
    this.curve = curve;
  }
} // end of HitResult
