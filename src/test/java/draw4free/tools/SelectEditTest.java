/*
 * Builds shapes with the rectangle or curve tool and selects them by a rubber band or by clicks.
 * It then presses an editing button and checks screen boxes, points or the selected indices.
 * Helpers work in screen pixels: rectangle() drags through the middle to the far corner, and
 * band() switches to geometry selection first. at() and box() allow one or two pixels of rounding.
 * selected() reads the static SelectionManager and sorts the indices.
 */
package draw4free.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import draw4free.Gui;
import draw4free.frame.Application;
import draw4free.frame.DrawControl;

/**
 * Jobs 12-18: selecting shapes with the select tool, editing them by their handles, adding and deleting points,
 * moving, rotating, scaling and mirroring, the clipboard, groups and the boolean operations, as a user does them
 * with the toolbars and the mouse (screen pixels).
 */
class SelectEditTest {

	@BeforeEach
	void empty() {
		Gui.clear();
	}

	@Test
	void selectButtonsClickBandAndAltPress() {
		rectangle(100, 100, 200, 200);
		Gui.button("select_style");
		// select_style sets the mode in both the options table and SelectionManager; select_geom
		// then switches to geometry and makes select the current tool.
		assertEquals("style", ((Hashtable) DrawControl.getOption("options")).get("selection_type"));
		assertEquals("style", SelectionManager.mode);
		Gui.button("select_geom");
		assertEquals("geometry", SelectionManager.mode);
		assertEquals("select", Gui.view().getTool().getName());
		// A click inside selects index 0, a click on empty canvas clears the selection, and the
		// band from (90,90) to (210,210) selects it again.
		Gui.click(150, 150, 0);
		assertArrayEquals(new int[] {0}, selected());
		Gui.click(400, 400, 0);
		assertArrayEquals(new int[0], selected());
		Gui.drag(90, 90, 150, 150, 210, 210);
		assertArrayEquals(new int[] {0}, selected());
		Gui.button("rectangle");
		// Alt held on the press and release switches from the rectangle tool to the select tool.
		Gui.mouse(MouseEvent.MOUSE_PRESSED, 400, 400, InputEvent.ALT_DOWN_MASK);
		Gui.mouse(MouseEvent.MOUSE_RELEASED, 400, 400, InputEvent.ALT_DOWN_MASK);
		assertEquals("select", Gui.view().getTool().getName());
	}

	@Test
	void curveAnchorThenItsControlHandle() {
		Gui.button("curve");
		Gui.drag(100, 500, 120, 480);
		Gui.drag(200, 500, 220, 520);
		Gui.drag(300, 500, 320, 480);
		GCurve c = (GCurve) Gui.last();
		// Banding selects the curve; dragging the middle anchor from (200,500) to (200,480) moves
		// that node.
		band(80, 450, 340, 560);
		Gui.drag(200, 500, 200, 490, 200, 480);
		at(c.getPathNodes(1).getAnchor(), 200, 480);
		// the node's control handles are shown and can be grabbed now
		int[] h = screen(c.getPathNodes(1).getControl1());
		// Dragging the control handle 10 pixels down and right moves only the handle, and the
		// anchor stays at (200,480).
		Gui.drag(h[0], h[1], h[0] + 5, h[1] + 5, h[0] + 10, h[1] + 10);
		at(c.getPathNodes(1).getControl1(), h[0] + 10, h[1] + 10);
		at(c.getPathNodes(1).getAnchor(), 200, 480);
	}

	@Test
	void addAndDeletePoint() {
		GPolygon r = rectangle(100, 100, 200, 200);
		band(90, 90, 210, 210);
		Gui.button("add_point");
		// Pressing add_point on the top edge at (150,100) inserts a vertex there, and the drag
		// carries it to (150,80), so it becomes point 1 of 5.
		Gui.drag(150, 100, 150, 90, 150, 80);
		assertEquals(5, r.getPoints().size());
		at((GPoint) r.getPoints().get(1), 150, 80);
		Gui.button("delete_point");
		// Clicking the corner at (200,200) deletes that vertex.
		Gui.click(200, 200, 0);
		assertEquals(4, r.getPoints().size());
		Gui.click(100, 200, 0);
		Gui.click(150, 80, 0);
		assertEquals(3, r.getPoints().size());
	}

