/*
 * Represents one point, both as plain coordinates used across the drawing code and as a drawable
 * object with index, layer and style. Equality, hit testing and overlap with another point compare
 * x and y exactly. Bounds are a zero-size box at the point, and getBounds builds them fresh on
 * each call. Transforms and rotation go through AffineTransform, and the point is drawn as a
 * circle of PointRenderer.pointRadius, in screen pixels via a ScreenMapper or in world units via
 * getShape.
 */
package draw4free.tools;

import draw4free.styling.LineStyle;
import draw4free.styling.Style;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Vector;

/**
 * A drawing point object.
 */
public class GPoint extends DrawObject implements Serializable {
    //~ Instance fields --------------------------------------------------------

    public double x;
    public double y;
    /**
     * Optional tag set only by the labelled constructors; zero otherwise.
     */
    private int label;
    private boolean closed = false;

    //~ Constructors -----------------------------------------------------------

    /**
     * Creates a new GPoint object.
     */
    public GPoint() {
        this(0.0, 0.0);
    }

    /**
     * Creates a new GPoint object.
     */
    public GPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Creates a new GPoint object.
     */
    public GPoint(double x, double y, int label) {
        this.x = x;
        this.y = y;
        this.label = label;
    }

    /**
     * Creates a new GPoint object.
     */
    public GPoint(int index, MultiLayer m, double x, double y, Style style) {
        this.x = x;
        this.y = y;
        this.index = index;
        layer = m;

        if (style instanceof LineStyle) {
            // Only a LineStyle yields a style, through getLineStyle; any other value leaves the
            // field unset.
            this.style = ((LineStyle) style).getLineStyle();
        }
    }

    /**
     * Creates a new GPoint object.
     */
    public GPoint(GPoint g) {
        // Copies coordinates and index only; layer, style and label are not carried over.
        x = g.x;
        y = g.y;
        index = g.index;
    }

    /**
     * Creates a new GPoint object.
     */
    public GPoint(GPoint g, int label) {
        x = g.x;
        y = g.y;
        index = g.index;
        this.label = label;
    }

    //~ Methods ----------------------------------------------------------------

    public final void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
        // Unlike setX and setY, this also updates the stored bounds.
        setBounds(new Bounds(x, y, 0, 0));
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public final void recalculate() {
        setBounds(new Bounds(this.x, this.y, 0, 0));
    }

    public final DrawObject transform(AffineTransform trans) {
        Point2D p = new Point2D.Double();
        // The mapped point is stored through setLocation so the bounds follow it.
        p = trans.transform(new Point2D.Double(getX(), getY()), p);
        setLocation(p.getX(), p.getY());

        return this;
    }

    public final double distance(GPoint p) {
        // Same Euclidean distance as distanceTo; (0,0) to (3,4) gives 5.
        return Math.sqrt(((p.x - this.x) * (p.x - this.x)) +
                ((p.y - this.y) * (p.y - this.y)));
    }

    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("Point");

        return s.toString();
    }

    public final boolean contains(GPoint p) {
        // Only a point with exactly the same x and y counts as contained.
        return equals(p);
    }

    public final boolean overlaps(DrawObject g) {
        if (g instanceof GPoint) {
            GPoint p = (GPoint) g;

            if ((p.x == this.x) && (p.y == this.y)) {
                return true;
            } else {
                return false;
            }
        } else {
            // For any other kind of object the test goes to that object's own contains.
            return g.contains(this);
        }
    }

    public final Bounds getBounds() {
        // Built from x and y on each call, so it stays correct after setX or setY, which skip
        // setBounds.
        return new Bounds(this.x, this.y, 0, 0);
    }

    public final Vector getPoints() {
        Vector v = new Vector();
        // Holds a copy, so changing the vector's element does not move this point.
        v.addElement(new GPoint(this));

        return v;
    }

    public final Vector getControlPoints() {
        return getPoints();
    }

    public final Vector getHandles() {
        return getPoints();
    }

    public final GPoint getStart() {
        return new GPoint(x, y);
    }

    public final GPoint getEnd() {
        return new GPoint(x, y);
    }

    public boolean equals(Object o) {
        if (!(o instanceof GPoint)) {
            return false;
        }

        GPoint p = (GPoint) o;

        // Exact double comparison with no tolerance; a tiny rounding difference makes two points
        // unequal.
        if ((p.x == this.x) && (p.y == this.y)) {
            return true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        final int PRIME = 29;
        int result = 0;
        // Folds each coordinate's 64-bit pattern into an int by XOR of its high and low halves,
        // then combines the x part with the y part.
        result = PRIME * ((PRIME * 7) +
                         (int) (Double.doubleToLongBits(this.x) ^
                         (Double.doubleToLongBits(this.x) >>> 32)));

        result = result + (int) (Double.doubleToLongBits(this.y) ^
                (Double.doubleToLongBits(this.y) >>> 32));

        return result;
    }

    public final double distanceTo(GPoint g) {
        return Math.sqrt(Math.pow(this.x - g.x, 2) +
                Math.pow(this.y - g.y, 2));
    }

    public final Style getStyle() {
        return style;
    }

    public static boolean isInvalid(double value) {
        // True for NaN and both infinities; every finite value passes.
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rotates this point by half a turn around the given point.
     */
    public final GPoint rotate(GPoint p) {
        double[] src = new double[2];
        double[] dest = new double[2];
        src[0] = this.getX();
        src[1] = this.getY();

        // A half turn about p sends each point to twice p minus itself: (3,4) about (1,1) gives
        // (-1,-2). A new point is returned and this one is left as is.
        double radians = Math.PI;
        AffineTransform rotateTransform = AffineTransform.getRotateInstance(radians,
                p.x, p.y);
        rotateTransform.transform(src, 0, dest, 0, 1);

        return new GPoint(dest[0], dest[1]);
    }

    public final boolean isAt(GPoint p) {
        if ((this.x == p.x) && (this.y == p.y)) {
            return true;
        } else {
            return false;
        }
    }

    public final int getLabel() {
        return label;
    }

    public final DrawObject copy() {
        // The copy keeps index, layer and coordinates, but gets a style only when the current one
        // is a LineStyle, because of the constructor it calls.
        return new GPoint(getIndex(), getLayer(), getX(), getY(), getStyle());
    }

    public boolean getClosed() {
        return closed;
    }

    public final Shape toShape(ScreenMapper sh) {
        Shape shape = new Ellipse2D.Double();

        // The ellipse frame is a square of side 2*radius centred on the integer screen position.
        int[] a = sh.worldToScreen(this.getX(), this.getY());
        int div = PointRenderer.pointRadius;

        ((Ellipse2D) shape).setFrame(a[0] - div, a[1] - div, 2 * div, 2 * div);

        return shape;
    }

     public final Shape getShape() {
         Ellipse2D ellipse = new Ellipse2D.Double();
         // Same circle, but in world coordinates, with the radius taken as world units.
         ellipse.setFrame(this.getX() - PointRenderer.pointRadius,
                          this.getY() - PointRenderer.pointRadius,
                          2 * PointRenderer.pointRadius,
                          2 * PointRenderer.pointRadius);
         return ellipse;
     }
}
