package draw4free.tools;

import draw4free.styling.PolygonStyle;
import draw4free.styling.Style;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * <b>Ellipse takes 5 values for it's calculations.</b><br> <br> 
 *
 * <li>X-location:position on worldcoördinates.
 * <li>Y-location:position on worldcoördinates.
 * <li>Width: length of horizontal axes.
 * <li>Height: length of vertical axes.
 * <li>Angle: the angle in degrees at wich the ellipse is rotated.
 *
 * <p>X and Y define the corner of the ellipse's frame, which is also the point
 * of rotation.</p>
 *
 */
public class GEllipse extends DrawObject {
    
    /**
     * (x, y) is the top-left corner of the unrotated frame and also the rotation centre. The frame
     * extends right by 2·radiusB and down by 2·radiusA.
     */
    private double x,y;
    private double radiusA, radiusB;
    private double angle;
    private boolean closed = true;
    
    public GEllipse() {
	new GPoint(0.0, 0.0);
	setBounds(new Bounds());
    }
    
    /**
     * Creates a new instance of <b>Ellipse</b>
     *
     *
     * @param index the index of the object
     * @param layer the layer of the object
     * @param x top-left horizontal location
     * @param y top-left vertical location
     * @param radiusA vertical axis length
     * @param radiusB horizontal axis length
     * @param angle the angle of rotation of the ellipse
     * @param s the style to draw the ellipse with
     */
    
    public GEllipse(int index, MultiLayer layer, double x, double y, double radiusA, double radiusB, double angle, Style s) {
	new GPoint(0.0, 0.0);
	this.index = index;
	this.layer = layer;
	
	this.x = x;
	this.y = y;
	this.radiusA = radiusA;
	this.radiusB = radiusB;
	
	// Validate the angle
	if (angle > 360d)
	    angle = angle % 360d;
	
	this.angle = angle;
	
	// Update the style if necessary
	if (s instanceof PolygonStyle)
	    this.style = ((PolygonStyle)s).copy();
	
	// Bounds are computed from the rotated frame corners, not from the curve itself.
	applyBounds(new Bounds(x, y, radiusB * 2d, radiusA * 2d));
    }
    
    /**
     * Set the position of the corner of the ellipse's frame.
     *
     * @param x the horizontal location.
     * @param y the vertical location.
     */
    public final void setPosition(double x, double y) {
	// Bounds are not updated here; call updateShape() afterwards.
	this.x = x;
	this.y = y;
    }
    
    /**
     * Move the object so that its handle point lies at the new location.
     *
     * @param x the horizontal location.
     * @param y the vertical location.
     */
    public final void moveTo(double x, double y) {
	// The offset is measured from the rotated handle point, and the corner (x, y) is shifted by
	// the same amount. The angle and radii stay as they are.
	double tx = x - getHandlePoint().x;
	double ty = y - getHandlePoint().y;
	this.x += tx;
	this.y += ty;
	updateShape();
    }
    
    /**
     * Give the handle point of the ellipse, rotated with the shape.
     */
    public final GPoint getHandlePoint() {
	AffineTransform r = new AffineTransform();
	r.setToRotation(Math.toRadians(-angle), x, y);
	// (x+radiusB, y-radiusA) is the frame centre. Example: x=0, y=0, a=1, b=2 and angle 0 give the
	// handle (2,-1).
	Point2D ret = r.transform(new Point2D.Double(x + radiusB, y - radiusA), new Point2D.Double());
	return	new GPoint(ret.getX(), ret.getY());
    }
    
    /**
     * Rotate the given points with the shapes rotation angle
     *
     *
     */
    public final GPoint rotatePoint(double a, double b) {
	AffineTransform r = new AffineTransform();
	r.setToRotation(Math.toRadians(-angle), x, y);
	Point2D ret = r.transform(new Point2D.Double(a, b), new Point2D.Double());
	return	new GPoint(ret.getX(), ret.getY());
    }
    
    
    /**
     * Give the position of the ellipse as a vector.
     */
    public final Vector getPoints() {
	Vector v = new Vector();
	v.addElement(new GPoint(x, y));
	return v;
    }
    
