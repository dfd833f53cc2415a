/*
 * Displays a list of Theme shapes and turns mouse input into tool feedback and shape events. An
 * added shape goes into a ShapeRegistry, the shape list and the hit, release and drag listener
 * lists, and widens the world Bounds; updateBounds ties the panel to its ScreenMapper as a view
 * listener, after which view changes redraw it. Drawing passes through three off-screen images:
 * baseImage gets the enabled registry layers, overlayImage copies it and adds each shape's
 * paintAll, and bufferImage adds selection handles before being copied to the screen. bufferDirty
 * says when the overlay must be rebuilt.
 */
package draw4free.tools;

import draw4free.frame.Application;
import draw4free.frame.DrawControl;
import draw4free.frame.DrawListener;
import draw4free.frame.StatusToolBar;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Component that holds the drawn shapes and passes mouse input on to the
 * current tool.
 **/

public final class ViewerPanel extends JComponent implements ViewListener,
		StateListener, DrawListener
{
	private Tool tool;
	/**
	 * Recreated by each getXorGraphics call, which disposes the previous one first.
	 */
	private Graphics xorGraphics;
	/**
	 * Maps the world Bounds to the panel's viewport; the constructor also registers a ShapeClipper
	 * with it.
	 */
	public ScreenMapper model;
	/**
	 * Counts shapes added and not yet removed; mouse handlers and scrollTo behave differently
	 * while it is zero.
	 */
	private int shapeCount = 0;
	String name = "Un-named Viewer ";
	/**
	 * Final composed frame that paint copies to the screen; paint drops and rebuilds all three
	 * images when the panel's size changes.
	 */
	private transient Image bufferImage;
	/**
	 * Holds only the registry layers and is rebuilt by redrawCache.
	 */
	private transient Image baseImage;
	// off-screen cache images
	private transient Image[] cacheImages;
	/**
	 * The base image plus every shape's paintAll, rebuilt by redrawOverlay when bufferDirty is
	 * set.
	 */
	private transient Image overlayImage;
	
	private Vector shapes = new Vector();
	
	/**
	 * Each added shape is appended here as well, and removeShape drops it from both lists.
	 */
	private Vector selectedShapes = new Vector();
	
	private Theme[] cacheLayers;
	
	private CanvasMouseHandler toolState;
		
	/**
	 * Union of the bounds of added shapes; removeShape does not shrink it.
	 */
	public Bounds world = new Bounds();
	private int currentIndex = 0;
	/**
	 * 0 sends hits on mouse moves and drags with a drawing tool, plus a null hit on exit; 1 sends
	 * hits on click.
	 */
	private int mode = 0;
	
	private Vector toolListeners = new Vector();
	
	private Vector pressListeners = new Vector();
	private Vector statusListeners = new Vector();
	private Vector hitListeners = new Vector();
	private Vector releaseListeners = new Vector();
	private Vector dragListeners = new Vector();
	
	private Theme pendingShape = null;
	private boolean[] cacheValid;
	
	/**
	 * True while the overlay is stale; redrawCache and shape change code 32 set it, and
	 * redrawOverlay clears it.
	 */
	private boolean bufferDirty = true; //force redraw

	/**
	 * Panel bounds as of the last updateBounds; paint compares them with the current bounds to
	 * detect a move or resize.
	 */
	private Rectangle lastBounds = new Rectangle();
	
	protected int repaintDelay = 100;
	
	protected ShapeRegistry shapeRegistry;
	
	final MouseEvent dummyEvent = new MouseEvent(this,1,0,503,5,5,0,false);
	

	public ViewerPanel()
	{
		this(true);	
	}

	/**
	 * The ScreenMapper starts from the world Bounds and the panel's current bounds, and gets a
	 * ShapeClipper so that the shared clip rectangle follows its viewport.
	 */
	private ViewerPanel(boolean init_listeners)
	{
		new Dimension(50, 50);
		new Dimension(50, 50);
		
		shapeRegistry = new ShapeRegistry();

		toolState = new CanvasMouseHandler(this);
		setTool(new ZoomInTool());
		
		model = new ScreenMapper(world, this.getBounds());
		model.addViewListener(new ShapeClipper());
		addComponentListener(new ViewerResizeListener(this));
		
		setBackground(Color.white);

	// The public constructor always passes true, so mouse handling is always installed.
	if(init_listeners)
	{

		addMouseListener(new MouseAdapter()
		{
			private final ViewerPanel viewer = ViewerPanel.this;
			
			public final void mouseEntered(MouseEvent e)
			{
			}

			public final void mouseClicked(MouseEvent e)
			{	
				Object obj = e.getSource();
				// Each handler acts only on events whose source is this panel.
				if(obj==viewer)
				{
					viewer.onClick();
				}
			}
			
			public final void mouseReleased(MouseEvent e)
			{
				Object obj = e.getSource();
				if(obj==viewer)
				{
					viewer.onRelease();
				}
			}

			public final void mouseExited(MouseEvent e)
			{
				Object obj = e.getSource();
				if(obj==viewer)
				{
					viewer.onMouseExit();
				}
			}
			
			public final void mousePressed(MouseEvent e)
			{
				Object obj = e.getSource();
				if(obj==viewer)
				{
					viewer.onPress();
				}
			}

		});
		
		addMouseListener(StatusToolBar.coordinateDisplay);
		
		addMouseMotionListener(new MouseMotionAdapter() {
			private final ViewerPanel viewer = ViewerPanel.this;
			
			public final void mouseMoved(MouseEvent e)
			{
				// The tool state is updated before dispatch, so the world point sent with a hit is
				// the current one.
				viewer.toolState.handleMouseMove(e);
				// The second argument is the paint code handed to the tool: 0 for a move and 1 for
				// a drag, while clicks use 3, releases 2 and presses 6.
				dispatch(e, 0);
			}

			public final void mouseDragged(MouseEvent e)
			{
				viewer.toolState.handleMouseDrag(e);
				dispatch(e, 1);
			}

			private void dispatch(MouseEvent e, int type)
			{
				// While Alt is held, no XOR feedback is drawn and no hit is sent.
				if (viewer.toolState.isAltDown())
				{
					return;
				}

				if ((e.getSource() == viewer) && (viewer.shapeCount > 0))
				{
					viewer.tool.paint(viewer.getXorGraphics(), type);
					// Hits are sent only for the listed drawing tools in mode 0, so other tools
					// move the mouse without notifying shapes.
					if (
						(viewer.tool.getName().equals("circle")
						|| viewer.tool.getName().equals("polygon") 
						|| viewer.tool.getName().equals("rectangle")
						|| viewer.tool.getName().equals("arc")
						|| viewer.tool.getName().equals("line")  
						|| viewer.tool.getName().equals("curve") 
						|| viewer.tool.getName().equals("ellipse") 
						|| viewer.tool.getName().equals("point") 
						|| viewer.tool.getName().equals("polyline")
						|| viewer.tool.getName().equals("text")
						)
						
						&& 
							viewer.mode == 0
						)
					{
						viewer.fireHit(viewer.toolState.getWorldPoint());
					}
				}
			}

		});
		
		addMouseMotionListener(StatusToolBar.coordinateDisplay);
	}

	}

	public final void addShape(Theme t)
	{
		addShapeWithMode(t,0);
	}
	

	/**
	 * A negative width or height is ignored and leaves the bounds unchanged.
	 */
	public final void setBounds(int x,int y,int width,int height)
	{
		if(width>=0 && height>=0)
		{
			super.setBounds(x,y,width,height);
			Dimension pref, min, max;
			pref = new Dimension(width, height);
			min = new Dimension(width, height);
			max = new Dimension(width, height);
		}
	}

	public final void deleteShape(Theme t)
	{
		removeShape(t);
	}
	
	/**
	 * An unknown shape changes nothing but still fires status 2; a known one leaves every listener
	 * list and the registry, and the base image is redrawn without it.
	 */
	private void removeShape(Theme t)
	{	
		if(selectedShapes.contains(t))
		{
			selectedShapes.removeElement(t);
		}
		
		if(shapes.contains(t))
		{	
			shapes.removeElement(t);	
			unregisterHit(t);
			unregisterRelease(t);
			unregisterDrag(t);
			shapeRegistry.remove(t);
			shapeCount--;
			
			redrawCache();
		}
		
		fireStatus(2);
	}
	
	private void allocateCache(int size)
	{
		// createImage gives null while the panel is not displayable, so in that case the cache
		// stays unallocated.
		if (
		(getBounds().width == 0) ||
		(createImage(getBounds().width, getBounds().height) == null)
		)
		{
			return ;
		}

		cacheImages = new Image[size];
		cacheValid = new boolean[size];

		// Each slot gets a full-size image and starts out invalid.
		for (int i = 0; i < size; i ++)
		{
			cacheImages[i] = createImage(getBounds().width, getBounds().height);
			cacheValid[i] = false;
		}
	}

	/**
	 * Marks every slot invalid but keeps the images.
	 */
	private void clearCache()
	{
		if (cacheImages != null)
		{
			for (int i = 0; i < cacheImages.length; i++)
			{
				cacheValid[i] = false ;
			}
		}
	}

	private void addShapeWithMode(Theme t, int shapeMode)
	{	
		checkParent();

		// The registry receives the shape first, so the redrawCache call below paints it into the
		// base image.
		shapeRegistry.add(t,shapeMode,true);
		
		shapes.addElement(t);		
		selectedShapes.addElement(t);
		
		checkParent();

		shapeCount++;

		// Shapes whose bounds have zero width do not widen the world.
		if(t.getBounds().width>0)
		{
			world.include(t.getBounds());
		}

		checkParent();

		// if this is the first shape, set the bounds of the screen mapper to
		// the size of the frame
		if(shapeCount==1)
		{	
			updateBounds();
		}
		
		checkParent();
		
		redrawCache();
		
		registerHit(t);
		registerRelease(t);
		registerDrag(t);
	

		t.addViewer(this);

		fireStatus(1);
		
		Application.getShapeView().addShape(t);

		checkParent();
	}
	
	
	private void checkParent()
	{
		if(getParent()!=null)
		{
		
		}
	}

	public final Vector getShapes()
	{
		return shapes;
	}

	// hands the current bounds and the world extent to the screen mapper
	private void updateBounds()
	{

		lastBounds = getBounds();

		if(model!=null)
		{
			// Removing before adding keeps repeated updateBounds calls from registering the panel
			// more than once.
			model.removeViewListener(this);
		}
		
		model.addViewListener(this);
		model.setViewport(this.getBounds());
		model.setWorld(world, true);
	}

	/**
	 * Shows the wait cursor while it runs and returns quietly when no base image can be made, such
	 * as before the panel has a width. Layers are painted in registry order, so later entries
	 * cover earlier ones.
	 */
	private synchronized void redrawCache()
	{
		Cursor prevCursor = getCursor();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		if(baseImage == null && getBounds().width > 0)
		{
			baseImage = createImage(getBounds().width,getBounds().height);
		}
		
		if(baseImage == null)
		{
			setCursor(prevCursor);
			return;
		}

		Graphics g2 = baseImage.getGraphics();
		
		// clear the old screen
		g2.setColor(getBackground());
		g2.fillRect(0,0,getBounds().width,getBounds().height);
		
		ShapeEntry[] layers = shapeRegistry.getEntries();

		for(int i=0;i<layers.length;i++)
		{
			if(layers[i].isEnabled())
			{
				layers[i].getTheme().paintLayer(g2,model);
			}
		}
		g2.dispose();
		
		setCursor(prevCursor);
		// The overlay is built from this image, so it has to be rebuilt on the next paint.
		bufferDirty = true;
	}

	/**
	 * Lets ViewerResizeListener trigger the private redraw.
	 */
	static void redrawCache(ViewerPanel viewer)
	{
		viewer.redrawCache();
	}
	
	private void redrawOverlay()
	{
		Cursor prevCursor = getCursor();
		
		bufferDirty = false;
		if(overlayImage == null && getBounds().width > 0)
		{
			overlayImage = createImage(getBounds().width,getBounds().height);
		}
		
		if(overlayImage == null)
		{
			return;
		}

		Graphics g2 = overlayImage.getGraphics();
		
		// copy the base image onto the overlay
		g2.drawImage(baseImage,0,0,this);
		
		// Shapes drawn here land on top of the copied layers.
		paintOverlay(g2);
		g2.dispose();
	}

	public final void resetShapes()
	{
		for(int i=0;i<shapes.size();i++)
		{
			((Theme)shapes.get(i)).getContext().clearSelection();
		}
	}
	
	/**
	 * Draws handles only for shapes the registry reports as visible; the cache layer draws its
	 * handles only when a cache slot holds an image.
	 */
	private void paintShapes(Graphics g2)
	{		
		
		Enumeration shapes_iter = shapes.elements();
		Theme t;
		
		while(shapes_iter.hasMoreElements())
		{			
			t = (Theme)shapes_iter.nextElement();
			
			if(!isVisible(t))
			{
				continue;
			}
			
			t.paintSelectionHandles(g2,this);

		}
		
		try
		{
			if(cacheImages[currentIndex]!=null)
			{
				cacheLayers[currentIndex].paintSelectionHandles(g2,this);
			}
			
		}catch(Exception e)
		{
			// no cache allocated
		}
		
	}
	
	/**
	 * Draws every shape whatever its registry visibility, unlike paintShapes.
	 */
	private void paintOverlay(Graphics g2)
	{		
		
		Enumeration shapes_iter = shapes.elements();
		Theme t;
		
		while(shapes_iter.hasMoreElements())
		{			
			t = (Theme)shapes_iter.nextElement();
			
			t.paintAll(g2,model);

		}
		
		try
		{
			if(cacheImages[currentIndex]!=null)
			{
				cacheLayers[currentIndex].paintAll(g2,model);
			}
			
		}catch(Exception e)
		{
			// no cache allocated
		}
		
		bufferDirty = false;
		
	}

	private void paintAllShapes(Graphics g2)
	{		
		
		Enumeration shapes_iter = shapes.elements();
		Theme t;
		
		while(shapes_iter.hasMoreElements())
		{			
			t = (Theme)shapes_iter.nextElement();

			Theme.paintDimension(g2,model);
		}
	}
	
	/**
	 * pc is a percentage: the new window is the full world size times 100/pc, centred on point.
	 * Example: a 200x100 world at pc 200 gives a 100x50 window, a 2x zoom in, while pc 50 gives
	 * 400x200.
	 */
	private void zoomAt(GPoint point, double pc)
	{
		Bounds r;
		
		double pc2 = (100/pc);
		
		double world_width = world.width * pc2;
		double world_height = world.height * pc2;
		
		double halfWidth = world_width/2;
		double halfHeight = world_height/2;

		r = new Bounds(
			point.x - halfWidth,
			point.y - halfHeight,
			halfWidth *2,
			halfHeight *2);
		
		zoomTo(r);
	}
	
	/**
	 * Gives the current zoom as a percentage: 100 times the full world size over the mapper's
	 * current world window, taking the larger axis. Example: a 200-wide world seen through a
	 * 100-wide window gives 200.
	 */
	private double fitScale()
	{
		Bounds bnds =  model.getWorld();
		double zx = (100.0/bnds.width)*world.width;
		double zy = (100.0/bnds.height)*world.height;
		return Math.max(zx,zy);
	}
	
	/**
	 * Scales the current zoom by 1 - pc/100 and centres on point. Example: at zoom 100, pc 20
	 * gives 80, so zoomAt makes a window 1.25 times the world, which zooms out; a negative pc
	 * zooms in.
	 */
	public final void zoomToward(GPoint point, double pc)
	{
		double z = fitScale();
		zoomAt(point,(z-(pc/100)*z));
	}
	
	private void zoomTo(Bounds r)
	{
		scrollTo(r,false);
	}
	
	/**
	 * With shapes present, the mapper just shows r; with none, r widens the world and updateBounds
	 * hands the new world to the mapper.
	 */
	private void scrollTo(Bounds r,boolean quiet)
	{	
		if(shapeCount>0)
		{
			model.setWorld(r,quiet );
		}else
		{
			world.include(r);
			updateBounds();
		}
	}
	
	private void zoomAllInstant()
	{
		zoomAll(false);
	}
	
	/**
	 * Does nothing when there are no shapes; otherwise fits the view to the union of all shape
	 * bounds.
	 */
	public final void zoomAll(boolean quiet)
	{
		if(shapeCount>0)
		{
			Theme t;
			Bounds w = new Bounds();
			for(int i=0;i<shapes.size();i++)
			{
				t = (Theme)shapes.get(i);
				w.include(t.getBounds());
			}

			scrollTo(w,quiet );
		}	
	}

	/**
	 * The new tool is given this panel as its target and supplies the cursor.
	 */
	public final void setTool(Tool tool1)
	{
		tool = tool1;
		tool.setTarget(this);	
		setCursor(tool.getCursor());
	}
	

	public final Tool getTool()
	{
		return tool;
	}

	public static void resetTool()
	{
		DrawTool.resetFirstFlag();
	}

	public final void update(Graphics g)
	{
		// avoid erasing screen every refresh
		paint(g);
	}
	
	public final Vector getEntries()
	{
	
		ShapeEntry[] entries = shapeRegistry.getEntries();
		Vector ret = new Vector();
		for(int i=0;i<entries.length;i++)
		{
			ret.addElement(entries[i].getTheme());
		}
		
		return ret;
	}
	
	private boolean isVisible(Theme t)
	{
		return shapeRegistry.isVisible(t);
	}
	
	public final Image getBuffer()
	{
		return bufferImage;
	}
	
	public final CanvasMouseHandler getToolState()
	{
		return toolState;
	}

	public final double[] getWorldCoords()
	{
		return toolState.currentWorld;
	}

	public final double[] getRawWorldCoords()
	{
		return toolState.endWorld;
	}
	
	/**
	 * XOR painting lets a tool erase its feedback by drawing the same figure again; callers must
	 * not keep the returned context, because the next call disposes it.
	 */
	public final Graphics getXorGraphics()
	{
		if(xorGraphics != null)
		{
			xorGraphics.dispose();
		}
		xorGraphics = getGraphics();
		xorGraphics.setXORMode(Color.blue);
		return xorGraphics;	
	}
	
	/**
	 * Zero width paints nothing. When the bounds change while shapes are present, the new bounds
	 * go to the mapper before any drawing.
	 */
	public final void paint(Graphics g)
	{
		if(getBounds().width <= 0)
		{
			return;
		}
		
		if
		(
		(shapeCount >0)
		&& 
		(!lastBounds.equals(getBounds()))
		)
		{
			Rectangle previousBounds = new Rectangle(lastBounds);
			
			updateBounds();
				
			// A pure move keeps the images; only a new width or height needs fresh images at the
			// new size.
			if(
				previousBounds.width != getBounds().width
				||
				previousBounds.height != getBounds().height
			)
			{
			
				bufferImage = null;
				overlayImage = null;
				
				if(baseImage != null)
				{
					baseImage = null;
				}	
				
				// The base image is redrawn at once, and the overlay follows because redrawCache
				// sets bufferDirty.
				redrawCache();
				if(cacheLayers != null)
				{
					allocateCache(cacheLayers.length);
				}
			}	
		}
		
		if(bufferImage == null)
		{
			bufferImage = createImage(getBounds().width, getBounds().height);
		}
		
		if(bufferImage == null)
		{
			return;
		}

		Graphics g2 = bufferImage.getGraphics();
		
		// Without a base image nothing is copied, and the buffer gets only handles and dimensions.
		if(baseImage != null)
		{
			if(bufferDirty)
			{
				redrawOverlay();
			}
			
			if(overlayImage != null)
			{
				g2.drawImage(overlayImage,0,0,this);
			}
		}
		
		// Handles and dimensions are drawn on every paint, over the cached overlay.
		paintShapes(g2);
		paintAllShapes(g2);
		g2.dispose();
		
		g.drawImage(bufferImage,0,0,this);
			
	}

	/**
	 * Codes 1, 2 and 4 redraw the base image, code 1 only after widening the world with the source
	 * shape's bounds; code 32 only marks the overlay stale.
	 */
	public final void onShapeChanged(IndexEvent ce)
	{
		if(ce.getIndex()==1)
		{	
			// When the world had zero width or height, the view is also zoomed to all shapes once
			// the world has been widened.
			if(!(world.height==0 || world.width==0))
			{
				world.include(((Theme)ce.getSource()).getBounds());
			}else
			{
				world.include(((Theme)ce.getSource()).getBounds());
				zoomAllInstant();
			}
						
			redrawCache();
		}
		
		if(ce.getIndex()==2 ||
		ce.getIndex() == 4)
		{	
			redrawCache();
		}
		
		if(ce.getIndex()==32)
		{
			bufferDirty = true;
		}
		
		repaint();
		
	}

	
	/**
	 * Paints at once on the calling thread through update and the panel's current Graphics,
	 * instead of scheduling a later repaint.
	 */
	public final void repaint()
	{
			getParent();
			if(getParent()!=null && getGraphics()==null)
			{
			}
			
			update(getGraphics());
		
	}
	
	/*****
	* MOUSE LISTENERS
	****/

	final void onClick()
	{	
		if (toolState.isAltDown())
		{
			return;
		}

		fireClick();
		
		// Paint code 3 marks a click; in mode 1 the click also sends the hit.
		tool.paint(getXorGraphics(), 3);
		
		if(mode == 1)
		{
			fireHit(toolState.getWorldPoint());
		}					
	}
	
	final void onRelease()
	{	
		if (toolState.isAltDown())
		{
			return;
		}
		
		
		// The Ctrl state is stored before the shape check, so isToggling reflects the last release
		// even when there are no shapes.
		if (toolState.isControlDown())
		{
			toggling = true;
		}else
		{
			toggling = false;
		}

		if (shapeCount < 1)
		{
			return ;
		}

		tool.paint(getXorGraphics(), 2);
	}

	final void onMouseExit()
	{
		if(mode == 0)
		{
			// In mode 0, leaving the panel sends hit listeners a null point.
			fireHit(null);			
		}
	}

	private boolean toggling;
	
	final void onPress()
	{
		// Alt on press switches both controls to the select tool instead of passing the press on
		// to the tool.
		if (toolState.isAltDown())
		{
			DrawControl.getInstance().selectTool("select");
			Application.getInstance().control.selectTool("select");

			return ;
		}

		if (shapeCount < 1)
		{
			return ;
		}

		tool.paint(getXorGraphics(), 6);
	}

	protected final boolean isToggling()
	{
		return toggling;
	}
	
	/**
	 * 
	 * LISTENER CODE
	 * 
	 */
	 
	public final void onViewChanged(ViewChangeEvent te)
	{
		ScreenMapper sm = (ScreenMapper) te.getSource();

		// Events from other mappers are ignored. The base is rebuilt before the overlay because
		// the overlay copies it; then cache slots are invalidated and the panel is painted.
		if(sm==model)
		{
			redrawCache();
			redrawOverlay();
			clearCache();
			update(getGraphics());
		}
	}

	private synchronized void registerHit(Theme sh)
	{
		hitListeners.addElement(sh);
	}

	private synchronized void unregisterHit(Theme sh)
	{
		hitListeners.removeElement(sh);
	}

	protected final void fireHit(GPoint floc)
	{
		// Listeners are copied under the lock and called outside it, so a listener can register or
		// unregister during dispatch without changing this round.
		PointEvent ce = new PointEvent(this,floc);

		Vector snapshot;
		synchronized(this)
		{
			snapshot = (Vector)hitListeners.clone();
		}
		
		for(int i=0;i<snapshot.size();i++)
		{
			((Theme)snapshot.elementAt(i)).onPoint(ce);
		}
	}

	private synchronized void registerRelease(Theme layer)
	{
		releaseListeners.addElement(layer);
	}
	
	private synchronized void unregisterRelease(Theme layer)
	{
		releaseListeners.removeElement(layer);
	}


	protected final void fireRelease(GPoint screenLocation)
	{
		ComponentPointEvent te = new ComponentPointEvent(this,screenLocation);
		
		Vector snapshot;
		
		synchronized(this)
		{
			snapshot = (Vector) releaseListeners.clone();
		}
		
		for(int i=0;i<snapshot.size();i++)
		{
			((Theme)snapshot.elementAt(i)).onComponentPoint(te);
		}
		
		// The current cache layer also gets the event when its cache slot holds an image.
		if(cacheImages!=null && cacheImages[currentIndex]!=null)
		{
			cacheLayers[currentIndex].onComponentPoint(te);
		}
	}

	private void fireStatus(int status)
	{
		StatusEvent ce = new StatusEvent(this,status);
		
		Vector snapshot; 
		
		synchronized(this)
		{
			snapshot = (Vector) statusListeners.clone();
		}
		
		for(int i=0;i<snapshot.size();i++)
		{
			snapshot.elementAt(i);
		}
	}

	private void fireClick()
	{
		ClickEvent ce = new ClickEvent(this, new GPoint(toolState.getWorldPoint()));
		
		Vector snapshot;
		
		synchronized(this)
		{
			snapshot = (Vector) pressListeners.clone();
		}
		
		for(int i=0;i<snapshot.size();i++)
		{
			snapshot.elementAt(i);
		}				
	}

	public final void setName(String n)
	{
		name = n;
	}

	public final String getName()
	{
		return name;
	}

	private synchronized void registerDrag(Theme s)
	{
		dragListeners.addElement(s);
	}
	
	private synchronized void unregisterDrag(Theme s)
	{
		dragListeners.removeElement(s);
	}
	

	protected final void fireDrag(Bounds re)
	{
		RegionEvent re2 = new RegionEvent(this,re);
		
		Vector snapshot;
		
		synchronized(this)
		{
			snapshot = (Vector) dragListeners.clone();
		}
		
		for(int i=0;i<snapshot.size();i++)
		{
			((Theme)snapshot.elementAt(i)).onRegion(re2);			
		}
					
		if(cacheImages!=null && cacheImages[currentIndex]!=null)
		{
			cacheLayers[currentIndex].onRegion(re2);
		}	
				
		// A shape still being drawn also receives the region.
		if(pendingShape!=null)				
		{
			pendingShape.onRegion(re2);
		}
	}

	public final void finalize()
	{
		toolState = null;
	}

    
    /**
     * The transform goes to every shape, not only selected ones, and each shape's own method
     * decides what moves.
     */
    public final void transformAll(draw4free.frame.TransformEvent t)
    {
        AffineTransform transform = t.getTransform();
        
        for(int i=0;i<this.getShapes().size();i++)
        {
            Theme shape = (Theme) this.getShapes().get(i);                            
            
            if(SelectionManager.isLocked())
            {
                   shape.transformLocked(transform);                                    
            }else
            {
                    shape.transformSelection(transform);             
            }                                        
        }
        
        // With exactly one selection, the dispatcher is handed its current selection again after
        // the shapes have moved.
        if(Application.getShapeView().getSelectionCount()==1)
        {
            draw4free.frame.SelectionDispatcher selector = draw4free.frame.SelectionDispatcher.getInstance();
            selector.setCurrent(selector.getCurrent());                
        }
    }
}
