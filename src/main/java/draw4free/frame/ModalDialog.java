/*
 * Builds a dialog holding a grid of numRows by numColumns text fields, each starting as "0", with
 * OK and Cancel buttons. The constructor only packs and places the dialog; showAndWait makes it
 * visible and returns result. OK copies every field's text into result in the order the grid is
 * filled. Cancel and closing the window set result to null.
 */
package draw4free.frame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*
 * A table of text fields. OK gives their texts row by row, Cancel null.
 */
@SuppressWarnings("serial")
final class ModalDialog extends JDialog {
  private JTextField[] fields;
  private Object[] result;

  ModalDialog(Component parent, String title, boolean modal, boolean whiteBackground, int numRows, int numColumns) {
    super(JOptionPane.getFrameForComponent(parent), title, modal);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        result = null;
        e.getWindow().dispose();
      }
    });

    JPanel fieldPanel = new JPanel(new GridLayout(numRows, numColumns));
    if (whiteBackground) fieldPanel.setBackground(Color.WHITE);
    // There is one field per cell, and GridLayout fills left to right, then top to bottom, so with
    // 2 rows and 3 columns index 4 is row 1, column 1.
    fields = new JTextField[numRows * numColumns];
    for (int i = 0; i < fields.length; i++) {
      fields[i] = new JTextField("0", 8);
      fieldPanel.add(fields[i]);
    }
    getContentPane().add(fieldPanel, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel();
    JButton okButton = createButton("OK");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        result = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) result[i] = fields[i].getText();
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
    setResizable(false);
    setLocationRelativeTo(parent);
  }

  private static JButton createButton(String name) {
    JButton button = new JButton(name);
    button.setPreferredSize(new Dimension(80, 20));
    return button;
  }

  /**
   * Returns right after setVisible: for a modal dialog that call blocks until OK, Cancel or close,
   * so result is final; with modal false it returns at once and result is still null.
   */
  Object[] showAndWait() {
    setVisible(true);
    return result;
  }
}
