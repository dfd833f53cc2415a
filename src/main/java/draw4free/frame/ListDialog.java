/*
 * Shows a dialog with a scrollable text area filled from the given string, with OK and Cancel
 * buttons. The constructor builds, packs and shows the dialog itself. When modal is true, the
 * constructor returns only after OK, Cancel or a window close. getResult then gives the text split
 * into lines after OK, and null after Cancel or close. When modal is false, the constructor
 * returns at once and getResult stays null until OK is pressed.
 */
package draw4free.frame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/*
 * Edits a list of lines in a text area. OK gives the lines, Cancel null.
 */
@SuppressWarnings("serial")
final class ListDialog extends JDialog {
  private JTextArea textArea;
  private String[] result;

  public String[] getResult() {
    return result;
  }

  ListDialog(Component parent, String title, boolean modal, String list) {
    super(JOptionPane.getFrameForComponent(parent), title, modal);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        result = null;
        e.getWindow().dispose();
      }
    });

    textArea = new JTextArea(list, 8, 30);
    getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel();
    JButton okButton = createButton("OK");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // split drops trailing empty strings, so "a\nb\n" gives {"a", "b"}, while an empty area
        // gives a single empty string {""}.
        result = textArea.getText().split("\n");
        dispose();
      }
    });
    buttonPanel.add(okButton);
    JButton cancelButton = createButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        result = null;
        dispose();
      }
    });
    buttonPanel.add(cancelButton);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    pack();
    setLocationRelativeTo(parent);
    // Showing from the constructor means a modal dialog blocks here, before the caller can read
    // getResult.
    setVisible(true);
  }

  private static JButton createButton(String name) {
    JButton button = new JButton(name);
    button.setPreferredSize(new Dimension(80, 20));
    return button;
  }
}
