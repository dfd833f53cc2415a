/*
 * Builds the main panel and publishes it through static accessors. The constructor registers
 * itself as the instance and creates the shared History and ShapeView, then the status bar, the
 * canvas with its Theme and the toolbars. The ten file and edit actions are made once into a table
 * shared by the edit toolbar and the main toolbar. After shutdown clears the statics, getInstance,
 * history and getShapeView return null.
 */
package draw4free.frame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import draw4free.actions.ToolAction;
import draw4free.tools.Theme;
import draw4free.tools.ViewerPanel;

/*
 * The window content: the toolbars, the status bar, the canvas and the shape view
 */
public class Application extends JPanel {
  private static final long serialVersionUID = 110L;

  private static Application instance;
  private static History history;
  private static ShapeView shapeView;

  public DrawControl control;
  public StatusToolBar statusBar;
  private ViewerPanel view;

  public Application() {
    // The instance is set first, so code running later can reach this panel through getInstance.
    instance = this;
    history = new History();
    shapeView = new ShapeView();
    control = DrawControl.getInstance();

    // the status bar first: the canvas listens to its coordinate display
    statusBar = new StatusToolBar();
    view = new ViewerPanel();
    // The Theme becomes the canvas's first shape, which ToolAction reads back as index 0.
    view.addShape(new Theme());

    Hashtable actions = new Hashtable();
    String[] names = {"New", "Open", "Save", "Fit All", "Clear", "Cut", "Copy", "Paste", "Group", "Ungroup"};
    for (int i = 0; i < names.length; i++) {
      actions.put(names[i], new ToolAction(names[i]));
    }

    JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    north.add(new EditToolBar(actions));
    north.add(new BooleanToolBar());
    JScrollPane list = new JScrollPane(shapeView);
    // The shape list is 140 pixels wide; a height of 0 leaves its height to the BorderLayout.
    list.setPreferredSize(new Dimension(140, 0));
    JPanel center = new JPanel(new BorderLayout());
    center.add(view, BorderLayout.CENTER);
    center.add(list, BorderLayout.EAST);

    setLayout(new BorderLayout());
    add(north, BorderLayout.NORTH);
    add(new MainToolBar(actions), BorderLayout.WEST);
    add(center, BorderLayout.CENTER);
    add(new StyleToolBar(), BorderLayout.EAST);
    add(statusBar, BorderLayout.SOUTH);
    setPreferredSize(new Dimension(1000, 720));
  }

  public static Application getInstance() {
    return instance;
  }

  public static History history() {
    return history;
  }

  public static ShapeView getShapeView() {
    return shapeView;
  }

  public static void shutdown() {
    instance = null;
    history = null;
    shapeView = null;
  }

  public DrawControl getControl() {
    return control;
  }

  public ViewerPanel getView() {
    return view;
  }
}
