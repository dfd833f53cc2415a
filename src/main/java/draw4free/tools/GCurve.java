package draw4free.tools;

import draw4free.styling.PolygonStyle;
import draw4free.styling.Style;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.Vector;

/**
 * Curve - a path built from a list of path segments (move, line, quad, curve
 * and close nodes).
 */
public class GCurve extends DrawObject {

    /**
     * Node objects are owned by this curve; transform and transformNode change them in place.
     */
    private PathSegment[] pathNodes;
    
    public GCurve() {
	this.pathNodes = new PathSegment[0];
	setBounds(new Bounds());
    }
    
    /**
     * The array is copied but the node objects are shared with the caller. copy() passes cloned
     * nodes for that reason. Only a PolygonStyle is stored, as a copy.
     */
    public GCurve(int index, MultiLayer layer, PathSegment[] newpathNodes, Style style, boolean closed) {
	this.index = index;
	this.layer = layer;
	
	pathNodes = new PathSegment[newpathNodes.length];
	System.arraycopy(newpathNodes, 0, pathNodes, 0, newpathNodes.length);
	
	if (style instanceof PolygonStyle)
	    this.style = ((PolygonStyle) style).copy();
	
	recalculate();
    }

    public GCurve(int index, MultiLayer layer, PathSegment[] newpathNodes, Style style) {
	this(index, layer, newpathNodes, style, false);
    }

    /**
     * Recalculates the bounds of a curve.
     */
    public final void recalculate() {
	// Bounds start empty and grow by every anchor and control point, so they can be larger than
	// the drawn curve.
	setBounds(new Bounds());
	for (int i = 0; i < getPathNodes().length; i++)
	    updateNode(getPathNodes()[i]);
    }
    
    /**
     * Append a node to the end of the path.
     *
     * @param node the path segment
     */
    public final void addNode(PathSegment node) {
	
	PathSegment[] newList = pathNodes.clone();
	pathNodes = new PathSegment[pathNodes.length + 1];;
	for (int i=0;i  < newList.length; i++)
	    pathNodes[i] = newList[i];
	
	pathNodes[pathNodes.length-1] = node;
	
	// Only the new node is added to the existing bounds; a full recalculate() is not needed when
	// appending.
	updateNode(node);	
    }

