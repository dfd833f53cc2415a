/*
 * Tests Bounds, a box of x, y, width and height. An empty Bounds() contains and meets nothing
 * until include() makes it the first box or point it is given. include grows a box to cover more
 * and ignores empty and null input, intersection gives the shared box or null, and encloses needs
 * the whole box inside. Edges count as inside, so touching boxes and boxes of zero width or height
 * still intersect.
 */
package draw4free.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BoundsTest {

	private static void assertBox(double x, double y, double w, double h, Bounds b) {
		// Each field is compared within 1e-9, so sums of doubles need not match exactly.
		assertEquals(x, b.x, 1e-9);
		assertEquals(y, b.y, 1e-9);
		assertEquals(w, b.width, 1e-9);
		assertEquals(h, b.height, 1e-9);
	}

	@Test
	void emptyBoxHoldsNothingAndTakesTheFirstIncluded() {
		Bounds empty = new Bounds();
		Bounds box = new Bounds(0, 0, 10, 10);
		assertFalse(empty.contains(new GPoint(0, 0)));
		assertFalse(empty.intersects(box));
		assertFalse(box.intersects(empty));
		assertNull(box.intersection(empty));
		assertFalse(box.encloses(empty));

		empty.include(box);
		assertBox(0, 0, 10, 10, empty);

		Bounds point = new Bounds();
		point.include(5, 7);
		assertBox(5, 7, 0, 0, point);
	}

	@Test
	void includeGrowsToCoverBoxesAndPoints() {
		Bounds b = new Bounds(0, 0, 2, 2);
		// Covering (0,0,2,2) and (5,−1,1,1) spans x 0 to 6 and y −1 to 2, so width 6 and height 3.
		b.include(new Bounds(5, -1, 1, 1));
		assertBox(0, -1, 6, 3, b);
		// The point (−3,4) moves the edges to x −3 and y 4, giving width 9 and height 5.
		b.include(-3, 4);
		assertBox(-3, -1, 9, 5, b);
		b.include(new Bounds());
		b.include((Bounds) null);
		assertBox(-3, -1, 9, 5, b);
		assertTrue(b.contains(new GPoint(6, 4)));
		// The edge x = 6 counts as inside; 6.1 lies past it.
		assertFalse(b.contains(new GPoint(6.1, 4)));
	}

	@Test
	void intersectionIsNullExactlyWhenApart() {
		Bounds a = new Bounds(0, 0, 10, 10);
		// (11,0,5,5) starts one past the edge x = 10, and (0,−6,5,5) ends at y = −1, so neither
		// meets a.
		assertNull(a.intersection(new Bounds(11, 0, 5, 5)));
		assertNull(a.intersection(new Bounds(0, -6, 5, 5)));
		assertFalse(a.intersects(new Bounds(11, 0, 5, 5)));

		assertBox(5, 5, 5, 5, a.intersection(new Bounds(5, 5, 10, 10)));
		// A box starting on a's right edge shares only the line x = 10, which gives the zero-width
		// box (10,2,0,3); a itself stays unchanged.
		assertBox(10, 2, 0, 3, a.intersection(new Bounds(10, 2, 4, 3)));
		assertBox(0, 0, 10, 10, a);
	}

	@Test
	void zeroSizeBoxesIntersect() {
		Bounds a = new Bounds(0, 0, 10, 10);
		Bounds point = new Bounds(3, 4, 0, 0);
		Bounds horizontalLine = new Bounds(-5, 4, 20, 0);
		Bounds verticalLine = new Bounds(3, -5, 0, 20);
		assertTrue(a.intersects(point));
		assertTrue(point.intersects(a));
		assertTrue(horizontalLine.intersects(verticalLine));
		assertNotNull(horizontalLine.intersection(verticalLine));
		assertTrue(point.intersects(new Bounds(3, 4, 0, 0)));
		// Two points meet only at the same place.
		assertFalse(point.intersects(new Bounds(3, 4.5, 0, 0)));
	}

	@Test
	void enclosesOnlyWholeBoxes() {
		Bounds a = new Bounds(0, 0, 10, 10);
		assertTrue(a.encloses(new Bounds(2, 2, 3, 3)));
		assertTrue(a.encloses(new Bounds(0, 0, 10, 10)));
		// A zero-size box on a's corner counts as enclosed; (8,8,3,1) reaches x = 11 and does not.
		assertTrue(a.encloses(new Bounds(10, 10, 0, 0)));
		assertFalse(a.encloses(new Bounds(8, 8, 3, 1)));
		assertFalse(new Bounds(2, 2, 3, 3).encloses(a));
	}
}
