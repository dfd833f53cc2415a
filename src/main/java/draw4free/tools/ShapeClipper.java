/*
 * Clips shapes to a rectangle covering the view plus a margin, choosing the method from a shape
 * kind name in clipByType. Filled polygons are intersected as areas, polylines are clipped side by
 * side with a parametric segment clipper, and curves or arcs are intersected as areas with the
 * edges lying on their chord removed. The clip rectangle is static and is set only by
 * onViewChanged, so a view change must arrive before any clipping, and all instances share the
 * latest rectangle. clipSegment and clipTest pass the clipped parameter range through the static
 * tMin and tMax.
 */
package draw4free.tools;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.IdentityHashMap;

/**
* Clips shapes against the viewport enlarged by a fixed margin.
**/


public final class ShapeClipper implements ViewListener
{
	/**
	 * Anchored at the origin in view coordinates and null until the first onViewChanged; every
	 * static clip method reads it.
	 */
	private static Rectangle2D clipRect;
	private static Area clippedArea;
	private static Area shapeArea;
	
	/**
	 * Parameter range of the segment being clipped, where 0 is its first point and 1 its second;
	 * clipSegment resets it and clipTest narrows it.
	 */
	private static double tMin, tMax;
	
	private static int margin = 10;
	
	
	// not used yet
	private IdentityHashMap clipRects = new IdentityHashMap();
	
	/**
	 * Builds fresh Area objects on each call, so an Area returned earlier is not changed by later
	 * calls; the result is the part of the shape's interior inside the clip rectangle.
	 */
	private static Shape intersectWithClip(Shape sh)
	{
		clippedArea = new Area(clipRect);
		shapeArea  = new Area(sh);
		clippedArea.intersect(shapeArea);
		return clippedArea;
	 }

	 
	// doesn't close polygons 
	private static GeneralPath clipPolygon(Polygon polyObj)
	{
		// Each kept side becomes its own subpath starting with a moveTo, so sides that were cut
		// short are not joined across the gap the clip rectangle leaves.
		Line2D polySide = new Line2D.Float();
		GeneralPath clippedSides = new GeneralPath();
		
		// Walks npoints-1 sides from vertex i to i+1, so a polygon with fewer than two points
		// gives an empty path.
		for(int i=0;i<polyObj.npoints-1;i++)
		{
			polySide.setLine(polyObj.xpoints[i],
					polyObj.ypoints[i],
					polyObj.xpoints[i+1],
					polyObj.ypoints[i+1]);
			
			
			// Because a rectangle is convex, a side is wholly visible once both ends are inside;
			// e.g. with a clip of (0,0)-(10,10), the side (1,1)-(9,9) is kept unchanged.
			boolean definite = (clipRect.contains(polySide.getBounds2D()) || 			(clipRect.contains(
				polyObj.xpoints[i],
				polyObj.ypoints[i]) && 
							clipRect.contains(
				polyObj.xpoints[i+1],
				polyObj.ypoints[i+1])
				));
				
			
			// Sides that neither fit inside nor cross the rectangle are left out of the result.
			if(definite)
			{
				clippedSides.moveTo(polyObj.xpoints[i],polyObj.ypoints[i]);
				clippedSides.append(polySide,false);
			}
			else if(clipRect.intersectsLine(polySide))
			{
			
				// Fresh points are passed because clipSegment moves its point arguments in place;
				// the returned line holds only the visible part of the side.
				polySide = clipSegment(new Point2D.Float(
				(float) clipRect.getMinX(),(float) clipRect.getMinY()),
							new Point2D.Float(
				(float)clipRect.getMaxX(),(float) clipRect.getMaxY()),
							new Point2D.Float(
				polyObj.xpoints[i],polyObj.ypoints[i]),
							new Point2D.Float(polyObj.xpoints[i+1],
							polyObj.ypoints[i+1]));
					clippedSides.moveTo((float) polySide.getX1(),
						(float) polySide.getY1());
					clippedSides.append(polySide,false);
			}
			
		}

		return clippedSides;
	}
	
