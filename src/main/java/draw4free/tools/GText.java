/*
 * Represents text lines anchored at a world-coordinate origin, with an angle in degrees and a
 * horizontal flip. The bounds are found by measuring each line with TextLayout on the application
 * view's graphics and converting the pixel lengths to world lengths through the view's mapper. The
 * lines are stacked downward, and the result is replaced by the axis-aligned box around that box's
 * corners after rotation about the origin. transform moves the origin, rescales the font, toggles
 * the flip and adjusts the angle before recomputing the bounds. The shape methods build the
 * outline in font space and then translate, scale, mirror and rotate it onto the screen or into
 * world coordinates.
 */
package draw4free.tools;

import draw4free.frame.Application;
import draw4free.styling.Style;
import draw4free.styling.TextStyle;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Vector;

public class GText extends DrawObject implements Serializable
{

    /** X Origin that define the location of the text */
    private double originX;
    /** y Origin that define the location of the text*/
    private double originY;
    /**
     * Lines of text
     */
    private String[] lines;

    /**
     * Angle of the text
     */
    private double angle; //in degrees
    /**
     * True if the text is flipped horizontally
     */
    private boolean flipped = false;

    /**
    * Indicate whether this text is closed or not
    */
    private boolean closed = true;


    /**
     * Creates text at (0,0) with no lines and no style; lines and a TextStyle must be set before
     * the bounds or the shapes are computed.
     */
    public GText() {
        this(0, 0);
    }

    /**
     * Sets only the origin; lines, style and bounds stay unset and the angle stays 0.
     */
    public GText(double x, double y) {
        this.originX = x;
        this.originY = y;
    }
    public GText(int index, MultiLayer layer, double x, double y, String[] viewLines, Style style)
    {
        this(index,layer,x,y,viewLines,style,0);
    }

    /**
     * Needs a running Application whose view can supply a Graphics, and a TextStyle, because the
     * measuring loop casts style to it. The box is measured unrotated and is rotated only in
     * addRotatedBounds.
     */
    public GText(int index, MultiLayer layer, double x, double y, String[] viewLines, Style style, double angle)
    {

        this.originX = x;
        this.originY = y;
        this.index = index;
        this.layer=layer;
        this.lines = viewLines;
        if(style != null && style instanceof TextStyle)
            this.style = ((TextStyle )style).copy();
     
        this.angle = angle;
        
        Application app = Application.getInstance();
        Graphics g = app.getView().getGraphics();
        Graphics2D g2d = (Graphics2D) g;
        FontRenderContext frc = g2d.getFontRenderContext();
        setBounds(new Bounds());
        for (int i = 0; i < viewLines.length; i++) {
        	// TextLayout rejects an empty string, so a blank line is measured as a single space
        	// and still takes a full line.
        	TextLayout tl = new TextLayout(viewLines[i].isEmpty() ? " " : viewLines[i], ((TextStyle)style).getFont(), frc);
            double textPixelX = tl.getBounds().getX();
            double textPixelY = tl.getBounds().getY();
            double textPixelW = tl.getBounds().getWidth();
            double textPixelH = tl.getBounds().getHeight();
            double textPixelA = tl.getAscent();
            double textPixelD = tl.getDescent();
            double textPixelL = tl.getLeading();
            // Get the text size using the mapper
            double textX = app.getView().model.pixelLengthToWorld(textPixelX);
            double textY = app.getView().model.pixelLengthToWorld(textPixelY);
            double textW = app.getView().model.pixelLengthToWorld(textPixelW);
            double textH = app.getView().model.pixelLengthToWorld(textPixelH);
            double textA = app.getView().model.pixelLengthToWorld(textPixelA);
            double textD = app.getView().model.pixelLengthToWorld(textPixelD);
            double textL = app.getView().model.pixelLengthToWorld(textPixelL);

            // Map original coordinates and dimensions
            addToBounds(originX + textX, originY-textA - textY - (textA+textD+textL)*i);
            addToBounds(originX + textX + textW, originY - textA -textY - textH - (textA+textD+textL)*i);

        }
        // The graphics is borrowed only for the font render context and is released here.
        g.dispose();
        // addBoxCorners resets the bounds, so the box gathered above is replaced by its rotated
        // form rather than merged with it.
        addRotatedBounds(getBounds());

    }
    /**
     * Moves the anchor without refreshing the bounds; recalculate must follow.
     */
    public final void setOrigin(double newOx, double newOy) {
        this.originX = newOx ;
        this.originY = newOy ;
    }

