/*
 * Tests for New, Save and Open to a file and to the drawing server, all driven through buttons and
 * dialogs. Before any test, the server is started once as a separate JVM on a free loopback port,
 * and the draw4free.server system property is pointed at it; after all tests it is stopped and the
 * property restored. Round trips are judged by comparing describe() text taken before saving and
 * after reopening. That text lists layer names, shapes with their styles, group children and path
 * segments, rounded to 6 decimals.
 */
package draw4free.xml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.PathIterator;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import draw4free.Gui;
import draw4free.styling.LineStyle;
import draw4free.styling.PolygonStyle;
import draw4free.styling.Style;
import draw4free.styling.TextStyle;
import draw4free.tools.DrawObject;
import draw4free.tools.GArc;
import draw4free.tools.GCircle;
import draw4free.tools.GCurve;
import draw4free.tools.GEllipse;
import draw4free.tools.GGroup;
import draw4free.tools.GPoint;
import draw4free.tools.GPolygon;
import draw4free.tools.GPolyline;
import draw4free.tools.GText;
import draw4free.tools.LayerEvent;
import draw4free.tools.MultiLayer;
import draw4free.tools.PathSegment;
import draw4free.tools.SelectionManager;

/**
 * Jobs 27-30: New, Save and Open through their buttons and file choosers, and the round trip through the stand-in
 * drawing server of stubs/, started here on a free loopback port.
 */
class FilesTest {

	/**
	 * One server process shared by every test in the class.
	 */
	private static Process server;
	/**
	 * Value of draw4free.server before the tests, or null if it was unset; stopServer() uses it to
	 * put the property back.
	 */
	private static String oldAddress;

