/*
 * Bundles drawing objects into one group whose bounds, hit test and transforms all come from its
 * children. Building the group orders the children so that polyline, curve and arc children form a
 * chained path, each piece joined at its nearest end to the previous one. The other children
 * follow that path, and a shared list records whether each path piece runs forward. Bounds are
 * rebuilt from the children's bounds after ordering, after a transform and on refresh. The group
 * holds no points of its own, so point, handle and endpoint queries give empty vectors or the
 * origin, and both shape methods return null.
 */
package draw4free.tools;

import draw4free.styling.PolygonStyle;
import draw4free.styling.Style;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * A group of drawing objects.
 */
public class GGroup extends DrawObject {
    //~ Instance fields --------------------------------------------------------

    private List children = new ArrayList();
    /**
     * One Boolean per path-like child, matched by index to the front of children: true when the
     * piece is walked start to end, false when reversed. Every orderPath call rebuilds it.
     */
    private List reversals = new ArrayList();
    /**
     * Exposed as the bean property "join"; starts as true.
     */
    private boolean join = true;
    /**
     * Private and never reassigned, so getClosed always reports true for a group.
     */
    private boolean closed = true;

    //~ Constructors -----------------------------------------------------------

    /**
     * Creates a new GGroup object.
     */
    public GGroup() {
        // required by  JavaBeans spec
    }

    /**
     * Creates a new GGroup object.
     */
    public GGroup(int i, MultiLayer layer, DrawObject[] go, Style style) {
        index = i;
        this.layer = layer;

        // The style is copied only when it is a PolygonStyle; any other style leaves the inherited
        // style field as it was.
        if (style instanceof PolygonStyle) {
            this.style = ((PolygonStyle) style).copy();
        }

        // Runs last so that bounds are built and every child is flagged as grouped.
        setChildren(go);
    }

    //~ Methods ----------------------------------------------------------------

    protected final void setChildren(DrawObject[] go) {
        // Ordering works on a list view and builds new vectors, so the array keeps its order and
        // still drives the bounds loop below.
        children = orderChildren(Arrays.asList(go));

        // Bounds restart empty and grow by each child's corners (x, y) and (x+width, y+height), so
        // children spanning (2,3)-(5,7) and (0,1)-(1,1) give a box from (0,1) to (5,7).
        setBounds(new Bounds());

        for (int i = 0; i < go.length; i++) {
            Bounds bi = go[i].getBounds();
            addToBounds(bi.x, bi.y);
            addToBounds(bi.x + bi.width, bi.y + bi.height);
            go[i].setGrouped(true);
        }
    }

    public final void recalculate() {
        // Same bounds rebuild as setChildren, but without reordering or touching the grouped flag.
        setBounds(new Bounds());

        for (int i = 0; i < children.size(); i++) {
            Bounds bi = ((DrawObject) children.get(i)).getBounds();
            addToBounds(bi.x, bi.y);
            addToBounds(bi.x + bi.width, bi.y + bi.height);
        }
    }

    public final DrawObject transform(AffineTransform trans) {
        for (int i = 0; i < children.size(); i++) {
            DrawObject go = (DrawObject) children.get(i);
            // Each child is changed in place; the returned object is not used.
            go.transform(trans);
        }

        // Child moves leave the group's bounds stale, so they are rebuilt before returning.
        recalculate();

        return this;
    }

    public final boolean contains(GPoint p) {
        // Succeeds at the first child that contains the point; an empty group contains nothing.
        for (int i = 0; i < children.size(); i++) {
            DrawObject go = (DrawObject) children.get(i);

            if (go.contains(p)) {
                return true;
            }
        }

        return false;
    }

    public final Vector getPoints() {
        // A new empty vector each call; control points and handles reuse it.
        return new Vector();
    }

    public final Vector getControlPoints() {
        return getPoints();
    }

    public final Vector getHandles() {
        return getPoints();
    }

    public final GPoint getStart() {
        return new GPoint(0, 0);
    }

    public final GPoint getEnd() {
        return new GPoint(0, 0);
    }