    // Getters and setters
    public double getX() {
        return originX;
    }

    public double getY() {
        return originY;
    }

    public void setX(double x) {
        this.originX = x ;
    }

    public void setY(double y) {
        this.originY = y ;
    }

    public String[] getText() {
        return lines;
    }

    public String getText(int i) {
        return lines[i];
    }

    /**
     * Stores the array itself, not a copy, and leaves the bounds unchanged.
     */
    public void setText(String[] lines) {
        this.lines = lines ;
    }

    public void setText(int i, String text) {
        lines[i] = text;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle ;
    }

    /**
     * Wraps the flag as a Boolean for the bean property; setFlip must not receive null, or
     * unboxing fails.
     */
    public Boolean getFlip() {
        return new Boolean(flipped);
    }

    public void setFlip(Boolean flip) {
        this.flipped = flip.booleanValue() ;
    }

    /**
     * The transform function
     * @param transform AffineTransform
     * @return DrawObject
     */
    public final DrawObject transform(AffineTransform transform) {
        // The old origin is kept because the font-size step below measures from it.
        double[] origin = new double[2]; origin[0]=getX(); origin[1]=getY();
        Point2D pointO = new Point2D.Double(origin[0], origin[1]);
        Point2D pointT = new Point2D.Double();
        // transform returns its destination, so pointO now holds the moved origin.
        pointO = transform.transform(pointO, pointT);
        // to return the final transformed text
        setOrigin(pointO.getX(), pointO.getY());
        // transform the text height
        if((transform.getType() & AffineTransform.TYPE_UNIFORM_SCALE) != 0){
            // Under a uniform scale, the point size is carried through the transform: a point that
            // many units right of the old origin is moved, and its distance from the new origin is
            // taken. Size 12 under a scale of 2 gives 24.
            int textHeight = ((TextStyle)style).getFont().getSize();
            pointT = new Point2D.Double(origin[0] + textHeight, origin[1]);
            pointT = transform.transform(pointT, pointT);
            int transDistance = (int) (pointT.distance(pointO));
            Application app  = Application.getInstance();
            Graphics g = app.getView().getGraphics();
            Font font = ((TextStyle)style).getFont();
            ScreenMapper mapper = app.getView().model;
            double trueTextH = g.getFontMetrics(font).getHeight()*mapper.getScale();
            g.dispose();
            // The distance is multiplied by the style height over the font metrics height times
            // the mapper scale; the product, truncated to an int, becomes the new font size.
            double ratio = ((TextStyle)style).getHeight()/trueTextH;
            ((TextStyle)style).setFont(new Font(((TextStyle)style).getFont().getName(), ((TextStyle)style).getFont().getStyle(), (int)(transDistance*ratio) ));
        }

        // A mirroring transform toggles the flip and negates the angle, so mirroring twice
        // restores both.
        if((transform.getType() & AffineTransform.TYPE_FLIP) != 0) {
            this.flipped = !this.flipped;
            this.angle = -this.angle;
        }
        // The transform's rotation is subtracted after the flip step, and % keeps the sign: -30
        // stays -30 and 400 becomes 40.
        if((transform.getType() & (AffineTransform.TYPE_QUADRANT_ROTATION | AffineTransform.TYPE_GENERAL_ROTATION)) != 0) {
            angle = getAngle() - getRotation(transform);
            setAngle(angle%360);
        }
        // The bounds are recomputed last, once origin, font, flip and angle are all final.
        computeBounds();
        return this;
    }

