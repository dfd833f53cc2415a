/*
 * Opens a LayersDialog for the given parent, title, theme state and layers, keeps it in a static
 * field, and returns the Hashtable produced by its showAndWait.
 */
package draw4free.frame;

import draw4free.tools.MultiLayer;
import draw4free.tools.ThemeState;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JComponent;

public final class LayersDialogHost extends JComponent
{
    private static LayersDialog layersDialog;

    public static Hashtable showLayersDialog(Component parent, String title, ThemeState themeState, MultiLayer[] layers)
    {
        new LayersDialogHost();
        layersDialog = new LayersDialog(parent, title, true, themeState, layers);
        return layersDialog.showAndWait();
    }
}
