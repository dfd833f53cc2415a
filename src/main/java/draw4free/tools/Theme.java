/*
 * Holds a root layer, the selection data (Globals), the SelectionManager and the per-layer
 * ThemeState. It registers itself as a listener on each of them and on the root. Every
 * notification it receives becomes fireChange, which sends an IndexEvent code to each registered
 * ViewerPanel. Pointer and region events are turned into a hit handle index or a new or toggled
 * selection. Deletion and transformation edit the selected or locked layer and then fire code 1.
 * Painting brackets the root's paint between beginPaint and endPaint, and selection painting
 * starts by resetting ShapeBuffer.
 */
package draw4free.tools;

import draw4free.frame.DrawControl;
import draw4free.styling.SelectionStyle;
import draw4free.styling.Style;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Robot;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/** A theme holds a root layer together with its selection state and
 notifies the registered viewer panels whenever its contents change. **/

public final class Theme implements DrawListener, ToolListener, LayerEventListener, SelectionListener, Painter, Serializable {
	
	protected String name;
	
	protected Layer root;
	
	/**
	 * Replaced by the constructor when a non-null name cache is passed.
	 */
	protected DefaultLayerName cache = new DefaultLayerName();

	{
		new DefaultLayerName();
		new Style();
	}
	
	protected Vector listeners;

	/**
	 * Static and shared by all themes. When false, paintSelectionHandles and onPoint do nothing.
	 */
	public static boolean enabled = true;

	/** Default style of selection handles */
	protected SelectionStyle defaultStyle = new SelectionStyle();

	/** Shared style of selection handles */
	protected static SelectionStyle sharedStyle;
	
	/**
	 * Left false after a failed attempt to move the mouse pointer, and set back to true at the
	 * start of each handle paint.
	 */
	public static boolean robotOk = true; 

	protected Globals selection = new Globals();
	
	protected SelectionManager context = new SelectionManager();
	
	protected ThemeState registry = new ThemeState();
	
	/** Size, in pixels, of selection handles */
	public static int HANDLE_SIZE = 5;
	
	private Theme(Layer root, Marker mark,String name, Globals gc, DefaultLayerName cache) {
		this(root, mark,name, gc, cache,  null);
	}

	/**
	 * Passes only root, name and cache on to the four-argument constructor.
	 */
	private Theme(Layer root, Marker mark, String name, Globals gc, DefaultLayerName cache, SelectionStyle selStyle) {

		this(root, name, cache, null);

	}
	
	/** Creates a theme on the given root layer. If the root layer is null a
	*	new one is created; if the layer name cache is null the default one
	*	is kept. */
	private Theme(Layer root, String name, DefaultLayerName model, DefaultLayerName model2) {
		
		this.name = "Unknown";
		
		// A null root is replaced by a fresh MultiLayer, which also becomes DrawTool's current
		// layer.
		if (root == null) {
			root = createRootLayer();
		}
		
		this.root = root;

		this.name = name; 
		
		if (model != null)
			this.cache = model;

		defaultStyle.setFillEnabled(true);
		defaultStyle.setLineEnabled(true);
		defaultStyle.setFillColor(Color.red);
		defaultStyle.setLineColor(Color.red);

		// Each setter is handed the field's current value, so it removes this theme and adds it
		// again, leaving one registration per source.
		setSelection(selection);
		setContext(context);
		setRegistry(registry);

		// Starts with no viewers; addViewer fills it, and fireChange reads it.
		listeners = new Vector();

		((MultiLayer)this.root).addListener(this);
		
	}

	public Theme() {
		this(null, null, "Unknown", null, null);
	}


	public SelectionManager getContext() {
		return context;
	}



	public static void setSharedStyle(SelectionStyle style) {
		sharedStyle = style;
	}


	/**
	 * Unregisters from the old selection before swapping and registers on the new one, so this
	 * theme never listens to two selections. A null argument leaves no registration.
	 */
	private void setSelection(Globals gc) {
		
		if (selection != null)
			selection.removeListener(this);

			this.selection = gc;
		
		
		if (selection != null) 
			selection.addListener(this);

	}

	private void setContext(SelectionManager store) {

		if (context != null)
			context.removeListener(this);

		this.context = store;


		if (context != null)
			context.addListener(this);
	}
			
	/**
	 * Same swap as setSelection, but the new registry is registered without a null check.
	 */
	private void setRegistry(ThemeState te) {
		
		if (registry != null)
			registry.removeListener(this);
		
		this.registry = te;
		registry.addListener(this);
		
	}