    public final void recalculate() {
        computeBounds();
    }

    /**
     *  To compute the points where the text is limited
     *  referred to the layer
     *  text bounds based on text style, flipping and angle
     */
    public final void computeBounds() {
        // Repeats the constructor's measurement with the current lines, font and zoom, collecting
        // into a temporary box so the stored bounds change only in addRotatedBounds.
        Application app = Application.getInstance();
        Graphics g = app.getView().getGraphics();
        Graphics2D g2d = (Graphics2D) g;
        FontRenderContext frc = g2d.getFontRenderContext();

        double lineSpace = 1.0 * ((TextStyle)style).getHeight();
        Bounds tempBounds = new Bounds();
        for (int i = 0; i < lines.length; i++) {
        	TextLayout tl = new TextLayout(lines[i].isEmpty() ? " " : lines[i], ((TextStyle)style).getFont(), frc);
            double textPixelX = 1.0 * tl.getBounds().getX();
            double textPixelY = 1.0 * tl.getBounds().getY();
            double textPixelW = 1.0 * tl.getBounds().getWidth();
            double textPixelH = 1.0 * tl.getBounds().getHeight();
            double textPixelA = 1.0*tl.getAscent();
            double textPixelD = 1.0*tl.getDescent();
            double textPixelL = 1.0*tl.getLeading();
            // Get the text size using the mapper
            double textX = app.getView().model.pixelLengthToWorld(textPixelX);
            double textY = app.getView().model.pixelLengthToWorld(textPixelY);
            double textW = app.getView().model.pixelLengthToWorld(textPixelW);
            double textH = app.getView().model.pixelLengthToWorld(textPixelH);
            double textA = app.getView().model.pixelLengthToWorld(textPixelA);
            double textD = app.getView().model.pixelLengthToWorld(textPixelD);
            double textL = app.getView().model.pixelLengthToWorld(textPixelL);

            tempBounds.include(originX + textX, originY-textA - textY - (textA+textD+textL)*i);
            tempBounds.include(originX + textX + textW, originY - textA -textY - textH - (textA+textD+textL)*i);

        }
        g.dispose();

        addRotatedBounds(tempBounds);
    }
    /**
     * Raises y by the height for addBoxCorners, which spans from y down to y minus the height.
     * When flipped, the box also moves left by its width: x 10 and width 30 give a box from -20 to
     * 10.
     */
    public final void addRotatedBounds(Bounds textBounds) {
        //Add the bounds to two corners of the layer
        Bounds rotBounds;
        if(flipped){
            rotBounds = new Bounds( (textBounds.x - textBounds.width),
                (textBounds.y + textBounds.height), textBounds.width, textBounds.height);
        }
        else{
            rotBounds = new Bounds(textBounds.x, textBounds.y + textBounds.height,
                textBounds.width, textBounds.height);
        }

        addBoxCorners(rotBounds);

    }

    public final void addBoxCorners(Bounds bnds) {
        // The corners are packed as x,y pairs so that one transform call rotates all four.
        double[] pts = new double[8];

        pts[0] = bnds.x; pts[1] = bnds.y;  // bottom left corner
        pts[2] = bnds.x + bnds.width; pts[3] = bnds.y;  // bottom right corner
        pts[4] = bnds.x; pts[5] = bnds.y - bnds.height;  // top left corner
        pts[6] = bnds.x + bnds.width; pts[7] = bnds.y - bnds.height;  // top right corner

        double[] rotPts = new double[8];
        AffineTransform trans = new AffineTransform();
        // Rotates about the origin by minus the angle; the flipped case uses 360 minus the angle,
        // which is the same turn.
        if(flipped)
            trans.setToRotation(Math.toRadians(360-angle),originX, originY);
        else
            trans.setToRotation(Math.toRadians(-angle),originX, originY);

        trans.transform(pts,0,rotPts,0,4);

        //From these bounds the new limits are set
        setBounds(new Bounds());
        // The new bounds are the axis-aligned box around the rotated corners. At 90 degrees a box
        // 30 wide and 10 tall becomes 10 wide and 30 tall.
        addToBounds(rotPts[0],rotPts[1]);
        addToBounds(rotPts[2],rotPts[3]);
        addToBounds(rotPts[4],rotPts[5]);
        addToBounds(rotPts[6],rotPts[7]);
    }

