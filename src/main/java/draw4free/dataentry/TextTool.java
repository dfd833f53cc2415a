package draw4free.dataentry;

import draw4free.frame.Application;
import draw4free.frame.ListEditor;
import draw4free.tools.DrawTool;
import draw4free.tools.GPoint;
import draw4free.tools.GText;
import draw4free.tools.Tool;

import java.awt.Cursor;

/**
 * Creates a text object at the clicked location. The user is prompted to enter the
 * text content via a list editor dialog.
 */
public final class TextTool extends DrawTool implements Tool {
  /**
   * Does all the work on one click: checks the coordinates, asks for text, and adds a GText.
   * Cancelled, empty or all-blank input adds nothing.
   */
  public final void drawFinal() {

    final double x = this.selection.getWorldPoint().x;
    final double y = this.selection.getWorldPoint().y;

    if (!TextTool.isValidCoordinate(x, y)) {
      return;
    }

    final Application app = Application.getInstance();

    // Open the plain-text editor.
    final String[] input = ListEditor.showList(app, "Text Editor", "");
    if (input == null || input.length == 0) {
      return;
    }

    // Check if input is blank
    boolean isBlank = true;
    // One non-blank line is enough, and blank lines are then kept as entered.
    for (int i = 0; i < input.length; i++) {
      if (!input[i].trim().equals("")) {
        isBlank = false;
        break;
      }
    }

    if (isBlank) {
      return;
    }

    setKind("text");
    final GText text = new GText(0, getCurrentLayer(), x,
        y, input, this.style);
    getCurrentLayer().addObject(text);
  }// end of drawFinal

  /**
   * Both coordinates must pass GPoint.isInvalid before any dialog opens.
   */
  private static final boolean isValidCoordinate(final double x, final double y) {
    if (GPoint.isInvalid(x)) {
      return false;
    }
    if (GPoint.isInvalid(y)) {
      return false;
    }
    return true;
  }

  /** Returns the cursor for the text mode. */
  public final Cursor getCursor() {
    return new Cursor(Cursor.CROSSHAIR_CURSOR);
  }// end of getCursor

  /** Returns the tool name. */
  public final String getName() {
    return "text";
  } // end of getName

  /** Returns the canvas mode for text editing. */
  public final int getMode() {
    return -1;
  } // end of getMode
} // end of TextTool