	public ThemeState getRegistry() {
		return registry;
	}
	


	/** Paints all layers of the theme. */
	protected final void paintLayer(Graphics g, ScreenMapper scr) {
		
		// beginPaint and endPaint bracket the root's paint pass over the selection data.
		selection.beginPaint();
		
		
		((MultiLayer)root).paint(g, scr, null, cache, context, selection, registry);
		
		
		selection.endPaint();
		
	}

	
	/** Highlights the currently selected handle and moves the mouse pointer
	 onto it. */
	protected final void paintSelectionHandles(Graphics g, ViewerPanel pan) {
		
		// Each handles row holds x, y and a kind: kind 1 draws a circle and kind 0 a square. With
		// HANDLE_SIZE 5 and a handle at (50, 30), the frame is (45, 25, 10, 10). After drawing,
		// the mouse pointer is moved onto the handle.
		if (!enabled)
			return;
		
		robotOk = true;
		
		if (selection == null)
			return;
		
		Graphics2D g2 = (Graphics2D)g;
		
		
		// -1 means no handle is selected, so nothing is drawn and the pointer is not moved.
		if (Globals.selectedHandle == -1)
			return;
		
		if (selection.handles[Globals.selectedHandle][2] == 1) {
			
			Ellipse2D r = new Ellipse2D.Double();
			
			
			r.setFrame(selection.handles[Globals.selectedHandle][0] - HANDLE_SIZE, selection.handles[Globals.selectedHandle][1] - HANDLE_SIZE, 2*HANDLE_SIZE, 2* HANDLE_SIZE);
			
			g2.setColor(new Color(255, 153, 0));
			g2.draw(r);
			
		}
		else if (selection.handles[Globals.selectedHandle][2] == 0) {
			
			Rectangle2D r = new Rectangle2D.Double();
			
			r.setFrame(selection.handles[Globals.selectedHandle][0] - HANDLE_SIZE, selection.handles[Globals.selectedHandle][1] - HANDLE_SIZE, 2*HANDLE_SIZE, 2* HANDLE_SIZE);
			
			g2.setColor(new Color(255, 153, 0));
			g2.draw(r);
			
			
		}
		
		// The handle's panel coordinates are shifted by the panel's screen location to get a
		// pointer position. Creating a Robot can throw in headless or restricted environments, and
		// getLocationOnScreen throws if the panel is not showing. Any such exception only clears
		// robotOk.
		try {
			
			
			Robot robot = new Robot();
			robot.mouseMove(selection.handles[Globals.selectedHandle][0] + pan.getLocationOnScreen().x, selection.handles[Globals.selectedHandle][1] + pan.getLocationOnScreen().y);
			
			
		}
		catch (Exception ex) {
			
			robotOk = false;
			
		}
		
	}
	
	/** Paints the selected objects, or the whole locked layer when a layer
	 is locked. */
	protected final void paintAll(Graphics g, ScreenMapper scr) {

		// Resets ShapeBuffer so it holds only shapes recorded during this pass.
		ShapeBuffer.reset();
		
		
			// While a layer is locked, the whole locked layer is painted with the shared style and
			// the selected indices are ignored.
			if (context != null)
		if (context.isLocked()) {
			((MultiLayer)root).drawLayersWithSelection(g, scr, null, cache, context,  selection, registry, context.lockedLayer, sharedStyle);
			return;
		}
		
		
		if (context != null)
			root.paintSelected(g, scr, SelectionManager.getSelectedIndices(), sharedStyle, null, registry);
		
			
	}
	
	/**
	 * Outlines the drawing's extent from settings under "options": x_min..x_max and y_min..y_max,
	 * shown only when show_dimension is true. Each value must be present and of the cast type, or
	 * unboxing fails. For x 0..100 and y 0..50, the corners run (0,0), (100,0), (100,50), (0,50).
	 */
	static void paintDimension(Graphics g, ScreenMapper scr) {

	    Graphics2D g2d = (Graphics2D) g;
	    
	    if (DrawControl.settings == null)
	        return;
	    
	    if ( (! (Boolean)((Hashtable)DrawControl.settings.get("options")).get("show_dimension")))
	        return;
	    
	    Hashtable options = (Hashtable)DrawControl.settings.get("options");
	    
		double x1 = (Double)options.get("x_min");
		double x2 = (Double)options.get("x_max");
		double y1 = (Double)options.get("y_min");
		double y2 = (Double)options.get("y_max");
		
		double[] xPoints = {x1, x2, x2, x1};
		double[] yPoints = {y1, y1, y2, y2};
		
		GPolygon p = new GPolygon(xPoints, yPoints, 4);
		
		if (ShapeContainer.isClipped(p, scr)) 
		    return;
		Shape s = p.toShape(scr);
		if (! ShapeContainer.isInView(p, scr)) 
	        s = PolygonRenderer.decorateShape(s, "polygon");
		g2d.setColor(Color.black);
		g2d.draw(s);
		
	}

