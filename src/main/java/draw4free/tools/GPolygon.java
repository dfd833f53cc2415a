/*
 * Stores a polygon as parallel x and y coordinate arrays with a vertex count, plus bounds kept in
 * step with the vertices. The main constructor copies the caller's arrays, builds bounds and then
 * computes a signed area measured from the bounds origin, so bounds must exist before the area.
 * insertPoint and removePoint resize the arrays and adjust count and bounds. transform maps every
 * vertex and rebuilds arrays, bounds and the point list through setPoints. Queries include an
 * order-free vertex comparison, a winding test from cross-product signs and an even-odd ray test
 * for containment.
 */
package draw4free.tools;

import draw4free.styling.PolygonStyle;
import draw4free.styling.Style;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * A polygon drawing object.
 */
public class GPolygon extends DrawObject {
    //~ Instance fields --------------------------------------------------------

    private boolean trackPoints = true;
    /**
     * GPoint mirror of the vertices, filled while trackPoints is set; the constructor and
     * setPoints rebuild it, but insertPoint, removePoint and the per-index setters do not.
     */
    private Vector points = null;
    /**
     * Vertex count used by the loops over xs and ys.
     */
    public int count;
    private double area;
    /**
     * Set by computeArea and cleared by setPoints, so computeMoments knows when area must be
     * recomputed.
     */
    private boolean areaValid;
    private boolean closed = true;
    public double[] xs;
    public double[] ys;

    //~ Constructors -----------------------------------------------------------

    /**
     * Default constructor.
     */
    public GPolygon() {
        if (trackPoints) {
            points = new Vector();
        }

        setBounds(new Bounds());
    }

    public GPolygon(int index, MultiLayer m, double xx, double yy, double[] x,
                    double[] y, int n, Style style) {
        if (trackPoints) {
            points = new Vector();
        }

        setIndex(index);
        layer = m;

        // Only the first n entries are copied, so the caller's arrays may be longer, and later
        // changes to them do not reach this polygon.
        xs = new double[n];
        ys = new double[n];

        count = n;

        if (style instanceof PolygonStyle) {
            this.style = ((PolygonStyle) style).copy();
        }

        System.arraycopy(x, 0, xs, 0, n);
        System.arraycopy(y, 0, ys, 0, n);
        setBounds(new Bounds());

        for (int i = 0; i < n; i++) {
            addToBounds(x[i], y[i]);

            if (trackPoints) {
                points.addElement(new GPoint(x[i], y[i]));
            }
        }

        // Comes after the bounds loop because computeArea measures from the bounds origin.
        computeArea();

        // compute moments when no centre was given
        if ((xx == Integer.MAX_VALUE) || (yy == Integer.MAX_VALUE)) {
            computeMoments();
        }
    }

    public GPolygon(int index, MultiLayer layer, double[] x, double[] y, int n,
                    Style style) {
        // Integer.MAX_VALUE for both centre values is the marker the main constructor treats as no
        // centre.
        this(index, layer, Integer.MAX_VALUE, Integer.MAX_VALUE, x, y, n, style);
    }

    public GPolygon(double[] x, double[] y, int n) {
        // Index -1, no layer and no style.
        this(-1, null, Integer.MAX_VALUE, Integer.MAX_VALUE, x, y, n, null);
    }

    //~ Methods ----------------------------------------------------------------

    public final void insertPoint(double x, double y, int pt) {
        // The index is clamped to 0..count, so count or any larger value appends after the last
        // vertex.
        if (pt <= 0) {
            pt = 0;
        }

        if (pt >= count) {
            pt = count;
        }

        xs = insertAt(xs, pt, x);
        ys = insertAt(ys, pt, y);
        this.count++;
        // A new vertex can only widen the box, so extending the bounds is enough; the area and
        // point mirror are not updated.
        addToBounds(x, y);
    }

