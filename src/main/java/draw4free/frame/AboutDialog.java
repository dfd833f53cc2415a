/*
 * Shows an about window. The constructor builds a one-column panel of labels and an Ok button,
 * then puts it into a new JFrame that is sized, centred on the given component and made visible.
 * Ok hides and disposes that frame.
 */
package draw4free.frame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class AboutDialog extends JDialog {
	JFrame frame;
	/*
	 * Shows information about the application in its own frame
	 */
	public AboutDialog(Component component, String title) {
		// Six rows and zero columns give one column: four text labels, a blank spacer label and
		// the Ok button.
		JPanel panel = new JPanel(new GridLayout(6, 0));
		panel.add(new JLabel("draw4free", JLabel.CENTER));
		panel.add(new JLabel("<html><body><a href=\"www.sketchpad.example\">www.sketchpad.example</a></body></html>", JLabel.CENTER));
		panel.add(new JLabel("<html><body><a href=\"mailto:info@sketchpad.example\">info@sketchpad.example</a></body></html>", JLabel.CENTER));
		panel.add(new JLabel("John Sample", JLabel.CENTER));
		panel.add(new JLabel(""));

	    JButton okButton = new JButton("Ok");
		panel.add(okButton);
		getContentPane().add(panel, BorderLayout.SOUTH);
		// The listener reads the frame field only when clicked, and by then the field has been
		// assigned below.
		okButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent event) {
				frame.setVisible(false);
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.dispose();
			}
		});
		
		frame = new JFrame(title);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setContentPane(panel);
        frame.setSize(250, 150);
        frame.setLocationRelativeTo(component);
        frame.setVisible(true);
	}
}
