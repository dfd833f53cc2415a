/*
 * Hosts the drawing application as an applet that can also run on its own in a Frame through main
 * and launch. init builds the static settings table, adds an Application to the content pane and
 * then calls registerTools. registerTools sends the starting style and option values through
 * setOption and fills the first tool group. setOption copies each value into static fields of the
 * styling and tool classes and records it in settings, and getOption reads it back, so settings
 * must exist before either is called. selectTool puts a registered tool into the application's
 * view, chosen by its lowercase name.
 */
package draw4free.frame;

import draw4free.dataentry.AddPointTool;
import draw4free.dataentry.ArcTool;
import draw4free.dataentry.CircleTool;
import draw4free.dataentry.CurveTool;
import draw4free.dataentry.DeletePointTool;
import draw4free.dataentry.EllipseTool;
import draw4free.dataentry.GroupTool;
import draw4free.dataentry.LineTool;
import draw4free.dataentry.MirrorTool;
import draw4free.dataentry.PointTool;
import draw4free.dataentry.PolygonTool;
import draw4free.dataentry.PolylineTool;
import draw4free.dataentry.RectangleTool;
import draw4free.dataentry.RotateTool;
import draw4free.dataentry.ScaleTool;
import draw4free.styling.LineStyleBeanInfo;
import draw4free.styling.PolygonStyleBeanInfo;
import draw4free.styling.SelectionStyle;
import draw4free.styling.TextStyleBeanInfo;
import draw4free.tools.CoordinateDisplay;
import draw4free.tools.DrawTool;
import draw4free.tools.GArcBeanInfo;
import draw4free.tools.GCircleBeanInfo;
import draw4free.tools.GCurveBeanInfo;
import draw4free.tools.GEllipseBeanInfo;
import draw4free.tools.GGroupBeanInfo;
import draw4free.tools.GPointBeanInfo;
import draw4free.tools.GPolygonBeanInfo;
import draw4free.tools.GPolylineBeanInfo;
import draw4free.tools.GTextBeanInfo;
import draw4free.tools.Highlight;
import draw4free.tools.MultiLayerBeanInfo;
import draw4free.tools.PanTool;
import draw4free.tools.SelectTool;
import draw4free.tools.SelectionManager;
import draw4free.tools.ShapeContainer;
import draw4free.tools.Theme;
import draw4free.tools.Tool;
import draw4free.tools.ZoomInTool;
import draw4free.tools.ZoomOutTool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JApplet;

public class DrawControl extends JApplet implements DefaultSettings
{
  private static final long serialVersionUID = 110L;

  /**
   * Static, so every DrawControl shares the one Application created by the latest init; destroy
   * clears it.
   */
  private static Application application;
  
  /**
   * Keyed by option id: colorFill, colorOutline and stroke hold the shared DrawTool.defaultStyle
   * object, font, numberOfSides, percentOfStar and polynomSelected hold the value passed in, and
   * options holds the nested option table. Null until init runs and again after destroy.
   */
  public static Hashtable settings;
  
  /**
   * Only index 0 is created and filled here; it holds every registered tool in registration order,
   * and selectTool searches it.
   */
  Vector[] toolGroups = new Vector[5];
 
  /**
   * Read by defaultOptions when an options table is built, and overwritten from the
   * takeDefaultTextStyle entry whenever setOption receives an options table.
   */
  public static boolean takeDefaultTextStyle = true;
  
  //=============================================================================
  
  // here we add beaninfo objects 
  Vector beanInfos = new Vector();
  /**
   * Each call appends a fresh set of thirteen bean info objects, so calling it again, as a second
   * init would, leaves duplicates in beanInfos.
   */
  public final void addBeanInfos() {
    beanInfos.add(new MultiLayerBeanInfo());
    beanInfos.add(new GArcBeanInfo());
    beanInfos.add(new GCircleBeanInfo());
    beanInfos.add(new GEllipseBeanInfo());
    beanInfos.add(new GPolygonBeanInfo());
    beanInfos.add(new GPolylineBeanInfo());
    beanInfos.add(new GPointBeanInfo());
    beanInfos.add(new GCurveBeanInfo());
    beanInfos.add(new GTextBeanInfo());
    beanInfos.add(new GGroupBeanInfo());
    beanInfos.add(new LineStyleBeanInfo());
    beanInfos.add(new PolygonStyleBeanInfo());
    beanInfos.add(new TextStyleBeanInfo());
  }
  
  //=============================================================================
  
