/*
 * Builds a vertical toolbar with five button groups split by separators: New, Open and Save;
 * server open and save; Fit All, zoom and pan; layers and options; and about. New, Open, Save and
 * Fit All come from the action map passed in, looked up by those labels. The other buttons get new
 * ToolAction objects made from an id.
 */
package draw4free.frame;

import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JToolBar;

import draw4free.actions.ToolAction;

// Setup the toolbar.
public final class MainToolBar extends JToolBar {
    public MainToolBar(Hashtable actionMap) {
        setOrientation(JToolBar.VERTICAL);

        // Create file buttons.
        addActionButton((Action)actionMap.get("New"));
        addActionButton((Action)actionMap.get("Open"));
        addActionButton((Action)actionMap.get("Save"));
        addSeparator();
        addActionButton(new ToolAction("open_server"));
        addActionButton(new ToolAction("save_server"));

        // Create zoom buttons.
        addSeparator();
        addActionButton((Action)actionMap.get("Fit All"));
        addActionButton(new ToolAction("zoom_in"));
        addActionButton(new ToolAction("zoom_out"));
        addActionButton(new ToolAction("pan"));

        // Create layer and options buttons.
        addSeparator();
        addActionButton(new ToolAction("layers"));
        addActionButton(new ToolAction("options"));
        addSeparator();
        addActionButton(new ToolAction("about"));
    }

    // Create an action button with no text and a raised border.
    private JButton addActionButton(Action action) {
        // add builds a button bound to the action; its text is cleared afterward so the button
        // carries no label text.
        JButton button = add(action);
        button.setBorder(BorderFactory.createRaisedBevelBorder());
        button.setText(null);
        return button;
    }
}
