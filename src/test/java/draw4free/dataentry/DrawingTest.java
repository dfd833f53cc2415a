/*
 * Drives each drawing tool the way a user would. A test presses its toolbar button through the Gui
 * helper and feeds presses, drags and clicks in screen pixels to the canvas. It then reads the one
 * resulting shape and compares its world coordinates with the expected pixels through the view's
 * screen-to-world mapping. Every test starts from Gui.clear, so only() can demand exactly one
 * shape. Tests that change DrawControl options restore them in finally blocks so later tests see
 * the same values.
 */
package draw4free.dataentry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import draw4free.Gui;
import draw4free.frame.DrawControl;
import draw4free.styling.LineStyle;
import draw4free.styling.PolygonStyle;
import draw4free.styling.TextStyle;
import draw4free.tools.DrawObject;
import draw4free.tools.GArc;
import draw4free.tools.GCircle;
import draw4free.tools.GCurve;
import draw4free.tools.GEllipse;
import draw4free.tools.GPoint;
import draw4free.tools.GPolygon;
import draw4free.tools.GPolyline;
import draw4free.tools.GText;
import draw4free.tools.PathSegment;

/**
 * Jobs 2-11: each drawing tool, chosen by its button in the style toolbar, makes its shape from the mouse events a
 * user makes on the canvas, in the current style, in the theme's root layer.
 */
class DrawingTest {

	/**
	 * Tolerance for world lengths and angles computed in double arithmetic.
	 */
	private static final double E = 1e-6;

	@BeforeEach
	void empty() {
		// Each count of shapes below assumes the drawing starts empty.
		Gui.clear();
	}

	@Test
	void lineInTheCurrentColourAndStroke() {
		// Saves the current outline colour and stroke so the finally block can put them back even
		// when the gesture fails.
		Color colour = (Color) DrawControl.getOption("colorOutline");
		BasicStroke stroke = (BasicStroke) DrawControl.getOption("stroke");
		DrawControl.setOption("colorOutline", Color.RED);
		DrawControl.setOption("stroke", new BasicStroke(3));
		try {
			Gui.button("line");
			// Press at (100,100), drag through (150,120), release at (200,150); the line keeps
			// only the press and release points, so the middle point is no vertex.
			Gui.drag(100, 100, 150, 120, 200, 150);
		} finally {
			DrawControl.setOption("colorOutline", colour);
			DrawControl.setOption("stroke", stroke);
		}
		GPolyline l = (GPolyline) only();
		assertEquals(2, l.pointCount);
		at(l.xs[0], l.ys[0], 100, 100);
		at(l.xs[1], l.ys[1], 200, 150);
		// The style was fixed when the line was drawn, so restoring the options before these
		// checks does not change it.
		assertEquals(Color.RED, l.getStyle().getLineColor());
		assertEquals(3, l.getStyle().getStroke().getLineWidth());
	}

	@Test
	void polylineAddsAVertexAtEachRelease() {
		Gui.button("polyline");
		// The first drag gives the start and one vertex, and each later release adds one, so three
		// drags give 4 points, the last two at (200,200) and (300,150).
		Gui.drag(100, 100, 200, 100);
		Gui.drag(200, 100, 200, 200);
		Gui.drag(200, 200, 300, 150);
		GPolyline p = (GPolyline) only();
		assertEquals(4, p.pointCount);
		at(p.xs[2], p.ys[2], 200, 200);
		at(p.xs[3], p.ys[3], 300, 150);
		assertTrue(p.getStyle() instanceof PolygonStyle);
	}

	@Test
	void polylineStartsOverAfterAZeroLengthFirstSegment() {
		Gui.button("polyline");
		// A click presses and releases on one pixel, a zero-length first segment, and leaves no
		// shape.
		Gui.click(100, 100, 0);
		assertEquals(0, Gui.shapes().length);
		// The next drag starts a fresh polyline at its own press point, not at the clicked pixel.
		Gui.drag(120, 130, 220, 130);
		GPolyline p = (GPolyline) only();
		assertEquals(2, p.pointCount);
		at(p.xs[0], p.ys[0], 120, 130);
	}