    /**
     * Remove the requested node from the list of path nodes and adjust the path so it
     * continues. For a closed subpath whose start node is removed, the end node is either
     * reconnected or removed as well. By passing <b>true</b> or <b>false</b> for
     * <i>connectSegment</i> you can control the way this function behaves.
     *
     * @param index The index of the path-node you want to remove.
     * @param connectSegment Set this to <b>true</b> to have the function recreate the
     *        connection between the previous and next node of the node you want to
     *        remove and carry over its control points.
     */
    public final void removeNode(int index, boolean connectSegment) {

	// Out-of-range indexes are clamped to the first or last node rather than rejected. An empty
	// path is left unchanged.
	int selectedNode = index;
	
	if (pathNodes.length == 0)
	    return;
	if (selectedNode < 0)
	    selectedNode = 0;
	if (selectedNode > pathNodes.length - 1)
	    selectedNode = pathNodes.length - 1;

	PathSegment oldnode = pathNodes[selectedNode];
	GPoint previousControl2= null;
	
	// Copying the control points and recreating the connection when not in these special cases
	int nextIndex = findNextIndex(selectedNode);
	if (nextIndex != -1)
	    previousControl2 = pathNodes[nextIndex].getControl2();
	
	int repairedEnd = findSegmentEnd(selectedNode);
	int repairedStart = findSegmentStart(selectedNode);
	boolean closings = isClosedSection(selectedNode);
	// Special case: the removed node is the move that starts a closed subpath whose last anchor
	// lies on the same spot. Without repair the loop would keep ending at the deleted position.
	if (nextIndex != -1 && repairedStart != repairedEnd &&
	    repairedStart == selectedNode && pathNodes[repairedEnd].getAnchor().isAt(oldnode.getAnchor()) && closings) {
	    
	    if (connectSegment) {
		// The end node takes over the next node's anchor and incoming handle, so the loop closes
		// on the new first point.
		if (previousControl2 != null && pathNodes[repairedEnd].hasControls())
		    pathNodes[repairedEnd].setControl2(previousControl2);
		
		pathNodes[repairedEnd].setAnchor(pathNodes[nextIndex].getAnchor());
	    } else {
		// repairedEnd is always after selectedNode, so removing it first keeps selectedNode
		// pointing at the right node.
		setPathNodes(withoutNode(pathNodes, repairedEnd));
	    }
	}
	
	setPathNodes(withoutNode(pathNodes, selectedNode));
	
	// After the removal, pathNodes[selectedNode] is the node that used to follow the removed one.
	if (nextIndex != -1) {
	    // Create a new move-to effect
	    if (!connectSegment || (oldnode.getType() == PathIterator.SEG_MOVETO && pathNodes[selectedNode].getType() != PathIterator.SEG_CLOSE)) {
		// Without connecting, the following node always becomes a move to its own anchor, which
		// splits the path at this point.
		pathNodes[selectedNode] = PathSegment.moveTo(pathNodes[selectedNode].getAnchor());
	    }
	    
	    // Check and copy (like when doing this via GUI) the other control point
	    GPoint nextControl1;
	    
	    // The removed node's first handle moves to the replacement segment, so the joined segment
	    // leaves with the same tangent.
	    if (connectSegment && (nextControl1 = oldnode.getControl1()) != null)  {
		if (pathNodes[selectedNode].hasControls()) {
		    pathNodes[selectedNode].setControl1(nextControl1);
		}
	    }
	}
	
	// Now clean up the path. Removing 'close-to-close' issues
	normalizeClosures();
	recalculate();
    }

    /**
     * Remove every <b>close</b> node that is directly followed by another <b>close</b>.
     */
    protected final void normalizeClosures() {
	
	// Removing a close can leave two closes side by side, which this pass collapses.
	boolean closed = false;

	// Walk backwards; 'closed' tells whether the following node is a close (type 4)
	for (int i=pathNodes.length-1;i >= 0;i--) {
	    if (closed && pathNodes[i].getType() == PathIterator.SEG_CLOSE)
		removeNode(i, true);
	    
	    if (pathNodes[i].getType() == PathIterator.SEG_CLOSE)
		closed = true;
	    else
		closed = false;
	}
	
    }

    /**
     * Give the anchor-points of a curve as a <b>Vector</b> list.
     *
     * @return a list of anchor-points.
     */
    public final Vector getPoints() {
	Vector points = new Vector(getPathNodes().length);
	for (int i = 0; i < getPathNodes().length; i++)
	    points.addElement(getPathNodes()[i].getAnchor());
	return points;
    }

