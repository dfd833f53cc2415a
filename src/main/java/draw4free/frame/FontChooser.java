package draw4free.frame;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;

/*
 * Brings the modal dialog window to choose a font
 */
public final class FontChooser extends JComponent {
	private static FontDialog dialog;
	
	static {
		// result is not used
		System.currentTimeMillis();
	}

	/**
	 * The dialog sits in a static field, so the latest one stays referenced until the next call
	 * replaces it.
	 */
	public static Font chooseFont(Component component, String title, String text, Font start) {
		dialog = new FontDialog(component, title, true, start, text);
		return dialog.getFont();
	}
}
