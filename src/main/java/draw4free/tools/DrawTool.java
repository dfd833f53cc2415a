package draw4free.tools;

import draw4free.dataentry.ArcGeometry;
import draw4free.dataentry.CurveTool;
import draw4free.dataentry.EllipseTool;
import draw4free.dataentry.MirrorTool;
import draw4free.dataentry.PolygonTool;
import draw4free.dataentry.PolylineTool;
import draw4free.dataentry.RotateTool;
import draw4free.dataentry.ScaleTool;
import draw4free.styling.SelectionStyle;
import draw4free.styling.Style;
import draw4free.styling.TextStyle;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Base class of the canvas tools. The viewer passes every mouse event to
 * {@link #paint(Graphics,int)}, which calls the hook of that event: press
 * {@link #drawFinal()}, drag {@link #drawPreview()}, release
 * {@link #redrawOverlay()} then {@link #drawing()}, click {@link #drawExtra()}.
 * The default drag hook draws an XOR preview chosen by {@link #getMode()}.
 */
public abstract class DrawTool implements Tool {

	/** The mouse state of the viewer. */
	protected CanvasMouseHandler selection;

	/** The viewer the tool works on. */
	protected ViewerPanel viewport;

	/** The XOR graphics of the current event. */
	protected Graphics graphics;

	/** The style given to new shapes, made by {@link #setKind(String)}. */
	protected Style style;

	/** The current colours, stroke and font that new shapes take. */
	public static SelectionStyle defaultStyle = new SelectionStyle();

	/** Holds the selection (static members only). */
	protected static SelectionManager selectionManager;

	/** Holds the rendered selection (static members only). */
	protected static ShapeBuffer shapeBuffer;

	/** True while a handle or object is dragged. */
	protected boolean dragging;

	/** The handle type of the curve handle being dragged. */
	protected int handleType;

	/** True when no preview is on the screen. */
	private static boolean first = true;

	/** The layer new shapes go into. */
	private static MultiLayer currentLayer;

	/** Two screen points the previews are anchored to. */
	private int[] handleLine = new int[4];

	/** True if the handle line was set during the current drag. */
	private boolean handleLineSet;

	/** Seven screen points of the curve previews. */
	private int[] curveHandles = new int[14];

	/**
	 * Attaches the tool to a viewer.
	 * 
	 * @param panel the viewer
	 */
	public void setTarget(ViewerPanel panel) {
		viewport = panel;
		selection = panel.getToolState();
		Globals.toolMode = getMode();
	}// end setTarget(ViewerPanel)

	/**
	 * Dispatches a mouse event to its hook.
	 * 
	 * @param g the XOR graphics of the viewer
	 * @param type 0 moved, 1 dragged, 2 released, 3 clicked, 6 pressed
	 */
	public void paint(Graphics g, int type) {
		graphics = g;
		// Set before the hook, so that the hook reads the mode of this tool.
		Globals.toolMode = getMode();

		switch (type) {
		case 6:
			// Until drawFinal sets a handle line, the previews of modes 1, 3, 13 and 14 start at
			// the press point.
			handleLineSet = false;
			drawFinal();
			break;
		case 1:
			drawPreview();
			break;
		case 2:
			// Clear the last preview only if one is on the screen; the flag is reset either way.
			if (!first) {
				viewport.repaint();
			}
			resetFirstFlag();
			// Expects at least two path points, the press point and the one after it.
			int[][] path = selection.getPathCoords();
			setHandleLine(path[0][0], path[0][1], path[1][0], path[1][1]);
			// The line stays in handleLine for modes 4, 5 and 12, which read it whatever the flag.
			// Clearing the flag makes modes 1, 3, 13 and 14 anchor to the press point again.
			handleLineSet = false;
			redrawOverlay();
			drawing();
			break;
		case 3:
			drawExtra();
			break;
		case 0:
			// the second phase of an ellipse or an arc follows the pointer
			if (getMode() == 4 || getMode() == 5) {
				showPreview();
			}
			break;
		}

		// Set again after the hook, because the hook may have changed the state that getMode
		// depends on.
		Globals.toolMode = getMode();
	}// end paint(Graphics,int)

	/**
	 * Returns the preview mode of the tool.
	 * 
	 * @return the mode
	 */
	public abstract int getMode();

	/**
	 * Called when the mouse is pressed.
	 */
	public void drawFinal() {
	}// end drawFinal()

	/**
	 * Called when the mouse is dragged: draws the preview of the mode.
	 */
	public void drawPreview() {
		showPreview();
	}// end drawPreview()

	/**
	 * Called when the mouse is released.
	 */
	public void redrawOverlay() {
		viewport.repaint();
	}// end redrawOverlay()

	/**
	 * Called when the mouse is clicked.
	 */
	public void drawExtra() {
	}// end drawExtra()

	/**
	 * Called when the mouse is released, after {@link #redrawOverlay()}.
	 */
	public void drawing() {
	}// end drawing()

	/**
	 * Forgets the input of several clicks.
	 */
	public void refresh() {
	}// end refresh()

	/**
	 * Forgets the preview on the screen without erasing it.
	 */
	public static void resetFirstFlag() {
		first = true;
	}// end resetFirstFlag()

	/**
	 * Sets the layer new shapes go into.
	 * 
	 * @param layer the root layer of the current theme
	 */
	public static void setCurrentLayer(MultiLayer layer) {
		currentLayer = layer;
	}// end setCurrentLayer(MultiLayer)

	/**
	 * Returns the layer new shapes go into: the root layer of the current theme.
	 * 
	 * @return the layer
	 */
	protected static MultiLayer getCurrentLayer() {
		return currentLayer;
	}// end getCurrentLayer()

	/**
	 * Makes the style of new shapes of a kind from the default style.
	 * 
	 * @param kind "polygon", "line" or "text"
	 */
	protected final void setKind(String kind) {
		// A null kind throws here. Any kind other than "text" or "line" gets a copy of the default
		// style.
		if (kind.equals("text")) {
			// the text keeps the height the font has on the screen now
			TextStyle s = defaultStyle.getTextStyle();
			// The pixel height of the font times the viewer scale. For example, a 16-pixel font at
			// scale 2 gives a height of 32.
			s.setHeight(viewport.getFontMetrics(s.getFont()).getHeight()
					* viewport.model.getScale());
			style = s;
		} else if (kind.equals("line")) {
			style = defaultStyle.getLineStyle();
		} else {
			style = defaultStyle.copy();
		}
	}// end setKind(String)

	/**
	 * Sets the two screen points the previews are anchored to.
	 */
	protected final void setHandleLine(int x1, int y1, int x2, int y2) {
		handleLine[0] = x1;
		handleLine[1] = y1;
		handleLine[2] = x2;
		handleLine[3] = y2;
		handleLineSet = true;
	}// end setHandleLine(int,int,int,int)

	/**
	 * Sets the seven screen points of the curve previews.
	 */
	protected final void setCurveHandles(int x1, int y1, int x2, int y2,
			int x3, int y3, int x4, int y4, int x5, int y5, int x6, int y6,
			int x7, int y7) {
		// Replaced, not filled in place. The previews work on clones, so they never change these
		// points.
		curveHandles = new int[] { x1, y1, x2, y2, x3, y3, x4, y4, x5, y5,
				x6, y6, x7, y7 };
	}// end setCurveHandles(int...)

	/**
	 * Starts the drag of a handle or an object.
	 */
	protected void beginDrag() {
		// The first preview of the drag then draws without a repaint.
		resetFirstFlag();
	}// end beginDrag()

	/**
	 * Redraws the viewer after an edit made in place.
	 */
	protected void updateCanvas() {
		resetFirstFlag();
		ViewerPanel.redrawCache(viewport);
		viewport.repaint();
	}// end updateCanvas()

	/**
	 * Tells the layer of the selection that its objects were edited, so that
	 * the viewers redraw it.
	 */
	public static void updateSelectionState() {
		// With no selected layer, only the preview flag is reset.
		MultiLayer l = SelectionManager.getSelectedLayer();
		if (l != null) {
			l.refresh(true);
			// Code 1 tells the listeners that the shapes changed.
			l.onLayerEvent(new LayerEvent(l, 1));
		}
		resetFirstFlag();
	}// end updateSelectionState()

	/**
	 * Erases the last preview and draws the one of the current mode.
	 */
	private void showPreview() {
		// The old preview is cleared by repainting the whole viewer, not by drawing it again in
		// XOR.
		Shape s = previewShape();
		if (!first) {
			viewport.repaint();
		}
		if (s != null) {
			graphics.setColor(viewport.getBackground());
			((Graphics2D) graphics).draw(s);
		}
		// Set even when there is no shape, so the next call still repaints.
		first = false;
	}// end showPreview()

	/**
	 * Builds the preview of the current mode in screen coordinates.
	 * 
	 * @return the preview, or null
	 */
	private Shape previewShape() {
		// c is the pointer and sp is the press point. dx and dy are the drag offset from the press
		// point.
		int[] c = selection.getScreenPoint();
		int[] sp = selection.getPathCoords()[0];
		int[] h = handleLine;
		int[] a = handleLineSet ? h : sp;
		int dx = c[0] - sp[0];
		int dy = c[1] - sp[1];

		switch (getMode()) {
		case 1:
			// Anchor (10,10) and pointer (13,14) give r = 5 and the box (5,5,10,10).
			double r = Point2D.distance(a[0], a[1], c[0], c[1]);
			return new Ellipse2D.Double(a[0] - r, a[1] - r, 2 * r, 2 * r);
		case 2:
			// The rectangle is normalised, so a drag up or to the left gives a width and height of
			// zero or more.
			return new Rectangle(Math.min(sp[0], c[0]), Math.min(sp[1], c[1]),
					Math.abs(dx), Math.abs(dy));
		case 3:
			return new Line2D.Double(a[0], a[1], c[0], c[1]);
		case 4:
			// The y values are negated going in, and the centre y is negated coming back. The
			// angles are passed on unchanged. There is no preview when no arc comes back.
			Arc2D arc = ArcGeometry.arcThroughPoints(h[0], -h[1], h[2], -h[3],
					c[0], -c[1]);
			if (arc == null) {
				return null;
			}
			double ar = arc.getWidth() / 2;
			return new Arc2D.Double(arc.getCenterX() - ar, -arc.getCenterY()
					- ar, 2 * ar, 2 * ar, arc.getAngleStart(), arc
					.getAngleExtent(), Arc2D.OPEN);
		case 5:
			return EllipseTool.createEllipseShape(h[0], h[1], h[2], h[3], c[0],
					c[1]);
		case 6:
			return PolygonTool.createPolygonShape(sp[0], sp[1], c[0], c[1]);
		case 7:
			return PolylineTool.previewLine(sp[0], sp[1], c[0], c[1]);
		case 8:
			Shape s = ShapeBuffer.getCurrentShape();
			if (s == null) {
				return null;
			}
			// Moves the buffered selection shape by the drag offset.
			return AffineTransform.getTranslateInstance(dx, dy)
					.createTransformedShape(s);
		case 9:
			return RotateTool.createRotateShape(sp[0], sp[1], c[0], c[1]);
		case 10:
			return ScaleTool.createPreviewShape(sp[0], sp[1], c[0], c[1]);
		case 11:
			return MirrorTool.createMirrorShape(sp[0], sp[1]);
		case 12:
			// The first control is the pointer reflected through the press point. Press (50,50)
			// and pointer (60,40) give (40,60).
			return CurveTool.createCurveShape(h[0], h[1], h[2], h[3], 2 * sp[0]
					- c[0], 2 * sp[1] - c[1], sp[0], sp[1]);
		case 13:
		case 14:
			// the curve handles hold the neighbours when no line was set
			int[] p = handleLineSet ? h : curveHandles;
			GeneralPath path = new GeneralPath();
			path.moveTo(p[0], p[1]);
			path.lineTo(c[0], c[1]);
			if (getMode() == 13) {
				path.lineTo(p[2], p[3]);
			}
			return path;
		case 15:
			return new Line2D.Double(sp[0], sp[1], c[0], c[1]);
		case 16:
			int[] q = curveHandles.clone();
			// An odd handle type moves point 2 and an even one moves point 1.
			int i = (handleType % 2 == 1) ? 2 : 1;
			q[2 * i] = c[0];
			q[2 * i + 1] = c[1];
			return cubic(q, 0);
		case 17:
			q = curveHandles.clone();
			// The end nearer the press point moves with its control. A tie goes to the start end.
			if (Point2D.distance(sp[0], sp[1], q[0], q[1]) <= Point2D.distance(
					sp[0], sp[1], q[6], q[7])) {
				move(q, dx, dy, 0);
				move(q, dx, dy, 1);
			} else {
				move(q, dx, dy, 2);
				move(q, dx, dy, 3);
			}
			return cubic(q, 0);
		case 18:
			q = curveHandles.clone();
			// Moves the middle anchor (point 3) with both of its controls. The two cubics share
			// that anchor.
			move(q, dx, dy, 2);
			move(q, dx, dy, 3);
			move(q, dx, dy, 4);
			path = new GeneralPath(cubic(q, 0));
			path.append(cubic(q, 3), false);
			return path;
		default:
			return null;
		}
	}// end previewShape()

	/**
	 * Moves point i of a list of screen points.
	 */
	private static void move(int[] q, int dx, int dy, int i) {
		q[2 * i] += dx;
		q[2 * i + 1] += dy;
	}// end move(int[],int,int,int)

	/**
	 * Returns the cubic of the four screen points from point i.
	 */
	private static CubicCurve2D cubic(int[] q, int i) {
		// Reads q[2i] to q[2i+7]. With seven points, i can be at most 3.
		int k = 2 * i;
		return new CubicCurve2D.Double(q[k], q[k + 1], q[k + 2], q[k + 3],
				q[k + 4], q[k + 5], q[k + 6], q[k + 7]);
	}// end cubic(int[],int)

}// end DrawTool