	// clips a curve or arc to the clip area; line segments lying on the
	// chord between its end points are left out
	private static GeneralPath clipCurveOrArc(Shape sh)
	{
		// Set to false when the chord misses the clip rectangle, so the fallback line after the
		// loop is not drawn.
		boolean hasLine = true;
		
		Point2D startPt;
		Point2D endPt;
		
		if(sh instanceof CubicCurve2D)
		{
			CubicCurve2D curveObj =(CubicCurve2D)sh;
			startPt = curveObj.getP1();
			endPt = curveObj.getP2();
		}
		else if(sh instanceof Arc2D)
		{
			Arc2D arcObj = (Arc2D)sh;
			startPt = arcObj.getStartPoint();
			endPt = arcObj.getEndPoint();
		}
		else if(sh instanceof GeneralPath)
		{
			// the chord of an open path runs from its last move to its end
			startPt = null;
			// Every segment is scanned, so startPt ends as the last move point, while the path's
			// current point gives the end.
			float[] pt = new float[6];
			for(PathIterator iter0 = sh.getPathIterator(null); !iter0.isDone(); iter0.next())
				if(iter0.currentSegment(pt) == PathIterator.SEG_MOVETO)
					startPt = new Point2D.Float(pt[0], pt[1]);
			endPt = ((GeneralPath)sh).getCurrentPoint();
		}
		else
		{
			// Any other shape type is not clipped and gives null, which clipByType passes back
			// unchanged.
			return null;
		}
		
		Line2D endPoints = new Line2D.Float();
		endPoints.setLine(
			startPt.getX(),
			startPt.getY(),
			endPt.getX(),
			endPt.getY());
		// the whole chord, before it is clipped to be drawn alone
		Line2D chord = endPoints;
			
			boolean definite = (clipRect.contains(endPoints.getBounds2D()) || 			(clipRect.contains(
				startPt.getX(),
				startPt.getY()) && 
							clipRect.contains(
				endPt.getX(),
				endPt.getY()))			
				);
				
			if(!definite)
			{
				// A crossing chord is cut to its visible part for the fallback line; startPt and
				// endPt are moved in place, while chord still refers to the uncut line made
				// earlier.
				if(clipRect.intersectsLine(endPoints))
				{
					endPoints = clipSegment(new Point2D.Float(
					(float) clipRect.getMinX(),(float) clipRect.getMinY()),
								new Point2D.Float(
					(float)clipRect.getMaxX(),(float) clipRect.getMaxY()),
								startPt,
								endPt);
				}
				else
				{
					hasLine = false;
				}
			}
		
		GeneralPath clippedSides = new GeneralPath();
		
			// The area of a curve or arc is closed, so its clipped outline contains a straight
			// edge along the chord; the loop below copies the outline but leaves out line edges
			// lying on the chord.
			Shape clipped = intersectWithClip(sh);
			
			float[] seg = new float[6];
			int type;
			// cx,cy track the pen position and mx,my the last move point, which SEG_CLOSE needs to
			// rebuild its closing edge.
			float cx=0,cy=0,mx=0,my=0;
			
			PathIterator iter1 = clipped.getPathIterator(null);
			
			boolean empty=true;
			
			// True after an edge on the chord was skipped; the next drawn edge then starts with a
			// moveTo at the pen, so the gap is not bridged.
			boolean ignore_next_oneline = false;
			
			while(!iter1.isDone())
			{
				empty = false;
				type = iter1.currentSegment(seg);
				
				switch(type)
				{
					case PathIterator.SEG_MOVETO:
						clippedSides.moveTo(
							seg[0],
							seg[1]);
							
							cx = mx = seg[0];
							cy = my = seg[1];
						break;

					case PathIterator.SEG_CLOSE:
						// the closing side, back to the move
						seg[0] = mx;
						seg[1] = my;
					// SEG_CLOSE falls through to here with its end set to the move point, so a
					// closing edge is tested like any other line and drawn with lineTo, which
					// leaves the result an open path.
					case PathIterator.SEG_LINETO:
					
						// Both ends must be within a squared distance of 0.001, about 0.03 units,
						// of the chord; e.g. for a chord (0,0)-(10,0), the edge (10,0)-(0,0) is
						// skipped, while (10,0)-(10,5) is drawn.
						if(
							chord.ptSegDistSq(cx,cy)<0.001f
							&&
							chord.ptSegDistSq(seg[0],seg[1])<0.001f)
						{
							ignore_next_oneline = true;
						}
						else
						{
							if(ignore_next_oneline)
							{
								clippedSides.moveTo(cx,cy);
							}
							
							ignore_next_oneline = false;
							
							clippedSides.lineTo(
								seg[0],
								seg[1]);
						}
						
						cx = seg[0] ;
						cy = seg[1] ;
						
						break;

					// Curved edges are always drawn and are never tested against the chord.
					case PathIterator.SEG_CUBICTO:
					
						if(ignore_next_oneline)
						{
							clippedSides.moveTo(cx,cy);
						}
						
						ignore_next_oneline = false;
						
						clippedSides.curveTo(
							seg[0],seg[1],
							seg[2],seg[3],
							seg[4],seg[5]);
							cx=seg[4]; cy=seg[5];
						break;
				}
				iter1.next();
			}

			// When the area intersection yields no segments, as for a curve whose points all lie
			// on one line, the clipped chord is drawn instead, provided it meets the rectangle.
			if(empty && hasLine)
			{
				clippedSides.moveTo(
					(float)endPoints.getX1(),
					(float)endPoints.getY1());
				clippedSides.lineTo(
					(float)endPoints.getX2(),
					(float)endPoints.getY2());
					
			}
		
		return clippedSides;
	}
	