    /**
     * Give the control-points on a curve as a <b>Vector</b> list of anchor and control-points
     * for the given node-index.
     *
     * @param index The index of the node in the path you want to know the handles of.
     * @return a list of anchor- and (possibly) control-points,
     */
    public final Vector listControlPoints(int index) {
	// Tags on the returned points: 0 and 1 are this node's own handles. 2 and 3 are the handles of
	// the following segment. 6 and 7 are the handles of the segment that closes the loop back onto
	// a move node.
	if (index < 0 || index > getPathNodes().length - 1)
	    return new Vector(0);

	Vector points = new Vector(0);

	if (isMoveNode(index)) {
	    int endIndex;

	    // A move node that starts a closed loop also shows the handles of the loop's last segment,
	    // because both anchors coincide.
	    if ((endIndex = findSegmentEnd(index)) != -1 && pathNodes[endIndex].getAnchor().isAt(pathNodes[index].getAnchor()) && isClosedSection(index)) {
		if (pathNodes[endIndex].getType() ==  PathIterator.SEG_CUBICTO) {
		    points.addElement(new GPoint(pathNodes[endIndex].getControl1(), 6));
		    points.addElement(new GPoint(pathNodes[endIndex].getControl2(), 7));
		}
		if (pathNodes[index + 1].getType() == PathIterator.SEG_CUBICTO) {
		    points.addElement(new GPoint(pathNodes[index + 1].getControl1(), 2));
		    points.addElement(new GPoint(pathNodes[index + 1].getControl2(), 3));
		}
	    } else {
		if (index + 1 < pathNodes.length && pathNodes[index + 1].getType() == PathIterator.SEG_CUBICTO) {
		    points.addElement(new GPoint(pathNodes[index + 1].getControl1(), 2));
		    points.addElement(new GPoint(pathNodes[index + 1].getControl2(), 3));
		}
	    }

	} else if (isSegmentEnd(index)) {
	    int startIndex;
	    // The mirror case of the loop start: the last node of a closed loop also shows the handles
	    // of the segment after the move.
	    if ((startIndex = findSegmentStart(index)) != -1 && pathNodes[startIndex].getAnchor().isAt(pathNodes[index].getAnchor()) && isClosedSection(index)) {

		if (pathNodes[index].getType() == PathIterator.SEG_CUBICTO) {
		    points.addElement(new GPoint(pathNodes[index].getControl1(), 0));
		    points.addElement(new GPoint(pathNodes[index].getControl2(), 1));
		}
		if (pathNodes[findNextIndex(startIndex)].getType() == PathIterator.SEG_CUBICTO) {
		    points.addElement(new GPoint(pathNodes[findNextIndex(startIndex)].getControl1(), 2));
		    points.addElement(new GPoint(pathNodes[findNextIndex(startIndex)].getControl2(), 3));
		}
	    } else {
		if (pathNodes[index].getType() == PathIterator.SEG_CUBICTO) {
		    points.addElement(new GPoint(pathNodes[index].getControl1(), 0));
		    points.addElement(new GPoint(pathNodes[index].getControl2(), 1));
		}
	    }

	} else {
	    // A node in the middle of a subpath
	    if (pathNodes[index].getType() == PathIterator.SEG_CUBICTO) {
		points.addElement(new GPoint(pathNodes[index].getControl1(), 0));
		points.addElement(new GPoint(pathNodes[index].getControl2(), 1));
	    }

	    if (pathNodes[index + 1].getType() == PathIterator.SEG_CUBICTO) {
		points.addElement(new GPoint(pathNodes[index + 1].getControl1(), 2));
		points.addElement(new GPoint(pathNodes[index + 1].getControl2(), 3));
	    }
	}
	return points;
    }

    /**
     * Test if the node at the given index is a <b>move</b> node.
     *
     * @param index the index to check.
     * @return true when the node is a move node, false otherwise or when out of range.
     */
    protected final boolean isMoveNode(int index) {
	if (index < 0 || index > getPathNodes().length - 1)
	    return false;

	if (pathNodes[index].getType() == PathIterator.SEG_MOVETO)
	    return true;
	
	return false;
    }

    /**
     * Find if the requested index is the end of a segment.
     *
     * @param index the index to check
     * @return true when index is the last point before a <b>move-to</b>, <b>close</b> or
     *          at the end of a path.
     */
    protected final boolean isSegmentEnd(int index) {

	// A node ends a subpath when the next node is a close or a move, or when it is the last node
	// and is itself neither.
	if (index < 0)
	    return false;
	int numberNodes = getPathNodes().length - 1;
	if (index > numberNodes)
	    return false;
	if (index == numberNodes) {
	    if (pathNodes[index].getType()  != PathIterator.SEG_CLOSE && pathNodes[index].getType() != PathIterator.SEG_MOVETO)
		return true;
	    else
		return false;
	} else {
	    // Check next index
	    if (pathNodes[index + 1].getType() == PathIterator.SEG_CLOSE || pathNodes[index + 1].getType() == PathIterator.SEG_MOVETO)
		return true;
	    else
		return false;
	}

    }

