package draw4free.tools;

import java.util.EventObject;

/**
 * An event carrying an index, sent to layers.
 * 
 */
public final class LayerEvent
      extends EventObject {

   /** The index carried by the event. */
   private int index;

   /**
    * Construct a new layer event.
    * 
    * @param source source reference
    * @param i the integer index
    */
   public LayerEvent(Object source, int i) {
      // EventObject rejects a null source with IllegalArgumentException.
      super(source);
      index = i;
   }// end LayerEvent(Object,int)

   /**
    * Returns the value of the index.
    * 
    * @return an integer index
    */
   public final int getIndex() {
      return index;
   }// end getIndex()

}// end LayerEvent