	/**
	 * The kind name must match exactly: "polygon" returns an Area, "polyline" requires a Polygon
	 * argument, and an unknown name gives null.
	 */
	static protected Shape clipByType(Shape shObj, String type)
	{
		if("polygon".compareTo(type)==0)
		{
			return intersectWithClip(shObj);
		}
		else if("polyline".compareTo(type)==0)
		{
			return clipPolygon((Polygon)shObj);
		}
		else if("curve".compareTo(type)==0)
		{
			return clipCurveOrArc(shObj);
		}
		else if("arc".compareTo(type)==0)
		{
			return clipCurveOrArc(shObj);
		}
		else
		{
			return null;
		}
	}

	// Liang-Barsky algorithm
	private static Line2D clipSegment(Point2D origMin,Point2D origMax, Point2D p1,Point2D p2)
	{
		// caution - extreme side effect for point2d objects
		
		tMin = 0;
		// The segment is p1 + t*(p2 - p1); the four tests narrow [tMin,tMax] against the left,
		// right, top and bottom edges in that order, and && stops at the first rejection, so each
		// test sees the range the one before it left.
		tMax = 1;
		
		float dx,dy;
		
		boolean visible;
		
		if((visible=clipTest(-(dx = (float) (p2.getX()-p1.getX())),(float) (p1.getX() -  origMin.getX()), tMin, tMax))
			&& (visible=clipTest(dx, (float) (origMax.getX()-p1.getX()), tMin, tMax))
			&& (visible=clipTest(-(dy = (float) (p2.getY()-p1.getY())),(float) (p1.getY()-origMin.getY()), tMin,tMax))
			   && (visible=clipTest(dy,(float) (origMax.getY()-p1.getY()),tMin,tMax))
		)
		{
			// p2 is moved before p1 because both new points are computed from p1's original
			// position. Example: with clip (0,0)-(10,10), p1 (-5,5) and p2 (5,5), the left test
			// sets tMin to 0.5, so p1 becomes (0,5) and the line is (0,5)-(5,5).
			if(tMax < 1)
				p2.setLocation(p1.getX() + tMax*dx,p1.getY() + tMax*dy);
			if(tMin > 0)
				p1.setLocation(p1.getX() + tMin*dx, p1.getY() + tMin*dy);
		}
		
		// When a test rejects, the points are left unmoved and the full segment comes back; both
		// callers get here only after intersectsLine has found a crossing.
		return new Line2D.Float((float)p1.getX(),(float)p1.getY(),(float)p2.getX(),(float)p2.getY());
	}
	
	/**
	 * p is the signed change along one axis toward the outside of an edge, and q is the distance
	 * from p1 to that edge. For p < 0 the line enters there, so r = q/p may raise tMin; for p > 0
	 * it leaves, so r may lower tMax; an r past the other bound means nothing is visible. For p ==
	 * 0 the line runs parallel and is rejected only when q < 0. The bounds arrive by value, but
	 * results go to the static fields.
	 */
	private static boolean clipTest(float p, float q, double rMin, double rMax)
	{
		boolean retVal = true;
		
		double r;
		
		if(p < 0.0)
		{
			r =  q/p;
			if(r > rMax)
			{
				retVal = false;
			}
			else if(r > rMin)
			{
				tMin = r;
			}
		}
		else
		{
			if(p > 0.0)
			{
				r = q/p;
				if(r < rMin)
				{
					retVal = false;
				}
				else if(r<rMax)
				{
					tMax = r;
				}
			}
			else if(q < 0.0)
			{
				retVal = false;
			}
			else
			{
				return retVal;
			}
		}
		return retVal;
	}

	public final void onViewChanged(ViewChangeEvent te)
	{
		ScreenMapper sm = (ScreenMapper) te.getSource();
		// Example: an 800x600 viewport with margin 10 gives a rectangle at (-10,-10) sized
		// 820x620; only the viewport's width and height are used, never its position.
		clipRect = new Rectangle(0-margin,0-margin,sm.getViewport().width+2*margin,sm.getViewport().height+2*margin);
	}
}
