/*
 * A status toolbar that shows, from left to right, a coordinate display, the icon of the current
 * tool, a two-color swatch and the current font name and size. The coordinate display lives in a
 * static field, so building a new toolbar replaces the one that other code reaches through the
 * class. The three public setters update these labels in place when the tool, colors or font
 * change.
 */
package draw4free.frame;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import draw4free.actions.ToolAction;
import draw4free.tools.CoordinateDisplay;

@SuppressWarnings("serial")
public final class StatusToolBar extends JToolBar implements DefaultSettings {

	private static final long serialVersionUID = 110L;

	private Font font = DefaultSettings.defaultFont;
	protected JLabel colorLabel = new JLabel();
	protected JLabel fontLabel = new JLabel("Font");
	protected JLabel iconLabel = new JLabel();
	public static CoordinateDisplay coordinateDisplay;
	protected ColorIcon colorIcon;

	public StatusToolBar() {
		setAlignmentY(TOP_ALIGNMENT);
		coordinateDisplay = new CoordinateDisplay();
		add(coordinateDisplay);
		
		iconLabel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		add(iconLabel);
		iconLabel.setIcon(ToolAction.loadIcon("icons/select.png", ""));
		
		add(colorLabel);
		// The swatch starts as black over light gray until setColors is called.
		colorIcon = new ColorIcon(DefaultSettings.blackColor, DefaultSettings.lightGrayColor);
		colorLabel.setIcon(colorIcon);
		
		add(fontLabel);		
		// A 12-point font named Dialog reads as "Dialog 12pt.".
		fontLabel.setText(font.getName() + " " + font.getSize() + "pt.");
	}
	public final void showFont(Font font) {
		this.fontLabel.setText(font.getName() + " " + font.getSize() + "pt.");
	}
	public final void setColors(Color primary, Color secondary) {
		// Each change builds a new icon rather than altering the old one, and the label is then
		// pointed at it.
		this.colorIcon = new ColorIcon(primary,secondary);
		this.colorLabel.setIcon(this.colorIcon);
	}
	public final void setToolIcon(String tool) {
		// The tool name picks the icon file, so "line" loads icons/line.png.
		this.iconLabel.setIcon(ToolAction.loadIcon("icons/" + tool + ".png", ""));
	}

}
