package draw4free.tools;

/**
 * The default polygon renderer.
 *
 */
public final class DefaultPolygonRenderer
      extends PolygonRenderer {

   /** Empty constructor. */
   public DefaultPolygonRenderer() {
   }// end DefaultPolygonRenderer()

}// end DefaultPolygonRenderer
