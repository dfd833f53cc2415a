package draw4free.tools;

import draw4free.styling.PolygonStyle;
import draw4free.styling.Style;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.util.Vector;

/**
 * Arc Object class
 *
 */
public class GArc extends DrawObject {

	/**
	 * X,Y Center
	 */
	private double x, y;

	/**
	 * Radius
	 */
	private double radius;

	/**
	 * Start Angle, measured from X axis, from this position
	 * arcAngle goes ccw. Both degrees.
	 */
	private double startAngle;

	/**
	 * Arc angle, spanned from starting angle. In degress.
	 * Positive values for ccw and negative values for cw direction.
	 */
	private double arcAngle;

	/**
	 * Flag variable to check if Arc Object is closed.
	 */
	private boolean closed = true;

	/**
	 * Create new empty arc object, with a new, empty bounds object.
	 */
	public GArc() {
		super();
		setBounds(new Bounds());
	}

	/**
	 * Creates a new arc with the given index, layer, geometry and style.
	 * @param s style of the arc object
	 */
	public GArc(int index, MultiLayer layer, double x, double y, double radius, double startAngle, double arcAngle, Style s) {
		this.index = index;
		this.layer = layer;
		this.x = x;
		this.y = y;
		this.radius = radius;
		this.startAngle = startAngle;
		this.arcAngle = arcAngle;
		// Only a PolygonStyle is copied. Any other style leaves the field as DrawObject
		// initialized it.
		if(s instanceof PolygonStyle)
			style = (((PolygonStyle)s).copy());
		recalculate();
	}

	/**
	 * Set arc's center
	 */
	public final void setCenter(double x, double y) {
		this.x = x;
		this.y = y;
		recalculate();
	}

	/**
	 * Set arc's radius
	 */
	public void setRadius(double newR) {
		radius = newR;
		recalculate();
	}

	/**
	 * Returns arc center point.
	 * @return Vector list of points
	 */
	public final Vector getPoints() {
		Vector p = new Vector();
		p.addElement(new GPoint(x,y));
		return p;
	}

	/**
	* Returns all control points coordinates in a Vector.
	* Starting point, ending point and middle point.
	* @return Vector list of control points
	**/
	public final Vector getControlPoints() {
		Vector cp = new Vector();
		cp.addElement(getStart());
		cp.addElement(midPoint());
		cp.addElement(getEnd());
		return cp;
	}

	/**
	* 	Returns all handle point coordinates.
	*/
	public final Vector getHandles() {
		Vector h = new Vector();
		h.addElement(getStart());
    	h.addElement(getEnd());
		return h;
	}

	/**
	 * Obtiene las coordenadas del punto inicial del arco.
	 */
	public final GPoint getStart() {
		// Angles are degrees counterclockwise from +X. Example: start 90 gives (x, y+r).
		double sa = Math.toRadians(startAngle);
		return new GPoint(x+radius*Math.cos(sa),y+radius*Math.sin(sa));
	}

	/**
	 * Obtiene el punto medio de un curva, o sea el punto perteneciente al mid angle,
	 * considerando el centro, el start angle y la aperura del arco
	 */
	public final GPoint midPoint() {
		// Half of the signed sweep, so a negative arc puts the midpoint clockwise of the start.
		// Example: start 0, arc -90 gives the point at -45.
		double midangle = Math.toRadians(startAngle+arcAngle/2);
		return new GPoint(x+radius*Math.cos(midangle),y+radius*Math.sin(midangle));
	}

	/**
	 * Obtiene las coordenadas del punto final del arco.
	 * El punto final es el punto que se obtiene sumando al start angle,
	 * el arcAngle, directamente en grados.
	 */
	public final GPoint getEnd() {
		double earc = Math.toRadians(startAngle + arcAngle);
		return new GPoint(x+radius*Math.cos(earc), y+radius*Math.sin(earc), 0);
	}

	/**
	 * Returns the actual index of this arc.
	 * @return int index of this arc object.
	 */
	public final int getIndex() { return index; }

		/**
	 * Obtiene la coordenada X del centro del arco.
	 * @return double coor del centro del arco en el eje X.
	 */
	public double getX() { return x; }

/**
	 * Obtiene la coordenada Y del centro del arco.
	 */
	public double getY() { return y; }

	/**
	 * Actualiza la coordenada X del centro del arco.
	 * @param nx double nueva coordenada en X al centro del arco.
	 */
	public void setX(double nx) {
		x = nx;
		recalculate();
	}