    /**
     * Test if a section of the path is a closing section.
     *
     *
     * @param index the index of the point to check
     * @return true if the section containing index is a closing area
     */
    protected final boolean isClosedSection(int index) {
	// Closed means the first close or move after index is a close. Reaching the end of the list
	// counts as open.
	if (index < 0 || index > getPathNodes().length - 1)
	    return false;
	
	// The point itself is a close-node return true.
	if (pathNodes[index].getType() == PathIterator.SEG_CLOSE)
	    return true;
	
	// Check all forward untill the end of the list for the nearest
	// node
	int i=index;
	while (i < getPathNodes().length - 1) {
	    i++;
	    if (pathNodes[i].getType() ==  PathIterator.SEG_MOVETO)
		return false; // Path totally open
	    if (pathNodes[i].getType() == PathIterator.SEG_CLOSE)
		return true; // Found a close
	    if (pathNodes[i].getType() != PathIterator.SEG_MOVETO && pathNodes[i].getType() != PathIterator.SEG_QUADTO && pathNodes[i].getType() == PathIterator.SEG_CUBICTO) {
		// Ignore and continue
	    }
	}
	return false;
    }

    /**
     * Find the index of the end of a segment
     * @param index the matching index
     * @return the index of the end of the segment you are looking for, when index is not found
     *      in the list of path-nodes you will be given <b>-1</b>;
     */
    protected final int findSegmentEnd(int index) {
	// Example for [M,L,L,Z,M,L]: findSegmentEnd(0) is 2 and findSegmentEnd(4) is 5. A trailing
	// close gives the node before it.
	int endIndex = index;
	if (index > getPathNodes().length - 1)
	    return -1;
	if (index == (getPathNodes().length -1)) {
	    if (pathNodes[index].getType() ==  PathIterator.SEG_CLOSE) {
		endIndex = index - 1;
	    }
	    return endIndex;
	} else {
	    // Find next index which will get a move or a close
	    while (index < getPathNodes().length - 1) {
		if (pathNodes[index + 1].getType() ==  PathIterator.SEG_MOVETO)
		    return index;
		if (pathNodes[index + 1].getType() ==  PathIterator.SEG_CLOSE)
		    return index;
		index++;
		endIndex = index;
	    }
	}
	return endIndex;
    }

    /**
     * Return the index of the <b>move</b> node of the segment within index. When index
     * is out of range or a <b>close</b> node is met first, the method returns <b>-1</b>.
     *
     */
    protected final int findSegmentStart(int index) {
	// Example for [M,L,L,Z,M,L]: findSegmentStart(2) is 0, findSegmentStart(5) is 4 and
	// findSegmentStart(3) is -1. Index 0 always returns 0, whatever its type.
	int startIndex = -1;

	if (pathNodes.length - 1 < index)
	    return -1;
	if (index == 0)
	    return 0;

	// Search the prior segments for a MOVE or CLOSE
	while (index > 0) {
	    if (pathNodes[index].getType() ==  PathIterator.SEG_MOVETO)
		return index;
	    if (pathNodes[index].getType() ==  PathIterator.SEG_CLOSE)
		return -1;
	    index--;
	    startIndex = index;
	}
	return startIndex;
    }

    /**
     * Give the <b>GPoint</b> of the anchor before a node on the curve.
     *
     * @param index Give the index of the node in the path you want to know the previous anchor of.
     * @return the anchor of the previous node in the list of path-nodes, <b>null</b> when
     *          nothing found
     */
    public final GPoint getPreviousAnchor(int index) {
	int previousIndex;

	if ((previousIndex = findPreviousIndex(index)) != -1)
	    return pathNodes[previousIndex].getAnchor();
	return null;
    }