    public final void removePoint(int pt) {
        if (pt <= 0) {
            pt = 0;
        }

        if (pt >= count) {
            // Clamped to 0..count-1, so an index past the end removes the last vertex.
            pt = count - 1;
        }

        xs = removeAt(xs, pt);
        ys = removeAt(ys, pt);
        count--;
        // Removal may shrink the box, so bounds are rebuilt from the remaining vertices.
        recalculate();
    }

    public final Polygon toPolygon() {
        int[] xsi = new int[count];
        int[] ysi = new int[count];

        for (int i = 0; i < count; i++) {
            // Casting truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
            xsi[i] = (int) xs[i];
            ysi[i] = (int) ys[i];
        }

        return new Polygon(xsi, ysi, count);
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int i) {
        index = i;
    }

    public double[] getX() {
        // Returns the internal array, not a copy; transform depends on this to edit vertices in
        // place.
        return xs;
    }

    public double[] getY() {
        return ys;
    }

    public void setX(double[] xs) {
        this.xs = xs;
    }

    public void setY(double[] ys) {
        this.ys = ys;
    }

    public double getX(int i) {
        return xs[i];
    }

    public double getY(int i) {
        return ys[i];
    }

    public void setX(int i, double s) {
        xs[i] = s;
    }

    public void setY(int i, double s) {
        ys[i] = s;
    }

    public final Vector getPoints() {
        Vector p = new Vector(count);

        for (int i = 0; i < count; i++) {
            p.addElement(new GPoint(xs[i], ys[i]));
        }

        return p;
    }

    public final Vector getControlPoints() {
        Vector c = new Vector(count);

        for (int i = 0; i < count; i++) {
            c.addElement(new GPoint(xs[i], ys[i]));
        }

        return c;
    }

    public final Vector getHandles() {
        Vector c = new Vector(count);

        for (int i = 0; i < count; i++) {
            // Handles carry label 0, unlike the points from getPoints and getControlPoints.
            c.addElement(new GPoint(xs[i], ys[i], 0));
        }

        return c;
    }

    public final GPoint getStart() {
        // Start and end are both vertex 0, so at least one vertex is required.
        return new GPoint(getX(0), getY(0));
    }

    public final GPoint getEnd() {
        return new GPoint(getX(0), getY(0));
    }

    public boolean equals(Object o) {
        if (!(o instanceof GPolygon)) {
            return false;
        }

        GPolygon g = (GPolygon) o;

        // Requires the same index and the same vertices in any order, so corners listed in another
        // sequence still compare equal.
        if (g.getIndex() != getIndex()) {
            return false;
        }

        return samePoints(g);
    }

    /**
     * Checks whether every point of this polygon also occurs in the other one,
     * each point of the other one matching once.
     */
    public final boolean samePoints(GPolygon pol) {
        // getPoints builds fresh vectors, so removing matches from p2 leaves pol untouched and
        // stops any of its points matching twice. Example: (0,0),(1,0),(0,0) against
        // (0,0),(1,0),(1,0) leaves the second (0,0) without a partner, k is 2, result false.
        int k = 0;
        Vector p1 = getPoints();
        Vector p2 = pol.getPoints();

        if (p1.size() != p2.size()) {
            return false;
        }

        for (int i = 0; i < p1.size(); i++) {
            Object o1 = p1.elementAt(i);

            for (int j = 0; j < p2.size(); j++) {
                Object o2 = p2.elementAt(j);

                if (o1.equals(o2)) {
                    k++;
                    p2.removeElementAt(j);

                    break;
                }
            }
        }

        if (k == p1.size()) {
            return true;
        }

        return false;
    }

