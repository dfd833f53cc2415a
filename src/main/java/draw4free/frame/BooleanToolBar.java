/*
 * Builds a toolbar with four boolean-operation buttons between two separators. Each button is
 * driven by a ToolAction and has a raised bevel border.
 */
package draw4free.frame;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JToolBar;

import draw4free.actions.ToolAction;

/*
 * Contain the buttons for boolean operations
 */

public final class BooleanToolBar extends JToolBar {
	private static final long serialVersionUID = 120L;

	
	public BooleanToolBar() {
		super();
        setAlignmentY(CENTER_ALIGNMENT);
		addSeparator();
		addActionButton(new ToolAction("Union"));
		addActionButton(new ToolAction("Subtract"));
		addActionButton(new ToolAction("Intersect"));
		addActionButton(new ToolAction("ExclusiveOR"));
		addSeparator();
	}

    /**
     * Uses the button that JToolBar creates for the action, then clears its text so the button
     * shows no label.
     */
    private JButton addActionButton(Action action) {
		JButton button = add(action);
		button.setBorder(BorderFactory.createRaisedBevelBorder());
		button.setText(null);
		return button;
    }
}
