package draw4free.dataentry;

import draw4free.frame.Application;
import draw4free.tools.DrawObject;
import draw4free.tools.DrawTool;
import draw4free.tools.GGroup;
import draw4free.tools.MultiLayer;
import draw4free.tools.SelectionManager;
import draw4free.tools.Tool;

import java.awt.Cursor;

/**
 * Joins the selected objects into one {@link draw4free.tools.GGroup}; the inverse of
 * {@link ExplodeTool}.
 */
public final class GroupTool extends DrawTool implements Tool {
  public static void groupSelection() {
    final DrawObject[] objects = SelectionManager.getCurves();
    // No selection, or fewer than two objects, leaves everything unchanged.
    if (objects == null || objects.length < 2) {
      return;
    }

    // The selection lies in one layer; the group goes into it and hides the children.
    final MultiLayer layer = SelectionManager.getSelectedLayer();
    // The group takes a copy of the default style, not the styles of its members.
    final GGroup group = new GGroup(0, layer, objects, defaultStyle.copy());
    layer.addObject(group);

    // The selection is cleared after grouping, so it no longer names the grouped objects.
    Application.getInstance().getControl().getSelectionManager().clearSelection();
  } // end of groupSelection

  /** Returns the wait cursor for the group mode. */
  public final Cursor getCursor() {
    return new Cursor(Cursor.WAIT_CURSOR);
  }// end of getCursor

  /** Returns the tool name. */
  public final String getName() {
    return "group";
  }// end of getName

  /** Returns the canvas mode for the group operation. */
  public final int getMode() {
    return -1;
  }// end of getMode
} // end of GroupTool
