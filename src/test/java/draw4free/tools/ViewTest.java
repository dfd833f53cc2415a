/*
 * GUI tests that drive the running drawing view through the Gui helper: buttons, mouse drags,
 * clicks and moves. They then read back the model's world bounds, pixels of the view's buffer, the
 * pointer and the status labels. Each test starts from a cleared drawing and saves the world
 * bounds and options table. After each test they are restored on the event thread, together with
 * an empty layer-visibility table, so one test's zoom, snap, precision or hidden layer does not
 * carry into the next.
 */
package draw4free.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import draw4free.Gui;
import draw4free.frame.DrawControl;
import draw4free.frame.StatusToolBar;

/**
 * Jobs 19, 22, 23 and the rules under them: zoom, pan and fit move the view's world; with snap on the vertex under
 * the pointer is highlighted and the pointer put on it; the status bar shows the pointer's world position; a hidden
 * layer is neither painted nor selectable.
 */
class ViewTest {

	/**
	 * Opaque white as an ARGB int, the form BufferedImage.getRGB returns.
	 */
	private static final int WHITE = 0xffffffff;

	/**
	 * World bounds as they were before the test; restore puts them back.
	 */
	private Bounds world;

	/**
	 * The options table as it was before the test; with() copies it, so this original stays
	 * unchanged.
	 */
	private Hashtable options;

	@BeforeEach
	void start() {
		Gui.clear();
		world = Gui.view().model.getWorld();
		options = (Hashtable) DrawControl.getOption("options");
	}

	@AfterEach
	void restore() {
		// All restoring runs on the event thread. Visibility is reset with the same registry call
		// and change event the hidden-layer test uses, so its hidden root layer is shown again.
		Gui.onEdt(() -> {
			Gui.theme().getRegistry().setOptions(new Hashtable());
			Gui.theme().getRegistry().fireChange(2);
			DrawControl.setOption("options", options);
			Gui.view().model.setWorld(world);
		});
	}

	@Test
	void zoomAboutTheClickPanByTheDragAndFitAll() {
		Gui.button("rectangle");
		Gui.drag(100, 100, 160, 140);
		Bounds shape = Gui.last().getBounds();

		Gui.button("pan");
		Bounds before = Gui.view().model.getWorld();
		double scale = Gui.view().model.getScale();
		// Press at (130,120), move through (180,150), release at (230,180): a net drag of 100
		// pixels right and 60 down. scale converts pixels to world units, so the world's x falls
		// by 100 × scale and its y rises by 60 × scale.
		Gui.drag(130, 120, 180, 150, 230, 180);
		Bounds after = Gui.view().model.getWorld();
		assertEquals(before.x - 100 * scale, after.x, 1e-9);
		assertEquals(before.y + 60 * scale, after.y, 1e-9);
		// The rectangle covered (130,120) before the drag; in the pan preview it is shifted by
		// (100,60), so it covers (230,180) and leaves (130,120) white.
		BufferedImage preview = (BufferedImage) PanTool.buffer;
		assertNotEquals(WHITE, preview.getRGB(230, 180));
		assertEquals(WHITE, preview.getRGB(130, 120));

		Gui.button("zoom_in");
		// The world point under the click is taken before zooming, because the zoom moves what
		// lies under that pixel.
		GPoint p = worldAt(200, 150);
		Gui.click(200, 150, 0);
		Bounds in = Gui.view().model.getWorld();
		// One zoom-in makes the world 0.8 times as wide and centres it on the clicked point; the
		// pan before it did not change the width.
		assertEquals(world.width * 0.8, in.width, 1e-9);
		assertEquals(p.x, in.x + in.width / 2, 1e-9);
		assertEquals(p.y, in.y + in.height / 2, 1e-9);
		Gui.button("zoom_out");
		Gui.click(200, 150, 0);
		// Zooming out at the same spot brings the width back to the starting width.
		assertEquals(world.width, Gui.view().model.getWorld().width, 1e-9);

		Gui.button("zoom_in");
		// Two zoom-ins near the bottom-right corner leave a world 0.64 as wide, centred away from
		// the rectangle, so it no longer encloses the shape; Fit All must bring it back.
		Gui.click(Gui.view().getWidth() - 10, Gui.view().getHeight() - 10, 0);
		Gui.click(Gui.view().getWidth() - 10, Gui.view().getHeight() - 10, 0);
		assertFalse(Gui.view().model.getWorld().encloses(shape));
		Gui.button("Fit All");
		assertTrue(Gui.view().model.getWorld().encloses(shape));
	}

