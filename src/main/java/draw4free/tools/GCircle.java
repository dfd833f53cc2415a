package draw4free.tools;

import draw4free.styling.PolygonStyle;
import draw4free.styling.Style;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 	The GCircle class, heart of the internal representation.
 * 	This class is the lowest level draw object, representing a circle.
 *	Inherits from DrawObject class.
 */
public class GCircle extends DrawObject {

	/**
	 * Coordinates on X and Y axis.
	 */
	private double x, y;

	/**
	 * Circle's radio in points coordinate.
	 */
	private double radius;

	/**
	 * Flag variable to check if Circle Object is closed.
	 * Assigned to true because circles are all closed.
	 */
	private boolean closed = true;

	/**
	 * 	Creates new GCircle object and assigns empty Bounds.
	 */
	public GCircle() {
		super();
		setBounds(new Bounds());
	}

	/**
	 * Creates a new circle with the given index, layer, center, radius and style.
	 * @param s style of the circle object
	 */
	public GCircle(int index, MultiLayer layer, double x, double y, double radius, Style s) {
		this.index = index;
		this.layer = layer;
		this.x = x;
		this.y = y;
		this.radius = radius;
		if(s instanceof PolygonStyle)
			style = (((PolygonStyle)s).copy());
		recalculate();
	}

	/**
	 * Set circle's center
	 */
	public final void setCenter(double nx, double ny) {
		x = nx;
		y = ny;
		recalculate();
	}

	/**
	 * @return center position of circle.
	 */
	public final GPoint getCenter() { return (new GPoint(x,y)); }

	/**
	 * Circles only have a center point.
	 * @return Vector list of points
	 */
	public final Vector getPoints() {
		Vector p = new Vector();
		p.addElement(new GPoint(x,y));
		return p;
	}

	/**
	* Returns all control points coordinates in a Vector.
	* Center and (x,y+r),(x+r,y),(x,y-r),(x-r,y).
	* return Vector list of control points
	**/
	public final Vector getControlPoints() {
		Vector cp = new Vector();
		// Order: center, then the points at top (x, y+r), right, bottom and left.
		cp.addElement(new GPoint(x,y));
		cp.addElement(new GPoint(x,y+radius));
		cp.addElement(new GPoint(x+radius,y));
		cp.addElement(new GPoint(x,y-radius));
		cp.addElement(new GPoint(x-radius,y));
		return cp;
	}

	/**
	 * Override method for circle's handles.
	 */
	public final Vector getHandles() {
		Vector h = new Vector();
    	h.addElement(new GPoint(x,y,1));
		return h;
	}

	/**
	 * 	Returns start and end point for a circle; both are (x+r, y).
	 */
	public final GPoint getStart() { return(new GPoint(getX()+getRadius(),getY())); }
	/**
	 * A circle starts and ends at the same point, (x+r, y).
	 */
	public final GPoint getEnd() { return(new GPoint(getX()+getRadius(),getY())); }

	/**
	 * Returns the actual index of this circle.
	 * @return int index of this circle object.
	 */
	public final int getIndex() { return index; }

	/**
	 * Obtiene la coordenada X del centro del círculo.
	 * @return double coor del centro del círculo en el eje X.
	 */
	public double getX() { return x; }

	/**
	 * Actualiza la coordenada X del centro del círculo.
	 * @param nx double nueva coordenada en X al centro del círculo.
	 */
	public void setX(double nx) {
		x = nx;
		recalculate();
	}

	/**
	 * Obtiene la coordenada Y del centro del círculo.
	 * @return double coor del centro del círculo en el eje Y.
	 */
	public double getY() { return y; }

	/**
	 * Actualiza la coordenada Y del centro del círculo.
	 * @param ny double nueva coordenada en Y al centro del círculo.
	 */
	public void setY(double ny) {
		y = ny;
		recalculate();
	}

	/**
	 * Gets radius in points coordinate.
	 */
	public double getRadius() { return radius; }

	/**
	 * Sets circle's radius.
	 */
	public void setRadius(double newR) {
		radius = newR;
		recalculate();
	}

	/**
	 * Recalculate Bounds of circle.
	 */
	public final void recalculate() {
		setBounds(new Bounds());
		// Bounds are the square around the circle, rebuilt from empty each time.
		addToBounds(x-radius,y-radius);
		addToBounds(x+radius,y+radius);
	}

