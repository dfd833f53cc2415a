/*
 * Layer visibility editor. The constructor makes one check box per layer, checked when ThemeState
 * reports that layer visible, and showAndWait displays the dialog and returns its result. OK
 * collects the unchecked layers into a table, while Cancel and closing leave null.
 */
package draw4free.frame;

import draw4free.tools.MultiLayer;
import draw4free.tools.ThemeState;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/*
 * Lists the layers with a visibility box each. OK gives the hidden layers as keys, Cancel null.
 */
@SuppressWarnings("serial")
final class LayersDialog extends JDialog {
  private MultiLayer[] layers;
  private JCheckBox[] boxes;
  /**
   * Null unless OK was pressed; showAndWait returns it as it stands.
   */
  private Hashtable result;

  LayersDialog(Component parent, String title, boolean modal, ThemeState themeState, MultiLayer[] layers) {
    super(JOptionPane.getFrameForComponent(parent), title, modal);
    this.layers = layers;
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        result = null;
        e.getWindow().dispose();
      }
    });

    JPanel layerPanel = new JPanel(new GridLayout(0, 1));
    boxes = new JCheckBox[layers.length];
    for (int i = 0; i < layers.length; i++) {
      String name = layers[i].getLayerName();
      // A layer without a name is labelled by its index, e.g. the third one as "Layer 2".
      boxes[i] = new JCheckBox(name != null ? name : "Layer " + i, themeState.isVisible(layers[i]));
      layerPanel.add(boxes[i]);
    }
    getContentPane().add(layerPanel, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel();
    JButton okButton = createButton("OK");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        result = hiddenLayers();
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
    // Unlike FontDialog, this constructor does not show the dialog; showAndWait does.
    setLocationRelativeTo(parent);
  }

  private static JButton createButton(String name) {
    JButton button = new JButton(name);
    button.setPreferredSize(new Dimension(80, 20));
    return button;
  }

  // every unchecked layer, as ThemeState hides the layers it has as keys
  private Hashtable hiddenLayers() {
    Hashtable hidden = new Hashtable();
    for (int i = 0; i < layers.length; i++) {
      // Only unchecked layers get an entry, each mapped to Boolean.FALSE. With every box checked
      // the table is empty rather than null, so OK stays distinguishable from Cancel.
      if (!boxes[i].isSelected()) hidden.put(layers[i], Boolean.FALSE);
    }
    return hidden;
  }

  Hashtable showAndWait() {
    // When the dialog is modal, setVisible blocks until a button or the close box disposes it, so
    // result is settled when it is read.
    setVisible(true);
    return result;
  }
}