	@Test
	void moveRotateScaleMirror() {
		GPolygon r = rectangle(100, 100, 200, 200);
		band(90, 90, 210, 210);
		Gui.buttonLater("move");
		JDialog d = Gui.dialog("Move (dx, dy)");
		List<JTextField> f = Gui.all(d.getContentPane(), JTextField.class);
		// The Move dialog takes world distances, so 100 and 50 pixels are converted. With world y
		// up, the box goes from 100-200 to 200-300 across and to 50-150 on screen.
		double px = Gui.view().model.pixelLengthToWorld(100);
		Gui.onEdt(() -> {
			f.get(0).setText("" + px);
			f.get(1).setText("" + px / 2);
		});
		Gui.press(d, "OK");
		box(r, 200, 50, 300, 150);
		Gui.button("rotate");
		// Dragging from (200,150) through (150,150) to (100,150) turns the box half round, so it
		// spans x 100-200 with the same y range.
		Gui.drag(200, 150, 150, 150, 100, 150);
		box(r, 100, 50, 200, 150);
		Gui.button("scale");
		// Dragging from (100,150) to (150,100) shrinks the 100-pixel box to 50, spanning 100-150
		// both ways.
		Gui.drag(100, 150, 125, 125, 150, 100);
		box(r, 100, 100, 150, 150);
		Gui.button("mirror");
		// Mirroring across the vertical line x = 300 sends 100-150 to 450-500.
		Gui.drag(300, 100, 300, 120);
		box(r, 450, 100, 500, 150);
	}

	@Test
	void clearCutCopyPaste() {
		rectangle(100, 100, 200, 200);
		band(90, 90, 210, 210);
		// Cut empties the drawing and Paste brings the rectangle back; a second band selects it
		// again before Copy.
		Gui.button("Cut");
		assertEquals(0, Gui.shapes().length);
		Gui.button("Paste");
		assertEquals(1, Gui.shapes().length);
		band(90, 90, 210, 210);
		Gui.button("Copy");
		Gui.button("Paste");
		assertEquals(2, Gui.shapes().length);
		DrawObject pasted = Gui.last();
		// Clear removes the original that the band selected and leaves only the pasted copy.
		Gui.button("Clear");
		assertArrayEquals(new DrawObject[] {pasted}, Gui.shapes());
	}

	@Test
	void groupThenUngroup() {
		GPolygon a = rectangle(100, 100, 200, 200);
		GPolygon b = rectangle(300, 100, 400, 200);
		band(90, 90, 410, 210);
		// Group puts the two banded rectangles into a new group, which becomes the last shape.
		Gui.button("Group");
		GGroup g = (GGroup) Gui.last();
		assertEquals(List.of(a, b), g.getChildren());
		Gui.button("select_style");
		// In style selection, clicking a member picks the whole group by its index.
		Gui.click(150, 150, 0);
		assertArrayEquals(new int[] {g.getIndex()}, selected());
		Gui.button("mirror");
		// The group mirrors as one across x = 450: 100-200 goes to 700-800, and 300-400 to
		// 500-600.
		Gui.drag(450, 100, 450, 120);
		box(a, 700, 100, 800, 200);
		box(b, 500, 100, 600, 200);
		Gui.button("Ungroup");
		Gui.button("select_geom");
		assertArrayEquals(new DrawObject[] {a, b}, Gui.shapes());
		assertFalse(a.isGrouped() || b.isGrouped());
		// The shape list view's model again holds the two rectangles and no group.
		assertEquals(2, Application.getShapeView().getModel().getSize());
	}

