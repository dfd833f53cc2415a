package draw4free.styling;

import java.awt.Color;

/**
 * The style of a closed shape: a line and a fill colour.
 */
public class PolygonStyle extends LineStyle {

	/** The fill colour; null leaves the shape unfilled. */
	private Color fillColor = null;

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
	 * Tells whether the shape is filled.
	 * 
	 * @return true if there is a fill colour
	 */
	public boolean isFillEnabled() {
		// SelectionStyle overrides this with a flag that ignores the colour.
		return fillColor != null;
	}// end isFillEnabled()

	/**
	 * Returns a polygon style with the line and fill of this style.
	 * 
	 * @return a new PolygonStyle
	 */
	public PolygonStyle copy() {
		// copyInto copies only Style fields, so the fill is set here; the Color object is shared,
		// and Color is immutable.
		PolygonStyle s = (PolygonStyle) copyInto(new PolygonStyle());
		s.fillColor = fillColor;
		return s;
	}// end copy()

}// end PolygonStyle