	/**
	 * Actualiza la coordenada Y del centro del arco.
	 * @param ny double nueva coordenada en Y al centro del arco.
	 */
	public void setY(double ny) {
		y = ny;
		recalculate();
	}

	/**
	 * Obtiene el radio del arco;
	 */
	public double getRadius() { return radius; }

	/**
	 * Obtiene el ángulo inicial del arco en grados.
	 */
	public double getStartAngle() { return startAngle; }

	/**
	 * Obtiene la apertura del arco en grados, positiva en contra de las manecillas.
	 */
	public double getArcAngle() { return arcAngle; }

	/**
	 * Sets start angle in degrees.
	 */
	public void setStartAngle(double angle) {
		startAngle = angle;
		recalculate();
	}

	/**
	 * Sets arc angle in degrees.
	 */
	public void setArcAngle(double arc) {
		arcAngle = arc;
		recalculate();
	}

	/**
	 * Actualiza centro, radio, ángulo inicial y apertura del arco.
	 */
	public final void setGeometry(double cx, double cy, double r, double startAngle, double arcAngle) {
		// Every setter recalculates. Only the last call sees all five new values, so the final
		// bounds are correct.
		setX(cx);
		setY(cy);
		setRadius(r);
		setStartAngle(startAngle);
		setArcAngle(arcAngle);
	}

	/**
	 * Recalcula los límites del arco a partir del centro, los puntos
	 * extremos y los extremos de los ejes que el arco abarca.
	 */
	public final void recalculate() {
		// Bounds are rebuilt from empty so extents from the old geometry never survive. The center
		// is always included, then both endpoints, then each axis extreme the sweep passes. sa is
		// the lower end of the sweep, normalized to 0..360, and ea is its size. An axis direction
		// d lies on the arc when (d - sa) mod 360 <= ea. Example: start 30, arc 100 gives sa 30
		// and ea 100, and only 90 - 30 = 60 qualifies, so (x, y+r) is added.
		setBounds(new Bounds());
		addToBounds(x,y);
		addToBounds(getStart().x,getStart().y);
		addToBounds(getEnd().x,getEnd().y);
		// Taking the minimum makes a negative sweep work the same as a positive one. Example:
		// start 30, arc -100 gives sa 290 and ea 100, and the +X extreme qualifies because -290
		// normalizes to 70.
		double sa = normalizeAngle(Math.min(getStartAngle(), getStartAngle()+getArcAngle()));
		double ea = Math.abs(getArcAngle());
		// Sums go through BigDecimal built from the decimal text, so y 0.1 and radius 0.2 give
		// exactly 0.3 rather than 0.30000000000000004. Coordinates and radius must be finite,
		// because BigDecimal rejects the text of NaN or Infinity with NumberFormatException.
		if(normalizeAngle(90-sa) <= ea) addToBounds(x,(new BigDecimal(""+y).add(new BigDecimal(""+radius))).doubleValue());
		if(normalizeAngle(270-sa) <= ea) addToBounds(x,(new BigDecimal(""+y).subtract(new BigDecimal(""+radius))).doubleValue());
		if(normalizeAngle(180-sa) <= ea) addToBounds((new BigDecimal(""+x).subtract(new BigDecimal(""+radius))).doubleValue(),y);
		if(normalizeAngle(-sa) <= ea) addToBounds((new BigDecimal(""+x).add(new BigDecimal(""+radius))).doubleValue(),y);
	}

	/**
	 * Normalizes an angle en degrees, converting it to positive numbers.
	 */
	public static double normalizeAngle(double angle) {
		// Java's % keeps the dividend's sign, so -30 % 360 is -30. The correction turns that into
		// 330. 720 becomes 0.
		double normalized = angle % 360;
		if (normalized < 0) {
			normalized += 360;
		}
		return normalized;
	}

