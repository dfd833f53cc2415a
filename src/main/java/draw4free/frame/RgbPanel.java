/*
 * Adds a color chooser tab with sliders for red, green and blue and for cyan, magenta, yellow and
 * black, each paired with a text field. Each slider group converts its values to and from one
 * packed RGB int. Moving a slider pushes that color into the chooser's selection model, and the
 * chooser then calls updateChooser, which sets the other group from the new color. The source
 * field marks the group being moved so it is not overwritten. The updating flag stops the change
 * events raised by that update from selecting again.
 */
package draw4free.frame;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * Chooser panel with RGB and CMYK sliders, each with a text field.
 */
@SuppressWarnings("serial")
public final class RgbPanel extends AbstractColorChooserPanel {
  private SliderGroupModel rgbModel;
  private SliderGroupModel cmykModel;
  // the group whose slider moved, it is not set again from the color
  private SliderGroupModel source;
  private boolean updating;

  protected void buildChooser() {
    // the chooser builds a panel again each time it installs it
    removeAll();
    rgbModel = new SliderGroupModel(new BoundedRangeModel[] {
        new DefaultBoundedRangeModel(0, 0, 0, 255),    // red
        new DefaultBoundedRangeModel(0, 0, 0, 255),    // green
        new DefaultBoundedRangeModel(0, 0, 0, 255) }) { // blue
      public int getColor() {
        // Alpha is forced to 255 and each 0..255 slider fills one byte: red 255, green 128, blue 0
        // gives 0xFFFF8000.
        return (0xff << 24) | (models[0].getValue() << 16) | (models[1].getValue() << 8) | models[2].getValue();
      }

      public void setColor(int color) {
        // Shifting and masking pull out each byte and ignore alpha: 0xFFFF8000 gives red 255,
        // green 128, blue 0.
        models[0].setValue((color >> 16) & 0xff);
        models[1].setValue((color >> 8) & 0xff);
        models[2].setValue(color & 0xff);
      }
    };
    cmykModel = new CmykColorModel();
    setLayout(new GridBagLayout());
    addSliders(rgbModel, new String[] {"Red", "Green", "Blue"}, 0);
    // The CMYK rows start at grid row 3, below the three RGB rows.
    addSliders(cmykModel, new String[] {"Cyan", "Magenta", "Yellow", "Black"}, 3);
  }

  private void addSliders(final SliderGroupModel group, String[] names, int row) {
    GridBagConstraints gbc = new GridBagConstraints();
    for (int i = 0; i < names.length; i++) {
      gbc.gridy = row + i;
      gbc.gridx = 0;
      add(new JLabel(names[i]), gbc);
      gbc.gridx = 1;
      add(new JSlider(group.getModel(i)), gbc);
      gbc.gridx = 2;
      JTextField field = new JTextField(Integer.toString(group.getModel(i).getValue()), 3);
      new SliderTextBinder(field, group, i);
      add(field, gbc);
      // Every change of this model reaches select, including changes set from updateChooser, which
      // select ignores while updating is true.
      group.getModel(i).addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          select(group);
        }
      });
    }
  }

  private void select(SliderGroupModel group) {
    if (updating) return;
    source = group;
    getColorSelectionModel().setSelectedColor(new Color(group.getColor()));
    // setSelectedColor notifies its listeners synchronously when the color changes, so
    // updateChooser has already run with source set before it is cleared here.
    source = null;
  }

  public void updateChooser() {
    updating = true;
    int color = getColorFromModel().getRGB();
    if (source != rgbModel) rgbModel.setColor(color);
    if (source != cmykModel) cmykModel.setColor(color);
    updating = false;
  }

  public String getDisplayName() {
    return "RGB / CMYK";
  }

  public Icon getSmallDisplayIcon() {
    return null;
  }

  public Icon getLargeDisplayIcon() {
    return null;
  }
}
