/*
 * Turns toolbar presses into drawing commands. actionPerformed fetches the application, its
 * canvas, the Theme that Application adds as the canvas's first shape and that theme's root layer,
 * then branches on the command string, which is the icon name given to the constructor. File and
 * server commands go through SvgReader and SvgWriter, style commands store their choice with
 * DrawControl.setOption, and edit commands work on the SelectionManager selection. Any command not
 * matched is passed to DrawControl as a tool name. An IOException or NumberFormatException from
 * any branch ends in an error dialog titled with the action's name.
 */
package draw4free.actions;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import draw4free.dataentry.ExplodeTool;
import draw4free.dataentry.GroupTool;
import draw4free.frame.AboutDialog;
import draw4free.frame.Application;
import draw4free.frame.ColorChooserDialog;
import draw4free.frame.DrawControl;
import draw4free.frame.FontChooser;
import draw4free.frame.LayersDialogHost;
import draw4free.frame.ModalDialogHost;
import draw4free.frame.StrokeChooser;
import draw4free.frame.StyleOptionsDialog;
import draw4free.frame.TableEditor;
import draw4free.frame.TransformEvent;
import draw4free.styling.PolygonStyle;
import draw4free.styling.SelectionStyle;
import draw4free.styling.Style;
import draw4free.tools.DrawObject;
import draw4free.tools.DrawTool;
import draw4free.tools.GCurve;
import draw4free.tools.GGroup;
import draw4free.tools.GPoint;
import draw4free.tools.LayerEvent;
import draw4free.tools.MultiLayer;
import draw4free.tools.PathSegment;
import draw4free.tools.RootLayer;
import draw4free.tools.SelectionManager;
import draw4free.tools.Theme;
import draw4free.tools.ViewerPanel;
import draw4free.xml.SvgReader;
import draw4free.xml.SvgWriter;
import draw4free.xml.UrlPoster;

/*
 * A toolbar button: its name is the tooltip, icons/<name>.png the icon;
 * pressing it runs the command of that name or selects the tool of that name
 */
public class ToolAction extends AbstractAction {
  private static final long serialVersionUID = 110L;

  /**
   * The command string: the icon name, which can differ from the tooltip name when the
   * three-argument constructor is used; actionPerformed compares it with each known command.
   */
  private String command;

  public ToolAction(String name) {
    // Tooltip, icon and command share one name, e.g. "Save" loads icons/Save.png and runs the Save
    // branch.
    this(name, name, null);
  }

  public ToolAction(String name, String iconName, KeyStroke accel) {
    // The icon path is resolved relative to this class's package; a missing file gives a null icon
    // rather than an error, so the button still acts under its name.
    super(name, loadIcon("icons/" + iconName + ".png", name));
    putValue(SHORT_DESCRIPTION, name);
    putValue(ACCELERATOR_KEY, accel);
    putValue(ACTION_COMMAND_KEY, iconName);
    command = iconName;
  }

  /**
   * Returns null when the resource is absent, so callers must accept an action without an icon.
   */
  public static ImageIcon loadIcon(String path, String description) {
    URL url = ToolAction.class.getResource(path);
    return url == null ? null : new ImageIcon(url, description);
  }