    /**
     * Give the index of the node before the given <i>index</i> within the list of path-nodes.
     * For a <b>move</b> node this is only found when it starts a closed section; other
     * nodes return the preceding index.
     *
     * @param index the index you want to found the previous node for.
     * @return the previous index in the path, <b>-1</b> when nothing found
     */
    public final int findPreviousIndex(int index) {
	if (index < 0 || index > getPathNodes().length - 1)
	    return -1;

	// In a loop [M(0,0),L(1,0),L(1,1),L(0,0),Z] the end node 3 duplicates the move anchor. The
	// previous node of 0 is therefore 2, not 3.
	if (isMoveNode(index)) {
	    if (isClosedSection(index)) {
		// Search for the end of this section and return the
		// node before the point.
		int endIndex;
		if ((endIndex = findSegmentEnd(index)) != -1 && pathNodes[endIndex].getAnchor().isAt(pathNodes[index].getAnchor())) {
		    return endIndex - 1;
		}
		return -1;
	    }
	    return -1;
	} else {
	    // Just return the preceding path segment
	    return index - 1;
	}
    }

    /**
     * Give the <b>GPoint</b> of the anchor after a node on the curve.
     *
     * @param index  currentIndex of the node in the path you want to know the next anchor of.
     * @return the anchor of the next node in the list of
     *         path-nodes, <b>null</b> - when nothing found
     */
    public final GPoint getNextAnchor(int index) {
	int nextIndex;
	
	if ((nextIndex = findNextIndex(index)) != -1)
	    return pathNodes[nextIndex].getAnchor();
	return null;
    }

    /**
     * Give the index of the next node item from within the list of path-nodes.
     *
     * @param currentIndex the index you want to find the next node for.
     * @return the next index in the path, <b>-1</b> when nothing found
     */
    public final int findNextIndex(int currentIndex) {
	// A single node has no neighbour.
	if (getPathNodes().length == 1)
	    return -1;
	if (currentIndex < 0 || currentIndex > getPathNodes().length - 1)
	    return -1;

	if (isSegmentEnd(currentIndex)) {
	    if (isClosedSection(currentIndex)) {
		// Search for the start of this section and return the
		// node after it.
		int startIndex;
		
		if ((startIndex = findSegmentStart(currentIndex)) != -1 && pathNodes[startIndex].getAnchor().isAt(pathNodes[currentIndex].getAnchor())) {
		    // For the same loop, findNextIndex(3) is 1; the coincident move node 0 is skipped. A
		    // one-node subpath returns its own index.
		    if ( currentIndex == startIndex)
			return startIndex;
		    else 
			return startIndex + 1;
		}
		return -1;
	    }
	    return -1;
	} else if (pathNodes[currentIndex].getType() == PathIterator.SEG_CLOSE) {
	    return -1;
	} else {
	    // Just return the following path segment
	    return currentIndex + 1;
	}
    }

    /**
     * Give the anchor-points of a curve as a <b>Vector</b> list.
     *
     * @return a list of anchor-points.
     */
    public final Vector getControlPoints() {
	Vector points = new Vector(getPathNodes().length);
	for (int i = 0; i < getPathNodes().length; i++)
	    points.addElement(getPathNodes()[i].getAnchor());
	return points;
    }

    /**
     * Give all the handles (anchors and control-points) on a curve as a <b>Vector</b> list.
     *
     * @return a list of anchors and control-points.
     */
    public final Vector getHandles() {
	// Order per node: anchor, then control1 and control2 when the node has controls.
	Vector points = new Vector(getPathNodes().length);
	for (int i = 0; i < getPathNodes().length; i++) {
	    points.addElement(getPathNodes()[i].getAnchor());
	    if (getPathNodes()[i].hasControls()) {
		points.addElement(getPathNodes()[i].getControl1());
		points.addElement(getPathNodes()[i].getControl2());
	    }
	}
	return points;
    }

    /**
     * Requires at least one node; an empty path throws.
     */
    public final GPoint getStart() {
	return pathNodes[0].getAnchor();
    }

