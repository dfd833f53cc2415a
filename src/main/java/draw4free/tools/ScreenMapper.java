/*
 * Converts between world coordinates and pixel positions in a viewport and tells registered
 * ViewListeners when the mapping changes. Setting the world or the viewport runs recalculate,
 * which derives the scale from the size ratios and then widens and recentres the stored world to
 * match the viewport's shape. The conversion and transform methods all read the shared world,
 * viewRect and scale fields, so both the world and the viewport must be set first. Conversions
 * apply the projection only when scaling is uniform.
 */
package draw4free.tools;

import draw4free.tools.projections.Projection;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Vector;

public final class ScreenMapper extends Component
{
	Bounds world;
	Rectangle viewRect;
	boolean uniformScale=true;
	/**
	 * World units per pixel; scaleX and scaleY take over when uniformScale is false.
	 */
	double scale=Double.NaN;
	double scaleX=Double.NaN;
	double scaleY=Double.NaN;

	Vector listeners = new Vector();
	
	Projection projection=null;
	/**
	 * Floor for each computed scale, so a zero-size world leaves no zero divisor.
	 */
	double minScale=0.0000001d;

	public ScreenMapper()
	{
	}

	public ScreenMapper(Bounds bounds, Rectangle rectangle)
	{
		viewRect=rectangle;
		setWorld(bounds);
		fitView();
		if(scale==Double.POSITIVE_INFINITY) scale=1.0;
	}

	public final String toString()
	{
		StringBuffer stringbuffer=new StringBuffer();
		stringbuffer.append(super.toString());
		stringbuffer.append(" ");
		stringbuffer.append(scale);
		return stringbuffer.toString();
	}

	public final void setWorld(Bounds bounds)
	{
		setWorld(bounds,false);
	}

	public final void setWorld(Bounds bounds, boolean quiet)
	{
		world=copyWorld(bounds);
		recalculate(quiet);
	}

	/**
	 * Keeps the caller's Bounds object instead of a copy, so recalculate's include call runs on
	 * that object.
	 */
	public final void replaceWorld(Bounds bounds)
	{
		world=bounds;
		recalculate(false);
	}
	
	/**
	 * Recalculates quietly and then notifies once, so listeners get one event per viewport change.
	 */
	public final void setViewport(Rectangle rectangle)
	{
		viewRect=new Rectangle(rectangle);
		recalculate(true);
		notifyListeners();
	}

	public final Rectangle getViewport()
	{
		return viewRect;
	}
	
	public final Bounds getWorld()
	{
		return cloneWorld(world);
	}

	public final Bounds getRawWorld()
	{
		return world;
	}

	private void fitView()
	{
		recalculate(false);
	}

	/**
	 * Uses the larger ratio so the whole world fits: a 200x100 world in a 100x100 viewport gives
	 * scale 2. A zero-width viewport gives infinity, which is reset to 1.
	 */
	private void recalculate(boolean quiet)
	{
		if(uniformScale)
		{
			if(world.width/(double)viewRect.width>world.height/(double)viewRect.height)
				scale=world.width/(double)viewRect.width;
			else
				scale=world.height/(double)viewRect.height;
			if(scale==Double.POSITIVE_INFINITY) scale=1.0d;
			if(scale<minScale) scale=minScale;
		}
		else
		{
			scaleX=world.width/(double)viewRect.width;
			scaleY=world.height/(double)viewRect.height;
			if(scaleX==Double.POSITIVE_INFINITY) scaleX=1.0d;
			if(scaleY==Double.POSITIVE_INFINITY) scaleY=1.0d;
			if(scaleX<minScale) scaleX=minScale;
			if(scaleY<minScale) scaleY=minScale;
		}
		
		// World point under the top-right pixel. Including it and then moving the origin back by
		// half the growth centres the old extent: if height grows from 100 to 200, y moves from 0
		// to -50.
		double[] transCoords=screenToRawWorld(viewRect.width,0);
		double deltaX=world.width;
		double deltaY=world.height;
		world.include(transCoords[0],transCoords[1]);
		deltaX=(world.width-deltaX)/2.0d;
		deltaY=(world.height-deltaY)/2.0d;
		world=new Bounds(world.x-deltaX,world.y-deltaY,world.width,world.height);
		if(!quiet)
			notifyListeners();
	}

	public final int worldLengthToPixels(double d)
	{
		return (int)Math.round(d/scale);
	}

	private double[] projectCoords(double x, double y)
	{
		double[] proj=new double[2];
		if(projection==null)
		{
			proj[0]=x;
			proj[1]=y;
			return proj;
		}
		else
		{
			return proj=projection.getForwardCoords();
		}
	}

	private Bounds copyWorld(Bounds b)
	{
		if(projection==null)
		{
			return new Bounds(b);
		}
		else
		{
			return projection.getProjectedWorld();
		}
	}

	private double[] unprojectCoords(double x, double y)
	{
		double[] unproj=new double[2];
		if(projection==null)
		{
			unproj[0]=x;
			unproj[1]=y;
			return unproj;
		}
		else
		{
			return unproj=projection.getInverseCoords();
		}
	}

	private Bounds cloneWorld(Bounds b)
	{
		if(projection==null)
		{
			return new Bounds(b);
		}
		else
		{
			return projection.getProjectedWorldCopy();
		}
	}

