/*
 * Modal font picker. The constructor fills the family list from the installed font families and
 * sets the bold and italic boxes and the size spinner from the given font, then shows itself, so
 * with modal true it returns only after OK, Cancel or closing. Every control change rebuilds the
 * preview label's font, and OK stores that same built font for getFont; Cancel and closing leave
 * null.
 */
package draw4free.frame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * Chooses the family, bold, italic and size of a font. OK gives the font, Cancel null.
 */
@SuppressWarnings("serial")
final class FontDialog extends JDialog {
  private JComboBox familyBox;
  private JCheckBox boldBox, italicBox;
  private JSpinner sizeSpinner;
  private JLabel previewLabel;
  /**
   * Null until OK is pressed, and set back to null by Cancel or the window's close box.
   */
  private Font chosen;

  /*
   * The chosen font, null when the dialog was cancelled
   */
  public Font getFont() {
    return chosen;
  }

  FontDialog(Component parent, String title, boolean modal, Font font, String text) {
    super(JOptionPane.getFrameForComponent(parent), title, modal);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        chosen = null;
        e.getWindow().dispose();
      }
    });

    JPanel choicePanel = new JPanel();
    familyBox = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    // If the font's family is not installed, the box keeps its first entry selected.
    familyBox.setSelectedItem(font.getFamily());
    choicePanel.add(familyBox);
    boldBox = new JCheckBox("Bold", font.isBold());
    choicePanel.add(boldBox);
    italicBox = new JCheckBox("Italic", font.isItalic());
    choicePanel.add(italicBox);
    // Sizes run from 1 to 200 in steps of 1; a starting size outside that range makes
    // SpinnerNumberModel throw IllegalArgumentException.
    sizeSpinner = new JSpinner(new SpinnerNumberModel(font.getSize(), 1, 200, 1));
    choicePanel.add(sizeSpinner);
    getContentPane().add(choicePanel, BorderLayout.NORTH);

    // A null or empty text falls back to a sample line.
    previewLabel = new JLabel(text == null || text.equals("") ? "AaBbCcXxYyZz 0123" : text, SwingConstants.CENTER);
    previewLabel.setPreferredSize(new Dimension(400, 100));
    // The preview starts with the font rebuilt from the controls, so it shows what OK would
    // return.
    previewLabel.setFont(buildFont());
    getContentPane().add(previewLabel, BorderLayout.CENTER);

    ActionListener preview = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        previewLabel.setFont(buildFont());
      }
    };
    familyBox.addActionListener(preview);
    boldBox.addActionListener(preview);
    italicBox.addActionListener(preview);
    // The spinner reports through a ChangeListener because it fires no action events.
    sizeSpinner.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        previewLabel.setFont(buildFont());
      }
    });

    JPanel buttonPanel = new JPanel();
    JButton okButton = createButton("OK");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chosen = buildFont();
        dispose();
      }
    });
    buttonPanel.add(okButton);
    JButton cancelButton = createButton("Cancel");
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        chosen = null;
        dispose();
      }
    });
    buttonPanel.add(cancelButton);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    pack();
    setResizable(false);
    setLocationRelativeTo(parent);
    // Showing comes last because a modal dialog blocks here until it is disposed.
    setVisible(true);
  }

  private static JButton createButton(String name) {
    JButton button = new JButton(name);
    button.setPreferredSize(new Dimension(80, 20));
    return button;
  }

  private Font buildFont() {
    // Bold and italic combine by bit OR: both checked gives Font.BOLD | Font.ITALIC, and neither
    // gives Font.PLAIN.
    int style = (boldBox.isSelected() ? Font.BOLD : 0) | (italicBox.isSelected() ? Font.ITALIC : 0);
    return new Font((String) familyBox.getSelectedItem(), style, ((Integer) sizeSpinner.getValue()).intValue());
  }
}
