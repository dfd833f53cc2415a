/*
 * Works the style toolbar's Line Style, Text Style and Color dialogs through their sliders, fields
 * and buttons. Each test checks the DrawControl option a dialog sets, then draws a shape to see it
 * take that style. The CMYK colour model and the SVG writer are also called directly. Because
 * these options feed every later drawing, restore() sets them back to DefaultSettings after each
 * test.
 */
package draw4free.frame;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import draw4free.Gui;
import draw4free.styling.PolygonStyle;
import draw4free.styling.SelectionStyle;
import draw4free.styling.TextStyle;
import draw4free.tools.DrawObject;
import draw4free.tools.GText;
import draw4free.xml.SvgWriter;

/**
 * Jobs 24-26: the style toolbar's line style, text style and colour dialogs set the style new shapes take, and the
 * status bar shows the font and the colours.
 */
class StyleTest {

  @BeforeEach
  void empty() {
    Gui.clear();
  }

  /** Puts back the default stroke, font and colours, in the options and in the status bar. */
  @AfterEach
  void restore() {
    Gui.onEdt(() -> {
      DrawControl.setOption("stroke", DefaultSettings.defaultStroke);
      DrawControl.setOption("font", DefaultSettings.defaultFont);
      DrawControl.setOption("colorOutline", DefaultSettings.blackColor);
      DrawControl.setOption("colorFill", DefaultSettings.lightGrayColor);
      Gui.app().statusBar.showFont(DefaultSettings.defaultFont);
      Gui.app().statusBar.setColors(DefaultSettings.blackColor, DefaultSettings.lightGrayColor);
    });
  }

  @Test
  void lineStyle() {
    Gui.buttonLater("line_style");
    JDialog d = Gui.dialog("Line Style");
    Gui.onEdt(() -> {
      List<JSlider> sliders = Gui.all(d.getContentPane(), JSlider.class);
      // From the expected stroke: slider 0 sets the dash length to 4, slider 1 the gap to 2, and
      // slider 4 the width to 6.
      sliders.get(0).setValue(4);
      sliders.get(1).setValue(2);
      sliders.get(4).setValue(6);
    });
    pressFirst(d, JRadioButton.class, "Round");
    Gui.press(d, "OK");
    // BasicStroke compares by value, so a new stroke with the same width, cap, join, miter limit,
    // dash array and phase equals the option.
    BasicStroke chosen = new BasicStroke(6, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 10, new float[] {4, 2}, 0);
    assertEquals(chosen, DrawControl.getOption("stroke"));

    Gui.button("rectangle");
    Gui.drag(100, 100, 200, 180);
    assertEquals(chosen, Gui.last().getStyle().getStroke());

    Gui.buttonLater("line_style");
    JDialog again = Gui.dialog("Line Style");
    // The width moves to 1, but Cancel must leave the chosen stroke in place.
    Gui.onEdt(() -> Gui.all(again.getContentPane(), JSlider.class).get(4).setValue(1));
    Gui.press(again, "Cancel");
    assertEquals(chosen, DrawControl.getOption("stroke"));

    // the miter limit is kept without a dash
    Gui.buttonLater("line_style");
    JDialog plain = Gui.dialog("Line Style");
    Gui.onEdt(() -> {
      // Slider 0 at zero drops the dash. The miter limit field, found by its shown text 10.0, is
      // set to 7, which must still reach the stroke.
      Gui.all(plain.getContentPane(), JSlider.class).get(0).setValue(0);
      Gui.all(plain.getContentPane(), JTextField.class).stream()
          .filter(f -> f.getText().equals("10.0")).findFirst().get().setText("7");
    });
    Gui.press(plain, "OK");
    assertEquals(7, ((BasicStroke)DrawControl.getOption("stroke")).getMiterLimit());

    // a miter limit below 1 and a negative start phase give way to the least the stroke takes
    Gui.buttonLater("line_style");
    JDialog low = Gui.dialog("Line Style");
    Gui.onEdt(() -> {
      // With a dash again, field 0 gets a miter limit of 0.5 and field 1 a phase of -2.
      // BasicStroke throws IllegalArgumentException for a miter limit under 1 with a miter join,
      // or a negative phase, so the dialog must raise them.
      Gui.all(low.getContentPane(), JSlider.class).get(0).setValue(4);
      Gui.all(low.getContentPane(), JTextField.class).get(0).setText("0.5");
      Gui.all(low.getContentPane(), JTextField.class).get(1).setText("-2");
    });
    Gui.press(low, "OK");
    BasicStroke least = (BasicStroke) DrawControl.getOption("stroke");
    assertEquals(1, least.getMiterLimit());
    assertEquals(0, least.getDashPhase());
  }