	public final Bounds getBounds() {
		return root.getBounds();
	}


	public final void refreshAll() {

		// Code 8 asks viewers for a full refresh.
		fireChange(8);
		
	}


	public final void onSelect(LayerIndexEvent ev) {

		// Any selection callback is forwarded as code 2.
		fireChange(2);
		

	}


	public void onLayerEvent(LayerEvent ev) {
		
		// The layer event's index is passed on unchanged as the change code.
		fireChange(ev.getIndex());
		
	}


	public final void onIndexChanged(IndexEvent ev) {
		
		fireChange(ev.getIndex());

	}


	/**
	 * An unset point clears the hit index. For points from a ViewerPanel, the world point is
	 * converted to screen coordinates and matched against handles, with the result stored as the
	 * hit index.
	 */
	public final void onPoint(PointEvent ev) {

		if (!enabled)
			return;
		if (selection != null) {
		if (!ev.isPointSet()) {
		selection.setHitIndex(-1);
			return;
		}

			
		if (ev.getSource() instanceof ViewerPanel) {
			
			ViewerPanel pan = (ViewerPanel)ev.getSource();
			
			int hit = selection.findHandle(pan.model.worldToScreen(ev.getPoint()));
			
			selection.setHitIndex(hit);
			
		}
			
			
		}
		
		
	}


	/**
	 * Selects the shapes found in the region as parallel index and layer arrays. The selection is
	 * toggled when the source panel is toggling and replaced otherwise. An empty result gives
	 * zero-length arrays.
	 */
	public final void onRegion(RegionEvent ev) {

		if (context == null)
			return;
		
		boolean toggle = false;
		
		if (ev.getSource() instanceof ViewerPanel) {
			
			ViewerPanel pan = (ViewerPanel)ev.getSource();
			
			toggle = pan.isToggling();
			
		}
		
		DrawObject[] shapes = root.selectShapes(ev.getRegion(), 0);
		int[] shapeIndices = new int[shapes.length];
		MultiLayer[] layers = new MultiLayer[shapes.length];
		for (int z = 0; z < shapes.length; z++) {
			shapeIndices[z] = shapes[z].getIndex();
			layers[z] = shapes[z].getLayer();
		}
		
		if (toggle) {
			
			context.toggleSelection(shapeIndices, layers, getRegistry());
			
			
		}
		else {
		
		context.setSelection(shapeIndices, layers, getRegistry());
		}

		
	}


	public final void onComponentPoint(ComponentPointEvent ev) {

		if (context == null)
			return;
		
		boolean toggle = false;
		
		if (ev.getSource() instanceof ViewerPanel) {
			
			ViewerPanel pan = (ViewerPanel)ev.getSource();
			
			toggle = pan.isToggling();
			
		}
		
		DrawObject shape = root.findShape(ev.getPoint().x, ev.getPoint().y);
		// A click on empty space passes null arrays, which either toggles nothing or clears the
		// selection, depending on the mode.
		if (shape == null) {
			if (toggle)
				context.toggleSelection(null, null, getRegistry());
			else
				context.setSelection(null, null, getRegistry());
			return;
		}
		
		int[] shapeIndices = {shape.getIndex()};
		MultiLayer[] layers = {shape.getLayer()};
		if (toggle)
			context.toggleSelection(shapeIndices, layers, getRegistry());
		else
			context.setSelection(shapeIndices, layers, getRegistry());
		
	}


	public void addViewer(ViewerPanel viewer) {
		
		listeners.addElement(viewer);
		
	}


	/** Sends a change event with the given code to every registered
	*	viewer panel. */
	private void fireChange(int code) {
		
		// The listener list is cloned under the lock so viewers can be added during dispatch
		// without disturbing the loop. Every element must be a ViewerPanel, or the cast fails.
		IndexEvent ev = new IndexEvent(this, code);
		
		Vector snapshot;
		
		synchronized (this) {
			
			snapshot = (Vector)listeners.clone();
		}
	            
		   
		for (int loop = 0; loop < snapshot.size(); loop++) {
			   
		   ((ViewerPanel)snapshot.elementAt(loop)).onShapeChanged(ev);

	   }
		
	}
		

