package draw4free.dataentry;

import draw4free.frame.Application;
import draw4free.frame.DrawControl;
import draw4free.tools.DrawObject;
import draw4free.tools.DrawTool;
import draw4free.tools.GGroup;
import draw4free.tools.SelectionManager;
import draw4free.tools.Tool;

import java.awt.Cursor;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Splits a single selected {@link draw4free.tools.GGroup} into its child objects and
 * passes the children, keyed by their index in the theme, to the application panel.
 */
public final class ExplodeTool extends DrawTool implements Tool {
  /**
   * Acts only when exactly one GGroup is selected; otherwise it returns and leaves the tool
   * unchanged.
   */
  public static void explodeGroup() {
    final DrawObject[] objects = SelectionManager.getCurves();
    if (objects == null || objects.length != 1 || !(objects[0] instanceof GGroup)) {
      return;
    }

    // Collect the children BEFORE dissolving the group.
    final List<?> children = ((GGroup) objects[0]).getChildren();
    // Children are flagged ungrouped before the group is removed from its layer.
    for (int index = 0; index < children.size(); ++index) {
      ((DrawObject) children.get(index)).setGrouped(false);
    }
    objects[0].getLayer().removeGroup((GGroup) objects[0], false);
    Application.getInstance().getControl().getSelectionManager().clearSelection();

    // Map each child's index in the theme to the child.
    final Hashtable<Integer, DrawObject> table = new Hashtable<Integer, DrawObject>();
    for (int index = 0; index < children.size(); ++index) {
      // Indices come from the group's layer after removal. Equal indices would collapse to one
      // table entry.
      final int layerIndex = objects[0].getLayer().getObjectIndex((DrawObject) children.get(index));
      table.put(new Integer(layerIndex), (DrawObject) children.get(index));
    }

    // Sort the child indices.
    final Object[] keysArray = table.keySet().toArray();
    // The keys are Integers, so they sort ascending in layer order.
    Arrays.sort(keysArray);

    Application.getShapeView().updateList(table, keysArray);

    DrawControl.getInstance().selectTool("select");
  } // end of explodeGroup

  /** Returns the wait cursor for the explode mode. */
  public final Cursor getCursor() {
    return new Cursor(Cursor.WAIT_CURSOR);
  }// end of getCursor

  /** Returns the tool name. */
  public final String getName() {
    return "explode";
  }// end of getName

  /** Returns the canvas mode for the explode operation. */
  public final int getMode() {
    return -1;
  }// end of getMode
} // end of ExplodeTool
