package draw4free.dataentry;

import draw4free.tools.DrawTool;
import draw4free.tools.GPoint;
import draw4free.tools.GPolyline;
import draw4free.tools.Tool;

import java.awt.Cursor;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.util.Vector;

/**
 * Draws a multi-segment polyline through successive points. A zero-length first segment
 * resets the tool.
 */
public final class PolylineTool extends DrawTool implements Tool {

  private GPolyline polyline;
  /**
   * Static, so every instance and previewLine share one drawing state. Constructing a tool resets
   * it.
   */
  private static double[] xs;
  private static double[] ys;
  private static boolean first;

  /** x of the last recorded selection index, used by {@link #previewLine}. */
  static int lastX;

  /** y of the last recorded selection index, used by {@link #previewLine}. */
  static int lastY;

  /** Constructs a new polyline tool with clean state. */
  public PolylineTool() {
    refresh();
  }// end of PolylineTool

  /** Resets the tool state so the next click begins a fresh polyline. */
  public final void refresh() {
    // Slot 0 holds the start point and slot 1 the latest point; the first GPolyline is built from
    // both, with a count of 2.
    xs = new double[2];
    ys = new double[2];
    new Vector<Object>();
    first = true;
  }// end of refresh

  /** Records the start point while no polyline is in progress. */
  public final void drawFinal() {
    // The start is recorded only before the first segment; afterwards the polyline holds the
    // points.
    if (first) {
      xs[0] = this.selection.getWorldPoint().x;
      ys[0] = this.selection.getWorldPoint().y;
    }

    super.drawFinal();
  }// end of drawFinal

  /** Starts the polyline or appends the current point to it. */
  public final void redrawOverlay() {
    xs[1] = this.selection.getWorldPoint().x;
    ys[1] = this.selection.getWorldPoint().y;

    // Screen position of this point, from which previewLine draws the next rubber band.
    lastX = this.selection.getScreenPoint()[0];
    lastY = this.selection.getScreenPoint()[1];

    if (first) {
      // A zero-length first segment resets the tool and adds nothing.
      if (new GPoint(xs[0], ys[0]).isAt(new GPoint(xs[1], ys[1]))) {
        refresh();
        return;
      }

      setKind("polygon");

      this.polyline = new GPolyline(0, getCurrentLayer(), xs, ys, 2, this.style);
      first = false;
    } else {
      // The polyline is removed and re-added around each new point, so the addObject below serves
      // both the first and later points.
      getCurrentLayer().removeObject(this.polyline, true);
      this.polyline.addPoint(xs[1], ys[1]);
    }
    getCurrentLayer().addObject(this.polyline);
  }// end of redrawOverlay

  /** Returns the crosshair cursor for the polyline mode. */
  public final Cursor getCursor() {
    return new Cursor(Cursor.CROSSHAIR_CURSOR);
  }// end of getCursor

  /** Returns the tool name. */
  public final String getName() {
    return "polyline";
  }// end of getName

  /** Returns the canvas mode for polyline drawing. */
  public final int getMode() {
    return 7;
  }// end of getMode

  /**
   * Returns the preview line, starting at the given start point before the polyline
   * exists and at the last recorded point afterwards.
   *
   * @param startX x of the drag start point
   * @param startY y of the drag start point
   * @param currentX current cursor x
   * @param currentY current cursor y
   *
   * @return the preview shape
   */
  public static Shape previewLine(final int startX, final int startY,
      final int currentX, final int currentY) {

    final Line2D.Double line = new Line2D.Double();
    // Before the first segment the preview starts at the drag start, and afterwards at the last
    // recorded screen point.
    if (first) {
      line.setLine(startX, startY, currentX, currentY);
    } else {
      line.setLine(PolylineTool.lastX, PolylineTool.lastY, currentX, currentY);
    }

    return line;
  }// end of previewLine
} // end of PolylineTool
