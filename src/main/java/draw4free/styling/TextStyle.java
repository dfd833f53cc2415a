package draw4free.styling;

import java.awt.Color;
import java.awt.Font;

/**
 * The style of a text: a font, a fill colour and an outline. The height of the
 * text is in world units; it follows the font size.
 */
public class TextStyle extends Style {

	/** The font. */
	private Font font = new Font("SansSerif", Font.PLAIN, 12);

	/** The fill colour of the letters; null leaves them unfilled. */
	private Color fillColor = Color.black;

	/** World units per point of font size. */
	private double unit = 1.0;

	/**
	 * Returns the font.
	 * 
	 * @return the font
	 */
	public Font getFont() {
		return font;
	}// end getFont()

	/**
	 * Sets the font. The height changes in proportion to the font size.
	 * 
	 * @param f the font
	 */
	public void setFont(Font f) {
		// unit is kept, so height follows size: height 6 at size 12 becomes height 12 at size 24.
		font = f;
	}// end setFont(Font)

	/**
	 * Returns the height of the text in world units.
	 * 
	 * @return the height
	 */
	public double getHeight() {
		return font.getSize2D() * unit;
	}// end getHeight()

	/**
	 * Sets the height of the text in world units for the current font size.
	 * 
	 * @param h the height
	 */
	public void setHeight(double h) {
		// The font size must be nonzero; height 6 at size 12 gives unit 0.5. Set the font first,
		// since a later font keeps unit, not height.
		unit = h / font.getSize2D();
	}// end setHeight(double)

	/**
	 * Returns the fill colour.
	 * 
	 * @return the colour, or null for no fill
	 */
	public Color getFillColor() {
		return fillColor;
	}// end getFillColor()

	/**
	 * Sets the fill colour.
	 * 
	 * @param c the colour, or null for no fill
	 */
	public void setFillColor(Color c) {
		fillColor = c;
	}// end setFillColor(Color)

	/**
	 * Returns a copy of this style.
	 * 
	 * @return a new TextStyle
	 */
	public TextStyle copy() {
		// Font and Color are immutable, so sharing them keeps the copy independent.
		TextStyle s = (TextStyle) copyInto(new TextStyle());
		s.font = font;
		s.fillColor = fillColor;
		s.unit = unit;
		return s;
	}// end copy()

}// end TextStyle