	@Test
	void aPastedGroupIsPickedWholeAndAMemberCutAloneComesBack() {
		groupTwoRectangles();
		Gui.button("select_style");
		Gui.click(150, 150, 0);
		Gui.button("Copy");
		Gui.button("Paste");
		// The two rectangles and their group take indices 0 to 2, so the pasted group sits at 3.
		GGroup pasted = (GGroup) Gui.shapes()[3];
		Gui.click(150, 150, 0);
		assertArrayEquals(new int[] {pasted.getIndex()}, selected());
		Gui.button("select_geom");
		// Geometry selection picks the single member under (350,150); cut and pasted, it comes
		// back ungrouped in its old place.
		Gui.click(350, 150, 0);
		Gui.button("Cut");
		Gui.button("Paste");
		DrawObject free = Gui.last();
		assertFalse(free.isGrouped());
		box((GPolygon) free, 300, 100, 400, 200);
	}

	@Test
	void unionAndIntersectWithAText() {
		union();
		assertEquals(1, Gui.shapes().length);
		assertTrue(Gui.last() instanceof GCurve);
		// Squares at 100-200 and 150-250 join into one curve spanning 100 to 250 both ways.
		assertEquals(new Rectangle(100, 100, 150, 150), Gui.last().toShape(Gui.view().model).getBounds());
		Gui.clear();
		Gui.button("text");
		SwingUtilities.invokeLater(() -> Gui.click(120, 140, 0));
		JDialog d = Gui.dialog("Text Editor");
		Gui.onEdt(() -> Gui.all(d.getContentPane(), JTextArea.class).get(0).setText("Hello"));
		Gui.press(d, "OK");
		Rectangle text = Gui.last().toShape(Gui.view().model).getBounds();
		rectangle(100, 100, 300, 300);
		band(90, 90, 310, 310);
		Gui.button("Intersect");
		assertEquals(1, Gui.shapes().length);
		Rectangle b = Gui.last().toShape(Gui.view().model).getBounds();
		// Intersecting the text with the larger rectangle around it keeps the text's outline,
		// within a pixel of its box.
		assertTrue(Math.abs(b.x - text.x) <= 1 && Math.abs(b.y - text.y) <= 1 && Math.abs(b.width - text.width) <= 1, b + " " + text);
		// a group takes part through its members
		Gui.clear();
		groupTwoRectangles();
		rectangle(150, 150, 350, 250);
		Gui.button("select_style");
		// The band to (410,260) takes the group and the third rectangle; their union spans x
		// 100-400 and y 100-250.
		Gui.drag(90, 90, 250, 175, 410, 260);
		Gui.button("Union");
		assertEquals(1, Gui.shapes().length);
		assertEquals(new Rectangle(100, 100, 300, 150), Gui.last().toShape(Gui.view().model).getBounds());
	}

	@Test
	void rubberBandSelectsOnlyWhatItEncloses() {
		rectangle(100, 100, 200, 200);
		rectangle(300, 100, 400, 200);
		// A band ending at (350,250) covers only part of the second rectangle, which reaches x
		// 400, so only index 0 is selected.
		band(90, 90, 350, 250);
		assertArrayEquals(new int[] {0}, selected());
		band(90, 90, 410, 210);
		assertArrayEquals(new int[] {0, 1}, selected());
	}

	@Test
	void ctrlClickToggles() {
		rectangle(100, 100, 200, 200);
		rectangle(300, 100, 400, 200);
		Gui.button("select_geom");
		Gui.click(150, 150, 0);
		// Ctrl-click adds a shape that is not selected and removes one that is.
		Gui.click(350, 150, InputEvent.CTRL_DOWN_MASK);
		assertArrayEquals(new int[] {0, 1}, selected());
		Gui.click(150, 150, InputEvent.CTRL_DOWN_MASK);
		assertArrayEquals(new int[] {1}, selected());
	}

