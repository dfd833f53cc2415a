/*
 * Creates a ModalDialog from the given parent, title, background flag and row and column counts,
 * keeps it in a static field, and returns the array from its showAndWait.
 */
package draw4free.frame;

import java.awt.Component;

import javax.swing.JComponent;

public final class ModalDialogHost extends JComponent
{
    private static final long serialVersionUID = 120L;
    private static ModalDialog dialog;

    public static Object[] showDialog(Component parent, String title,
                  boolean whiteBackground, int numRows, int numColumns)
    {
        dialog = new ModalDialog(parent, title, true,
                             whiteBackground, numRows, numColumns);
        return dialog.showAndWait();
    }
}
