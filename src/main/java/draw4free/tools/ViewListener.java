package draw4free.tools;

import java.util.EventListener;

/**
 * Listener for the view changes a screen mapper sends.
 * 
 */
public interface ViewListener
      extends EventListener {

   /**
    * View change handler.
    * 
    * @param evt fired event
    */
   void onViewChanged(ViewChangeEvent evt);

}// end ViewListener