	public Layer getRootLayer() {
		return root;
	}

	/**
	 * New root: no parent, index 0, visible, and registered as the current drawing layer.
	 */
	private static Layer createRootLayer() {
		
		MultiLayer lay = new MultiLayer();
		lay.setParent(null);
		lay.setIndex(0);
		lay.setVisible(true);
		
		DrawTool.setCurrentLayer(lay);
		
		return lay;
		
	}

    /**
     * Removes the shapes at the statically held selected indices from the selected layer, clears
     * the selection, and fires code 1. Nothing happens when the selection is empty.
     */
    public void applyDeletion() {
        
        if (SelectionManager.isSelectionEmpty())
            return;
        
        int[] inds = SelectionManager.getSelectedIndices();
        MultiLayer lay = SelectionManager.getSelectedLayer();
        
        DrawObject[] shaps = lay.getBaseLayer().findShapes(inds);
        
        lay.removeObjects(shaps);
        
        context.clearSelection();
        
        fireChange(1);
        
    }

    public void transformSelection(AffineTransform t) {
        
        // A locked layer takes precedence over the shape selection: the whole locked layer is
        // transformed instead.
        if (SelectionManager.isLocked()) {
        	transformLocked(t);
            return;
        }
        
        if (SelectionManager.isSelectionEmpty())
            return;
        
        int[] inds = SelectionManager.getSelectedIndices();
        MultiLayer lay = SelectionManager.getSelectedLayer();
        
        DrawObject[] shaps = lay.getBaseLayer().findShapes(inds);
        
        lay.transformObjects(shaps, true, t);
                
        fireChange(1);
                
    }

    /**
     * Transforms everything in the locked layer, recomputes bounds bottom-up, refreshes it, and
     * fires code 1. Nothing happens when no layer is locked.
     */
    public void transformLocked(AffineTransform t) {
        
        MultiLayer k = SelectionManager.lockedLayer;
        
        if (k != null) {
            transformLayer(k, t);
            updateLayerBounds(k);
            k.refresh(false);
            fireChange(1);
        }
        
    }


  
	/**
	 * Flattens the layer tree into an array, with the root first.
	 */
	public MultiLayer[] getLayers() {
		
		Vector v = collectLayers((MultiLayer)root);
		
		return (MultiLayer[])(v.toArray(new MultiLayer[v.size()]));
		
	}
	
    /**
     * Depth-first and pre-order, counting only MultiLayer children. Root A with children B
     * (containing C) and a shape container D yields [A, B, C].
     */
    private Vector collectLayers(MultiLayer k) {
        
        Vector v = new Vector();
        
        v.add(k);
        
        for (int zz = 0; zz <  k.getLayers().size(); zz++)
        	if ((k.getLayers().get(zz)) instanceof MultiLayer) {
        		Vector u = collectLayers((MultiLayer)k.getLayers().get(zz));
        		if (u != null)
        			v.addAll(u);
        	}
        
        return v;
        
    }
	
    /**
     * Recurses into nested MultiLayers and applies the transform to every ShapeContainer it
     * reaches.
     */
    private void transformLayer(MultiLayer k, AffineTransform t) {
        
        for (int zz = 0; zz <  k.getLayers().size(); zz++) {
            
        	if ((k.getLayers().get(zz)) instanceof MultiLayer)
        		transformLayer(((MultiLayer)k.getLayers().get(zz)), t);
        	else if ((k.getLayers().get(zz)) instanceof ShapeContainer) {
        			((ShapeContainer)k.getLayers().get(zz)).transformAll(true, t);
        		}
        }
        
    }

    /**
     * First updates each child's contents, recursing into sub-layers. Then it recalculates each
     * child MultiLayer, so a group's bounds are computed only after its members are current. The
     * bounds of k itself are not recalculated here.
     */
    private void updateLayerBounds(MultiLayer k) {
        
        List<Layer> l = k.getLayers();
    
        for (int zz = 0; zz < l.size(); zz++) {
        	if (l.get(zz) instanceof MultiLayer)
        		updateLayerBounds((MultiLayer)l.get(zz));
        	if (l.get(zz) instanceof ShapeContainer)
        		((ShapeContainer)l.get(zz)).updateBounds();
        }
        for (int zz = 0; zz < l.size(); zz++) {
        	if (l.get(zz) instanceof MultiLayer)
        		((MultiLayer)l.get(zz)).recalculateBounds();
        }
        
    }

	public String toString() {
		
		return "Theme (" + name + ")";
	}
	
}