	/**
	 * Subtracts the origin, divides by scale and flips y, since screen y grows downward: with
	 * origin (0,-50), scale 2 and height 100, world (100,50) becomes pixel (50,50).
	 */
	public final int[] worldToScreen(double x, double y)
	{
		if(uniformScale)
		{
			double[] proj=projectCoords(x,y);
			x=proj[0];
			y=proj[1];
			int[] screen={0,0};
			x=(x-world.x)/scale;
			y=(y-world.y)/scale;
			y=(double)viewRect.height-y;
			// Capped first because the long from Math.round would lose its high bits in the int
			// cast.
			if(x>=Integer.MAX_VALUE) x=Integer.MAX_VALUE;
			if(y>=Integer.MAX_VALUE) y=Integer.MAX_VALUE;
			screen[0]=(int)Math.round(x);
			screen[1]=(int)Math.round(y);
			return screen;
		}
		else
		{
			// non-uniform scaling works on raw, unprojected coordinates
			int[] screen={0,0};
			x=(x-world.x)/scaleX;
			y=(y-world.y)/scaleY;
			y=(double)viewRect.height-y;
			// Truncates rather than rounds.
			screen[0]=(int)x;
			screen[1]=(int)y;
			return screen;
		}
	}

	public final int[] worldToScreen(GPoint gpoint)
	{
		return worldToScreen(gpoint.x,gpoint.y);
	}

	public final double pixelLengthToWorld(double d)
	{
		if(uniformScale)
			return d*scale;
		// Also stores the smaller axis scale in scale, which getScale and worldLengthToPixels then
		// return or use.
		scale=Math.min(scaleX,scaleY);
		return d*scale;
	}

	public final double[] screenToWorld(int x, int y)
	{
		return screenToWorldOpt(x,y,true);
	}

	public final double[] screenToRawWorld(int x, int y)
	{
		return screenToWorldOpt(x,y,false);
	}

	/**
	 * Inverse of worldToScreen: with the same origin, scale and height, pixel (50,50) gives world
	 * (100,50). The non-uniform branch ignores unproject.
	 */
	private double[] screenToWorldOpt(int x, int y, boolean unproject)
	{
		double unproj[];
		if(uniformScale)
		{
			unproj=new double[2];
			unproj[0]=0.0d;
			unproj[1]=0.0d;
			double d=x;
			double d1=0.0d;
			d1=d*scale+world.x;
			d=viewRect.height-y;
			d=d*scale+world.y;
			if(unproject)
			{
				unproj=unprojectCoords(d1,d);
			}
			else
			{
				unproj[0]=d1;
				unproj[1]=d;
			}
			return unproj;
		}
		else
		{
			unproj=new double[2];
			unproj[0]=0.0d;
			unproj[1]=0.0d;
			double d=x;
			double d1=y;
			unproj[0]=d*scaleX+world.x;
			unproj[1]=(viewRect.height-d1)*scaleY+world.y;
			return unproj;
		}
	}
	
	public final double getScale()
	{	
		return scale;
	}

	public final synchronized void addViewListener(ViewListener listener)
	{
		listeners.addElement(listener);
	}

	public final synchronized void removeViewListener(ViewListener listener)
	{
		listeners.removeElement(listener);
	}
	
	private void notifyListeners()
	{
		ViewChangeEvent event=new ViewChangeEvent(this,scale);
		Vector snapshot;
		synchronized(this)
		{
			// Copied under the same lock that add and remove use, so callbacks may register or
			// unregister listeners; the newest listener is called first.
			snapshot=(Vector)listeners.clone();
		}
		if(snapshot.size()>0)
		{
			for(int j=snapshot.size()-1;j>=0;j--)
			{
				ViewListener listener=(ViewListener)snapshot.elementAt(j);
				listener.onViewChanged(event);
			}
		}
	}

	/**
	 * Returns a new polygon with the same index and layer whose vertices are pixel positions
	 * stored as doubles; transformPolyline does the same for polylines.
	 */
	public final GPolygon transformPolygon(GPolygon gpolygon)
	{
		int index=gpolygon.getIndex();
		MultiLayer layer=gpolygon.getLayer();
		int[] screen={0,0};
		double[] polyxs=new double[gpolygon.xs.length];
		double[] polyys=new double[gpolygon.ys.length];
		for(int i=0;i<gpolygon.xs.length;i++)
		{
			screen=worldToScreen(gpolygon.xs[i],gpolygon.ys[i]);
			polyxs[i]=screen[0];
			polyys[i]=screen[1];
		}
		return new GPolygon(index,layer,polyxs,polyys,gpolygon.count,null);
	}

	public final GPolyline transformPolyline(GPolyline gpolyline)
	{
		int index=gpolyline.getIndex();
		MultiLayer layer=gpolyline.getLayer();
		int[] screen={0,0};
		double polyxs[]=new double[gpolyline.xs.length];
		double polyys[]=new double[gpolyline.ys.length];
		for(int i=0;i<gpolyline.xs.length;i++)
		{
			screen=worldToScreen(gpolyline.xs[i],gpolyline.ys[i]);
			polyxs[i]=screen[0];
			polyys[i]=screen[1];
		}
		return new GPolyline(index,layer,polyxs,polyys,gpolyline.pointCount,null);
	}
}
