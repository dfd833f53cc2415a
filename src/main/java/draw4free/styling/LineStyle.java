package draw4free.styling;

/**
 * The style of a line or a point: a line colour and a stroke.
 */
public class LineStyle extends Style {

	/**
	 * Returns a line style with the line colour and stroke of this style.
	 * 
	 * @return a new LineStyle
	 */
	public LineStyle getLineStyle() {
		// copyInto returns its argument, so the cast holds; subclass fields are dropped.
		return (LineStyle) copyInto(new LineStyle());
	}// end getLineStyle()

}// end LineStyle
