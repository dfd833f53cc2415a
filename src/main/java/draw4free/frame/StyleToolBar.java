/*
 * A vertical toolbar of drawing tools with three groups split by separators. The first group is
 * two selection-mode actions with key strokes, the second the shape, point and text tools, and the
 * third the line style, text style and color tools. Each button shows only its icon inside a
 * raised bevel border. The public lastButton field holds the most recently added button, which is
 * the color tool button once the constructor finishes.
 */
package draw4free.frame;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import draw4free.actions.ToolAction;

@SuppressWarnings("serial")
public final class StyleToolBar extends JToolBar {
	private static final long serialVersionUID = 110L;

	public StyleToolBar() {
		setOrientation(JToolBar.VERTICAL);
		// Both selection actions are given the same Ctrl+X key stroke.
		addButton(createAction("Style Selection", "select_style" ,
			KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_X, java.awt.event.InputEvent.CTRL_DOWN_MASK )));
		addButton(createAction("Geometry Selection", "select_geom" ,
			KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_X, java.awt.event.InputEvent.CTRL_DOWN_MASK )));
		addSeparator();

		// addActions
		addButton(new ToolAction("line"));
		addButton(new ToolAction("polyline"));
		addButton(new ToolAction("polygon"));
		addButton(new ToolAction("rectangle"));
		addButton(new ToolAction("circle"));
		addButton(new ToolAction("ellipse"));
		addButton(new ToolAction("arc"));
		addButton(new ToolAction("curve"));
		addButton(new ToolAction("point"));
		addButton(new ToolAction("text"));
		addSeparator();
		addButton(new ToolAction("line_style"));
		addButton(new ToolAction("text_style"));
		addButton(new ToolAction("color"));
	
	}
	public JButton lastButton;
	/**
	 * Adds the action as a button, records it in lastButton and styles it.
	 */
	private JButton addButton(Action a) {
		lastButton = add(a);
		lastButton.setBorder(BorderFactory.createRaisedBevelBorder());
		lastButton.setText(null);
		return lastButton;
	}
	private static Action createAction(String name, String iconName, KeyStroke accel) {
		return new ToolAction(name, iconName, accel);
	}
	
}