    public final List getChildren() {
        // Returns the live list, so changes made through it skip ordering and bounds until refresh
        // runs.
        return children;
    }

    public boolean getClosed() {
        return closed;
    }

    public boolean getJoin() {
        return join;
    }

    public void setJoin(boolean j) {
        join = j;
    }

    public String toString() {
        return "Group";
    }

    /**
     * Orders the objects into a path: each next object is the one with an end
     * nearest to the current end. Records for each object whether it runs
     * forward.
     */
    public final Vector orderPath(List v) {
        Object arbObj = null;
        Vector vv = new Vector();
        GPoint start = new GPoint();
        GPoint end = new GPoint();
        boolean direction = true;

        Vector vTemp = new Vector();
        // Cleared up front, so it only ever describes the most recent ordering.
        reversals.clear();

        if (v.size() < 1) {
            // Empty input gives an empty path and an empty reversals list.
            return vv;
        }

        vTemp.addAll(v.subList(1, v.size()));

        // The first object is kept as given and counts as forward; the search starts from its end.
        DrawObject next = (DrawObject) v.get(0);
        vv.add(v.get(0));
        // record if we have reversed this object
        GPoint last = next.getEnd();
        reversals.add(new Boolean(true));

        while (!vTemp.isEmpty()) {
            DrawObject temp;
            int index = 0;
            double min = Double.MAX_VALUE;

            // Greedy scan over the remaining pieces, measuring from the current end to each
            // piece's start and end; the start is tested first and both tests are strict, so ties
            // keep the earlier piece and prefer forward.
            for (int j = 0; j < vTemp.size(); j++) {
                temp = (DrawObject) vTemp.get(j);

                if (last.distanceTo(temp.getStart()) < min) {
                    min = last.distanceTo(temp.getStart());
                    direction = true;
                    end = temp.getEnd();
                    index = j;
                }

                if (last.distanceTo(temp.getEnd()) < min) {
                    min = last.distanceTo(temp.getEnd());
                    direction = false;
                    end = temp.getStart();
                    index = j;
                }
            }

            // Example: with the current end at (1,0) and a remaining piece from (4,0) to (1,0),
            // the end distance 0 beats the start distance 3, so the piece is added reversed and
            // the search continues from (4,0).
            last = end;
            reversals.add(new Boolean(direction));
            vv.add(vTemp.get(index));
            vTemp.remove(index);
        }

        return vv;
    }

    public final List getReversals() {
        return reversals;
    }

    /**
     * Puts the path-like objects first, in path order, followed by the rest.
     */
    protected final Vector orderChildren(List v) {
        Vector vv = new Vector();
        Vector c = new Vector();

        // Polylines, curves and arcs go into the path; everything else keeps its relative order in
        // c and is appended after the path.
        for (int i = 0; i < v.size(); i++) {
            if (v.get(i) instanceof GPolyline || v.get(i) instanceof GCurve ||
                    v.get(i) instanceof GArc) {
                vv.add(v.get(i));
            } else {
                c.add(v.get(i));
            }
        }

        vv = orderPath(vv);
        vv.addAll(c);

        return vv;
    }

    public final void add(DrawObject o) {
        // Appends without reordering, resizing bounds or marking the child grouped; call refresh
        // afterwards.
        children.add(o);
    }

    public final void refresh() {
        // Runs setChildren again on the current children, which reorders them and rebuilds
        // reversals and bounds.
        DrawObject[] o = new DrawObject[children.size()];

        for (int i = 0; i < children.size(); i++)
            o[i] = (DrawObject) children.get(i);

        setChildren(o);
    }

    public final DrawObject copy() {
        // Each child is copied, so the new group shares no children; index, layer and style carry
        // over.
        DrawObject[] objs = new DrawObject[children.size()];

        for (int i = 0; i < children.size(); i++)
            objs[i] = ((DrawObject) children.get(i)).copy();

        return new GGroup(getIndex(), getLayer(), objs, getStyle());
    }

     public final Shape toShape(ScreenMapper sh) {
        return null;
    }

     public final Shape getShape() {
         return null;
     }
}