	@BeforeAll
	static void startServer() throws Exception {
		int port;
		// Port 0 lets the system pick a free port. The socket is closed again before the server
		// binds that port number.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		// Runs the java launcher of the JDK running the tests, in source-file mode, on the server
		// source with the port as argument. Error output is merged so a failure message reaches
		// the line read below.
		server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/DrawServer.java", String.valueOf(port)).redirectErrorStream(true).start();
		// The server prints a line containing "listening" after it has started, so reading that
		// first line makes the tests wait until requests can be answered; otherwise the assertion
		// shows what was printed instead.
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		assertTrue(line != null && line.contains("listening"), line);
		// setProperty returns the previous value, which is kept for stopServer().
		oldAddress = System.setProperty("draw4free.server", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/");
	}

	@AfterAll
	static void stopServer() throws Exception {
		// destroy() followed by waitFor() ensures the process has ended before the property is
		// restored.
		server.destroy();
		server.waitFor();
		if (oldAddress == null) {
			System.clearProperty("draw4free.server");
		} else {
			System.setProperty("draw4free.server", oldAddress);
		}
	}

	@BeforeEach
	void empty() {
		Gui.clear();
	}

	@Test
	void newEmptiesTheDrawing() {
		Gui.button("rectangle");
		Gui.drag(100, 100, 200, 200);
		Gui.button("select_geom");
		Gui.click(150, 150, 0);
		assertTrue(!SelectionManager.isSelectionEmpty());
		// A sub-layer holding a point is added, so New must remove layers too and not only the
		// root's shapes.
		Gui.onEdt(() -> {
			MultiLayer sub = new MultiLayer();
			Gui.root().insertLayer(sub, true);
			sub.appendObject(new GPoint(0, sub, 1, 1, new LineStyle()), true);
		});
		Gui.button("New");
		assertEquals(0, Gui.shapes().length);
		// Only one entry is left in the root's layer list.
		assertEquals(1, Gui.root().getLayers().size());
		assertTrue(SelectionManager.isSelectionEmpty());
	}

	@Test
	void everyKindOfShapeInTwoLayersComesBackFromTheFile(@TempDir Path dir) throws Exception {
		// The drawing is built on the event thread and described before saving. Save is pressed
		// with buttonLater because its file chooser must be answered by the next call.
		Gui.onEdt(FilesTest::drawEveryKind);
		String before = describe(Gui.root());
		File file = dir.resolve("drawing.svg").toFile();
		Gui.buttonLater("Save");
		chooseFile("Save", file);
		// The written file must at least start as SVG before it is read back.
		assertTrue(Files.readString(file.toPath()).startsWith("<svg"));

		Gui.clear();
		Gui.buttonLater("Open");
		chooseFile("Open", file);
		assertEquals(before, describe(Gui.root()));
	}

	@Test
	void theDrawingGoesToTheServerAndComesBack() {
		Gui.button("rectangle");
		Gui.drag(100, 100, 200, 200);
		// Non-ASCII text ("Grüße") and name ("plan é") must survive the form encoding on the way
		// to the server and back.
		Gui.onEdt(() -> Gui.root().appendObject(new GText(0, Gui.root(), 2, 2, new String[] {"Grüße"}, new TextStyle()), true));
		String before = describe(Gui.root());
		Gui.buttonLater("save_server");
		answer("Input", "plan é");

		Gui.clear();
		Gui.buttonLater("open_server");
		answer("Input", "plan é");
		assertEquals(before, describe(Gui.root()));
	}

	@Test
	void anUnknownNameOnTheServerChangesNothing() {
		Gui.button("rectangle");
		Gui.drag(100, 100, 200, 200);
		DrawObject[] before = Gui.shapes();
		Gui.buttonLater("open_server");
		answer("Input", "no such drawing");
		// An unknown name makes the server answer 404. The program shows a message dialog that
		// must be dismissed, and the shapes stay the same.
		JDialog message = Gui.dialog("open_server");
		Gui.press(message, "OK");
		assertArrayEquals(before, Gui.shapes());
	}

	@Test
	void aMissingFileChangesNothing(@TempDir Path dir) {
		Gui.button("rectangle");
		Gui.drag(100, 100, 200, 200);
		DrawObject[] before = Gui.shapes();
		Gui.buttonLater("Open");
		// Opening a file that does not exist shows a message; after OK, the drawing is unchanged.
		chooseFile("Open", dir.resolve("missing.svg").toFile());
		Gui.press(Gui.dialog("Open"), "OK");
		assertArrayEquals(before, Gui.shapes());
	}

	@Test
	void groupsAndClosedPolylinesAreWrittenAsSvgHasThem() {
		// One-element holder for the XML built inside the lambda.
		String[] svg = new String[1];
		Gui.onEdt(() -> {
			MultiLayer root = Gui.root();
			// The group has a red fill of its own but is not joined, so it is written as its
			// children.
			group(root, false, style(Color.black, Color.red, 1), new GCircle(0, root, 5, 5, 1, style(Color.red, Color.blue, 1)));
			GPolyline closed = new GPolyline(0, root, new double[] {6, 7, 8}, new double[] {1, 3, 2}, 3, style(null, Color.green, 1));
			closed.setClosed(true);
			root.appendObject(closed, true);
			svg[0] = new SvgWriter().toXml();
		});
		// a group written as its children has no fill of its own; points hold numbers only
		assertTrue(svg[0].contains("fill-rule: evenodd; fill: none; stroke: rgb(0,0,0);"), svg[0]);
		// (?s) lets . match line breaks, so the pattern finds any points attribute containing a Z
		// anywhere in the text.
		assertFalse(svg[0].matches("(?s).*points=\"[^\"]*Z.*"), svg[0]);
	}

	// one shape of every kind in the root layer, two in a sub-layer
	private static void drawEveryKind() {
		MultiLayer root = Gui.root();
		// Layer names with &, < and > must be escaped in the XML and come back unchanged.
		root.setLayerName("base");
		MultiLayer sub = new MultiLayer();
		sub.setLayerName("second & <more>");
		root.insertLayer(sub, true);
		LineStyle red = new LineStyle();
		red.setLineColor(Color.red);
		root.appendObject(new GPoint(0, root, 3, 4, red), true);
		// Cap 1 and join 2 are BasicStroke's CAP_ROUND and JOIN_BEVEL. With miter limit 4 and the
		// dash 3, 1.5, every stroke field describe() records differs from the default.
		root.appendObject(new GPolyline(0, root, new double[] {1, 2, 5}, new double[] {1, 3, 2}, 3,
				style(Color.blue, null, new BasicStroke(2f, 1, 2, 4f, new float[] {3f, 1.5f}, 0f))), true);
		GPolyline closed = new GPolyline(0, root, new double[] {6, 7, 8}, new double[] {1, 3, 2}, 3, style(null, Color.green, 1));
		closed.setClosed(true);
		root.appendObject(closed, true);
		root.appendObject(new GPolygon(0, root, new double[] {10, 12, 11}, new double[] {10, 10, 13}, 3,
				style(Color.black, Color.yellow, 0.5f)), true);
		root.appendObject(new GCircle(0, root, 15, 15, 2, style(Color.black, null, 1)), true);
		root.appendObject(new GEllipse(0, root, 20, 5, 2, 3, 30, style(Color.magenta, Color.cyan, 1)), true);
		// Two arcs: one sweeping 100 degrees one way, the other 250 degrees the other way, more
		// than half a turn.
		root.appendObject(new GArc(0, root, 5, 20, 2, 30, 100, style(Color.black, null, 1)), true);
		root.appendObject(new GArc(0, root, 8, 20, 2, 30, -250, style(Color.black, null, 3)), true);
		// The curve uses each segment kind once: move, line, cubic and close.
		root.appendObject(new GCurve(0, root, new PathSegment[] {PathSegment.moveTo(new GPoint(1, 25)),
				PathSegment.lineTo(new GPoint(3, 25)), PathSegment.curveTo(new GPoint(4, 26), new GPoint(5, 27), new GPoint(6, 25)),
				PathSegment.closeSegment()}, style(Color.black, Color.orange, 1)), true);
		TextStyle text = new TextStyle();
		// Bold italic serif, height 1.5, no line colour and a pink fill. The text lines "a & b"
		// and "<c>" need escaping.
		text.setFont(new Font("Serif", Font.BOLD | Font.ITALIC, 14));
		text.setHeight(1.5);
		text.setLineColor(null);
		text.setFillColor(Color.pink);
		root.appendObject(new GText(0, root, 20, 20, new String[] {"a & b", "<c>"}, text), true);
		// a group as its children are written, and a joined group (as "Group" makes) whose children share its style
		group(root, false, style(Color.black, null, 1), new GCircle(0, root, 25, 25, 1, style(Color.red, null, 1)),
				new GPolygon(0, root, new double[] {22, 23, 22}, new double[] {22, 22, 23}, 3, style(Color.blue, Color.white, 1)));
		// The joined group and its polylines and circle share one style object.
		PolygonStyle joined = style(Color.black, Color.gray, 1);
		group(root, true, joined, new GPolyline(0, root, new double[] {1, 2}, new double[] {1, 1}, 2, joined),
				new GPolyline(0, root, new double[] {2, 2}, new double[] {1, 2}, 2, joined), new GCircle(0, root, 1, 1, 0.5, joined),
				new GText(0, root, 19, 3, new String[] {"joined"}, new TextStyle()));
		// The sub-layer gets one polygon and one text, so a nested layer with its own shapes must
		// come back.
		sub.appendObject(new GPolygon(0, sub, new double[] {1, 2, 1}, new double[] {1, 1, 2}, 3, style(Color.black, Color.red, 3)), true);
		sub.appendObject(new GText(0, sub, 2, 2, new String[] {"x"}, new TextStyle()), true);
		root.onLayerEvent(new LayerEvent(root, 1));
	}

	/**
	 * Children are appended to the layer first, then the group holding them, with its join flag
	 * set before it is appended.
	 */
	private static void group(MultiLayer layer, boolean join, PolygonStyle style, DrawObject... children) {
		for (DrawObject child : children) {
			layer.appendObject(child, true);
		}
		GGroup group = new GGroup(0, layer, children, style);
		group.setJoin(join);
		layer.appendObject(group, true);
	}

	/**
	 * Plain stroke of the given width with BasicStroke's default cap, join and no dash.
	 */
	private static PolygonStyle style(Color line, Color fill, float width) {
		return style(line, fill, new BasicStroke(width));
	}

	private static PolygonStyle style(Color line, Color fill, BasicStroke stroke) {
		PolygonStyle s = new PolygonStyle();
		s.setLineColor(line);
		s.setFillColor(fill);
		s.setStroke(stroke);
		return s;
	}

	/** Answers the file chooser with the given title with a file and waits for the command to finish. */
	private static void chooseFile(String title, File file) {
		// Finds the dialog by title and its first file chooser, and selects the file on the event
		// thread. The button pressed has the same label as the title, "Save" or "Open".
		JDialog d = Gui.dialog(title);
		JFileChooser chooser = Gui.all(d, JFileChooser.class).get(0);
		Gui.onEdt(() -> chooser.setSelectedFile(file));
		Gui.press(d, title);
		waitClosed(d);
	}

	/** Answers the JOptionPane name prompt and waits for the command to finish. */
	private static void answer(String title, String text) {
		// Fills the first text field of the prompt, then confirms with OK.
		JDialog d = Gui.dialog(title);
		Gui.onEdt(() -> Gui.all(d, JTextField.class).get(0).setText(text));
		Gui.press(d, "OK");
		waitClosed(d);
	}

	private static void waitClosed(JDialog d) {
		// Waits up to 200 × 50 ms = 10 s for the dialog to close; if it is still showing after
		// that, the test goes on anyway.
		for (int i = 0; i < 200 && d.isShowing(); i++) {
			Gui.pause(50);
		}
		// the command runs on after its dialog closed
		Gui.onEdt(() -> { });
	}

	/** The layer's name, its shapes (groups with their children) with their styles, and its sub-layers. */
	private static String describe(MultiLayer layer) {
		// Built on the event thread. Grouped shapes are skipped at the top level because they
		// appear indented under their group; sub-layers follow recursively after the layer's own
		// shapes.
		StringBuilder b = new StringBuilder();
		Gui.onEdt(() -> {
			b.append("layer ").append(layer.getLayerName()).append('\n');
			List<?> shapes = layer.getBaseLayer().copyShapes();
			for (Object o : shapes) {
				if (!((DrawObject) o).isGrouped()) {
					describe((DrawObject) o, "  ", b);
				}
			}
			for (Object l : layer.getLayers()) {
				if (l instanceof MultiLayer) {
					b.append(describe((MultiLayer) l));
				}
			}
		});
		return b.toString();
	}

	private static void describe(DrawObject o, String indent, StringBuilder b) {
		// Each line starts with the class name and style. Groups add their join flag and their
		// children two spaces deeper. Texts add their lines joined with |, rounded position and
		// angle. Other shapes add the closed flag and their path.
		b.append(indent).append(o.getClass().getSimpleName()).append(' ').append(style(o.getStyle()));
		if (o instanceof GGroup) {
			b.append(" join ").append(((GGroup) o).getJoin()).append('\n');
			for (Object child : ((GGroup) o).getChildren()) {
				describe((DrawObject) child, indent + "  ", b);
			}
			return;
		}
		if (o instanceof GText) {
			GText t = (GText) o;
			b.append(String.join("|", t.getText())).append(" at ").append(round(t.getX())).append(',').append(round(t.getY()))
					.append(" angle ").append(t.getAngle()).append('\n');
			return;
		}
		b.append(" closed ").append(o.getClosed());
		double[] c = new double[6];
		for (PathIterator it = o.getShape().getPathIterator(null); !it.isDone(); it.next()) {
			// currentSegment returns the PathIterator type: 0 move, 1 line, 2 quad, 3 cubic, 4
			// close. The table gives the coordinates each one fills, e.g. 6 for a cubic and none
			// for a close.
			int type = it.currentSegment(c);
			b.append(' ').append(type);
			for (int i = 0; i < new int[] {2, 2, 4, 6, 0}[type]; i++) {
				b.append(' ').append(round(c[i]));
			}
		}
		b.append('\n');
	}

	private static String style(Style s) {
		// A shape without a style is written as "no style" rather than failing on getClass().
		if (s == null) {
			return "no style";
		}
		// Records line colour, width, end cap, line join, miter limit and dash array, so any
		// stroke detail lost in the file changes the text.
		String d = s.getClass().getSimpleName() + " line " + s.getLineColor() + " " + s.getStroke().getLineWidth() + " "
				+ s.getStroke().getEndCap() + " " + s.getStroke().getLineJoin() + " " + s.getStroke().getMiterLimit() + " "
				+ java.util.Arrays.toString(s.getStroke().getDashArray());
		if (s instanceof PolygonStyle) {
			d += " fill " + ((PolygonStyle) s).getFillColor();
		}
		if (s instanceof TextStyle) {
			TextStyle t = (TextStyle) s;
			d += " fill " + t.getFillColor() + " font " + t.getFont().getFamily() + " " + t.getFont().getStyle() + " " + round(t.getHeight());
		}
		return d;
	}

	private static double round(double v) {
		// Rounds to 6 decimals so small floating-point noise does not change the description: 0.1
		// + 0.2 = 0.30000000000000004 becomes 0.3.
		return Math.round(v * 1e6) / 1e6;
	}
}