    /**
     * Splits on the platform line separator, falling back to a newline. String.split drops
     * trailing empty strings, so a final separator adds no blank line.
     */
    public static String[] splitLines(String text) {
        String seperator = System.getProperty("line.separator", "\n");
        return text.split(seperator);
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Text");

        return buffer.toString();
    }

    /**
     * Uses only the axis-aligned bounds, so for rotated text a point in a box corner away from the
     * glyphs still counts as inside.
     */
    public final boolean contains(GPoint pt) {
        Bounds dim = this.getBounds();
        if(!dim.contains(pt)) {
            return false;
        }
        return true;
    }

    /**
     * Text overlaps other text only when the two origins are exactly equal; against any other kind
     * of DrawObject the result is true.
     */
    public final boolean overlaps(DrawObject dob) {
        if(dob instanceof GText) {
            GText gText = (GText) dob;
            if(gText.originX == originX && gText.originY == originY) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The origin is the only point, handle and control point of a text object.
     */
    public final Vector getPoints() {
        Vector v = new Vector();
        v.addElement(new GPoint(originX,originY));
        return v;
    }

    public final Vector getControlPoints() {
        return getPoints();
    }

    public final Vector getHandles() {
        return getPoints();
    }

    public final GPoint getStart() {
        return new GPoint(getX(), getY());
    }

    public final GPoint getEnd() {
        return new GPoint(getX(), getY());
    }

    /**
     * Equality depends on the index alone.
     */
    public boolean equals(Object obj) {
        if (obj instanceof GText) {
            GText gText = (GText) obj;
            if (gText.getIndex() == this.getIndex()) {
                return true;
            }
            else {
                return false;
            }

        }
        else {
            return false;
        }

    }

    public final DrawObject copy() {
        // The lines array is cloned so that edits to one object's lines do not reach the other.
        GText copy = new GText(getIndex(), getLayer(), getX(), getY(), getText().clone(),getStyle(),getAngle());
        // The flip is set after construction, so the bounds are recomputed to include it.
        copy.flipped = flipped;
        copy.computeBounds();
        return copy;

    }

    public boolean getClosed() {
        return closed;
    }

    /**
     * Builds the outline of every line in font pixel space and then maps it to the screen. It
     * translates to the origin's screen point, scales by the style height over the metrics height
     * times the mapper scale, mirrors when flipped, and rotates about that point.
     */
    public final Shape toShapeOn(ScreenMapper mapper, Graphics2D g2d) {
        AffineTransform trans = new AffineTransform();
        AffineTransform virtTrans = new AffineTransform();
        AffineTransform flipTrans = new AffineTransform();
        flipTrans = AffineTransform.getScaleInstance(-1,1);
        int[] ps = mapper.worldToScreen(getX(), getY());
        // The angle is truncated to whole degrees, so 45.7 draws at 45.
        int rot = (int) getAngle(); //deg
        TextStyle style = (TextStyle)getStyle();
        style.getStroke();
        String[] text = getText();
        Font font = style.getFont();
        boolean flipped = getFlip();
        FontRenderContext frc = g2d.getFontRenderContext();
        AffineTransform at = new AffineTransform();
        Vector gsVector = new Vector();
        for (int i = 0; i < text.length; i++) {
            // outline of each line, stacked below the previous one
            TextLayout tl = new TextLayout(text[i].isEmpty() ? " " : text[i], font, frc);
            // The translation accumulates in at, so each baseline sits one ascent below the
            // descent and leading of the line before it.
            at.translate(0, tl.getAscent());
            gsVector.addElement(tl.getOutline(at));
            at.translate(0, tl.getDescent() + tl.getLeading());
        }
        Shape[] gs = new Shape[gsVector.size()];
        gsVector.copyInto(gs);
        GeneralPath shape = new GeneralPath();
        for (int i = 0; i < gsVector.size(); i++) {
            shape.append(gs[i], false);
        }

        // get the height of the untransformed extended font
        double trueTextH = g2d.getFontMetrics(font).getHeight()*mapper.getScale();
        // translate, scale and rotate the outline
        virtTrans.setToTranslation( ps[0], ps[1]);
        virtTrans.scale(style.getHeight()/trueTextH, style.getHeight()/trueTextH);
        // concatenate applies the mirror first, so the outline flips around the start of the text
        // before it is scaled and placed.
        if(flipped) virtTrans.concatenate(flipTrans);
        trans.setToRotation(Math.toRadians(rot),ps[0], ps[1]);

        return trans.createTransformedShape(virtTrans.createTransformedShape(shape));
    }

    /**
     * Borrows the view's graphics for the render context and metrics, and disposes of it once the
     * shape is built.
     */
    public final Shape toShape(ScreenMapper mapper) {
        Graphics2D g2d = (Graphics2D) Application.getInstance().getView().getGraphics();
        Shape shape = toShapeOn(mapper, g2d);
        g2d.dispose();
        return shape;
    }

    /**
     * Builds the same stacked outline as toShapeOn but places it in world coordinates at the
     * origin. It scales by the style height over the unscaled metrics height and passes the result
     * and the origin y to outlineWithOffset.
     */
    public final Shape getTextOutline(Graphics2D g2d) {
        AffineTransform trans = new AffineTransform();
        AffineTransform virtTrans = new AffineTransform();
        AffineTransform flipTrans = new AffineTransform();
        flipTrans = AffineTransform.getScaleInstance(-1,1);
        int rot = (int) getAngle(); //deg
        TextStyle style = (TextStyle)getStyle();
        String[] text = getText();
        Font font = style.getFont();
        boolean flipped = getFlip();
        FontRenderContext frc = g2d.getFontRenderContext();
        AffineTransform at = new AffineTransform();
        Vector gsVector = new Vector();
        for (int i = 0; i < text.length; i++) {
        	
            // outline of each line, stacked below the previous one
        	TextLayout tl = new TextLayout(text[i].isEmpty() ? " " : text[i], font, frc);
            at.translate(0, tl.getAscent());
            gsVector.addElement(tl.getOutline(at));
            at.translate(0, tl.getDescent() + tl.getLeading());
        }
        Shape[] gs = new Shape[gsVector.size()];
        gsVector.copyInto(gs);
        GeneralPath shape = new GeneralPath();
        for (int i = 0; i < gsVector.size(); i++) {
            shape.append(gs[i], false);
        }

        // get the height of the untransformed extended font
        double trueTextH = g2d.getFontMetrics(font).getHeight();
        // translate, scale and rotate the outline
        virtTrans.setToTranslation( this.getX(), this.getY());
        virtTrans.scale(style.getHeight()/trueTextH, style.getHeight()/trueTextH);
        if(flipped) virtTrans.concatenate(flipTrans);
        trans.setToRotation(Math.toRadians(rot),this.getX(), this.getY());

        return outlineWithOffset(trans.createTransformedShape(virtTrans.createTransformedShape(shape)),this.getY());
    }

    public final Shape getShape() {
        Graphics2D g2d = (Graphics2D) Application.getInstance().getView().getGraphics();
        Shape shape = getTextOutline(g2d);
        g2d.dispose();
        return shape;
    }

}
