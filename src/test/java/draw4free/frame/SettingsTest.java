/*
 * Opens the Layers, Options and About windows from their toolbar buttons and works their controls
 * through the Gui helper, finding each window by its title. The options table is read before every
 * test and set back as the option afterwards on the event thread, since the Preferences dialog
 * writes shared static settings. Whether a layer is drawn is judged from a pixel of the view's
 * back buffer.
 */
package draw4free.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import draw4free.Gui;
import draw4free.styling.SelectionStyle;
import draw4free.tools.CoordinateDisplay;
import draw4free.tools.ShapeContainer;
import draw4free.tools.Theme;

/**
 * Jobs 20, 21 and 31: the layers dialog hides and shows layers, the Preferences dialog applies its options on OK
 * and none on Cancel, the about button shows the About window.
 */
class SettingsTest {

	/**
	 * Opaque white as an ARGB int, which a canvas pixel reads when nothing is drawn over it.
	 */
	private static final int WHITE = 0xffffffff;

	private Hashtable options;

	@BeforeEach
	void start() {
		Gui.clear();
		// Kept so restore() can set the options back after a test changes them.
		options = (Hashtable) DrawControl.getOption("options");
	}

	@AfterEach
	void restore() {
		Gui.onEdt(() -> DrawControl.setOption("options", options));
	}

	@Test
	void layersDialogHidesAndShowsTheLayer() {
		Gui.button("rectangle");
		Gui.drag(100, 100, 200, 160);
		// The rectangle from (100,100) to (200,160) covers pixel (150,130), so that pixel is not
		// white while the layer shows.
		assertNotEquals(WHITE, pixel(150, 130));

		// The click is posted so the test can go on to find the Layers dialog by its title and
		// work it.
		Gui.buttonLater("layers");
		JDialog d = Gui.dialog("Layers");
		// The first check box is the root layer's; unticking it and pressing OK hides the layer,
		// so the pixel turns white.
		JCheckBox box = Gui.all(d, JCheckBox.class).get(0);
		assertTrue(box.isSelected());
		Gui.onEdt(box::doClick);
		Gui.press(d, "OK");
		assertFalse(Gui.theme().getRegistry().isVisible(Gui.root()));
		assertEquals(WHITE, pixel(150, 130));

		Gui.buttonLater("layers");
		d = Gui.dialog("Layers");
		box = Gui.all(d, JCheckBox.class).get(0);
		// Reopened, the dialog shows the layer as hidden; ticking it again draws the rectangle
		// back.
		assertFalse(box.isSelected());
		Gui.onEdt(box::doClick);
		Gui.press(d, "OK");
		assertNotEquals(WHITE, pixel(150, 130));
	}

	@Test
	void preferencesOkAppliesTheChangedOptions() {
		JDialog d = openPreferences();
		List<JSlider> sliders = Gui.all(d, JSlider.class);
		Gui.onEdt(() -> {
			// Slider 0 sets the coordinate precision and slider 1 the handle size; OK writes both
			// to the static settings and the precision into the options table.
			sliders.get(0).setValue(2);
			sliders.get(1).setValue(9);
		});
		Gui.press(d, "OK");
		assertEquals(2, CoordinateDisplay.decimals);
		assertEquals(9, ShapeContainer.handleSize);
		assertEquals(Integer.valueOf(2), ((Hashtable) DrawControl.getOption("options")).get("precision"));
	}

	@Test
	void cancelInPreferencesKeepsTheOptions() {
		// A copy of the table before the dialog, so the whole table can be compared after Cancel.
		Hashtable before = new Hashtable(options);
		SelectionStyle style = (SelectionStyle) options.get("selection_style");
		Color color = style.getLineColor();
		JDialog d = openPreferences();
		List<JSlider> sliders = Gui.all(d, JSlider.class);
		Gui.onEdt(() -> {
			sliders.get(0).setValue(2);
			Gui.all(d, JCheckBox.class).get(0).doClick();
		});
		for (JButton b : Gui.all(d, JButton.class)) {
			// Picks the button whose first action listener is a SelectionColorListener and posts
			// its click, so the selection colour chooser can be found.
			if (b.getActionListeners().length > 0 && b.getActionListeners()[0] instanceof SelectionColorListener) {
				SwingUtilities.invokeLater(b::doClick);
			}
		}
		JDialog chooser = Gui.dialog("Choose selection color");
		Gui.onEdt(() -> Gui.all(chooser, JColorChooser.class).get(0).setColor(Color.RED));
		// Red is accepted in the chooser, but Cancel in the Options dialog must undo it along with
		// the slider and check box changes.
		Gui.press(chooser, "OK");
		Gui.press(d, "Cancel");
		assertEquals(before, DrawControl.getOption("options"));
		assertEquals(color, style.getLineColor());
		assertEquals(before.get("precision"), Integer.valueOf(CoordinateDisplay.decimals));
		assertEquals(before.get("snap"), Boolean.valueOf(Theme.enabled));
	}

	@Test
	void aboutButtonShowsTheAboutWindow() {
		Gui.button("about");
		Frame about = null;
		for (Window w : Window.getWindows()) {
			// The About window is a Frame, not a dialog, so it is looked for among all showing
			// windows by its title.
			if (w instanceof Frame && w.isShowing() && "About Draw4Free".equals(((Frame) w).getTitle())) {
				about = (Frame) w;
			}
		}
		assertTrue(about != null);
		Gui.press(about, "Ok");
		assertFalse(about.isShowing());
	}

	private static JDialog openPreferences() {
		Gui.buttonLater("options");
		return Gui.dialog("Options");
	}

	private static int pixel(int x, int y) {
		int[] rgb = new int[1];
		// Reads the pixel on the event thread, through a one-element array because a lambda cannot
		// assign a local variable.
		Gui.onEdt(() -> rgb[0] = ((BufferedImage) Gui.view().getBuffer()).getRGB(x, y));
		return rgb[0];
	}
}
