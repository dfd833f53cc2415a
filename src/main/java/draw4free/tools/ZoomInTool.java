package draw4free.tools;

import java.awt.Cursor;

/**
 * Tool that zooms into the view.
 * 
 */
public final class ZoomInTool
      extends DrawTool {

   /** The zooming factor; negative zooms in (-25 undoes one zoom out). */
   double zoomFactor = -25.0;

   /**
    * Returns the cursor associated with the tool.
    * 
    * @return the current cursor
    */
   public final Cursor getCursor() {
      return new Cursor(Cursor.HAND_CURSOR);
   }// end getCursor()

   /**
    * Zooms in.
    */
   public final void drawFinal() {

      // The zoom is centred on the selection's world point.
      viewport.zoomToward(selection.getWorldPoint(), zoomFactor);

      // Runs after the zoom, so the base class sees the new view.
      super.drawFinal();
   }// end drawFinal()

   /**
    * Returns the current selected run mode.
    * 
    * @return the run mode ID
    */
   public final int getMode() {
      // This tool has no run modes, so every call returns -1.
      return -1;
   }// end getMode()

   /**
    * Returns the name associated with the zoom in tool.
    * 
    * @return the label name
    */
   public final String getName() {
      return "zoom_in";
   }// end getName()

}// end ZoomInTool
