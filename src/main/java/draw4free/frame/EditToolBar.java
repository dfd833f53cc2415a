/*
 * Builds the horizontal edit toolbar from two sources. Clear, Cut, Copy, Paste, Group and Ungroup
 * are shared actions looked up by name in the table passed in. The mirror, move, rotate, scale and
 * point tools are new tool actions created here. Separators split the buttons into groups, and
 * each button shows only its icon inside a raised bevel border.
 */
package draw4free.frame;

import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JToolBar;

import draw4free.actions.ToolAction;

@SuppressWarnings("serial")
public final class EditToolBar extends JToolBar 
{
	private static final long serialVersionUID = 110L;

	public EditToolBar(Hashtable actions) 
	{
		super();
		setAlignmentY(CENTER_ALIGNMENT);
		addSeparator();
		addButton((Action) actions.get("Clear"));
		addSeparator();
		addButton((Action) actions.get("Cut"));
		addButton((Action) actions.get("Copy"));
		addButton((Action) actions.get("Paste"));
		addSeparator();
		addButton(new ToolAction("mirror"));
		addButton(new ToolAction("move"));
		addButton(new ToolAction("rotate"));
		addButton(new ToolAction("scale"));
		addButton(new ToolAction("add_point"));
		addButton(new ToolAction("delete_point"));
		addSeparator();
		addButton((Action) actions.get("Group"));
		addButton((Action) actions.get("Ungroup"));
		addSeparator();
	}

	/**
	 * Adds the action as a toolbar button, styles it and returns it so the caller could adjust it
	 * further.
	 */
	private JButton addButton(Action a) 
	{
		JButton b = add(a);
		b.setBorder(BorderFactory.createRaisedBevelBorder());
		// With the text cleared, only the action's icon shows on the button.
		b.setText(null);
		return b;
	}
}
