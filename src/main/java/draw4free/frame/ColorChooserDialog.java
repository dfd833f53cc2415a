/*
 * A color chooser that starts on the given color, or on white for null, and offers two extra
 * chooser panels.
 */
package draw4free.frame;

import java.awt.Color;

import javax.swing.JColorChooser;

@SuppressWarnings("serial")
public final class ColorChooserDialog extends JColorChooser 
{

	public ColorChooserDialog(Color color) 
	{
		super((color != null) ? color : Color.white);
		addChooserPanel(new SwatchPanel());
		addChooserPanel(new RgbPanel());
	}
}