	@Test
	void snapHighlightsTheVertexAndPutsThePointerOnIt() {
		Gui.button("rectangle");
		Gui.drag(300, 300, 400, 360);
		Gui.onEdt(() -> DrawControl.setOption("options", with("snap", Boolean.TRUE)));
		Gui.button("line");
		// (302,303) is 2 to 3 pixels from the rectangle's corner at (300,300). With snap on,
		// selectedHandle indexes the handle under the pointer, whose screen position must be that
		// corner within a pixel.
		Gui.mouse(MouseEvent.MOUSE_MOVED, 302, 303, 0);
		Globals g = Gui.theme().selection;
		int[] handle = g.handles[Globals.selectedHandle];
		assertEquals(300, handle[0], 1);
		assertEquals(300, handle[1], 1);
		// The highlighted handle is painted orange, checked at its corner one handle size up and
		// left.
		assertEquals(new Color(255, 153, 0).getRGB(), pixel(handle[0] - Theme.HANDLE_SIZE, handle[1] - Theme.HANDLE_SIZE));
		// Moving the system pointer takes time, so the test waits before comparing it with the
		// view's screen origin plus the handle position.
		Gui.pause(300);
		Point screen = Gui.view().getLocationOnScreen();
		Point pointer = MouseInfo.getPointerInfo().getLocation();
		assertEquals(new Point(screen.x + handle[0], screen.y + handle[1]), pointer);
		Gui.mouse(MouseEvent.MOUSE_MOVED, 200, 200, 0);
		// Away from any vertex, no handle stays selected.
		assertEquals(-1, Globals.selectedHandle);
	}

	@Test
	void statusBarShowsTheWorldPositionWithPrecisionDecimals() {
		Gui.onEdt(() -> DrawControl.setOption("options", with("precision", Integer.valueOf(3))));
		Gui.mouse(MouseEvent.MOUSE_MOVED, 123, 77, 0);
		GPoint p = worldAt(123, 77);
		String x = StatusToolBar.coordinateDisplay.xLabel.getText();
		String y = StatusToolBar.coordinateDisplay.yLabel.getText();
		// With precision 3, the label has exactly three digits after the point, and its value is
		// within 1e-3 of the world position.
		assertEquals(3, x.length() - x.indexOf('.') - 1, x);
		assertEquals(p.x, Double.parseDouble(x), 1e-3);
		assertEquals(p.y, Double.parseDouble(y), 1e-3);
		// a value near 0 is written out before it is cut
		Bounds w = Gui.view().model.getWorld();
		// Shifting the world left by p.x - 1e-5 puts world x = 1e-5 under pixel 123, which must
		// show as "0.000".
		Gui.onEdt(() -> Gui.view().model.setWorld(new Bounds(w.x - p.x + 1e-5, w.y, w.width, w.height)));
		Gui.mouse(MouseEvent.MOUSE_MOVED, 123, 77, 0);
		assertEquals("0.000", StatusToolBar.coordinateDisplay.xLabel.getText());
	}

	@Test
	void aHiddenLayerIsNotPaintedAndNotSelectable() {
		Gui.button("rectangle");
		Gui.drag(100, 100, 200, 160);
		Gui.button("select_geom");
		Gui.click(150, 130, 0);
		assertFalse(SelectionManager.isSelectionEmpty());
		assertNotEquals(WHITE, pixel(100, 100));

		Hashtable hidden = new Hashtable();
		// The visibility table maps the root layer to false, hiding it.
		hidden.put(Gui.root(), Boolean.FALSE);
		Gui.onEdt(() -> {
			Gui.theme().getRegistry().setOptions(hidden);
			Gui.theme().getRegistry().fireChange(2);
		});
		// Hiding the root clears its painted rectangle, and the same click that selected it before
		// now selects nothing.
		assertEquals(WHITE, pixel(100, 100));
		Gui.click(150, 130, 0);
		assertTrue(SelectionManager.isSelectionEmpty());
		assertEquals(WHITE, pixel(150, 130));
		assertEquals(WHITE, pixel(100, 100));
	}

	@Test
	void anOpenCurveAndAnArcZoomedIntoAreNotClosedByTheirChord() {
		Gui.button("curve");
		Gui.drag(100, 300, 100, 100);
		Gui.drag(300, 300, 300, 500);
		Gui.button("arc");
		Gui.drag(100, 300, 200, 200);
		Gui.click(300, 300, 0);
		Gui.button("zoom_in");
		// After the zoom at (200,300), twelve more zoom-ins at the view centre leave a world about
		// 0.8^13 ≈ 0.055 of the width it had before.
		Gui.click(200, 300, 0);
		int x = Gui.view().getWidth() / 2;
		int y = Gui.view().getHeight() / 2;
		for (int i = 0; i < 12; i++) {
			Gui.click(x, y, 0);
		}
		// both lie far off the view, filled above their chord: the chord is not outlined
		int outline = ((Color) DrawControl.getOption("colorOutline")).getRGB();
		// Seven pixels down the centre column, none may have the outline colour.
		for (int dy = -3; dy <= 3; dy++) {
			assertNotEquals(outline, pixel(x, y + dy), "at " + dy);
		}
	}

	/**
	 * Converts a view pixel to world coordinates through the model; screenToWorld returns x and y
	 * in one array.
	 */
	private static GPoint worldAt(int x, int y) {
		double[] w = Gui.view().model.screenToWorld(x, y);
		return new GPoint(w[0], w[1]);
	}

	/**
	 * Copies the saved options before adding one key, so the table kept for restore() is
	 * untouched.
	 */
	private Hashtable with(String key, Object value) {
		Hashtable h = new Hashtable(options);
		h.put(key, value);
		return h;
	}

	/**
	 * Reads the pixel on the event thread; the one-element array carries the value out of the
	 * lambda.
	 */
	private static int pixel(int x, int y) {
		int[] rgb = new int[1];
		Gui.onEdt(() -> rgb[0] = ((BufferedImage) Gui.view().getBuffer()).getRGB(x, y));
		return rgb[0];
	}
}
