package draw4free.tools;

import draw4free.styling.PolygonStyle;
import draw4free.styling.SelectionStyle;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.logging.Logger;

/**
 * The vector renderer for polygons.
 * 
 */
public class PolygonRenderer
      extends ShapeContainer
      implements Layer, ViewListener {

   static {
      Logger.getLogger("draw4free.log");
   }

   public PolygonRenderer() {

   }// end PolygonRenderer()

   /** The shape representation of the vector. */
   private Shape cachedShape;

   /** Indicator of whether or not only clockwise polygons are filled. */
   protected boolean fillOnly = false;

   /**
    * The bounding rectangle is drawn with the polygon's stroke even when the polygon itself is
    * skipped because it is selected or on a hidden layer.
    */
   public final void renderPolygon(Graphics2D g, GPolygon poly, ScreenMapper cs, SelectionManager m, Globals globals, ThemeState th) {

      if (isClipped(poly, cs)) {
         return;
      }
      cachedShape = poly.toShape(cs);

      if (!isInView(poly, cs)) {
         cachedShape = decorateShape(cachedShape, "polygon");
      }

      int idx = poly.getIndex();
      MultiLayer l = poly.getLayer();

      PolygonStyle s = (PolygonStyle) poly.getStyle();

      g.setStroke(s.getStroke());

      /* Draw the vector's bounding rectangle. */
      drawBounds(poly, cs, g);

      /*
       * Draw the shape unless it is selected (a locked selection or the style
       * mode still draws it), and only if its layer is visible.
       */
      if ((m == null || !m.isSelected(idx, l) || m.isLocked() || m.mode.equals("style"))
            && (th == null || th.isVisible(l))) {

         /* Transparency level and fill configuration. */

         g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, s.getAlpha()));

         /*
          * Fill GPolygon.
          */

         if (s.getFillColor() != null) {

            g.setColor(s.getFillColor());
            // With fillOnly set, only clockwise polygons are filled. By default every polygon with
            // a fill colour is filled.
            if (!fillOnly || (fillOnly && poly.isClockwise())) {
               g.fill(cachedShape);
            }
         }

         /* Draw GPolygon in the style's line color. */

         if (s.getLineColor() != null) {
            
            g.setColor(s.getLineColor());

            g.draw(cachedShape);
         }

         drawVertexLabels(globals, poly, cs);
      }
      // The listener is removed from the previous mapper before being added to the new one, so
      // this renderer listens on one mapper at a time.
      if (viewport != null) {
         viewport.removeViewListener(this);
      }
      viewport = cs;
      viewport.addViewListener(this);
   }// end renderPolygon(Graphics2D,GPolygon,ScreenMapper,SelectionManager,Globals,ThemeState)

   /**
    * computeShape runs before the clip test, so the shape buffer also receives polygons that end
    * up clipped.
    */
   public final void renderStyled(Graphics2D g, GPolygon poly, ScreenMapper cs, SelectionStyle s, ThemeState th) {

      if (SelectionManager.mode.equals("style")) {
         renderOutline(g, poly, cs, s);
         return;
      }
      computeShape(poly, cs);

      if (isClipped(poly, cs)) {
         return;
      }
      if (!isInView(poly, cs)) {
         cachedShape = decorateShape(cachedShape, "polygon");
      }
      g.setStroke(s.getStroke());

      drawBounds(poly, cs, g);

      if (s.isFillEnabled()) {

         g.setColor(s.getFillColor());
         g.fill(cachedShape);
      }
      if (s.isLineEnabled()) {

         g.setColor(s.getLineColor());
         g.draw(cachedShape);
      }
      drawHandles(g, poly, cs);
   }// end renderStyled(Graphics2D,GPolygon,ScreenMapper,SelectionStyle,ThemeState)

   /**
    * Creates a composite shape out of the given vector and writes it to the
    * shape buffer.
    * 
    * @param vector the object to render
    * @param cs the parent canvas being rendered to
    */
   protected final void computeShape(GPolygon vector, ScreenMapper cs) {

      cachedShape = vector.toShape(cs);
      ShapeBuffer.appendShape(0, 0, cachedShape);

      ShapeBuffer.addBounds(new Bounds(cachedShape.getBounds().x, cachedShape.getBounds().y, cachedShape.getBounds().width,
            cachedShape.getBounds().height));
   }//end computeShape(GPolygon,ScreenMapper)

   /**
    * Renders the outline of a shape in the given style.
    * 
    * @param g2d the graphics context
    * @param vector the vector to highlight
    * @param cs the parent canvas
    * @param s the style definition
    */
   public final void renderOutline(Graphics2D g2d, GPolygon vector, ScreenMapper cs, SelectionStyle s) {

      /* Render into buffer. */

      computeShape(vector, cs);

      g2d.setColor(s.getLineColor());
      g2d.setStroke(s.getStroke());

      drawBounds(vector, cs, g2d);

   }// end renderOutline(Graphics2D,GPolygon,ScreenMapper,SelectionStyle)

   /**
    * Once the viewport is cleared, the next renderPolygon skips the removal and registers again.
    */
   public void onViewChanged(ViewChangeEvent evt) {
      /* Forget the viewport. */
      viewport = null;
   }// end onViewChanged(ViewChangeEvent)  
   
}// end PolygonRenderer
