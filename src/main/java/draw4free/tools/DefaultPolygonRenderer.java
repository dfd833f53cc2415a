package draw4free.tools;

/**
 * The default polygon renderer.
 *
 */
public final class DefaultPolygonRenderer
      extends PolygonRenderer2 {

   /** Empty constructor. */
   public DefaultPolygonRenderer() {
   }// end DefaultPolygonRenderer()

}// end DefaultPolygonRenderer