  static DrawControl instance;
  
  //=============================================================================
  
  private static Hashtable defaultOptions() {
    // Builds a new table on every call, so each init gets its own options table; setOption later
    // applies these entries to the static fields they control.
    Hashtable hashtable = new Hashtable();
    hashtable.put("snap",new Boolean(false));
    hashtable.put("grip_size",new Integer(5));
    hashtable.put("precision",new Integer(5));
    hashtable.put("selection_type",new String("geometry"));
    hashtable.put("show_dimension",new Boolean(true));
    hashtable.put("x_min",DefaultSettings.X_MIN);
    hashtable.put("x_max",DefaultSettings.X_MAX);
    hashtable.put("y_min",DefaultSettings.Y_MIN);
    hashtable.put("y_max",DefaultSettings.Y_MAX);
    hashtable.put("highlight_size",new Integer(5));
    // Captures the current static flag, so a value set by an earlier options table carries into
    // the new one.
    hashtable.put("takeDefaultTextStyle",new Boolean(takeDefaultTextStyle));
    // Selection outlines default to a dashed blue line with fill turned off, although a blue fill
    // color is still set.
    SelectionStyle shared = new SelectionStyle();
    shared.setFillEnabled(false);
    shared.setLineEnabled(true);
    shared.setFillColor(DefaultSettings.blueColor);
    shared.setLineColor(DefaultSettings.blueColor);
    shared.setStroke(DefaultSettings.dashedStroke);
    hashtable.put("selection_style",shared);
    return hashtable;
  }
  
  //=============================================================================
  
  public void destroy() {
    // Clears the static Application and settings, so after this any setOption or getOption on a
    // known id throws a NullPointerException until init runs again.
    application = null;
    Application.shutdown();
    settings = null;
    toolGroups = null;
    // Only a request; the collector may or may not run.
    System.gc();
  }
  
  public void init() {
    // add all beaninfos        
    addBeanInfos();
    
    // create the settings
    settings = new Hashtable();
    // The options table must be in settings before registerTools runs, because registerTools
    // passes settings.get("options") back to setOption.
    settings.put("options",defaultOptions());
    // Must exist before registerTools adds tools to it; the other four slots stay null.
    toolGroups[0] = new Vector();
      
    // add application to applet
    Container cp = getContentPane();
    application = new Application();
    cp.add(application);

    // here tools are registered for further uses
    registerTools();
  }
  
  //=============================================================================
  
  public final void registerTools() {
    // Each value goes through setOption so it reaches both settings and its static target.
    // selectTool later casts numberOfSides and percentOfStar to Integer and polynomSelected to
    // Boolean, so those defaults must have those types.
    setOption("colorFill",DefaultSettings.lightGrayColor);
    setOption("colorOutline",DefaultSettings.blackColor);
    setOption("font",DefaultSettings.defaultFont);
    setOption("numberOfSides",DefaultSettings.SIDES);
    setOption("polynomSelected",DefaultSettings.POLYNOM_SELECTED);
    setOption("percentOfStar",DefaultSettings.STAR_PERCENT);
    setOption("stroke",DefaultSettings.defaultStroke);
    // Reapplies the default options table, which sets handle size, selection tolerance, decimals,
    // selection mode, highlight size, snap and the shared selection style from its entries.
    setOption("options",settings.get("options"));
    
    // these are our data entry tools
    toolGroups[0].add(new ZoomInTool());
    // Registration order is the search order in selectTool; every entry must also be a DrawTool,
    // because selectTool casts each one.
    toolGroups[0].add(new ZoomOutTool());
    toolGroups[0].add(new PanTool());
    toolGroups[0].add(new LineTool());
    toolGroups[0].add(new CircleTool());
    toolGroups[0].add(new EllipseTool()); 
    toolGroups[0].add(new ArcTool());
    toolGroups[0].add(new RectangleTool());
    toolGroups[0].add(new PointTool());
    toolGroups[0].add(new CurveTool());
    toolGroups[0].add(new SelectTool());
    toolGroups[0].add(new PolygonTool());
    toolGroups[0].add(new PolylineTool());
    toolGroups[0].add(new draw4free.dataentry.TextTool());
    toolGroups[0].add(new GroupTool());
    toolGroups[0].add(new RotateTool());
    toolGroups[0].add(new ScaleTool());
    toolGroups[0].add(new MirrorTool());
    toolGroups[0].add(new DeletePointTool());
    toolGroups[0].add(new AddPointTool());
  }
  
