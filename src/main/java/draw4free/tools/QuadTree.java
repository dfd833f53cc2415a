/*
 * Spatial index of DrawObjects that splits its bounds into four quadrants and hands each item down
 * to every quadrant its bounds intersect. Each node keeps all items that reached it, and the root
 * also widens its bounds to enclose new items. Once more than maxItems bound changes pile up, the
 * node rebuilds by re-adding its items into fresh quadrants. pick and query rebuild a stale index
 * first, then descend to a leaf, which is a node at maxDepth or one whose shorter side is under
 * minSize, and test the items there.
 */
package draw4free.tools;

import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

public final class QuadTree {
	
	/**
	 * Only the root widens its bounds for items that fall outside them.
	 */
	boolean isRoot = false;
	Bounds bounds;
	Bounds[] childBounds;
	QuadTree [] children;
	/**
	 * The root is built with depth 0 and stores 1, and each child stores its parent's depth plus
	 * 1.
	 */
	int depth = 0;
	
	/**
	 * Holds every item added to this node, including those also passed down to children.
	 */
	Vector<DrawObject> items = null;
	
	boolean isIndexed = true;
	/**
	 * Counts bound changes since the last rebuild; with maxItems at 20, the 21st change triggers a
	 * rebuild.
	 */
	int itemCount = 0;
	int maxDepth = 7;
	int maxItems = 20;
    /**
     * A node whose shorter side is below this value of 2000 world units is treated as a leaf.
     */
    double minSize = 50.0*40.0;
    
    public QuadTree() {
    	this(null, 0);
    	isRoot = true;
    }
    
	private QuadTree(Bounds bounds, int depth) {
		childBounds = new Bounds[4];
		children = new QuadTree[4];
		setBounds(bounds);
		this.depth = depth + 1;
	}
	
	private void setBounds(Bounds bounds) {
		this.bounds = bounds;
		childBounds = subdivide(bounds);
	}
	
	private Bounds getBounds() {
		if (bounds==null) return null;
		return new Bounds(bounds);
	}
	
	public final void add(DrawObject item) {
		if (items==null) {
			items = new Vector<DrawObject>();
		}
		items.addElement(item);
		// Two branches widen the bounds: an empty node takes the item's bounds, and a root that
		// does not enclose the item takes the union of both.
		if (getBounds()==null) {
			growBounds(item.getBounds());
		} else if (isRoot && !bounds.encloses(item.getBounds())) {
			Bounds temp = new Bounds(bounds.x,bounds.y,bounds.width,bounds.height);
			Bounds itemBounds = item.getBounds();
			temp.include(new Bounds(itemBounds.x,itemBounds.y,itemBounds.width,itemBounds.height));
			growBounds(temp);
		} else if (depth==maxDepth || 
				Math.min(bounds.height, bounds.width) < minSize) {
			// do nothing
		} else {
			// An item that spans a quadrant boundary goes to each quadrant it intersects; children
			// are created on first use.
			for (int i=0; i<4; i++) {
				if (childBounds[i] != null && 
						childBounds[i].intersects(item.getBounds())) {
					if (children[i]==null) {
						children[i] = new QuadTree(childBounds[i], depth);
					}
					children[i].add(item);
				}
			}
		}
	}
	
	/**
	 * Marks the index stale, so the next pick or query rebuilds it.
	 */
	private void growBounds(Bounds newBounds) {
		bounds = new Bounds(newBounds);
		isIndexed = false;
		itemCount++;
		if (itemCount > maxItems) rebuild();
	}
	
	private void rebuild() {
		// subdivide also replaces the children array, so the old subtree is dropped before the
		// items are re-added.
		childBounds = subdivide(bounds);
		Vector temp = new Vector<DrawObject>(items);
		items = new Vector<DrawObject>(temp.size(), maxItems);
		for (int i=0; i<temp.size(); i++) {
			add((DrawObject)temp.elementAt(i));
		}
		isIndexed = true;
		itemCount = 0;
	}
	
	/**
	* @param point The point to test
	* @return The first item to contain point or null if not found
	*/
	public final DrawObject pick(GPoint point) {
		// An empty tree holds nothing
		if (bounds==null) return null;
		// Rebuild the index if it is out of date
		if (!isIndexed) rebuild();
		if (depth==maxDepth || 
				Math.min(bounds.height, bounds.width) < minSize) {
			DrawObject result = null;
			for (int i=0; i<items.size(); i++) {
				result = items.elementAt(i);
				if (result.contains(point)){
					return result;
				}
			}
			return null;
		} else {
			// Descends into the first existing quadrant that contains the point and returns its
			// answer, even null, without trying the other quadrants.
			for (int i=0; i<4; i++) {
				if (children[i] == null) continue;
				if (childBounds[i].contains(point)) {
					return children[i].pick(point);
				} 
			}
			return null;
		}
	}
	
	/**
	* @param query The query rectangle to test for
	* @return A collection containing all items whose bounds intersect query
	*/
	public final Collection query(Bounds query) {
		// An empty tree holds nothing
		if (bounds==null) return new HashSet();
		if(!isIndexed) rebuild();
		HashSet results = new HashSet();
		// When the query covers this whole node, the node's own items vector is returned as is,
		// not copied into a set.
		if (query.encloses(bounds)) {
			return items;
		}
		if (depth==maxDepth || 
				Math.min(bounds.height, bounds.width) < minSize) {
			DrawObject result = null;
			for (int i=0; i<items.size(); i++) {
				result = items.elementAt(i);
				if (query.intersects(result.getBounds())) {
					results.add(result);
				}
			}
		} else {
			// Results from several quadrants merge into one HashSet, so an item stored in more
			// than one quadrant appears once.
			for (int i=0; i<4; i++) {
				if (children[i] == null) continue;
				if (childBounds[i].intersects(query))
					results.addAll(children[i].query(query));
			}
		}
		return results;	
	}
	
	// Subdivide parent Bounds into 4 children
	private Bounds[] subdivide(Bounds parent) {
		// For parent (0,0,100,80) the quadrants are (0,0,50,40), (50,0,50,40), (50,40,50,40) and
		// (0,40,50,40).
		Bounds[] boundsArray = new Bounds[4];
		children = new QuadTree[4];
		if(parent==null) return boundsArray;
		double width = parent.width;
		double height = parent.height;
		double left = parent.x;
		double top = parent.y;
		boundsArray[0] = new Bounds(left, top, 
				(width/2.0), (height/2.0));
		boundsArray[1] = new Bounds(left + (width/2.0), top, 
				(width/2.0), (height/2.0));
		boundsArray[2] = new Bounds(left + (width/2.0), top + (height/2.0), 
				(width/2.0), (height/2.0));
		boundsArray[3] = new Bounds(left, top + (height/2.0), 
				(width/2.0), (height/2.0));
		return boundsArray;
	}
	
}
