package draw4free.xml;

import draw4free.frame.Application;
import draw4free.frame.DrawControl;
import draw4free.styling.LineStyle;
import draw4free.styling.PolygonStyle;
import draw4free.styling.Style;
import draw4free.styling.TextStyle;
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
import draw4free.tools.LayerEvent;
import draw4free.tools.MultiLayer;
import draw4free.tools.PathSegment;
import draw4free.tools.Theme;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads back the SVG that SvgWriter writes and puts its shapes into the layers
 * of the themes, then redraws.
 */
class SvgHandler extends DefaultHandler
{
	/**
	 * Matches an uppercase command letter or a signed decimal with optional exponent. Commas and
	 * spaces fall between matches, so "M10,20L30-4" yields M, 10, 20, L, 30, -4. Lowercase
	 * commands are not matched.
	 */
	private static final Pattern TOKEN=Pattern.compile("[MLQCAZ]|[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
	private static final String COMMANDS="MLQCAZ";
	/**
	 * Argument counts line up with COMMANDS by index: M 2, L 2, Q 4, C 6, A 7, Z 0.
	 */
	private static final int[] ARGUMENTS={2,2,4,6,7,0};
	/**
	 * The list index equals BasicStroke's cap and join constants. A missing or unknown value gives
	 * -1, which BasicStroke rejects with IllegalArgumentException.
	 */
	private static final List<String> CAPS=Arrays.asList("butt","round","square");
	private static final List<String> JOINS=Arrays.asList("miter","round","bevel");

	/** Minimum y and height of the file's svg header, for the y flip. */
	private double minY, height;

	/** The open layers and groups, innermost last. */
	private Stack<Frame> frames=new Stack<Frame>();

	/** The top-level layers read, put into the themes at the end. */
	private Vector<Frame> roots=new Vector<Frame>();

	/** The text element being read: its attributes and its characters. */
	private Attributes textAttributes;
	private StringBuffer text;

	/**
	 * An open layer (layer set) or group.
	 */
	private static final class Frame
	{
		MultiLayer layer;
		String name;
		boolean group;
		PolygonStyle style;
		Vector<DrawObject> objects=new Vector<DrawObject>();
		Vector<MultiLayer> subLayers=new Vector<MultiLayer>();
		/** Non-text elements read in a group, and whether one was a path without style (a joined group). */
		int shapes;
		boolean bare;
		/** The texts read in a group, and those of its last nested joined group, which earlier files hold again. */
		Vector<String> texts=new Vector<String>();
		Vector<String> lastTexts=new Vector<String>();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		if(qName.equals("svg"))
		{
			double x=number(attributes,"x");
			minY=number(attributes,"y");
			height=number(attributes,"height");
			// The "options" option must already hold a Hashtable.
			Hashtable options=(Hashtable)DrawControl.getOption("options");
			options.put("x_min",Double.valueOf(x));
			options.put("x_max",Double.valueOf(x+number(attributes,"width")));
			options.put("y_min",Double.valueOf(minY));
			options.put("y_max",Double.valueOf(minY+height));
			DrawControl.setOption("options",options);
		}
		else if(qName.equals("g"))
			startGroup(attributes.getValue("id"),attributes.getValue("style"));
		else if(qName.equals("text"))
		{
			// Copied, since a SAX parser may reuse the Attributes object once the callback
			// returns.
			textAttributes=new AttributesImpl(attributes);
			text=new StringBuffer();
		}
		else if(!frames.isEmpty())
			readShape(qName,attributes);
	}

	public void characters(char[] ch, int start, int length)
	{
		// Text may arrive in several chunks. Characters outside a text element are dropped.
		if(text!=null)
			text.append(ch,start,length);
	}

	public void endElement(String uri, String localName, String qName)
	{
		if(qName.equals("g"))
			endGroup();
		else if(qName.equals("text"))
		{
			String style=textAttributes.getValue("style");
			TextStyle textStyle=new TextStyle();
			applyStyle(textStyle,style);
			double x=number(textAttributes,"x");
			double y=number(textAttributes,"y");
			// This key of position, raw style and text lets endGroup recognise texts that are
			// written again.
			frames.peek().texts.add(x+" "+y+" "+style+" "+text);
			// The -1 limit keeps trailing empty lines, so "a\n" gives ["a", ""].
			add(new GText(0,currentLayer(),x,flip(y),text.toString().split("\n",-1),textStyle));
			text=null;
		}
	}

	/**
	 * Puts the layers read into the themes, the k-th top-level layer into the
	 * root of the k-th theme, and redraws.
	 */
	public void endDocument()
	{
		// Root k exists only while theme k existed, so roots never outnumber themes.
		for(int k=0;k<roots.size();k++)
		{
			MultiLayer root=roots.get(k).layer;
			root.setLayerName(roots.get(k).name);
			fill(roots.get(k));
			root.onLayerEvent(new LayerEvent(this,1));
		}
		Application.getInstance().getView().repaint();
	}

	private void startGroup(String id, String style)
	{
		Frame frame=new Frame();
		if(id!=null && id.startsWith("layer "))
		{
			// "layer foo" names the layer "foo", and "layer null" leaves it unnamed.
			frame.name=id.substring("layer ".length());
			if(frame.name.equals("null"))
				frame.name=null;
			Vector themes=Application.getInstance().getView().getShapes();
			// A top-level layer read before any root exists makes roots.lastElement() throw
			// NoSuchElementException.
			if(frames.isEmpty() && roots.size()<themes.size())
			{
				frame.layer=(MultiLayer)((Theme)themes.get(roots.size())).getRootLayer();
				roots.add(frame);
			}
			else
			{
				// a nested layer, or a top-level layer without a theme: a layer of the last root
				frame.layer=new MultiLayer();
				frame.layer.setLayerName(frame.name);
				(frames.isEmpty() ? roots.lastElement() : frames.peek()).subLayers.add(frame.layer);
			}
		}
		else
		{
			// A group shares the current layer and counts as one shape of its parent. It must sit
			// inside a layer, or frames.peek() throws EmptyStackException.
			frame.group=true;
			frame.layer=currentLayer();
			frame.style=polygonStyle(style);
			frames.peek().shapes++;
		}
		frames.push(frame);
	}

	private void endGroup()
	{
		Frame frame=frames.pop();
		if(!frame.group)
		{
			// Roots are filled in endDocument. Other layers are filled now and reach their parent
			// through subLayers when that parent is filled.
			if(!roots.contains(frame))
				fill(frame);
			return;
		}
		// Joined means the group's only non-text element was a style-less path.
		boolean joined=frame.bare && frame.shapes==1;
		int n=frame.lastTexts.size();
		// If the group ends with the same n texts as its last nested joined group, those last n
		// objects are dropped.
		if(!joined && n>0 && frame.texts.size()>=n && frame.texts.subList(frame.texts.size()-n,frame.texts.size()).equals(frame.lastTexts))
		{
			// files of an earlier SvgWriter hold the texts of a nested joined group again at the end
			frame.objects.setSize(frame.objects.size()-n);
		}
		// The parent, which may be a layer, learns the texts of this group when it is joined, or
		// else those its own last joined group passed up.
		frames.peek().lastTexts=joined ? frame.texts : frame.lastTexts;
		// An empty group adds no object but still counted as a shape of its parent.
		if(frame.objects.isEmpty())
			return;
		GGroup group=new GGroup(0,frame.layer,frame.objects.toArray(new DrawObject[0]),frame.style);
		group.setJoin(joined);
		add(group);
	}

	/**
	 * Adds the objects of a layer, each group followed by its children, and its
	 * sub-layers.
	 */
	private void fill(Frame frame)
	{
		// Objects go first, each group ahead of its children, and sub-layers after all of them.
		for(int i=0;i<frame.objects.size();i++)
			append(frame.layer,frame.objects.get(i));
		for(int i=0;i<frame.subLayers.size();i++)
			frame.layer.insertLayer(frame.subLayers.get(i),true);
	}

	private void append(MultiLayer layer, DrawObject object)
	{
		layer.appendObject(object,true);
		if(object instanceof GGroup)
		{
			List children=((GGroup)object).getChildren();
			for(int i=0;i<children.size();i++)
				append(layer,(DrawObject)children.get(i));
		}
	}

	private void readShape(String qName, Attributes attributes)
	{
		MultiLayer layer=currentLayer();
		String style=attributes.getValue("style");
		if(qName.equals("circle"))
			add(new GCircle(0,layer,number(attributes,"cx"),flip(number(attributes,"cy")),number(attributes,"r"),polygonStyle(style)));
		else if(qName.equals("line"))
		{
			double x1=number(attributes,"x1"), y1=number(attributes,"y1");
			double x2=number(attributes,"x2"), y2=number(attributes,"y2");
			// A zero-length line is how a point is written.
			if(x1==x2 && y1==y2)
			{
				LineStyle lineStyle=new LineStyle();
				applyStyle(lineStyle,style);
				add(new GPoint(0,layer,x1,flip(y1),lineStyle));
			}
			else
				add(new GPolyline(0,layer,new double[]{x1,x2},new double[]{flip(y1),flip(y2)},2,polygonStyle(style)));
		}
		else if(qName.equals("ellipse"))
		{
			double angle=0;
			String transform=attributes.getValue("transform");
			// For "rotate(a,...)" the first number after '(' is the angle in degrees.
			if(transform!=null)
				angle=Double.parseDouble(transform.substring(transform.indexOf('(')+1).split(",")[0].trim());
			add(ellipse(layer,number(attributes,"cx"),number(attributes,"cy"),number(attributes,"rx"),number(attributes,"ry"),angle,polygonStyle(style)));
		}
		else if(qName.equals("polygon") || qName.equals("polyline"))
		{
			String[] points=attributes.getValue("points").trim().split("\\s+");
			// A trailing "Z" token marks the points as closed.
			boolean closed=points[points.length-1].equals("Z");
			int n=closed ? points.length-1 : points.length;
			double[] xs=new double[n], ys=new double[n];
			for(int i=0;i<n;i++)
			{
				String[] xy=points[i].split(",");
				xs[i]=Double.parseDouble(xy[0]);
				ys[i]=flip(Double.parseDouble(xy[1]));
			}
			// A polygon with class "polyline" becomes a closed polyline.
			if(qName.equals("polygon") && !"polyline".equals(attributes.getValue("class")))
				add(new GPolygon(0,layer,xs,ys,n,polygonStyle(style)));
			else
			{
				GPolyline polyline=new GPolyline(0,layer,xs,ys,n,polygonStyle(style));
				if(closed || qName.equals("polygon"))
					polyline.setClosed(true);
				add(polyline);
			}
		}
		else if(qName.equals("path"))
		{
			List<double[]> commands=parsePath(attributes.getValue("d"));
			// A style-less path inside a group holds the pieces of a joined group. Otherwise
			// exactly "M x y" plus one A command is read as an arc.
			if(style==null && frames.peek().group)
			{
				frames.peek().bare=true;
				joinedPieces(layer,commands,frames.peek().style);
			}
			else if(commands.size()==2 && commands.get(0)[0]==0 && commands.get(1)[0]==4)
				add(arc(layer,commands.get(0)[1],commands.get(0)[2],commands.get(1),polygonStyle(style)));
			else
				add(new GCurve(0,layer,segments(commands),polygonStyle(style)));
		}
		else
			return;
		// Unknown elements have already returned, so only recognised shapes are counted.
		if(frames.peek().group)
			frames.peek().shapes++;
	}

	private void add(DrawObject object)
	{
		frames.peek().objects.add(object);
	}

	private MultiLayer currentLayer()
	{
		return frames.peek().layer;
	}

	private double flip(double y)
	{
		// Mirrors y within the header. With minY 0 and height 100, y 10 becomes 90.
		return minY+height-y;
	}

	private GPoint point(double x, double y)
	{
		return new GPoint(x,flip(y));
	}

	private static double number(Attributes attributes, String name)
	{
		// A missing attribute makes Double.parseDouble throw NullPointerException.
		return Double.parseDouble(attributes.getValue(name));
	}

	/**
	 * The ellipse whose handle point (cx, cy) SvgWriter writes, turned by
	 * angle; b is its horizontal radius, a its vertical one.
	 */
	private GEllipse ellipse(MultiLayer layer, double cx, double cy, double b, double a, double angle, PolygonStyle style)
	{
		// With angle 0 the handle is (cx - b, flip(cy) + a). For cx 10, cy 20, b 4, a 3 and a
		// header height of 100, that is (6, 83).
		double phi=Math.toRadians(-angle);
		double x=cx-(b*Math.cos(phi)+a*Math.sin(phi));
		double y=flip(cy)-(b*Math.sin(phi)-a*Math.cos(phi));
		return new GEllipse(0,layer,x,y,a,b,angle,style);
	}

	/**
	 * The arc "A r,r 0 large,sweep x y" from (x1, y1): counter-clockwise in the
	 * world for sweep 0, clockwise (a negative arc angle) for sweep 1.
	 */
	private GArc arc(MultiLayer layer, double x1, double y1, double[] a, PolygonStyle style)
	{
		// Only the x radius is used. a holds the kind, rx, ry, rotation, large flag, sweep flag, x
		// and y.
		double r=a[1];
		y1=flip(y1);
		double x2=a[6], y2=flip(a[7]);
		// For sweep 1 the ends are swapped, so the arc is found counter-clockwise and then
		// reversed when it is returned.
		if(a[5]!=0)
		{
			double t=x1; x1=x2; x2=t;
			t=y1; y1=y2; y2=t;
		}
		// The endpoints must differ, since h of 0 is divided by below.
		double h=Math.hypot(x2-x1,y2-y1)/2;
		// The clamp to 0 keeps a radius just under half the chord from giving NaN; the centre then
		// lies on the chord midpoint.
		double d=Math.sqrt(Math.max(r*r-h*h,0));
		if(a[4]!=0)
			d=-d;
		// centre on the left of the chord for a small arc, on the right for a large one
		double cx=(x1+x2)/2-d*(y2-y1)/(2*h);
		double cy=(y1+y2)/2+d*(x2-x1)/(2*h);
		double start=Math.toDegrees(Math.atan2(y1-cy,x1-cx));
		// % keeps the result in (-360, 360), and the next step lifts it into (0, 360]. A start of
		// 350 and an end of 10 give -340, then 20.
		double extent=(Math.toDegrees(Math.atan2(y2-cy,x2-cx))-start)%360;
		if(extent<=0)
			extent+=360;
		// Starts at the original first point and runs clockwise back.
		if(a[5]!=0)
			return new GArc(0,layer,cx,cy,r,start+extent,-extent,style);
		return new GArc(0,layer,cx,cy,r,start,extent,style);
	}

	/**
	 * Splits path data into commands: the index of the letter in COMMANDS,
	 * followed by its numbers.
	 */
	private static List<double[]> parsePath(String d)
	{
		// Numbers before the first letter and numbers past a command's count are dropped. Missing
		// numbers stay 0.
		List<double[]> commands=new Vector<double[]>();
		double[] command=null;
		int filled=0;
		Matcher m=TOKEN.matcher(d);
		while(m.find())
		{
			int kind=COMMANDS.indexOf(m.group());
			if(kind>=0)
			{
				command=new double[1+ARGUMENTS[kind]];
				command[0]=kind;
				filled=1;
				commands.add(command);
			}
			else if(command!=null && filled<command.length)
				command[filled++]=Double.parseDouble(m.group());
		}
		return commands;
	}

	/**
	 * The segments of a curve's path; a quadratic piece becomes a cubic one.
	 */
	private PathSegment[] segments(List<double[]> commands)
	{
		Vector<PathSegment> segments=new Vector<PathSegment>();
		// The current point, needed to convert Q, starts at 0, 0.
		double x=0, y=0;
		for(int i=0;i<commands.size();i++)
		{
			double[] c=commands.get(i);
			int kind=(int)c[0];
			if(kind==5)
			{
				segments.add(PathSegment.closeSegment());
				continue;
			}
			// Every command ends on its last two numbers. An A command adds no segment but still
			// moves the current point. Q's control point q becomes start + 2(q - start)/3 and end
			// + 2(q - end)/3, so (0,0), (3,3), (6,0) give (2,2) and (4,2).
			double endX=c[c.length-2], endY=c[c.length-1];
			if(kind==0)
				segments.add(PathSegment.moveTo(point(endX,endY)));
			else if(kind==1)
				segments.add(PathSegment.lineTo(point(endX,endY)));
			else if(kind==2)
				segments.add(PathSegment.curveTo(point(x+2*(c[1]-x)/3,y+2*(c[2]-y)/3),point(endX+2*(c[1]-endX)/3,endY+2*(c[2]-endY)/3),point(endX,endY)));
			else if(kind==3)
				segments.add(PathSegment.curveTo(point(c[1],c[2]),point(c[3],c[4]),point(endX,endY)));
			x=endX;
			y=endY;
		}
		return segments.toArray(new PathSegment[0]);
	}

	/**
	 * Adds the children of a joined group from its path. SvgWriter writes each
	 * child as a piece starting with M or with the joint "Q p p": a circle or
	 * an ellipse as two half arcs, an arc as one, a polygon as lines back to
	 * its start and Z, a point as a line to itself, a polyline as lines. It
	 * writes nothing for a curve. The children take the group's style.
	 */
	private void joinedPieces(MultiLayer layer, List<double[]> commands, PolygonStyle style)
	{
		int i=0;
		while(i<commands.size())
		{
			double[] c=commands.get(i++);
			// A piece is the run of L and A commands after an M or Q. A C or stray command is
			// skipped along with its run.
			int end=i;
			while(end<commands.size() && (commands.get(end)[0]==1 || commands.get(end)[0]==4))
				end++;
			List<double[]> piece=commands.subList(i,end);
			boolean closed=end<commands.size() && commands.get(end)[0]==5;
			i=end;
			if((c[0]!=0 && c[0]!=2) || piece.isEmpty())
				continue;
			// The start point is the M point, or the end of the joint Q.
			double x=c[c.length-2], y=c[c.length-1];
			double[] a=piece.get(0);
			// Two arcs that return to the start form a circle or an ellipse, centred midway
			// between the start and the first arc's end.
			if(a[0]==4 && piece.size()==2 && piece.get(1)[6]==x && piece.get(1)[7]==y)
			{
				double cx=(x+a[6])/2, cy=(y+a[7])/2;
				if(a[1]==a[2] && a[3]==0)
					add(new GCircle(0,layer,cx,flip(cy),a[1],style));
				else
					add(ellipse(layer,cx,cy,a[1],a[2],a[3],style));
			}
			else if(a[0]==4)
				add(arc(layer,x,y,a,style));
			else
			{
				int n=piece.size()+1;
				double[] xs=new double[n], ys=new double[n];
				xs[0]=x;
				ys[0]=flip(y);
				for(int k=1;k<n;k++)
				{
					xs[k]=piece.get(k-1)[1];
					ys[k]=flip(piece.get(k-1)[2]);
				}
				// M, then 3 or more points back to the start, then Z, makes a polygon without the
				// repeated point: "M0 0 L4 0 L4 3 L0 0 Z" gives 3 points. A single line back to
				// the start is a point.
				if(c[0]==0 && closed && n>3 && xs[n-1]==xs[0] && ys[n-1]==ys[0])
					add(new GPolygon(0,layer,xs,ys,n-1,style));
				else if(n==2 && xs[1]==xs[0] && ys[1]==ys[0])
					add(new GPoint(0,layer,xs[0],ys[0],style));
				else
					add(new GPolyline(0,layer,xs,ys,n,style));
			}
		}
	}

	private static PolygonStyle polygonStyle(String css)
	{
		PolygonStyle style=new PolygonStyle();
		applyStyle(style,css);
		return style;
	}

	/**
	 * Sets a style from the style attribute SvgWriter writes. Files of an earlier
	 * writer hold the word "null" where a style has no stroke; then stroke and
	 * line colour keep their defaults.
	 */
	private static void applyStyle(Style style, String css)
	{
		if(css==null)
			return;
		Hashtable<String,String> p=new Hashtable<String,String>();
		String[] pieces=css.split(";");
		for(int i=0;i<pieces.length;i++)
		{
			// Removes a leading "null", as in "nullstroke-width:2".
			String piece=pieces[i].replaceFirst("^\\s*null","");
			int colon=piece.indexOf(':');
			// Declarations without a key or colon are skipped. A later duplicate overwrites an
			// earlier one.
			if(colon>0)
				p.put(piece.substring(0,colon).trim(),piece.substring(colon+1).trim());
		}
		if(p.containsKey("stroke"))
			style.setLineColor(color(p.get("stroke")));
		// When stroke-width is given, linecap, linejoin and miterlimit must be given too.
		if(p.containsKey("stroke-width"))
		{
			float[] dash=null;
			if(p.containsKey("stroke-dasharray"))
			{
				String[] values=p.get("stroke-dasharray").split(",");
				dash=new float[values.length];
				for(int i=0;i<values.length;i++)
					dash[i]=Float.parseFloat(values[i].trim());
			}
			// The limit is raised to at least 1, since BasicStroke rejects a lower one for mitre
			// joins.
			style.setStroke(new BasicStroke(Float.parseFloat(p.get("stroke-width")),CAPS.indexOf(p.get("stroke-linecap")),
					JOINS.indexOf(p.get("stroke-linejoin")),Math.max(1f,Float.parseFloat(p.get("stroke-miterlimit"))),dash,0f));
		}
		if(p.containsKey("fill") && style instanceof PolygonStyle)
			((PolygonStyle)style).setFillColor(color(p.get("fill")));
		if(p.containsKey("fill") && style instanceof TextStyle)
			((TextStyle)style).setFillColor(color(p.get("fill")));
		if(p.containsKey("font-family") && style instanceof TextStyle)
		{
			// Bold and italic together give Font.BOLD | Font.ITALIC.
			int fontStyle=("bold".equals(p.get("font-weight")) ? Font.BOLD : 0)|("italic".equals(p.get("font-style")) ? Font.ITALIC : 0);
			// the file gives the height in world units, not the font size
			((TextStyle)style).setFont(new Font(p.get("font-family"),fontStyle,((Font)DrawControl.getOption("font")).getSize()));
			((TextStyle)style).setHeight(Double.parseDouble(p.get("font-size")));
		}
	}

	/** The colour of "rgb(r,g,b)", null for "none". */
	private static Color color(String value)
	{
		if(value.equals("none"))
			return null;
		// Only "rgb(r,g,b)" with values 0 to 255 is read. Color throws IllegalArgumentException
		// outside that range.
		String[] rgb=value.substring(value.indexOf('(')+1,value.indexOf(')')).split(",");
		return new Color(Integer.parseInt(rgb[0].trim()),Integer.parseInt(rgb[1].trim()),Integer.parseInt(rgb[2].trim()));
	}
}