  public void actionPerformed(ActionEvent e) {
    Application app = Application.getInstance();
    ViewerPanel view = app.getView();
    // Index 0 is the Theme that Application adds to the canvas at start-up; the cast fails if some
    // other shape comes first.
    Theme theme = (Theme)view.getShapes().get(0);
    MultiLayer root = (MultiLayer)theme.getRootLayer();
    try {
      if ("New".equals(command)) {
        empty(theme, root);
      } else if ("Open".equals(command)) {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(app) == JFileChooser.APPROVE_OPTION) {
          // the file is read before the drawing is touched
          byte[] file = Files.readAllBytes(chooser.getSelectedFile().toPath());
          empty(theme, root);
          new SvgReader().parseStream(new ByteArrayInputStream(file));
          // Refits the view to the newly loaded content.
          view.zoomAll(false);
        }
      } else if ("Save".equals(command)) {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(app) == JFileChooser.APPROVE_OPTION) {
          // The whole drawing is serialized as SVG and written in UTF-8, replacing the content of
          // an existing file.
          Files.writeString(chooser.getSelectedFile().toPath(), new SvgWriter().toXml(), StandardCharsets.UTF_8);
        }
      } else if ("save_server".equals(command) || "open_server".equals(command)) {
        String name = JOptionPane.showInputDialog(app, "Name of the drawing");
        // A cancelled prompt gives null and ends the command with nothing sent.
        if (name == null) {
          return;
        }
        // Form-encoded body: always the name, plus the SVG for a save; URLEncoder turns spaces
        // into '+' and reserved characters into %XX.
        String data = "name=" + URLEncoder.encode(name, "UTF-8");
        if ("save_server".equals(command)) {
          data += "&svg=" + URLEncoder.encode(new SvgWriter().toXml(), "UTF-8");
        }
        // the whole answer is read before the drawing is touched
        byte[] answer;
        // The server address is the draw4free.server system property; if it is unset, new URL
        // throws MalformedURLException, an IOException that reaches the error dialog.
        // try-with-resources closes the response stream even when reading fails.
        try (InputStream in = new UrlPoster(new URL(System.getProperty("draw4free.server"))).post(data)) {
          answer = in.readAllBytes();
        }
        // A save ignores the answer; an open parses it as SVG and replaces the drawing with it.
        if ("open_server".equals(command)) {
          empty(theme, root);
          new SvgReader().parseStream(new ByteArrayInputStream(answer));
          view.zoomAll(false);
        }
      } else if ("Fit All".equals(command)) {
        view.zoomAll(false);
      } else if ("select_style".equals(command) || "select_geom".equals(command)) {
        // The selection type is written into the shared options table and the table is set back
        // before the select tool is chosen, so both buttons pick the same tool and differ only in
        // this value.
        Hashtable options = (Hashtable)DrawControl.getOption("options");
        options.put("selection_type", "select_style".equals(command) ? "style" : "geometry");
        DrawControl.setOption("options", options);
        DrawControl.getInstance().selectTool("select");
      } else if ("layers".equals(command)) {
        Hashtable hidden = LayersDialogHost.showLayersDialog(app, "Layers", theme.getRegistry(), theme.getLayers());
        // null means the dialog was cancelled; otherwise the table of hidden layers replaces the
        // registry options, and the registry fires a change with code 2.
        if (hidden != null) {
          theme.getRegistry().setOptions(hidden);
          theme.getRegistry().fireChange(2);
        }
      } else if ("options".equals(command)) {
        options(app, root);
      } else if ("line_style".equals(command)) {
        Stroke stroke = StrokeChooser.chooseStroke(app, "Line Style", (Stroke)DrawControl.getOption("stroke"));
        // A null stroke or font means the chooser was cancelled, and the current option stays.
        if (stroke != null) {
          DrawControl.setOption("stroke", stroke);
        }
      } else if ("text_style".equals(command)) {
        Font font = FontChooser.chooseFont(app, "Text Style", "", (Font)DrawControl.getOption("font"));
        if (font != null) {
          DrawControl.setOption("font", font);
          app.statusBar.showFont(font);
        }
      } else if ("color".equals(command)) {
        colors(app);
      } else if ("move".equals(command)) {
        // Each of the first two entries is parsed as a double, so non-numeric input throws
        // NumberFormatException and reaches the error dialog with nothing moved.
        Object[] entry = ModalDialogHost.showDialog(app, "Move (dx, dy)", true, 1, 2);
        if (entry != null) {
          double dx = Double.parseDouble(entry[0].toString());
          double dy = Double.parseDouble(entry[1].toString());
          // Entries "10" and "-5" give a translation of (10, -5), handed to the view's
          // transformAll.
          view.transformAll(new TransformEvent(app, 0, AffineTransform.getTranslateInstance(dx, dy)));
        }
      } else if ("Clear".equals(command)) {
        theme.applyDeletion();
      } else if ("Copy".equals(command) || "Cut".equals(command)) {
        // With nothing selected, Copy and Cut do nothing, and the RootLayer instance keeps what it
        // held before.
        if (!SelectionManager.isSelectionEmpty()) {
          // The RootLayer instance serves as clipboard: the selected shapes are loaded into it
          // here, and Paste copies its content into the root layer.
          RootLayer.getInstance().loadCurves(selection());
          if ("Cut".equals(command)) {
            // Cut deletes only after the copy, so the shapes are still in the layer when they are
            // collected.
            theme.applyDeletion();
          }
        }
      } else if ("Paste".equals(command)) {
        RootLayer.getInstance().copyTo(root);
      } else if ("Group".equals(command)) {
        GroupTool.groupSelection();
      } else if ("Ungroup".equals(command)) {
        ExplodeTool.explodeGroup();
      } else if ("Union".equals(command) || "Subtract".equals(command) || "Intersect".equals(command)
          || "ExclusiveOR".equals(command)) {
        // Combining needs a selection, since combine reads shapes[0].
        if (!SelectionManager.isSelectionEmpty()) {
          combine(theme, root);
        }
      } else if ("about".equals(command)) {
        new AboutDialog(app, "About Draw4Free");
      } else {
        // Any other command is a tool name, e.g. "select" or "line", that DrawControl switches to.
        DrawControl.getInstance().selectTool(command);
      }
    } catch (IOException | NumberFormatException ex) {
      // The message is the exception's toString and the title the action's name; exceptions of
      // other kinds are not caught here.
      JOptionPane.showMessageDialog(app, ex.toString(), (String)getValue(NAME), JOptionPane.ERROR_MESSAGE);
    }
  }

  // the selected shapes of the selected layer
  private static DrawObject[] selection() {
    // The selected indices are looked up in the base layer of the selected layer.
    return SelectionManager.getSelectedLayer().getBaseLayer().findShapes(SelectionManager.getSelectedIndices());
  }

  // empties the drawing: no selection, no shapes, no sub-layers
  private void empty(Theme theme, MultiLayer root) {
    // The selection is cleared first, so it refers to none of the shapes about to be removed.
    theme.getContext().clearSelection();
    Vector shapes = root.getBaseLayer().copyShapes();
    root.removeObjects((DrawObject[])shapes.toArray(new DrawObject[shapes.size()]));
    // Layer 0 is kept, and each pass removes whatever sits at index 1; with layers [A, B, C], B
    // goes, then C.
    while (root.getLayers().size() > 1) {
      root.removeLayer((MultiLayer)root.getLayers().get(1));
    }
    root.setLayerName(null);
    // A LayerEvent with code 1 is sent to the root after the structure has changed, as options and
    // combine also do.
    root.onLayerEvent(new LayerEvent(this, 1));
  }

  // the preferences dialog works on a copy; Cancel also undoes its changes to the selection style
  private void options(Application app, MultiLayer root) {
    Hashtable options = (Hashtable)DrawControl.getOption("options");
    SelectionStyle style = (SelectionStyle)options.get("selection_style");
    // The current colour and stroke are kept so a cancel can put them back on the shared selection
    // style.
    Color color = style.getLineColor();
    Stroke stroke = style.getStroke();
    // The editor gets a shallow copy of the table: the SelectionStyle inside is the same object,
    // which is why its colour and stroke are restored by hand on cancel.
    Hashtable chosen = TableEditor.showTable(app, "Options", new Hashtable(options));
    if (chosen == null) {
      style.setLineColor(color);
      // The saved stroke must be a BasicStroke for this cast.
      style.setStroke((BasicStroke)stroke);
      return;
    }
    // On OK, the edited table replaces the options, and the root is refreshed by a layer event.
    DrawControl.setOption("options", chosen);
    root.onLayerEvent(new LayerEvent(this, 1));
  }

  // outline or fill, or none of them, then the colour
  private static void colors(Application app) {
    // Either colour may be null, meaning no outline or no fill; the dialog is told which of them
    // are currently off.
    Color outline = (Color)DrawControl.getOption("colorOutline");
    Color fill = (Color)DrawControl.getOption("colorFill");
    // closing the dialog by its window leaves the result at 0, as Cancel does
    StyleOptionsDialog.setResult(0);
    new StyleOptionsDialog(app, "Color", true, outline == null, fill == null, false);
    // The result is static state that the modal dialog sets before it closes, which is why it is
    // reset before the dialog is built.
    int result = StyleOptionsDialog.getResult();
    if (result == 0) {
      return;
    }
    // The result is a bit set: 4 removes the outline and wins over 1, which opens the outline
    // chooser; 8 and 2 do the same for the fill. For example, 9 (8|1) removes the fill and asks
    // only for the outline colour.
    if ((result & 4) != 0) {
      outline = null;
    } else if ((result & 1) != 0) {
      outline = chooseColor(app, "Outline Color", outline);
    }
    if ((result & 8) != 0) {
      fill = null;
    } else if ((result & 2) != 0) {
      fill = chooseColor(app, "Fill Color", fill);
    }
    // Both options are written even when one was left alone, and the status bar shows the pair.
    DrawControl.setOption("colorOutline", outline);
    DrawControl.setOption("colorFill", fill);
    app.statusBar.setColors(outline, fill);
  }

  /**
   * Shows a modal JColorChooser dialog; only OK runs the listener, so Cancel or closing the window
   * returns the colour passed in.
   */
  private static Color chooseColor(Component parent, String title, Color color) {
    final ColorChooserDialog chooser = new ColorChooserDialog(color);
    // A one-element array lets the anonymous listener store the choice, since it can only capture
    // final locals.
    final Color[] chosen = {color};
    JColorChooser.createDialog(parent, title, true, chooser, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chosen[0] = chooser.getColor();
      }
    }, null).setVisible(true);
    return chosen[0];
  }

  // replaces the selected shapes by one curve: their union, difference, intersection or exclusive or
  private void combine(Theme theme, MultiLayer root) {
    MultiLayer layer = SelectionManager.getSelectedLayer();
    DrawObject[] shapes = selection();
    // The operation folds left: the first selected shape is the base, and each later one is
    // applied in selection order, so Subtract on A, B, C gives (A - B) - C.
    Area area = area(shapes[0]);
    for (int i = 1; i < shapes.length; i++) {
      Area next = area(shapes[i]);
      if ("Union".equals(command)) {
        area.add(next);
      } else if ("Subtract".equals(command)) {
        area.subtract(next);
      } else if ("Intersect".equals(command)) {
        area.intersect(next);
      } else {
        // Only ExclusiveOR reaches this branch, because actionPerformed calls combine for the four
        // boolean commands alone.
        area.exclusiveOr(next);
      }
    }
    Vector nodes = new Vector();
    double[] c = new double[6];
    // x and y track the current pen point, which the quadratic conversion needs as the curve's
    // start.
    double x = 0;
    double y = 0;
    // A null transform walks the area in its own coordinates; each segment becomes one
    // PathSegment.
    for (PathIterator it = area.getPathIterator(null); !it.isDone(); it.next()) {
      switch (it.currentSegment(c)) {
        case PathIterator.SEG_MOVETO:
          nodes.add(PathSegment.moveTo(new GPoint(c[0], c[1])));
          x = c[0];
          y = c[1];
          break;
        case PathIterator.SEG_LINETO:
          nodes.add(PathSegment.lineTo(new GPoint(c[0], c[1])));
          x = c[0];
          y = c[1];
          break;
        // The cubic's control points lie two thirds of the way from each end toward the quadratic
        // control point. From (0,0) with control (3,3) and end (6,0), they are (2,2) and (4,2).
        case PathIterator.SEG_QUADTO:
          // the same curve as a cubic
          nodes.add(PathSegment.curveTo(new GPoint(x + 2 * (c[0] - x) / 3, y + 2 * (c[1] - y) / 3),
              new GPoint(c[2] + 2 * (c[0] - c[2]) / 3, c[3] + 2 * (c[1] - c[3]) / 3), new GPoint(c[2], c[3])));
          x = c[2];
          y = c[3];
          break;
        case PathIterator.SEG_CUBICTO:
          nodes.add(PathSegment.curveTo(new GPoint(c[0], c[1]), new GPoint(c[2], c[3]), new GPoint(c[4], c[5])));
          x = c[4];
          y = c[5];
          break;
        // The only segment type left is SEG_CLOSE, which becomes a close segment.
        default:
          nodes.add(PathSegment.closeSegment());
      }
    }
    // The original shapes are removed from the layer they were selected in, even when the result
    // is empty.
    theme.getContext().clearSelection();
    layer.removeObjects(shapes);
    // An empty area, such as the intersection of two disjoint shapes, yields no nodes, so the
    // shapes vanish with no replacement.
    if (!nodes.isEmpty()) {
      // a text or a point has no style of a closed shape: the curve then takes the current one
      Style style = shapes[0].getStyle() instanceof PolygonStyle ? shapes[0].getStyle() : DrawTool.defaultStyle.copy();
      layer.appendObject(new GCurve(0, layer, (PathSegment[])nodes.toArray(new PathSegment[nodes.size()]),
          style), true);
    }
    root.onLayerEvent(new LayerEvent(this, 1));
  }

  // a group takes part through its members' shapes
  private static Area area(DrawObject shape) {
    if (!(shape instanceof GGroup)) {
      return new Area(shape.getShape());
    }
    // A group's area is the union of its children, found recursively through nested groups; an
    // empty group gives an empty Area.
    Area area = new Area();
    for (Object child : ((GGroup)shape).getChildren()) {
      area.add(area((DrawObject)child));
    }
    return area;
  }
}
