package draw4free;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import draw4free.frame.Application;
import draw4free.frame.DrawControl;
import draw4free.tools.DrawObject;
import draw4free.tools.MultiLayer;
import draw4free.tools.Theme;
import draw4free.tools.ViewerPanel;

/**
 * Test fixture: starts the program once per test JVM as main() does (DrawControl.launch on the event thread),
 * clicks its toolbar buttons, sends mouse events to the canvas and answers its dialogs.
 */
public final class Gui {

	private Gui() {
	}

	/** Starts the program once and returns its main panel. */
	public static synchronized Application app() {
		// Checked and launched under the class lock, so two tests asking at once launch the
		// program only once; getInstance stays null until launch has run.
		if (Application.getInstance() == null) {
			onEdt(DrawControl::launch);
		}
		return Application.getInstance();
	}

	public static ViewerPanel view() {
		return app().getView();
	}

	public static Theme theme() {
		return (Theme) view().getShapes().get(0);
	}

	public static MultiLayer root() {
		return (MultiLayer) theme().getRootLayer();
	}

	/** The shapes of the current theme's root layer, in drawing order. */
	public static DrawObject[] shapes() {
		List<DrawObject> out = new ArrayList<>();
		onEdt(() -> {
			// Read on the event thread, where the drawing is changed, and copied out so the caller
			// gets a fixed snapshot.
			for (int i = 0; i < root().getBaseLayer().getSize(); i++) {
				out.add(root().getBaseLayer().getShape(i));
			}
		});
		return out.toArray(new DrawObject[0]);
	}

	/** The last shape drawn. */
	public static DrawObject last() {
		DrawObject[] s = shapes();
		return s.length == 0 ? null : s[s.length - 1];
	}

	/** Empties the drawing with the toolbar's "New" and selects nothing. */
	public static void clear() {
		button("New");
	}

	/** Clicks the toolbar button whose action command (or name) is given, and waits for it. */
	public static void button(String command) {
		AbstractButton b = find(command);
		onEdt(b::doClick);
	}

	/** Clicks a toolbar button that opens a modal dialog; returns at once. */
	public static void buttonLater(String command) {
		AbstractButton b = find(command);
		// Not waited for: doClick does not return until the modal dialog closes, so waiting here
		// would block the test before it could answer the dialog.
		SwingUtilities.invokeLater(b::doClick);
	}

	private static AbstractButton find(String command) {
		for (AbstractButton b : all(app(), AbstractButton.class)) {
			Action a = b.getAction();
			if (a != null && (command.equals(a.getValue(Action.ACTION_COMMAND_KEY)) || command.equals(a.getValue(Action.NAME)))) {
				return b;
			}
		}
		throw new AssertionError("no button " + command);
	}

	/** Press at the first point, drag through the others, release at the last (screen pixels). */
	public static void drag(int... xy) {
		// xy holds x,y pairs and needs at least one; with a single pair press and release fall on
		// the same point, and an odd length fails on the missing y.
		mouse(MouseEvent.MOUSE_PRESSED, xy[0], xy[1], 0);
		for (int i = 2; i < xy.length; i += 2) {
			mouse(MouseEvent.MOUSE_DRAGGED, xy[i], xy[i + 1], 0);
		}
		mouse(MouseEvent.MOUSE_RELEASED, xy[xy.length - 2], xy[xy.length - 1], 0);
	}

	/** A click without movement: press, release, click. */
	public static void click(int x, int y, int modifiers) {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, modifiers);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, modifiers);
		mouse(MouseEvent.MOUSE_CLICKED, x, y, modifiers);
	}

	/** Sends one mouse event to the canvas on the event thread, with button 1 down for press/drag/release. */
	public static void mouse(int id, int x, int y, int modifiers) {
		ViewerPanel v = view();
		// Every event but a move reports button 1 held, as a real drag does.
		int mods = modifiers | (id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK);
		// Only press, release and click name the button that changed; moves and drags name none.
		int button = id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
		onEdt(() -> v.dispatchEvent(new MouseEvent(v, id, System.currentTimeMillis(), mods, x, y, 1, false, button)));
	}

	/** Waits for a showing dialog with the given title. */
	public static JDialog dialog(String title) {
		// 200 tries 50 ms apart: fails after about ten seconds.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
					return (JDialog) w;
				}
			}
			pause(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** Clicks the button with the given text inside a container, on the event thread. */
	public static void press(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				// Queued rather than waited for, since the button may open or close a modal dialog
				// and block.
				SwingUtilities.invokeLater(b::doClick);
				// Returns once the queued click has run, or once a modal dialog it opened pumps
				// events.
				onEdt(() -> { });
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Every component of a type inside a container. */
	public static <T> List<T> all(Container c, Class<T> type) {
		List<T> out = new ArrayList<>();
		// Depth first, each component before its children; c itself is never in the list.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				out.add(type.cast(child));
			}
			if (child instanceof Container) {
				out.addAll(all((Container) child, type));
			}
		}
		return out;
	}

	public static void onEdt(Runnable r) {
		try {
			if (SwingUtilities.isEventDispatchThread()) {
				// invokeAndWait throws when called from the event thread, so run directly there.
				r.run();
			} else {
				SwingUtilities.invokeAndWait(r);
			}
		} catch (Exception e) {
			// An assertion failing inside r arrives here wrapped, and is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	public static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Keeps the interrupt visible to the caller.
			Thread.currentThread().interrupt();
		}
	}
}