    /**
     * Give all control points as a vector: the handle point and the four
     * axis points, rotated with the shape.
     */
    public final Vector getControlPoints() {
	double w = radiusB;
	double h = radiusA;
	Vector v = new Vector();
	v.addElement(getHandlePoint());
	// These are the midpoints of the top, right, bottom and left frame edges, each rotated about
	// (x, y).
	v.addElement(rotatePoint(x + w, y));
	v.addElement(rotatePoint(x + (2d * w), y - h));
	v.addElement(rotatePoint(x + w, y - (2d * h)));
	v.addElement(rotatePoint(x, y - h));
	return v;
    }
    
    /**
     * Give the handle-key of a circle.
     *
     *
     */
    public final Vector getHandles() {
	Vector controls = new Vector();
	// The handle point
	controls.addElement(new GPoint(getHandlePoint().x, getHandlePoint().y, 1));
	return controls;
    }
    
    /**
     * Give the <b>GPoint</b> start-point of a ellipse
     */
    public final GPoint getStart() {
	// Start and end are the same point, the top-edge midpoint, because an ellipse is closed.
	return new GPoint(rotatePoint(x + radiusB, y));
    }
    
    /**
     * Give the <b>GPoint</b> end-point of a ellipse
     */
    public final GPoint getEnd() {
	return new GPoint(rotatePoint(x + radiusB, y));
    }
    
    /**
     * Give the current index of the object.
     */
    public final int getIndex() {
	return index;
    }

    /**
     * Get the X component of the ellipse.
     *
     *
     */
    public double getX() {
	return x;
    }

    /**
     * Get the Y component of the ellipse.
     *
     *
     */
    public double getY() {
	return y;
    }

    /**
     * Set the X component of the ellipse.
     *
     * @param x the new X-location.
     */
    public void setX(double x) {
	this.x = x;
    }

    /**
     * Set the Y component of the ellipse.
     *
     * @param y the new Y-location.
     */
    public void setY(double y) {
	this.y = y;
    }

    /**
     * Get the height component of the ellipse.
     *
     *
     */
    public double getA() {
	return radiusA;
    }

    /**
     * Get the width component of the ellipse.
     *
     *
     */
    public double getB() {
	return radiusB;
    }

    /**
     * Set the height component of the ellipse.
     *
     * @param h the new height.
     */
    public void setA(double h) {
	this.radiusA = h;
    }

    /**
     * Set the width component of the ellipse.
     *
     * @param w the new width.
     */
    public void setB(double w) {
	this.radiusB = w;
    }

    /**
     * Get the angle component of the ellipse.
     *
     *
     */
    public double getAngle() {
	return angle;
    }

    /**
     * Set the angle of the ellipse.
     *
     * @param a the new rotational angle.
     */
    public void setAngle(double a) {
	this.angle = a;
    }

    /**
     * Apply the transformation to the position, radii and angle of the ellipse.
     *
     * @param trans the transformation to apply to this object.
     */
    public final DrawObject transform(AffineTransform trans) {
	double xx = getX();
	double yy = getY();
	Point2D newp = trans.transform(new Point2D.Double(xx, yy), new Point2D.Double());
	setPosition(newp.getX(), newp.getY());
	// For a uniform scale, each radius becomes the transformed length of an offset along x.
	// Example: scale 2 and a=3 maps (xx+3, yy) to a point 6 from newp, so a becomes 6.
	if ((trans.getType() & AffineTransform.TYPE_UNIFORM_SCALE) != 0) {
	    // apply to a and b
	    setA(distanceAfter(getA(), trans, xx, yy, newp));
	    setB(distanceAfter(getB(), trans, xx, yy, newp));
	}
	if ((trans.getType() & AffineTransform.TYPE_FLIP) != 0) {
	    // A flip mirrors the rotation and swaps the two axes.
	    angle = 90d - angle;
	    double temp = getA();
	    double temp2 = getB();
	    setA(temp2);
	    setB(temp);
	}
	if ((trans.getType() & AffineTransform.TYPE_MASK_ROTATION) != 0) {
	    // This local shadows the field; the setter writes the field.
	    double angle = getAngle();
	    setAngle(angle - getRotation(trans));
	}
	updateShape();
	return	this;
    }
    
    /**
     * Measures how far the point d units right of (xx, yy) ends up from the transformed origin
     * newp.
     */
    private static double distanceAfter(double d, 
					AffineTransform trans, 
					double xx, 
					double yy,
					Point2D newp) {
	Point2D newp2 = trans.transform(new Point2D.Double(xx + d, yy), new Point2D.Double());
	return	newp2.distance(newp);
    }
    
