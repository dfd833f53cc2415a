package draw4free.frame;

import java.awt.Component;
import java.awt.Stroke;

import javax.swing.JComponent;

/*
 * Brings the modal dialog window to edit the attributes of the line
 */
public final class StrokeChooser extends JComponent {
	private static StrokeDialog dialog;

	/**
	 * start seeds the dialog; the stroke is read once its constructor returns.
	 */
	public static Stroke chooseStroke(Component component, String title, Stroke start) {
	    new StrokeChooser();
	    dialog = new StrokeDialog(component, title, true, start);
	    return dialog.getStroke();
	}
}
