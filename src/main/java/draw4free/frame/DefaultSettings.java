/*
 * Holds shared defaults as interface constants: colors, a font, solid and dashed strokes, a few
 * shape settings and a coordinate range.
 */
package draw4free.frame;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;

/*
 * It defines the default values of various constants used in other classes
 * such as defaultStroke, lightGrayColor, etc
 */
public interface DefaultSettings {

    public static final Color     lightGrayColor = Color.lightGray;
    public static final Color     blackColor = Color.black;
    public static final Font      defaultFont = new Font("Times New Roman", Font.PLAIN, 12);	
    /**
     * Each constructor call creates a new Integer, so compare it with equals rather than ==.
     */
    public static final Integer   SIDES = new Integer(3);  
    public static final BasicStroke defaultStroke= new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    public static final Boolean   POLYNOM_SELECTED = new Boolean(true);
    public static final Integer   STAR_PERCENT = new Integer(50);


    /**
     * Both axes span 0.0 to 30.0.
     */
    public static final Double X_MIN = new Double(0.0);
    public static final Double X_MAX = new Double(30.0);
	public static final Double Y_MIN = new Double(0.0);
    public static final Double Y_MAX = new Double(30.0);   
	public static final Color foregroundColor = Color.black;
	public static final Color unsetColor = null;
	public static final Color blueColor = Color.blue;
    /**
     * Alternates 4-unit dashes and 4-unit gaps.
     */
    public static final float[] dashPattern = {4.0f, 4.0f};
	/**
	 * Uses the same width, cap and join as defaultStroke, with a miter limit of 1.0 and the dash
	 * pattern above starting at phase 0.
	 */
	public static final BasicStroke dashedStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, dashPattern, 0.0f);
}