    /**
     * Test if the point lies inside the rotated ellipse. The point's
     * vertical position is mirrored around the ellipse's y before the test.
     *
     *
     */
    public final boolean contains(GPoint p) {
	
	AffineTransform instance = new AffineTransform();
	instance.setToRotation(Math.toRadians(angle), x, y);
	
	// Now rotate the ellipse ...
	Shape ellipse = instance.createTransformedShape(new Ellipse2D.Double(x, y, radiusB * 2d, radiusA * 2d));
	// The point's y is mirrored around y, so a point d below y maps to y+d. That places it inside
	// the frame Ellipse2D spans from y to y+2a, matching the frame drawn downward in world
	// coordinates.
	if (ellipse.contains(new Point2D.Double(p.x, (2d * y) - p.y)))
	    return (true);
	return false;
    }
    
    /**
     * Recalculates the bounds of the ellipse.
     */
    public final void recalculate() {
	updateShape();
    }
    
    /**
     * Update the bounds according to x, y, a, b and angle.
     *
     */
    public final void updateShape() {
	// Create new bounds to fit the rotated shape
	applyBounds(new Bounds(x, y, radiusB * 2d, radiusA * 2d));
    }
    
    /**
     * Apply the Bounds object to this ellipse taking the rotation angle into
     * account.
     *
     * @param bounds the instance of Bounds to apply to this ellipse
     */
    public final void applyBounds(Bounds bounds) {
	
	// The four corners of the bounds
	double[] old = new double[] { 
	    bounds.x, bounds.y, 
		bounds.x + bounds.width, bounds.y, 
		bounds.x, bounds.y - bounds.height, 
		bounds.x + bounds.width, bounds.y - bounds.height 
	};
	
	double[] rotated = new double[8];
	
	// Calculate the new bounding box for the ellipse

	AffineTransform rot = new AffineTransform();
	// Rotating by -angle matches getHandlePoint and rotatePoint, so bounds and handles share one
	// orientation.
	rot.setToRotation(Math.toRadians(-angle), x, y);
	rot.transform(old, 0, rotated, 0, 4);
	
	setBounds(new Bounds());
	addToBounds(rotated[0], rotated[1]);
	addToBounds(rotated[2], rotated[3]);
	addToBounds(rotated[4], rotated[5]);
	addToBounds(rotated[6], rotated[7]);
    }
    
    public String toString() {
	// This is an exact double comparison, so nearly equal radii still report "Ellipse".
	if (getA() == getB())
	    return "Circle";
	return "Ellipse";
    }
    
    public final Style getStyle() {
	return style;
    }
    
    public final DrawObject copy() {
	return new GEllipse(getIndex(), getLayer(), getX(), getY(), getA(), getB(), getAngle(), getStyle());
    }
    
    public boolean getClosed() {
	return closed;
    }
    
    /**
     * Build the ellipse as a shape in screen coordinates.
     *
     * @return the ellipse as path.
     */
    public final Shape toShape(ScreenMapper mapper) {
	
	// Determine the bounding corners
	AffineTransform trans = new AffineTransform();
	
	int[] points = mapper.worldToScreen(getX(), getY());
	// Radii are rounded to whole pixels, so small ellipses on screen can look slightly out of
	// proportion.
	int a2 = mapper.worldLengthToPixels(getA());
	int b2 = mapper.worldLengthToPixels(getB());
	Ellipse2D.Double ellipse = new Ellipse2D.Double();
	ellipse.setFrame(points[0], points[1], 2*b2, 2*a2);
	
	trans.setToRotation(Math.toRadians(getAngle()), points[0], points[1]);
	return trans.createTransformedShape(ellipse);
    }
    
    public final Shape getShape() {
	
	// Determine the bounding corners
	AffineTransform trans = new AffineTransform();
	
	Ellipse2D.Double ellipse = new Ellipse2D.Double();
	ellipse.setFrame(getX(), getY(), 2*getB(), 2*getA());
	trans.setToRotation(Math.toRadians(getAngle()), getX(), getY());
	
	return outlineWithOffset(trans.createTransformedShape(ellipse), getY());
    }
}