    /**
     * Determine if a polygon is counter-clockwise or clockwise.
     *
     * @return True if the polygon is clockwise; false otherwise.
     */
    public final boolean isClockwise() {
        if (count < 3) {
            // With fewer than three vertices there is no orientation, and it is reported as not
            // clockwise.
            return false;
        }

        // Each vertex's cross product of incoming and outgoing edge adds one when positive and
        // subtracts one when negative. Example: (0,0),(1,0),(1,1),(0,1) gives +1 at every vertex,
        // dir 4, so false; a tie at 0 also gives false.
        int dir = 0;

        for (int i = 0; i < count; i++) {
            int i2 = (i + 1) % count;
            int i3 = (i + 2) % count;
            double x1 = xs[i2] - xs[i];
            double y1 = ys[i2] - ys[i];
            double x2 = xs[i3] - xs[i2];
            double y2 = ys[i3] - ys[i2];
            double cross = (x1 * y2) - (y1 * x2);

            if (cross < 0) {
                dir--;
            } else if (cross > 0) {
                dir++;
            }
        }

        if (dir > 0) {
            return false;
        }

        if (dir < 0) {
            return true;
        }

        return false;
    }

    /**
     * Computes the signed area relative to the bounds origin.
     */
    private void computeArea() {
        // Sums a trapezoid term per edge, with the closing edge reached by the modulo. The unit
        // square (0,0),(1,0),(1,1),(0,1) gives -1, and the reverse order gives +1, so the sign
        // follows vertex order.
        area = 0;

        double offX = 0;
        double offY = 0;

        Bounds b = getBounds();
        // Shifting by the bounds origin leaves the sum unchanged, because the x differences of a
        // closed ring add to zero.
        offX = 0 - b.x;
        offY = 0 - b.y;

        for (int i = 0; i < count; i++) {
            double dx1 = xs[i] + offX;
            double dx2 = xs[(i + 1) % count] + offX;
            double dy1 = ys[i] + offY;
            double dy2 = ys[(i + 1) % count] + offY;
            area += (dx2 - dx1) * ((dy2 + dy1) / 2.0D);
        }

        areaValid = true;
    }

    /**
     * Walks the edges for the center of mass; the values are not kept.
     */
    protected final void computeMoments() {
        double offX = 0;
        double offY = 0;

        Bounds b = getBounds();
        offX = 0 - b.x;
        offY = 0 - b.y;

        // Recomputes the area when setPoints has marked it stale.
        if (!areaValid) {
            computeArea();
        }

        if (area == 0) {
            return;
        }

        for (int i = 0; i < count - 1; i++) {
            double dx1 = xs[i] + offX;
            double dx2 = xs[i + 1] + offX;
            double dy1 = ys[i] + offY;
            double dy2 = ys[i + 1] + offY;
            Math.pow(dx1, 2);
            Math.pow(dx2, 2);
            Math.pow(dy1, 2);
            Math.pow(dy2, 2);
        }
    }