  //=============================================================================
  
  public final void selectTool(String name) {
    Application app = Application.getInstance();
    
    // activate the tool in tools vector
    for (int i = 0; i < toolGroups[0].size(); i++) {
      Tool tool = (Tool)toolGroups[0].elementAt(i);
      // The argument must already be lowercase, because only the tool's name is lowercased:
      // "polygon" matches a tool named Polygon, but "Polygon" matches nothing and leaves the
      // current tool in place. The loop does not stop at a match, so if two tools share a
      // lowercase name the later one is installed.
      if (name.equals(tool.getName().toLowerCase())) {
        app.getView().setTool(tool);
        app.statusBar.setToolIcon(tool.getName().toLowerCase());
      }
    }
    
    //Now set the tool parameters
    if ("polygon".equals(name)) {
      // Copies the current polygon settings into PolygonTool's static state each time the polygon
      // tool is chosen, so values changed through setOption take effect at the next selection.
      PolygonTool.setSides(((Integer)settings.get("numberOfSides")).intValue());
      PolygonTool.setStarPercent(((Integer)settings.get("percentOfStar")).intValue());
      PolygonTool.setPolygonSelected(((Boolean)settings.get("polynomSelected")).booleanValue());
    }
    // Runs on every selection, whatever name was given, and refreshes only the polyline, point,
    // ellipse and curve tools.
    for (int i = 0 ; i < toolGroups[0].size(); i++) {
      // Casts every registered tool, zoom and pan included, so a tool that is not a DrawTool
      // throws ClassCastException here.
      DrawTool drawTool = (DrawTool) toolGroups[0].get(i);
      if (drawTool instanceof PolylineTool || drawTool instanceof PointTool || drawTool instanceof EllipseTool || drawTool instanceof CurveTool) {
        drawTool.refresh();
      }
    }
    // Only the names of shape drawing tools trigger a repaint; zoom, pan, select, text, group and
    // the point editing tools do not.
    if (("line".equals(name)) || ("polyline".equals(name)) || ("polygon".equals(name)) || ("rectangle".equals(name)) || 
      ("circle".equals(name)) || ("ellipse".equals(name)) || ("arc".equals(name)) || ("curve".equals(name)) || ("point".equals(name))) {
      app.getView().repaint();
    }
  }
  
  //=============================================================================
  /**
   * get Status Text
   */
  public static String getStatusText() {
    Application app = Application.getInstance();
    // Concatenation with the empty string turns a null tool name into the text "null" instead of
    // failing, but a view with no tool throws.
    return "" + app.getView().getTool().getName();
  }
  
  //=============================================================================
  public static void resetSnap() {
    // Edits the shared options table in place, then passes it back through setOption, so every
    // entry and not only snap is reapplied; Theme.enabled ends up false.
    Hashtable ht = (Hashtable)getOption("options");
    ht.put("snap",new Boolean(false));
    setOption("options",ht);
  }
  
