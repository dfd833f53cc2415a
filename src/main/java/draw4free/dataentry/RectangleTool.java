package draw4free.dataentry;

import draw4free.tools.DrawTool;
import draw4free.tools.GPoint;
import draw4free.tools.GPolygon;
import draw4free.tools.Tool;

import java.awt.Cursor;

/**
 * Draws a rectangle from a start point to an end point.
 */
public final class RectangleTool extends DrawTool implements Tool {

  private boolean awaitingStart = true;
  /**
   * Corner count of every rectangle.
   */
  private static int cornerCount = 4;

  GPoint anchor;

  /**
   * Records the anchor point on the first call.
   */
  public final void drawFinal() {

    if (this.awaitingStart) {
      this.anchor = new GPoint(this.selection.getWorldPoint().x, this.selection.getWorldPoint().y);
      this.awaitingStart = false;
    }

    super.drawFinal();
  }// end of drawFinal

  /**
   * Creates the rectangle polygon from the anchor to the current point and adds it to the
   * theme.
   */
  public final void redrawOverlay() {

    final GPoint end;

    // Cleared before the zero-size check, so the next drawFinal takes a new anchor even when
    // nothing is drawn.
    this.awaitingStart = true;
    end = new GPoint(this.selection.getWorldPoint().x, this.selection.getWorldPoint().y);

    // Anchor equal to the end point produces no rectangle.
    if (new GPoint(this.anchor.x, this.anchor.y).isAt(end)) {
      return;
    }

    setKind("polygon");

    final double[] xs = new double[RectangleTool.cornerCount];
    final double[] ys = new double[RectangleTool.cornerCount];

    // Corners 0..3 are (minX,maxY), (maxX,maxY), (maxX,minY) and (minX,minY) whatever the drag
    // direction. Example: anchor (5,1) and end (2,4) give (2,4), (5,4), (5,1), (2,1).
    xs[0] = Math.min(this.anchor.x, this.selection.getWorldPoint().x);
    ys[0] = Math.max(this.anchor.y, this.selection.getWorldPoint().y);
    xs[2] = Math.max(this.selection.getWorldPoint().x, this.anchor.x);
    ys[2] = Math.min(this.selection.getWorldPoint().y, this.anchor.y);
    xs[1] = xs[2];
    ys[1] = ys[0];
    xs[3] = xs[0];
    ys[3] = ys[2];

    final GPolygon rectangle =
        new GPolygon(0, getCurrentLayer(), xs, ys, RectangleTool.cornerCount, this.style);
    getCurrentLayer().addObject(rectangle);
  }// end of redrawOverlay

  /** Returns the cursor for the rectangle mode. */
  public final Cursor getCursor() {
    return new Cursor(Cursor.CROSSHAIR_CURSOR);
  }// end of getCursor

  /** Returns the tool name. */
  public final String getName() {
    return "rectangle";
  } // end of getName

  /** Returns the canvas mode for rectangle drawing. */
  public final int getMode() {
    return 2;
  } // end of getMode
} // end of RectangleTool
