/*
 * Adds a color chooser tab made of a grid of buttons, each showing one fixed color and making it
 * the chooser's selection when clicked. Five rows run through twelve hues at set saturation and
 * brightness pairs, and a last row steps from white to black. updateChooser does nothing because
 * the grid never changes.
 */
package draw4free.frame;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/*
 * Chooser panel with a grid of color cells; a click selects the color.
 */
@SuppressWarnings("serial")
public final class SwatchPanel extends AbstractColorChooserPanel {
  private static final int COLUMNS = 12;
  private static final float[] SATURATIONS = {0.25f, 0.5f, 1.0f, 1.0f, 1.0f};
  private static final float[] BRIGHTNESSES = {1.0f, 1.0f, 1.0f, 0.75f, 0.5f};

  protected void buildChooser() {
    // the chooser builds a panel again each time it installs it
    removeAll();
    // Zero rows lets the layout add as many rows as needed, twelve cells each.
    setLayout(new GridLayout(0, COLUMNS, 1, 1));
    for (int row = 0; row < SATURATIONS.length; row++) {
      for (int col = 0; col < COLUMNS; col++) {
        // Hue steps by 1/12, so column 3 gives hue 0.25. Row 0 (saturation 0.25, brightness 1)
        // gives pale tints, row 2 gives full colors, and rows 3 and 4 give darker shades.
        addCell(Color.getHSBColor((float) col / COLUMNS, SATURATIONS[row], BRIGHTNESSES[row]));
      }
    }
    for (int col = 0; col < COLUMNS; col++) {
      // Brightness falls from 1 at column 0 to 0 at column 11 in steps of 1/11, and saturation 0
      // makes each cell a gray.
      addCell(Color.getHSBColor(0f, 0f, 1.0f - (float) col / (COLUMNS - 1)));
    }
  }

  private void addCell(final Color color) {
    JButton cell = new JButton(new ColorIcon(color, color, 16, 16, 1));
    cell.setMargin(new Insets(0, 0, 0, 0));
    // The tooltip shows the 0..255 red, green and blue values.
    cell.setToolTipText(color.getRed() + ", " + color.getGreen() + ", " + color.getBlue());
    cell.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getColorSelectionModel().setSelectedColor(color);
      }
    });
    add(cell);
  }

  public void updateChooser() {
    // the cells do not show the current color
  }

  public String getDisplayName() {
    return "Palette";
  }

  public Icon getSmallDisplayIcon() {
    return null;
  }

  public Icon getLargeDisplayIcon() {
    return null;
  }
}