    public final GPoint getEnd() {
	// Trailing close nodes have no useful anchor, so the last non-close node gives the end. The
	// result is null for an empty path or one made only of closes.
	for (int i=pathNodes.length-1;i >= 0;i--) {
	    if (pathNodes[i].getType() != PathIterator.SEG_CLOSE)
		return pathNodes[i].getAnchor();
	}
	return null;
    }
    
    public final int getIndex() {
	return index;
    }

    /**
     * Give the <b>PathSegment</b> list of your curve.
     *
     * @return the list of path-nodes.
     */
    public PathSegment[] getPathNodes() {
	return this.pathNodes;
    }

    /**
     * Set the <b>PathSegment</b> list of your curve. A <b>null</b> list is ignored.
     *
     * @param pn The new list of path-nodes
     */
    public void setPathNodes(PathSegment[] pn) {
	// The array is stored as given, and bounds are not updated. Call recalculate() after replacing
	// the nodes.
	if (pn == null)
	    return ;
	this.pathNodes = pn;
    }

    /**
     * Give the <b>PathSegment</b> n of your curve.
     *
     * @param index the index of the node to retrieve.
     * @return the node, <b>null</b> when index is out of range.
     */
    public PathSegment getPathNodes(int index) {
	if (index < 0 || index > pathNodes.length-1)
	    return null;
	return this.pathNodes[index];
    }

    /**
     * Insert the <b>PathSegment</b> at the requested index.
     *
     * @param index the position to insert at.
     * @param target the node to insert.
     */
    public void setPathNodes(int index, PathSegment target) {
	
	if (target == null)
	    return ;
	
	// The index is clamped to 0..length; a larger index appends. For example, length 3 with index
	// 7 inserts at 3. Bounds are not updated here.
	if (index < 0)
	    index = 0;
	if (index > pathNodes.length-1)
	    index = pathNodes.length;

	if (pathNodes.length <= 0) {
	    pathNodes = new PathSegment[1];
	    pathNodes[0] = target;
	} else {
	    int oldSize = pathNodes.length;
	    PathSegment[] temp = pathNodes;

	    // Insert one in the list at the requested position
	    pathNodes = new PathSegment[oldSize + 1];
	    // With index 0 nothing is copied, so the destination offset has no effect.
	    System.arraycopy(temp, 0, pathNodes, (index > 0 ? 0: 1), index);
	    System.arraycopy(temp, index, pathNodes, index + 1, oldSize - index);
	    pathNodes[index] = target;
	}
    }

    /**
     * Tell if the shape is closed at the end or not.
     *
     * @return true if the shape is closed, false otherwise
     */
    public boolean getClosed() {
	// Only the last node counts; a close that ends an earlier subpath does not make the curve
	// closed.
	if (pathNodes.length > 0) {
	    if (pathNodes[pathNodes.length - 1].type  == PathIterator.SEG_CLOSE)
		return true;
	    return false;
	}
	return false;
    }

    /**
     * Define if the shape should be closed at the end or not.
     *
     * @param close <b>true</b> or <b>false</b>, depending on the desired behavior.
     */
    public void setClosed(boolean close) {
	if (close) {
	    if (!isClosed())
		addNode(PathSegment.closeSegment());
	} else {
	    if (pathNodes.length > 0) {
		// Only a trailing close is removed; closes inside the path stay.
		if (pathNodes[pathNodes.length - 1].type  == PathIterator.SEG_CLOSE)
		    removeNode(pathNodes.length - 1, true);
	    }
	}
    }

    /**
     * Tell if the shape is closed at the end or not.
     *
     * @return true if the shape is closed, false otherwise
     */
    public final boolean isClosed() {
	if (pathNodes.length > 0) {
	    if (pathNodes[pathNodes.length - 1].type  == PathIterator.SEG_CLOSE)
		return true;
	    return false;
	}
	return false;
    }

