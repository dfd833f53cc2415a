/*
 * Lists objects and reports the one the user selects to the shared SelectionDispatcher, which
 * repaints the view. addShape appends a theme. updateList replaces all entries with the values the
 * table maps the given keys to, in key order.
 */
package draw4free.frame;

import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import draw4free.tools.Theme;

/*
 * Lists the themes of the view, or the children an ungroup gave back
 */
public class ShapeView extends JList {
  private DefaultListModel entries = new DefaultListModel();

  public ShapeView() {
    setModel(entries);
    addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // getSelectedValue is the first selected entry, or null when nothing is selected, so
        // clearing the list also resets the current object.
        SelectionDispatcher.getInstance().setCurrent(getSelectedValue());
      }
    });
  }

  public void addShape(Theme t) {
    entries.addElement(t);
  }

  public void updateList(Hashtable table, Object[] keys) {
    entries.clear();
    for (int i = 0; i < keys.length; i++) {
      // A key missing from the table adds a null entry.
      entries.addElement(table.get(keys[i]));
    }
  }

  public int getSelectionCount() {
    return getSelectedIndices().length;
  }
}
