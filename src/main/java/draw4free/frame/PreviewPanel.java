/*
 * An opaque component framed by a border titled Preview, with white set as its foreground color.
 */
package draw4free.frame;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

public final class PreviewPanel extends JComponent {    
    public PreviewPanel() {
        setBorder(new TitledBorder("Preview"));
        setForeground(Color.WHITE);
        setOpaque(true);
    }
}