    /**
     * Tests the point by counting edge crossings of a ray towards the right.
     */
    public final boolean contains(GPoint p) {
        // Bounding-box rejection first; a point outside the box is never inside.
        if (getBounds().contains(p)) {
            int total = 0;
            // The loop reads index count, so these local arrays carry vertex 0 again at the end,
            // and edge i always runs from vertex i to vertex i+1, including the closing edge.
            double[] xs = insertAt(this.xs, count, this.xs[0]);
            double[] ys = insertAt(this.ys, count, this.ys[0]);

            for (int i = 0; i < count; i++) {
                // Skipping an edge whose end lies at the ray's height keeps a shared vertex from
                // being counted for both of its edges; horizontal edges at that height are skipped
                // too.
                if (p.y == ys[i + 1]) {
                    continue;
                }

                if (p.y <= Math.max(ys[i], ys[i + 1])) {
                    if (p.y >= Math.min(ys[i], ys[i + 1])) {
                        // A rightward ray cannot hit an edge lying wholly left of p, and it always
                        // hits one lying wholly at or right of p.x.
                        if ((xs[i] < p.x) && (xs[i + 1] < p.x)) {
                            continue;
                        }

                        if ((xs[i] >= p.x) && (xs[i + 1] >= p.x)) {
                            total++;

                            continue;
                        }

                        double xcross;

                        // xcross is the edge's dx/dy slope, d its x at y = 0 and xx its x at
                        // height p.y; a hit counts only when xx lies on the edge and not left of
                        // p.
                        if (xs[i] > xs[i + 1]) {
                            xcross = (xs[i] - xs[i + 1]) / (ys[i] - ys[i + 1]);
                        } else {
                            xcross = (xs[i + 1] - xs[i]) / (ys[i + 1] - ys[i]);
                        }

                        double d = xs[i] - (xcross * ys[i]);
                        double xx = d + (xcross * p.y);

                        if (xx > Math.max(xs[i], xs[i + 1])) {
                            continue;
                        } else if (xx < Math.min(xs[i], xs[i + 1])) {
                            continue;
                        } else if (xx >= p.x) {
                            total++;
                        }
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }

            // An odd count means inside. Example: square (0,0),(4,0),(4,4),(0,4) with p = (2,2):
            // only the edge from (4,0) to (4,4) counts, total is 1, so it is inside.
            if ((total == 0) || ((total % 2) != 1)) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    public String toString() {
        StringBuffer s = new StringBuffer();

        if (count == 4) {
            // Any four-vertex polygon is labelled Rectangle, whatever its angles.
            s.append("Rectangle");
        } else {
            s.append("Polygon");
        }

        return s.toString();
    }

    public final DrawObject transform(AffineTransform trans) {
        // These are the internal arrays, so the loop overwrites vertices in place before setPoints
        // copies them into fresh arrays.
        double[] x = getX();
        double[] y = getY();

        // Runs over the full array length, and setPoints then sets count to that length.
        for (int i = 0; i < x.length; i++) {
            Point2D p = new Point2D.Double();
            p = trans.transform(new Point2D.Double(x[i], y[i]), p);
            x[i] = p.getX();
            y[i] = p.getY();
        }

        setPoints(x, y);

        return this;
    }

    private void setPoints(double[] x, double[] y) {
        if (trackPoints) {
            points = new Vector();
        }

        xs = new double[x.length];
        ys = new double[x.length];

        count = x.length;

        System.arraycopy(x, 0, xs, 0, count);
        System.arraycopy(y, 0, ys, 0, count);
        setBounds(new Bounds());

        for (int i = 0; i < count; i++) {
            addToBounds(x[i], y[i]);

            if (trackPoints) {
                points.addElement(new GPoint(x[i], y[i]));
            }
        }

        // Marking the area stale makes computeMoments recompute it for the moved vertices.
        areaValid = false;
        computeMoments();
    }

    public final void recalculate() {
        // Bounds come from the first count vertices only; the area and point mirror are left as
        // they are.
        setBounds(new Bounds());

        for (int i = 0; i < count; i++) {
            addToBounds(xs[i], ys[i]);
        }
    }

    public final Style getStyle() {
        return style;
    }

    public final DrawObject copy() {
        // The constructor copies the arrays, so the copy shares no vertex storage with this
        // polygon.
        return new GPolygon(getIndex(), getLayer(), getX(), getY(), count,
                           getStyle());
    }

    public boolean getClosed() {
        return closed;
    }

    public final Shape toShape(ScreenMapper sh) {
        return sh.transformPolygon(this).toPolygon();
    }

     public final Shape getShape() {
         return createPath();
     }

     public final Shape createPath() {
         // Starts at vertex 0, draws a line to each next vertex, and closePath adds the edge back
         // to the start; coordinates are narrowed to float.
         GeneralPath g = new GeneralPath();

         for (int k = 0; k < count; k++) {
             if (k == 0) {
                 g.moveTo((float) xs[k], (float) ys[k]);
             } else {
                 g.lineTo((float) xs[k], (float) ys[k]);
             }
         }
         g.closePath();

         return g.createTransformedShape(null);
     }
}