    /**
     * Transform the pathNodes.
     *
     * @param trans the transformation you want done.
     */
    public final DrawObject transform(AffineTransform trans) {

	for (int i=0;i < pathNodes.length;i++)
	    pathNodes[i].transform(trans);
	
	recalculate();
	return this;
    }

    /**
     * Transform a single node together with its handles and, for closed sections,
     * the matching node at the other end of the section.
     *
     * @param trans the transformation you want done.
     * @param index the index of the node to transform.
     */
    public final void transformNode(AffineTransform trans, int index) {
	
	if (index < 0 || index > getPathNodes().length - 1)
	    return;

	Vector list = new Vector();

	// Get the index to change
	list.add(new NodeRef(index, "point"));
	list.add(new NodeRef(index, "second")); // End-handle

	// Add the closing node and possibly
	// the first of the loop
	if (isClosedSection(index)) {
	    int startIndex = findSegmentStart(index);
	    int endIndex = findSegmentEnd(index);
	    // The loop's end anchor coincides with the start move, so both must move together or the
	    // loop would open.
	    if (index == startIndex && pathNodes[endIndex].getAnchor().isAt(pathNodes[index].getAnchor())) {
		// Add the end stuff
		list.add(new NodeRef(endIndex, "point"));
		list.add(new NodeRef(endIndex, "second"));
	    } else if (index == endIndex && pathNodes[startIndex].getAnchor().isAt(pathNodes[index].getAnchor())) {
		// Add the start of the loop
		list.add(new NodeRef(startIndex, "point"));
	    }
	}
	
	// Add the next anchor if there is one
	int nextIndex;
	if ((nextIndex = findNextIndex(index)) != -1) {
	    list.add(new NodeRef(nextIndex, "first")); // Start-handle
	    if (isClosedSection(nextIndex)) {
		int startIndex = findSegmentStart(nextIndex);
		int endIndex = findSegmentEnd(nextIndex);
		if (nextIndex == startIndex) {
		    // Add the end of the loop
		    list.add(new NodeRef(endIndex, "first"));
		} else if (nextIndex == endIndex) {
		    // Add the start stuff
		    list.add(new NodeRef(startIndex, "first"));
		}
	    }
	}
	
	
	// Handle all dem list
	for (int i=0;i < list.size();i++) {
	    Object o = list.get(i);
	    
	    int refIndex;
	    if (o instanceof NodeRef) {
		refIndex = ((NodeRef)o).getNode();
		
		String type;
		if ((type = ((NodeRef)o).getKind()).equals("point")) {
		    // Anchor
		    GPoint original;
		    original = pathNodes[refIndex].getAnchor();
		    // The anchor object is transformed in place, then written back to the node.
		    original.transform(trans);
		    getPathNodes(refIndex).setAnchor(original);
		} else if (type.equals("first")) {
		    // Handle
		    GPoint original;
		    if ((original = pathNodes[refIndex].getControl1()) != null) {
			original.transform(trans);
			getPathNodes(refIndex).setControl1(original);
		    }
		} else if (type.equals("second")) {
		    // Handle
		    GPoint original;
		    if ((original = pathNodes[refIndex].getControl2()) != null) {
			original.transform(trans);
			getPathNodes(refIndex).setControl2(original);
		    }
		} else {
		    System.out.println("something wrong");
		}
	    }
	}
    }

    /**
     * Transform a single control-point of a node.
     *
     * @param trans the transformation you want done.
     * @param index the index of the node.
     * @param type 0 for the first control-point, 1 for the second.
     */
    public final void transformHandle(AffineTransform trans, int index, int type) {
	
	if (index < 0 || index > getPathNodes().length - 1)
	    return;
	// Type 0 is control1 and type 1 is control2. Nodes without that control are left unchanged.
	if (type == 0) {
	    // Handle
	    GPoint original;
	    if ((original = pathNodes[index].getControl1()) == null)
		return;
	    original.transform(trans);
	    getPathNodes(index).setControl1(original);
	} else if (type == 1) {
	    // Handle
	    GPoint original;
	    if ((original = pathNodes[index].getControl2()) == null)
		return;
	    original.transform(trans);
	    getPathNodes(index).setControl2(original);
	} else {
	    System.out.println("This can naver happen, handle type cannot be " + type);
	}
    }
    
