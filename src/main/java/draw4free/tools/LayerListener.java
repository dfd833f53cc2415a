package draw4free.tools;

import java.util.EventListener;

/**
 * Listener for tool events sent to layers.
 * 
 */
public interface LayerListener
      extends EventListener {

   /**
    * Tool event handler.
    * 
    * @param evt fired event
    */
   void onLayerUpdate(ToolEvent evt);

}// end LayerListener
