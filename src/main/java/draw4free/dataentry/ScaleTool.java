package draw4free.dataentry;

import draw4free.tools.Bounds;
import draw4free.tools.DrawTool;
import draw4free.tools.SelectionManager;
import draw4free.tools.ShapeBuffer;
import draw4free.tools.Theme;
import draw4free.tools.Tool;

import java.awt.Cursor;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Scales the themes about the anchor point captured first.
 * The scale factor is the ratio between the distance from the anchor to the current
 * point, and the diagonal of the current buffered bounding box.
 */
public final class ScaleTool extends DrawTool implements Tool {

  /**
   * True when the next drawFinal should record a new anchor.
   */
  private boolean ready = true;
  private double[] xs;
  private double[] ys;

  /** Constructs a scale tool with clean state. */
  public ScaleTool() {
    this.xs = new double[2];
    this.ys = new double[2];
  }

  /** Records the anchor point on the first call. */
  public final void drawFinal() {

    if (this.ready) {
      this.xs[0] = this.selection.getWorldPoint().x;
      this.ys[0] = this.selection.getWorldPoint().y;
      this.ready = false;
    }

    resetFirstFlag();
    super.drawFinal();
  }// end of drawFinal

  /** Applies the scale transform to all themes in the viewport. */
  public final void redrawOverlay() {

    this.xs[1] = this.selection.getWorldPoint().x;
    this.ys[1] = this.selection.getWorldPoint().y;

    // A drag of exactly zero length re-arms the tool and scales nothing.
    if (this.xs[1] == this.xs[0] && this.ys[1] == this.ys[0]) {
      this.ready = true;
      return;
    }

    final Bounds bounds = ShapeBuffer.getCurrentBounds();
    // The buffered bounds are converted to world coordinates; the int casts truncate them first.
    final double[] start = this.viewport.model.screenToWorld((int) bounds.x, (int) bounds.y);
    final double[] end = this.viewport.model
        .screenToWorld((int) (bounds.x + bounds.width), (int) (bounds.y + bounds.height));

    final double dragLength =
        Math.sqrt(Math.pow(this.xs[1] - this.xs[0], 2.0) + Math.pow(this.ys[1] - this.ys[0], 2.0));
    // Drag length over the bounds diagonal. Example: a diagonal of 50 and a drag of 25 give 0.5. A
    // zero diagonal gives an infinite or NaN scale, which the check below rejects.
    final double scale =
        dragLength / Math.sqrt(Math.pow(start[0] - end[0], 2.0)
            + Math.pow(start[1] - end[1], 2.0));

    // nothing to scale when no selection was drawn
    if (Double.isInfinite(scale) || Double.isNaN(scale)) {
      this.ready = true;
      return;
    }

    final AffineTransform transform = new AffineTransform();

    // Translate, scale, translate back: AffineTransform applies the last-added step first. Points
    // are scaled about the anchor, and the anchor maps to itself.
    transform.translate(this.xs[0], this.ys[0]);
    transform.scale(scale, scale);
    transform.translate(-this.xs[0], -this.ys[0]);

    for (int index = 0; index < this.viewport.getShapes().size(); ++index) {
      final Theme theme = (Theme) this.viewport.getShapes().get(index);
      // Every theme is transformed, through its locked objects when the selection is locked and
      // through its selection otherwise.
      if (SelectionManager.isLocked()) {
        theme.transformLocked(transform);
      } else {
        theme.transformSelection(transform);
      }
    }

    updateCanvas();

    // Re-armed so the next drag picks a new anchor.
    this.ready = true;
  }// end of redrawOverlay

  /** Returns the resize cursor for the scale mode. */
  public final Cursor getCursor() {
    return new Cursor(Cursor.NE_RESIZE_CURSOR);
  }// end of getCursor

  /** Returns the tool name. */
  public final String getName() {
    return "scale";
  }// end of getName

  /** Returns the canvas mode for the scale operation. */
  public final int getMode() {
    return 10;
  }// end of getMode

  /**
   * Builds a preview shape combining scaled copies of the buffered vertices with the
   * buffered path.
   *
   * @param x0 anchor x
   * @param y0 anchor y
   * @param x1 current x
   * @param y1 current y
   *
   * @return the preview shape
   */
  public static Shape createPreviewShape(final double x0, final double y0, final double x1,
      final double y1) {

    final Bounds bounds = ShapeBuffer.getCurrentBounds();
    final double dragLength = Math.sqrt(Math.pow(x1 - x0, 2.0) + Math.pow(y1 - y0, 2.0));
    // Here the diagonal comes straight from the buffered bounds' width and height.
    final double scale =
        dragLength / Math.sqrt(Math.pow(bounds.width, 2.0) + Math.pow(bounds.height, 2.0));
    final AffineTransform transform = new AffineTransform();

    transform.translate(x0, y0);
    transform.scale(scale, scale);
    transform.translate(-x0, -y0);

    final GeneralPath path = new GeneralPath();
    final Vector<?> points = ShapeBuffer.getPoints();
    for (int index = 0; index < points.size(); ++index) {
      final Point2D transformedPoint =
          transform.transform((Point2D) points.get(index), new Point2D.Float());
      // Each vertex is marked by a 3 by 3 ellipse starting 1 unit up and left. Example: (10,10)
      // spans (9,9) to (12,12).
      final Ellipse2D ellipse =
          new Ellipse2D.Double(transformedPoint.getX() - 1.0, transformedPoint.getY() - 1.0,
              3.0, 3.0);
      path.append(ellipse, false);
    }

    // A copy of the buffered path is transformed, so the buffer itself is left as it was.
    final GeneralPath shape = new GeneralPath(ShapeBuffer.getPath());
    shape.transform(transform);
    // The markers are already transformed, so they are appended after the path's transform to
    // avoid scaling them twice.
    shape.append(path, false);

    return shape;
  }// end of createPreviewShape
} // end of ScaleTool
