/*
 * Keeps a text field and the slider model at one index of a SliderModels in step in both
 * directions, listening to both. Focus sets the direction: typing updates the model only while the
 * field has focus, and model changes rewrite the text only while it does not, so typing never
 * writes back into the document being edited.
 */
package draw4free.frame;

import javax.swing.BoundedRangeModel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class SliderTextBinder implements DocumentListener, ChangeListener
{
    private JTextField textField;
    private SliderModels sliderModels;
    private int index;

    public SliderTextBinder(JTextField textField, SliderModels sliderModels, int index) {
        this.textField = textField;
        this.sliderModels = sliderModels;
        this.index = index;

        textField.getDocument().addDocumentListener(this);
        sliderModels.getModel(index).addChangeListener(this);
    }

    // Listen for action from text field, and make appropriate slider updates.
    public final void changedUpdate(DocumentEvent event) {
        applyText();
    }
    public final void removeUpdate(DocumentEvent event) {
        applyText();
    }
    public final void insertUpdate(DocumentEvent event) {
        applyText();
    }

    private void applyText() {
        if (textField.hasFocus()) {
            BoundedRangeModel model = sliderModels.getModel(index);
            try {
                // Integer.decode also accepts hex and octal forms, so 0x10 sets 16. Empty or
                // partial text and values outside the model's range are ignored, which leaves the
                // slider where it was.
                int value = Integer.decode(textField.getText()).intValue();
                if (value >= model.getMinimum() && value <= model.getMaximum()) {
                    model.setValue(value);
                }
            }
            catch (NumberFormatException nfe) {}
        }
    }

    // Listen for action from slider, and make appropriate text field updates.
    public final void stateChanged(ChangeEvent event) {
        if (!textField.hasFocus()) {
            textField.setText(Integer.toString(sliderModels.getModel(index).getValue()));
        }
    }
}