	@Test
	void polygonAndStar() {
		Gui.button("polygon");
		Gui.drag(200, 200, 260, 200);
		GPolygon p = (GPolygon) only();
		int n = (Integer) DrawControl.getOption("numberOfSides");
		assertEquals(n, p.count);
		// Distance of vertex 0 from the vertex centroid; in a regular polygon every vertex must
		// lie at this radius.
		double r = radius(p, 0);
		for (int i = 0; i < n; i++) {
			assertEquals(r, radius(p, i), E);
		}
		assertTrue(p.getStyle() instanceof PolygonStyle);

		// With polynomSelected false the polygon tool makes a star; the finally block sets plain
		// polygons back.
		DrawControl.setOption("polynomSelected", Boolean.FALSE);
		try {
			Gui.button("polygon");
			Gui.drag(400, 200, 460, 200);
		} finally {
			DrawControl.setOption("polynomSelected", Boolean.TRUE);
		}
		GPolygon star = (GPolygon) Gui.last();
		// A star has an outer and an inner vertex for each side, so 2n points alternating: even
		// indices at the full radius r, odd ones at r × percentOfStar / 100, for example r/2 at 50
		// percent.
		assertEquals(2 * n, star.count);
		int percent = (Integer) DrawControl.getOption("percentOfStar");
		assertEquals(r, radius(star, 0), E);
		assertEquals(r * percent / 100, radius(star, 1), E);
		assertEquals(r, radius(star, 2), E);
	}

	@Test
	void rectangle() {
		Gui.button("rectangle");
		// Pressed at (300,250) and released at (100,120), the vertices still start at the top-left
		// (100,120) and go round on screen to top-right, bottom-right and bottom-left.
		Gui.drag(300, 250, 250, 200, 100, 120);
		GPolygon p = (GPolygon) only();
		assertEquals(4, p.count);
		at(p.xs[0], p.ys[0], 100, 120);
		at(p.xs[1], p.ys[1], 300, 120);
		at(p.xs[2], p.ys[2], 300, 250);
		at(p.xs[3], p.ys[3], 100, 250);
	}

	@Test
	void circle() {
		Color fill = (Color) DrawControl.getOption("colorFill");
		Gui.button("circle");
		Gui.drag(200, 200, 230, 240);
		GCircle c = (GCircle) only();
		at(c.getX(), c.getY(), 200, 200);
		// The radius is the drag length: (200,200) to (230,240) is √(30² + 40²) = 50 pixels,
		// converted to world units.
		assertEquals(world(50), c.getRadius(), E);
		assertEquals(fill, ((PolygonStyle) c.getStyle()).getFillColor());
	}

	@Test
	void ellipseFromAnAxisAndTheOtherRadius() {
		Gui.button("ellipse");
		// The drag from (200,300) to (200,200) gives one axis and makes no shape yet.
		Gui.drag(200, 300, 200, 200);
		assertEquals(0, Gui.shapes().length);
		// The click at (240,200) is 40 pixels from (200,200), so the box is 80 pixels wide from x
		// 160 and 200 pixels tall from y 100.
		Gui.click(240, 200, 0);
		GEllipse e = (GEllipse) only();
		// centred on the second point, through the first and the third
		assertEquals(new Rectangle(160, 100, 80, 200), screen(e));
		assertTrue(e.getStyle() instanceof PolygonStyle);
	}

	@Test
	void arcThroughThreePoints() {
		Gui.button("arc");
		// The drag gives the start (100,200) and a point on the arc (200,100); only the click at
		// the end (300,200) creates the arc.
		Gui.drag(100, 200, 200, 100);
		assertEquals(0, Gui.shapes().length);
		Gui.click(300, 200, 0);
		GArc a = (GArc) only();
		// All three points lie 100 pixels from (200,200), and the arc runs half way round; only
		// the size of its angle is checked, not its direction.
		at(a.getX(), a.getY(), 200, 200);
		assertEquals(world(100), a.getRadius(), E);
		assertEquals(180, Math.abs(a.getArcAngle()), E);
		at(a.getStart().x, a.getStart().y, 100, 200);
		at(a.midPoint().x, a.midPoint().y, 200, 100);
		at(a.getEnd().x, a.getEnd().y, 300, 200);
	}

	@Test
	void arcGeometryTurnsTheWayTheMiddlePointLies() {
		// World coordinates: start (1,0), middle (0,1) and end (-1,0) lie on the unit circle
		// around the origin, and passing through (0,1) gives start angle 0 and extent +180.
		Arc2D ccw = ArcGeometry.arcThroughPoints(1, 0, 0, 1, -1, 0);
		assertEquals(0, ccw.getCenterX(), E);
		assertEquals(0, ccw.getCenterY(), E);
		assertEquals(2, ccw.getWidth(), E);
		assertEquals(0, ccw.getAngleStart(), E);
		assertEquals(180, ccw.getAngleExtent(), E);
		// Passing through (0,-1) reverses the turn to -180; ending at (0,-1) after passing (0,1)
		// goes three quarters round, 270.
		assertEquals(-180, ArcGeometry.arcThroughPoints(1, 0, 0, -1, -1, 0).getAngleExtent(), E);
		assertEquals(270, ArcGeometry.arcThroughPoints(1, 0, 0, 1, 0, -1).getAngleExtent(), E);
		// Three points on one line lie on no circle, which gives null.
		assertNull(ArcGeometry.arcThroughPoints(0, 0, 1, 1, 2, 2));
	}