	/**
	 * 	The GCircle Object, implement the transformation by itself, due special
	 * 	characteristics of arcs and ovals. Specific code here.
 	 */
	public final DrawObject transform(AffineTransform at) {
		// This circle is modified and returned itself. Flips and rotations need no handling here
		// because a circle maps onto itself. A null transform changes nothing.
		if(at == null) return this;
		double x1 = getX();
		double y1 = getY();
		Point2D newPos = at.transform(new Point2D.Double(x1,y1),new Point2D.Double());
		setCenter(newPos.getX(), newPos.getY());
		if ((at.getType()&AffineTransform.TYPE_UNIFORM_SCALE)!=0) {
			double r1 = getRadius();
			// The radius is measured as the distance from the new center to the image of the point
			// one radius to the right. Example: scale 2, center (1,0), r 3 gives 6.
			Point2D newPos2 = at.transform(new Point2D.Double(x1+r1,y1), new Point2D.Double());
			setRadius(newPos2.distance(newPos));
		}
		return this;
	}

	/**
	 * 	El proceso de seleccion de objetos amerita un overriding
	 * 	del contains para el gcircle, usando la ecuación
	 * 	del circulo.
	 */
	public final boolean contains(GPoint point) {
		if(point==null) return false;
		// The bounds test rejects far points before the square root.
		if(!getBounds().contains(point)) return false;
		double distance = java.lang.Math.sqrt(java.lang.Math.pow(point.x-x,2)+java.lang.Math.pow(point.y-y,2));
		// The test is strict, so points exactly on the circle are outside, unlike GArc.contains.
		if(distance < radius) return true;
		else return false;
	}

	/**
	 * Checks if this circle is enclosed inside the given circle.
	 * @return true if this circle is enclosed, false otherwise.
	 */
	public final boolean encloses(GCircle circle) {
		double distance = circle.getCenter().distance(getCenter());
		// The test is inclusive. Example: this circle r 2 at (3,0) inside a circle r 5 at the
		// origin gives 3+2 = 5 <= 5, true. Identical circles enclose each other.
		if (distance+getRadius() <= circle.getRadius()) return true;
		else return false;
	}

	/**
	 * Checks this object against obj: circles are compared with encloses,
	 * other objects need intersecting bounds and none of their points inside this circle.
	 * @param obj object to be checked.
	 * @return true if the check passes, false otherwise.
	 */
	public final boolean isInside(DrawObject obj) {
		// For a circle argument the result is whether this circle lies within obj.
		if (obj instanceof GCircle)
			return encloses((GCircle) obj);
		if (!getBounds().intersects(obj.getBounds())) return false;
		// For other objects the result is true when the bounds intersect and no point of obj falls
		// inside this circle. An object with no points therefore passes. The loop stops at the
		// first contained point.
		boolean inside = false;
		Enumeration e = obj.getPoints().elements();
		while (e.hasMoreElements() && !inside) {
			GPoint p = (GPoint) e.nextElement();
			inside = contains(p);
		}
		if (!inside) return true;
		else return false;
	}

	/**
	 *	Override of the toString for a GCircle class.
	 */
	public String toString () { return "Circle"; }

	/**
	 * Gets the style of the object.
	 * @return Style returns the style object.
	 */
	public final Style getStyle() { return style; }

	/**
	 * Returns a copy of this GCircle with same properties values.
	 */
	public final DrawObject copy() {
		return new GCircle(getIndex(), getLayer(), getX(), getY(), getRadius(), getStyle());
	}

	/**
	 * Returns whether this circle is closed.
	 **/
	public boolean getClosed() { return closed; }

	/**
	 * 	Returns the actual Shape that the Circle will be drawn on the view.
	 */
	public final Shape toShape(ScreenMapper s, boolean endpoints) {
		int[] center = s.worldToScreen(getX(), getY());
		int radius;
		// Endpoint markers use a fixed pixel radius that does not change with zoom.
		if(endpoints)
			radius = CircleRenderer.endpointRadius;
		else radius = s.worldLengthToPixels(getRadius());
		Ellipse2D.Double e = new Ellipse2D.Double();
		e.setFrame(center[0]-radius,center[1]-radius,2*radius,2*radius);
		return e;
	}

	public final Shape toShape(ScreenMapper s) {
		return toShape(s, false);
	}

	/**
	 * 	Returns the shape of a Circle object.
	 */
	public final Shape getShape() {
		// The shape is in world coordinates, not mapped to the screen.
		Ellipse2D.Double e = new Ellipse2D.Double();
		e.setFrame(getX()-getRadius(),getY()-getRadius(),2*getRadius(),2*getRadius());
		return e;
	}
}