  @Test
  void textStyle() {
    Gui.buttonLater("text_style");
    JDialog d = Gui.dialog("Text Style");
    Gui.onEdt(() -> {
      // Serif, 20 points and Bold must give Font("Serif", BOLD, 20); the status bar shows the
      // family and size.
      Gui.all(d.getContentPane(), JComboBox.class).get(0).setSelectedItem("Serif");
      Gui.all(d.getContentPane(), JSpinner.class).get(0).setValue(20);
    });
    pressFirst(d, JCheckBox.class, "Bold");
    Gui.press(d, "OK");
    Font chosen = new Font("Serif", Font.BOLD, 20);
    assertEquals(chosen, DrawControl.getOption("font"));
    assertEquals("Serif 20pt.", Gui.app().statusBar.fontLabel.getText());

    Gui.button("text");
    // Flushes the event thread, then posts the press because it opens the Text Editor dialog that
    // the test fills in next.
    Gui.onEdt(() -> { });
    SwingUtilities.invokeLater(() -> Gui.click(120, 140, 0));
    JDialog editor = Gui.dialog("Text Editor");
    Gui.onEdt(() -> Gui.all(editor.getContentPane(), JTextArea.class).get(0).setText("Hello"));
    Gui.press(editor, "OK");
    GText text = (GText) Gui.last();
    assertArrayEquals(new String[] {"Hello"}, text.getText());
    assertEquals(chosen, ((TextStyle) text.getStyle()).getFont());

    // a template whose fill and line are turned off makes text without them
    SelectionStyle template = new SelectionStyle();
    // Red is set for both colours and then switched off, so the derived text style must give null
    // rather than red.
    template.setFillColor(Color.red);
    template.setLineColor(Color.red);
    template.setFillEnabled(false);
    template.setLineEnabled(false);
    assertNull(template.getTextStyle().getFillColor());
    assertNull(template.getTextStyle().getLineColor());
  }

  @Test
  void fillColourFromTheCmykSliders() {
    Gui.buttonLater("color");
    JDialog d = Gui.dialog("Color");
    // Fill picks which colour the chooser edits; after OK the Fill Color chooser opens.
    Gui.press(d, "Fill");
    Gui.press(d, "OK");
    JDialog chooser = Gui.dialog("Fill Color");
    RgbPanel panel = Gui.all(chooser.getContentPane(), RgbPanel.class).get(0);
    Gui.onEdt(() -> {
      List<JSlider> sliders = Gui.all(panel, JSlider.class);
      // Starting from the light grey fill, which has no cyan, magenta or yellow, cyan 100 and
      // black 0 give R = 255·(1−1)·(1−0) = 0 and G = B = 255·(1−0)·(1−0) = 255.
      sliders.get(3).setValue(100); // cyan
      sliders.get(6).setValue(0); // black
    });
    List<JTextField> fields = Gui.all(panel, JTextField.class);
    assertEquals("0", fields.get(0).getText());
    assertEquals("255", fields.get(1).getText());
    Gui.press(chooser, "OK");
    Color cyan = new Color(0, 255, 255);
    assertEquals(cyan, DrawControl.getOption("colorFill"));
    // Only the fill was edited, so the outline stays black.
    assertEquals(Color.black, DrawControl.getOption("colorOutline"));
    assertEquals(cyan, Gui.app().statusBar.colorIcon.fillColor);

    PolygonStyle style = rectangle();
    assertEquals(cyan, style.getFillColor());
    assertEquals(Color.black, style.getLineColor());
  }

