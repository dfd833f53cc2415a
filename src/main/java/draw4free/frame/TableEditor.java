/*
 * Opens a modal preferences dialog, seeded with the given table under the given title, and returns
 * the dialog's settings table.
 */
package draw4free.frame;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public final class TableEditor extends JComponent {

	private static PreferencesDialog dialog;

	/**
	 * User choice in form of a Hashtable
	 */
	public static Hashtable showTable(Component c, String title,
			Hashtable hashtable) {
		new TableEditor();
		dialog = new PreferencesDialog(c, title,
				true, hashtable);
		return dialog.getSettings();
	}
}
