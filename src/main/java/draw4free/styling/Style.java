package draw4free.styling;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.Serializable;

/**
 * The drawing style of an object: the colour and stroke of its line and its opacity.
 */
public class Style implements Serializable {

	/** The line colour; null draws no line. */
	private Color lineColor = Color.black;

	/** The stroke of the line. */
	private BasicStroke stroke = new BasicStroke(1.0f);

	/** The opacity, from 0 (transparent) to 1 (opaque). */
	private float alpha = 1.0f;

	/**
	 * Returns the line colour.
	 * 
	 * @return the colour, or null for no line
	 */
	public Color getLineColor() {
		return lineColor;
	}// end getLineColor()

	/**
	 * Sets the line colour.
	 * 
	 * @param c the colour, or null for no line
	 */
	public void setLineColor(Color c) {
		lineColor = c;
	}// end setLineColor(Color)

	/**
	 * Returns the stroke of the line.
	 * 
	 * @return the stroke
	 */
	public BasicStroke getStroke() {
		return stroke;
	}// end getStroke()

	/**
	 * Sets the stroke of the line.
	 * 
	 * @param s the stroke
	 */
	public void setStroke(BasicStroke s) {
		stroke = s;
	}// end setStroke(BasicStroke)

	/**
	 * Returns the opacity.
	 * 
	 * @return the opacity, from 0 to 1
	 */
	public float getAlpha() {
		// Has no setter; the value changes only through copyInto. Renderers pass it to
		// AlphaComposite, which needs 0 to 1.
		return alpha;
	}// end getAlpha()

	/**
	 * Copies the line colour, the stroke and the opacity of this style into
	 * another one.
	 * 
	 * @param s the style receiving the values
	 * @return the style s
	 */
	protected final Style copyInto(Style s) {
		// Colour and stroke objects are shared, not cloned; both types are immutable. Returning s
		// lets callers cast to the subtype they passed.
		s.lineColor = lineColor;
		s.stroke = stroke;
		s.alpha = alpha;
		return s;
	}// end copyInto(Style)

}// end Style