  @Test
  void noOutlineAndNoFillGiveNullColours() {
    Gui.buttonLater("color");
    JDialog d = Gui.dialog("Color");
    // No Outline sets the outline to null at once; the Fill Color chooser still opens, and its
    // Cancel keeps the fill light grey.
    Gui.press(d, "No Outline");
    Gui.press(d, "OK");
    Gui.press(Gui.dialog("Fill Color"), "Cancel");
    assertNull(DrawControl.getOption("colorOutline"));
    assertEquals(Color.lightGray, DrawControl.getOption("colorFill"));
    assertNull(rectangle().getLineColor());

    // no fill, and a red outline from the palette
    Gui.buttonLater("color");
    JDialog again = Gui.dialog("Color");
    Gui.press(again, "No Fill");
    Gui.press(again, "OK");
    JDialog chooser = Gui.dialog("Outline Color");
    SwatchPanel palette = Gui.all(chooser.getContentPane(), SwatchPanel.class).get(0);
    // The 25th swatch button, which the assertions below expect to be pure red.
    Gui.onEdt(() -> Gui.all(palette, AbstractButton.class).get(24).doClick());
    Gui.press(chooser, "OK");
    assertNull(DrawControl.getOption("colorFill"));
    assertEquals(Color.red, DrawControl.getOption("colorOutline"));
    assertNull(Gui.app().statusBar.colorIcon.fillColor);
    PolygonStyle style = rectangle();
    assertNull(style.getFillColor());
    assertEquals(Color.red, style.getLineColor());

    String[] svg = new String[1];
    // Built on the event thread: the null outline appears as "stroke: none" and the null fill as
    // "fill: none" next to the red stroke.
    Gui.onEdt(() -> svg[0] = new SvgWriter().toXml());
    assertTrue(svg[0].contains("stroke: none;"));
    assertTrue(svg[0].contains("fill: none; stroke: rgb(255,0,0);"));
  }

  @Test
  void cmykSlidersFromAColourAndBack() {
    CmykColorModel model = new CmykColorModel();
    // For 0xff0000, K = 1 − 255/255 = 0, C = 0 and M = Y = 1, so the percents are {0,100,100,0};
    // getColor gives full alpha, 0xffff0000.
    model.setColor(0xff0000);
    assertArrayEquals(new int[] {0, 100, 100, 0}, values(model));
    assertEquals(0xffff0000, model.getColor());
    // 0x336699 is (51,102,153), so K = 1 − 153/255 = 40%, C = 1 − 51/153 ≈ 67%, M = 1 − 102/153 ≈
    // 33% and Y = 0. The percents are rounded, so the colour may come back slightly off.
    model.setColor(0x336699);
    assertArrayEquals(new int[] {67, 33, 0, 40}, values(model));
    Color back = new Color(model.getColor());
    // back within one slider step, 2.55 of an RGB component
    assertEquals(0x33, back.getRed(), 2);
    assertEquals(0x66, back.getGreen(), 2);
    assertEquals(0x99, back.getBlue(), 2);
    // For black, K is 100 and C, M and Y are 0, where dividing by 1 − K would be dividing by zero.
    model.setColor(0x000000);
    assertArrayEquals(new int[] {0, 0, 0, 100}, values(model));
    assertEquals(0xff000000, model.getColor());
  }

  private static int[] values(CmykColorModel model) {
    // Reads the four slider values in the order C, M, Y, K.
    int[] v = new int[4];
    for (int i = 0; i < 4; i++) {
      v[i] = model.getModel(i).getValue();
    }
    return v;
  }

  /** Draws a rectangle with the mouse and returns its style. */
  private static PolygonStyle rectangle() {
    Gui.button("rectangle");
    Gui.drag(100, 100, 200, 180);
    DrawObject shape = Gui.last();
    return (PolygonStyle) shape.getStyle();
  }

  /** Clicks the first button of a type with the given text inside a dialog. */
  private static <T extends AbstractButton> void pressFirst(JDialog d, Class<T> type, String text) {
    // Searches only the content pane, in the order Gui.all returns, and clicks the match on the
    // event thread; with no match an AssertionError fails the test.
    for (T b : Gui.all(d.getContentPane(), type)) {
      if (text.equals(b.getText())) {
        Gui.onEdt(b::doClick);
        return;
      }
    }
    throw new AssertionError("no " + text);
  }
}