	@Test
	void everyPasteAddsNewCopiesOfWhatWasCopied() {
		GPolygon r = rectangle(100, 100, 200, 200);
		band(90, 90, 210, 210);
		Gui.button("Copy");
		// Drags the rectangle's corner from (200,200) to (250,250), so its bounds grow to 100-250.
		// Both pastes copy the rectangle as it was at Copy, 100-200, and are separate objects.
		Gui.drag(200, 200, 250, 250);
		Gui.button("Paste");
		Gui.button("Paste");
		DrawObject[] s = Gui.shapes();
		assertEquals(3, s.length);
		assertNotSame(s[1], s[2]);
		box(r, 100, 100, 250, 250);
		box((GPolygon) s[1], 100, 100, 200, 200);
		box((GPolygon) s[2], 100, 100, 200, 200);
	}

	@Test
	void draggingTheStartOfAUnionLeavesItsLastVertex() {
		GCurve c = union();
		// Takes node length−2, the last vertex before the final node, and the start node's pixel
		// before any edit.
		PathSegment last = c.getPathNodes(c.getPathNodes().length - 2);
		int[] end = screen(last.getAnchor());
		int[] s = screen(c.getPathNodes(0).getAnchor());
		band(90, 90, 260, 260);
		// Dragging the start anchor 10 pixels up and left must move it and leave the last vertex
		// in place.
		Gui.drag(s[0], s[1], s[0] - 5, s[1] - 5, s[0] - 10, s[1] - 10);
		at(c.getPathNodes(0).getAnchor(), s[0] - 10, s[1] - 10);
		at(last.getAnchor(), end[0], end[1]);
	}

	/** Two overlapping squares, banded and joined by "Union"; returns the curve. */
	private static GCurve union() {
		rectangle(100, 100, 200, 200);
		rectangle(150, 150, 250, 250);
		band(90, 90, 260, 260);
		Gui.button("Union");
		return (GCurve) Gui.last();
	}

	private static GPolygon rectangle(int x0, int y0, int x1, int y1) {
		Gui.button("rectangle");
		// Drags through the midpoint to the far corner, so the rectangle spans (x0,y0)-(x1,y1),
		// and returns the newest shape.
		Gui.drag(x0, y0, (x0 + x1) / 2, (y0 + y1) / 2, x1, y1);
		return (GPolygon) Gui.last();
	}

	/** Groups a rectangle at 100-200 and one at 300-400 (screen pixels, y 100-200). */
	private static void groupTwoRectangles() {
		rectangle(100, 100, 200, 200);
		rectangle(300, 100, 400, 200);
		band(90, 90, 410, 210);
		Gui.button("Group");
	}

	private static void band(int x0, int y0, int x1, int y1) {
		// Switches to geometry selection each time, since the current tool may be a drawing tool.
		Gui.button("select_geom");
		Gui.drag(x0, y0, (x0 + x1) / 2, (y0 + y1) / 2, x1, y1);
	}

	private static int[] selected() {
		int[] s = SelectionManager.getSelectedIndices();
		// Sorted so comparisons do not depend on the order SelectionManager keeps.
		java.util.Arrays.sort(s);
		return s;
	}

	private static int[] screen(GPoint p) {
		return Gui.view().model.worldToScreen(p);
	}

	/** The point is at the screen pixel, give or take one. */
	private static void at(GPoint p, int x, int y) {
		int[] s = screen(p);
		assertTrue(Math.abs(s[0] - x) <= 1 && Math.abs(s[1] - y) <= 1, s[0] + "," + s[1] + " is not " + x + "," + y);
	}

	/** The vertices span the screen box, give or take two pixels. */
	private static void box(GPolygon p, int x0, int y0, int x1, int y1) {
		// Integer screen bounds of the shape, so the two-pixel slack covers rounding.
		Rectangle b = p.toShape(Gui.view().model).getBounds();
		assertTrue(Math.abs(b.x - x0) <= 2 && Math.abs(b.y - y0) <= 2 && Math.abs(b.x + b.width - x1) <= 2
				&& Math.abs(b.y + b.height - y1) <= 2, b + " is not " + x0 + "," + y0 + " " + x1 + "," + y1);
	}
}