  //=============================================================================
  public static void setOption(String id, Object obj) {
    // colorFill is tested by its own if, so it also runs the else-if chain below, which matches
    // nothing further.
    if ("colorFill".equals(id)) {
      DrawTool.defaultStyle.setFillColor((Color)obj);
      // colorFill, colorOutline and stroke all store the same DrawTool.defaultStyle object, so
      // getOption for any of them reads the style's current state, including changes made under
      // another id.
      settings.put("colorFill",DrawTool.defaultStyle);
    }
    if ("colorOutline".equals(id)) {
      DrawTool.defaultStyle.setLineColor((Color)obj);
      settings.put("colorOutline",DrawTool.defaultStyle);
    }
    else if ("font".equals(id)) {
      DrawTool.defaultStyle.setFont((Font)obj);
      // The font is set on the default style and also stored as given, unlike the colors and the
      // stroke, which are stored through the style.
      settings.put("font",obj);
    }
    else if ("numberOfSides".equals(id)) {
      // Stored without checks; selectTool later casts this value to Integer.
      settings.put("numberOfSides",obj);
    }
    else if ("percentOfStar".equals(id)) {
      settings.put("percentOfStar",obj);
    }
    else if ("polynomSelected".equals(id)) {
      settings.put("polynomSelected",obj);
    }
    else if ("stroke".equals(id)) {
      DrawTool.defaultStyle.setStroke((BasicStroke)obj);
      settings.put("stroke",DrawTool.defaultStyle);
    }
    else if ("options".equals(id)) {
      // Each key is optional, and a missing key leaves its static fields unchanged. One entry can
      // set two fields: for example grip_size 5 sets both ShapeContainer.handleSize and
      // SelectionManager.tolerance to 5.
      Hashtable ht = (Hashtable)obj;
      if (ht.containsKey("grip_size")) ShapeContainer.handleSize = ((Integer)ht.get("grip_size")).intValue();
      if (ht.containsKey("grip_size")) SelectionManager.tolerance = ((Integer)ht.get("grip_size")).intValue();
      if (ht.containsKey("precision")) CoordinateDisplay.decimals = ((Integer)ht.get("precision")).intValue();
      if (ht.containsKey("precision")) PrecisionSettings.decimals = ((Integer)ht.get("precision")).intValue();
      if (ht.containsKey("selection_type")) SelectionManager.mode = ((String)ht.get("selection_type")).toString();
      if (ht.containsKey("takeDefaultTextStyle")) takeDefaultTextStyle = ((Boolean)ht.get("takeDefaultTextStyle")).booleanValue();
      if (ht.containsKey("highlight_size")) Highlight.size = ((Integer)ht.get("highlight_size")).intValue();
      if (ht.containsKey("highlight_size")) Theme.HANDLE_SIZE = ((Integer)ht.get("highlight_size")).intValue();
      if (ht.containsKey("snap")) Theme.enabled = ((Boolean)ht.get("snap")).booleanValue();
      if (ht.containsKey("selection_style")) Theme.setSharedStyle((SelectionStyle)ht.get("selection_style"));
      // The table itself is stored, not a copy, so later edits to it, as in resetSnap, change what
      // getOption returns but reach the static fields only when the table is passed back here.
      settings.put("options",obj);
    }
  }
  
  //=============================================================================
  
  public static Object getOption(String id) {
    // Unknown ids return null without touching settings; known ids read the settings table, so
    // they throw if called before init or after destroy.
    if ("colorFill".equals(id)) {
      // The stored value is the shared default style, so its current fill color is returned even
      // if it was changed directly on DrawTool.defaultStyle.
      SelectionStyle st = (SelectionStyle)settings.get("colorFill");
      return st.getFillColor();
    }
    if ("colorOutline".equals(id)) {  
      SelectionStyle st = (SelectionStyle)settings.get("colorOutline");
      return st.getLineColor();
    }
    else if ("font".equals(id)) {
      return settings.get("font");
    }
    else if ("numberOfSides".equals(id)) {
      return settings.get("numberOfSides");
    }
    else if ("percentOfStar".equals(id)) {
      return settings.get("percentOfStar");
    }
    else if ("polynomSelected".equals(id)) {
      return settings.get("polynomSelected");
    }
    else if ("stroke".equals(id)) {
      SelectionStyle st = (SelectionStyle)settings.get("stroke");
      return st.getStroke();
    }
    else if ("options".equals(id)) {
      // Returns the live table that setOption stored, not a copy.
      return (Hashtable)settings.get("options");
    }
    return null;
  }
  
  //=============================================================================
  
  public DrawControl() {
    // Each construction replaces the static instance, so getInstance returns the most recently
    // built applet, or null before any is built.
    instance = this;
  }
  
    public static synchronized DrawControl getInstance() {
      return instance;
    }

    public final SelectionManager getSelectionManager() {
      // Assumes the first shape in the view is a Theme and takes its selection manager from it;
      // any other first entry throws ClassCastException.
      return ((Theme)application.getView().getShapes().get(0)).getContext();
    }
    
    //=============================================================================

    public static void launch() {
      // create frame to put applet in
      Frame appletFrame = new Frame("Draw4Free");

      // create applet object
      DrawControl applet = new DrawControl();

      // initialize applet
      applet.init();

      // add applet to frame
      appletFrame.add(applet);
      // pack sizes the frame to the applet's preferred size, after init has filled the applet.
      appletFrame.pack();

      // terminate program when frame closed
      appletFrame.addWindowListener(
        new WindowAdapter()
        {
          public final void windowClosing(WindowEvent event)
          {
            // Closing the window ends the whole JVM; destroy is not called on the way out.
            System.exit(0);
          }
        }
      );

      // show frame
      appletFrame.setVisible(true);
    }

    public static void main(String[] args) {
      // Builds and shows the frame on the Swing event dispatch thread.
      javax.swing.SwingUtilities.invokeLater(DrawControl::launch);
    }
}
