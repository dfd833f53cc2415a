package draw4free.styling;

import java.awt.Font;

/**
 * The style that selected objects are drawn with, and the template of the
 * styles new objects are drawn with: its fill and its line can each be turned
 * off, and it carries the font for new text.
 */
public class SelectionStyle extends PolygonStyle {

	/** Whether the fill is drawn. */
	private boolean fillEnabled = true;

	/** Whether the line is drawn. */
	private boolean lineEnabled = true;

	/** The font for new text. */
	private Font font = new Font("SansSerif", Font.PLAIN, 12);

	/**
	 * Tells whether the fill is drawn.
	 * 
	 * @return true if the fill is drawn
	 */
	public boolean isFillEnabled() {
		// Independent of the fill colour, which is kept while the fill is off and comes back when
		// it is turned on.
		return fillEnabled;
	}// end isFillEnabled()

	/**
	 * Turns the fill on or off.
	 * 
	 * @param b true to draw the fill
	 */
	public void setFillEnabled(boolean b) {
		fillEnabled = b;
	}// end setFillEnabled(boolean)

	/**
	 * Tells whether the line is drawn.
	 * 
	 * @return true if the line is drawn
	 */
	public boolean isLineEnabled() {
		return lineEnabled;
	}// end isLineEnabled()

	/**
	 * Turns the line on or off.
	 * 
	 * @param b true to draw the line
	 */
	public void setLineEnabled(boolean b) {
		lineEnabled = b;
	}// end setLineEnabled(boolean)

	/**
	 * Returns the font for new text.
	 * 
	 * @return the font
	 */
	public Font getFont() {
		return font;
	}// end getFont()

	/**
	 * Sets the font for new text.
	 * 
	 * @param f the font
	 */
	public void setFont(Font f) {
		font = f;
	}// end setFont(Font)

	/**
	 * Returns a text style with the font, the line and the fill colour of this
	 * style; a line or a fill that is turned off is left out.
	 * 
	 * @return a new TextStyle
	 */
	public TextStyle getTextStyle() {
		// TextStyle is not a PolygonStyle, so only line colour, stroke and opacity come from
		// copyInto; the rest is set here.
		TextStyle s = (TextStyle) copyInto(new TextStyle());
		s.setFont(font);
		// An enabled fill with a null colour still gives no fill.
		s.setFillColor(fillEnabled ? getFillColor() : null);
		if (!lineEnabled) {
			// copyInto has already copied the line colour; it is cleared only when the line is
			// off.
			s.setLineColor(null);
		}
		return s;
	}// end getTextStyle()

}// end SelectionStyle
