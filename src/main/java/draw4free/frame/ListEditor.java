/*
 * Opens a modal list dialog for the given title and list string and returns the user's choice as a
 * string array. The static fields keep the dialog and result from the last call.
 */
package draw4free.frame;

import java.awt.Component;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public final class ListEditor extends JComponent {

	private static ListDialog dialog;
	private static String[] result;

	/**
	 * User choice
	 */
	public static String[] showList(Component c, String title, String list) {
		new ListEditor();
		dialog = new ListDialog(c, title, true, list);
		result = dialog.getResult();
		return result;
	}
}
