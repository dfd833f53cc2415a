/*
 * A drawing layer that keeps its shapes in one vector whose order is the paint order: the first
 * element is painted first and the last on top. Adding a shape gives it a level number one above
 * the current highest, grows the container bounds and, when indexing is on, feeds a QuadTree that
 * findShape and selectShapes then use instead of a linear scan. The z-order operations move shapes
 * by swapping vector slots and step past grouped members. Painting hands each shape to one of the
 * shared static renderers chosen by its type. Unless a call is quiet, changes are announced
 * through fireChange.
 */
package draw4free.tools;

import draw4free.styling.SelectionStyle;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class ShapeContainer extends ListenableLayer implements Layer {
	
	/**
	 * Vector order is the z-order; grouped members sit in it too but are skipped when painting and
	 * when stepping through the visible order.
	 */
	protected Vector shapes;
	protected QuadTree index;
	/**
	 * When false, the QuadTree is still created but receives no shapes, and every lookup scans the
	 * vector.
	 */
	protected boolean indexed = false;
	/**
	 * Grows as shapes are added; updateBounds recomputes it from the current shapes.
	 */
	protected Bounds bounds;
	protected ScreenMapper viewport = null;
	/**
	 * Side length in pixels of the square handles drawn at control points.
	 */
	public static int handleSize = 5;
	/**
	 * Renderers are static, so every container, and every renderer that is itself a container,
	 * shares one instance of each.
	 */
	static CircleRenderer circleRenderer = new CircleRenderer();
	static PointRenderer pointRenderer;
	static CurveRenderer curveRenderer;
	static ArcRenderer arcRenderer;
	static EllipseRenderer ellipseRenderer;
	static PolygonRenderer polygonRenderer;
	static PolylineRenderer polylineRenderer;
	static TextRenderer textRenderer;
	static GroupRenderer groupRenderer;
	
	static {
		// A RendererSetup is created before the remaining renderers are built.
		new RendererSetup();
		pointRenderer = new PointRenderer();
		curveRenderer = new CurveRenderer();
		arcRenderer = new ArcRenderer();
		ellipseRenderer = new EllipseRenderer();
		polygonRenderer = new PolygonRenderer();
		polylineRenderer = new PolylineRenderer();
		textRenderer = new TextRenderer();
		groupRenderer = new GroupRenderer();
	}
	
	/**
	 * Default constructor initializes the shape vector
	 */
	public ShapeContainer() { 
		super();
		bounds = new Bounds();
		shapes = new Vector();
		// Spatial index
		index = new QuadTree();		
	}
	
	/**
	 * Passing true keeps the QuadTree filled as shapes are added and removed.
	 */
	public ShapeContainer(boolean indexed) { 
		super();
		bounds = new Bounds();
		this.indexed = indexed;
		shapes = new Vector();
		// Spatial index
		index = new QuadTree();		
	}

	/**
	 * Adds a shape to the vector
	 * @param object The object to add
	 */
	public final void addShape(DrawObject object) {
		addShape(object, false);
	}

	/**
	 * Adds a shape to the vector
	 * @param object The object to add
	 */
	public final void addShape(DrawObject object, boolean quiet) {
		// The new shape gets a level one above the highest present: levels 0, 3 and 5 give 6, and
		// an empty container gives 0.
		object.setIndex(getMaxLevel() + 1);
		// Appending places the shape at the top of the paint order.
		shapes.addElement(object);
		if (indexed) index.add(object);
		bounds.include(object.getBounds());
		if (!quiet) {
			fireChange(1);
		}
	}
	
	/**
	 * Removes the first occurrence of the object. With indexing on, the QuadTree is rebuilt from
	 * all remaining shapes. The container bounds are left unchanged until updateBounds is called.
	 */
	public final void removeShape(DrawObject object, boolean quiet) {
		shapes.remove(object);
		if (indexed) {
			index = new QuadTree();
			for (int i=0; i<shapes.size(); i++) index.add((DrawObject)shapes.get(i));
		}
		if (!quiet) {
			fireChange(1);
		}
	}
	
	/**
	 * When not quiet, each removal fires its own change and one more is fired at the end; a null
	 * array fires only that final one.
	 */
	public final void removeShapes(DrawObject[] objects, boolean quiet) {
		if (objects==null) {
		} else {
			for (int i=0; i<objects.length; i++) {
				removeShape(objects[i],quiet);
			}
		}
		if (!quiet) {
			fireChange(1);
		}
	}
	
	/**
	 * The transformed result takes the original's position in the vector, so the paint order is
	 * kept; the object must be present in the vector.
	 */
	protected final void replaceShape(DrawObject object, boolean quiet, 
			AffineTransform tx) {
		if (object==null) return;
		int index = shapes.indexOf(object);
		shapes.remove(object);
		shapes.add(index,object.transform(tx));
		if (!quiet) {
			fireChange(1);
		}
	}
	
	/**
	 * Replaces each ungrouped shape in place with its transformed result; grouped members are left
	 * as they are.
	 */
	protected final void transformAll(boolean quiet, 
			AffineTransform tx) {
		for (int k=0; k<shapes.size(); k++) {
			DrawObject obj = (DrawObject)shapes.get(k);
			if (obj.isGrouped()) continue;
			shapes.set(k,((DrawObject)shapes.get(k)).transform(tx));
		}
		if (!quiet) {
			fireChange(1);
		}
	}

	/**
	 * Move object backward through the visible z-order
	 * @param object The object to move
	 * @return True if the object moved, false if failed
	 */	
	public final boolean moveBackward(DrawObject object, boolean quiet) {
		// A result of 0 or less means the object is missing or already lowest in the visible
		// order.
		int visibleIndex = visibleIndex(object);
		int shapesIndexOfCurrentObject = 0;
		int shapesIndexOfNextVisibleObject = 0;
		if (visibleIndex <= 0) return false;
		int i = 1;
		shapesIndexOfCurrentObject = shapes.indexOf(object);
		// Walks down past grouped members to the nearest ungrouped shape and swaps the two slots.
		// In [A, g1, g2, B] with both g grouped, B swaps with A, giving [B, g1, g2, A]. If only
		// grouped members lie below, nothing moves and false is returned.
		while(true) {
			if (((DrawObject)shapes
					.get(shapesIndexOfCurrentObject - i))
					.isGrouped()) {
				i++;
				if (shapesIndexOfCurrentObject - i < 0) return false;
			} else {
				shapesIndexOfNextVisibleObject = shapesIndexOfCurrentObject - i;
				break;
			}
		}
		this.swapShapes(shapesIndexOfNextVisibleObject, 
				shapesIndexOfCurrentObject);
		if (!quiet) fireChange(1);
		return true;
	}
	
	/**
	 * Move object forward through the visible z-order
	 * @param object The object to move
	 * @return True if the object moved, false if failed
	 */
	public final boolean moveForward(DrawObject object, boolean quiet) {	
		int shapesIndexOfCurrentObject = 0;
		int shapesIndexOfNextVisibleObject = 0;
		int i = 1;
		shapesIndexOfCurrentObject = shapes.indexOf(object);
		// Mirrors moveBackward upward: it skips grouped members and returns false when the top of
		// the vector is reached without finding an ungrouped shape.
		while(true) {
			if (shapesIndexOfCurrentObject + i > shapes.size()-1) return false;
			if (((DrawObject)shapes.get(shapesIndexOfCurrentObject + i))
					.isGrouped()) {
				i++;
			} else {
				shapesIndexOfNextVisibleObject = shapesIndexOfCurrentObject + i;
				break;
			}
		}
		this.swapShapes(shapesIndexOfCurrentObject, 
				shapesIndexOfNextVisibleObject);
		if (!quiet) fireChange(1);
		return true;
	}
	
	/**
	 * Send object farthest back in the visible z-order
	 * @param object The object to move
	 * @return True if the object moved, false if failed
	 */
	public final boolean sendToBack(DrawObject object, boolean quiet) {
		int visibleIndex = visibleIndex(object);
		if (visibleIndex<=0) return false;
		// Adjacent swaps carry the object to slot 0, so every shape below it, grouped or not,
		// moves up one place.
		for (int i=shapes.indexOf(object); i>0; i--) {
			swapShapes(i,i-1);
		}
		if (!quiet) fireChange(1);
		return true;
	}
	
	/**
	  * Send object farthest forward in the visible z-order
	 * @param object The object to move
	 * @return True if the object moved, false if failed
	 */
	public final boolean sendToFront(DrawObject object, boolean quiet) {
		int visibleIndex = visibleIndex(object);
		int index = shapes.indexOf(object);
		// Returns false for a missing object or one already in the last slot.
		if (visibleIndex<0 || index>=shapes.size()-1) return false;
		DrawObject temp = (DrawObject)shapes.get(index);
		// Shifts every later shape down one slot, then puts the object last, so the relative order
		// of the others is kept.
		for (int i=index; i<shapes.size()-1; i++) {
			shapes.set(i, (DrawObject)shapes.get(i+1));
		}
		shapes.set(shapes.size()-1, temp);
		if (!quiet) fireChange(1);
		return true;
	}
	
	// Swap two shapes in the vector
	private void swapShapes(int index1, int index2) {
		DrawObject temp = (DrawObject)shapes.get(index1);
		shapes.set(index1, (DrawObject)shapes.get(index2));
		shapes.set(index2, temp);
	}
	
	/**
	 * Get the visible z-order index of a shape 
	 * @param object Object to locate
	 * @return Z-order (visible) index of shape
	 */
	public final int visibleIndex(DrawObject object) {
		// Position minus the grouped members before it: in [g, A, g, B], B sits at index 3 with 2
		// grouped members ahead, so its visible index is 1. A missing object gives -1.
		int index = shapes.indexOf(object);
		int results = 0;
		for (int i=0;i<index;i++) {
			if (((DrawObject)shapes.get(i)).isGrouped()) results++;
		}
		if (index==-1) return index;
		else return index - results;
	}
	
	/**
	 * Get the bounds of all shapes in this layer
	 * @return Bounds
	 */
	public final Bounds getBounds() {
		// Returns the live bounds object held by the container.
		return bounds;
	}

	public final void updateBounds() {
		bounds=new Bounds();
		for (int i=0;i<shapes.size();i++){
			bounds.include(((DrawObject)shapes.get(i)).getBounds());
		}
	}
	
	public final int getSize() {
		return shapes.size();
	}
	
	public final DrawObject findShape(GPoint point) {
		DrawObject shape;
		// The indexed path returns the QuadTree's pick result without the selection-mode filters
		// used by the scan.
		if (indexed) {
			if ((shape = index.pick(point)) != null) return shape;
		} else {
			// The scan runs from the last slot down, so the topmost shape under the point wins.
			// Groups are skipped in "geometry" mode and grouped members in "style" mode.
			for (int i = shapes.size()-1;i >= 0 ;i--) {
				shape = (DrawObject)shapes.elementAt(i);
				if (shape instanceof GGroup && 
						SelectionManager.mode.equals("geometry"))
					continue;
				if (shape.isGrouped() &&
						SelectionManager.mode.equals("style")) continue;
				if (shape.contains(point)) {
					return shape;
				}
			}
		}
		return null;
	}
	
	public final DrawObject findShape(double x, double y) {
		return findShape(new GPoint(x,y));
	}
	
	/**
	 * Find all shapes that intersect the Bounds
	 * @param query The Bounds to search
	 * @param type The type of selection: 0=inside 1=intersects
	 * @return An array of all shapes selected by the Bounds
	 */
	public final DrawObject[] selectShapes(Bounds query, int type) {
		DrawObject objectAtIndex;
		DrawObject[] returnArray;
		Bounds objectBounds;
		// With indexing on, every shape the QuadTree query returns is selected and the type
		// argument is ignored.
		if (indexed) {
			Collection shapesIntersectingBounds = index.query(query);
			Iterator shapesIterator = 
				shapesIntersectingBounds.iterator();
			returnArray = new DrawObject[shapesIntersectingBounds.size()];
			int shapeCount = 0;
			while (shapesIterator.hasNext()) {
				objectAtIndex = (DrawObject)(shapesIterator.next());
				returnArray[shapeCount] = objectAtIndex;
				shapeCount++;
			}
			return returnArray;
		} else {
			Vector results = new Vector();
			if (type==0) {
				for (int i = 0; i<shapes.size(); i++) {
					objectAtIndex = (DrawObject)shapes.elementAt(i);
					if (objectAtIndex.isGrouped() && 
							SelectionManager.mode.equals("style")) continue;
					if (objectAtIndex instanceof GGroup && 
							SelectionManager.mode.equals("geometry"))
						continue;
					objectBounds = objectAtIndex.getBounds();
					// Cheap edge comparisons reject shapes that lie wholly outside the query
					// before the full encloses test runs.
					if (objectBounds.x>query.x+query.width) continue;
					if (objectBounds.x+objectBounds.width<query.x) continue;
					if (objectBounds.y>query.y+query.height) continue;
					if (objectBounds.y+objectBounds.height<query.y) continue;
					if (query.encloses(objectBounds)) {
						results.addElement(objectAtIndex);
					}
				}
			} else if (type==1) {
				// Type 1 selects shapes whose overlap with the query has positive width and
				// height; no selection-mode filters apply here. Any type other than 0 or 1 yields
				// an empty array.
				for (int i = 0; i<shapes.size(); i++) {
					objectAtIndex = (DrawObject)shapes.elementAt(i);
					objectBounds = objectAtIndex.getBounds();
					// Bounds test for intersection
					objectBounds = query.intersection(objectBounds);
					if (objectBounds != null && objectBounds.width > 0 && 
							objectBounds.height > 0) { 
						results.addElement(objectAtIndex);
					}
				}
			}
			returnArray = new DrawObject[results.size()];
			for (int i=0; i<results.size(); i++) {
				returnArray[i] = (DrawObject)results.elementAt(i);
			}
		}
		return returnArray;
	}
	
	public final int getMaxLevel() {
		// Starts at -1, so an empty container reports -1, and entries that are not DrawObjects are
		// ignored.
		int maxLevel = -1;
		for (int i=0; i<shapes.size(); i++) {
			if (!(shapes.get(i) instanceof DrawObject)) continue;
			if (((DrawObject)shapes.get(i)).getIndex()>maxLevel) {
				maxLevel = ((DrawObject)shapes.get(i)).getIndex();
			}
		}
		return maxLevel;
	}
	
	protected final int getNextLevel() {
		int result;
		// getMaxLevel already yields -1 when empty, so both branches give 0 for an empty container
		// and max plus 1 otherwise.
		if (getSize()>0) {
			result = getMaxLevel()+1;
		} else {
			result = 0;
		}
		return result;
	}
	
	/**
	 * Each object is added quietly, which first gives it a level above the current maximum; that
	 * level is then overwritten with its position plus offset, so offset 10 gives 10, 11, 12.
	 */
	protected final Vector renumber(Vector objects, int offset) {
		for (int i=0; i<objects.size(); i++) {
			addShape((DrawObject)objects.get(i), true);
			((DrawObject)objects.get(i)).setIndex(i+offset);
		}
		return objects;
	}
	
	/**
	 * Returns the level of the last shape in the vector, which is not necessarily the highest
	 * level present; an empty container gives -1.
	 */
	public final int getTopLevel() {
		if (shapes.size() <= 0) return -1;
		return ((DrawObject)shapes.get(shapes.size()-1)).getIndex();
	}
	
	public final Vector copyShapes() {
		// Vector.clone is shallow: the new vector holds the same shape objects.
		return (Vector)shapes.clone();
	}
	
	public final DrawObject findShapeByLevel(int level) {
		DrawObject shape;
		// Returns the first shape with that level, or null if none has it.
		for (int i=0; i<shapes.size(); i++) {
			shape = (DrawObject)shapes.elementAt(i);
			if (shape.getIndex()==level) return shape;
		}
		return null;
	}	
	
	/**
	 * The result has one entry per requested level, with null where no shape has that level.
	 */
	public final DrawObject[] findShapes(int[] indices) {
		if (indices==null) return new DrawObject[0];
		Vector objects = new Vector();
		for (int i=0; i<indices.length; i++) {
			objects.add(findShapeByLevel(indices[i]));
		}
		return (DrawObject[])objects.toArray(new DrawObject[objects.size()]);
	}
	
	public final DrawObject getShape(int shapePosition) {
		// A position at or past the end yields null.
		return (DrawObject)(shapes.size()>shapePosition ?
				shapes.elementAt(shapePosition) : null);
	}

	/**
	 * Only top-level shapes are copied. A group contributes its copy followed by the copy's
	 * children, so grouped members are not added a second time on their own.
	 */
	public final Vector flattenShapes() {
		DrawObject object;
		Vector returnShapes = new Vector();
		for (int i=0; i<getSize(); i++) {
			object = getShape(i);
			if (!object.isGrouped()) {
				if (object instanceof GGroup) {
					GGroup group = (GGroup)object.copy();
					returnShapes.add(group);
					returnShapes.addAll(group.getChildren());
				} else {
					returnShapes.add(object.copy());
				}
			}
		}
		return returnShapes;
	}
	
	/**
	 * Unlike flattenShapes, a grouped member that appears in the array by itself is still copied.
	 */
	public static Vector flatten(DrawObject[] objects) {
		DrawObject object;
		Vector returnShapes = new Vector();
		for (int i=0; i<objects.length; i++) {
			object = objects[i];
			if (!object.isGrouped()) {
				if (object instanceof GGroup) {
					GGroup group = (GGroup)object.copy();
					returnShapes.add(group);
					returnShapes.addAll(group.getChildren());
				} else {
					returnShapes.add(object.copy());
				}
			} else {
				// a member picked alone: its copy is free of the group
				returnShapes.add(object.copy());
			}
		}
		return returnShapes;
	}
		
	protected static Shape decorateShape(Shape shape, String type) {
		return ShapeClipper.clipByType(shape, type);
	}
	
	/**
	 * Each visible control point gets a filled square centred on its screen position; with
	 * handleSize 5 the offset is 5/2 = 2 pixels.
	 */
	protected static void drawHandles(Graphics2D g, DrawObject object, 
			ScreenMapper v) {
		if (object==null) return;
		Rectangle2D s = new Rectangle();
		Vector points = object.getControlPoints();
		for (int i=0; i<points.size(); i++){
			GPoint point = (GPoint)points.get(i);
			if (isClipped(point, v)||point==null) continue;
			int[] xy = v.worldToScreen(point);
			s.setRect(xy[0] - handleSize / 2, xy[1] - handleSize / 2, 
					handleSize, handleSize);
			g.fill(s);
		}
	}
	
	/**
	 * Draws one label per handle at its screen position, skipping handles outside the view.
	 */
	protected static void drawVertexLabels(Globals globals, DrawObject object, ScreenMapper v) {
		if (object==null) return;
		Vector points = object.getHandles();
		for (int i=0; i<points.size(); i++){
			GPoint point = (GPoint)points.get(i);
			if (isClipped(point, v)) continue;
			int[] xy = v.worldToScreen(point.x, point.y);
			globals.drawLabel(xy[0],xy[1], point.getLabel()); 
		}
	}
	
	/**
	 * True only when the object's bounds do not overlap the view's world bounds; a null object
	 * counts as not clipped.
	 */
	protected static boolean isClipped(DrawObject object, ScreenMapper v) {
		if (object==null) return false;
		Bounds ovb = object.getBounds();
		Bounds vb = v.getWorld();
		if (ovb.intersection(vb)==null) return true;
		return false;
	}
	
	/**
	 * The view is widened by its own width and height on every side: view (0,0,100,50) becomes
	 * (-100,-50) to (200,100). Shapes not enclosed by that area are passed through decorateShape
	 * by the callers.
	 */
	protected static boolean isInView(DrawObject object, ScreenMapper v) {
		Bounds viewBounds = v.getWorld();
		Bounds isolatedViewBounds = new Bounds();
		isolatedViewBounds.include(viewBounds.x-viewBounds.width, viewBounds.y-viewBounds.height);
		isolatedViewBounds.include(viewBounds.x+2*viewBounds.width, viewBounds.y+2*viewBounds.height);
		if (isolatedViewBounds.encloses(object.getBounds())) return true;
		return false;
	}
	
	/**
	 * Antialiasing stays on unless the object is at least 100 times the view's width or height;
	 * with a view 10 units wide, an object 1000 wide is drawn without it.
	 */
	protected static void setAntialiasing(DrawObject object, ScreenMapper v , Graphics2D g) {
		if (object==null) return;
		if (object.getBounds().width < 100 * v.getWorld().width &&
				object.getBounds().height < 100 * v.getWorld().height) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		} else {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
					RenderingHints.VALUE_ANTIALIAS_OFF);
		}
	}
	
	/**
	 * Draw the bounds rectangle around a shape
	 * @param object The shape whose bounds are drawn
	 */
	protected static void drawBounds(DrawObject object, ScreenMapper v, Graphics2D g) {
		if (object==null) return;
		Bounds bounds = object.getBounds();
		if (isClipped(object,v)) return;
        // The screen rectangle's top is the pixel for (x, y) raised by the height in pixels, so
        // (x, y) marks the lower-left corner on screen.
        int[] xy = v.worldToScreen(bounds.x, bounds.y);
        Shape etch = new Rectangle(xy[0], xy[1] - v.worldLengthToPixels(bounds.height),
        		v.worldLengthToPixels(bounds.width),v.worldLengthToPixels(bounds.height));
        if(!isInView(object, v)) {
        	etch = decorateShape(etch, "polygon");
        }
        g.draw(etch);
	}
	
	/**
	 * Draw a bounds rectangle
	 * @param bounds The bounds to draw, in world coordinates
	 */
	protected static void drawBoundsFrame(Bounds bounds, ScreenMapper v, Graphics2D g) {
        int[] xy = v.worldToScreen(bounds.x, bounds.y);
        g.draw(new Rectangle(xy[0], xy[1] - v.worldLengthToPixels(bounds.height),
        		v.worldLengthToPixels(bounds.width),v.worldLengthToPixels(bounds.height)));
	}
	
	/**
	 * Paint all shapes that overlap the view
	 * @param g The graphics port to paint
	 * @param v The interaction viewport
	 * @param r The drawing renderer
	 */
	public final void paint(Graphics g, 
			ScreenMapper v, Marker r, 
			DefaultLayerName dln, 
			SelectionManager m,
			Globals globals,
			ThemeState theme) {
		Graphics2D g2 = (Graphics2D)g;
		DrawObject temp;
		// Shapes are drawn in vector order, back to front. A shape on a layer that is not visible
		// ends the whole pass, so nothing after it is drawn. Grouped members are skipped.
		for (int i=0; i<shapes.size(); i++) {
			temp = (DrawObject)shapes.elementAt(i);
			// Check layer visibility
			if (!theme.isVisible(temp.getLayer())) break;
			if (temp.isGrouped()) continue;
			// The first matching instanceof chooses the renderer, so the order of these tests
			// decides the renderer for any shape that matches more than one. LineShape instances
			// go to the polyline renderer.
			if (temp instanceof GCircle)
				circleRenderer.drawCircle(g2, (GCircle)temp, v, m, globals, theme);
			else if (temp instanceof GPoint)
				pointRenderer.drawPoint(g2, (GPoint)temp, v, m, globals, theme);
			else if (temp instanceof GArc)
				arcRenderer.drawArc(g2, (GArc)temp, v, m, globals, theme);
			else if (temp instanceof GEllipse)
				ellipseRenderer.drawEllipse(g2, (GEllipse)temp, v, m, globals, theme);
			else if (temp instanceof GPolygon)
				polygonRenderer.renderPolygon(g2, (GPolygon)temp, v, m, globals, theme);   
			else if ((temp instanceof GPolyline)||(temp instanceof LineShape))
				polylineRenderer.drawPolyline(g2, (GPolyline)temp, v, m, globals, theme);
			else if (temp instanceof GText)
				textRenderer.drawText(g2, (GText)temp, v, m, globals, theme);
			else if (temp instanceof GCurve)
				curveRenderer.drawCurve(g2, (GCurve)temp, v, m, theme);
			else if (temp instanceof GGroup)
				groupRenderer.drawGroup(g2, (GGroup)temp, v, r, m, globals, theme);
		}
	}

	/**
	 * Paint all shapes that overlap the view
	 * @param g The graphics port to paint
	 * @param v The interaction viewport
	 * @param r The drawing renderer
	 */
	public final void paintSelected(Graphics g, 
			ScreenMapper v, 
			int[] selected, 
			SelectionStyle s, Marker r, ThemeState theme) {
		Graphics2D g2 = (Graphics2D)g;
		// don't draw anything if passed shape vector is null
		if (shapes==null || shapes.size()==0) return;
		// make sure array is sorted
		Arrays.sort(selected);
		// Run through the list of shapes and check for selection
		DrawObject temp;
		for (int i=0; i<shapes.size(); i++) {
			temp = (DrawObject)shapes.elementAt(i);
			// Unlike paint, an invisible layer here skips just that shape.
			if (!theme.isVisible(temp.getLayer())) continue;
			// check for layer containment
			if (Arrays.binarySearch(selected, temp.getIndex())>=0 && 
					temp.getLayer().equals(
					SelectionManager.getSelectedLayer())) {
				if (temp.isGrouped() && 
						SelectionManager.mode.equals("style")) continue;
				if (temp instanceof GCircle)
					circleRenderer.drawCircleStyled(g2, (GCircle)temp, v, s, theme);
				else if (temp instanceof GPoint)
					pointRenderer.drawPointStyled(g2, (GPoint)temp, v, s, theme);
				else if (temp instanceof GCurve)
					curveRenderer.drawCurveStyled(g2, (GCurve)temp, v, s, theme);
				else if (temp instanceof GArc)
					arcRenderer.drawStyledArc(g2, (GArc)temp, v, s, theme);
				else if (temp instanceof GEllipse)
					ellipseRenderer.drawStyledEllipse(g2, (GEllipse)temp, v, s, theme);
				else if (temp instanceof GPolygon)
					polygonRenderer.renderStyled(g2, (GPolygon)temp, v, s, theme);
				else if (temp instanceof GPolyline)
					polylineRenderer.drawStyledPolyline(g2, (GPolyline)temp, v, s, theme);
				else if (temp instanceof GText)
					textRenderer.drawStyledText(g2, (GText)temp, v, s, theme);
				else if (temp instanceof GGroup &&
						!SelectionManager.mode.equals("geometry"))
					groupRenderer.drawStyledGroup(g2, (GGroup)temp, v, s, theme);
			}
		}
	}
	
	/**
	 * Build the shapes of all unselected objects within a layer
	 * @param g The graphics port to paint
	 * @param v The interaction viewport
	 * @param layer The layer whose shapes are built
	 */
	public final void paintLayer(Graphics g, ScreenMapper v, 
			MultiLayer layer) {
		// Nothing is drawn here: for each ungrouped shape under the given layer, the matching
		// renderer rebuilds that shape's screen geometry for the viewport.
		Graphics2D g2 = (Graphics2D)g;
		DrawObject temp;
		for (int i=0; i<shapes.size(); i++) {
			temp = (DrawObject)shapes.elementAt(i);
			if (!temp.getLayer().hasAncestor(layer)) continue;
			// check for selection
			if (temp.isGrouped()) continue;
			if (temp instanceof GCircle)
				circleRenderer.updateCircleBounds((GCircle)temp, v);
			else if (temp instanceof GPoint)
				pointRenderer.updatePointBounds((GPoint)temp, v);
			else if (temp instanceof GCurve)
				curveRenderer.updateCurveBounds((GCurve)temp, v);
			else if (temp instanceof GArc)
				arcRenderer.updateArcBounds((GArc)temp, v);
			else if (temp instanceof GEllipse)
				ellipseRenderer.updateEllipseBounds((GEllipse)temp, v);
			else if (temp instanceof GPolygon)
				polygonRenderer.computeShape((GPolygon)temp, v);
			else if (temp instanceof GPolyline)
				polylineRenderer.updatePolylineBounds((GPolyline)temp, v);
			else if (temp instanceof GText)
				textRenderer.buildOutline((GText)temp, v, g2);
			else if (temp instanceof GGroup)
				groupRenderer.buildShape((GGroup)temp, v, g2);
		}
	}
	
}
