/*
 * Builds one XML document from every theme in the application's current view, with subclasses
 * supplying the text for the header, the footer, the layer boundaries and each kind of shape.
 * toXml resets the shared buffer, appends the header, writes each theme's root layer through
 * writeLayer and then appends the footer. writeLayer recurses into nested MultiLayers and, for
 * each ShapeContainer child, writes the shapes that are not grouped.
 */
package draw4free.xml;

import draw4free.frame.Application;
import draw4free.tools.DrawObject;
import draw4free.tools.GArc;
import draw4free.tools.GCircle;
import draw4free.tools.GCurve;
import draw4free.tools.GEllipse;
import draw4free.tools.GGroup;
import draw4free.tools.GPoint;
import draw4free.tools.GPolygon;
import draw4free.tools.GPolyline;
import draw4free.tools.GText;
import draw4free.tools.MultiLayer;
import draw4free.tools.ShapeContainer;
import draw4free.tools.Theme;

import java.util.List;
import java.util.Vector;

public abstract class XmlWriter
{
	/**
	 * Shared by toXml and writeLayer; toXml replaces it, so calls on one instance must not
	 * overlap.
	 */
	private StringBuffer buffer;	

	public final String toXml()
	{
		buffer=new StringBuffer();
		buffer.append(header());

		Vector themes=Application.getInstance().getView().getShapes();
		for(int i=0;i<themes.size();i++)
		{
			writeLayer((MultiLayer)((Theme)themes.elementAt(i)).getRootLayer());
		}
		buffer.append(footer());
		return buffer.toString();
	}


	abstract String header();
	abstract String footer();
	
	abstract String layerStart(MultiLayer layer);
	abstract String layerEnd();
	
	abstract String circleToXml(GCircle circle);
	abstract String pointToXml(GPoint point);
	abstract String arcToXml(GArc arc);
	abstract String ellipseToXml(GEllipse ellipse);
	abstract String polygonToXml(GPolygon polygon);
	abstract String polylineToXml(GPolyline polyline);
	abstract String curveToXml(GCurve curve);
	abstract String textToXml(GText text);
	abstract String groupToXml(GGroup group,boolean join);

		
	private void writeLayer(MultiLayer layer)
	{
		// A single space separates each fragment; no newlines are added.
		buffer=buffer.append(" ");
		buffer=buffer.append(layerStart(layer));
		
		List<?> layers=layer.getLayers();
		for(int j=0;j<layers.size();j++)
		{
			if(layers.get(j) instanceof ShapeContainer)
			{
				Vector shapes=((ShapeContainer)layers.get(j)).copyShapes();
				for(int i=0;i<shapes.size();i++)
				{
					// Shapes flagged as grouped are skipped entirely.
					if(!((DrawObject)shapes.elementAt(i)).isGrouped())
					{
						buffer=buffer.append(" ");
						
						// The first matching instanceof test wins, so a shape that passes several
						// tests is written once, by the earliest. A shape of none of these types
						// leaves only the separating space.
						if(shapes.elementAt(i) instanceof GCircle)
							buffer=buffer.append(circleToXml((GCircle)shapes.elementAt(i)));
						else if(shapes.elementAt(i) instanceof GPoint)
							buffer=buffer.append(pointToXml((GPoint)shapes.elementAt(i)));
						else if(shapes.elementAt(i) instanceof GArc)
							buffer=buffer.append(arcToXml((GArc)shapes.elementAt(i)));
						else if(shapes.elementAt(i) instanceof GEllipse)
							buffer=buffer.append(ellipseToXml((GEllipse)shapes.elementAt(i)));
						else if(shapes.elementAt(i) instanceof GPolygon)
							buffer=buffer.append(polygonToXml((GPolygon)shapes.elementAt(i)));
						else if(shapes.elementAt(i) instanceof GPolyline)
							buffer=buffer.append(polylineToXml((GPolyline)shapes.elementAt(i)));
						else if(shapes.elementAt(i) instanceof GCurve)
							buffer=buffer.append(curveToXml((GCurve)shapes.elementAt(i)));
						else if(shapes.elementAt(i) instanceof GText)
							buffer=buffer.append(textToXml((GText)shapes.elementAt(i)));
						else if(shapes.elementAt(i) instanceof GGroup)
							buffer=buffer.append(groupToXml((GGroup)shapes.elementAt(i),((GGroup)shapes.elementAt(i)).getJoin()));
					}
				}
			}
			else if(layers.get(j) instanceof MultiLayer)
			{
				// Nested layers are written inline between this layer's start and end markers,
				// after any earlier siblings.
				writeLayer((MultiLayer)layers.get(j));
			}
		}					
		buffer=buffer.append(" ");
		buffer=buffer.append(layerEnd());
	}
}