	@Test
	void curveThroughTheNodesWithMirroredHandles() {
		Gui.button("curve");
		Gui.drag(100, 200, 130, 170);
		Gui.drag(250, 200, 280, 230);
		GCurve c = (GCurve) only();
		PathSegment[] n = c.getPathNodes();
		assertEquals(2, n.length);
		at(n[0].getAnchor().x, n[0].getAnchor().y, 100, 200);
		at(n[1].getAnchor().x, n[1].getAnchor().y, 250, 200);
		// Segment 1 runs from node 0 to node 1. Its first control is the first release (130,170),
		// and its second is the second release (280,230) mirrored through the anchor (250,200),
		// giving (220,170).
		at(n[1].getControl1().x, n[1].getControl1().y, 130, 170);
		at(n[1].getControl2().x, n[1].getControl2().y, 220, 170);
		// A press and release on one pixel still adds a node to the same curve instead of starting
		// a new shape.
		Gui.drag(400, 200, 400, 200);
		assertSame(c, only());
		assertEquals(3, c.getPathNodes().length);
		assertTrue(c.getStyle() instanceof PolygonStyle);
	}

	@Test
	void point() {
		Gui.button("point");
		Gui.click(150, 160, 0);
		GPoint p = (GPoint) only();
		at(p.x, p.y, 150, 160);
		// A point gets a line style only, not a polygon style with a fill.
		assertTrue(p.getStyle() instanceof LineStyle && !(p.getStyle() instanceof PolygonStyle));
	}

	@Test
	void textOfTheLinesTypedInTheTextEditor() {
		Gui.button("text");
		// The empty middle line is kept as an empty string, and the text sits at the pressed pixel
		// (120,140).
		typeText("Hello\n\nWorld");
		GText t = (GText) only();
		at(t.getX(), t.getY(), 120, 140);
		assertArrayEquals(new String[] { "Hello", "", "World" }, t.getText());
		assertEquals(DrawControl.getOption("font"), ((TextStyle) t.getStyle()).getFont());

		// Text of only spaces and line breaks adds no shape, so the count stays 1.
		typeText("  \n ");
		assertEquals(1, Gui.shapes().length);
	}

	/** Presses on the canvas with the text tool and answers the Text Editor with the text. */
	private static void typeText(String text) {
		// Lets pending event-thread work finish before the press is posted.
		Gui.onEdt(() -> { });
		// The press is posted rather than run here because it opens the Text Editor dialog, which
		// the test must then find and fill in.
		javax.swing.SwingUtilities.invokeLater(() -> Gui.click(120, 140, 0));
		JDialog d = Gui.dialog("Text Editor");
		Gui.onEdt(() -> Gui.all(d.getContentPane(), JTextArea.class).get(0).setText(text));
		Gui.press(d, "OK");
		// Waits for the event thread again so the new text shape exists before it is read.
		Gui.onEdt(() -> { });
	}

	/** The one shape of the drawing. */
	private static DrawObject only() {
		DrawObject[] s = Gui.shapes();
		assertEquals(1, s.length);
		assertTrue(s[0].getStyle() != null);
		return s[0];
	}

	/** Checks that a world point lies at the screen pixel. */
	private static void at(double x, double y, int sx, int sy) {
		// Converts the expected pixel to world units and allows half a pixel's world length either
		// way, so a coordinate passes when it falls on that pixel.
		double[] w = Gui.view().model.screenToWorld(sx, sy);
		assertEquals(w[0], x, world(1) / 2, "x");
		assertEquals(w[1], y, world(1) / 2, "y");
	}

	private static double world(double pixels) {
		return Gui.view().model.pixelLengthToWorld(pixels);
	}

	private static double radius(GPolygon p, int i) {
		// Centroid of the vertices, each coordinate divided by count as it is summed; for a
		// regular polygon or a star it is the centre.
		double[] c = { 0, 0 };
		for (int k = 0; k < p.count; k++) {
			c[0] += p.xs[k] / p.count;
			c[1] += p.ys[k] / p.count;
		}
		return Point2D.distance(c[0], c[1], p.xs[i], p.ys[i]);
	}

	/** The screen box of a shape. */
	private static Rectangle screen(DrawObject o) {
		// Rounds the shape's screen bounds to whole pixels so they compare equal to an exact
		// Rectangle.
		java.awt.geom.Rectangle2D r = o.toShape(Gui.view().model).getBounds2D();
		return new Rectangle((int) Math.round(r.getX()), (int) Math.round(r.getY()), (int) Math.round(r.getWidth()),
				(int) Math.round(r.getHeight()));
	}
}