	/**
	 * 	Transforma el arco y lo mueve.
	 */
	public final DrawObject transform(AffineTransform at) {
		// This arc is modified and returned itself, not a copy. A null transform changes nothing.
		if(at == null) return this;
		double x1 = getX();
		double y1 = getY();
		Point2D newPos = at.transform(new Point2D.Double(x1,y1),new Point2D.Double());
		setCenter(newPos.getX(), newPos.getY());
		if ((at.getType()&AffineTransform.TYPE_UNIFORM_SCALE)!=0) {
			double r1 = getRadius();
			setRadius(transformedRadius(r1,at,x1,y1,newPos));
		}
		if ((at.getType()&AffineTransform.TYPE_FLIP)!=0) {
			// startAngle is assigned directly. setArcAngle on the next line recalculates with both
			// mirrored values.
			startAngle = 180 - getStartAngle();
			setArcAngle(-arcAngle);
		}
		int rot = AffineTransform.TYPE_QUADRANT_ROTATION | AffineTransform.TYPE_GENERAL_ROTATION;
		if ((at.getType() & rot) !=0) {
			double sa = getStartAngle();
			setStartAngle(sa + getRotation(at));
		}
		return this;
	}

	/**
	 * 	Calcula la longitud transformada del radio de un arco basado en una transformación
	 */
	private static double transformedRadius(double vector, AffineTransform at, double x, double y, Point2D newPos) {
		// The radius is measured as the distance from the new center to the image of the point one
		// radius right of the old center. Example: scale 2, center (1,0), r 3: (2,0) to (8,0)
		// gives 6.
		Point2D newPos2 = at.transform(new Point2D.Double(x+vector,y), new Point2D.Double());
		return newPos2.distance(newPos);
	}

	/**
	 *	Checa si un punto x,y está dentro del arco definido por
	 *  start angle, arc angle. Checa si un punto está dentro del
	 *  circulo, y después evalua de qué lado de la cuerda entre
	 *  los extremos se encuentra: contra de agujas del reloj
	 *  o a favor, según el signo de arcAngle.
	 */
	public final boolean contains(GPoint p) {
		// Squared distance is compared with squared radius, so no square root is taken. Points
		// exactly on the circle pass.
		BigDecimal px = new BigDecimal(""+p.x).subtract(new BigDecimal(""+x));
		BigDecimal py = new BigDecimal(""+p.y).subtract(new BigDecimal(""+y));
		double distance =px.multiply(px).add(py.multiply(py)).doubleValue();
		if (distance > (new BigDecimal(""+radius).multiply(new BigDecimal(""+radius))).doubleValue()) return false;
		// ahora checa si el punto está en el sector del círculo:
		int ccw = java.awt.geom.Line2D.relativeCCW(getStart().x,getStart().y,getEnd().x,getEnd().y,p.x,p.y);
		if ( getArcAngle() >= 0 ) {
			if ( ccw == 1 || ccw == 0 ) // en el punto final
			return true;
			else
			if (ccw == -1)
			return false;
		}
		else {
			if ( ccw == -1  || ccw == 0 ) // en el punto final
			return true;
			else
			if (ccw == 1)
			return false;
		}
		// relativeCCW returns only -1, 0 or 1, all handled above. This return only satisfies the
		// compiler.
		return false;
	}

	/**
	 *	Override of the toString for a GArc class.
	 */
	public String toString() { return "Arc"; }

	/**
	 * Returns a copy of this GArc with same properties values.
	 */
	public final DrawObject copy() {
		return new GArc(getIndex(), getLayer(), getX(), getY(), getRadius(), getStartAngle(), getArcAngle(), getStyle());
	}

	/**
	 * Returns whether this arc is closed.
	 **/
	public boolean getClosed() { return closed; }

	/**
	 * 	Setter method for closed.
	 */
	public final void setClosed(boolean closed) {
		this.closed = closed;
	}

	/**
	 * 	Returns the actual Java Shape that this arc will be represented with on the Editor.
	 */
	public final Shape toShape(ScreenMapper s) {
		Arc2D.Double a = new Arc2D.Double();
		int[] center = s.worldToScreen(getX(), getY());
		// The radius is rounded to whole pixels. Angles pass through in degrees unchanged.
		int radius = s.worldLengthToPixels(getRadius());
		double st = getStartAngle();
		double arc = getArcAngle();
		// OPEN draws only the curve, without chord or center lines.
		a.setArc(center[0]-radius,center[1]-radius,2*radius,2*radius,st,arc,Arc2D.OPEN);
		return a;
	}

	/**
	 * 	Returns the default shape for a Arc object.
	 */
	public final Shape getShape() {
		Arc2D.Double a = new Arc2D.Double();
		a.setArc(getX()-getRadius(),getY()-getRadius(),2*getRadius(),2*getRadius(),getStartAngle(),getArcAngle(),Arc2D.OPEN);
		return outlineWithOffset(a,getY());
	}
}
