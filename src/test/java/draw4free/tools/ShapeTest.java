/*
 * Unit tests for shape geometry. Each test builds polygons, circles, arcs, ellipses, polylines,
 * groups, curves or text directly, then applies AffineTransforms or container operations. It
 * checks containment, bounds, radii, stacking order and indices against numbers worked out by
 * hand. Only the text test calls Gui.app() before building shapes; the others construct everything
 * without it.
 */
package draw4free.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.AffineTransform;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import draw4free.Gui;
import draw4free.styling.TextStyle;

class ShapeTest {

	/**
	 * Triangle with vertices (0,0), (2,0) and (1,2), given as separate x and y arrays with a count
	 * of 3; its bounds are 0..2 on both axes.
	 */
	private static GPolygon triangle() {
		return new GPolygon(new double[] { 0, 2, 1 }, new double[] { 0, 0, 2 }, 3);
	}

	@Test
	void polygonContainsCountsTheClosingEdge() {
		GPolygon t = triangle();
		// At y = 1 the triangle spans x from 0.5 to 1.5, so (1,1) and (1,0.5) are inside it.
		assertTrue(t.contains(new GPoint(1, 1)));
		assertTrue(t.contains(new GPoint(1, 0.5)));
		// inside the bounds, left of the closing edge (1,2)-(0,0)
		assertFalse(t.contains(new GPoint(0.25, 1)));
		// inside the bounds, right of the edge (2,0)-(1,2)
		assertFalse(t.contains(new GPoint(1.75, 1)));
		// (3,1) lies outside even the bounds, so it checks the plain rejection as well as the edge
		// cases above.
		assertFalse(t.contains(new GPoint(3, 1)));
	}

	@Test
	void circleContainsPointsNearerThanItsRadius() {
		// Centre (5,5), radius 2. (6,6) is about 1.41 away and inside. (6.9,6.9) is about 2.69
		// away: it lies inside the bounding square 3..7 but outside the circle. (8,5) is 3 away.
		GCircle c = new GCircle(0, null, 5, 5, 2, null);
		assertTrue(c.contains(new GPoint(6, 6)));
		assertFalse(c.contains(new GPoint(6.9, 6.9)));
		assertFalse(c.contains(new GPoint(8, 5)));
	}

	@Test
	void transformMovesPointsAndBounds() {
		GPolygon t = triangle();
		// Translating by (10,20) moves vertex 1 from (2,0) to x 12 and vertex 2 from (1,2) to y
		// 22; the bounds keep their 2 by 2 size. (11,21) is the old inside point (1,1) moved
		// along, and (1,1) itself is now outside.
		t.transform(AffineTransform.getTranslateInstance(10, 20));
		assertEquals(12, t.getX(1), 1e-9);
		assertEquals(22, t.getY(2), 1e-9);
		Bounds b = t.getBounds();
		assertEquals(10, b.x, 1e-9);
		assertEquals(20, b.y, 1e-9);
		assertEquals(2, b.width, 1e-9);
		assertEquals(2, b.height, 1e-9);
		assertTrue(t.contains(new GPoint(11, 21)));
		assertFalse(t.contains(new GPoint(1, 1)));

		GCircle c = new GCircle(0, null, 1, 1, 1, null);
		// translate(4,0) followed by scale(2,2) scales points first, then shifts them. The centre
		// (1,1) goes to (2,2), then to (6,2). The radius goes from 1 to 2, so the bounds start at
		// 6 - 2 = 4 and are 4 wide.
		AffineTransform at = AffineTransform.getTranslateInstance(4, 0);
		at.scale(2, 2);
		c.transform(at);
		assertEquals(6, c.getX(), 1e-9);
		assertEquals(2, c.getY(), 1e-9);
		assertEquals(2, c.getRadius(), 1e-9);
		assertEquals(4, c.getBounds().x, 1e-9);
		assertEquals(4, c.getBounds().width, 1e-9);
	}

