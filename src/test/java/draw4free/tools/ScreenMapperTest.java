/*
 * Checks how ScreenMapper fits a world box into a pixel viewport: the scale is world units per
 * pixel, the free axis is widened so the world stays centred, and screen y grows downward while
 * world y grows upward.
 */
package draw4free.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

class ScreenMapperTest {

	@Test
	void worldIsFittedAndCentredInTheViewport() {
		ScreenMapper m = new ScreenMapper(new Bounds(0, 0, 10, 10), new Rectangle(0, 0, 1000, 600));
		// A 10×10 world in 1000×600 pixels: the height binds at 10/600 per pixel, so the 1000
		// pixels span 16.67 units and 10/3 is added on each side.
		assertEquals(10.0 / 600, m.getScale(), 1e-12);
		Bounds w = m.getWorld();
		assertEquals(-10.0 / 3, w.x, 1e-9);
		assertEquals(0, w.y, 1e-9);
		assertEquals(1000 * 10.0 / 600, w.width, 1e-9);
		assertEquals(10, w.height, 1e-9);

		// A 200×100 world: the width binds at 200/1000 = 0.2, so the 600-pixel height spans 120
		// units, with 10 more on each side, and y starts at 90.
		m.setWorld(new Bounds(100, 100, 200, 100), false);
		w = m.getWorld();
		assertEquals(0.2, m.getScale(), 1e-12);
		assertEquals(100, w.x, 1e-9);
		assertEquals(200, w.width, 1e-9);
		assertEquals(120, w.height, 1e-9);
		assertEquals(90, w.y, 1e-9);
	}

	@Test
	void worldToScreenAndBack() {
		ScreenMapper m = new ScreenMapper(new Bounds(0, 0, 10, 10), new Rectangle(0, 0, 1000, 600));
		// World (0,0) lies 10/3 units from the left, or 200 pixels at 60 per unit, and on the
		// bottom row, 600.
		assertArrayEquals(new int[] { 200, 600 }, m.worldToScreen(0, 0));
		assertArrayEquals(new int[] { 800, 0 }, m.worldToScreen(new GPoint(10, 10)));
		assertArrayEquals(new int[] { 500, 300 }, m.worldToScreen(5, 5));
		assertArrayEquals(new double[] { 5, 5 }, m.screenToWorld(500, 300), 1e-9);
		assertArrayEquals(new double[] { 10, 10 }, m.screenToRawWorld(800, 0), 1e-9);
		assertEquals(60, m.worldLengthToPixels(1));
		assertEquals(1, m.pixelLengthToWorld(60), 1e-9);
	}
}