    /*
     * Test whether the point lies within the bounds and inside the area
     * enclosed by the curve.
     */
    public final boolean contains(GPoint point) {
	
	// The bounds test is a cheap early reject before an Area is built from the full shape.
	if (!getBounds().contains(point))
	    return false;
	Area area = new Area(getShape());
	if (area.contains(point.x, point.y))
	    return true;
	return false;
    }
    
    public String toString() {
	return "Curve";
    }
    
    public final DrawObject copy() {
	// The nodes are deep-copied here, so the copy can be edited without touching this curve.
	return new GCurve(getIndex(), getLayer(), cloneNodes(pathNodes), getStyle(), this.getClosed());
    }
    
    /**
     * Runs the given list of nodes through the PathSegment.copy() method.
     *
     * @return a copy of the list with copy's of the nodes.
     */
    public static PathSegment[] cloneNodes(PathSegment[] nodes) {
	PathSegment[] copy = new PathSegment[nodes.length];
	for (int i=0; i < nodes.length; i++)
	    copy[i] = nodes[i].copy();
	return copy;
    }
    
    /**
     * Build the curve as a path in screen coordinates.
     *
     * @param mapper the <b>ScreenMapper</b> to use.
     */
    public final Shape toShape(ScreenMapper mapper) {
	GeneralPath path = new GeneralPath();

	for (int i=0; i < pathNodes.length; i++) {
	    // Nodes are appended in list order, so the list must start with a move for the path to be
	    // well formed.
	    pathNodes[i].toScreen(mapper).appendTo(path);
	}

	return path;
    }
    
    public final Shape getShape() {
	GeneralPath shape = new GeneralPath();
	for (int i=0; i < pathNodes.length; i++)
	    pathNodes[i].appendTo(shape);
	return shape;
    }
    
    /**
     * Return the path node array without the requested index.
     */
    public static PathSegment[] withoutNode(PathSegment[] oldPathNodes, int index) {
	if (oldPathNodes == null)
	    return new PathSegment[0];
	    
	int oldSize = oldPathNodes.length;
	// An empty array is returned as is, not copied. The index is not range-checked.
	if (oldSize == 0)
	    return oldPathNodes;

	// Example: [A,B,C] with index 1 gives [A,C]. With index 0, the first copy has length 0.
	PathSegment[] pathNodes = new PathSegment[oldSize - 1];;
	if (oldSize - 1 > 0) {
	    System.arraycopy(oldPathNodes, 0, pathNodes, (index > 0 ? 0: 1), index);
	    System.arraycopy(oldPathNodes, index + 1, pathNodes, index, oldSize - index - 1);
	}
	return pathNodes;
    }
    
    /**
     * Update the boundingrect of an item when a new item is added.
     */
    protected final void updateNode(PathSegment p) {
	if (p == null)
	    return;
	// Curve (3) and quad (2) nodes fall through to add all their points;
	// close (4) nodes add nothing
	switch (p.getType()) {
	case PathIterator.SEG_CUBICTO :
	    addToBounds(p.getX3(), p.getY3());
	case PathIterator.SEG_QUADTO :
	    addToBounds(p.getX2(), p.getY2());
	case PathIterator.SEG_MOVETO :
	case PathIterator.SEG_LINETO :
	    addToBounds(p.getX1(), p.getY1());
	    break;
	default :
	    break;
	}
    }
    
    private static final class NodeRef {
	private final int node;
	private final String kind;
	
	NodeRef(int n, String k) {
	    node = n;
	    kind = k;
	}
	
	int getNode() {
	    return node;
	}
	
	String getKind() {
	    return kind;
	}
    }
}