	@Test
	void arcBoundsFollowClockwiseSweeps() {
		// from 10 degrees clockwise to -10: crosses 0 degrees only; the centre is included
		Bounds b = new GArc(0, null, 0, 0, 1, 10, -20, null).getBounds();
		// The sweep from 10 to -10 degrees crosses 0 degrees, whose point (1,0) gives the right
		// edge. The centre gives the left edge 0, and the end points give y = ±sin 10°.
		assertEquals(0, b.x, 1e-9);
		assertEquals(1, b.x + b.width, 1e-9);
		assertEquals(-Math.sin(Math.toRadians(10)), b.y, 1e-9);
		assertEquals(2 * Math.sin(Math.toRadians(10)), b.height, 1e-9);
		// from 300 degrees on for 200: passes 0 and 90 degrees
		b = new GArc(0, null, 0, 0, 1, 300, 200, null).getBounds();
		// Start 300 with extent 200 ends at 500, which is 140 degrees. The sweep passes 360 (point
		// (1,0)) and 450 (point (0,1)), so both far edges reach 1.
		assertEquals(1, b.x + b.width, 1e-9);
		assertEquals(1, b.y + b.height, 1e-9);
	}

	@Test
	void sendToFrontAndBackMoveTheShapeAskedPastGroupMembersAndRenumberKeepsTheNumbers() {
		// m is grouped and added first. Moving a to the front gives m, b, a; moving it to the back
		// gives a, m, b. In both cases only a moves.
		ShapeContainer c = new ShapeContainer();
		GPoint m = new GPoint(0, 0), a = new GPoint(1, 1), b = new GPoint(2, 2);
		m.setGrouped(true);
		c.addShape(m, true);
		c.addShape(a, true);
		c.addShape(b, true);
		assertTrue(c.sendToFront(a, true));
		assertArrayEquals(new DrawObject[] {m, b, a}, new DrawObject[] {c.getShape(0), c.getShape(1), c.getShape(2)});
		assertTrue(c.sendToBack(a, true));
		assertArrayEquals(new DrawObject[] {a, m, b}, new DrawObject[] {c.getShape(0), c.getShape(1), c.getShape(2)});
		Vector more = new Vector(java.util.List.of(new GPoint(3, 3), new GPoint(4, 4)));
		// renumber gives the listed shapes consecutive indices starting at the number passed, here
		// 7 and 8.
		c.renumber(more, 7);
		assertEquals(7, ((DrawObject) more.get(0)).getIndex());
		assertEquals(8, ((DrawObject) more.get(1)).getIndex());
	}

	@Test
	void indexedContainerFindsShapesInEveryQuadrantAndForgetsRemovedOnes() {
		ShapeContainer c = new ShapeContainer(true);
		// An empty indexed container finds nothing and selects an empty array.
		assertNull(c.findShape(5, 5));
		assertEquals(0, c.selectShapes(new Bounds(0, 0, 10, 10), 0).length);
		// Two 10 by 10 squares at opposite corners of the 0..10000 range: (9995,9995) lies inside
		// b only, and the selection box 9000..11000 covers b only.
		GPolygon a = square(0, 0), b = square(9990, 9990);
		c.addShape(a, true);
		c.addShape(b, true);
		assertSame(b, c.findShape(9995, 9995));
		assertArrayEquals(new DrawObject[] {b}, c.selectShapes(new Bounds(9000, 9000, 2000, 2000), 0));
		// After removal, b's spot finds nothing while a is still found, so removing one shape
		// leaves the other indexed.
		c.removeShape(b, true);
		assertNull(c.findShape(9995, 9995));
		assertSame(a, c.findShape(5, 5));
	}

	private static GPolygon square(double x, double y) {
		return new GPolygon(new double[] { x, x + 10, x + 10, x }, new double[] { y, y, y + 10, y + 10 }, 4);
	}

	@Test
	void aUniformScaleWithoutTranslationScalesRadiiAndAMirroredArcGetsItsBounds() {
		// scale(2,2) followed by rotate(60°) rotates first, then doubles. Both transforms in the
		// loop scale uniformly by 2 about the origin.
		AffineTransform turnAndDouble = AffineTransform.getScaleInstance(2, 2);
		turnAndDouble.rotate(Math.PI / 3);
		for (AffineTransform at : new AffineTransform[] { AffineTransform.getScaleInstance(2, 2), turnAndDouble }) {
			GCircle c = new GCircle(0, null, 1, 1, 1, null);
			GArc a = new GArc(0, null, 1, 1, 1, 0, 90, null);
			GEllipse e = new GEllipse(0, null, 1, 1, 1, 3, 0, null);
			c.transform(at);
			a.transform(at);
			e.transform(at);
			// Circle and arc radius go from 1 to 2; the ellipse's 1 and 3 become 2 and 6.
			assertEquals(2, c.getRadius(), 1e-9);
			assertEquals(2, a.getRadius(), 1e-9);
			assertEquals(2, e.getA(), 1e-9);
			assertEquals(6, e.getB(), 1e-9);
		}
		// mirrored about the y axis, the quarter arc lies left of its centre
		GArc a = new GArc(0, null, 0, 0, 1, 0, 90, null);
		// Mirroring in x sends the quarter arc's x range 0..1 to -1..0, so the bounds start at -1
		// with width 1.
		a.transform(AffineTransform.getScaleInstance(-1, 1));
		assertEquals(-1, a.getBounds().x, 1e-9);
		assertEquals(1, a.getBounds().width, 1e-9);
	}

	@Test
	void groupCurveAndPolylineKeepTheirCounts() {
		// Both polylines end at (1,0). After refresh, the group reports per child whether it is
		// reversed: true for a, false for b.
		GPolyline a = new GPolyline(0, null, new GPoint[] { new GPoint(0, 0), new GPoint(1, 0) });
		GPolyline b = new GPolyline(1, null, new GPoint[] { new GPoint(3, 0), new GPoint(1, 0) });
		GGroup g = new GGroup(0, null, new DrawObject[] { a, b }, null);
		g.refresh();
		assertEquals(List.of(true, false), g.getReversals());

		// A curve holding only a moveTo has no control points to list.
		GCurve started = new GCurve(0, null, new PathSegment[] { PathSegment.moveTo(new GPoint(1, 1)) }, null);
		assertEquals(0, started.listControlPoints(0).size());

		// The point count follows the new coordinate arrays: three points with the lowest at y 6,
		// then one point.
		a.setX(new double[] { 0, 1, 5 });
		a.setY(new double[] { 0, 0, 6 });
		assertEquals(3, a.getPoints().size());
		assertEquals(6, a.getBounds().y + a.getBounds().height, 1e-9);
		a.setX(new double[] { 2 });
		a.setY(new double[] { 3 });
		assertEquals(1, a.getPoints().size());
	}

	@Test
	void textCopiesScalingAnglesAndLines() {
		Gui.app();
		TextStyle s = new TextStyle();
		String[] hello = { "Hello", "World" };
		GText t = new GText(0, null, 0, 0, hello, s);
		// The copy of the mirrored text keeps the flip and the same bounds.
		t.transform(AffineTransform.getScaleInstance(-1, 1));
		GText c = (GText) t.copy();
		assertTrue(c.getFlip());
		assertEquals(t.getBounds().x, c.getBounds().x, 1e-9);
		// Changing a line of the copy leaves the original's "Hello", so the two do not share their
		// line array.
		c.setText(0, "Bye");
		assertEquals("Hello", t.getText(0));

		// scaled about the origin as about any other point
		GText aboutOrigin = new GText(0, null, 0, 0, hello, s);
		aboutOrigin.transform(AffineTransform.getScaleInstance(2, 2));
		GText aboutOne = new GText(0, null, 1, 1, hello, s);
		// translate(1,1) · scale(2,2) · translate(-1,-1) doubles about (1,1). The resulting font
		// must equal the one doubled about the origin, so the font depends on the scale factor
		// only.
		AffineTransform at = AffineTransform.getTranslateInstance(1, 1);
		at.scale(2, 2);
		at.translate(-1, -1);
		aboutOne.transform(at);
		assertEquals(((TextStyle) aboutOne.getStyle()).getFont(), ((TextStyle) aboutOrigin.getStyle()).getFont());

		Bounds flat = new GText(0, null, 0, 0, hello, s).getBounds();
		// Turned by 90 degrees, the text's width equals its unturned height.
		Bounds turned = new GText(0, null, 0, 0, hello, s, 90).getBounds();
		assertEquals(flat.height, turned.width, 1e-9);
		// Text split on the platform line separator keeps the empty middle line, giving "a", "",
		// "b".
		String n = System.lineSeparator();
		assertArrayEquals(new String[] { "a", "", "b" }, GText.splitLines("a" + n + n + "b"));
	}
}
